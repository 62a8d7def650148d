/*
 * Abstract base for config tasks, joining HttpRequest with Payload and adding nothing.
 */
package com.daldelio.carsrepack.config.request;

import com.daldelio.framework.payload.Payload;
import com.daldelio.framework.queue.request.HttpRequest;

public abstract class ConfigRequest extends HttpRequest implements Payload {

}
