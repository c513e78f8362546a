/* Stand-in for OPSS (the sign-in service): the one in-memory context of this JVM. */
package oracle.security.jps;

public class JpsContextFactory {

    private static final JpsContextFactory factory = new JpsContextFactory();

    private final JpsContext context = new JpsContext();

    public static JpsContextFactory getContextFactory() throws JpsException {
        return factory;
    }

    public JpsContext getContext() throws JpsException {
        return context;
    }
}
