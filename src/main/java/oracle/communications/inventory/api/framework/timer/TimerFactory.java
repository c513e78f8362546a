/*
 * Reads timer definitions from the "timers" resource bundle, turns them into InventoryTimer
 * objects and registers them with a timer bean found under the JNDI name "uim.timerEJB", calling
 * its createTimerService, cancelAllTimers, getTimers and isStandaloneSetup methods by reflection.
 * setupTimers parses the bundle into two static sets, cluster-aware and local. It then uses the
 * UIMMaster system property, the bean's standalone flag and whether timers already exist to decide
 * which sets to register. Two static flags stop a set from being registered twice until
 * cancelTimers clears them.
 */
package oracle.communications.inventory.api.framework.timer;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.naming.InitialContext;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.AppServerPortUtil;
import oracle.communications.platform.util.Utils;

/**
 * Class for creating timers
 */
public class TimerFactory {
  
  private static Log log = LogFactory.getLog(TimerFactory.class);
  private static final String TIME_PROPERTIES = "timers";
  private static final String FIRST_TIME = "firstTime";
  private static final String PERIOD = "period";
  private static final String FIXED_RATE = "fixedRate";
  private static final String LISTENER = "listener";
  private static final String CLUSTER = "cluster";
  /**
   * A firstTime value, compared ignoring case, that schedules the first run at the start of the
   * next hour.
   */
  private static final String ON_THE_HOUR = "onTheHour";
  /**
   * Filled by setupTimers and replaced with new sets on each call; read by setupClusterTimers and
   * setupLocalTimers.
   */
  private static HashSet<InventoryTimer> clusterAwareTimers = new HashSet<InventoryTimer>();
  private static HashSet<InventoryTimer> localTimers = new HashSet<InventoryTimer>();
  /**
   * Set when a set's timers are registered and cleared only by cancelTimers, so repeated setup
   * calls do not create duplicates.
   */
  private static boolean localTimersInitialized = false;
  private static boolean clusterTimersInitialized = false;

  
  public static void setupTimers() throws ValidationException {

    ResourceBundle resource = null;
    try {
      // getBundle throws when no bundle exists; the exception is ignored, and the null check below
      // ends setup with an info message.
      resource = ResourceBundle.getBundle(TIME_PROPERTIES);
    } catch (MissingResourceException e) {
    }
    //no timers properties found
    if (resource == null) {
      if (log.isInfoEnabled())
        log.info("timer.noTimerPropertiesFile", false);							
      return;
    }

    boolean isStandaloneSetup = false;
    boolean setupTimers = false;
    AppServerPortUtil appServerUtil = AppServerPortUtil.getInstance();
    String currentServerName = appServerUtil.getServerName();
    // Names the master server; it is trimmed and compared with this server's name to decide
    // whether cluster-aware timers belong here.
    String timerServer = System.getProperty("UIMMaster");

    //Cancel existing timers when this is the master server
    if ((timerServer != null) && (timerServer.trim().equals(currentServerName)))
      cancelTimers();

    try {
      isStandaloneSetup = isStandaloneSetup();
      setupTimers = !areTimersAlreadyCreated();
    } catch (Exception e) {
      if (log.isDebugEnabled())
        log.debug("", "Throwing Validation Exception");
      // Any failure while querying the bean becomes a ValidationException, and no timers are set
      // up.
      throw new ValidationException();
    }
   
    // Cluster timers are set up only when no timers exist yet and this server is the master.
    boolean	setupClusterTimers = setupTimers && (timerServer != null) 
        && (timerServer.trim().equals(currentServerName));

    if (log.isInfoEnabled()){
      log.info("Setting up local timers : ", setupTimers);
    }
    
    if (log.isInfoEnabled()){
      log.info("Setting up cluster timers : ", setupClusterTimers);
    }
    
    Enumeration<String> keys = resource.getKeys();
    HashSet<String> timerNames = new HashSet<String>();
    HashMap<String, String> timers = new HashMap<String, String>();    
    while (keys.hasMoreElements()){
      String key = keys.nextElement();
      if (key.indexOf(".") == -1) continue;
      // The timer name is everything before the last dot, so the key "a.b.period" gives timer
      // "a.b" with attribute "period"; keys without a dot are ignored, and repeated names collapse
      // in the set.
      timerNames.add(key.substring(0, key.lastIndexOf(".")));
      timers.put(key, resource.getString(key));
    }

    // Looked up once and reused for every registration below; it may be null, in which case
    // setupTimer creates nothing.
    Object timerBean = getTimerBean();
    
    // Fresh sets on each call, so definitions from an earlier call are dropped before the bundle
    // is parsed again.
    clusterAwareTimers = new HashSet<InventoryTimer>();
    localTimers = new HashSet<InventoryTimer>();
    
    for (String tmrName : timerNames){
      String firstTime = timers.get(tmrName + "." + FIRST_TIME);
      String period = timers.get(tmrName + "." + PERIOD);
      String fixedRate = timers.get(tmrName + "." + FIXED_RATE);
      String listener = timers.get(tmrName + "." + LISTENER);
      String clusterAware = timers.get(tmrName + "." + CLUSTER);
      //set the defaults
      boolean fixedRateValue = false;
      // A timer is cluster-aware unless its cluster attribute says otherwise.
      boolean clusterAwareValue = true;
      if (listener == null){
        // A listener class is required; a timer without one, or whose class cannot be loaded, is
        // logged and skipped.
        log.error("timer.noTimerListener", false, tmrName);
        continue;
      }
      Class tmrListener = null;
      try{
        tmrListener = Class.forName(listener);
      }
      catch (Exception e) {
        log.error("timer.timerClassNotExist", false, listener);
        continue;
      }
      if (fixedRate != null){
        // new Boolean(String) is true only for "true" in any letter case, so any other text, such
        // as "yes", counts as false.
        fixedRateValue = new Boolean(fixedRate).booleanValue();
      }
      if (clusterAware != null){
        clusterAwareValue = new Boolean(clusterAware).booleanValue();
      }
      InventoryTimer timer = new InventoryTimer(tmrName, firstTime, 
                                                period, tmrListener, 
                                                fixedRateValue, 
                                                clusterAwareValue);
      
      if (clusterAwareValue){
        clusterAwareTimers.add(timer) ;
      }
      else{
        localTimers.add(timer);
      }
    }
    
    if (setupClusterTimers){
      // On the master only cluster-aware timers are registered, and the method returns before
      // reaching the local ones.
      setupClusterTimers(timerBean);
      return;
    }
    
    if (setupTimers && isStandaloneSetup) {
      // Away from the master, timers are registered only when the bean reports a standalone setup
      // and none exist yet; cancelling first resets both flags, so both sets are registered
      // afresh.
      cancelTimers();
      setupClusterTimers(timerBean);
      setupLocalTimers(timerBean);
    }
  }
  
  
  /**
   * Looks the bean up through a JNDI context on every call; any lookup failure is logged and
   * yields null, which callers treat as no timer service.
   */
  private static Object getTimerBean(){
    InitialContext initial = null;
    Object timerBean = null;
    try {
      initial = Utils.getInitialContext();
      timerBean = initial.lookup("uim.timerEJB");
    } catch (Exception e) {
      log.error("System.contextInitFailed", e);
      return null;
    }
    return timerBean;
  } 
  
  
  private static void setupLocalTimers(Object timerBean){
    if (log.isDebugEnabled())
      log.debug("", "The local timers have been initialized: " + localTimersInitialized);
    
    if (localTimersInitialized) {
      return;
    }

    //set the flag
    localTimersInitialized = true;

    // The flag is set before registering, so a later call does nothing even if some timers failed;
    // one shared current time is the base for every timer in the set.
    GregorianCalendar currentDateTime = new GregorianCalendar();
    
    for (InventoryTimer timer : localTimers){
      setupTimer(timerBean, timer, currentDateTime);
    }
    
  }
  
  
  /**
   * Convenience form that looks up the timer bean itself.
   */
  public static void setupClusterTimers(){
    setupClusterTimers(getTimerBean());
  }
  
  
  public static void setupClusterTimers(Object timerBean){
    if (log.isDebugEnabled())
      log.debug("", "The cluster timers have been initialized: " + clusterTimersInitialized);
    
    if (clusterTimersInitialized) {
      return;
    }

    //set the flag
    clusterTimersInitialized = true;

    // Same one-shot pattern as setupLocalTimers, guarded by its own flag.
    GregorianCalendar currentDateTime = new GregorianCalendar(); 
    
    for (InventoryTimer timer : clusterAwareTimers){
      setupTimer(timerBean, timer, currentDateTime);
    }
    
  }

  
  /**
   * Interprets firstTime and period and registers one timer through the bean. Both values are in
   * seconds unless firstTime is a clock time or onTheHour. The defaults are a first run after 60
   * seconds and a period of 600 seconds, and any parse error logs and skips the timer.
   */
  private static void setupTimer(Object timerBean, InventoryTimer timer, 
                                 GregorianCalendar currentDateTime){
    if (timerBean == null) return;
    if (timer == null) return;
    
    String tmrName = timer.getName();
    String firstTime = timer.getFirstTime();
    String period = timer.getPeriod();
    boolean fixedRate = timer.isFixedRate();
    
    long firstTimeValue = 60;
    long periodValue = 600;
    boolean absoluteTime = false;
    GregorianCalendar firstDateTime = null;
    if (firstTime != null) {
      if (firstTime.indexOf(":") == -1) {
        //look for special terms
        if (firstTime.equalsIgnoreCase(ON_THE_HOUR)) {
          absoluteTime = true;
          // The shared calendar is cloned because setOnTheHour modifies its argument and later
          // timers reuse the same base time.
          firstDateTime = setOnTheHour((GregorianCalendar) currentDateTime.clone());
          if (firstDateTime == null)
            return;
        } else {	//a non special term defaults to a relative time
          try {
            // A plain number is a delay in seconds from now; for example, "90" becomes 90000 ms
            // below.
            firstTimeValue = Long.parseLong(firstTime);
          } catch (Exception e) {
            log.error("timer.formatError", tmrName, "firstTime", firstTime);
            return;
          }
        }
      } 
      else { // detect absolute time ex: 12:30:20 
        absoluteTime = true;
        // Text with a colon is a clock time in H:M:S form; resetDate returns null on a bad format
        // or range, and the timer is then skipped.
        firstDateTime = resetDate(currentDateTime, firstTime);
        if (firstDateTime == null)
          return;
      }
    }
    if (period != null) {
      try {
        periodValue = Long.parseLong(period);
      } catch (Exception e) {
        log.error("timer.formatError", tmrName, "period", period);
        return;
      }
    }
    // Stored on the timer before registration so the timer passed to the bean carries its period;
    // for example, period "300" gives 300000 ms.
    timer.setPeriodMillis(periodValue * 1000);
        
    if (timer.getListener() != null){ 
      try {
        if (absoluteTime) {
          // getMethod needs a public method whose declared parameters are exactly Date, Long and
          // Serializable; any other signature throws, and the exception is logged below.
          Method createTimerService = timerBean.getClass().getMethod("createTimerService", 
                                                                   Date.class, Long.class, Serializable.class);
          createTimerService.invoke(timerBean, firstDateTime.getTime(), 
                                           new Long(timer.getPeriodMillis()), timer);
          //create the timer application service  
          if (log.isInfoEnabled()) {
            log.info("timer.initialized.absolute", tmrName,
                                        getDateString(firstDateTime.getTime()), period, 
                                        fixedRate, timer.getListener().getName());
          }
        } else {
          Method createTimerService = timerBean.getClass().getMethod("createTimerService", 
                                                                   Long.class, Long.class,  Serializable.class);
          // Relative form: the first delay is converted to milliseconds, so the default 60 becomes
          // 60000.
          createTimerService.invoke(timerBean, new Long(firstTimeValue * 1000), 
                                         new Long(timer.getPeriodMillis()), timer);
          //create the timer application service
          if (log.isInfoEnabled())
            log.info("timer.initialized.relative", tmrName, firstTime, period,
                     fixedRate, timer.getListener().getName());
        }
      } catch (Exception e) {
        // Failures are logged per timer, so the remaining timers in the set are still registered.
        log.error("system.errorCreateTimer", timer.getName(),
                  e.toString());
      }
    } 
  }
  
  
  public static GregorianCalendar resetDate(GregorianCalendar currentDate, 
                                            String newTime) {
    //tokenize the ":"
    if (newTime == null)
      return currentDate;
    // A null time returns the caller's calendar itself. Otherwise exactly three colon-separated
    // fields are required; the tokenizer skips empty fields, so "12::30" has two and is rejected.
    StringTokenizer stok = new StringTokenizer(newTime,":");
    if (stok.countTokens() != 3){
      log.error("timer.invalidAbsoluteTimeFormat", newTime);
      return null;
    }
    
    int hour = 0;
    int minute = 0;
    int second = 0;
    try {
      hour = Integer.parseInt(stok.nextToken());
      minute = Integer.parseInt(stok.nextToken());
      second = Integer.parseInt(stok.nextToken());
      // The ranges are 0-23, 0-59 and 0-59; a value that is out of range or not a number returns
      // null after logging.
      if ((hour < 0) || (hour >= 24) || (minute < 0) || (minute >= 60) || (second < 0) || (second >= 60))
        throw new IllegalArgumentException();
    } catch (Exception e) {
      log.error("timer.invalidTimeRange", newTime);
      return null;
    }
    
    // Builds today's date at the requested time with zero milliseconds, and moves it to tomorrow
    // if that is earlier than now; at 14:00, for example, "12:30:00" gives 12:30:00 the next day.
    GregorianCalendar newDate = new GregorianCalendar(currentDate.get(GregorianCalendar.YEAR), currentDate.get(GregorianCalendar.MONTH),
                                                      currentDate.get(GregorianCalendar.DAY_OF_MONTH), hour, minute,
                                                      second);
    //time already passed today, schedule for tomorrow
    if (newDate.before(currentDate))
      newDate.add(GregorianCalendar.DAY_OF_MONTH, 1);
    return newDate;
  }
  
  public static GregorianCalendar setOnTheHour(GregorianCalendar currentDateTime) {
    // Changes and returns the given calendar: minutes, seconds and milliseconds are zeroed and one
    // hour is added, so 14:25:10 becomes 15:00:00 and 23:40 rolls over to 00:00 the next day.
    currentDateTime.clear(GregorianCalendar.MINUTE);
    currentDateTime.clear(GregorianCalendar.SECOND);
    currentDateTime.clear(GregorianCalendar.MILLISECOND);
    currentDateTime.add(GregorianCalendar.HOUR_OF_DAY, 1);
    return currentDateTime;
  }
  
  
  public static String getDateString(Date date){
    DateFormat df = 
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    return df.format(date);
  }
  
  public static void cancelTimers() throws ValidationException {
    AppServerPortUtil appServerUtil =  AppServerPortUtil.getInstance();
    String currentServerName = appServerUtil.getServerName();
    String timerServer = System.getProperty("UIMMaster");
    
    boolean isStandaloneSetup = false;    
    // Timers are cancelled only on the master or on a standalone server, and only when the bean is
    // found; elsewhere this method changes nothing.
    boolean	setupClusterTimers = (timerServer != null) && (timerServer.trim().equals(currentServerName));
    //Master not set - standalone setup?
    try {
      isStandaloneSetup = isStandaloneSetup();
      Object timerBean = getTimerBean();
      //if the timer was set up
      if (timerBean != null) {
        //if setup on the master node or standalone setup
        if (setupClusterTimers || isStandaloneSetup) {
          if (log.isDebugEnabled())
            log.debug("", "Cancelling all the timers...");
          Method cancelAllTimers = timerBean.getClass().getMethod("cancelAllTimers");
          cancelAllTimers.invoke(timerBean);
          // Clearing both flags lets the next setup call register the sets again.
          localTimersInitialized = false;
          clusterTimersInitialized = false;
        }
      }
    } catch (Exception e) {
      if (log.isDebugEnabled())
        log.debug("", "Throwing Validation Exception");
      throw new ValidationException(e);
    }
  }
  
  /**
   * @return TRUE if timers have already been created
   */
  public static boolean areTimersAlreadyCreated() throws ValidationException {
    // Returns true only when the bean's getTimers returns a non-empty Collection; a missing bean
    // or any other return value counts as none, while reflection failures become a
    // ValidationException.
    try {
      if (log.isDebugEnabled())
        log.debug("", "Are Timers Already created??");
      Object timerBean = getTimerBean();
      if (timerBean == null) {
        return false;
      }
      Method getAllTimers = timerBean.getClass().getMethod("getTimers");
      Object timerCollection = getAllTimers.invoke(timerBean);
      //instanceof will return false if the Object is null, and it is not an instance of class Collection
      if (!(timerCollection instanceof Collection)) {
        return false;
      }
      return ((Collection)timerCollection).size() > 0;
    } catch (Exception e) {
      if (log.isDebugEnabled())
        log.debug("", "Throwing Validation Exception");
      throw new ValidationException(e);
    }
   
  }
  
  /**
   * @return TRUE if this is a standalone application server
   */
  public static boolean isStandaloneSetup() {
    // Returns the Boolean that the bean's isStandaloneSetup reports; a missing bean, a non-Boolean
    // result or any failure gives false, and a failure is also logged.
    try {
      if (log.isDebugEnabled())
        log.debug("", "Is Standalone setup??");
      Object timerBean = getTimerBean();
      if (timerBean == null){
        return false;
      }
      Method isStandaloneSetup = timerBean.getClass().getMethod("isStandaloneSetup");
      Object isStandAloneSetup = isStandaloneSetup.invoke(timerBean);
      //instanceof will return false if the Object is null, and it is not an instance of class Boolean
      if (!(isStandAloneSetup instanceof Boolean)) {
        return false;
      }
      return ((Boolean)isStandAloneSetup).booleanValue();
    } catch (Exception e) {
      log.error("system.errorCancelTimers", e, e.toString());
      return false;
    }
   
  }
}
