// Stand-in for Flutter's key event responder.
package keyboard;

import android.view.KeyEvent;

import callbacks.EventCallback;

public interface KeyboardHandler {
    void handleKeyEvent(KeyEvent event, EventCallback callback);
}
