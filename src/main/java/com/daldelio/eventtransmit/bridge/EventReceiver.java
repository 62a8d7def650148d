/*
 * Target that EventBridge hands each unwrapped key and payload to.
 */
package com.daldelio.eventtransmit.bridge;

public interface EventReceiver {
    void receive(String key,Object payload);
}
