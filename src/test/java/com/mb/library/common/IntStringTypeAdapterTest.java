/*
 * Reads an id field annotated with IntStringTypeAdapter through Gson and checks that every tested
 * form comes out as text: integers, whole floats, fractions, strings and null.
 */
package com.mb.library.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.annotations.JsonAdapter;

import org.junit.Test;

public class IntStringTypeAdapterTest {

    static class Item {
        @JsonAdapter(IntStringTypeAdapter.class)
        String id;
    }

    @Test
    public void idsReadAsTextWhateverTheServerSends() {
        Gson gson = new Gson();
        assertEquals("123", gson.fromJson("{\"id\":123}", Item.class).id);
        // A whole number sent as 123.0 loses its ".0", while 12.5 keeps its fraction.
        assertEquals("123", gson.fromJson("{\"id\":123.0}", Item.class).id);
        assertEquals("12.5", gson.fromJson("{\"id\":12.5}", Item.class).id);
        assertEquals("abc", gson.fromJson("{\"id\":\"abc\"}", Item.class).id);
        // A JSON null stays a null field, not the text "null".
        assertNull(gson.fromJson("{\"id\":null}", Item.class).id);
    }

    @Test
    public void longIdsKeepEveryDigit() {
        // 9007199254740993 is 2^53 + 1, which a double cannot hold exactly, so reading it as a
        // double would change the last digit.
        assertEquals("9007199254740993", new Gson().fromJson("{\"id\":9007199254740993}", Item.class).id);
    }
}
