/*
 * Synchronized first-in, first-out list of requests: add appends, and start drains the list on the
 * calling thread, running each request's execute in order.
 */
package com.daldelio.framework.queue;

import com.daldelio.framework.queue.request.HttpRequest;

import java.util.LinkedList;

/**
 * 请求队列：start时按加入的顺序执行每个请求，执行过的请求移出队列
 */
public class RequestQueue {

    private final LinkedList<HttpRequest> requests = new LinkedList<>();

    public synchronized void add(HttpRequest request) {
        requests.add(request);
    }

    public synchronized void start() {
        while (!requests.isEmpty()) {
            // start holds the lock for the whole drain, so an add from another thread waits until
            // the list is empty.
            requests.poll().execute();
        }
    }
}
