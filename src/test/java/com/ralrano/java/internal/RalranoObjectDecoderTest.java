/*
 * Feeds JSON text through the shared object decoder and checks the Java values it yields. It
 * covers plain arrays, numbers and maps, field operations marked by __op, typed objects marked by
 * __type, and a Date type that decodes to null. The default decoders are registered once, before
 * any test runs.
 */
package com.ralrano.java.internal;

import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RalranoObjectDecoderTest {

    @BeforeClass
    public static void registerDecoders() {
        RalranoFieldOperations.registerDefaultDecoders();
    }

    private static Object decode(String json) {
        return RalranoObjectDecoder.get().decode(JsonParser.parseString(json));
    }

    @Test
    public void arraysPrimitivesAndPlainObjects() {
        // Whole numbers come back as Integer even when written as 3.0, so the list equals one
        // built with 3.
        assertEquals(Arrays.asList(true, 3, "a", Arrays.asList(1, 2)), decode("[true, 3.0, \"a\", [1, 2]]"));
        // 2.5 stays a Double, 3000000000 is beyond int range so it becomes a Long, and -7 fits in
        // an Integer.
        assertEquals(Arrays.asList(2.5, 3000000000L, -7), decode("[2.5, 3000000000, -7]"));

        Map<?, ?> map = (Map<?, ?>) decode("{\"name\": \"x\", \"inner\": {\"n\": 1}}");
        assertEquals("x", map.get("name"));
        assertEquals(1, ((Map<?, ?>) map.get("inner")).get("n"));
    }

    @Test
    public void operationsAndTypedObjects() {
        // __op wins over __type, so this decodes as an operation, with amount becoming operand 2.
        RalranoFieldOperations.FieldOperation increment =
                (RalranoFieldOperations.FieldOperation) decode("{\"__op\": \"Increment\", \"amount\": 2, \"__type\": \"Object\"}");
        assertEquals("Increment", increment.op);
        assertEquals(2, increment.operand);
        RalranoFieldOperations.FieldOperation add =
                (RalranoFieldOperations.FieldOperation) decode("{\"__op\": \"Add\", \"objects\": [\"a\", {\"__op\": \"Delete\"}]}");
        // The objects list becomes the operand and is decoded element by element, so the nested
        // Delete is an operation too.
        List<?> objects = (List<?>) add.operand;
        assertEquals("a", objects.get(0));
        assertEquals("Delete", ((RalranoFieldOperations.FieldOperation) objects.get(1)).op);

        // className and objectId are lifted out of the map, and the nested Object entry becomes
        // its own RalranoObject.
        RalranoObject object = (RalranoObject) decode("{\"__type\": \"Object\", \"className\": \"Player\", \"objectId\": \"p1\","
                + " \"score\": 7, \"tags\": [\"x\"], \"friend\": {\"__type\": \"Object\", \"className\": \"Player\", \"objectId\": \"p2\"}}");
        assertEquals("Player", object.className);
        assertEquals("p1", object.objectId);
        assertEquals(7, object.fields.get("score"));
        assertEquals(Arrays.asList("x"), object.fields.get("tags"));
        assertEquals("p2", ((RalranoObject) object.fields.get("friend")).objectId);
        // Neither marker key is left behind in fields.
        assertTrue(!object.fields.containsKey("__type") && !object.fields.containsKey("className"));

        assertNull(decode("{\"__type\": \"Date\", \"iso\": \"2020-01-01\"}"));
    }
}
