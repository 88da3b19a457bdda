/*
 * Read-only holder of a string key and a value of any type, the payload passed through
 * EventDispatcher posts.
 */
package com.velvara.sdklibrary.util.pair;

public class Pair<T> {
    private String key;
    private T value;

    public Pair(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
