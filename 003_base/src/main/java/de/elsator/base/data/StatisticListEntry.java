package de.elsator.base.data;

import java.io.Serializable;
import java.util.List;

/**
 * One value set of a statistic: its group and dataset keys and the values (value, value2, min,
 * max; missing ones at the end may be left out).
 */
public class StatisticListEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Class<?> S_GROUP_CLASS = String.class;
	public static final Class<?> S_DATASET_CLASS = String.class;
	public static final Class<?> S_VALUE_CLASS = List.class;

	private final String group;
	private final String dataset;
	private final List<Double> values;

	public StatisticListEntry(String group, String dataset, List<Double> values) {
		this.group = group;
		this.dataset = dataset;
		this.values = values;
	}

	public String getGroup() {
		return group;
	}

	public String getDataset() {
		return dataset;
	}

	public List<Double> getValues() {
		return values;
	}
}
