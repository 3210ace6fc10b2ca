package de.elsator.efc_report_plugin.efcql.adapter;

import net.sf.jasperreports.data.DataAdapter;
import net.sf.jasperreports.data.DataAdapterContributorFactory;
import net.sf.jasperreports.data.DataAdapterService;
import net.sf.jasperreports.engine.ParameterContributorContext;

/**
 * Data adapter service factory for instantiating the EFC report plugin data adapter service
 * 
 * 
 */

public class EfcDataAdapterServiceFactory implements DataAdapterContributorFactory {

	/**
	 * This single shared instance is the one placed in the extensions registry.
	 */
	private static final EfcDataAdapterServiceFactory INSTANCE = new EfcDataAdapterServiceFactory();

	/**
	 * Singleton instance accessor
	 * 
	 * @return the singleton instance
	 */
	public static EfcDataAdapterServiceFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Creates an instance of {@link EfcDataAdapterService} for a given
	 * data adapter
	 */
	public DataAdapterService getDataAdapterService(DataAdapter dataAdapter) {
		// Any adapter that is not an EfcDataAdapter, including null, yields null instead of a
		// service.
		DataAdapterService adapterService = null;
		if (dataAdapter instanceof EfcDataAdapter) {
			adapterService = new EfcDataAdapterService((EfcDataAdapter) dataAdapter);
		}

		return adapterService;
	}
	/**
	 * The service keeps the given context, so that classpath entries resolve in its repository.
	 */
	public DataAdapterService getDataAdapterService(ParameterContributorContext context, DataAdapter dataAdapter) {
		DataAdapterService adapterService = null;
		if (dataAdapter instanceof EfcDataAdapter) 	{ 
				adapterService = new EfcDataAdapterService(context, (EfcDataAdapter) dataAdapter);
		}
		return adapterService;
	}
	
}
