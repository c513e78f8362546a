/*
 * Checks that when automatic reload is off in config-reload.properties, SystemConfig keeps the
 * value it first read after the file changes. Class setup saves the shipped reload file and
 * overwrites it, then writes a test file under uim.home before this class uses SystemConfig.
 * Teardown writes the saved bytes back and deletes the test file.
 */
package oracle.communications.inventory.api.framework.config;

import static oracle.communications.inventory.api.framework.config.SystemConfigTest.write;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The reload settings of config-reload.properties, read before the system configuration loads its files.
 */
public class ReloadSettingsTest {

    static final File reload = new File(System.getProperty("uim.home"), "config/config-reload.properties");
    static final File config = new File(System.getProperty("uim.home"), "config/test-reload.properties");
    static byte[] shipped;

    @BeforeClass
    public static void turnReloadOff() throws Exception {
        // Saved so that restore can write the exact shipped bytes back.
        shipped = Files.readAllBytes(reload.toPath());
        write(reload, "inventory.auto.reload.enabled=false\n");
        write(config, "test.text=first\n");
    }

    @AfterClass
    public static void restore() throws Exception {
        Files.write(reload.toPath(), shipped);
        config.delete();
    }

    @Test
    public void doesNotReloadWhenReloadIsOff() throws Exception {
        SystemConfig settings = SystemConfig.getInstance();
        assertEquals("first", settings.getProperty("test.text"));
        // Waits over a second so the rewrite gets a later modification time, then 4.5 seconds more
        // before checking the value is unchanged.
        Thread.sleep(1100);
        write(config, "test.text=changed\n");
        Thread.sleep(4500);
        assertEquals("first", settings.getProperty("test.text"));
    }
}
