/*
 * One class plays several roles depending on how an instance was built, and each method
 * reinterprets the untyped fields channel and characterMap. As a KeyboardHandler it turns Android
 * key events into a map sent over the channel's message channel. As a ScopedProviderSource its get
 * builds an EventStore from providers held in those fields. getInstance keeps a lazily built
 * singleton whose fields hold an EngineLoader and a TaggedFactory, and copyPending snapshots a
 * list. Each method casts the fields to the type it needs, so calling one on an instance set up
 * for another role throws ClassCastException.
 */
package ui;

import android.util.LongSparseArray;
import android.view.KeyEvent;

import callbacks.EventCallback;
import modes.ProrationMode;

import channels.KeyEventChannel;
import channels.ReplyCallback;

import com.google.android.gms.internal.play_billing.n_2;

import javax.inject.Provider;

import factory.TaggedFactory;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import keyboard.KeyboardHandler;

import loader.EngineLoader;

import provider.ScopedProviderSource;

import store.EventStore;
import store.SchemaManager;
import store.StoreConfig;

import text.CharacterCombiner;

import threading.WorkerThreadFactory;

public final class KeyEventDispatcher implements KeyboardHandler, ScopedProviderSource {
    public static KeyEventDispatcher instance;
    public static KeyEventDispatcher sharedInstance;
    /**
     * Held as Object because its type depends on the role; see each method's cast.
     */
    public Object channel;
    public Object characterMap;

    public KeyEventDispatcher(int kind) {
        // Kind 4 fills the fields with a LongSparseArray and a PriorityQueue; every other value
        // uses an ArrayList and a HashMap.
        switch (kind) {
            case 4:
                this.channel = new LongSparseArray();
                this.characterMap = new PriorityQueue();
                break;
            default:
                this.channel = new ArrayList();
                this.characterMap = new HashMap();
                new HashMap();
                break;
        }
    }

    // Lazily builds the shared instance around a loader backed by a cached thread pool.
    public static KeyEventDispatcher getInstance() {
        if (instance == null) {
            TaggedFactory factory = new TaggedFactory(14);
            WorkerThreadFactory threadFactory = new WorkerThreadFactory();
            threadFactory.threadIndex = 0;
            ExecutorService service = Executors.newCachedThreadPool(threadFactory);
            FlutterJNI jni = new FlutterJNI();
            EngineLoader loader = new EngineLoader();
            // The loader starts neither initialized nor started, and gets its JNI and executor
            // before the dispatcher is stored.
            loader.initialized = false;
            loader.started = false;
            loader.flutterJNI = jni;
            loader.executorService = service;
            KeyEventDispatcher dispatcher = new KeyEventDispatcher();
            dispatcher.channel = loader;
            dispatcher.characterMap = factory;
            instance = dispatcher;
        }
        return instance;
    }

    @Override
    public final void handleKeyEvent(KeyEvent event, EventCallback callback) {
        int action = event.getAction();
        // Stays false for ACTION_DOWN; only ACTION_UP sets it, which selects "keyup" below.
        boolean isKeyUp = false;
        // Only key down and key up are sent; any other action, such as multiple, gets a false reply.
        if (action != KeyEvent.ACTION_DOWN) {
            if (action != KeyEvent.ACTION_UP) {
                callback.reply(false);
                return;
            }
            isKeyUp = true;
        }
        // In this role characterMap must be a CharacterCombiner and channel a KeyEventChannel.
        Character character = ((CharacterCombiner) this.characterMap).combine(event.getUnicodeChar());
        KeyEventChannel keyEventChannel = (KeyEventChannel) this.channel;
        // The caller's callback is wrapped twice, first with tag 4 and then with tag 0, and the
        // outer wrapper is what the message channel receives with the map.
        ReplyCallback replyCallback = new ReplyCallback(4, callback);
        n_2 messageChannel = keyEventChannel.messageChannel;
        HashMap hashMap = new HashMap();
        hashMap.put("type", isKeyUp ? "keyup" : "keydown");
        hashMap.put("keymap", "android");
        hashMap.put("flags", Integer.valueOf(event.getFlags()));
        // plainCodePoint uses meta state 0, giving the character with no modifiers applied, while
        // codePoint uses the event's own meta state.
        hashMap.put("plainCodePoint", Integer.valueOf(event.getUnicodeChar(0)));
        hashMap.put("codePoint", Integer.valueOf(event.getUnicodeChar()));
        hashMap.put("keyCode", Integer.valueOf(event.getKeyCode()));
        hashMap.put("scanCode", Integer.valueOf(event.getScanCode()));
        hashMap.put("metaState", Integer.valueOf(event.getMetaState()));
        hashMap.put("character", character.toString());
        hashMap.put("source", Integer.valueOf(event.getSource()));
        hashMap.put("deviceId", Integer.valueOf(event.getDeviceId()));
        hashMap.put("repeatCount", Integer.valueOf(event.getRepeatCount()));
        messageChannel.l(hashMap, new ReplyCallback(0, replyCallback));
    }

    public final List copyPending() {
        // The empty check runs outside the lock and returns the shared immutable EMPTY_LIST, which
        // callers must not modify. Otherwise the copy is made under the list's own monitor, so
        // writers that lock the same list cannot change it mid-copy.
        if (((ArrayList) this.channel).isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        synchronized ((ArrayList) this.channel) {
            return new ArrayList((ArrayList) this.channel);
        }
    }

    @Override
    public final Object get() {
        TaggedFactory factory = new TaggedFactory(15);
        ProrationMode prorationMode = new ProrationMode(14);
        // channel must be a Provider yielding a SchemaManager; characterMap is passed on
        // unevaluated as the name provider. Each call builds a new EventStore, so caching it
        // requires a wrapper such as ScopedProvider.create.
        Object schema = ((Provider) this.channel).get();
        Provider nameProvider = (Provider) this.characterMap;
        return new EventStore(factory, prorationMode, StoreConfig.DEFAULT, (SchemaManager) schema, nameProvider);
    }

    /**
     * Leaves both fields null; getInstance fills them afterwards.
     */
    public KeyEventDispatcher() {}
}
