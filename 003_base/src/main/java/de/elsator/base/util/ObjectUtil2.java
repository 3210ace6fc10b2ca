/*
 * Offers the same property access and dotted-path walking as the Lambda variant, but builds
 * java.lang.invoke method handles from a public lookup. Single-name access scans the class's
 * public methods, turns the match into a handle with findVirtual and caches it in shared static
 * maps under the class name, a dot and a name. The path readers resolve each segment with
 * getMethod, cache the handle under the segment name and recurse until one segment remains.
 * Setting a path uses plain reflection and no caches. Handles are called with invoke, which casts
 * the receiver and boxes primitive results.
 */
package de.elsator.base.util;

import de.elsator.base.datatypes.EFCMap;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectUtil2 {

     private static Logger logger = LoggerFactory.getLogger(ObjectUtil.class);

     /**
      * The object tree uses caches for the methods, to speed up the reading and
      * writing via reflection.
      */
     public static EFCMap<String, MethodHandle> getterMethodCache = new EFCMap<String, MethodHandle>();
     public static EFCMap<String, MethodHandle> setterMethodCache = new EFCMap<String, MethodHandle>();

     /**
      * publicLookup reaches only public members of publicly accessible classes; a getter or setter
      * on a non-public class fails in findVirtual and is rethrown as RuntimeException.
      */
     private static MethodHandles.Lookup publicLookup;
     static {
            publicLookup = MethodHandles.publicLookup();
     }

       /**
        * Replaces a trailing lowercase "list" with "List": "orderlist" becomes "orderList" and
        * "list" becomes "List". The check is case-sensitive, so "orderList" and "items" come back
        * unchanged.
        */
       public static String convertListToFirstUpper(String name) {
      	 
      	 if (name.endsWith("list")) {
      		 String ret = name.substring(0, name.length()-4); 
      		 ret = ret + "List";
      		 return ret;
      	 }
      	 
      	 return name;
       }
      
     /**
      * Checks the cache under the default getter name, then under the Boolean-style name, before
      * scanning getMethods() ignoring case; the first zero-argument method in array order that
      * matches either name is used.
      */
     public static Object getObjectAttributeByName(final Object src, final String attrName) {

          if (src == null) {
               throw new NullPointerException("source object is null");
          }
          if (attrName == null) {
               throw new NullPointerException("attribute name is null");
          }

          String defaultGetterName = StringUtil.getterName(attrName);
          String boolGetterName = StringUtil.getterName(attrName, Boolean.class);

          String className = src.getClass().getName() + ".";

          MethodHandle getterMethod = null;
          String getterKey = null;

          getterKey = className + defaultGetterName;
          getterMethod = getterMethodCache.get(getterKey);

          if (getterMethod == null) {
               getterKey = className + boolGetterName;
               getterMethod = getterMethodCache.get(className + boolGetterName);
          }

          if (getterMethod == null) {
               Method[] methods = src.getClass().getMethods();

               for (Method method : methods) {
                    if (method.getName().equalsIgnoreCase(defaultGetterName) && method.getParameterTypes().length == 0) {
                         try {
                  			// findVirtual takes the type without the receiver, so a getter needs
                  			// only its return type and no parameters.
                  			MethodType mt = MethodType.methodType(method.getReturnType());
                  			// The lookup uses the method's exact name, so a match made ignoring
                  			// case still resolves to a real method.
                  			getterMethod = publicLookup.findVirtual(src.getClass(), method.getName(), mt);
                         } catch (Throwable e) {
                            throw new RuntimeException("method call failed", e);
                         }
                         // The handle is cached under the name that was searched, so the next call
                         // with this attribute skips the scan.
                         getterKey = className + defaultGetterName;
                         getterMethodCache.put(getterKey, getterMethod);
                         break;
                    } else if (method.getName().equalsIgnoreCase(boolGetterName) && method.getParameterTypes().length == 0) {
                         try {
                  			MethodType mt = MethodType.methodType(method.getReturnType());
                  			getterMethod = publicLookup.findVirtual(src.getClass(), method.getName(), mt);
                        } catch (Throwable e) {
                        	throw new RuntimeException("method call failed", e);
                        }
                         getterKey = className + boolGetterName;
                         getterMethodCache.put(getterKey, getterMethod);
                         break;
                    }
               }
          }

          if (getterMethod == null) {
               throw new NullPointerException(
                            "could not find getter for attribute '" + attrName + "' on class " + src.getClass().getName());
          }

          Object returnValue = null;
          try {
               // invoke adapts the handle to (Object)Object, so the receiver is cast to its class
               // and a boolean result comes back as Boolean; anything the getter throws is wrapped
               // in RuntimeException.
               returnValue = getterMethod.invoke(src);
          } catch (IllegalArgumentException ex) {
               throw new RuntimeException("method call failed", ex);
          } catch (Throwable ex) {
               throw new RuntimeException("method call failed", ex);
          }

          return returnValue;
     }

     /**
      * Reflection bei Setter
      *
      * @param attrName
      * @param value
      */
     public static void setObjectAttrBySetter(Object src, String attrName, Object value) {

          if (src == null) {
               throw new NullPointerException("source object is null");
          }
          if (attrName == null) {
               throw new NullPointerException("attribute name is null");
          }

          Method[] methods = src.getClass().getMethods();
          String setterName = StringUtil.setterName(attrName);

          String className = src.getClass().getName() + ".";
          MethodHandle setterMethod = null;

          // The key holds no parameter type, so the first setter cached for a class and name is
          // reused for later values of any type.
          setterMethod = setterMethodCache.get(className + setterName);

          if (setterMethod == null) {
               for (Method method : methods) {

                    Class<?> params[] = method.getParameterTypes();
                    // A primitive parameter takes its wrapper's values (wrap() keeps other types).
                    if (method.getName().equalsIgnoreCase(setterName) && params.length == 1 && (value == null || MethodType.methodType(params[0]).wrap().returnType().isAssignableFrom(value.getClass()))) {

                         try {
               			// The type keeps the setter's own return type, so findVirtual also finds
               			// setters that do not return void.
               			MethodType mt = MethodType.methodType(method.getReturnType(), params[0]);
               			setterMethod = publicLookup.findVirtual(src.getClass(), method.getName(), mt);
                         } catch (Throwable e) {
                         	throw new RuntimeException("method call failed", e);
                         }

                         setterMethodCache.put(className + setterName, setterMethod);
                         break;
                    }
               }
          }

          if (setterMethod == null) {
               throw new NullPointerException("could not find setter for attribute '" + attrName + "' on class " + src.getClass().getName());
          }

          try {
               // invoke casts the value to the parameter type and unboxes it for a primitive
               // parameter, and drops any return value. A null for a primitive parameter fails
               // here, and so does a value of the wrong type; both, like anything the setter
               // throws, are wrapped in RuntimeException.
               setterMethod.invoke(src, value);
          } catch (IllegalArgumentException ex) {
               throw new RuntimeException("method call failed", ex);
          } catch (Throwable ex) {
               throw new RuntimeException("method call failed", ex);
          }
     }

     /**
      * For "address.city" this reads address with the exact getter name, then recurses with
      * "city". A null object at any step ends the walk with null, and a List or Map in the middle
      * returns null instead of being searched.
      */
     public static Object getAttributeByDomainName(String domain, Object object) {

          Object value = null;

          if (object != null) {
               int dotindex = domain.indexOf(".");
               if (dotindex == -1) {
                    return getObjectAttributeByName(object, domain);
               }

               String newDomain = domain.substring(dotindex + 1);
               String objectName = domain.substring(0, dotindex);

               String className = object.getClass().getName() + ".";

               try {

                    // Entries here are keyed by the segment name, not the getter name, in the same
                    // map that getObjectAttributeByName fills.
                    MethodHandle getter = getterMethodCache.get(className + objectName);
                    if (getter == null) {
               			String getterName = StringUtil.getterName(objectName);
               			// getMethod supplies the return type that the handle's type needs; if the
               			// getter is missing it throws NoSuchMethodException, and the catch below
               			// tries the Boolean-style name.
               			MethodType mt = MethodType.methodType(object.getClass().getMethod(getterName, (Class[]) null).getReturnType());
               			getter = publicLookup.findVirtual(object.getClass(), getterName, mt);
                        getterMethodCache.put(className + objectName, getter);
                    }

                    Object newObject = getter.invoke(object);

                    if (newObject instanceof List || newObject instanceof Map) {
                         // we don't go into lists or maps
                         return null;
                    } else {
                         return getAttributeByDomainName(newDomain, newObject);
                    }

               } catch (Throwable e) {
                    // Any Throwable from the first try lands here, including one from deeper in
                    // the recursion. The cached handle for this segment is reused if there is one;
                    // otherwise the Boolean-style getter is looked up.
                    try {

                         MethodHandle getter = getterMethodCache.get(className + objectName);
                         if (getter == null) {
                   			String getterName = StringUtil.getterName(objectName, Boolean.class);
                   			MethodType mt = MethodType.methodType(object.getClass().getMethod(getterName, (Class[]) null).getReturnType());
                   			getter = publicLookup.findVirtual(object.getClass(), getterName, mt);
                            getterMethodCache.put(className + objectName, getter);
                         }

                         Object newObject = getter.invoke(object);
                         return getAttributeByDomainName(newDomain, newObject);

                    } catch (NoSuchMethodException e1) {
                         // Neither getter exists, so the first failure is reported as the cause.
                         throw new RuntimeException("method call failed", e);
                    } catch (Throwable e2) {
                         throw new RuntimeException("method call failed", e2);
                    }
               }
          }

          return value;
     }

     /**
      * Follows the same path as getAttributeByDomainName but does not stop at a List or Map; such
      * an object is searched for the next getter like any other.
      */
     public static Object getListByDomainName(String domain, Object object) {

          Object value = null;

          if (object != null) {
               int dotindex = domain.indexOf(".");
               if (dotindex == -1) {
                    return getObjectAttributeByName(object, domain);
               }

               String newDomain = domain.substring(dotindex + 1);
               String objectName = domain.substring(0, dotindex);

               String className = object.getClass().getName() + ".";

               try {

                    MethodHandle getter = getterMethodCache.get(className + objectName);
                    if (getter == null) {
               			String getterName = StringUtil.getterName(objectName);
               			MethodType mt = MethodType.methodType(object.getClass().getMethod(getterName, (Class[]) null).getReturnType());
               			getter = publicLookup.findVirtual(object.getClass(), getterName, mt);
                        getterMethodCache.put(className + objectName, getter);
                    }

                    Object newObject = getter.invoke(object);

                    return getListByDomainName(newDomain, newObject);

               } catch (Throwable e) {
                    try {

                         MethodHandle getter = getterMethodCache.get(className + objectName);
                         if (getter == null) {
                   			String getterName = StringUtil.getterName(objectName, Boolean.class);
                   			MethodType mt = MethodType.methodType(object.getClass().getMethod(getterName, (Class[]) null).getReturnType());
                   			getter = publicLookup.findVirtual(object.getClass(), getterName, mt);
                            getterMethodCache.put(className + objectName, getter);
                         }

                         Object newObject = getter.invoke(object);
                         return getListByDomainName(newDomain, newObject);

                    } catch (NoSuchMethodException e1) {
                         throw new RuntimeException("method call failed", e);
                    } catch (Throwable e2) {
                         throw new RuntimeException("method call failed", e2);
                    }
               }
          }

          return value;
     }

     /**
      *
      * @param domain
      * @param object the target object for re-basing
      */
     public static boolean setAttrByDomainViaSetter(String domain, Object object, Object newValue) {
         // Walks the path with plain reflection and no caches. Returns true once the final setter
         // has run, and false when an object on the path is null, when neither getter of a segment
         // exists, or when a getter throws or cannot be accessed, after printing the stack trace.
         logger.debug("ObjectTree.setAttrByDomainViaSetter()");

         if (object != null) {
             int dotindex = domain.indexOf(".");
             if (dotindex == -1) {
                // no dot, we have the attribute
                  setObjectAttrBySetter(object, domain, newValue);
                  return true;
             }

             String newDomain = domain.substring(dotindex + 1);
             String objectName = domain.substring(0, dotindex);

             try {

                  try {
                       logger.debug("calling getter");
                       Method getter = object.getClass().getMethod(StringUtil.getterName(objectName), (Class[]) null);
                       // (Object[]) null is taken as an empty argument list for the zero-parameter
                       // getter.
                       Object newObject = getter.invoke(object, (Object[])null);

                       // A value inside a collection is never set: instead of looking for the next
                       // getter on the List or Map object, this throws IllegalArgumentException,
                       // which the catches here do not handle.
                       if (newObject instanceof List || newObject instanceof Map) {
                      	 throw new IllegalArgumentException("tree contains a list or map");
                       } else {
                           return setAttrByDomainViaSetter(newDomain, newObject, newValue);
                       }

                  } catch (NoSuchMethodException e) {
                       try {
                            // This is reached only when the default getter is missing; if the
                            // Boolean-style getter is missing too, the exception is ignored and
                            // the method returns false.
                            Method getter = object.getClass().getMethod(StringUtil.getterName(objectName, Boolean.class), (Class[]) null);
                            Object newObject = getter.invoke(object, (Object[])null);
                            return setAttrByDomainViaSetter(newDomain, newObject, newValue);

                       } catch (NoSuchMethodException ignored) {}
                  }
             } catch (InvocationTargetException e) {
                  e.printStackTrace();
             } catch (IllegalAccessException e) {
                  e.printStackTrace();
             }
         }
         return false;
     }
}
