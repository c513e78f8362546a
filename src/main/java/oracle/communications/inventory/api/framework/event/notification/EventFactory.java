/*
 * Builds activity events ready for notification. Each method creates a fresh event and makes the
 * assigner its originator. The receivers are a one-element list holding the assignee. The activity
 * and work-order details are then copied onto the event. The two methods map fields the same way
 * and differ only in the event class they create, and that class's simple name is what
 * NotificationHandlerFactory uses to pick configured handlers.
 */
package oracle.communications.inventory.api.framework.event.notification;

import java.util.ArrayList;

import oracle.communications.inventory.api.framework.event.ActivityAssignmentEvent;
import oracle.communications.inventory.api.framework.event.ActivityReadyEvent;

/**
 * Factory utility class to create Notification Event instance 
 */
public class EventFactory
{

    /**
     * Method to generate Activity assignment event instance.
     */
public static ActivityAssignmentEvent newActivityAssignmentEvent(String assignedTo , String assignedBy , String activityName, String workOrderName,
                                                                        String activityStartDate , String activityEndDate,String workOrderOid,
                                                                        String activityOid)
    {
        ActivityAssignmentEvent event = new ActivityAssignmentEvent();
        // The assigner becomes the sender, so EmailHandler uses this user's email as the From
        // address.
        event.setNotificationOriginator( assignedBy );
        // A new mutable list holding only the assignee. A null assignedTo is still added as one
        // element.
        ArrayList<String> receiverList = new ArrayList<String>();
        receiverList.add( assignedTo );
        event.setNotificationReceiver( receiverList );
        event.setActivityName( activityName );
        event.setActivityStartDate( activityStartDate );
        // The end date parameter is stored as the due date.
        event.setActivityDueDate( activityEndDate );
        event.setWorkOrderName( workOrderName );
        event.setWorkOrderOid(workOrderOid);
        event.setActivityOid( activityOid );
        return event;
    }
    
    public static ActivityReadyEvent newActivityReadyEvent(String assignedTo , String assignedBy , String activityName, String workOrderName, 
                                                        String activityStartDate , String activityEndDate,String workOrderOid ,
                                                        String activityOid)
    {
        // Same field mapping as newActivityAssignmentEvent. Only the event type differs, which
        // selects the inventory.event.ActivityReadyEvent.handler.list entry instead.
        ActivityReadyEvent event = new ActivityReadyEvent();
        event.setNotificationOriginator( assignedBy );
        ArrayList<String> receiverList = new ArrayList<String>();
        receiverList.add( assignedTo );
        event.setNotificationReceiver( receiverList );
        event.setActivityName( activityName );
        event.setActivityStartDate( activityStartDate );
        event.setActivityDueDate( activityEndDate );
        event.setWorkOrderName( workOrderName );
        event.setWorkOrderOid( workOrderOid);
        event.setActivityOid( activityOid );
        return event;
    }
}
