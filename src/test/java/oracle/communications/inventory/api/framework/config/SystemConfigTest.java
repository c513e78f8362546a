/*
 * Checks SystemConfig against two property files written under the configuration tree of the
 * uim.home system property before any test runs and deleted after all of them. The event-folder
 * file sets a key that the main file also sets, which shows which file wins. The typed getters are
 * tried on well-formed, malformed, blank and absent keys. The last test rewrites the main file on
 * disk and waits for the singleton to pick up the change without being asked.
 */
package oracle.communications.inventory.api.framework.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The system configuration of the tests' UIM home, with files of the test's own.
 */
public class SystemConfigTest {

    /**
     * Both paths are resolved from uim.home when the class loads, so that property must be set
     * before the class is initialized.
     */
    static final File config = new File(System.getProperty("uim.home"), "config/test-settings.properties");
    static final File event = new File(System.getProperty("uim.home"), "config/resources/event/test-settings.properties");

    /**
     * FileWriter replaces any earlier content rather than appending, and try-with-resources closes
     * and flushes the writer before the method returns.
     */
    static void write(File file, String text) throws IOException {
        try (Writer out = new FileWriter(file)) {
            out.write(text);
        }
    }

    @BeforeClass
    public static void writeSettings() throws IOException {
        // The list indexes run 1, 2, 4 with no 3; the list test expects [a, b, c], so the value
        // under index 4 is not part of the result.
        write(config, "test.text=config\ntest.overridden=config\ntest.int=42\ntest.badInt=x\ntest.long=9000000000\n"
                + "test.bool=TRUE\ntest.blank=\ntest.list.1=a,b\ntest.list.2=c\ntest.list.4=skipped\n");
        write(event, "test.overridden=event\n");
    }

    @AfterClass
    public static void removeSettings() {
        config.delete();
        event.delete();
    }

    @Test
    public void readsTheFilesOfTheConfigAndEventFolders() {
        SystemConfig settings = SystemConfig.getInstance();
        assertEquals("config", settings.getProperty("test.text"));
        // Both files set this key, and the event folder's value is expected to win.
        assertEquals("event", settings.getProperty("test.overridden"));
        // This file does not write this key, so it must come from settings already in the UIM
        // home.
        assertEquals("true", settings.getProperty("uim.security.filter.enabled"));
        // A key with an empty value counts as unset, so the default comes back.
        assertEquals("fallback", settings.getProperty("test.blank", "fallback"));
        assertNull(settings.getProperty("test.none"));
    }

    @Test
    public void convertsTypedValuesWithAndWithoutDefaults() {
        SystemConfig settings = SystemConfig.getInstance();
        assertEquals(42, settings.getIntProperty("test.int"));
        // A value that does not parse as an int gives -1 when no default is passed; with a
        // default, as on the next line, it gives the default instead.
        assertEquals(-1, settings.getIntProperty("test.badInt"));
        assertEquals(7, settings.getIntProperty("test.badInt", 7));
        assertEquals(7, settings.getIntProperty("test.none", 7));
        // The value is larger than any int, so it exercises the long getter.
        assertEquals(9000000000L, settings.getLongProperty("test.long"));
        assertEquals(5L, settings.getLongProperty("test.none", 5L));
        // The upper-case "TRUE" is expected to read as true.
        assertTrue(settings.getBooleanProperty("test.bool"));
        assertFalse(settings.getBooleanProperty("test.none"));
        assertTrue(settings.getBooleanProperty("test.blank", true));
        assertEquals("[a, b, c]", settings.getListProperty("test.list").toString());
        assertTrue(settings.getListProperty("test.none").isEmpty());
    }

    @Test
    public void reloadsAChangedFile() throws Exception {
        SystemConfig settings = SystemConfig.getInstance();
        // refresh reloads from the files, so this in-memory change is expected to be discarded.
        settings.getConfig().setProperty("test.text", "set in memory");
        settings.refresh();
        assertEquals("config", settings.getProperty("test.text"));

        // Waits just over a second so the rewrite gets a different modification time from the
        // first write, even where the file system keeps whole seconds.
        Thread.sleep(1100);
        write(config, "test.text=changed\n");
        // Polls every 200 ms for up to 8 seconds, because the change is picked up without any call
        // from the test.
        long deadline = System.currentTimeMillis() + 8000;
        while (!"changed".equals(settings.getProperty("test.text")) && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        assertEquals("changed", settings.getProperty("test.text"));
        // The rewritten file holds only test.text, so a key from the old content is gone: the
        // reload replaces the loaded keys rather than merging them.
        assertNull(settings.getProperty("test.int"));
    }
}
