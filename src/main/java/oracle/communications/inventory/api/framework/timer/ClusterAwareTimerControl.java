/*
 * Serializable holder that pairs a server name with the time of that server's last heartbeat, with
 * a no-argument constructor and setters for building it field by field.
 */
package oracle.communications.inventory.api.framework.timer;

import java.io.Serializable;
import java.util.Date;

public class ClusterAwareTimerControl implements Serializable{
  
  /**
   * Stays null until it is set when the no-argument constructor is used.
   */
  private Date lastHeartBeat;
  private String serverName;
  
  private static final long serialVersionUID = 1L;
  
  public ClusterAwareTimerControl(){
    
  }

  public ClusterAwareTimerControl(Date lastHeartBeat, String serverName) {
    super();
    this.lastHeartBeat = lastHeartBeat;
    this.serverName = serverName;
  }

  public Date getLastHeartBeat() {
    return lastHeartBeat;
  }

  public void setLastHeartBeat(Date lastHeartBeat) {
    this.lastHeartBeat = lastHeartBeat;
  }

  public String getServerName() {
    return serverName;
  }

  public void setServerName(String serverName) {
    this.serverName = serverName;
  }
  
  
  
}
