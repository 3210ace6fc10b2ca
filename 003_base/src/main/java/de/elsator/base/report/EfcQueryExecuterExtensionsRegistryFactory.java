/*
 * Plugs the efcql language into the report engine's extension lookup: createRegistry returns a
 * registry holding one bundle, and that bundle maps the language name to a single shared
 * EfcQueryExecuterFactory.
 */
package de.elsator.base.report;

import net.sf.jasperreports.engine.JRPropertiesMap;
import net.sf.jasperreports.engine.query.QueryExecuterFactory;
import net.sf.jasperreports.engine.query.QueryExecuterFactoryBundle;
import net.sf.jasperreports.extensions.ExtensionsRegistry;
import net.sf.jasperreports.extensions.ExtensionsRegistryFactory;
import net.sf.jasperreports.extensions.SingletonExtensionRegistry;

/**
 * Registers the efcql query language with the report engine (named in
 * jasperreports_extension.properties).
 */
public class EfcQueryExecuterExtensionsRegistryFactory implements ExtensionsRegistryFactory {

	public static final String LANGUAGE = "efcql";

	private static final QueryExecuterFactory FACTORY = new EfcQueryExecuterFactory();

	private static final QueryExecuterFactoryBundle BUNDLE = new QueryExecuterFactoryBundle() {
		@Override
		public String[] getLanguages() {
			return new String[] {LANGUAGE};
		}

		@Override
		public QueryExecuterFactory getQueryExecuterFactory(String language) {
			// The name matches regardless of case, so "EFCQL" also finds the factory; any other
			// language gets null.
			return LANGUAGE.equalsIgnoreCase(language) ? FACTORY : null;
		}
	};

	@Override
	public ExtensionsRegistry createRegistry(String registryId, JRPropertiesMap properties) {
		// registryId and properties are ignored; each call wraps the same static bundle in a new
		// registry.
		return new SingletonExtensionRegistry<QueryExecuterFactoryBundle>(QueryExecuterFactoryBundle.class, BUNDLE);
	}
}
