/*
 * Runs the effects of a batch of operations against one container view. executeTransitions first
 * marks every operation started, then gathers all their effects, removes duplicates and applies
 * each effect not yet started to the container once.
 */
package ui;

import android.view.ViewGroup;

import collections.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class TransitionRunner {
    public final ViewGroup container;
    public final ArrayList runningTransitions = new ArrayList();
    public final ArrayList pendingTransitions = new ArrayList();

    public final void executeTransitions(ArrayList ops) {
        for (Object item : ops) {
            Operation operation = (Operation) item;
            if (!operation.started) operation.started = true;
        }
        ArrayList effects = new ArrayList();
        for (Object item : ops) {
            Operation operation = (Operation) item;
            CollectionUtils.addAll(effects, operation.effects);
        }
        // distinct keeps the order of first occurrence, so an effect listed by both operation A
        // and operation B is applied once, at the position where A listed it.
        List pending = CollectionsKt.toList(CollectionsKt.distinct(effects));
        for (Object item : pending) {
            Effect effect = (Effect) item;
            ViewGroup viewGroup = container;
            if (!effect.started) effect.apply(viewGroup);
            // Set even when already true, so a later executeTransitions call with the same effects
            // skips them.
            effect.started = true;
        }
    }

    public TransitionRunner(ViewGroup container) {
        // getClass acts as a null check: a null container throws NullPointerException here.
        container.getClass();
        this.container = container;
    }
}
