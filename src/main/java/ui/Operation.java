/*
 * One operation: whether it has started, and the effects it applies.
 */
package ui;

import java.util.ArrayList;

public final class Operation {
    public boolean started;
    public final ArrayList effects = new ArrayList();
}
