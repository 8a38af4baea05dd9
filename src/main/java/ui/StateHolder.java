/*
 * Pairs a Host owner with an enabled flag that each new instance starts as false.
 */
package ui;

import java.util.concurrent.CopyOnWriteArrayList;

public final class StateHolder {
    public boolean enabled;
    public final Host owner;
    public StateHolder(Host fragmentHostCallback) {
        this.owner = fragmentHostCallback;
        this.enabled = false;
        new CopyOnWriteArrayList();
    }
}
