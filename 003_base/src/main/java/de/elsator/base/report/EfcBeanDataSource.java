/*
 * Serves a list of objects to the report engine one row at a time: next advances the shared
 * cursor, and getFieldValue reads the field's dotted name as an attribute path of the current
 * object.
 */
package de.elsator.base.report;

import de.elsator.base.util.ObjectUtil2;

import java.util.Iterator;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Data source with one row per object; each field is read by its dotted name.
 */
class EfcBeanDataSource implements JRDataSource {

	private final Iterator<?> rows;
	/**
	 * Set only by next, so fields are read only after a next that returned true.
	 */
	private Object current;

	EfcBeanDataSource(List<?> objects) {
		this.rows = objects.iterator();
	}

	@Override
	public boolean next() throws JRException {
		if (!rows.hasNext()) {
			return false;
		}
		current = rows.next();
		return true;
	}

	@Override
	public Object getFieldValue(JRField field) throws JRException {
		return ObjectUtil2.getAttributeByDomainName(field.getName(), current);
	}
}
