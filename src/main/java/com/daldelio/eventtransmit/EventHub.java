/*
 * Keeps a per-key list of callbacks and routes messages through an EventBridge. post and send hand
 * the key and payload to the bridge, which calls receive, which in turn calls each callback stored
 * under that key. The bridge is registered by register and unregistered once unregister leaves the
 * map empty. Changes to the map and copies of a key's list run while holding the lock on this hub.
 */
package com.daldelio.eventtransmit;

import android.support.v4.util.ArrayMap;

import com.daldelio.eventtransmit.bridge.EventBridge;
import com.daldelio.eventtransmit.bridge.EventReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventHub implements EventReceiver {
    private EventBridge bridge = new EventBridge(this);
    private ArrayMap<String, ArrayList<EventCallback>> listenersByKey = new ArrayMap<>();

    public void register(String[] keys, EventCallback callback){
        // Registers even for null or empty keys, so the bridge can stay registered with no
        // listeners until unregister runs.
        bridge.register();
        if(keys==null||keys.length==0){
            return;
        }
        synchronized (this) {
            for (String key : keys) {
                if (!listenersByKey.containsKey(key)) {
                    ArrayList<EventCallback> list = new ArrayList<>();
                    listenersByKey.put(key, list);
                }
                // A callback registered twice under one key is stored twice, so it is delivered
                // twice for each message.
                listenersByKey.get(key).add(callback);
            }
        }
    }

    public void unregister(EventCallback callback){
        if(callback!=null){
            if(listenersByKey.isEmpty()){
                return;
            }
            synchronized (this){
               List<String> empty = new ArrayList<>();
               // Empty keys are collected here and removed after the loop, so the map is not
               // changed while its entries are being iterated.
               for(Map.Entry<String,ArrayList<EventCallback>> item:listenersByKey.entrySet()){
                    if(item.getValue().contains(callback)) {
                        item.getValue().remove(callback);
                    }
                    if(item.getValue().isEmpty()){
                        empty.add(item.getKey());
                    }
                }
               if(!empty.isEmpty()){
                   for(String e: empty){
                       listenersByKey.remove(e);
                   }
               }
            }
        }
        // Checked even for a null callback, so unregister(null) also drops the bridge when no keys
        // remain.
        if(listenersByKey.isEmpty()){
            bridge.unregister();
        }
    }

    public void post(String key,Object payload) {
        bridge.post(key,payload);
    }

    public void send(String key) {
        // Listeners of this key receive a null payload.
        post(key,null);
    }

    @Override
    public void receive(String key, Object payload) {
        if(listenersByKey.isEmpty()){
            return;
        }
        // Keys that nobody subscribed to are dropped silently. The listeners are copied under the
        // lock, so a callback may subscribe or unsubscribe while it is delivered.
        ArrayList<EventCallback> list = new ArrayList<>();
        synchronized (this) {
            if(listenersByKey.containsKey(key)){
                list.addAll(listenersByKey.get(key));
            }
        }
        for(EventCallback callback : list){
            callback.deliver(key,payload);
        }
    }
}
