/*
 * Watches files by polling one shared daemon timer, where each registered file gets its own
 * repeating task. The task compares the file's last-modified time with the value it saw before and
 * calls the listener once for each change it observes.
 */
package oracle.communications.inventory.api.framework.config;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls registered files and tells their listener when a file's modification
 * time changes. A file registered again keeps its first registration.
 */
public class InvFileMonitor {

    private static final InvFileMonitor instance = new InvFileMonitor();

    /**
     * A daemon thread, so the polling never keeps the JVM alive on its own.
     */
    private final Timer timer = new Timer("InvFileMonitor", true);

    private final Set<String> fileNames = new HashSet<String>();

    public static InvFileMonitor getInstance() {
        return instance;
    }

    public synchronized void addFileChangeListener(final InvFileChangeListener listener, final String fileName,
            long pollMillis) throws FileNotFoundException {
        final File file = new File(fileName);
        if (!file.exists()) {
            throw new FileNotFoundException(fileName);
        }
        // Set.add returns false for a name already registered, so the call returns without
        // scheduling. The existence check above still runs first and can throw.
        if (!fileNames.add(fileName)) {
            return;
        }
        timer.schedule(new TimerTask() {
            // Captured when the task is created, so a change made before the first poll at
            // pollMillis is still reported on that poll.
            private long lastModified = file.lastModified();

            public void run() {
                long modified = file.lastModified();
                if (modified != lastModified) {
                    lastModified = modified;
                    listener.fileChanged(fileName);
                }
            }
        }, pollMillis, pollMillis);
    }
}
