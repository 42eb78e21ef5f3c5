/*
 * Stand-in for the shared component library (outside code, not available here): replaces
 * com.zennerix.newidea.component with only the members this project calls.
 */
package com.zennerix.newidea.component.redis;

/**
 * A Redis key built from parts joined by ':'; copy() gives a key that can be extended on its own.
 */
public class KeyGenerator {

    private final String key;

    private KeyGenerator(String key) {
        this.key = key;
    }

    public static KeyGenerator build(String key) {
        return new KeyGenerator(key);
    }

    public KeyGenerator copy() {
        return new KeyGenerator(key);
    }

    public KeyGenerator appendKey(Object part) {
        return new KeyGenerator(key + ":" + part);
    }

    public String gen() {
        return key;
    }
}
