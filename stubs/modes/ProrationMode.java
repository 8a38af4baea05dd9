// Stand-in for the Play Billing client: proration mode (a plain value).
package modes;

public final class ProrationMode {
    public final int mode;

    public ProrationMode(int mode) {
        this.mode = mode;
    }
}
