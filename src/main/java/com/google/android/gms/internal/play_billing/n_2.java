package com.google.android.gms.internal.play_billing;

import app.billing.BillingPlugin;

import channels.ReplyCallback;

import functions.Supplier;
import functions.ValueHandler;

import priority.PriorityLevel;

import store.BillingResult;

import transport.EventContext;

/**
 * One class in several roles, chosen by the constructor: the billing connection listener, a
 * builder of EventContext (d backend name, e_2 extras, f priority), and a message channel.
 */
public final class n_2 {
    public final int kind;
    public final BillingPlugin plugin;
    public final ValueHandler onConnectionFailed;
    public final Supplier action;
    public final ValueHandler onError;
    public Object d;
    public Object e_2;
    public Object f;

    /**
     * Listener role: kind 0 with all three callbacks set; onBillingSetupFinished uses them.
     */
    public n_2(BillingPlugin plugin, ValueHandler onConnectionFailed, Supplier action, ValueHandler onError) {
        this.kind = 0;
        this.plugin = plugin;
        this.onConnectionFailed = onConnectionFailed;
        this.action = action;
        this.onError = onError;
    }

    /**
     * Builder and channel roles: plugin and callbacks stay null, so these instances cannot serve
     * as the billing listener.
     */
    public n_2(int kind) {
        this.kind = kind;
        this.plugin = null;
        this.onConnectionFailed = null;
        this.action = null;
        this.onError = null;
    }

    /**
     * A successful setup runs the waiting action, and a throw from it goes to onConnectionFailed;
     * any other response code goes to onError with the result.
     */
    public void onBillingSetupFinished(BillingResult result) {
        // Any non-zero code skips the action.
        if (result.responseCode != 0) {
            onError.handle(result);
            return;
        }
        try {
            action.get();
        } catch (Throwable error) {
            // Catching Throwable sends Errors as well as exceptions from the action to
            // onConnectionFailed.
            onConnectionFailed.handle(error);
        }
    }

    public void onBillingServiceDisconnected() {
        // Nothing waits on the connection now; the next call connects again.
    }

    public Object get() {
        return this;
    }

    /** Sends a message to the Dart side; with no Dart handler here the reply is null. */
    public void l(Object message, ReplyCallback reply) {
        reply.reply(null);
    }

    public void o(String backendName) {
        this.d = backendName;
    }

    public EventContext a() {
        // d is cast to String and f to PriorityLevel; unset fields pass as null, other types throw
        // ClassCastException.
        return new EventContext((String) d, e_2, (PriorityLevel) f);
    }
}
