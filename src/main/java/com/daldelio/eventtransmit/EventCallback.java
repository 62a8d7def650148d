/*
 * Listener contract that EventHub calls with each delivered key and payload.
 */
package com.daldelio.eventtransmit;

public interface EventCallback {
    void deliver(String key,Object payload);
}
