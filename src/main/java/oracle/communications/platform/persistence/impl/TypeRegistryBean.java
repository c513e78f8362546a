package oracle.communications.platform.persistence.impl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import oracle.communications.inventory.api.Version;

import org.eclipse.persistence.descriptors.ClassDescriptor;

/**
 * Maps the API interfaces of the persistence unit's entities to their entity classes and back. An entity's
 * interface is the one it implements under its entity name; an entity without one stands for itself. The
 * registry is filled from the session's descriptors when the persistence unit is deployed.
 */
public class TypeRegistryBean {

    private static final TypeRegistryBean instance = new TypeRegistryBean();

    private final Map<Class, Class> classes = new HashMap<Class, Class>();

    private final Map<Class, Class> interfaces = new HashMap<Class, Class>();

    /**
     * Keyed by simple name, so of two entity classes with one simple name only the last registered
     * is kept.
     */
    private final Map<String, Class> discriminators = new HashMap<String, Class>();

    private final Map<Class, Class> baseMap = new HashMap<Class, Class>();

    private final Map<Class, Class> versionedMap = new HashMap<Class, Class>();

    public static TypeRegistryBean getInstance() {
        return instance;
    }

    /**
     * Registers the entity classes of the descriptors.
     */
    public synchronized void register(Collection<ClassDescriptor> descriptors) {
        for (ClassDescriptor descriptor : descriptors) {
            Class entityClass = descriptor.getJavaClass();
            // Aggregate descriptors are embedded types with no entity of their own, so they get no
            // mapping.
            if (descriptor.isAggregateDescriptor() || entityClass == null) {
                continue;
            }
            Class entityInterface = entityClass;
            // Looks through the interfaces of the class and its superclasses for one named like
            // the descriptor alias. A later match overwrites an earlier one, so the match found
            // highest up wins; without a match the class stands for itself.
            for (Class type = entityClass; type != null; type = type.getSuperclass()) {
                for (Class candidate : type.getInterfaces()) {
                    if (candidate.getSimpleName().equals(descriptor.getAlias())) {
                        entityInterface = candidate;
                    }
                }
            }
            // Both the class and its interface look up the class, so callers may pass either.
            classes.put(entityClass, entityClass);
            classes.put(entityInterface, entityClass);
            interfaces.put(entityClass, entityInterface);
            discriminators.put(entityClass.getSimpleName(), entityClass);
        }
        // Second pass, because base classes need every class of this batch registered first.
        for (ClassDescriptor descriptor : descriptors) {
            Class entityClass = descriptor.getJavaClass();
            if (!classes.containsKey(entityClass)) {
                continue;
            }
            Class base = entityClass;
            // Climbs while the superclass is a registered entity; e.g. with C extends B extends A,
            // all entities, C maps to A.
            while (classes.containsKey(base.getSuperclass())) {
                base = base.getSuperclass();
            }
            baseMap.put(entityClass, base);
            Class versioned = versionedClassOf(entityClass);
            if (versioned != null) {
                // Keyed by the hierarchy's base, so of several versioned classes under one base
                // only the last is kept.
                versionedMap.put(base, versioned);
            }
        }
    }

    /** The entity class of a Version entity's Version&lt;E&gt; type argument. */
    private Class versionedClassOf(Class entityClass) {
        for (Class type = entityClass; type != null; type = type.getSuperclass()) {
            for (Type candidate : type.getGenericInterfaces()) {
                if (candidate instanceof ParameterizedType && ((ParameterizedType) candidate).getRawType() == Version.class) {
                    Type versioned = ((ParameterizedType) candidate).getActualTypeArguments()[0];
                    // Only the first Version interface found counts; a type variable or an
                    // unregistered argument gives null.
                    return versioned instanceof Class ? classes.get(versioned) : null;
                }
            }
        }
        return null;
    }

    /** The entity class of an API interface or entity class, or null if the type is not in the unit. */
    public synchronized Class classFor(Class type) {
        return classes.get(type);
    }

    /** The API interface of an entity class (or of an interface), which names the entity in JPQL. */
    public synchronized Class interfaceFor(Class type) {
        Class entityClass = classes.get(type);
        return entityClass != null ? interfaces.get(entityClass) : null;
    }

    /** The entity class of a discriminator value, the entity class's simple name. */
    public synchronized Class classForDiscriminator(String discriminator) {
        return discriminators.get(discriminator);
    }

    /** Each entity class to the base class of its inheritance hierarchy. */
    public Map<Class, Class> getBaseMap() {
        // Returns the registry's own map, not a copy.
        return baseMap;
    }

    /** The base class of each Version entity to the entity class it is a version of. */
    public Map<Class, Class> getVersionedMap() {
        return versionedMap;
    }
}
