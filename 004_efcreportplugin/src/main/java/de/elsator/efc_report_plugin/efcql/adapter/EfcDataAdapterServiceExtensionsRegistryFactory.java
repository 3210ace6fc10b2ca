package de.elsator.efc_report_plugin.efcql.adapter;

import net.sf.jasperreports.data.DataAdapterContributorFactory;
import net.sf.jasperreports.engine.JRPropertiesMap;
import net.sf.jasperreports.extensions.ExtensionsRegistry;
import net.sf.jasperreports.extensions.ExtensionsRegistryFactory;
import net.sf.jasperreports.extensions.SingletonExtensionRegistry;

/**
 * Custom registry factory for JasperReports extension setup in JasperStudio
 * used to register the data adapter contributor factory of the EFC report plugin
 * 
 */

public class EfcDataAdapterServiceExtensionsRegistryFactory implements ExtensionsRegistryFactory
{

	/**
	 * Extension registry that contains an instance of
	 * {@link EfcDataAdapterServiceFactory} as the data adapter contributor factory
	 */
	private static final ExtensionsRegistry extensionsRegistry = new SingletonExtensionRegistry(
		DataAdapterContributorFactory.class, EfcDataAdapterServiceFactory.getInstance());
	
	/**
	 * The same registry is returned for every registryId and property map. It holds only the
	 * shared factory singleton.
	 */
	@Override
	public ExtensionsRegistry createRegistry(String registryId, JRPropertiesMap properties)
	{
		return extensionsRegistry;
	}

}
