package oracle.communications.inventory.api.framework.event.notification;

import oracle.communications.inventory.api.framework.event.InventoryEvent;

/**
 * Abstract Interface class to be implemented by all the Notification service
 * classes
 */
public interface NotificationService
{

    /**
     * Delivers the event through whichever handlers apply to it.
     */
    void notifyEvent(InventoryEvent event);

}
