/*
 * Builds the email notification sent when an activity assigned to a user becomes ready for action.
 * The constructor chooses a template, using a configured property if present and otherwise the
 * built-in HTML. It also registers one email handler and a localized subject. Callers fill in the
 * activity and work-order details, and then the base class formats the message. If no variable
 * resolver is configured, populateValueMap provides the placeholder values, including a deep link
 * that getUIMUrl builds from the request's "server:port".
 */
package oracle.communications.inventory.api.framework.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.event.notification.NotificationHandler;
import oracle.communications.inventory.api.framework.event.notification.NotificationHandlerFactory;
import oracle.communications.inventory.api.framework.event.notification.NotificationType;
import oracle.communications.inventory.api.framework.resource.MessageResource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.text.StrSubstitutor;

/**
 * Represents the event when Activity is Ready for Action.
 * 
 */
public class ActivityReadyEvent extends InventoryEvent {

  /**
   * Placeholders must match the keys put by populateValueMap; a name with no matching key stays in
   * the output as written.
   */
  private static final String NOTIFICATION_TEMPLATE_MESSAGE = "<html><body><pre>" + "<span style=\"font-family: tahoma, arial, helvetica, sans-serif; "
    + "font-size: small;\">${notificationReceiver}," + "<br /><br />An Activity named" + "<strong> \"${activityName}\"</strong> from "
    + "Engineering Work Order <strong>\"${workOrderName}\"</strong> which is assigned to you, is ready for action. " + "<br /> <br />Please note that this "
    + "Activity should start on <strong>${activityStartDate}</strong> and finish no later than " + "<strong>${activityEndDate}</span></strong>. <br /> <br />"
    + "<span style=\"font-family: tahoma, arial, " + "helvetica, sans-serif; font-size: small;\">Login to "
    + "<a href=\"${uimURL}\">Unified Inventory Management Application</a> to " + "check the details. </span><br /><br /><br /></pre></body></html>";

  /**
   * Link pattern completed in getUIMUrl from the request host and port plus the activity and
   * work-order Oids.
   */
  private static final String ACTIVITY_URL = "http://${SERVER}:${PORT}/Inventory/faces/adf.task-flow?adf.tfId=MasterFlow&adf.tfDoc=/WEB-INF/MasterFlow.xml&objectId=${ActivityOid}&entity=Activity&workOrder=${WorkOrderOid}";

  private String activityStartDate;
  private String activityDueDate;
  private String activityName;
  private String workOrderName;
  private String workOrderOid;
  private String activityOid;

  public ActivityReadyEvent() {
    // For this class the key is "inventory.ActivityReadyEvent.message.template"; a configured
    // value replaces the default entirely.
    String propertyName = "inventory." + this.getClass().getSimpleName() + ".message.template";
    setNotificationMessage(SystemConfig.getInstance().getProperty(propertyName, NOTIFICATION_TEMPLATE_MESSAGE));
    List<NotificationHandler> notificationHandlerList = new ArrayList<NotificationHandler>();
    // Registers an email handler only; setNotificationHandlers can swap in other media.
    notificationHandlerList.add(NotificationHandlerFactory.getNotificationHandler(NotificationType.Email));
    setNotificationHandlers(notificationHandlerList);
    // Subject comes from the "activity.readyForAction" message resource with no substitution
    // arguments.
    final String subject = MessageResource.getMessage("activity.readyForAction", null);
    setNotificationSubject(subject);
  }

  /**
   * Get the values to be populated in the template message
   * @return Returns the values to be populated on the template message
   */
  @Override
  protected Map<String, String> populateValueMap() {
    HashMap<String, String> valuesMap = new HashMap<String, String>();
    // Reads only index 0 of the receivers, so an unset or empty list throws here. The display name
    // falls back to the login if empty, and becomes "" if the user has no profile.
    valuesMap.put("notificationReceiver", getUserDisplayName(getNotificationReceiver().get(0)));
    // Activity and work-order names are escaped for HTML because the template embeds them in
    // markup; dates are inserted as given.
    valuesMap.put("activityName", StringEscapeUtils.escapeHtml(getActivityName()));
    valuesMap.put("workOrderName", StringEscapeUtils.escapeHtml(getWorkOrderName()));
    valuesMap.put("activityStartDate", getActivityStartDate());
    valuesMap.put("activityEndDate", getActivityDueDate());
    // Builds the link now, which requires the current request to be available through the user
    // environment.
    valuesMap.put("uimURL", getUIMUrl());
    valuesMap.put("notificationOriginator", getUserDisplayName(getNotificationOriginator()));
    return valuesMap;
  }

  public String getActivityStartDate() {
    return activityStartDate;
  }

  public void setActivityStartDate(String activityStartDate) {
    this.activityStartDate = activityStartDate;
  }

  public String getActivityDueDate() {
    return activityDueDate;
  }

  public void setActivityDueDate(String activityDueDate) {
    this.activityDueDate = activityDueDate;
  }

  public String getActivityName() {
    return activityName;
  }

  public void setActivityName(String activityName) {
    this.activityName = activityName;
  }

  public String getWorkOrderName() {
    return workOrderName;
  }

  public void setWorkOrderName(String workOrderName) {
    this.workOrderName = workOrderName;
  }

  /**
   * Returns the default template message
   * @return Returns the default template message
   */
  public static String getNotificationTemplateMessage() {
    // Gives the hard-coded template, not whatever the configured property supplied to this
    // instance.
    return NOTIFICATION_TEMPLATE_MESSAGE;
  }

  public String getWorkOrderOid() {
    return workOrderOid;
  }

  public void setWorkOrderOid(String workOrderOid) {
    this.workOrderOid = workOrderOid;
  }

  public String getActivityOid() {
    return activityOid;
  }

  public void setActivityOid(String activityOid) {
    this.activityOid = activityOid;
  }

  @Override
  public String getUIMUrl() {
    // For example, "app01:8001" splits into ["app01", "8001"], which become SERVER and PORT in the
    // link.
    String serverDetails = super.getUIMUrl();
    String[] serverDetailsArray = serverDetails.split(":");
    String serverName = serverDetailsArray[0];
    String serverPort = serverDetailsArray[1];
    HashMap<String, String> valuesMap = new HashMap<String, String>();
    valuesMap.put("SERVER", serverName);
    valuesMap.put("PORT", serverPort);
    // Both Oids should be set beforehand so the link opens the right activity within its work
    // order.
    valuesMap.put("ActivityOid", getActivityOid());
    valuesMap.put("WorkOrderOid", getWorkOrderOid());
    // Substitution works on a fresh map, separate from the message values.
    StrSubstitutor substitutor = new StrSubstitutor(valuesMap);
    return substitutor.replace(ACTIVITY_URL);
  }
}
