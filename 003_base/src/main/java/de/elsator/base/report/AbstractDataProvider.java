package de.elsator.base.report;

import de.elsator.base.meta.TypeInfo;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.invoke.MethodType;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.data.AbstractClasspathAwareDataAdapterService;
import net.sf.jasperreports.data.ClasspathAwareDataAdapter;
import net.sf.jasperreports.data.DataAdapterService;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.util.JRResourcesUtil;

/**
 * Base of the efcql queries: loads the EFC application's classes and derives report fields from a
 * business object's attributes.
 */
public abstract class AbstractDataProvider {

	/**
	 * Nested business objects are followed this deep at most (against cycles).
	 */
	protected static final int MAX_DEPTH = 3;

	/**
	 * @return with no service the thread's context class loader, else a loader over the classpath
	 *         of the service's classpath-aware data adapter
	 */
	protected ClassLoader getClassLoader(DataAdapterService con) {
		if (con == null) {
			return Thread.currentThread().getContextClassLoader();
		}
		ClasspathAwareDataAdapter adapter = (ClasspathAwareDataAdapter) ((AbstractClasspathAwareDataAdapterService) con).getDataAdapter();
		List<URL> urls = new ArrayList<URL>();
		for (String path : adapter.getClasspath()) {
			File file = JRResourcesUtil.resolveFile(null, path);
			if (file != null && file.exists()) {
				try {
					urls.add(file.toURI().toURL());
				} catch (MalformedURLException e) {
				}
			}
		}
		return new URLClassLoader(urls.toArray(new URL[urls.size()]));
	}

	/**
	 * Loads TypeInfo through the service's class loader and reads the fields of the bean.
	 */
	protected JRField[] getFieldsFromInfo(String namePrefix, String descPrefix, Object bean, int depth, DataAdapterService con,
			boolean withHistory) {
		Object typeInfo = null;
		try {
			typeInfo = Class.forName(TypeInfo.class.getName(), true, getClassLoader(con));
		} catch (ClassNotFoundException e) {
			// attributes are then read without descriptions and history marks
		}
		return getFieldsFromInfo(namePrefix, descPrefix, bean, depth, withHistory, typeInfo, con);
	}

	/**
	 * One field per readable attribute of the bean (getter type as value class); nested business
	 * objects are followed with dotted names, lists and maps are not entered. Descriptions and the
	 * history mark come from the TypeInfo annotation (the class given as typeInfo) of the attribute.
	 */
	protected JRField[] getFieldsFromInfo(String namePrefix, String descPrefix, Object bean, int depth, boolean withHistory,
			Object typeInfo, DataAdapterService con) {
		List<JRField> fields = new ArrayList<JRField>();
		if (bean == null) {
			return new JRField[0];
		}
		Method[] getters = bean.getClass().getMethods();
		Arrays.sort(getters, Comparator.comparing(Method::getName));
		for (Method getter : getters) {
			String name = attributeName(getter);
			if (name == null) {
				continue;
			}
			Annotation info = typeInfo(bean.getClass(), name, getter, typeInfo);
			String desc = (String) infoValue(info, "description", "");
			if (!withHistory && Boolean.TRUE.equals(infoValue(info, "history", false))) {
				continue;
			}
			Class<?> type = getter.getReturnType();
			if (isBusinessObject(type) && depth < MAX_DEPTH) {
				Object child = null;
				try {
					child = getter.invoke(bean);
					if (child == null) {
						child = type.getConstructor().newInstance();
					}
				} catch (ReflectiveOperationException e) {
					// a nested object that can't be had gives no fields
				}
				for (JRField f : getFieldsFromInfo(namePrefix + name + ".", descPrefix + desc + " / ", child, depth + 1,
						withHistory, typeInfo, con)) {
					fields.add(f);
				}
			} else if (!isBusinessObject(type)) {
				JRDesignField field = new JRDesignField();
				field.setName(namePrefix + name);
				field.setDescription(descPrefix + desc);
				field.setValueClass(MethodType.methodType(type).wrap().returnType());
				fields.add(field);
			}
		}
		return fields.toArray(new JRField[0]);
	}

	/**
	 * @return the attribute of a public getter (getX or isX), null for other methods
	 */
	private static String attributeName(Method m) {
		String n = m.getName();
		if (m.getParameterCount() != 0 || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) {
			return null;
		}
		int start = n.startsWith("get") ? 3 : (n.startsWith("is") && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) ? 2 : 0;
		if (start == 0 || n.length() == start) {
			return null;
		}
		return Character.toLowerCase(n.charAt(start)) + n.substring(start + 1);
	}

	/**
	 * The TypeInfo annotation on the attribute's field or getter, found by the name of the given
	 * class, since the business object may come with its own copy of TypeInfo.
	 */
	private static Annotation typeInfo(Class<?> beanClass, String name, Method getter, Object typeInfo) {
		if (!(typeInfo instanceof Class)) {
			return null;
		}
		List<AnnotatedElement> elements = new ArrayList<AnnotatedElement>();
		for (Class<?> c = beanClass; c != null; c = c.getSuperclass()) {
			try {
				elements.add(c.getDeclaredField(name));
			} catch (NoSuchFieldException e) {
			}
		}
		elements.add(getter);
		for (AnnotatedElement e : elements) {
			for (Annotation a : e.getAnnotations()) {
				if (a.annotationType().getName().equals(((Class<?>) typeInfo).getName())) {
					return a;
				}
			}
		}
		return null;
	}

	private static Object infoValue(Annotation info, String member, Object dflt) {
		if (info == null) {
			return dflt;
		}
		try {
			return info.annotationType().getMethod(member).invoke(info);
		} catch (ReflectiveOperationException e) {
			return dflt;
		}
	}

	/**
	 * By name, since the business object classes may come from another class loader.
	 */
	private static boolean isBusinessObject(Class<?> type) {
		if (type == null || List.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type)) {
			return false;
		}
		for (Class<?> i : type.getInterfaces()) {
			if (i.getName().equals("de.elsator.base.gui.interfaces.BusinessObject") || isBusinessObject(i)) {
				return true;
			}
		}
		return isBusinessObject(type.getSuperclass());
	}
}
