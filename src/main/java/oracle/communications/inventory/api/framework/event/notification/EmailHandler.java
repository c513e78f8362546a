/*
 * Sends an inventory event as one email. The originator, each receiver and each copy-to user are
 * turned into addresses through UserUtils. The event's subject and formatted message then go to
 * MailMessenger. A null receiver or copy list stays null and is passed on, and MailMessenger then
 * adds no recipients of that kind.
 */
package oracle.communications.inventory.api.framework.event.notification;

import java.util.ArrayList;
import java.util.List;

import oracle.communications.inventory.api.framework.event.InventoryEvent;
import oracle.communications.inventory.api.framework.security.UserUtils;

/**
 * Default EmailHandler where the notification message is sent as an
 * email.
 *
 *
 */
public class EmailHandler extends NotificationHandler {


    /**
     * Method used to send Email with the Event details .
     */
    public void handleNotification(InventoryEvent notificationEvent)
    {
        // A new messenger per call is cheap, since the mail session it uses is held statically in
        // MailMessenger.
        MailMessenger mailMessenger = new MailMessenger();

        String fromEmail = UserUtils.getUserEmail(notificationEvent.getNotificationOriginator());
        List<String> receiverEmails = null;
        List<String> copyToEmails = null;

        if(notificationEvent.getNotificationReceiver()!= null)
        {
            // Sized to the receiver count. Addresses keep the receivers' order, so users [a, b]
            // give [email(a), email(b)].
            receiverEmails = new ArrayList<String>( notificationEvent.getNotificationReceiver().size() );
            for(int i = 0 ; i < notificationEvent.getNotificationReceiver().size(); i++)
            {
                receiverEmails.add(UserUtils.getUserEmail(notificationEvent.getNotificationReceiver().get( i )));
            }
        }
        if(notificationEvent.getCopyNotificationTo()!= null)
        {
            copyToEmails = new ArrayList<String>( notificationEvent.getCopyNotificationTo().size() );
            for(int i = 0 ; i < notificationEvent.getCopyNotificationTo().size(); i++)
            {
                copyToEmails.add(UserUtils.getUserEmail(notificationEvent.getCopyNotificationTo().get( i )));
            }        }

        // Send failures are caught and logged inside sendMessage, so this method returns normally
        // even when no mail goes out.
        mailMessenger.sendMessage(notificationEvent.getNotificationSubject(), notificationEvent.getFormattedNotificationMessage(),
                                  fromEmail, receiverEmails ,copyToEmails);
    }

}
