/*
 * Collects statistic data: group and dataset labels stored by key in insertion order, and value
 * entries that refer to a group and a dataset by key.
 */
package de.elsator.base.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Statistic data: the labels of groups and datasets by key, and the value sets per dataset and
 * group.
 */
public class StatisticDataObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, String> groups = new LinkedHashMap<String, String>();
	private final Map<String, String> datasets = new LinkedHashMap<String, String>();
	private final List<StatisticListEntry> entries = new ArrayList<StatisticListEntry>();

	public void addGroup(String key, String label) {
		// A repeated key replaces the label but keeps its first position, since LinkedHashMap
		// preserves insertion order.
		groups.put(key, label);
	}

	public void addDataset(String key, String label) {
		datasets.put(key, label);
	}

	public void addValues(String datasetKey, String groupKey, Double... values) {
		// Keys are not checked against the registered groups or datasets. The arguments come
		// dataset first, while the entry takes the group first.
		entries.add(new StatisticListEntry(groupKey, datasetKey, Arrays.asList(values)));
	}

	public Map<String, String> getGroups() {
		return groups;
	}

	public Map<String, String> getDatasets() {
		return datasets;
	}

	public List<StatisticListEntry> getEntries() {
		// The getters return the live collections, so changes made by callers alter this object.
		return entries;
	}
}
