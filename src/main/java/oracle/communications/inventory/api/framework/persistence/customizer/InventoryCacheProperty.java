/*
 * Carries one set of entity cache settings. InventoryCacheCustomizer builds one instance per
 * configuration key: a key with no value keeps the default set here, or takes the system-wide
 * instance's value. It then copies the settings onto an EclipseLink ClassDescriptor. Instances are
 * plain mutable holders with no validation or synchronization.
 */
package oracle.communications.inventory.api.framework.persistence.customizer;

import org.eclipse.persistence.annotations.CacheCoordinationType;
import org.eclipse.persistence.config.CacheIsolationType;

/**
 * Holder for all cache properties of an entity
 */
public class InventoryCacheProperty 
{
	
	public InventoryCacheProperty() {
		super();
	}

	/**
	 * These initializers run on construction, so a new instance already holds usable defaults: a
	 * 100-entry identity map, soft-weak references, shared isolation and invalidate-on-change
	 * coordination.
	 */
	private Integer identityMapSize = 100;
	/**
	 * A negative expiry means no time-to-live. The customizer installs a
	 * TimeToLiveCacheInvalidationPolicy only when the value is 0 or more, so -1 leaves the
	 * descriptor's invalidation policy as it was.
	 */
	private Long expiry = -1L;
	/**
	 * The field is boxed, but it is set only by this initializer and the primitive setter, so it
	 * never holds null when the getter unboxes it.
	 */
	private Boolean shouldDisableCacheHits = false;
	private InventoryCacheTypeEnum cacheType = InventoryCacheTypeEnum.SOFTWEAK;
	private boolean alwaysRefresh = false;
	private boolean refreshOnlyIfNewer = false;
	private CacheCoordinationType cacheCordinationType= CacheCoordinationType.INVALIDATE_CHANGED_OBJECTS;
	private CacheIsolationType cacheIsolationType = CacheIsolationType.SHARED;

	/**
	 * Callers must pass a non-null value, because the customizer unboxes it into an int when it
	 * sizes the descriptor's identity map.
	 */
	public void setIdentityMapSize(Integer identityMapSize) 
	{
		this.identityMapSize = identityMapSize;
	}
	

	public Integer getIdentityMapSize() 
	{
		return identityMapSize;
	}
	

	/**
	 * Must be non-null, because the customizer unboxes it in its expiry >= 0 check. Example: 60000
	 * gives a 60-second time-to-live, and -1 applies none.
	 */
	public void setExpiry(Long expiry) 
	{
		this.expiry = expiry;
	}
	

	public Long getExpiry() 
	{
		return expiry;
	}


	public void setShouldDisableCacheHits(boolean shouldDisableCacheHits) 
	{
		this.shouldDisableCacheHits = shouldDisableCacheHits;
	}
	

	public boolean isShouldDisableCacheHits() 
	{
		return shouldDisableCacheHits;
	}


	public void setCacheType(InventoryCacheTypeEnum cacheType) 
	{
		this.cacheType = cacheType;
	}
	
	public InventoryCacheTypeEnum getCacheType() 
	{
		return cacheType;
	}
	
	/**
	 * Builds the single-line summary that the customizer writes into its debug log entries for
	 * each key and entity.
	 */
	@Override
	public String toString() 
	{
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("CacheSize: ").append(identityMapSize)
		.append(" expiry:").append(expiry)
		.append(" disableCacheHits:").append(shouldDisableCacheHits)
		.append(" cacheType:").append(cacheType)
		.append(" CacheIsolationType:").append(cacheIsolationType)
		.append(" isRefreshOnlyIfNewer:").append(Boolean.toString(refreshOnlyIfNewer))
		.append(" isAlwaysRefresh:").append(alwaysRefresh)
		.append(" CacheCordinationType:").append(cacheCordinationType.toString())
		.append(" CacheIsolationType:").append(cacheIsolationType);
		
		return stringBuilder.toString();
	}

	/**
	 * if true, only updates the cache if there is no cached entry or if this version is newer than the cached version.
	 * @param refreshOnlyIfNewer
	 */
	public void setRefreshOnlyIfNewer(boolean refreshOnlyIfNewer) 
	{
		this.refreshOnlyIfNewer = refreshOnlyIfNewer;
	}
	
	public boolean isRefreshOnlyIfNewer() 
	{
		return refreshOnlyIfNewer;
	}

	/**
	 * see {@link CacheCoordinationType} 
	 * @param cacheCordinationType
	 */
	public void setCacheCordinationType(CacheCoordinationType cacheCordinationType)
	{
		this.cacheCordinationType = cacheCordinationType;
	}

	public CacheCoordinationType getCacheCordinationType() 
	{
		return cacheCordinationType;
	}

	/**
	 * if true, always refreshes the cache when the entity is read.
	 * @param alwaysRefresh
	 */
	public void setAlwaysRefresh(boolean alwaysRefresh) 
	{
		this.alwaysRefresh = alwaysRefresh;
	}
	
	public boolean CacheIsolationType() 
	{
		return alwaysRefresh;
	}

	/**
	 * @see {@link CacheIsolationType}
	 * @param cacheIsolationType
	 */
	public void setCacheIsolationType(CacheIsolationType cacheIsolationType)
	{
		this.cacheIsolationType = cacheIsolationType;
	}

	public CacheIsolationType getCacheIsolationType() 
	{
		return cacheIsolationType;
	}


	public boolean isAlwaysRefresh() 
	{
		return alwaysRefresh;
	}
	

}
