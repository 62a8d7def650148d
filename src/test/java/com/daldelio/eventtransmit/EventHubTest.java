/*
 * Checks EventHub's subscription rules: a callback gets only the keys it registered, post carries
 * a payload while send gives null, and unregistering stops delivery, even when it happens during a
 * delivery.
 */
package com.daldelio.eventtransmit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventHubTest {

    @Test
    public void deliversSubscribedKeysUntilUnsubscribed() {
        EventHub hub = new EventHub();
        final List<String> received = new ArrayList<>();
        EventCallback callback = new EventCallback() {
            @Override
            public void deliver(String key, Object payload) {
                received.add(key + "=" + payload);
            }
        };
        // One callback subscribes to two keys, so the "other" key has no subscriber and is
        // dropped.
        hub.register(new String[]{"login_success", "logout_success"}, callback);

        hub.post("login_success", "42");
        hub.send("other");
        hub.send("logout_success");
        assertEquals("[login_success=42, logout_success=null]", received.toString());

        // Once unregistered the callback gets no more posts, so the count stays at 2.
        hub.unregister(callback);
        hub.post("login_success", "43");
        assertEquals(2, received.size());
    }

    @Test
    public void aCallbackMayUnsubscribeWhileItIsDelivered() {
        final EventHub hub = new EventHub();
        final List<String> received = new ArrayList<>();
        EventCallback once = new EventCallback() {
            @Override
            public void deliver(String key, Object payload) {
                received.add("once");
                // Unregistering during the first delivery must not skip always on the same send,
                // and once must get nothing on the second send.
                hub.unregister(this);
            }
        };
        EventCallback always = new EventCallback() {
            @Override
            public void deliver(String key, Object payload) {
                received.add("always");
            }
        };
        hub.register(new String[]{"login_success"}, once);
        hub.register(new String[]{"login_success"}, always);
        hub.send("login_success");
        hub.send("login_success");
        assertEquals("[once, always, always]", received.toString());
    }
}
