package oracle.communications.inventory.api.framework.persistence.customizer;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;

import org.eclipse.persistence.annotations.CacheCoordinationType;
import org.eclipse.persistence.config.CacheIsolationType;
import org.eclipse.persistence.config.DescriptorCustomizer;
import org.eclipse.persistence.descriptors.ClassDescriptor;
import org.eclipse.persistence.descriptors.invalidation.TimeToLiveCacheInvalidationPolicy;

/**
 * This class is responsible for applying cache configurations to entities.
 */
public class InventoryCacheCustomizer implements DescriptorCustomizer
{
	
	/**
	 * The static log is initialised before any instance exists, so reading it from an instance
	 * field initialiser is safe.
	 */
	private final boolean debugEnabled =  log.isDebugEnabled();

	private final static Log log = LogFactory.getLog(InventoryCacheCustomizer.class);
	private static Map <String,InventoryCacheProperty> nonCachableClassMap = new WeakHashMap<String, InventoryCacheProperty>();

	private static final String KEY_CACHE_SIZE =  "size";
	private static final String KEY_CACHE_EXPIRY = "expiry";
	private static final String KEY_CACHE_DISABLE_HITS = "disableHits";
	private static final String KEY_CACHE_COORDINATION_TYPE = "coordinationType";
	private static final String KEY_CACHE_TYPE = "type";
	private static final String KEY_CACHE_ISOLATION = "isolation";
	private static final String KEY_CACHE_ALWAYS_REFRESH = "alwaysRefresh";
	private static final String KEY_CACHE_REFRESH_ONLY_NEWER = "refreshOnlyIfNewer";
	
	private static final String KEY_UIM_ENTITY_SPECIFIC_CACHE_ENABLE = "uim.entity.specific.customization.exists";
	private static final String KEY_SYSTEM_PREFIX = "system.cache";

	private static final String KEY_ISOLATED_CACHE_ENTITTY = "uim.isolated.cache.entity.list";
	private static final String KEY_SHARED_CACHE_ENTITY = "uim.shared.cache.entity.list";
	private static final String KEY_PROTECTED_CACHE_ENTITY = "uim.cache.protected.cache.entity.list";
	
	private static final String KEY_USERDEFINED_CACHE_PROPERTIES_ENABLE = "uim.cache.config.customization.enabled";
	private static final String DAO_SUFFIX = "DAO";
	private static final String COMMA_SEPRATED_REGEX = "\\s*,\\s*";
	
	/**
	 * Every non-system key falls back to this, so it must be loaded before any entity-specific
	 * properties are read.
	 */
	private static InventoryCacheProperty systemCacheProperty;
	
	/**
	 * Read once at class load. Changing the setting later has no effect until the class is loaded
	 * again.
	 */
	private static final boolean enableEntitySpecificCache = SystemConfig.getInstance().getBooleanProperty( KEY_UIM_ENTITY_SPECIFIC_CACHE_ENABLE, false);;
	/**
	 * Static fields are initialised in textual order, so this map must stay declared above the
	 * static block that fills it. Keys are held weakly, so an entry goes away if its class is
	 * unloaded.
	 */
	private static Map<Class ,InventoryCacheProperty> entityClassCachePropertyMap = new WeakHashMap<Class, InventoryCacheProperty>();
	
	static 
	{
		// This must run before populateEntitySpecificCacheMap(), because each entity's unset
		// attributes are copied from systemCacheProperty. For the system key itself nothing is
		// copied, so the null value at this point is never read.
		systemCacheProperty = getCustomizedCacheProperties(KEY_SYSTEM_PREFIX);

		if (enableEntitySpecificCache)
		{
			// Failures are only logged, so a bad entity list never stops the class from loading;
			// affected entities fall back to the system properties.
			try 
			{
				populateEntitySpecificCacheMap();
			} 
			catch (ClassNotFoundException e) 
			{
				log.error("", e);
			}
		}
		
		if(log.isDebugEnabled())
		{
			for(Map.Entry<Class, InventoryCacheProperty> entry : entityClassCachePropertyMap.entrySet())
			{
				log.debug("", entry.getKey()+" : "+entry.getValue());
			}
		}
		
	}

	/**
	 *  Entry point when Entity customization by EclipseLink runtime
	 *  it checks if user defined cache properties is enabled in 'system-config' (default enabled) 
	 *  then invokes cache customization. Otherwise it just skip customization
	 */
	public void customize(ClassDescriptor descriptor)
	{ 
		// Checked on every call and defaults to true. When it is false, the descriptor keeps
		// whatever earlier customizers set.
		if (SystemConfig.getInstance().getBooleanProperty( KEY_USERDEFINED_CACHE_PROPERTIES_ENABLE, true))
		{
			customizeCache(descriptor);
		}
	}

	/**
	 * apply user defined caching on the entity class if found otherwise
	 * set cache defaults on the entity class.
	 * @param descriptor
	 */
	public static void customizeCache(ClassDescriptor descriptor) 
	{
		Class entityClass = descriptor.getJavaClass();
		
		if (!enableEntitySpecificCache)
		{
			log.debug("", "Applying cache property :"+systemCacheProperty+"for entity class : "+entityClass.getName());
			setCachePropertiesToDescriptor(descriptor,systemCacheProperty);
		}
		else
		{
			if (isCustomCachePropertyDefinedForEntityClass(entityClass))
			{
				log.debug("", "Applying cache property :"+entityClassCachePropertyMap.get(entityClass)+"for entity class : "+entityClass.getName());
				setCachePropertiesToDescriptor(descriptor,entityClassCachePropertyMap.get(entityClass));
			}
			else
			{
				log.debug("", "Applying cache property :"+systemCacheProperty+"for entity class : "+entityClass.getName());
				setCachePropertiesToDescriptor(descriptor,systemCacheProperty);
			}
		}
	}

	private static void setCachePropertiesToDescriptor(ClassDescriptor descriptor, InventoryCacheProperty inventoryCacheProperty) 
			{
				setCacheSize(descriptor, inventoryCacheProperty.getIdentityMapSize());
				// An expiry of -1 (the default) means no time-to-live policy is installed. An
				// expiry of 0 still installs one.
				if (inventoryCacheProperty.getExpiry() >= 0)
				{
					setExpiry(descriptor, inventoryCacheProperty.getExpiry());
				}
				setDisableHits(descriptor, inventoryCacheProperty.isShouldDisableCacheHits());
				setCordinationType(descriptor, inventoryCacheProperty.getCacheCordinationType());
				setCacheType(descriptor, inventoryCacheProperty.getCacheType());
				setCacheIsolationType(descriptor, inventoryCacheProperty.getCacheIsolationType());
				setAlwaysRefresh(descriptor, inventoryCacheProperty.isAlwaysRefresh());
				setRefreshIfNew(descriptor, inventoryCacheProperty.isRefreshOnlyIfNewer());
			}
	
	/**
	 * Each list entry is an entity name whose attributes are read as "<name>.size",
	 * "<name>.expiry" and so on. The isolation type always comes from the list the name is in, so
	 * a "<name>.isolation" value is overwritten.
	 */
	private static void populateEntityClassCachePropertyMap(String key, CacheIsolationType cacheIsolationType) throws ClassNotFoundException
	{
		try
		{
			List<String> cacheEntityList = SystemConfig.getInstance().getListProperty(key);
			if(!Utils.isEmpty(cacheEntityList))
			{
				for(String cacheEntity:cacheEntityList)
				{
					InventoryCacheProperty entitySpecificCacheProperty = getCustomizedCacheProperties(cacheEntity);

					//setting isolation type for entity.
					entitySpecificCacheProperty.setCacheIsolationType(cacheIsolationType);

					// The entity name gets the "DAO" suffix and is resolved through the type
					// registry. A null result skips the entry with only a debug message.
					Class daoClass = getDAOClass(cacheEntity);
					if(daoClass!=null)
					{
						setCachePropertyForInheritanceClassSet(entityClassCachePropertyMap,daoClass, entitySpecificCacheProperty);
					}
					else
					{
						log.debug("", "DAO Class is null for "+cacheEntity);
					}

				}
			}
		}
		catch(Exception e )
		{
			log.error("",e);
		}
	}

	private static void populateEntitySpecificCacheMap() throws ClassNotFoundException
	{
				// Later lists overwrite earlier ones for the same class. An entity in both the
				// isolated and the protected lists ends up PROTECTED.
				populateEntityClassCachePropertyMap(KEY_ISOLATED_CACHE_ENTITTY,CacheIsolationType.ISOLATED);
				populateEntityClassCachePropertyMap(KEY_SHARED_CACHE_ENTITY,CacheIsolationType.SHARED);
				populateEntityClassCachePropertyMap(KEY_PROTECTED_CACHE_ENTITY,CacheIsolationType.PROTECTED);
	}
	

	/**
	 * Registers the class and then walks up its superclasses while their names end in "DAO".
	 * Example: FooDAO extends BaseDAO extends Object maps FooDAO and BaseDAO, then stops. A base
	 * class shared by two entries keeps the property of the last one registered.
	 */
	private static void setCachePropertyForInheritanceClassSet(Map<Class,InventoryCacheProperty> entityClassCachePropertyMap,Class cacheCustomizedClass, InventoryCacheProperty inventoryCacheProperty)
	{
		entityClassCachePropertyMap.put(cacheCustomizedClass, inventoryCacheProperty);
		Class baseClass = cacheCustomizedClass.getSuperclass();
		if(baseClass!=null && baseClass.getName().endsWith(DAO_SUFFIX))
		{
			setCachePropertyForInheritanceClassSet(entityClassCachePropertyMap, baseClass, inventoryCacheProperty);
		}
		
		
	}
	
	/**
	 * to check whether a customized cache property is available for the class
	 * @param entityClass
	 * @return
	 */
	private static boolean isCustomCachePropertyDefinedForEntityClass(Class entityClass) 
	{
		return entityClassCachePropertyMap.containsKey(entityClass);
	}
	
	/**
	 * To check whether a customized cache property is available for a parent class of the entity class
	 * @param entityClass
	 * @return
	 */
	private static boolean isCustomCachePropertyDefinedForParentEntityClass(Class entityClass)
	{
		Class superClass = entityClass.getSuperclass();
		if (superClass != null && superClass.getName().contains("DAO"))
		{
			return entityClassCachePropertyMap.containsKey(superClass)
					|| isCustomCachePropertyDefinedForParentEntityClass(superClass);

		}
		else
		{
			return false;
		}
	}
	
	private static void setCacheSize(ClassDescriptor descriptor, int size)
	{
		// Cache size refers to the number of objects held in the session cache (i.e. "hot" cache). 
		// Smaller cache sizes require less runtime memory, but have reduced performance.
		descriptor.setIdentityMapSize(size);
	}

	/**
	 * The expiry is a time-to-live in milliseconds, counted from when the object was read into the
	 * cache.
	 */
	private static void setExpiry(ClassDescriptor descriptor, Long expiry)
	{
		// Expiry refers to the length of time (milliseconds) for which the item will stay valid in cache. 
		// After this, it will be refreshed upon next read.
		TimeToLiveCacheInvalidationPolicy policy = new TimeToLiveCacheInvalidationPolicy(expiry);
		descriptor.setCacheInvalidationPolicy(policy);
	}

	private static void setDisableHits(ClassDescriptor descriptor, boolean disableCacheHits)
	{
		// Specifies whether to disable cache hits on this class.
		if (disableCacheHits)
		{
			descriptor.disableCacheHits();
		}
		descriptor.setShouldDisableCacheHits(disableCacheHits);
	}


	/**
	 * @see {@link CacheCoordinationType} 
	 * @param descriptor
	 * @param cacheCoordinationType
	 */
	private static void setCordinationType(ClassDescriptor descriptor, CacheCoordinationType cacheCoordinationType)
	{
		descriptor.setCacheSynchronizationType(getCacheSyncronizationTypeForCacheCordinationType(cacheCoordinationType));
	}

	/**
	 * The initial value is always replaced by the switch. A null coordination type throws
	 * NullPointerException, because switching on a null enum does.
	 */
	private static int getCacheSyncronizationTypeForCacheCordinationType(CacheCoordinationType cacheCoordinationType) {
		
		int cacheSynchronizationType = ClassDescriptor.SEND_OBJECT_CHANGES;
		switch (cacheCoordinationType) {
		case INVALIDATE_CHANGED_OBJECTS:
			cacheSynchronizationType = ClassDescriptor.INVALIDATE_CHANGED_OBJECTS;
			break;
		case SEND_OBJECT_CHANGES:
			cacheSynchronizationType = ClassDescriptor.SEND_OBJECT_CHANGES;
			break;
		case SEND_NEW_OBJECTS_WITH_CHANGES:
			cacheSynchronizationType = ClassDescriptor.SEND_NEW_OBJECTS_WITH_CHANGES;
			break;
		case NONE:
			cacheSynchronizationType = ClassDescriptor.DO_NOT_SEND_CHANGES;
			break;
		default:
			cacheSynchronizationType = ClassDescriptor.INVALIDATE_CHANGED_OBJECTS;
			break;
		}
		
		return cacheSynchronizationType;
	}

	/**
	 * Fetches the configured Cache Property for the key passed from 'system-config'
	 * @param key
	 * @return InventoryCacheProperty
	 */
	public static InventoryCacheProperty getCustomizedCacheProperties(String key)
	{
		InventoryCacheProperty inventoryCacheProperty = new InventoryCacheProperty();
		
		// Non-system keys dereference systemCacheProperty, so calling this before it is set throws
		// NullPointerException.
		boolean isSettingNonSystsemSpecificCaching = !key.equals(KEY_SYSTEM_PREFIX);

		// Cache size refers to the number of objects held in the session cache (i.e. "hot" cache). 
		// Smaller cache sizes require less runtime memory, but have reduced performance.
		String sizeStr = SystemConfig.getInstance().getProperty(key + "." + KEY_CACHE_SIZE);
		if (!Utils.checkBlank(sizeStr))
		{
			int size = SystemConfig.getInstance().getIntProperty(key + "." + KEY_CACHE_SIZE);
			inventoryCacheProperty.setIdentityMapSize(size);
		} else if (isSettingNonSystsemSpecificCaching)
		{
			inventoryCacheProperty.setIdentityMapSize(systemCacheProperty.getIdentityMapSize());
		}

		// Expiry refers to the length of time (milliseconds) for which the item will stay valid in cache.
		// After this, it will be refreshed upon next read.
		String expiryStr = SystemConfig.getInstance().getProperty(key + "." + KEY_CACHE_EXPIRY);
		if (!Utils.checkBlank(expiryStr))
		{
			long expiry = SystemConfig.getInstance().getLongProperty(key + "." + KEY_CACHE_EXPIRY);
			inventoryCacheProperty.setExpiry(expiry);
		} else if (isSettingNonSystsemSpecificCaching)
		{
			inventoryCacheProperty.setExpiry(systemCacheProperty.getExpiry());
		}

		// Specifies whether to disable cache hits on this class.
		String disableCacheHitsStr = SystemConfig.getInstance().getProperty(key + "." + KEY_CACHE_DISABLE_HITS);
		if (!Utils.checkBlank(disableCacheHitsStr))
		{
			boolean disableCacheHits = SystemConfig.getInstance().getBooleanProperty(key + "." + KEY_CACHE_DISABLE_HITS);
			inventoryCacheProperty.setShouldDisableCacheHits(disableCacheHits);
		} else if (isSettingNonSystsemSpecificCaching)
		{
			inventoryCacheProperty.setShouldDisableCacheHits(systemCacheProperty.isShouldDisableCacheHits());
		}

		// Cache type refers to the type of "reference" object used in the session cache. 
		// Weak references and Soft Weak references will usually require less memory as they refer to the objects weakly.
		String cacheTypeStr = SystemConfig.getInstance().getProperty(key + "." + KEY_CACHE_TYPE);
		// The value must match an InventoryCacheTypeEnum constant name exactly, or valueOf throws
		// IllegalArgumentException.
		if (!Utils.checkBlank(cacheTypeStr))
		{
			String cacheType = SystemConfig.getInstance().getProperty(key + "." + KEY_CACHE_TYPE);
			inventoryCacheProperty.setCacheType(InventoryCacheTypeEnum.valueOf(cacheType));
		} else if (isSettingNonSystsemSpecificCaching)
		{
			inventoryCacheProperty.setCacheType(systemCacheProperty.getCacheType());
		}

		// if true, always refreshes the cache if a query operation is executed on this object,
		// regardless of the value of the useExisting parameter.
		String alwaysRefreshStr = SystemConfig.getInstance().getProperty(key + "." + KEY_CACHE_ALWAYS_REFRESH);
		if (!Utils.checkBlank(alwaysRefreshStr))
		{
			boolean alwaysRefresh = SystemConfig.getInstance().getBooleanProperty(
					key + "." + KEY_CACHE_ALWAYS_REFRESH);
			inventoryCacheProperty.setAlwaysRefresh(alwaysRefresh);
		} else if (isSettingNonSystsemSpecificCaching)
		{
			inventoryCacheProperty.setAlwaysRefresh(systemCacheProperty.isAlwaysRefresh());
		}

		// if true, only updates the cache if there is no cached entry or if this version is newer than the cached version.
		String refreshOnlyIfNewerStr = SystemConfig.getInstance().getProperty(key + "." + KEY_CACHE_REFRESH_ONLY_NEWER);
		if (!Utils.checkBlank(refreshOnlyIfNewerStr))
		{
			boolean refreshOnlyIfNewer = SystemConfig.getInstance().getBooleanProperty(
					key + "." + KEY_CACHE_REFRESH_ONLY_NEWER);
			inventoryCacheProperty.setRefreshOnlyIfNewer(refreshOnlyIfNewer);
		} else if (isSettingNonSystsemSpecificCaching)
		{
			inventoryCacheProperty.setRefreshOnlyIfNewer(systemCacheProperty.isRefreshOnlyIfNewer());
		}

		// Refer {@link CacheCoordinationType}
		String coordinationType = SystemConfig.getInstance().getProperty(key + "." + KEY_CACHE_COORDINATION_TYPE);
		// valueOf needs the exact constant name, for example INVALIDATE_CHANGED_OBJECTS. Any other
		// value throws IllegalArgumentException.
		if (!Utils.checkBlank(coordinationType))
		{
			CacheCoordinationType cacheCordinationtype = CacheCoordinationType.valueOf(coordinationType);
			inventoryCacheProperty.setCacheCordinationType(cacheCordinationtype);
		} else if (isSettingNonSystsemSpecificCaching)
		{
			inventoryCacheProperty.setCacheCordinationType(systemCacheProperty.getCacheCordinationType());
		}

		// Refer {@link CacheIsolationType}
		String cacheIsolatationTypeStr = SystemConfig.getInstance().getProperty(key + "." + KEY_CACHE_ISOLATION);
		if (!Utils.checkBlank(cacheIsolatationTypeStr))
		{
			CacheIsolationType cacheIsolationType = CacheIsolationType.valueOf(cacheIsolatationTypeStr);
			inventoryCacheProperty.setCacheIsolationType(cacheIsolationType);
		} else if (isSettingNonSystsemSpecificCaching)
		{
			inventoryCacheProperty.setCacheIsolationType(systemCacheProperty.getCacheIsolationType());
		}

		log.debug("", "Inventory cache property for key : " + key + " = " + inventoryCacheProperty.toString());
		return inventoryCacheProperty;
	}

	/**
	 * Replaces the shared static value for all instances. It affects descriptors customized
	 * afterwards, but not the entity map already built at class load.
	 */
	public void setSystemCacheProperty(InventoryCacheProperty systemCacheProperty) 
	{
		InventoryCacheCustomizer.systemCacheProperty = systemCacheProperty;
	}


	
	public InventoryCacheProperty getSystemCacheProperty() {
		return systemCacheProperty;
	}

	// Cache type refers to the type of "reference" object used in the session cache. Weak references and Soft Weak references will usually require less memory as they refer to the objects weakly. 
	// @see {@link InventoryCacheTypeEnum} for more details 
	/**
	 * Sets {@link InventoryCacheTypeEnum} 
	 * @param descriptor
	 * @param inventoryCacheType
	 */
	private static void setCacheType(ClassDescriptor descriptor, InventoryCacheTypeEnum inventoryCacheType)
	{
		 // A null cache type throws NullPointerException here.
		 switch(inventoryCacheType){
	        case WEAK:
	            descriptor.useWeakIdentityMap();              
	            break;
	        case SOFT:
	            descriptor.useSoftIdentityMap();              
	            break;
	        case SOFTWEAK:
	            descriptor.useSoftCacheWeakIdentityMap();              
	            break;
	        case HARDWEAK:
	            descriptor.useHardCacheWeakIdentityMap();              
	            break;
	        case FULL:
	            descriptor.useFullIdentityMap();              
	            break;
	        case NONE:
	            descriptor.useNoIdentityMap();              
	            break;
	        default:
	            descriptor.useSoftCacheWeakIdentityMap();              
	            break;
	        }
	}

	/**
	 * see {@link CacheIsolationType}
	 * @param descriptor
	 * @param cacheIsolationType
	 */
	private static void setCacheIsolationType(ClassDescriptor descriptor, CacheIsolationType cacheIsolationType)
	{
		descriptor.setCacheIsolation(cacheIsolationType);

	}
	
	// Forces a refresh of the cached entity on every find operation.
	// Warning - Can cause excessive database communication (DB throughput) and can disable isolated caching as all result are always stored in the shared cache.
	private static void setAlwaysRefresh(ClassDescriptor descriptor, boolean alwaysRefresh)
	{
		// Passing false only clears the flags. Passing true also calls the descriptor's refresh
		// methods, so both local and remote reads refresh.
		descriptor.setShouldAlwaysRefreshCache(alwaysRefresh);
		descriptor.setShouldAlwaysRefreshCacheOnRemote(alwaysRefresh);
		if (alwaysRefresh)
		{
			descriptor.alwaysRefreshCache();
			descriptor.alwaysRefreshCacheOnRemote();
		} 
	}
	
	private static void setRefreshIfNew(ClassDescriptor descriptor, boolean refreshIfNew)
	{
		descriptor.setShouldOnlyRefreshCacheIfNewerVersion(refreshIfNew);
		if (refreshIfNew)
		{
			descriptor.onlyRefreshCacheIfNewerVersion();
		} 
	}
	
	/**
	 * The method is looked up by reflection on the registry's runtime class. A missing method or a
	 * failed invoke throws and is caught by the caller.
	 */
	private static Class getDAOClass(String interfaceName) throws Exception 
	{
		String daoClassName = interfaceName + DAO_SUFFIX;
		Object registry = Utils.getTypeRegistry();
		Method classForDiscriminatorMethod = registry.getClass().getMethod("classForDiscriminator", String.class);
		return (Class) classForDiscriminatorMethod.invoke(registry, daoClassName);
	}

}
