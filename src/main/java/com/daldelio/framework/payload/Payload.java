package com.daldelio.framework.payload;

import java.util.Map;

/**
 * Pairs a tag with a parameter map; map values are untyped Objects, so readers must cast them.
 */
public interface Payload {

    public String getTag();

    public Map<String, Object> getParams();
}
