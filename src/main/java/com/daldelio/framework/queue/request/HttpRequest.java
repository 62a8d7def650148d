/*
 * Abstract task that RequestQueue.start runs by calling execute; subclasses also answer
 * useHeaders.
 */
package com.daldelio.framework.queue.request;

/**
 * RequestQueue里的一个请求任务
 */
public abstract class HttpRequest {

    public abstract void execute();

    public abstract boolean useHeaders();
}
