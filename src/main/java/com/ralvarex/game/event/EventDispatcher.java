/*
 * Keeps a lazily created singleton that maps event names to listener lists. Registration is
 * synchronized, while dispatch walks copy-on-write lists outside the lock, so listeners may
 * register during a dispatch without breaking the loop.
 */
package com.ralvarex.game.event;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each dispatched event to the listeners registered under its name, then to those
 * registered under "*", which hear every event. A listener is registered once per name.
 */
public class EventDispatcher {
    private static final String ALL = "*";

    private static EventDispatcher instance;

    private final Map<String, CopyOnWriteArrayList<EventListener>> mListeners = new HashMap<>();

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public synchronized void registerEvent(String name, EventListener listener) {
        CopyOnWriteArrayList<EventListener> list = mListeners.get(name);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mListeners.put(name, list);
        }
        // addIfAbsent compares with equals, so registering the same listener twice under one name
        // has no effect. The same listener can still sit under several names.
        list.addIfAbsent(listener);
    }

    public void dispatchEvent(String name, String args) {
        for (EventListener listener : listenersOf(name)) {
            listener.onEvent(name, args);
        }
        // Without this check, dispatching "*" itself would call the catch-all listeners twice.
        if (!ALL.equals(name)) {
            for (EventListener listener : listenersOf(ALL)) {
                listener.onEvent(name, args);
            }
        }
    }

    private synchronized List<EventListener> listenersOf(String name) {
        List<EventListener> list = mListeners.get(name);
        // Returns the live list, not a copy. Iterating it sees a snapshot, so a listener added
        // mid-dispatch hears only later events.
        return list == null ? Collections.<EventListener>emptyList() : list;
    }
}
