/*
 * Stand-in for jReality, which no registry reached here serves. Only what the adapter, the example
 * and the tests use; it renders nothing.
 */
package de.jreality.scene;

import java.util.HashMap;

/**
 * Rendering attributes by name.
 */
public class Appearance {

    private final HashMap<String, Object> attributes = new HashMap<String, Object>();

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }
}
