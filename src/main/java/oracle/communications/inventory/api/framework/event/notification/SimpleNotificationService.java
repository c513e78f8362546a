/*
 * Delivers an event to each applicable handler in list order, on the calling thread. Handlers
 * already set on the event take precedence. Otherwise NotificationHandlerFactory builds them from
 * configuration for the event's class. With neither, nothing is sent.
 */
package oracle.communications.inventory.api.framework.event.notification;

import java.util.List;

import oracle.communications.inventory.api.framework.event.InventoryEvent;

/**
 *  Simple service class to handle the Notification.
 *
 */
public class SimpleNotificationService implements NotificationService {

    public void notifyEvent(InventoryEvent event)
    {
        if(event.getNotificationHandlers() != null)
        {
            List<NotificationHandler> eventHandlers = event.getNotificationHandlers();
            for(int i = 0 ; i < eventHandlers.size();i++)
            {
                NotificationHandler notificationHandler = eventHandlers.get( i );
                // A handler that throws ends the loop, so later handlers are not called.
                notificationHandler.handleNotification( event );
            }
        }
        else
        {
            // Handlers are rebuilt from configuration on each call and are not stored on the
            // event.
            List<NotificationHandler> handlerList = NotificationHandlerFactory.getNotificationHandler( event );
            if (handlerList != null)
                {
                    for(int i =0; i < handlerList.size(); i++)
                    {
                    NotificationHandler handler = handlerList.get( i );
                    handler.handleNotification( event );
            }
        }
    }

}
}
