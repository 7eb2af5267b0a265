/*
 * Pairs two strings; outside code can set them only through the constructor because both setters
 * are private, so a built pair does not change from outside.
 */
package com.bravotra.recharge.model;

import java.io.Serializable;

public final class KeyValue implements Serializable{
    private static final long serialVersionUID = 1L;

    private String key;

    private String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    private void setKey(String key) {
        this.key = key;
    }

    private void setValue(String value) {
        this.value = value;
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }


}
