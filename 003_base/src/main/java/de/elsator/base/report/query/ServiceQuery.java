/*
 * Describes the data returned by a service method as report fields. The constructor builds the
 * service class name from module and service name and loads the class. getMethod finds the public
 * method by name and exact parameter classes. getService looks the service up as a bean by the
 * class's BEAN_ID constant. getFields derives fields from the method's return type. Statistic
 * result types get fixed field lists. Any other type is instantiated, described by the inherited
 * getFieldsFromInfo, and filtered by the namespace patterns when present.
 */
package de.elsator.base.report.query;

import de.elsator.base.data.StatisticDataObject;
import de.elsator.base.data.StatisticListEntry;
import de.elsator.base.meta.TypeInfo;
import de.elsator.base.report.AbstractDataProvider;
import de.elsator.base.report.EfcStatisticDataSource;
import de.elsator.base.util.SpringHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.jasperreports.data.DataAdapterService;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.design.JRDesignField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceQuery extends AbstractDataProvider implements Query {

	private static Logger logger = LoggerFactory.getLogger(ServiceQuery.class);
	
	private String module;
	private String serviceClassName;
	/**
	 * Set once in the constructor; getService, getMethod and getFields all depend on it.
	 */
	private Class<?> serviceClass;
	private String methodName;
	private Class<?>[] paramClasses;
	private boolean withHistory;
	private String[] namespaces;
	private DataAdapterService con;

	public ServiceQuery(String moduleName, String serviceName, String methodName, Class<?>[] paramClasses, boolean withHistory) throws JRException {
		this(moduleName, serviceName, methodName, paramClasses, withHistory, null, null);
	}

	public ServiceQuery(String moduleName, String serviceName, String methodName, Class<?>[] paramClasses, boolean withHistory, String[] namespaces, DataAdapterService con)
			throws JRException {
		this.module = moduleName;
		this.serviceClassName = serviceName;
		this.methodName = methodName;
		this.paramClasses = paramClasses;
		this.withHistory = withHistory;
		this.namespaces = namespaces;
		this.con = con;

		String className = getFullClasspath();

		try {
			// Loading with initialisation runs the service class's static setup here.
			serviceClass = Class.forName(className, true, getClassLoader(con));
		} catch (ClassNotFoundException ex) {
			throw new JRException("service class not found: " + ex.getMessage(), ex);
		}
	}

	public String getFullClasspath() {
		// Module "sales" and service "OrderService" give
		// "de.elsator.app.sales.service.OrderService".
		return "de.elsator.app." + module + ".service." + serviceClassName;
	}

	public Object getService() {
		try {
			Field field = serviceClass.getField("BEAN_ID");
			// BEAN_ID must be a public static String; the argument to get is ignored for a static
			// field.
			String beanId = (String) field.get(serviceClass);

			return SpringHelper.getBean(beanId);
		} catch (Exception e) {
			// Every exception from the lookup is rewrapped as an unchecked exception rather than a
			// JRException.
			throw new RuntimeException("error while getting service: " + e.getMessage(), e);
		}
	}
	
	public Method getMethod() {

		// getMethods covers public methods, including inherited ones.
		Method[] methods = serviceClass.getMethods();
		
		for (Method method : methods) {
			// Parameter types must match exactly and in order. A parameter declared long does not
			// match the class Long, and a null entry from the factory matches nothing. The first
			// match is returned.
			if (method.getName().equals(methodName) && 
					Arrays.equals(method.getParameterTypes(), paramClasses) ) {
				return method;
			}
		}
		return null;
	}

	@Override
	public JRField[] getFields() throws JRException {
		
		// get method first (null when not found)
		Method method = getMethod();

		if (method == null) {
			throw new JRException("failed to get method " + methodName + "(" + Arrays.toString(paramClasses) + ")");
		}
		
		Class<?> returnType = method.getReturnType();

		// A void method yields no data to describe.
		if (returnType == void.class) {
			throw new JRException("selected method returns nothing");
		}
		
		// check if returned List or single object
		if (List.class.isAssignableFrom(returnType)) {

            Type type = method.getGenericReturnType();
			if ( type instanceof ParameterizedType ) { // Um es hier zu einem Objekt zu machen
                ParameterizedType pt = (ParameterizedType) type;

                Type[] args = pt.getActualTypeArguments();
                // Only a concrete class argument such as List<Order> works; a wildcard or type
                // variable gives this error. A raw List keeps List as the type.
                if ( args == null || !(args[0] instanceof Class)) {
                	throw new JRException("Error: Can't get type of the list elements!");
                }
                // From here returnType is the element class, so a list of entries is described
                // like a single entry.
                returnType = (Class<?>) args[0];
			}
		}

		// This is checked before StatisticDataObject, so a type that is both gets the three-field
		// layout.
		if (StatisticListEntry.class.isAssignableFrom(returnType)) {
			// Return selected statistic list fields
			List<JRField> ret = new ArrayList<JRField>();
			// The field names are fixed; their value classes come from StatisticListEntry
			// constants.
			JRDesignField field = new JRDesignField();
			field.setName("group");
			field.setValueClass(StatisticListEntry.S_GROUP_CLASS);
			ret.add(field);

			field = new JRDesignField();
			field.setName("dataset");
			field.setValueClass(StatisticListEntry.S_DATASET_CLASS);
			ret.add(field);

			field = new JRDesignField();
			field.setName("values");
			field.setValueClass(StatisticListEntry.S_VALUE_CLASS);
			ret.add(field);

			return ret.toArray(new JRField[0]);
			
		} else if (StatisticDataObject.class.isAssignableFrom(returnType)) {
			
			// return the selected statisticdata fields
			List<JRField> ret = new ArrayList<JRField>();
			// Eight fixed fields, each with its value class taken from an EfcStatisticDataSource
			// constant.
			JRDesignField field = new JRDesignField();
			field.setName("dataset");
			field.setValueClass(EfcStatisticDataSource.F_DATASET_CLASS);
			ret.add(field);

			field = new JRDesignField();
			field.setName("datasetkey");
			field.setValueClass(EfcStatisticDataSource.F_DATASETKEY_CLASS);
			ret.add(field);

			field = new JRDesignField();
			field.setName("group");
			field.setValueClass(EfcStatisticDataSource.F_GROUP_CLASS);
			ret.add(field);
			
			field = new JRDesignField();
			field.setName("groupkey");
			field.setValueClass(EfcStatisticDataSource.F_GROUPKEY_CLASS);
			ret.add(field);

			field = new JRDesignField();
			field.setName("value");
			field.setValueClass(EfcStatisticDataSource.F_VALUE_CLASS);
			ret.add(field);

			field = new JRDesignField();
			field.setName("value2");
			field.setValueClass(EfcStatisticDataSource.F_VALUE2_CLASS);
			ret.add(field);

			field = new JRDesignField();
			field.setName("value_min");
			field.setValueClass(EfcStatisticDataSource.F_VALUEMIN_CLASS);
			ret.add(field);

			field = new JRDesignField();
			field.setName("value_max");
			field.setValueClass(EfcStatisticDataSource.F_VALUEMAX_CLASS);
			ret.add(field);
			
			return ret.toArray(new JRField[0]);
		}
		else {
			// get fields from business object
			Object bo = null;
			Object typeInfo = null;
			logger.debug("ReturnType ist: " + returnType.getName());
			// A failure here is only logged and printed. bo or typeInfo then stays null and is
			// still passed to getFieldsFromInfo below.
			try {
				// Needs a public no-argument constructor on the returned type.
				bo = returnType.getConstructor().newInstance();
				
				// typeInfo holds the TypeInfo class object loaded through the service's loader,
				// not an instance.
				typeInfo = Class.forName(TypeInfo.class.getName(), true, getClassLoader(con));
				
			} catch (InstantiationException e) {
				logger.debug(returnType.getName());
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				logger.debug(returnType.getName());
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				logger.debug(returnType.getName());
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				logger.debug(returnType.getName());
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				logger.debug(returnType.getName());
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				logger.debug(returnType.getName());
				e.printStackTrace();
			} catch (SecurityException e) {
				logger.debug(returnType.getName());
				e.printStackTrace();
			}

			List<JRField> finalFields = new ArrayList<JRField>();

			// Get the fields from the info container in base class
			JRField[] fetchedFields = getFieldsFromInfo("", "", bo, 0, withHistory, typeInfo, con);

			// Without namespaces every fetched field is returned.
			if (namespaces == null) {
				return fetchedFields;
			}

			for (int i = 0; i < fetchedFields.length; i++) {
				for (int j = 0; j < namespaces.length; j++) {
					// Same whole-name regex filter as in BeanQuery; a field matching two patterns
					// appears twice.
					if (fetchedFields[i].getName().matches(namespaces[j])) {
						finalFields.add(fetchedFields[i]);
					}
				}
			}
			// Kept fields follow the order of fetchedFields, not the order of the patterns.
			return finalFields.toArray(new JRField[0]);
		}
	}
}
