package oracle.communications.inventory.api.framework.event;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.event.notification.NotificationHandler;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.api.framework.security.UserUtils;
import oracle.communications.inventory.api.framework.security.impl.UserContext;
import oracle.communications.inventory.api.util.Utils;
import oracle.security.idm.UserProfile;

import org.apache.commons.lang.text.StrLookup;
import org.apache.commons.lang.text.StrSubstitutor;

/**
 * Base for notification events. It holds the template, subject, recipients and handlers, and turns
 * the template's ${name} placeholders into the final message.
 */
public abstract class InventoryEvent {

  /**
   * This is the notification message which is the message to the end user.
   * The concrete events set it from a property called
   * inventory.[ClassName].message.template. However, this can be overridden by
   * the concrete class or by the external code depending on its requirement.
   */
  private String notificationMessage;

  /**
   * This is the notification message subject
   */
  private String notificationSubject;

  /**
   * This is the login of the originator of the notification message
   */
  private String notificationOriginator;

  /**
   * This is the Login(s) of the receiver(s) of the notification message
   */
  private List<String> notificationReceiver;

  /**
   * This is the Login(s) of the person(s), that will be copied in the
   * notification message received by the receiver.
   */
  private List<String> copyNotificationTo;

  /**
   * These are the notification handlers which will handle the notification in
   * the specific media they described
   */
  private List<NotificationHandler> notificationHandlers;

  /**
   * Initialized to empty to avoid null pointer exceptions
   */
  public InventoryEvent() {
    notificationMessage = "";
    notificationSubject = "";
  }

  /**
   * Returns the subject of the notification
   * @return the subject of the notification
   */
  public String getNotificationSubject() {
    return notificationSubject;
  }

  /**
   * Sets the subject of the notification
   * @param notificationSubject subject of the notification
   */
  public void setNotificationSubject(String notificationSubject) {
    this.notificationSubject = notificationSubject;
  }

  /**
   * Returns the message of the notification. It is recommended to externalize
   * the message to property file
   * @return the message of the notification
   */
  public String getNotificationMessage() {
    return notificationMessage;
  }

  /**
   * Sets the message of the notification to be sent to one or more notification
   * recipient
   * @param notificationMessage message of the notification
   */
  public void setNotificationMessage(String notificationMessage) {
    this.notificationMessage = notificationMessage;
  }

  /**
   * Get the originator of a notification
   * @return the originator of the notification
   */
  public String getNotificationOriginator() {
    return notificationOriginator;
  }

  /**
   * Set the originator of the notification.
   * @param notificationOriginator originator of the notification
   */
  public void setNotificationOriginator(String notificationOriginator) {
    this.notificationOriginator = notificationOriginator;
  }

  /**
   * Get the recipient(s) of the notification
   * @return the recipient(s) of the notification
   */
  public List<String> getNotificationReceiver() {
    return notificationReceiver;
  }

  /**
   * Set the recipient(s) of the notification
   * @param notificationReceiver recipient(s) of the notification
   */
  public void setNotificationReceiver(List<String> notificationReceiver) {
    this.notificationReceiver = notificationReceiver;
  }

  /**
   * Returns the notification handler(s)
   * @return the notification handler(s)
   */
  public List<NotificationHandler> getNotificationHandlers() {
    return notificationHandlers;
  }

  /**
   * Returns the list of recipient(s) who should be copied for getting the
   * notification sent
   * @return the list of recipient(s) who should be copied
   */
  public List<String> getCopyNotificationTo() {
    return this.copyNotificationTo;
  }

  /**
   * Sets the list of recipient(s) who should be copied
   * @param copyNotificationTo the list of recipient(s) who should be copied
   */
  public void setCopyNotificationTo(List<String> copyNotificationTo) {
    this.copyNotificationTo = copyNotificationTo;
  }

  /**
   * Sets the notification handler(s) to handle and approriately deliver the
   * notification to the recipient(s) and other people who need to be copied
   * @param notificationHandlers notification handler(s)
   */
  public void setNotificationHandlers(List<NotificationHandler> notificationHandlers) {
    this.notificationHandlers = notificationHandlers;
  }

  /**
   * Returns the server name and port of the current request, used to link
   * this notification information with the User Interface
   * @return the server name and port as "server:port"
   */
  public String getUIMUrl() {
    // The environment is cast to UserContext, so this works only where that is the implementation
    // in use, and it needs the servlet request held there.
    UserContext context = (UserContext) UserEnvironmentFactory.getUserEnvironment();
    HttpServletRequest request = context.getRequest();
    String serverName = request.getServerName();
    String serverPort = String.valueOf(request.getServerPort());
    // Gives only host and port, e.g. "host1:7001". Subclasses build full links from it and split
    // it on ':'.
    return serverName + ":" + serverPort;
  }

  /**
   * Get the formatted notification message
   * @return Returns the final notification message after resolving the
   * replacement values in the template
   */
  public String getFormattedNotificationMessage() {
    StrSubstitutor substitutor = null;
    // For example, inventory.ActivityReadyEvent.variable.resolver. When it is set,
    // populateValueMap is never called and all values come from the named class.
    String variableResolverProperty = "inventory." + this.getClass().getSimpleName() + ".variable.resolver";
    String variableResolver = SystemConfig.getInstance().getProperty(variableResolverProperty);
    if (variableResolver != null) {
      StrLookup resolver = null;
      try {
        // The class must extend StrLookup and have a public no-argument constructor. A class of
        // another type fails the cast here with ClassCastException, which is not caught.
        resolver = (StrLookup) Class.forName(variableResolver).newInstance();
      }
      catch (InstantiationException e) {
        e.printStackTrace();
      }
      catch (IllegalAccessException e) {
        e.printStackTrace();
      }
      catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
      //Parameterized in properties
      substitutor = new StrSubstitutor(resolver);

    }
    else {
      // Values supplied by the concrete event
      Map<String, String> valuesMap = populateValueMap();
      substitutor = new StrSubstitutor(valuesMap);
    }
    // Placeholders with no value in the map or lookup are left in the output as written, e.g.
    // "${activityName}".
    return substitutor.replace(getNotificationMessage());
  }

  /**
   * This map is used for populating the replacement parameters in the template
   * message
   * @return returns the empty Map object if no values are to be populated. If
   * values need to be populated on the UI, this method can be overridden by the
   * sub-class to return the map containing these values
   */
  protected Map<String, String> populateValueMap() {
    // With this default, every placeholder in the template stays unreplaced.
    return new HashMap<String, String>();
  }

  /**
   * Get user profile display name
   * @param userId user name
   * @return Returns the user profile display name
   */
  public String getUserDisplayName(String userId) {
    // Stays empty when no profile is found. The user id is used only when a profile exists but its
    // display name is empty or cannot be read.
    String displayName = "";
    UserProfile userProfile = UserUtils.getUserProfile(userId);
    if (userProfile != null) {
      try {
        displayName = userProfile.getDisplayName();
      }
      catch (Exception ex) {
        // falls back to the user id below
      }
      if (Utils.isEmpty(displayName)) {
        displayName = userId;
      }
    }
    return displayName;
  }

}
