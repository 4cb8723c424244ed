package com.ralrano.java.internal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A stored object: its class name, id and decoded fields.
 */
public class RalranoObject {
    final String className;
    final String objectId;
    final Map<String, Object> fields = new HashMap<>();

    private RalranoObject(String className, String objectId) {
        this.className = className;
        this.objectId = objectId;
    }

    /**
     * Reads "className" and "objectId"; every other key except "__type" becomes a field, decoded
     * by the given decoder (the shared one when null).
     */
    static RalranoObject fromJsonString(JsonObject json, RalranoObjectDecoder decoder) {
        RalranoObjectDecoder fieldDecoder = decoder == null ? RalranoObjectDecoder.get() : decoder;
        RalranoObject object = new RalranoObject(asString(json.get("className")), asString(json.get("objectId")));
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            String key = entry.getKey();
            if (!key.equals("__type") && !key.equals("className") && !key.equals("objectId")) {
                object.fields.put(key, fieldDecoder.decode(entry.getValue()));
            }
        }
        return object;
    }

    private static String asString(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
