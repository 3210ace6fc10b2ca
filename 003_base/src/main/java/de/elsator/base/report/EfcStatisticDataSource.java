/*
 * Feeds a StatisticDataObject to a report as one row per entry. next walks the entries, and
 * getFieldValue answers eight fixed field names from the current entry. The dataset and group
 * labels are looked up with the entry's keys, and up to four numeric values come by position from
 * the entry's value list.
 */
package de.elsator.base.report;

import de.elsator.base.data.StatisticDataObject;
import de.elsator.base.data.StatisticListEntry;

import java.util.Iterator;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Data source over a StatisticDataObject: one row per value set, with the labels and keys of its
 * dataset and group and its values.
 */
public class EfcStatisticDataSource implements JRDataSource {

	/**
	 * Field types that match what getFieldValue returns: labels and keys as String, the four
	 * values as Double.
	 */
	public static final Class<?> F_DATASET_CLASS = String.class;
	public static final Class<?> F_DATASETKEY_CLASS = String.class;
	public static final Class<?> F_GROUP_CLASS = String.class;
	public static final Class<?> F_GROUPKEY_CLASS = String.class;
	public static final Class<?> F_VALUE_CLASS = Double.class;
	public static final Class<?> F_VALUE2_CLASS = Double.class;
	public static final Class<?> F_VALUEMIN_CLASS = Double.class;
	public static final Class<?> F_VALUEMAX_CLASS = Double.class;

	private final StatisticDataObject data;
	private final Iterator<StatisticListEntry> entries;
	private StatisticListEntry current;

	public EfcStatisticDataSource(StatisticDataObject data) {
		this.data = data;
		this.entries = data.getEntries().iterator();
	}

	@Override
	public boolean next() throws JRException {
		// Set to null once the entries run out, so no entry stays current after the last row.
		current = entries.hasNext() ? entries.next() : null;
		return current != null;
	}

	@Override
	public Object getFieldValue(JRField field) throws JRException {
		switch (field.getName()) {
		case "dataset":
			return data.getDatasets().get(current.getDataset());
		case "datasetkey":
			return current.getDataset();
		case "group":
			return data.getGroups().get(current.getGroup());
		case "groupkey":
			return current.getGroup();
		case "value":
			return value(0);
		case "value2":
			return value(1);
		case "value_min":
			return value(2);
		case "value_max":
			return value(3);
		default:
			// Names are matched case-sensitively, so "Value" lands here too.
			throw new JRException("unknown statistic field: " + field.getName());
		}
	}

	private Double value(int index) {
		List<Double> values = current.getValues();
		// Missing positions read as null: with values [3.0, 5.0], value and value2 give 3.0 and
		// 5.0, while value_min and value_max give null.
		return index < values.size() ? values.get(index) : null;
	}
}
