package de.elsator.base.report;

import de.elsator.base.gui.interfaces.BusinessObject;

import java.util.Collections;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.query.JRQueryExecuter;

/**
 * Query executer of a bean query: the business object passed in EFC_BEAN_DATA is the single row;
 * with no object there are no rows.
 */
public class EfcBeanQueryExecuter implements JRQueryExecuter {

	private final BusinessObject bo;
	private final Class<?> boClass;

	public EfcBeanQueryExecuter(BusinessObject bo, Class<?> boClass) {
		this.bo = bo;
		this.boClass = boClass;
	}

	@Override
	public JRDataSource createDatasource() throws JRException {
		return new EfcBeanDataSource(bo == null ? Collections.emptyList() : Collections.singletonList(boClass.cast(bo)));
	}

	@Override
	public void close() {
	}

	@Override
	public boolean cancelQuery() throws JRException {
		return false;
	}
}
