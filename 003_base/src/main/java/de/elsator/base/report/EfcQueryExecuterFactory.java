/*
 * Chooses how a JasperReports dataset gets its data. Blank query text yields an empty executer,
 * text starting with '&' a bean executer, and any other text a service executer. For service
 * queries the chunks are joined with '?' for each parameter. Each parameter's declared class and
 * fill-time value are collected in the same order, so they line up with the service method's
 * signature. The bean path takes its object from the built-in EFC_BEAN_DATA parameter.
 */
package de.elsator.base.report;

import de.elsator.base.gui.interfaces.BusinessObject;
import de.elsator.base.report.query.BeanQuery;
import de.elsator.base.report.query.QueryReader;
import de.elsator.base.report.query.ServiceQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jasperreports.engine.JRDataset;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRQuery;
import net.sf.jasperreports.engine.JRQueryChunk;
import net.sf.jasperreports.engine.JRValueParameter;
import net.sf.jasperreports.engine.JasperReportsContext;
import net.sf.jasperreports.engine.fill.JRFillParameter;
import net.sf.jasperreports.engine.query.AbstractQueryExecuterFactory;
import net.sf.jasperreports.engine.query.JREmptyQueryExecuter;
import net.sf.jasperreports.engine.query.JRQueryExecuter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EfcQueryExecuterFactory extends AbstractQueryExecuterFactory {

	private static Logger logger = LoggerFactory.getLogger(EfcQueryExecuterFactory.class);

	@Override
	public Object[] getBuiltinParameters() {
		// Names and classes alternate in pairs, so this array of nine parameters has eighteen
		// entries.
		return new Object[] {
				"EFC_BEAN_DATA", BusinessObject.class,
				"EFC_USERNAME", String.class,
				"EFC_PRNSRVNAME", String.class,
				"EFC_PRNRPT", String.class,
				"EFC_PRNLANGU", String.class,
				"EFC_SYSLANGU", String.class,
				"EFC_SYSPROGCLASS", String.class,
				"EFC_PRNTYPE", String.class,
				"EFC_APPSERVER_RESOURCE_URL", String.class
		};
	}

	@Override
	public boolean supportsQueryParameterType(String queryParameterType) {
		// Every parameter type is accepted.
		return true;
	}

	@Override
	public JRQueryExecuter createQueryExecuter(JasperReportsContext context, JRDataset dataset,
			Map<String, ? extends JRValueParameter> paramMap) throws JRException {

		JRQueryExecuter queryExecuter = null;
		JRQuery query = dataset.getQuery();
		
		if (query != null) {

			String queryText = query.getText();
			QueryReader reader = new QueryReader(queryText);
			logger.debug("query: {}", queryText);

			// Blank or whitespace-only text yields an executer with no rows rather than an error.
			if (queryText.trim().equals("")) {
				return new JREmptyQueryExecuter();
			}
			
			if (reader.isBeanQuery()) {

				Class<?> boClass;
				
				// With no bean passed in, the class comes from the query text; for example
				// "&order.Invoice" loads de.elsator.app.order.Invoice. Otherwise the passed bean's
				// runtime class is used.
				if (((JRFillParameter)paramMap.get("EFC_BEAN_DATA")).getValue() == null) {
					BeanQuery bq = new BeanQuery(reader.getFinalQuery(), reader.isWithHistory());
					boClass = bq.getBeanClass();
				}
				else {
					boClass = ((BusinessObject)((JRFillParameter)paramMap.get("EFC_BEAN_DATA")).getValue()).getClass();
				}
				
				// bo may be null here, and the executer then works from the class alone.
				BusinessObject bo = (BusinessObject)((JRFillParameter)paramMap.get("EFC_BEAN_DATA")).getValue();
				queryExecuter = new EfcBeanQueryExecuter(bo, boClass);
			}
			else {
				
				StringBuilder finalQuery = new StringBuilder();
				List<Class<?>> paramClasses = new ArrayList<Class<?>>(5);
				List<Object> paramValues = new ArrayList<Object>(5);
				
				for (JRQueryChunk chunk : query.getChunks()) {
					
					switch(chunk.getType()) {
					
					case JRQueryChunk.TYPE_TEXT:
						finalQuery.append(chunk.getText());
						break;
						
					case JRQueryChunk.TYPE_PARAMETER:
						
						Class<?> paramClass = null;
						// The class is taken from the dataset parameter of the same name; with no
						// such parameter it stays null, and null enters paramClasses.
						JRParameter[] params = dataset.getParameters();
						
						for (int i = 0; i < params.length; i++) {
							if (params[i].getName().equals(chunk.getText())) {
								paramClass = params[i].getValueClass();
								break;
							}
						}

						Object value = ((JRFillParameter) paramMap.get(chunk.getText())).getValue();
						
						paramClasses.add(paramClass);
						paramValues.add(value);
						finalQuery.append("?");
						break;
					}
					
				}
				
				// Module and service must be letters and the method letters or digits, in any
				// case. The last group takes everything after '(', including NOHIST or USING
				// options. For example "sales.orders.list(?)" gives module sales, service orders
				// and method list.
				Pattern pattern = Pattern.compile("([a-z]+)\\.([a-z]+)\\.([a-z0-9]+)\\((.*)", Pattern.CASE_INSENSITIVE);
				Matcher matcher = pattern.matcher(finalQuery.toString());
				
				if (!matcher.matches()) {
					throw new JRException("invalid expression");
				}
				
				String module = matcher.group(1);
				String serviceName = matcher.group(2);
				String methodName = matcher.group(3);
				
				// No namespaces or adapter service are passed, so no USING filter applies on this
				// path.
				ServiceQuery svcQuery = new ServiceQuery(module, serviceName, methodName, paramClasses.toArray(new Class<?>[0]),
						reader.isWithHistory());
				
				queryExecuter = new EfcServiceQueryExecuter(svcQuery, paramValues.toArray());
			}
			
			return queryExecuter;
		}
		else {
			throw new JRException("no query defined");
		}
	}

}
