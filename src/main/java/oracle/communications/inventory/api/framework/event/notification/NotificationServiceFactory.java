/*
 * Holds one NotificationService, created by reflection when the class is initialized. The class
 * comes from inventory.notification.service, or SimpleNotificationService by default. If creation
 * fails, the stack trace is printed and getNotificationService returns null from then on.
 */
package oracle.communications.inventory.api.framework.event.notification;

import oracle.communications.inventory.api.framework.config.SystemConfig;

/**
 * Factory class to generate the Notification service class
 */
public class NotificationServiceFactory {
    private static NotificationService notificationService = null;
    private static final String DEFAULT_NOTIFICATION_SERVICE = "oracle.communications.inventory.api.framework.event.notification.SimpleNotificationService";

    static {
        String notificationServiceClass = SystemConfig.getInstance().getProperty( "inventory.notification.service", DEFAULT_NOTIFICATION_SERVICE );
        if ( notificationServiceClass != null )
          {
                try
                {
                    notificationService = (NotificationService)Class.forName( notificationServiceClass ).newInstance();
                }
                catch (InstantiationException | IllegalAccessException | ClassNotFoundException e)
                {
                    e.printStackTrace();
                }
            }
    }

    /**
     * Private so the class is used only through its static accessor.
     */
    private NotificationServiceFactory()
    {
    }

    public static NotificationService getNotificationService()
    {
        return notificationService;
    }

}
