package com.ralrano.java.internal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared stateless instance; the constructor is protected so subclasses can override decode.
 */
class RalranoObjectDecoder {
    private static final RalranoObjectDecoder INSTANCE = new RalranoObjectDecoder();

    public static RalranoObjectDecoder get() {
        return INSTANCE;
    }

    protected RalranoObjectDecoder() {
    }

    /**
     * Decodes recursively: arrays become lists, primitives become Boolean, Integer, Long, Double or
     * String, and objects become maps. Anything else, including null and JsonNull, comes back as given.
     */
    public Object decode(Object object) {
        if (object instanceof JsonArray) {
            object = convertJSONArrayToList((JsonArray) object);
        } else {
            if (object instanceof JsonPrimitive) {
                JsonPrimitive jPrim = (JsonPrimitive) object;
                if (jPrim.isBoolean()) {
                    object = jPrim.getAsBoolean();
                    return object;
                } else if (jPrim.isNumber()) {
                    // A whole number is an Integer (3.0 comes back as 3), or a Long outside the int
                    // range; any other number is a Double.
                    BigDecimal number = jPrim.getAsBigDecimal();
                    if (number.remainder(BigDecimal.ONE).signum() != 0 || number.abs().compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) > 0) {
                        object = number.doubleValue();
                    } else if (number.longValue() == number.intValue()) {
                        object = number.intValue();
                    } else {
                        object = number.longValue();
                    }
                    return object;
                } else if (jPrim.isString()) {
                    object = jPrim.getAsString();
                    return object;
                }
            }

            if (object instanceof JsonObject) {
                JsonObject jsonObject = (JsonObject) object;

                // "__op" takes priority over "__type". With "__type" "Object" a RalranoObject is
                // built; any other "__type" decodes to null.
                JsonElement opString = jsonObject.get("__op");
                if (opString != null) {
                    object = RalranoFieldOperations.decode(jsonObject, this);
                } else {
                    JsonElement typeString = jsonObject.get("__type");
                    if (typeString == null) {
                        object = convertJSONObjectToMap(jsonObject);
                    } else if (typeString.isJsonPrimitive() && "Object".equals(typeString.getAsString())) {
                        object = RalranoObject.fromJsonString(jsonObject, null);
                    } else {
                        object = null;
                    }
                }
            }
        }

        return object;
    }

    /**
     * Converts JSONObject to a map of decoded values.
     */
    private Object convertJSONObjectToMap(JsonObject jsonData) {
        // HashMap does not keep the key order of the JSON.
        Map<String, Object> outputMap = new HashMap<>();

        for (Map.Entry<String, JsonElement> entry : jsonData.entrySet()) {
            Object value = entry.getValue();

            outputMap.put(entry.getKey(), decode(value));
        }
        return outputMap;
    }

    /**
     * Converts JSONArray to a list.
     */
    private Object convertJSONArrayToList(JsonArray jsonArray) {
        // Element order is kept.
        List<Object> outputList = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {

            Object value = jsonArray.get(i);
            Object decoded = decode(value);

            outputList.add(decoded);
        }
        return outputList;
    }
}
