// Stand-in for Flutter's key event reply adapters: kind 0 forwards the reply to another adapter,
// any other kind answers the key event callback with the reply's "handled" flag.
package channels;

import java.util.Map;

import callbacks.EventCallback;

public class ReplyCallback {
    public final int kind;
    public final Object target;

    public ReplyCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void reply(Object message) {
        if (kind == 0) {
            ((ReplyCallback) target).reply(message);
            return;
        }
        ((EventCallback) target).reply(message instanceof Map && Boolean.TRUE.equals(((Map) message).get("handled")));
    }
}
