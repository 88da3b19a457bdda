/*
 * Carries a type code, a string key and a payload of any type; only the constructor sets the
 * fields, and there are no setters.
 */
package com.velvara.sdklibrary.util.pair;

/**
 * One queued EventDispatcher command: type 0 register, 1 unregister, 2 post.
 */
public class Command<T> {
    private int type;
    private String key;
    private T data;

    public Command(int type, String key, T data) {
        this.type = type;
        this.key = key;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public T getData() {
        return data;
    }
}
