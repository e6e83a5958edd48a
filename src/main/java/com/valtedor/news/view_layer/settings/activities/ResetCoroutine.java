package com.valtedor.news.view_layer.settings.activities;

import com.bumptech.glide.Glide;

import app.news.labels.App;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body of the settings' reset: clears Glide's image disk cache off the main thread. The
 * database itself is reset by ResetActivity, which MainActivity starts with the settings' result.
 */
public final class ResetCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public ResetCoroutine(Continuation continuation) {
        // Arity 2 matches Function2: the coroutine scope and the continuation.
        super(2, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // Each invoke builds a fresh instance through create, so every launch runs with its own
        // state.
        return ((ResetCoroutine) (Continuation) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ResetCoroutine(continuation);
    }

    @Override
    public final Object invokeSuspend(Object data) {
        // A failure passed in on resume is rethrown before any cache is touched.
        ResultKt.throwOnFailure(data);
        // clearDiskCache must not run on the main thread; the coroutine runs on the default dispatcher.
        Glide.get(App.AppContext).clearDiskCache();
        return Unit.INSTANCE;
    }
}
