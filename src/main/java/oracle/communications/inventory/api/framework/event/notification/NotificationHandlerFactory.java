/*
 * Creates notification handlers by reflection from class names held in SystemConfig. One method
 * reads a comma-separated handler list keyed by the event's simple class name. The other picks a
 * single handler by notification type, with a built-in default for email only. Each class needs a
 * public no-argument constructor. Failures to load or instantiate are printed and skipped, so
 * callers may get fewer handlers, or null.
 */
package oracle.communications.inventory.api.framework.event.notification;

import java.util.ArrayList;
import java.util.List;

import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.event.InventoryEvent;

/**
 * Factory class to create the Notification handlers
 * 
 */
public class NotificationHandlerFactory
{
    /**
     * Used when inventory.email.notification.handler is not set.
     */
    private static final String DEFAULT_EMAIL_HANDLER = "oracle.communications.inventory.api.framework.event.notification.EmailHandler";

    /**
     * Method to return the list of NotificationHandlers
     */
    public static List<NotificationHandler> getNotificationHandler(InventoryEvent event)
    {
        // For example, an ActivityReadyEvent reads
        // inventory.event.ActivityReadyEvent.handler.list.
        String propertyName = "inventory.event." + event.getClass().getSimpleName() + ".handler.list";
        String handlerClassList = SystemConfig.getInstance().getProperty(propertyName);
        List<NotificationHandler> notificationHandlerList = null;
        // With no such property the method returns null rather than an empty list, so callers must
        // check for null.
        if (handlerClassList != null)
        {
            // Each entry is trimmed before loading, so "A, B" loads classes A and B in that order.
            String handlerClass[] = handlerClassList.split( "," );
            notificationHandlerList  = new ArrayList<NotificationHandler>(handlerClass.length);
            for (int i = 0; i < handlerClass.length; i++)
            {
                NotificationHandler handler = null;
                if (handlerClass != null)
                {
                    try
                    {
                        // A class that loads but does not extend NotificationHandler throws
                        // ClassCastException, which this catch does not cover.
                        handler = (NotificationHandler) Class.forName( handlerClass[i].trim() ).newInstance();
                        notificationHandlerList.add(handler);
                    }
                    catch (InstantiationException | IllegalAccessException | ClassNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return notificationHandlerList;
    }

    /**
     * Method to return the NotificationHandler.
     */
    public static NotificationHandler getNotificationHandler( NotificationType notificationType )
    {
        // Any type other than Email, which here means SMS, takes the else branch.
        if ( notificationType.equals( NotificationType.Email ) )
        {
            String emailHandlerClass = SystemConfig.getInstance().getProperty( "inventory.email.notification.handler", DEFAULT_EMAIL_HANDLER );
            NotificationHandler emailHandler = null;
            try
            {
                emailHandler = (NotificationHandler)Class.forName( emailHandlerClass ).newInstance();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return emailHandler;
        }
        else
        {
            // There is no default here. When the SMS property is unset, Class.forName receives
            // null, the exception is caught, and the method returns null.
            String smsHandlerClass = SystemConfig.getInstance().getProperty( "inventory.sms.notification.handler" );
            NotificationHandler smsHandler = null;
            try
            {
                smsHandler = (NotificationHandler)Class.forName( smsHandlerClass ).newInstance();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return smsHandler;
        }
    }

}
