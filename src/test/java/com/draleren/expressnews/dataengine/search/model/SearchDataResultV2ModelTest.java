/*
 * Round-trips a result page through Java serialization and checks that the page and its nested
 * suggestion survive writeObject and readObject.
 */
package com.draleren.expressnews.dataengine.search.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;

public class SearchDataResultV2ModelTest {

    @Test
    public void aPageWithSuggestionsSerializesAndReadsBack() throws Exception {
        SuggestionModel suggestion = new SuggestionModel();
        suggestion.setKeyword("headphones");
        SearchDataResultV2Model page = new SearchDataResultV2Model();
        // singletonList is itself serializable, so whether writing succeeds depends only on the
        // model classes.
        page.setSuggesters(Collections.singletonList(suggestion));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(page);
        }
        // The output stream is closed first, which flushes all object data into the bytes read
        // here.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals("headphones", ((SearchDataResultV2Model) in.readObject()).getSuggesters().get(0).getKeyword());
        }
    }
}
