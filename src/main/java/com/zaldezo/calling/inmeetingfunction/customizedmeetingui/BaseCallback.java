package com.zaldezo.calling.inmeetingfunction.customizedmeetingui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of one kind of meeting event. A listener is held once, however often it is
 * added; removing it during a dispatch is safe.
 */
public class BaseCallback<T extends BaseEvent> {
    protected final List<T> callbacks = new CopyOnWriteArrayList<>();

    public void addListener(T listener) {
        if (listener != null && !callbacks.contains(listener)) {
            callbacks.add(listener);
        }
    }

    public void removeListener(T listener) {
        callbacks.remove(listener);
    }
}
