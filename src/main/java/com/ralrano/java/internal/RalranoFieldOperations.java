/*
 * Turns a JSON "__op" object into a FieldOperation. decode looks up the operation name in
 * OPERAND_KEYS, which registerDefaultDecoders fills, and decodes the value under that operand key
 * with the given decoder. Before registration, every operation decodes to null.
 */
package com.ralrano.java.internal;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Field operations ("__op" values): each registered operation name knows which key holds its
 * operand; an unregistered operation decodes to null.
 */
class RalranoFieldOperations {
    private static final Map<String, String> OPERAND_KEYS = new ConcurrentHashMap<>();

    static void registerDefaultDecoders() {
        OPERAND_KEYS.put("Increment", "amount");
        OPERAND_KEYS.put("Add", "objects");
        OPERAND_KEYS.put("AddUnique", "objects");
        OPERAND_KEYS.put("Remove", "objects");
        // The empty key marks an operation without an operand, so a Delete gets a null operand.
        OPERAND_KEYS.put("Delete", "");
    }

    static Object decode(JsonObject json, RalranoObjectDecoder decoder) {
        // The json must hold "__op". Without it, get returns null and getAsString throws.
        String op = json.get("__op").getAsString();
        String operandKey = OPERAND_KEYS.get(op);
        if (operandKey == null) {
            return null;
        }
        return new FieldOperation(op, operandKey.isEmpty() ? null : decoder.decode(json.get(operandKey)));
    }

    static class FieldOperation {
        final String op;
        final Object operand;

        FieldOperation(String op, Object operand) {
            this.op = op;
            this.operand = operand;
        }
    }
}
