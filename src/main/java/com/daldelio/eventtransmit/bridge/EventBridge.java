/*
 * Adapts the EventBus default instance to an EventReceiver: post wraps a key and payload in an
 * EventMessage, and onEvent forwards each message to the receiver on the main thread. Every
 * registered bridge subscribes to the same bus, so a post from any bridge reaches all registered
 * bridges.
 */
package com.daldelio.eventtransmit.bridge;

import com.daldelio.eventtransmit.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventBridge {
    private EventReceiver receiver;

    public EventBridge(EventReceiver receiver) {
        this.receiver = receiver;
    }

    public void register(){
        // Checking first makes repeated register calls, as EventHub makes, do nothing.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    public void unregister(){
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    public void post(String key,Object payload) {
        EventMessage message = new EventMessage(key,payload);
        EventBus.getDefault().post(message);
    }

    public void deliver(String key,Object payload){
        if(receiver != null) {
            receiver.receive(key,payload);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventObj) {
        deliver(eventObj.getKey(),eventObj.getPayload());
    }
}
