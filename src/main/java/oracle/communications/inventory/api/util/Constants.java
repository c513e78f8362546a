/*
 * Shared constant values: indentation strings for method listings, system properties read when the
 * class loads, and fixed names for specifications, IP network and subnet types, batch states and
 * configuration keys.
 */
package oracle.communications.inventory.api.util;

public class Constants {
	/**
	 * These properties are read once at class initialisation, so later property changes are not
	 * seen, and UIM_HOME is null when uim.home is not set.
	 */
	public static final String LINE_SEPARATOR = System
			.getProperty("line.separator");
	public static final String TAB2 = "  ";
	/**
	 * DefaultMethodFormatter indents class lines by one TAB4 and method lines by two.
	 */
	public static final String TAB4 = "    ";
	public final static String SECURITY_PARTITION_GROUP_PREFIX = "ora_uim_partition";
	public final static String UIM_HOME = System.getProperty("uim.home");
	public final static String FILE_SEPERATOR = System
			.getProperty("file.separator");
	// Property names
	public final static String TDM_FACILITIES = "Channelized Facility";
	/**
	 * Different loc type property location value.
	 */
	public static final String PROPERTY_LOCATION = "Property Location";
	/**
	 * IPv4 network constant
	 */
	public static final String IPV4_NETWORK = "IPv4Network";
	/**
	 * IPv6 network constant
	 */
	public static final String IPV6_NETWORK = "IPv6Network";
	/**
	 * IPv4 subnet constant
	 */
	public static final String IPV4_SUBNET = "IPv4Subnet";
	/**
	 * IPv6 subnet constant
	 */
	public static final String IPV6_SUBNET = "IPv6Subnet";
	/**
	 * Global IPADDRESS DOMAIN constant
	 */
	public static final String GLOBAL_IPADDRESS_DOMAIN = "Global IPAddress Domain";
	/**
	 * Constant to indicate IP Host resource.
	 */
	public  static final int IP_HOSTS = 1;
	/**
	 * Constant to indicate IP Subnet resource.
	 */
	public  static final int IP_SUBNETS = 2;	
	public static final String FLOW_IDENTIFIER = "Flow Identifier";
	public static final String PROJECT = "Project";
	/**
	 * This is the name of a configuration key, not the setting's value.
	 */
	public static final String SYSCONFIG_SYSTEM_EXCEPITON_WRITABLESTACKTRACE = "system.exception.writableStackTrace";
	public static final String WORK_ORDER_SPEC_NAME = "Engineering Work Order" ;
	public static final String CONTROLS_CONFIGURATION_LIFE_CYCLE= "controlsConfigurationLifeCycle";
	public static final String NETWORK_CONNECTIVITY_LIST =  "Network Connectivity List";
	/**
	 * Each of these three strings equals its own constant name.
	 */
	public static final String BI_APPROVING_INPROGRESS="BI_APPROVING_INPROGRESS";	
	public static final String BI_ISSSUING_INPROGRESS="BI_ISSSUING_INPROGRESS";
	public static final String BI_CANCELLING_INPROGRESS="BI_CANCELLING_INPROGRESS";
	public static final String JMS_CORRELATION_ID="JMS_CORRELATION_ID";
}
