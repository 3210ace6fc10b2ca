/*
 * Resolves a short class name under de.elsator.app to a bean class and describes it as report
 * fields. The constructor loads the class, through a loader built from the adapter's classpath
 * when a data adapter service is given. getFields later instantiates the class and asks the
 * inherited getFieldsFromInfo for its fields. It then keeps only the fields whose names match the
 * namespace patterns, if any patterns were given.
 */
package de.elsator.base.report.query;

import de.elsator.base.report.AbstractDataProvider;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.data.AbstractClasspathAwareDataAdapterService;
import net.sf.jasperreports.data.ClasspathAwareDataAdapter;
import net.sf.jasperreports.data.DataAdapterService;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.util.JRResourcesUtil;

public class BeanQuery extends AbstractDataProvider implements Query {

	private String classPath;
	private boolean withHistory = true;
	private Class<?> beanClass;
	/**
	 * These are regular expressions matched against whole field names; null means no filtering.
	 */
	private String[] namespaces;
	private DataAdapterService con;

	public BeanQuery(String classString) throws JRException {
		// History on, no namespace filter, no adapter service.
		this(classString, true, null);
	}

	public BeanQuery(String classString, boolean withHistory) throws JRException {
		this(classString, withHistory, null, null);
	}

	public BeanQuery(String classString, boolean withHistory, DataAdapterService con) throws JRException {
		this(classString, withHistory, null, con);
	}

	public BeanQuery(String classString, boolean withHistory, String[] namespaces, DataAdapterService con) throws JRException {
		// "order.Invoice" resolves to "de.elsator.app.order.Invoice", which is loaded and
		// initialised through the adapter's classpath loader.
		this.classPath = "de.elsator.app." + classString;
		this.withHistory = withHistory;
		this.namespaces = namespaces;
		this.con = con;
		try {
			this.beanClass = Class.forName(classPath, true, getClassLoader(con));
		} catch (ClassNotFoundException ex) {
			throw new JRException("invalid bean class: " + classPath, ex);
		}
	}

	@Override
	public JRField[] getFields() throws JRException {
		try {
			// Needs a public no-argument constructor. Each reflection failure caught below becomes
			// a JRException carrying the cause.
			Object bean = beanClass.getConstructor().newInstance();

			List<JRField> finalFields = new ArrayList<JRField>();

			// Get the fields from the info container in base class
			JRField[] fetchedFields = getFieldsFromInfo("", "", bean, 0, con, withHistory);
			// Without namespaces every fetched field is returned unfiltered.
			if (namespaces == null) {
				return fetchedFields;
			}
			for (int i = 0; i < fetchedFields.length; i++) {
				for (int j = 0; j < namespaces.length; j++) {
					// matches requires the whole name to fit: pattern "name.*" keeps "name" and
					// "nameShort" but not "firstname". A field fitting two patterns is added
					// twice.
					if (fetchedFields[i].getName().matches(namespaces[j])) {
						finalFields.add(fetchedFields[i]);
					}
				}
			}
			return finalFields.toArray(new JRField[0]);

		} catch (InstantiationException e) {
			throw new JRException("Error: Problem getting fields: " + e.getMessage(), e);
		} catch (IllegalAccessException e) {
			throw new JRException("Error: Problem getting fields: " + e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			throw new JRException("Error: Problem getting fields: " + e.getMessage(), e);
		} catch (InvocationTargetException e) {
			throw new JRException("Error: Problem getting fields: " + e.getMessage(), e);
		} catch (NoSuchMethodException e) {
			throw new JRException("Error: Problem getting fields: " + e.getMessage(), e);
		} catch (SecurityException e) {
			throw new JRException("Error: Problem getting fields: " + e.getMessage(), e);
		}
	}

	public boolean isWithHistory() {
		return withHistory;
	}

	public Class<?> getBeanClass() {
		return beanClass;
	}

	@Override
	protected ClassLoader getClassLoader(DataAdapterService con) {
		// With no service (the fill path) the base class's loader is used. Otherwise con must be a
		// classpath-aware adapter service holding a classpath-aware adapter, or these casts throw
		// ClassCastException.
		if (con == null) {
			return super.getClassLoader(con);
		}
		AbstractClasspathAwareDataAdapterService con_serv = (AbstractClasspathAwareDataAdapterService) con;
		ClasspathAwareDataAdapter cpada = (ClasspathAwareDataAdapter) con_serv.getDataAdapter();
		List<String> classpath = cpada.getClasspath();
		List<URL> urls = new ArrayList<URL>();
		for (String path : classpath) {
			// Entries that do not resolve to an existing file are skipped. A path that cannot form
			// a URL is dropped without notice.
			File file = JRResourcesUtil.resolveFile(null, path);
			if (file != null && file.exists()) {
				try {
					urls.add(file.toURI().toURL());
				} catch (MalformedURLException e) {
				}
			}
		}
		// A new loader is made on each call. Since no parent is given, its parent is the system
		// class loader.
		return new URLClassLoader(urls.toArray(new URL[urls.size()]));
	}
	
	
}
