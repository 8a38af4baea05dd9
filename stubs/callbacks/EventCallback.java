// Stand-in for Flutter's key event responder callback.
package callbacks;

public interface EventCallback {
    void reply(boolean handled);
}
