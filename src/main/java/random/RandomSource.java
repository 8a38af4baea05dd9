package random;

import java.util.Random;

/**
 * Supplies the platform Random that random numbers are drawn from.
 */
public abstract class RandomSource {
    /**
     * Draws use whatever instance this returns, so its seed decides the sequence.
     */
    public abstract Random getRandom();
}
