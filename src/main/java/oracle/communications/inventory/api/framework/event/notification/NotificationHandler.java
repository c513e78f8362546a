package oracle.communications.inventory.api.framework.event.notification;

import oracle.communications.inventory.api.framework.event.InventoryEvent;

/**
 * Abstract class for handling the Notification Event
 */
public abstract class NotificationHandler
{
/**
 * Delivers one event through this handler's channel, such as email.
 */
public abstract void handleNotification(InventoryEvent notificationEvent);
}
