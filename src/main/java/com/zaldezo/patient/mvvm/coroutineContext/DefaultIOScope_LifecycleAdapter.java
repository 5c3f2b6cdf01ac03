/*
 * Routes lifecycle events to a DefaultIOScope: ON_RESUME calls its onCreate and ON_PAUSE calls its
 * destroy, each only when no logger is given or the logger approves the call. Calls flagged onAny,
 * and every other event, do nothing.
 */
package com.zaldezo.patient.mvvm.coroutineContext;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class DefaultIOScope_LifecycleAdapter implements GeneratedAdapter {
    final DefaultIOScope mReceiver;

    DefaultIOScope_LifecycleAdapter(DefaultIOScope mReceiver) {
        this.mReceiver = mReceiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                mReceiver.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("destroy", 1)) {
                mReceiver.destroy();
            }
            return;
        }

    }
}
