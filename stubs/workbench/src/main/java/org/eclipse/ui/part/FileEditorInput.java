/* Stand-in for the Eclipse workbench's org.eclipse.ui.part.FileEditorInput: an editor input on a file of the file system. */
package org.eclipse.ui.part;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IEditorInput;

public class FileEditorInput implements IEditorInput {
	private final File file;

	public FileEditorInput(File file) {
		this.file = file.getAbsoluteFile();
	}

	/**
	 * Returns the location of the file.
	 */
	public IPath getPath() {
		return IPath.fromFile(file);
	}

	/**
	 * Returns the file name with its extension.
	 */
	public String getName() {
		return file.getName();
	}
}
