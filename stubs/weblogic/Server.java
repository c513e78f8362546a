/*
 * Stand-in for the WebLogic server that hosts the application, playing only WebLogic's part around the web module:
 * it binds the server's resources in JNDI (Jetty's naming), instantiates the ApplicationLifecycleListener that
 * weblogic-application.xml names and sets its application parameters, binds the session beans of META-INF/ejb-jar.xml
 * at their mapped names, runs the web module in Jetty with preStart
 * before the module starts, postStart after it and preStop when it stops, then calls the RUNNING-state listeners.
 * Settings: -Dweblogic.ListenPort (7001), -Dweblogic.jdbc.url (H2 in memory, Oracle mode); the mail session's are
 * those of $uim.home/config/mail.properties.
 */
package weblogic;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;
import javax.mail.Session;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.jndi.NamingUtil;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.component.AbstractLifeCycle.AbstractLifeCycleListener;
import org.eclipse.jetty.util.component.LifeCycle;
import org.eclipse.jetty.webapp.WebAppContext;
import org.h2.jdbcx.JdbcDataSource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oracle.communications.platform.persistence.impl.PersistenceManagerBean;

import weblogic.application.ApplicationLifecycleEvent;
import weblogic.application.ApplicationLifecycleListener;
import weblogic.j2ee.J2EEApplicationService;
import weblogic.jdbc.TxDataSource;
import weblogic.t3.srvr.ServerServicesManager;

public class Server {

    public static final String APPLICATION_DESCRIPTOR = "src/main/application/META-INF/weblogic-application.xml";

    public static final String WEB_MODULE = "src/main/webapp";

    private final org.eclipse.jetty.server.Server jetty;

    public Server(int port) throws Exception {
        if (System.getProperty(InitialContext.INITIAL_CONTEXT_FACTORY) == null) {
            System.setProperty(InitialContext.INITIAL_CONTEXT_FACTORY, "org.eclipse.jetty.jndi.InitialContextFactory");
        }
        bindResources();

        final ApplicationLifecycleListener listener = deployApplication();
        bindSessionBeans();
        // One event that carries nothing serves all three calls, whereas WebLogic's event gives
        // the application context; the parameters here are read through J2EEApplicationService
        // instead.
        final ApplicationLifecycleEvent event = new ApplicationLifecycleEvent();
        WebAppContext webModule = new WebAppContext(WEB_MODULE, "/inventory");
        webModule.addLifeCycleListener(new AbstractLifeCycleListener() {
            public void lifeCycleStarting(LifeCycle module) {
                listener.preStart(event);
            }

            public void lifeCycleStarted(LifeCycle module) {
                listener.postStart(event);
            }

            // Nothing is called after the module has stopped, unlike WebLogic, whose application
            // lifecycle listener also gets postStop once the application is stopped.
            public void lifeCycleStopping(LifeCycle module) {
                listener.preStop(event);
            }
        });
        jetty = new org.eclipse.jetty.server.Server(port);
        jetty.setHandler(webModule);
        jetty.setStopAtShutdown(true);
    }

    private void bindResources() throws Exception {
        InitialContext context = new InitialContext();
        String url = System.getProperty("weblogic.jdbc.url", "jdbc:h2:mem:inventory;MODE=Oracle;DB_CLOSE_DELAY=-1");
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL(url);
        NamingUtil.bind(context, "jdbc/InventoryDataSource", dataSource);
        NamingUtil.bind(context, "jdbc/InventoryTxDataSource", new TxDataSource(dataSource));
        NamingUtil.bind(context, "java:comp/env/persistence/EntityManager",
                new Reference(javax.persistence.EntityManager.class.getName(), ContainerEntityManager.class.getName(), null));
        File mailSettings = new File(System.getProperty("uim.home"), "config/mail.properties");
        if (mailSettings.exists()) {
            Properties mail = new Properties();
            try (InputStream in = new FileInputStream(mailSettings)) {
                mail.load(in);
            }
            NamingUtil.bind(context, "mail/InventoryMailSession", Session.getInstance(mail));
        }
    }

    /** Binds an instance of each session bean of META-INF/ejb-jar.xml at its mapped name, as the EJB container does. */
    private static void bindSessionBeans() throws Exception {
        Document descriptor;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("META-INF/ejb-jar.xml")) {
            descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
        NodeList beans = descriptor.getElementsByTagName("session");
        for (int i = 0; i < beans.getLength(); i++) {
            Element bean = (Element) beans.item(i);
            // Each bean is a single instance made by its no-argument constructor and bound as it
            // is, so every lookup shares it with no injection or interception, unlike an EJB
            // container, which hands out instances it manages.
            NamingUtil.bind(new InitialContext(), bean.getElementsByTagName("mapped-name").item(0).getTextContent().trim(),
                    Class.forName(bean.getElementsByTagName("ejb-class").item(0).getTextContent().trim()).newInstance());
        }
    }

    /** The container-managed entity manager: a lookup gives the calling thread's one. */
    public static class ContainerEntityManager implements ObjectFactory {
        public Object getObjectInstance(Object obj, Name name, Context context, Hashtable<?, ?> environment) {
            return new PersistenceManagerBean().getPersistenceManager();
        }
    }

    /** Instantiates the listener of weblogic-application.xml and sets its application parameters. */
    private static ApplicationLifecycleListener deployApplication() throws Exception {
        Document descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(APPLICATION_DESCRIPTOR));
        NodeList params = descriptor.getElementsByTagName("application-param");
        for (int i = 0; i < params.getLength(); i++) {
            Element param = (Element) params.item(i);
            J2EEApplicationService.getCurrentApplicationContext().setApplicationParameter(
                    param.getElementsByTagName("param-name").item(0).getTextContent().trim(),
                    param.getElementsByTagName("param-value").item(0).getTextContent().trim());
        }
        // Only the first listener-class is instantiated in this stub, whereas WebLogic creates a
        // listener for each listener element of weblogic-application.xml.
        String listenerClass = descriptor.getElementsByTagName("listener-class").item(0).getTextContent().trim();
        return (ApplicationLifecycleListener) Class.forName(listenerClass).newInstance();
    }

    public void start() throws Exception {
        jetty.start();
        System.err.println("<Notice> <WebLogicServer> <Server state changed to RUNNING> port " + getPort());
        ServerServicesManager.running();
    }

    public void stop() throws Exception {
        jetty.stop();
    }

    public int getPort() {
        return ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(Integer.getInteger("weblogic.ListenPort", 7001));
        server.start();
        server.jetty.join();
    }
}
