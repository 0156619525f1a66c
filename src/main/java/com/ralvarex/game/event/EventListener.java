package com.ralvarex.game.event;

/**
 * Receives the events that EventDispatcher dispatches: the event's name and its JSON arguments.
 */
public interface EventListener {
    void onEvent(String name, String args);
}
