/*
 * Serves a component XML extension: the parser settings and a map from component classes to writer
 * factories are both supplied through setters, and getComponentXmlWriter picks a factory by an
 * instanceof match and builds a writer for the caller's context.
 */
package com.brirenex.jasperreports.legacy.xml.component;

import java.util.Map;
import java.util.function.Function;

import net.sf.jasperreports.engine.JasperReportsContext;
import net.sf.jasperreports.engine.component.Component;
import net.sf.jasperreports.engine.component.ComponentsXmlParser;

public class DefaultComponentsXmlHandler implements ComponentsXmlHandler {

	private ComponentsXmlParser xmlParser;
	private Map<Class<? extends Component>, Function<JasperReportsContext, ComponentXmlWriter>> componentXmlWriters;

	@Override
	public ComponentsXmlParser getXmlParser() {
		return xmlParser;
	}

	public void setXmlParser(ComponentsXmlParser xmlParser) {
		this.xmlParser = xmlParser;
	}

	public void setComponentXmlWriters(Map<Class<? extends Component>, Function<JasperReportsContext, ComponentXmlWriter>> componentXmlWriters) {
		this.componentXmlWriters = componentXmlWriters;
	}

	/**
	 * The writer is created for the context by the function registered for the component's class or a
	 * class or interface it extends.
	 */
	@Override
	public ComponentXmlWriter getComponentXmlWriter(Component component, JasperReportsContext jasperReportsContext) {
		// Entries are tested in the map's iteration order and the first class the component is an
		// instance of wins, so with overlapping keys the order of the supplied map decides; the
		// map must be set before this is called.
		for (Map.Entry<Class<? extends Component>, Function<JasperReportsContext, ComponentXmlWriter>> entry : componentXmlWriters.entrySet()) {
			if (entry.getKey().isInstance(component)) {
				return entry.getValue().apply(jasperReportsContext);
			}
		}
		// No registered class matches, for example a component whose type is absent from the map.
		return null;
	}
}
