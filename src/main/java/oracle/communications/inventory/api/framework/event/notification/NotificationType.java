package oracle.communications.inventory.api.framework.event.notification;

/**
 * An enum that provides the types of Notification
 */

public enum NotificationType
{
/**
 * Email selects the configured email handler; any other value selects SMS.
 */
Email, SMS
}
