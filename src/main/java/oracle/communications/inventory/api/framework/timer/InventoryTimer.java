/*
 * Serializable description of one configured timer: its name, the raw firstTime and period
 * strings, the listener class, and the fixed-rate and cluster-aware flags. TimerFactory builds it
 * from properties, later sets periodMillis from the parsed period, and passes the object itself to
 * the timer bean as the timer's info.
 */
package oracle.communications.inventory.api.framework.timer;

import java.io.Serializable;

/**
 * Defines no equals or hashCode, so HashSet membership in TimerFactory is by identity.
 */
public class InventoryTimer implements Serializable{

  private static final long serialVersionUID = 1L;
  private String name;
  private String firstTime;
  private String period;
  /**
   * Stays zero from the constructor until TimerFactory.setupTimer stores the period in
   * milliseconds.
   */
  private long periodMillis;
  private Class listener;
  private boolean fixedRate;
  private boolean clusterAware;
  
  
  public InventoryTimer(String name, String firstTime, String period,
                        Class listener, boolean fixedRate, boolean clusterAware) {
    super();
    this.name = name;
    this.firstTime = firstTime;
    this.period = period;
    this.listener = listener;
    this.fixedRate = fixedRate;
    this.clusterAware = clusterAware;
  }

  public boolean isClusterAware() {
    return clusterAware;
  }

  public void setClusterAware(boolean clusterAware) {
    this.clusterAware = clusterAware;
  }

  public String getFirstTime() {
    return this.firstTime;
  }

  public void setFirstTime(String firstTime) {
    this.firstTime = firstTime;
  }

  public boolean isFixedRate() {
    return this.fixedRate;
  }

  public void setFixedRate(boolean fixedRate) {
    this.fixedRate = fixedRate;
  }

  public Class getListener() {
    return this.listener;
  }

  public void setListener(Class listener) {
    this.listener = listener;
  }

  public String getPeriod() {
    return this.period;
  }

  public void setPeriod(String period) {
    this.period = period;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPeriodMillis(long periodMillis) {
    this.periodMillis = periodMillis;
  }

  public long getPeriodMillis() {
    return this.periodMillis;
  }

  public String toString(){
    return this.name;
  }
  
}
