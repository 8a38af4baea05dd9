/*
 * Pairs a continuation with the dispatcher that decides where it resumes, a form ResumableBase can
 * cache in its intercepted field.
 */
package scheduler;

import continuation.ResumableBase;

import coroutine.Resumable;

import dispatch.Dispatcher;

public final class DispatchedResumable implements Resumable {
    public final Dispatcher dispatcher;
    public final ResumableBase continuation;

    public DispatchedResumable(Dispatcher dispatcher, ResumableBase continuation) {
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }
}
