/*
 * Stand-in for Studio's data adapter descriptor: the Studio-side wrapper of a report engine data adapter,
 * with its icon and its settings editor. Only the members the plug-in overrides.
 */
package com.brirenex.studio.data;

import java.io.Serializable;

import net.sf.jasperreports.data.DataAdapter;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public abstract class DataAdapterDescriptor implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract DataAdapter getDataAdapter();

	public abstract void setDataAdapter(DataAdapter dataAdapter);

	public abstract DataAdapterEditor getEditor();

	public abstract ImageDescriptor getIcon16();

	public abstract Image getIcon(int size);
}
