/* Stand-in for WebLogic's application lifecycle listener, named in weblogic-application.xml and called by weblogic.Server. */
package weblogic.application;

/**
 * Has no postStop, which WebLogic's ApplicationLifecycleListener also declares.
 */
public abstract class ApplicationLifecycleListener {

    public void preStart(ApplicationLifecycleEvent event) {
    }

    public void postStart(ApplicationLifecycleEvent event) {
    }

    public void preStop(ApplicationLifecycleEvent event) {
    }
}
