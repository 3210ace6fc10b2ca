/*
 * Reads and writes bean properties by name through their getter and setter methods, and follows
 * dotted paths such as "a.b.c" through nested objects. Single-name access searches the class's
 * public methods, wraps the match as a Lambda and stores it in the shared static maps under the
 * class name, a dot and a name, so later calls for that class skip the search. The path readers
 * resolve each segment with getMethod and recurse on the result until one segment is left, which
 * goes to getObjectAttributeByName. A single name with no getter or setter is reported as
 * NullPointerException, and failing calls as RuntimeException.
 */
package de.elsator.base.util;

import com.github.hervian.lambdas.Lambda;
import com.github.hervian.lambdas.LambdaFactory;

import de.elsator.base.datatypes.EFCMap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectUtil {

	private static Logger logger = LoggerFactory.getLogger(ObjectUtil.class);

	/**
	 * The object tree uses caches for the methods, to speed up the reading and
	 * writing via reflection.
	 */
	public static EFCMap<String, Lambda> getterMethodCache = new EFCMap<String, Lambda>();
	/**
	 * Keys are the class name, a dot and the setter name; each key holds the first setter found,
	 * whatever its parameter type.
	 */
	public static EFCMap<String, Lambda> setterMethodCache = new EFCMap<String, Lambda>();

	/**
	 * Checks the cache under the default getter name, then under the Boolean-style name, and only
	 * then scans getMethods(). Names are compared ignoring case, and the first zero-argument
	 * method that matches either name in array order is taken.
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

		Lambda getterMethod = null;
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
						getterMethod = LambdaFactory.create(method);
					} catch (Throwable e) {
						throw new RuntimeException("method call failed", e);
					}
					// The entry is keyed by the name that was searched, not by the method's own
					// spelling, so the next call with that attribute finds it at once.
					getterKey = className + defaultGetterName;
					getterMethodCache.put(getterKey, getterMethod);
					break;
				} else if (method.getName().equalsIgnoreCase(boolGetterName) && method.getParameterTypes().length == 0) {
					try {
						getterMethod = LambdaFactory.create(method);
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
			// Whatever the getter throws, checked or not, is wrapped in a RuntimeException; a
			// getter that returns null gives null.
			returnValue = getterMethod.invoke_for_Object(src);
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
		Lambda setterMethod = null;

		// The key holds no parameter type, so once a setter is cached it is used for every later
		// value, whatever its type.
		setterMethod = setterMethodCache.get(className + setterName);

		if (setterMethod == null) {
			for (Method method : methods) {

				Class<?> params[] = method.getParameterTypes();
				// A null value matches any one-argument setter of this name. Otherwise the value's
				// class must be assignable to the parameter type, and isAssignableFrom does not
				// box, so a setter taking int is skipped for an Integer value.
				if (method.getName().equalsIgnoreCase(setterName) && params.length == 1
						&& (value == null || params[0].isAssignableFrom(value.getClass()))) {

					try {
						setterMethod = LambdaFactory.create(method);
					} catch (Throwable e) {
						throw new RuntimeException("method call failed", e);
					}
					setterMethodCache.put(className + setterName, setterMethod);

					break;
				}
			}
		}

		if (setterMethod == null) {
			throw new NullPointerException(
					"could not find setter for attribute '" + attrName + "' on class " + src.getClass().getName());
		}

		try {
			setterMethod.invoke_for_void(src, value);
		} catch (IllegalArgumentException ex) {
			throw new RuntimeException("method call failed", ex);
		} catch (Throwable ex) {
			throw new RuntimeException("method call failed", ex);
		}
	}

	/**
	 * For "address.city" this reads address, then recurses with "city" on the result. A null
	 * object at any step ends the walk with null, and a List or Map in the middle also returns
	 * null. Middle segments need the exact derived getter name, while the last segment is found
	 * ignoring case.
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

				// Path entries are keyed by the segment name rather than the getter name, in the
				// same map that getObjectAttributeByName fills.
				Lambda getter = getterMethodCache.get(className + objectName);
				if (getter == null) {
					getter = LambdaFactory
							.create(object.getClass().getMethod(StringUtil.getterName(objectName), (Class[]) null));
					getterMethodCache.put(className + objectName, getter);
				}

				Object newObject = getter.invoke_for_Object(object);

				if (newObject instanceof List || newObject instanceof Map) {
					// we don't go into lists or maps
					return null;
				} else {
					return getAttributeByDomainName(newDomain, newObject);
				}

			} catch (Throwable e) {
				// Any Throwable from the first try lands here, including one raised deeper in the
				// recursion. A cached entry for this segment is reused; otherwise the
				// Boolean-style getter is looked up.
				try {

					Lambda getter = getterMethodCache.get(className + objectName);
					if (getter == null) {
						getter = LambdaFactory.create(object.getClass()
								.getMethod(StringUtil.getterName(objectName, Boolean.class), (Class[]) null));
						getterMethodCache.put(className + objectName, getter);
					}

					Object newObject = getter.invoke_for_Object(object);
					return getAttributeByDomainName(newDomain, newObject);

				} catch (NoSuchMethodException e1) {
					// Neither getter exists, so the first failure is passed on as the cause.
					throw new RuntimeException("method call failed", e);
				} catch (Throwable e2) {
					throw new RuntimeException("method call failed", e2);
				}
			}
		}

		return value;
	}

	/**
	 * Walks the path the same way as getAttributeByDomainName but does not stop at a List or Map;
	 * such an object is searched for the next getter like any other.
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

				Lambda getter = getterMethodCache.get(className + objectName);
				if (getter == null) {
					getter = LambdaFactory
							.create(object.getClass().getMethod(StringUtil.getterName(objectName), (Class[]) null));
					getterMethodCache.put(className + objectName, getter);
				}

				Object newObject = getter.invoke_for_Object(object);

				return getListByDomainName(newDomain, newObject);

			} catch (Throwable e) {
				try {

					Lambda getter = getterMethodCache.get(className + objectName);
					if (getter == null) {
						getter = LambdaFactory.create(object.getClass()
								.getMethod(StringUtil.getterName(objectName, Boolean.class), (Class[]) null));
						getterMethodCache.put(className + objectName, getter);
					}

					Object newObject = getter.invoke_for_Object(object);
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
         // Uses plain reflection and no caches. Returns true once the final setter has run, and
         // false when an object on the path is null, when neither getter of a segment exists, or
         // when a getter throws or cannot be accessed, after printing the stack trace. A List or
         // Map on the path raises IllegalArgumentException.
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
                       // (Object[]) null stands for an empty argument list to the zero-parameter
                       // getter.
                       Object newObject = getter.invoke(object, (Object[])null);

                       if (newObject instanceof List || newObject instanceof Map) {
                      	 throw new IllegalArgumentException("tree contains a list or map");
                       } else {
                           return setAttrByDomainViaSetter(newDomain, newObject, newValue);
                       }

                  } catch (NoSuchMethodException e) {
                       try {
                            // This is reached only when the default getter is missing; if the
                            // Boolean-style getter is missing as well, the exception is ignored
                            // and the method returns false.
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
