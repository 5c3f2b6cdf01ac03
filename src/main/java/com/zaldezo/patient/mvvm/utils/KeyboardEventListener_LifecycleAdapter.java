/*
 * Routes lifecycle events from a LifecycleOwner to a KeyboardEventListener, calling its
 * onLifecyclePause on ON_PAUSE and ignoring every other event and the any-event pass.
 */
package com.zaldezo.patient.mvvm.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class KeyboardEventListener_LifecycleAdapter implements GeneratedAdapter {
    final KeyboardEventListener mReceiver;

    KeyboardEventListener_LifecycleAdapter(KeyboardEventListener receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            // When a logger is given, it approves each call first, so it can stop a repeated
            // onLifecyclePause for the same event.
            if (!hasLogger || logger.approveCall("onLifecyclePause", 1)) {
                mReceiver.onLifecyclePause();
            }
        }
    }
}
