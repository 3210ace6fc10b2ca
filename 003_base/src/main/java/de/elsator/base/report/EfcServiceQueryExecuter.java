/*
 * Runs a service query by reflection and turns its result into a report data source.
 * createDatasource invokes the query's method on its service with the stored parameter values,
 * then picks the data source by the result's type; close and cancelQuery do nothing.
 */
package de.elsator.base.report;

import de.elsator.base.data.StatisticDataObject;
import de.elsator.base.report.query.ServiceQuery;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.query.JRQueryExecuter;

/**
 * Query executer of a service query: calls the service method with the parameter values. A list
 * gives one row per element, a single object one row, a StatisticDataObject its statistic rows.
 */
public class EfcServiceQueryExecuter implements JRQueryExecuter {

	private final ServiceQuery query;
	private final Object[] paramValues;

	public EfcServiceQueryExecuter(ServiceQuery query, Object[] paramValues) {
		this.query = query;
		this.paramValues = paramValues;
	}

	@Override
	public JRDataSource createDatasource() throws JRException {
		Method method = query.getMethod();
		if (method == null) {
			throw new JRException("service method not found: " + query.getFullClasspath());
		}
		Object result;
		try {
			// paramValues must match the method's parameters in count and type, or invoke throws
			// IllegalArgumentException, which is not caught here.
			result = method.invoke(query.getService(), paramValues);
		} catch (IllegalAccessException | InvocationTargetException e) {
			// An InvocationTargetException wraps whatever the service threw, so its cause is
			// reported; an access failure is reported as itself.
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			throw new JRException("service call failed: " + cause, cause);
		}
		// Tested before List, so a StatisticDataObject that also were a List would still give
		// statistic rows.
		if (result instanceof StatisticDataObject) {
			return new EfcStatisticDataSource((StatisticDataObject) result);
		}
		if (result instanceof List) {
			return new EfcBeanDataSource((List<?>) result);
		}
		// A null result gives an empty source; any other single object gives exactly one row.
		return new EfcBeanDataSource(result == null ? Collections.emptyList() : Collections.singletonList(result));
	}

	@Override
	public void close() {
	}

	@Override
	public boolean cancelQuery() throws JRException {
		return false;
	}
}
