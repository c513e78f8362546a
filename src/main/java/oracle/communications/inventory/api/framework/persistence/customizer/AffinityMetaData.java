/*
 * Holds one affinity policy in plain settable fields. toString prints all four fields, using
 * Arrays.toString so the pools show as their elements, or as "null" while unset.
 */
package oracle.communications.inventory.api.framework.persistence.customizer;

import java.util.Arrays;

/**
 * An affinity policy of the system configuration: its partition key, connection pools and partitioning algorithm.
 */
public class AffinityMetaData {

  private String policyName;
  private String key;
  /**
   * Stored and returned as the same array the caller passed, so changes to that array show here.
   */
  private String[] connectionPools;
  private String algorithm;

  public String getPolicyName() {
    return policyName;
  }

  public void setPolicyName(String policyName) {
    this.policyName = policyName;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String[] getConnectionPools() {
    return connectionPools;
  }

  public void setConnectionPools(String[] connectionPools) {
    this.connectionPools = connectionPools;
  }

  public String getAlgorithm() {
    return algorithm;
  }

  public void setAlgorithm(String algorithm) {
    this.algorithm = algorithm;
  }

  public String toString() {
    return "policy=" + policyName + ", key=" + key + ", connectionPools=" + Arrays.toString(connectionPools)
        + ", algorithm=" + algorithm;
  }
}
