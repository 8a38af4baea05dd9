// Stand-in for the Play Billing library: a posted task (a request's timeout, or a task's completion listener).
package com.google.android.gms.internal.play_billing;

import billing.BillingRequestCallback;

import result.TaskResult;

import store.BillingClient;
import store.BillingResult;

import tasks.CompletionListener;

public final class x0_2 implements Runnable {
    public final int kind;
    public final BillingClient client;
    public final BillingRequestCallback callback;
    public final CompletionListener listener;
    public final TaskResult task;

    /** On timeout answers code -3 and no purchases. */
    public x0_2(BillingClient client, int kind, BillingRequestCallback callback) {
        this.kind = kind;
        this.client = client;
        this.callback = callback;
        this.listener = null;
        this.task = null;
    }

    /** Runs the listener for the task. */
    public x0_2(CompletionListener listener, TaskResult task, int kind, boolean unused) {
        this.kind = kind;
        this.client = null;
        this.callback = null;
        this.listener = listener;
        this.task = task;
    }

    public void run() {
        if (listener != null) {
            listener.onComplete(task);
            return;
        }
        BillingResult result = new BillingResult(-3, "Timeout communicating with service.");
        client.logEvent(kind, 3, result);
        callback.onResponse(result, a0_2.f);
    }
}
