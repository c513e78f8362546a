/* Stand-in for WebLogic's server services manager: the listeners added here are called once weblogic.Server is running. */
package weblogic.t3.srvr;

import java.util.ArrayList;
import java.util.List;

import weblogic.server.RunningStateListener;

public class ServerServicesManager {

    private static final List<RunningStateListener> listeners = new ArrayList<RunningStateListener>();

    public static synchronized void addRunningStateListener(RunningStateListener listener) {
        listeners.add(listener);
    }

    /** Called by weblogic.Server when it reaches the RUNNING state. */
    public static synchronized void running() {
        for (RunningStateListener listener : listeners) {
            listener.onRunning();
        }
        listeners.clear();
    }
}
