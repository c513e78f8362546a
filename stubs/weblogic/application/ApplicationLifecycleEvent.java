/* Stand-in for WebLogic's application lifecycle event, handed to the ApplicationLifecycleListener. */
package weblogic.application;

public class ApplicationLifecycleEvent {
}
