/* Stand-in for WebLogic's application service: the application-param values of weblogic-application.xml, set by weblogic.Server. */
package weblogic.j2ee;

import java.util.HashMap;
import java.util.Map;

public class J2EEApplicationService {

    /**
     * One JVM-wide context here; WebLogic gives each application its own.
     */
    private static final ApplicationContext current = new ApplicationContext();

    public static ApplicationContext getCurrentApplicationContext() {
        return current;
    }

    public static class ApplicationContext {

        private final Map<String, String> parameters = new HashMap<String, String>();

        public String getApplicationParameter(String name) {
            return parameters.get(name);
        }

        public void setApplicationParameter(String name, String value) {
            parameters.put(name, value);
        }
    }
}
