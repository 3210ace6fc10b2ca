package de.elsator.efc_report_plugin.efcql.adapter;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.data.AbstractClasspathAwareDataAdapterService;
import net.sf.jasperreports.data.ClasspathAwareDataAdapter;
import net.sf.jasperreports.data.DataAdapterService;
import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.ParameterContributorContext;
import net.sf.jasperreports.engine.util.JRResourcesUtil;

/**
 * implements the parts of the DataAdapterService interface where data adapter access is needed
 *  for the EFCQL EFC report plugin
 * 
 */

public class EfcDataAdapterService extends AbstractClasspathAwareDataAdapterService  {

	/**
	 * Built on the first getClassLoader call and reused afterwards, so later changes to the
	 * adapter's classpath are not seen by this service instance.
	 */
	private ClassLoader urlLoader;
	/**
	 * Constructor
	 * @param dataAdapter The data adapter handled by this service
	 */
	public EfcDataAdapterService(EfcDataAdapter dataAdapter) {
		// we use the default parameterContributorContext here; as this dataservice cannot really be used to contribute 
		//  parameters it does not matter.
		super(new ParameterContributorContext(DefaultJasperReportsContext.getInstance(), null, null), dataAdapter);
	}

	/**
	 * Constructor for a report run, whose context resolves the adapter's classpath entries
	 * against its repository.
	 */
	public EfcDataAdapterService(ParameterContributorContext context, EfcDataAdapter dataAdapter) {
		super(context, dataAdapter);
	}
	/**
	 * 
	 * @return The adapted data adapter
	 */
	public EfcDataAdapter getEfcDataAdapter() {
		return (EfcDataAdapter) getDataAdapter();
	}

	/**
	 * Adds nothing to the parameter map; this service contributes no parameters.
	 */
	public void contributeParameters(Map<String, Object> parameters)
			throws JRException {
	}

	/**
	 * Both casts require an AbstractClasspathAwareDataAdapterService whose adapter is classpath
	 * aware; any other service fails with a ClassCastException.
	 */
	protected ClassLoader getClassLoader(DataAdapterService dataAdapterService) {
		if (urlLoader == null)
		{
			AbstractClasspathAwareDataAdapterService svc = (AbstractClasspathAwareDataAdapterService) dataAdapterService;
			ClasspathAwareDataAdapter c = (ClasspathAwareDataAdapter) svc.getDataAdapter();
			List<String> union = c.getClasspath();
			//build an URL list, filtering null and non existing paths
			List<URL> urls = new ArrayList<URL>();
			// Entries that resolve to null or to a missing file are skipped without notice, and an
			// empty classpath gives a loader with no URLs.
			for (String p : union){
				File r = JRResourcesUtil.resolveFile(getParameterContributorContext().getRepositoryContext(), p);
				if (r != null && r.exists()){
					try {
						urls.add(r.toURI().toURL());
					} catch (MalformedURLException e) {
						// don't add to list
					}
				}
			}
			// create classloader from URLs
			urlLoader =  new URLClassLoader(urls.toArray(new URL[urls.size()]));
			return urlLoader;
		}
		else
		{
			return urlLoader;			
		}

	}

	
	

}
