package com.daldelio.framework.payload;

import java.util.Map;

/**
 * Pairs a request's URL with its parameter map; map values are untyped Objects, so readers must cast them.
 */
public interface Payload {

    public String getUrl();

    public Map<String, Object> getParams();
}
