/*
 * Lists the identity-map reference styles an entity cache can use. The customizer parses the
 * configured text with valueOf, so the text must match a constant name exactly.
 */
package oracle.communications.inventory.api.framework.persistence.customizer;

public enum InventoryCacheTypeEnum 
{
	WEAK("WEAK"), SOFT("SOFT"), SOFTWEAK("SOFTWEAK"), HARDWEAK("HARDWEAK"), FULL("FULL"), NONE("NONE");
	
	private static final long serialVersionUID = 1L;

	private final String cacheType;
	InventoryCacheTypeEnum(String cacheType)
	{
		this.cacheType= cacheType;
	}
	
	public String getCacheType()
	{
		return this.cacheType;
	}
}
