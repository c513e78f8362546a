/*
 * Checks MessageResource lookups of message texts, with the logging language set to French before
 * any message is read. Two files are written into the UIM home's logging folder before the tests
 * and deleted after them: a bundle whose key one test reads, and a file whose key no test reads.
 * The tests cover the logging language against an explicit locale, the INV code prefix, unknown
 * keys, date formats and localized enumerations.
 */
package oracle.communications.inventory.api.framework.resource;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.Locale;

import oracle.communications.inventory.api.Activity;
import oracle.communications.inventory.api.ObjectState;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Message texts of the UIM home's bundles, with French as the logging language of this JVM.
 */
public class MessageResourceTest {

    static final File added = new File(System.getProperty("uim.home"), "config/resources/logging/site_added.properties");
    /** A file in the folder that no bundle name reaches */
    static final File unreachable = new File(System.getProperty("uim.home"), "config/resources/logging/release.notes.properties");

    static {
        // Set in a static block so the language is in place when the class loads, ahead of any
        // lookup.
        System.setProperty("uim.logging.language", "fr");
    }

    @BeforeClass
    public static void addABundleToTheUimHome() throws Exception {
        Files.write(added.toPath(), "test.added=Added to the home: {0}\n".getBytes("UTF-8"));
        Files.write(unreachable.toPath(), "test.notes=Notes\n".getBytes("UTF-8"));
    }

    @AfterClass
    public static void removeTheBundle() {
        added.delete();
        unreachable.delete();
    }

    @Test
    public void readsABundleAddedToTheUimHome() {
        // The added bundle's text is found by key and its {0} is filled with the argument.
        assertEquals("Added to the home: x", MessageResource.getMessage("test.added", Locale.ENGLISH, "x"));
    }

    @Test
    public void givesTheTextOfAKeyInTheLoggingLanguageOrTheGivenLocale() {
        // Without a locale the logging language, French, is used; with Locale.ENGLISH the English
        // text is returned.
        assertEquals("1::x : l'adresse IPv6 n'est pas valide.", MessageResource.getMessage("ipv6network.invalidAddress", "1::x"));
        assertEquals("1::x: the IPv6 address is not valid.", MessageResource.getMessage("ipv6network.invalidAddress", Locale.ENGLISH, "1::x"));
        // By default the text starts with the message's INV code in brackets; passing false leaves
        // the code out.
        assertEquals("[INV-100001] The user environment of a is still active on this thread; b cannot begin one.",
                MessageResource.getMessage("System.userMismatch", Locale.ENGLISH, "a", "b"));
        assertEquals("The user environment of a is still active on this thread; b cannot begin one.",
                MessageResource.getMessage("System.userMismatch", Locale.ENGLISH, false, "a", "b"));
        // An unknown key returns the given default text followed by the argument, and with no
        // default an empty string.
        assertEquals("no such key 7", MessageResource.getMessage("no.such.key", "no such key", 7));
        assertEquals("", MessageResource.getMessage("no.such.key"));
    }

    @Test
    public void formatsDatesInTheFormatOfTheLocale() {
        // Each call gets its own copy of the arguments, so one formatting cannot change the array
        // the next call reads.
        Object[] args = { "t", new GregorianCalendar(2026, 0, 31, 8, 5, 0).getTime(), 60 };
        // French formats the date as day, month and year; English gives a year-month-day stamp
        // with the time.
        assertEquals("Timer t set up to start at 31/01/2026, every 60 seconds.",
                MessageResource.getMessage("timer.initialized.absolute", args.clone()));
        assertEquals("Timer t set up to start at 2026-01-31 08:05:00, every 60 seconds.",
                MessageResource.getMessage("timer.initialized.absolute", Locale.ENGLISH, args.clone()));
    }

    @Test
    public void localizesEnumerations() {
        // toString follows the logging language for ObjectState, while getLocalizedValue here
        // gives English and NO_CHANGE prints in English.
        assertEquals("Actif", ObjectState.ACTIVE.toString());
        assertEquals("Planned", ObjectState.PLANNED.getLocalizedValue());
        assertEquals("No Change", Activity.NO_CHANGE.toString());
        assertEquals("Create", MessageResource.getMessage(Activity.CREATE, Locale.ENGLISH));
    }
}
