/* Stand-in for WebLogic's listener of the server's RUNNING state. */
package weblogic.server;

public interface RunningStateListener {

    void onRunning();
}
