/*
 * Checks ReflectionUtil's look-ups of methods and fields and the answers repeated through its
 * cache. It also checks interface tests by class and by name pattern, and searches for an object
 * inside arrays, collections and maps. Box implements Greeter directly. BigBox gets it from its
 * superclass, and the abstract Butler gets it through the superinterface Polite.
 */
package oracle.communications.inventory.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Reflection look-ups and their cache.
 */
public class ReflectionUtilTest {

    public interface Greeter {
        String greet(String name);
    }

    public static class Box implements Greeter, Serializable {
        private static final long serialVersionUID = 1L;
        public int size;

        public int size() {
            return size;
        }

        public String greet(String name) {
            return name;
        }
    }

    public interface Polite extends Greeter {
    }

    public static class BigBox extends Box {
        private static final long serialVersionUID = 1L;
    }

    public abstract static class Butler implements Polite {
    }

    @Test
    public void findsMethodsAndFieldsOfTheSameNameAgainFromTheCache() throws Exception {
        // Null parameter types look up the method with no arguments.
        assertEquals("size", ReflectionUtil.getMethod(Box.class, "size", null).getName());
        assertEquals(Box.class.getField("size"), ReflectionUtil.getField(Box.class, "size"));
        // The same Method instance comes back from the repeated look-up, which shows it was
        // cached.
        assertSame(ReflectionUtil.getMethod(Box.class, "size", null), ReflectionUtil.getMethod(Box.class, "size", null));
        assertTrue(ReflectionUtil.hasField(Box.class, "size"));
        // greet takes a String, so the no-argument look-up gives null rather than throwing.
        assertNull(ReflectionUtil.getMethod(Box.class, "greet", null));
        assertNotNull(ReflectionUtil.getMethod(Box.class, "greet", new Class[] { String.class }));
        assertFalse(ReflectionUtil.hasMethod(Box.class, "weigh", null));
        assertFalse(ReflectionUtil.hasField(Box.class, "weight"));
        // Asked again, so the repeated look-up of a missing method also answers false.
        assertFalse(ReflectionUtil.hasMethod(Box.class, "weigh", null));
    }

    @Test
    public void testsInterfacesByClassAndByNamePattern() {
        assertTrue(ReflectionUtil.implementsInterface(Box.class, Greeter.class));
        // Repeated so the second answer is the cached one.
        assertTrue(ReflectionUtil.implementsInterface(Box.class, Greeter.class));
        assertFalse(ReflectionUtil.implementsInterface(Box.class, Runnable.class));
        // The pattern form accepts Greeter for Gree.* and rejects it for Run.*.
        assertTrue(ReflectionUtil.implementsInterface(Box.class, "Gree.*"));
        assertFalse(ReflectionUtil.implementsInterface(Box.class, "Run.*"));
        // Interfaces are found through the superclass, and on the next line through a
        // superinterface.
        assertTrue(ReflectionUtil.implementsInterface(BigBox.class, Greeter.class));
        assertTrue(ReflectionUtil.implementsInterface(Butler.class, Greeter.class));
        assertTrue(ReflectionUtil.implementsInterface(BigBox.class, "Gree.*"));
    }

    @Test
    public void findsTheObjectInsideArraysCollectionsAndMaps() {
        Box box = new Box();
        // The array is searched past the non-matching "a".
        assertSame(box, ReflectionUtil.findInterfaceObject(new Object[] { "a", box }, Greeter.class));
        // A map's values are searched.
        assertSame(box, ReflectionUtil.findInterfaceObject(Collections.singletonMap("k", box), "Greet.*"));
        assertNull(ReflectionUtil.findInterfaceObject(Arrays.asList("a", "b"), Greeter.class));

        Map<Object, String> keyedByContainers = new HashMap<Object, String>();
        keyedByContainers.put(Arrays.asList("a", box), "value");
        // Map keys are searched, including inside a list key. With a method name and parameter
        // types, the object needs greet(String).
        assertSame(box, ReflectionUtil.findInterfaceObject(keyedByContainers, "greet", new Class[] { String.class }));
        assertSame(box, ReflectionUtil.findInterfaceObject(Collections.singletonList(new Object[] { box }), "greet",
                new Class[] { String.class }));
        // No object has a no-argument weigh, so null.
        assertNull(ReflectionUtil.findInterfaceObject(keyedByContainers, "weigh", null));
    }
}
