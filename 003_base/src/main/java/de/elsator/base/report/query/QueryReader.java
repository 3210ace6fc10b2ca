package de.elsator.base.report.query;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryReader {

	private static Logger logger = LoggerFactory.getLogger(QueryReader.class);

	private String baseQuery;
	private String finalQuery;
	private boolean withHistory = true;
	private String[] namespaces;
	
	public QueryReader(String query) {
		String additionalQuery = "";
		baseQuery = query;
		finalQuery = query;
		
		// Query Syntax check is done here
		if (isBeanQuery()) {
			// Bean Query syntax: &bean
			if (finalQuery.contains(" ")) {
				// The cut keeps the leading space, so "&Order NOHIST" leaves " NOHIST" for the
				// space-prefixed keyword checks below.
				additionalQuery = finalQuery.substring(finalQuery.indexOf(" "));
				finalQuery = finalQuery.substring(1, finalQuery.indexOf(" "));
			}
			else {
				// just the query without additional query
				finalQuery = finalQuery.substring(1);
			}
		}
		else {
			// service query syntax: module.service.method(param)
			// every additional query is in the query and separated by a ")"
			if (finalQuery.contains(")")) {
				// Split at the first ")". A keyword needs a space after it, as in "a.b.c(?)
				// NOHIST".
				additionalQuery = finalQuery.substring(finalQuery.indexOf(")") + 1);
				finalQuery = finalQuery.substring(0, finalQuery.indexOf(")") + 1);
			}
		}
		logger.debug("final query: " + finalQuery);
		logger.debug("additional query: {}", additionalQuery);
		
		// now the additional query syntax is checked: command values separated by " "
		withHistory = !additionalQuery.contains(" NOHIST");
		
		if (additionalQuery.contains(" USING")) {
			// 6 is the length of " USING". Everything after it is split on commas, so USING must
			// come last: " USING a.*, b NOHIST" makes "b NOHIST" a pattern.
			String usingBlock = additionalQuery.substring(additionalQuery.indexOf(" USING") + 6);
			String namespaces[] = usingBlock.split(","); 
			for(int i =0; i < namespaces.length; i++) {
				namespaces[i] = namespaces[i].trim();
				this.namespaces = namespaces;
			}
			logger.warn("using ns: " + Arrays.toString(namespaces));
		}
	}

	public boolean isWithHistory() {
		return withHistory;
	}
	
	public boolean isBeanQuery() {
		
		if (baseQuery == null) {
			return false;
		}
		
		if (baseQuery.length() > 1) {
			// A lone "&" is not a bean query.
			return baseQuery.charAt(0) == '&';
		}
		else {
			return false;
		}
	}

	public String getFinalQuery() {
		return finalQuery;
	}

	public String[] getNamespaces() {
		return namespaces;
	}

}
