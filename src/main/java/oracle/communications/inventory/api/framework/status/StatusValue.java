/*
 * An immutable pair of a status key and its already localized message, both fixed at construction
 * and either one possibly null.
 */
package oracle.communications.inventory.api.framework.status;

/**
 * A status key with its localized message.
 */
public class StatusValue {

  private final String key;
  private final String message;

  public StatusValue(String key, String message){
    this.key = key;
    this.message = message;
  }

  public String getKey(){
    return key;
  }

  public String getMessage(){
    return message;
  }
}
