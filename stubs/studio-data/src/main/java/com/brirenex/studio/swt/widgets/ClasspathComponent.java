/*
 * Stand-in for Studio's classpath editor widget: here a titled multi-line text in which the user sees and edits
 * the classpath entries (jar files or folders), one per line.
 */
package com.brirenex.studio.swt.widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class ClasspathComponent {

	private Group group;
	private Text text;

	public ClasspathComponent(Composite parent) {
		group = new Group(parent, SWT.NONE);
		group.setText("Classpath (one entry per line)");
		group.setLayout(new FillLayout());
		text = new Text(group, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
	}

	public Control getControl() {
		return group;
	}

	public void setClasspaths(List<String> classpaths) {
		text.setText(classpaths == null ? "" : String.join(Text.DELIMITER, classpaths));
	}

	/**
	 * The entries as they stand in the text, one per non-blank line, trimmed.
	 */
	public List<String> getClasspaths() {
		List<String> classpaths = new ArrayList<>();
		for (String line : text.getText().split("\\R")) {
			if (!line.isBlank())
				classpaths.add(line.trim());
		}
		return classpaths;
	}
}
