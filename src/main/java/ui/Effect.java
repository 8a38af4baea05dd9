package ui;

import android.view.ViewGroup;

/**
 * One transition effect; started records that it has been applied.
 */
public abstract class Effect {
    public boolean started;

    /**
     * Gets the transition's container. An effect shared by two operations is applied only once.
     */
    public abstract void apply(ViewGroup container);
}
