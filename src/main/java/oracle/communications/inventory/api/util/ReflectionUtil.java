package oracle.communications.inventory.api.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import oracle.communications.inventory.api.framework.cache.impl.CacheManagerImpl;

import org.apache.commons.lang.ClassUtils;

/**
 * The ReflectionUtil class extends {@link Object} and performs common reflection operations
 * 
 */
public final class ReflectionUtil {

  /**
   * Only static members are offered, so the class is never instantiated.
   */
  private ReflectionUtil() {
  }

  /**
   * The same as <code>implementsInterface</code>, but tests objects, instead of primitive classes. This class can
   * handle arrays, collections and maps.
   * 
   * @param object Object
   * @param implInterface Interface to find
   * @return Object that implements interface, else null
   */
  public static Object findInterfaceObject(Object object, Class implInterface) {
    // Containers are searched one level deep only: an element that is itself a container is tested
    // by its own class, not opened. A null object reaches the final branch and throws
    // NullPointerException from getClass().
    if (isArray(object)) {
      for (int i = 0; i < Array.getLength(object); i++) {
        Object entry = (Object) Array.get(object, i);
        if ((entry != null) && (implementsInterface(entry.getClass(), implInterface))) {
          return entry;
        }
      }
    } else if (object instanceof Collection) {
      Iterator iter = ((Collection) object).iterator();
      while (iter.hasNext()) {
        Object entry = (Object) iter.next();
        if ((entry != null) && (implementsInterface(entry.getClass(), implInterface))) {
          return entry;
        }
      }
    } else if (object instanceof Map) {
      // Values are searched before keys, so a matching value wins over a matching key. Within each
      // pass, order follows the map's own iteration order.
      Iterator iter = ((Map) object).values().iterator();
      while (iter.hasNext()) {
        Object value = (Object) iter.next();
        if ((value != null) && (implementsInterface(value.getClass(), implInterface))) {
          return value;
        }
      }
      // Keys are only consulted when no value matched.
      iter = ((Map) object).keySet().iterator();
      while (iter.hasNext()) {
        Object key = (Object) iter.next();
        if ((key != null) && (implementsInterface(key.getClass(), implInterface))) {
          return key;
        }
      }
    } else {
      // A plain object is tested by its runtime class, so a match returns the object itself.
      if (implementsInterface(object.getClass(), implInterface)) {
        return object;
      }
    }
    return null;
  }

  /**
   * The same as <code>implementsInterface</code>, but tests objects, instead of primitive classes. This class can
   * handle arrays, collections and maps.
   * 
   * @param object Object
   * @param regex regular expression matched against the simple names of the implemented interfaces
   * @return Object that implements a matching interface, else null
   */
  public static Object findInterfaceObject(Object object, String regex) {
    // This follows the same order as the Class overload: array elements, collection elements, then
    // map values before keys. A null object also throws NullPointerException here.
    if (isArray(object)) {
      for (int i = 0; i < Array.getLength(object); i++) {
        Object entry = (Object) Array.get(object, i);
        if ((entry != null) && (implementsInterface(entry.getClass(), regex))) {
          return entry;
        }
      }
    } else if (object instanceof Collection) {
      Iterator iter = ((Collection) object).iterator();
      while (iter.hasNext()) {
        Object entry = (Object) iter.next();
        if ((entry != null) && (implementsInterface(entry.getClass(), regex))) {
          return entry;
        }
      }
    } else if (object instanceof Map) {
      Iterator iter = ((Map) object).values().iterator();
      while (iter.hasNext()) {
        Object value = (Object) iter.next();
        if ((value != null) && (implementsInterface(value.getClass(), regex))) {
          return value;
        }
      }
      iter = ((Map) object).keySet().iterator();
      while (iter.hasNext()) {
        Object key = (Object) iter.next();
        if ((key != null) && (implementsInterface(key.getClass(), regex))) {
          return key;
        }
      }
    } else {
      if (implementsInterface(object.getClass(), regex)) {
        return object;
      }
    }
    return null;
  }

  /**
   * Find an object that has a matching public method. Arrays, collections and maps are searched, descending into
   * nested containers.
   * 
   * @param object Object
   * @param methodName name of the method to look for
   * @param parameterTypes method parameters
   * @return Object that has the method, else null
   */
  public static Object findInterfaceObject(Object object, String methodName, Class[] parameterTypes) {
    // Unlike the other overloads, null is accepted here and gives null.
    if (object == null) {
      return null;
    }
    if (isArray(object)) {
      for (int i = 0; i < Array.getLength(object); i++) {
        Object entry = (Object) Array.get(object, i);
        if ((entry != null)) {
          // Nested containers are searched depth first before the container itself is tested. For
          // example, an element inside a nested list is returned ahead of the list, even when the
          // list also has the method. Each nesting level recurses, so a container must not contain
          // itself.
          if (!isSingleObject(entry)) {
            Object obj = findInterfaceObject(entry, methodName, parameterTypes);
            if (obj != null) {
              return obj;
            }
          }
          if ((entry != null) && (hasMethod(entry.getClass(), methodName, parameterTypes))) {
            return entry;
          }
        }
      }
    } else if (object instanceof Collection) {
      Iterator iter = ((Collection) object).iterator();
      while (iter.hasNext()) {
        Object entry = (Object) iter.next();
        if (entry != null) {
          if (!isSingleObject(entry)) {
            Object obj = findInterfaceObject(entry, methodName, parameterTypes);
            if (obj != null) {
              return obj;
            }
          }
          if ((entry != null) && (hasMethod(entry.getClass(), methodName, parameterTypes))) {
            return entry;
          }
        }
      }
    } else if (object instanceof Map) {
      // Map values are searched before keys, as in the other overloads.
      Iterator iter = ((Map) object).values().iterator();
      while (iter.hasNext()) {
        Object value = (Object) iter.next();
        if (value != null) {
          if (!isSingleObject(value)) {
            Object obj = findInterfaceObject(value, methodName, parameterTypes);
            if (obj != null) {
              return obj;
            }
          }
          if ((value != null) && (hasMethod(value.getClass(), methodName, parameterTypes))) {
            return value;
          }
        }
      }
      iter = ((Map) object).keySet().iterator();
      while (iter.hasNext()) {
        Object key = (Object) iter.next();
        if (key != null) {
          if (!isSingleObject(key)) {
            Object obj = findInterfaceObject(key, methodName, parameterTypes);
            if (obj != null) {
              return obj;
            }
          }
          if ((key != null) && (hasMethod(key.getClass(), methodName, parameterTypes))) {
            return key;
          }
        }
      }
    } else {
      if (hasMethod(object.getClass(), methodName, parameterTypes)) {
        return object;
      }
    }
    return null;
  }

  /**
   * Null counts as a single object, because it is neither an array, a Collection nor a Map.
   */
  public static boolean isSingleObject(Object object) {
    if (isArray(object) || (object instanceof Collection) || (object instanceof Map)) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Get the type of array elements
   * 
   * @param array array from which to extract the type of elements
   * @return type of array elements
   */
  public static Class getArrayType(Object array) {
    // This gives null for a non-array object and throws NullPointerException for null.
    return array.getClass().getComponentType();
  }

  /**
   * Get all class level annotations
   * 
   * @param clazz Class on which to list annotations
   * @return array of annotations
   */
  public static Annotation[] getClassAnnotations(Class clazz) {
    return clazz.getAnnotations();
  }

  /**
   * Get an array of inner classes that are declared within the class
   * 
   * @param clazz Class from which to list inner classes
   * @return array of Class objects that represent inner classes
   */
  public static Class[] getClasses(Class clazz) {
    return clazz.getDeclaredClasses();
  }

  /**
   * Get an value that represents the class modifiers
   * 
   * @param clazz Class from which to list modifiers
   * @return a compounded value that represents the class modifiers
   */
  public static int getClassModifiers(Class clazz) {
    return clazz.getModifiers();
  }

  /**
   * Get an string that represents the class modifiers
   * 
   * @param clazz Class from which to list modifiers
   * @return a string valueof the modifiers that are applied to the class
   */
  public static String getClassModifierString(Class clazz) {
    return Modifier.toString(getClassModifiers(clazz));
  }

  /**
   * Get the name of the class
   * 
   * @param clazz Class from which to extract the name
   * @return the name of the class
   */
  public static String getClassName(Class clazz) {
    return clazz.getName();
  }

  /**
   * Get the type of objects in the collection
   * 
   * @param collection collection of elements
   * @return type of collection elements
   */
  public static Class getCollectionType(Collection collection) {
    // Only the first non-null element decides the type. A mixed collection reports that element's
    // class, not a common supertype. The result is null when the collection is empty or holds only
    // nulls.
    Class retVal = null;
    Iterator iter = collection.iterator();
    while (iter.hasNext()) {
      Object object = iter.next();
      if (object != null) {
        retVal = object.getClass();
        break;
      }
    }
    return retVal;
  }

  /**
   * Extract a Constructor object for a matching constructor. This routine avoids the exception if no matching method
   * exists.
   * 
   * @param clazz Class to search for the constructor method
   * @param parameterTypes parameter types to match in the method
   * @return a Constructor object when found; null when not found
   */
  public static Constructor getConstructor(Class clazz, Class[] parameterTypes) {
    Constructor retVal = null;
    try {
      // Only public constructors are found. A miss gives null instead of throwing.
      retVal = clazz.getConstructor(parameterTypes);
    } catch (NoSuchMethodException notUsed) {
    }
    return retVal;
  }

  /**
   * Get the constructors for a class
   * 
   * @param clazz Class to search for the constructor methods
   * @return an array of the constructor methods in the class
   */
  public static Constructor[] getConstructors(Class clazz) {
    return clazz.getConstructors();
  }

  /**
   * Extract a Field object for a named field within a Class
   * 
   * @param clazz Class to search of the Field with
   * @param fieldName name of the field to locate
   * @return a Field object when found; null when not found
   */
  public static Field getField(Class clazz, String fieldName) {
    Field field = null;
    // This section is separate from the "Method" section, so a field key such as "com.x.Foo#name"
    // never collides with a no-argument method key of the same text.
    final String METHOD_FIELD_SECTION = "Field";

    CacheManagerImpl cacheManager = new CacheManagerImpl();
    StringBuffer keyFieldBuffer = new StringBuffer(clazz.getName()).append('#').append(fieldName);
    String keyField = keyFieldBuffer.toString();

    // GET FROM THE CACHE. THE FIELD OR FALSE IS STORED ACCORDING TO THE LOOKUP RESULT
    Object obj =
      cacheManager.get(cacheManager.getInvIsolatedCacheName(), cacheManager.buildCacheID(METHOD_FIELD_SECTION),
        keyField);
    // Null means the key was never looked up. The cache holds either the Field or Boolean false,
    // so repeated misses skip reflection. A cached false matches neither branch and leaves field
    // null.
    if (obj == null) {
      try {
        // getField only finds public fields, including inherited ones.
        field = clazz.getField(fieldName);
      } catch (NoSuchFieldException notUsed) {
      }
      // ADD THE FOUND FIELD TO CACHE
      if (field != null) {
        cacheManager.add(cacheManager.getInvIsolatedCacheName(), cacheManager.buildCacheID(METHOD_FIELD_SECTION),
          keyField, field);
      } else {
        // cache the negative result as false
        cacheManager
          .add(cacheManager.getInvIsolatedCacheName(), cacheManager.buildCacheID(METHOD_FIELD_SECTION), keyField,
            false);
      }
    } else if (obj instanceof Field) { // Object is in cache and is a field
      field = (Field) obj;
    }
    return field;
  }

  /**
   * Get the public fields from the class
   * 
   * @param clazz Class to search of the fields within
   * @return an array of the fields in the class
   */
  public static Field[] getFields(Class clazz) {
    return clazz.getFields();
  }

  /**
   * Get the interfaces that the class implements
   * 
   * @param clazz Class to list the interfaces for
   * @return an array of the interfaces that the class implements
   */
  public static Class[] getInterfaces(Class clazz) {
    return (Class[]) ClassUtils.getAllInterfaces(clazz).toArray(new Class[0]);
  }

  /**
   * Get the type of objects in the Map key set
   * 
   * @param map map of key values
   * @return type of collection elements
   */
  public static Class getMapKeyType(Map map) {
    return getCollectionType(map.keySet());
  }

  /**
   * Get the type of objects in the Map values
   * 
   * @param map map of values
   * @return type of collection elements
   */
  public static Class getMapValueType(Map map) {
    return getCollectionType(map.values());
  }

  /**
   * Extract a method to ckass object for a specific method within a Class
   * 
   * @param clazz Class to search of the method within
   * @param methodName name of the method to find
   * @param parameterTypes parameter types to match in the method
   * @return a Method object when the method is found; null when not found
   */
  public static Method getMethod(Class clazz, String methodName, Class[] parameterTypes) {
    // FIND METHOD FIRST IN METHOD CACHE
    // ALL LOOKUP RESULTS ARE CACHED BY THIS FUNCTION FOR FASTER LOOKUP
    Method retVal = null;
    final String METHOD_CACHE_SECTION = "Method";

    CacheManagerImpl cacheManager = new CacheManagerImpl();
    // For example, bar(String, int) on com.x.Foo gives the key
    // "com.x.Foo#bar#java.lang.String#int". Null and empty parameterTypes both give
    // "com.x.Foo#bar", in line with getMethod treating null as no parameters.
    StringBuilder methodKeyStringBuilder = new StringBuilder(clazz.getName()).append('#').append(methodName);

    if (parameterTypes != null && parameterTypes.length > 0) {
      for (Class paramType : parameterTypes) {
        methodKeyStringBuilder.append('#').append(paramType.getName());
      }
    }
    String methodKey = methodKeyStringBuilder.toString();

    // GET FROM THE CACHE. THE METHOD OR FALSE IS STORED ACCORDING TO THE LOOKUP RESULT
    Object obj =
      cacheManager
        .get(cacheManager.getInvIsolatedCacheName(), cacheManager.buildCacheID(METHOD_CACHE_SECTION), methodKey);
    if (obj == null) {
      try {
        // Only public methods are found, including inherited ones.
        retVal = clazz.getMethod(methodName, parameterTypes);
      } catch (NoSuchMethodException notUsed) {
      }
      // ADD THE FOUND METHOD TO CACHE
      if (retVal != null) {
        cacheManager.add(cacheManager.getInvIsolatedCacheName(), cacheManager.buildCacheID(METHOD_CACHE_SECTION),
          methodKey, retVal);
      } else {
        // cache the negative result as false
        cacheManager.add(cacheManager.getInvIsolatedCacheName(), cacheManager.buildCacheID(METHOD_CACHE_SECTION),
          methodKey, false);
      }
    } else {
      // A cached false is not a Method, so a remembered miss returns null without another lookup.
      if (obj instanceof Method) { // Object is in cache and is a method
        retVal = (Method) obj;
      }
    }
    return retVal;
  }

  /**
   * Get all method level annotations
   * 
   * @param method Method on which to list annotations
   * @return array of annotations
   */
  public static Annotation[] getMethodAnnotations(Method method) {
    return method.getAnnotations();
  }

  /**
   * Get an value that represents the method modifiers
   * 
   * @param method Method from which to list modifiers
   * @return a compounded value that represents the method modifiers
   */
  public static int getMethodModifiers(Method method) {
    return method.getModifiers();
  }

  /**
   * Get an string that represents the method modifiers
   * 
   * @param method Method from which to list modifiers
   * @return a string valueof the modifiers that are applied to the method
   */
  public static String getMethodModifierString(Method method) {
    return Modifier.toString(getMethodModifiers(method));
  }

  /**
   * Get the name of the method
   * 
   * @param method Method from which to extract the name
   * @return the name of the method
   */
  public static String getMethodName(Method method) {
    return method.getName();
  }

  /**
   * Get the methods for a class
   * 
   * @param clazz Class to search for the methods
   * @return an array of the methods in the class
   */
  public static Method[] getMethods(Class clazz) {
    return clazz.getMethods();
  }

  /**
   * Get the package for a class
   * 
   * @param clazz Class to search for the package
   * @return a package object for the class, null when not found
   */
  public static Package getPackage(Class clazz) {
    return clazz.getPackage();
  }

  /**
   * Extract the return type for a method
   * 
   * @param method method to extract the return type from
   * @return the type of the class that is returned
   */
  public static Class getReturnType(Method method) {
    return method.getReturnType();
  }

  /**
   * Get the super class of a Class
   * 
   * @param clazz Class to get the super Class of
   * @return a Class reference to the super Class, null if no super Class
   */
  public static Class getSuperClass(Class clazz) {
    return clazz.getSuperclass();
  }

  /**
   * See if a Class extends another Class
   * 
   * @param clazz Class to test for extension
   * @param baseClass base Class to test for in the extension hierarchy
   * @return true if the Class extends the base Class, else false
   */
  public static boolean extendsClass(Class clazz, Class baseClass) {
    // The walk starts at the superclass, so a class does not extend itself. Interfaces are not
    // considered.
    Class superClass = getSuperClass(clazz);
    while (superClass != null) {
      if (superClass.equals(baseClass)) {
        return true;
      }
      superClass = getSuperClass(superClass);
    }
    return false;
  }

  /**
   * See if a Class contains a matching Constructor
   * 
   * @param clazz Class to search for the constructor
   * @param parameterTypes parameter types to match in the constructor
   * @return true if the constructor matches the description, else false
   */
  public static boolean hasConstructor(Class clazz, Class[] parameterTypes) {
    if (getConstructor(clazz, parameterTypes) != null) {
      return true;
    }
    return false;
  }

  /**
   * See if a Class contains a named Field
   * 
   * @param clazz Class to search of the Field with
   * @param fieldName name of the field to locate
   * @return true if the field exists in the class, else false
   */
  public static boolean hasField(Class clazz, String fieldName) {
    if (getField(clazz, fieldName) != null) {
      return true;
    }
    return false;
  }

  /**
   * See if a Class contains a matching Method
   * 
   * @param clazz Class to search of the method within
   * @param methodName name of the method to find
   * @param parameterTypes parameter types to match in the method
   * @return true if the method is found, else false
   */
  public static boolean hasMethod(Class clazz, String methodName, Class[] parameterTypes) {
    if (getMethod(clazz, methodName, parameterTypes) != null) {
      return true;
    }
    return false;
  }

  /**
   * See if a Class implements an Interface. This routine will look through all the interfaces of a Class to see if one
   * of them matches the test Interface
   * 
   * @param clazz Class to search of the Interface to match
   * @param interfaceClass the Interface to match
   * @return true if the Interface is implemented by the class, else false
   */
  public static boolean implementsInterface(Class clazz, Class interfaceClass) {
    // A key such as "com.x.Foo#java.util.List" caches true or false, so each class and interface
    // pair is resolved by reflection once.
    final String INTERFACE_CACHE_SECTION = "Interface";
    CacheManagerImpl cacheManager = new CacheManagerImpl();
    Boolean isImplementsInterface = null;
    String interfaceKey = new StringBuffer(clazz.getName()).append('#').append(interfaceClass.getName()).toString();
    isImplementsInterface =
      (Boolean) cacheManager.get(cacheManager.getInvIsolatedCacheName(),
        cacheManager.buildCacheID(INTERFACE_CACHE_SECTION), interfaceKey);
    if (isImplementsInterface == null) {
      // The interfaces come from ClassUtils.getAllInterfaces, so those inherited through
      // superclasses and superinterfaces count. Comparison is by equality, not assignability.
      Class[] interfaces = getInterfaces(clazz);
      for (int i = 0; i < interfaces.length; i++) {
        if (interfaces[i].equals(interfaceClass)) {
          cacheManager.add(cacheManager.getInvIsolatedCacheName(),
            cacheManager.buildCacheID(INTERFACE_CACHE_SECTION), interfaceKey, true);
          return true;
        }
      }
      // cache the negative result
      cacheManager.add(cacheManager.getInvIsolatedCacheName(), cacheManager.buildCacheID(INTERFACE_CACHE_SECTION),
        interfaceKey, false);
      return false;
    } else {
      return isImplementsInterface;
    }

  }

  /**
   * See if a Class implements an Interface. This routine will look through all the interfaces of a Class to see if the
   * simple name of one of them matches the regular expression
   * 
   * @param clazz Class to search of the Interface to match
   * @param regex regular expression to match against the interface simple names
   * @return true if a matching Interface is implemented by the class, else false
   */
  public static boolean implementsInterface(Class clazz, String regex) {
    // This uses its own section, so a regex string never collides with a class-name key stored
    // under "Interface".
    final String INTERFACE_CACHE_SECTION = "InterfaceRegex";
    CacheManagerImpl cacheManager = new CacheManagerImpl();
    Boolean isImplementsInterface = null;
    String interfaceKey = new StringBuffer(clazz.getName()).append('#').append(regex).toString();
    isImplementsInterface =
      (Boolean) cacheManager.get(cacheManager.getInvIsolatedCacheName(),
        cacheManager.buildCacheID(INTERFACE_CACHE_SECTION), interfaceKey);
    if (isImplementsInterface == null) {
      // The pattern is compiled only on a cache miss. An invalid regex throws
      // PatternSyntaxException before anything is cached.
      Pattern pattern = Pattern.compile(regex);
      Class[] interfaces = getInterfaces(clazz);
      for (int i = 0; i < interfaces.length; i++) {
        // The whole simple name must match and the package is ignored. For example, ".*Service"
        // matches "OrderService", but "Service" does not.
        if (pattern.matcher(interfaces[i].getSimpleName()).matches()) {
          cacheManager.add(cacheManager.getInvIsolatedCacheName(),
            cacheManager.buildCacheID(INTERFACE_CACHE_SECTION), interfaceKey, true);
          return true;
        }
      }
      // cache the negative result
      cacheManager.add(cacheManager.getInvIsolatedCacheName(), cacheManager.buildCacheID(INTERFACE_CACHE_SECTION),
        interfaceKey, false);
      return false;
    } else {
      return isImplementsInterface;
    }
  }

  /**
   * See if an object is an array
   * 
   * @param object Object to test for being an array
   * @return true if the object is an array, else false
   */
  public static boolean isArray(Object object) {
    // This null check keeps the container tests in the search methods from failing on a null
    // argument.
    if (object == null) {
      return false;
    }
    return (object.getClass().isArray());
  }

  /**
   * See if a Class is an Interface definition
   * 
   * @param clazz Class to examine
   * @return true if the Class is an Interface, else false
   */
  public static boolean isInterface(Class clazz) {
    return clazz.isInterface();
  }
}
