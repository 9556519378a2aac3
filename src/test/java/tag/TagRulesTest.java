/*
 * TagItem equality is expected to depend on type and title only. A tag built from a title alone
 * equals the topic tag of that title despite its id and scheme, while a different type breaks
 * equality, and an empty title gives null. A FilterTag key is expected to be "type:value" when a
 * condition is given, and otherwise the first argument.
 */
package tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TagRulesTest {

    @Test
    public void tagsAreTheSameByTypeAndTitle() {
        TagItem typed = new TagItem("跑鞋");
        TagItem topic = TagItem.createPribeNexTag("跑鞋", "topic", "7", "app://tag?id=7");
        assertEquals(typed, topic);
        assertEquals("app://tag?id=7", topic.getScheme().scheme);
        assertNotEquals(topic, TagItem.createPribeNexTag("跑鞋", "brand", "7", null));
        assertNull(TagItem.createPribeNexTag("", "topic", "7", null));
    }

    @Test
    public void ruleTagsAreKeyedByTheirCondition() {
        assertEquals("store:42", new FilterTag("1", "亚马逊", "store", "42").getKey());
        assertEquals("3", new FilterTag("3", "5-8折").getKey());
    }
}
