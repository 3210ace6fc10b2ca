package com.brirenex.jasperreports.legacy.xml.component;

import net.sf.jasperreports.engine.JasperReportsContext;
import net.sf.jasperreports.engine.component.Component;
import net.sf.jasperreports.engine.component.ComponentsXmlParser;

/**
 * Extension that reads and writes legacy component XML elements.
 */
public interface ComponentsXmlHandler {

	ComponentsXmlParser getXmlParser();

	/**
	 * Returns the writer for the component in the given context, or null if none is registered for it.
	 */
	ComponentXmlWriter getComponentXmlWriter(Component component, JasperReportsContext jasperReportsContext);
}
