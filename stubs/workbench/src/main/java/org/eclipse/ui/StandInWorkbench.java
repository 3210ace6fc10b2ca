/*
 * Stand-in for the running Eclipse workbench (its one window, page and active editor), which cannot start here.
 * Host code (examples, tests) opens it with StandInWorkbench.open(shell, file); PlatformUI.getWorkbench() gives it.
 */
package org.eclipse.ui;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.FileEditorInput;

/**
 * The workbench with one window on the host's shell and one page whose active editor edits a file.
 */
public final class StandInWorkbench implements IWorkbench, IWorkbenchWindow, IWorkbenchPage {
	static final StandInWorkbench INSTANCE = new StandInWorkbench();
	private Shell shell;
	private Editor activeEditor;

	private StandInWorkbench() {
	}

	/**
	 * Makes shell the workbench window's shell and opens an editor on file as the active editor
	 * (no active editor when file is null). Returns that editor.
	 */
	public static Editor open(Shell shell, File file) {
		INSTANCE.shell = shell;
		INSTANCE.activeEditor = file == null ? null : new Editor(file);
		return INSTANCE.activeEditor;
	}

	@Override
	public IWorkbenchWindow getActiveWorkbenchWindow() {
		return this;
	}

	@Override
	public Shell getShell() {
		return shell;
	}

	@Override
	public IWorkbenchPage getActivePage() {
		return this;
	}

	@Override
	public IEditorPart getActiveEditor() {
		return activeEditor;
	}

	/**
	 * An editor holding the contents of its file; changed contents are dirty until saved.
	 */
	public static final class Editor implements IEditorPart {
		private final File file;
		private final FileEditorInput input;
		private byte[] contents;

		Editor(File file) {
			this.file = file;
			this.input = new FileEditorInput(file);
		}

		/**
		 * Edits the contents (as a user would); the editor is dirty until doSave writes them.
		 */
		public void setContents(byte[] contents) {
			this.contents = contents;
		}

		@Override
		public IEditorInput getEditorInput() {
			return input;
		}

		@Override
		public boolean isDirty() {
			return contents != null;
		}

		@Override
		public void doSave(IProgressMonitor monitor) {
			try {
				Files.write(file.toPath(), contents);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			contents = null;
		}
	}
}
