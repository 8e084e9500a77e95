/*
 * Unit tests for ImmutableMap and HashArraySet. The map test checks lookups, defaults, equality
 * and hashCode against a HashMap with the same entries, rejection of writes and the message for a
 * duplicate key. The set test checks that duplicates are dropped in first-seen order and that a
 * set already built does not change when the builder grows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class ImmutableCollectionsTest {
    @Test
    public void immutableMapLooksUpComparesAndRejectsDuplicateKeys() {
        ImmutableMap<String, Integer> map = ImmutableMap.of("a", 1, "b", 2, "c", 3, "d", 4, "e", 5);
        Map<String, Integer> expected = new HashMap<>();
        for (String key : new String[] {"a", "b", "c", "d", "e"}) {
            // Each value is the letter's offset plus one, so for example 'c' - 'a' + 1 = 3,
            // matching the pairs given to ImmutableMap.of.
            expected.put(key, key.charAt(0) - 'a' + 1);
        }
        assertEquals(Integer.valueOf(3), map.get("c"));
        assertNull(map.get("z"));
        assertEquals(9, (int) map.getOrDefault("z", 9));
        assertTrue(map.containsKey("e") && map.containsValue(5) && !map.containsValue(6));
        assertEquals("{a=1, b=2, c=3, d=4, e=5}", map.toString());
        // Equality is checked in both directions, and hashCode must match HashMap's so the two can
        // be mixed in hashed collections.
        assertEquals(expected, map);
        assertEquals(map, expected);
        assertEquals(expected.hashCode(), map.hashCode());
        assertEquals(expected.keySet(), map.keySet());
        // Values come out in the order they were given, not in hash order.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), new ArrayList<>(map.values()));
        try {
            map.put("f", 6);
            fail();
        } catch (UnsupportedOperationException expectedFailure) {
        }
        try {
            ImmutableMap.of("a", 1, "b", 2, "a", 3, "d", 4, "e", 5);
            fail();
        } catch (IllegalArgumentException e) {
            // The message names the later entry first: a=3, then the earlier a=1.
            assertEquals("Multiple entries with same key: a=3 and a=1", e.getMessage());
        }
    }

    @Test
    public void hashArraySetDropsDuplicatesAndKeepsBuiltSetsUnchanged() {
        HashArraySet<String> builder = new HashArraySet<>(4);
        builder.addAll(Arrays.asList("x", "y", "x", "z"));
        ImmutableSet<String> first = builder.build();
        // The second "x" is dropped and the first-seen order x, y, z is kept.
        assertEquals(Arrays.asList("x", "y", "z"), new ArrayList<>(first));
        assertEquals(new HashSet<>(Arrays.asList("x", "y", "z")), first);
        builder.addElement("w");
        // Adding "w" to the builder after build leaves the built set at 3 elements, while a new
        // build holds 4.
        assertEquals(3, first.size());
        assertFalse(first.contains("w"));
        assertEquals(4, builder.build().size());

        HashArraySet<String> untabled = new HashArraySet<>();
        untabled.addAll(Arrays.asList("p", "q", "p", "q", "p"));
        // Three copies of p and two of q leave one of each, still in first-seen order.
        assertEquals(Arrays.asList("p", "q"), new ArrayList<>(untabled.build()));
        assertEquals(0, new HashArraySet<String>().build().size());
    }
}
