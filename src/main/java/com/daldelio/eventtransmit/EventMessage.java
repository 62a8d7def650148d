/*
 * Holds a key and a payload with getters only; EventBridge posts it on the bus and unwraps it
 * again.
 */
package com.daldelio.eventtransmit;

public class EventMessage {
    private String key;
    private Object payload;

    public EventMessage(String key,Object payload){
        this.key = key;
        this.payload = payload;
    }

    public String getKey() {
        return key;
    }

    public Object getPayload(){
        return payload;
    }
}
