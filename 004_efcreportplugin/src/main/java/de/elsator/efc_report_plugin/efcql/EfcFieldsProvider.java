/*
 * Works out the field list for a report dataset from its EFCQL query. The query text is parsed as
 * either a bean query or a service call, and the matching Query object is built with the adapter
 * service. The fields that query reports are then merged with the dataset's existing fields.
 * Existing fields are tagged in their descriptions, sorted by name and kept first, and fields new
 * to the report follow in query order.
 */
package de.elsator.efc_report_plugin.efcql;

import com.brirenex.studio.data.fields.IFieldsProvider;
import com.brirenex.studio.utils.jasper.JasperReportsConfiguration;

import de.elsator.base.report.query.BeanQuery;
import de.elsator.base.report.query.Query;
import de.elsator.base.report.query.QueryReader;
import de.elsator.base.report.query.ServiceQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jasperreports.data.DataAdapterService;
import net.sf.jasperreports.engine.JRDataset;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRQueryChunk;
import net.sf.jasperreports.engine.design.JRDesignField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EfcFieldsProvider implements IFieldsProvider {
	
	/**
	 * Wraps a field so that equality, hashing and ordering use only its name; sets of ReportField
	 * therefore drop a second field with the same name. compareTo throws a NullPointerException if
	 * a name is null.
	 */
	class ReportField implements Comparable<ReportField>{
		private JRField field;
		private String name;
		
		public ReportField(JRField field) {
			super();
			this.field=field;
			this.name = field.getName();
		}

		public JRField getField() {
			return field;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ReportField other = (ReportField) obj;
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name))
				return false;
			return true;
		}
		@Override
		public int compareTo(ReportField other) {
			return this.name.compareTo(other.name);
		}
		
	}
	
	private static Logger logger = LoggerFactory.getLogger(EfcFieldsProvider.class);
	
	/**
	 * prefix for descriptions of report fields that the query does not provide
	 */
	private static final String INVALID_FIELD = "! INVALID ! ";
	
	@Override
	public List<JRDesignField> getFields(DataAdapterService con, JasperReportsConfiguration jConfig, JRDataset dataset)
			throws JRException, UnsupportedOperationException {

		String queryString = dataset.getQuery().getText();
		QueryReader reader = new QueryReader(queryString);
		
		Query query = null;

		logger.debug("query: {}", queryString);
		
		// Anything that is not a bean query is treated as a service call written as
		// module.service.method(args).
		if (!reader.isBeanQuery()) { // service query
			
			// collect the whole query script
			StringBuilder finalQuery = new StringBuilder();
			ArrayList<Class<?>> paramClasses = new ArrayList<>(5);
			for (JRQueryChunk queryChunk : dataset.getQuery().getChunks()) {
				switch (queryChunk.getType()) {
				case JRQueryChunk.TYPE_TEXT: {
					finalQuery.append(queryChunk.getText());
				} break;
				// Each parameter chunk becomes a "?" in the rebuilt text. Its value class is found
				// by matching the parameter name; if no parameter matches, null is still added, so
				// the list stays aligned with the placeholders.
				case JRQueryChunk.TYPE_PARAMETER: {
					// determine the parameter class
					Class<?> paramClass = null;
					JRParameter[] params = dataset.getParameters();
					for (int p=0; p < params.length; p++) {
						if (params[p].getName().equals(queryChunk.getText())) {
							paramClass = params[p].getValueClass();
							break;
						}
					}
					paramClasses.add(paramClass);
					finalQuery.append("?");
				} break;
				}
			}
			
			// divide final query string into module, service, method
			Pattern pattern = Pattern.compile("([a-z]+)\\.([a-z]+)\\.([a-z0-9]+)\\((.*)\\).*", Pattern.CASE_INSENSITIVE);
			// The whole text must match. For example "sales.orders.list2($P{id})" is rebuilt as
			// "sales.orders.list2(?)" and splits into module "sales", service "orders" and method
			// "list2". Module and service allow letters only, the method name allows letters and
			// digits, and anything after the closing parenthesis is ignored.
			Matcher matcher = pattern.matcher(finalQuery.toString());
			if (!matcher.matches())
				throw new JRException("invalid service expression");
			
			String module = matcher.group(1);
			String service = matcher.group(2);
			String method = matcher.group(3);
			
			query = new ServiceQuery(module, service, method, paramClasses.toArray(new Class[0]), 
					reader.isWithHistory(), reader.getNamespaces(), con);
		}
		else {  // bean list query
			query = new BeanQuery(reader.getFinalQuery(), reader.isWithHistory(), 
					reader.getNamespaces(), con);
		}
		
		return generateFields(dataset, query, con);
	}

	private List<JRDesignField> generateFields(JRDataset dataset, Query query, DataAdapterService con) throws JRException {

		JRField[] reportFields = dataset.getFields();
		JRField[] queryFields = query.getFields();
		
		// fields provided by the query
		Set<ReportField> tmpFields  = new LinkedHashSet<>();
		
		// tmp-field for the sorted list
		List<ReportField> listFields  = new ArrayList<>();
		
		// Holds the names the query provides, so each report field can be checked against them
		// below.
		for (int i = 0; i < queryFields.length; i++) {
			tmpFields.add(new ReportField(queryFields[i]));
		}
		
		// prepare reportfields: mark them with "* " and tag those the query does not provide with INVALID_FIELD
		for (int i = 0; i < reportFields.length; i++) {
			JRField field = reportFields[i];
			// The dataset's own field objects are changed in place, so their descriptions persist
			// in the report.
			if (field.getDescription() == null)
				field.setDescription("");
			// Adds the marker only once: "Total" becomes "* Total", while "* Total" and "! INVALID
			// ! * Total" stay as they are, so repeated runs do not stack prefixes.
			if (!field.getDescription().startsWith("* ") && !field.getDescription().startsWith(INVALID_FIELD + "* "))
				field.setDescription("* "+field.getDescription());
			
			ReportField nextField = new ReportField(field);
			
			// A field the query lacks gets the tag in front of its description, so "* Total"
			// becomes "! INVALID ! * Total". The contains check stops a second tag on later runs.
			if (!tmpFields.contains(nextField) && !field.getDescription().contains(INVALID_FIELD))
				field.setDescription(INVALID_FIELD + field.getDescription());
			
			listFields.add(nextField);
		}
		
		// sort report fields by name
		Collections.sort(listFields);
		
		// The set is refilled so that its insertion order becomes the sorted report fields first.
		tmpFields.clear();
		
		// add sorted report fields
		tmpFields.addAll(listFields);

		// add the query fields that are not already in the report
		for (int i = 0; i < queryFields.length; i++) {
			// A LinkedHashSet keeps the first element of an equal pair, so a query field whose
			// name already exists leaves the report's field in place. Only new names are appended,
			// in query order.
			tmpFields.add(new ReportField(queryFields[i]));
		}
		
		// convert resultset back
		List<JRDesignField> resultFields = new ArrayList<JRDesignField>();
		// Each field must be a JRDesignField; any other JRField implementation fails the cast with
		// a ClassCastException.
		for (ReportField field : tmpFields) 
			resultFields.add((JRDesignField)field.getField());

		return resultFields;
	}

	@Override
	public boolean supportsGetFieldsOperation(JasperReportsConfiguration jConfig, JRDataset jDataset) {
		// Always reports support, so the studio may offer field retrieval for any dataset.
		return true;
	} 
}
