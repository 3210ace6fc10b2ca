package de.elsator.base.report.query;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * A query of the efcql language that can tell its report fields.
 */
public interface Query {

	JRField[] getFields() throws JRException;
}
