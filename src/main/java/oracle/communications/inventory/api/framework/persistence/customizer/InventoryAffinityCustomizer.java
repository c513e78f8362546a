/*
 * Attaches partitioning policies to entity descriptors from system configuration. A static block
 * runs once when the class loads. It reads every named affinity policy and records its key, pools
 * and algorithm class against each entity listed for it. customize later looks up a descriptor's
 * alias in that map. It then builds the policy by reflection, so the map is always filled before
 * any descriptor is customized. Entities listed under the same policy share one metadata object.
 */
package oracle.communications.inventory.api.framework.persistence.customizer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;

import org.eclipse.persistence.config.DescriptorCustomizer;
import org.eclipse.persistence.descriptors.ClassDescriptor;
import org.eclipse.persistence.descriptors.partitioning.FieldPartitioningPolicy;
import org.eclipse.persistence.descriptors.partitioning.HashPartitioningPolicy;

/**
 * InventoryAffinityCustomizer is descriptor Customizer for adding partitioning policies to descriptors programmatically.
 * 
 */
public class InventoryAffinityCustomizer implements DescriptorCustomizer {
  
 /**
  * Maps an entity name, as it appears in a policy's entity list, to that policy's settings; it is
  * filled only by the static block and only read afterwards.
  */
 private static Map<String, AffinityMetaData> classAffinityMap = new HashMap<String, AffinityMetaData>();
 private static final Log log = LogFactory.getLog(InventoryAffinityCustomizer.class);

 static {
  // When the flag is false or absent, the map stays empty and customize changes no descriptor.
  boolean isAffinityConfigEnabled = SystemConfig.getInstance().getBooleanProperty("uim.affinity.configuration.enabled", false);
		if (isAffinityConfigEnabled) {
			if(log.isDebugEnabled()){
				log.debug("", "Affinity configuration is enabled. So proceeding with configuring policies to descriptors");
			}	
		  // Each name selects a set of properties of the form uim.affinity.NAME.key,
		  // .connectionpools, .algorithm and .entity.list; for example, the name P1 reads
		  // uim.affinity.P1.key.
		  List<String> affinityPolicies = SystemConfig.getInstance().getListProperty("uim.affinity.policy.name");
			for (int i = 0; i < affinityPolicies.size(); i++) {
			 String affinityPolicyName = affinityPolicies.get(i);
			 AffinityMetaData affinityMetaData = new AffinityMetaData();
			 affinityMetaData.setPolicyName(affinityPolicyName);
			 String affinityKey = SystemConfig.getInstance().getProperty(
			 "uim.affinity." + affinityPolicyName +"."+ "key"); 
			 affinityMetaData.setKey(affinityKey);
			 // The pool list is split on commas without trimming, so each entry is kept exactly as
			 // written.
			 String[] connectionPools = SystemConfig.getInstance().getProperty(
			   "uim.affinity." + affinityPolicyName+"."+ "connectionpools").split(",");
			 affinityMetaData.setConnectionPools(connectionPools);
			 String affinityAlgorithm = SystemConfig.getInstance().getProperty(
			   "uim.affinity." + affinityPolicyName +"."+ "algorithm");
			 affinityMetaData.setAlgorithm(affinityAlgorithm);
			 String entityList = SystemConfig.getInstance().getProperty(
			   "uim.affinity." + affinityPolicyName +"."+ "entity.list"); 
			 if (entityList !=null) {
				 // Entity names are also split on commas untrimmed; an entry such as " B" in "A,
				 // B" would then fail to match an alias of "B".
				 String [] entityArray = entityList.split(",");
				 for (int j = 0; j < entityArray.length; j++) {
					 String entityClass = entityArray[j];
					 // An entity listed under two policies keeps only the later one, because put
					 // replaces the earlier entry.
					 classAffinityMap.put(entityClass,affinityMetaData);
					 if(log.isDebugEnabled()){
							log.debug("", "Adding affinity policy with name "+affinityPolicyName+" to entity "+ entityClass +" with following details");
							log.debug("", "Affinity Policy Details ==>"+affinityMetaData);
						}	
				}
			 } else {
			   if(log.isDebugEnabled()){
					log.debug("", " There are no entities defined for the Affinity Policy :: "+affinityPolicyName);
				 }
			 }
		 }
    }
 }
	/**
	 *Customize method will be called before initializing descriptors and 
	 *registers partitioning policy programmatically 
	 *if the entity is configured in config file.
	 */
  public void customize(ClassDescriptor descriptor) {
    // The descriptor's alias must equal an entity name from the configuration exactly; descriptors
    // with no entry are left untouched.
    AffinityMetaData affinityMetaData = classAffinityMap.get(descriptor.getAlias());
    if (affinityMetaData !=null) {
		  if(log.isDebugEnabled()){
			 log.debug("", "Customizing descriptor for "+descriptor.getAlias()+ " with affinity configuration");
		  }	
		  try { 
		     // The algorithm property must name a FieldPartitioningPolicy subclass with a
		     // no-argument constructor, such as ExtendedHashPartitioningPolicy; the partition
		     // field is set from the configured key.
		     FieldPartitioningPolicy policy = (FieldPartitioningPolicy)Class.forName(affinityMetaData.getAlgorithm()).newInstance();
			   policy.setName(affinityMetaData.getPolicyName());
		     policy.setPartitionField(affinityMetaData.getKey());
				// Only hash policies receive the pool list; other field policies get only a name
				// and a partition field from this code.
				if (policy instanceof HashPartitioningPolicy) {
				  HashPartitioningPolicy hashPolicy = (HashPartitioningPolicy) policy;
				  hashPolicy.setConnectionPools(Arrays.asList(affinityMetaData.getConnectionPools()));
				 } 
			   descriptor.setPartitioningPolicy(policy); 
			 }  catch (InstantiationException e) {
			  log.error("", e);
			 } catch (IllegalAccessException e) {
			  log.error("", e);
			 } catch (ClassNotFoundException e) {
			  log.error("", e);
			 }
    }
  }
}
