/*
 * Supplies the calling thread's ThreadLocalRandom as the Random, so each thread draws from its own
 * generator without shared locking.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import random.RandomSource;

public final class ThreadLocalRandomProvider extends RandomSource {
    @Override
    public final Random getRandom() {
        ThreadLocalRandom threadLocalRandom = ThreadLocalRandom.current();
        threadLocalRandom.getClass();
        return threadLocalRandom;
    }
}
