/*
 * Uploads the report template or image open in the active workbench editor to a database reached
 * through a single connected Data Tools profile. save records the active editor, and upload keeps
 * the connected profiles that yield a JDBC connection, going on only when exactly one remains. The
 * file's extension sets a type code, and a key is taken from the file name. A lookup of that key
 * in EFC_SYSPRNRPTXMLCODE, confirmed by the user, chooses between updating and inserting the file
 * content, and then the matching EFC_SYSPRNRPT row is updated or inserted. The steps pass
 * connection, statement, key, path, type and flags through instance fields, so they must run in
 * this order on one thread.
 */
package de.elsator.efc_report_plugin.db;

import java.awt.HeadlessException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import org.eclipse.core.runtime.IPath;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

public final class SaveOnDatabase {
	private Connection connection;
	private ResultSet resultSet;
	private PreparedStatement statement;
	private IEditorPart topComponent;
	private IPath fileObject;
	private String fileNameKey;
	private Blob blob;
	/**
	 * Follows the size of dbConnections: it goes up for each connected profile and down for each
	 * removed one, and it is shown in the too-many-connections error.
	 */
	private int connectionCounter = 0;
	/**
	 * Set by jasperFileExists or imageFileExists and stored as PRNRPTTYPE when a new EFC_SYSPRNRPT
	 * row is inserted.
	 */
	private int type;
	/**
	 * isReportFile and isImageFile tell createNewBlob whether to copy raw bytes or re-encode an
	 * image; upload sets one of them before any blob is built.
	 */
	private boolean isReportFile;
	private boolean isImageFile;
	List<IConnectionProfile> dbConnections = new ArrayList<IConnectionProfile>();
	
	public SaveOnDatabase() {
		
	}
	
	public void save() {
		// The active editor is read once here, and the file checks in upload use it through
		// topComponent; it may be null when no editor is open.
		topComponent = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		upload();
	}
	
	private Connection getJavaConnectionForProfile(IConnectionProfile profile) {
		// Asks the profile for a managed connection of type java.sql.Connection and unwraps the
		// raw JDBC object; gives null when the profile offers none.
		IManagedConnection managedConnection = profile.getManagedConnection("java.sql.Connection");
		if (managedConnection != null) {
			return (Connection)managedConnection.getConnection().getRawConnection();
		} else {
			return null;
		}
	}
	
	/**
	 * Returns a connection only when dbConnections holds exactly one profile, and null for zero or
	 * several. The first call caches it in the connection field, which the write helpers below
	 * read directly, so they depend on upload having called this first.
	 */
	private Connection getConnection() throws SQLException, ClassNotFoundException {
		if (dbConnections.size() == 1) {
			if (connection == null) {
				connection = getJavaConnectionForProfile(dbConnections.get(0));
			}
			return connection;
		}
		return null;
	}
	
	private void upload() {
		IConnectionProfile[] connections = ProfileManager.getInstance().getProfiles();
		for (IConnectionProfile profile :connections) {
			if (profile.getConnectionState() == IConnectionProfile.CONNECTED_STATE) {
				dbConnections.add(profile);
				this.connectionCounter++;
			}
		}
		// An explicit iterator lets profiles be removed while looping; a profile whose metadata
		// call throws SQLException is kept.
		for (Iterator<IConnectionProfile> iterator = dbConnections.iterator(); iterator.hasNext();) {
			IConnectionProfile conProfile = iterator.next();
			Connection con = getJavaConnectionForProfile(conProfile);
			try {
				// profiles without a JDBC connection fail here with a NullPointerException
				con.getMetaData().getDatabaseProductName();
			} catch (NullPointerException e) {
				this.connectionCounter--;
				iterator.remove();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		try {
			// With two usable profiles, for example, the error shows the count 2 and nothing is
			// written.
			if(dbConnections.size() > 1) {
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
		        		"Fehler", "Zu viele Datenbank-Verbindungen (" + connectionCounter + ")");
			} else {
				// Reached with zero usable profiles, because getConnection then returns null.
				if (getConnection() == null) {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
			        		"Fehler", "Keine Verbindung zur Datenbank");
				} else {
					// jasperFileExists sets fileObject, fileNameKey and type as side effects for
					// the queries below; imageFileExists runs only when it returns false and sets
					// those fields again.
					if (jasperFileExists()) {
						// Unsaved editor changes are saved first, so that the file read into the
						// blob contains them.
						if (topComponent.isDirty()) {
							topComponent.doSave(null);
						}
							try {
								// Whether a row with this key already exists decides between
								// overwriting with an update and adding with an insert.
								statement = getConnection().prepareStatement("SELECT PRNRPTID FROM EFC_SYSPRNRPTXMLCODE WHERE PRNRPTID=?");
								statement.setString(1, this.fileNameKey);
								resultSet = statement.executeQuery();
								// Must be true before createNewBlob runs, because it selects how
								// the file is read.
								isReportFile = true;
								if(resultSet.next()) {
									boolean returnValue = createDialog("Vorhandener Report wird überschrieben.\nSchlüssel: \n" + fileNameKey, "Report überschreiben");
									if(returnValue) {
										// The content row is written before the metadata row; if
										// that write throws, the catch below shows the exception's
										// class name and message instead of the confirmation.
										updateEfcSysPrnRptXmlCode();
										updateOrCreateEfcSysPrnRpt("Report angelegt");
									} else {
										cancelAction();
									}
								} else {
									boolean returnValue = createDialog("Generierter Schlüssel: \n" + fileNameKey, "Neuer Schlüssel");
									if(returnValue) {
										createEfcSysPrnRptXmlCode();
										updateOrCreateEfcSysPrnRpt("Report angelegt");
									} else {
										cancelAction();
									} 
								}
								statement.close();
								resultSet.close();
								isReportFile = false;
							} catch (Exception ex) {
								ex.printStackTrace();
								MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ex.getClass().getSimpleName(), ex.getMessage());
							} 
						} else if (imageFileExists()) {
							try {
								statement = getConnection().prepareStatement("SELECT PRNRPTID FROM EFC_SYSPRNRPTXMLCODE WHERE PRNRPTID=?");
								statement.setString(1, this.fileNameKey);
								resultSet = statement.executeQuery();
								// Same flow as the report branch, except for the flag and the
								// message texts.
								isImageFile = true;
								if(resultSet.next()) {
									boolean returnValue = createDialog("Vorhandenes Bild wird überschrieben.\nSchlüssel: \n" + fileNameKey, "Report überschreiben");
									if(returnValue) {
										updateEfcSysPrnRptXmlCode();
										updateOrCreateEfcSysPrnRpt("Bild gespeichert");
									} else {
										cancelAction();
									}
								} else {
									boolean returnValue = createDialog("Generierter Schlüssel: \n" + fileNameKey, "Neuer Schlüssel");
									if(returnValue) {
										createEfcSysPrnRptXmlCode();
										updateOrCreateEfcSysPrnRpt("Bild gespeichert");
									} else {
										cancelAction();
									} 
								}
								statement.close();
								resultSet.close();
								isImageFile = false;
							} catch (Exception ex) {
								ex.printStackTrace();
								MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ex.getClass().getSimpleName(), ex.getMessage());
							}
					} else {
						// Shown when there is no active editor, the input is not a file editor
						// input, the path has no extension, or the extension is neither a report
						// nor an image type.
						MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Fehler", "Kein Report oder untertütztes Bildformat geöffnet oder \nFenster nicht aktiv.");
					}	
				}
			}
			} catch (HeadlessException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Returns true when the user answers yes.
	 */
	private boolean createDialog(String message, String title) {
		return MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), title, message);
	}
	
	/**
	 * An existing metadata row only gets new edit fields; a missing one is inserted after asking
	 * for a short text. Both helpers print SQL errors without throwing them, so the confirmation
	 * appears either way.
	 */
	private void updateOrCreateEfcSysPrnRpt(String messageText) {
		if(efcSysPrnRptKeyExists()) {
			updateEfcSysPrnRpt();
		} else {
			createEfcSysPrnRpt();
		}
		MessageDialog.openConfirm(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), null, messageText);
	}
	
	private void cancelAction() {
		MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Vorgang abgebrochen", "Vorgang abgebrochen");
	}
	
	/**
	 * The extension match here is case-sensitive: "Invoice.jrxml" gives key "INVOICE" and type 0,
	 * "style.jrtx" gives type 20, but "Invoice.JRXML" returns false.
	 */
	private boolean jasperFileExists() {
		if (topComponent != null) {
			IEditorInput input = topComponent.getEditorInput();
			// Only a FileEditorInput with an extension is a file that can be uploaded.
			if(!(input instanceof FileEditorInput)) {
				return false;
			} else {
				fileObject = ((FileEditorInput)input).getPath();
					if(fileObject == null || fileObject.getFileExtension() == null) {
						return false;
					} else {
						// The key is computed before the extension is matched, so it is set even
						// when false is returned.
						fileNameKey = getFileName(input);
					if(fileObject.getFileExtension().equals("jrxml")) {
						type = 0;
						return true;
					} else if(fileObject.getFileExtension().equals("jrtx")) {
						type = 20;
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * The key is the name up to the first dot, upper-cased, so "Invoice.v2.jrxml" gives "INVOICE".
	 * Only names with an extension, and so with a dot, come here.
	 */
	private String getFileName(IEditorInput input) {
		String nameWithExtension = ((FileEditorInput)input).getName();
		int index = nameWithExtension.indexOf(".");
		return nameWithExtension.substring(0, index).toUpperCase();
	}
	
	/**
	 * Here the extension is compared ignoring case, so "Logo.PNG" gives key "LOGO" and type 30.
	 */
	private boolean imageFileExists() {
		if (topComponent != null) {
			IEditorInput input = topComponent.getEditorInput();
			if (!(input instanceof FileEditorInput)) {
				return false;
			} else {
				fileObject = ((FileEditorInput)input).getPath();
					if(fileObject == null || fileObject.getFileExtension() == null) {
						return false;
					} else {
						fileNameKey = getFileName(input);
					if(fileObject.getFileExtension().equalsIgnoreCase("png") || fileObject.getFileExtension().equalsIgnoreCase("jpg")
							|| fileObject.getFileExtension().equalsIgnoreCase("jpeg") || fileObject.getFileExtension().equalsIgnoreCase("gif")
							|| fileObject.getFileExtension().equalsIgnoreCase("bmp")) {
						type = 30;
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * A failure is thrown on, so that the caller neither writes the metadata row nor reports
	 * success; the same holds for the insert below.
	 */
	private void updateEfcSysPrnRptXmlCode() throws IOException, SQLException {
		try {
			deleteAndCreateBlob();
			// Uses the connection field directly; it is set because upload called getConnection
			// earlier in the same run.
			statement = connection.prepareStatement("UPDATE EFC_SYSPRNRPTXMLCODE SET BINCODE=? WHERE PRNRPTID=?");
			statement.setBlob(1, this.blob);
			statement.setString(2, this.fileNameKey);
			// The select in upload found this key, so the update targets an existing row.
			statement.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		} 
	}
	
	private void createEfcSysPrnRptXmlCode() throws IOException, SQLException {
		try  {
			deleteAndCreateBlob();
			statement = connection.prepareStatement("INSERT INTO EFC_SYSPRNRPTXMLCODE (PRNRPTID,BINCODE)VALUES(?,?)");
			statement.setString(1, this.fileNameKey);
			statement.setBlob(2, this.blob);
			statement.execute();
		} catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * A failed delete is only printed, so the new blob is still built.
	 */
	private void deleteAndCreateBlob() throws IOException, SQLException {
		deleteExistingBlob();
		createNewBlob();
	}
	
	private void createNewBlob() throws IOException, SQLException {
		try {
			// The blob is created on the same connection that later binds it to the statement.
			this.blob = connection.createBlob();
			File file = this.fileObject.toFile();
			
			if(isReportFile) {
				FileInputStream fileInputStream = new FileInputStream(file);
				// The array is sized to the file length, and setBytes starts at position 1 because
				// JDBC blob positions start at 1.
				byte [] data = new byte[(int) file.length()];
				fileInputStream.read(data);
				fileInputStream.close();
				blob.setBytes(1, data);
			} else if(isImageFile) {
				// If ImageIO cannot decode the file, the write fails and the exception is thrown on,
				// so that no empty blob is written.
				BufferedImage image = ImageIO.read(file);
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				// The decoded image is encoded again with the extension as the format name, so the
				// stored bytes are the re-encoded image and not the original file bytes.
				ImageIO.write(image, this.fileObject.getFileExtension(), byteArrayOutputStream);
				blob.setBytes(1, byteArrayOutputStream.toByteArray());
				byteArrayOutputStream.close();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			throw ex;
		} 
	}
	
	private void deleteExistingBlob() {
		try {
			// Errors here are printed and not thrown.
			statement = connection.prepareStatement("DELETE FROM EFC_SYSPRNRPTBINCODE WHERE PRNRPTID=?");
			statement.setString(1, this.fileNameKey);
			statement.execute();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	
	private void createEfcSysPrnRpt() {
		try {
			InputDialog inputDialog = new InputDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Kurztext eingeben", "Kurztext eingeben", null, null);
			// open blocks until the dialog closes; JFace InputDialog returns null from getValue
			// after Cancel, so STEXT is then bound as null.
			inputDialog.open();
			String sText = inputDialog.getValue();
			statement = connection.prepareStatement("INSERT INTO EFC_SYSPRNRPT (PRNRPTID,STEXT,LTEXT,ISEFCSTANDARD,PRNRPTTYPE,CREATEDBY,CREATEDAT,EDITEDBY,EDITEDAT,ISDELETED)VALUES(?,?,?,?,?,?,?,?,?,?)");
			statement.setString(1, this.fileNameKey);
			statement.setString(2, sText);
			// LTEXT is empty, ISEFCSTANDARD and ISDELETED are 0, creator and editor are both
			// "EFCReport", and both timestamps take the current time.
			statement.setString(3, "");
			statement.setInt(4, 0);
			statement.setInt(5, this.type);
			statement.setString(6, "EFCReport");
			statement.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
			statement.setString(8, "EFCReport");
			statement.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
			statement.setInt(10, 0);
			statement.execute();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	
	private void updateEfcSysPrnRpt() {
		try {
			// Only EDITEDBY and EDITEDAT change; the short text and type of the existing row stay
			// as they are.
			statement = connection.prepareStatement("UPDATE EFC_SYSPRNRPT SET EDITEDBY=?,EDITEDAT=? WHERE PRNRPTID=?");
			statement.setString(1, "EFCReport");
			statement.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			statement.setString(3, this.fileNameKey);
			statement.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns true when a row exists for the key; an SQL error is printed and gives false, which
	 * leads updateOrCreateEfcSysPrnRpt to insert.
	 */
	private boolean efcSysPrnRptKeyExists(){
		try {
			statement = connection.prepareStatement("SELECT PRNRPTID FROM EFC_SYSPRNRPT WHERE PRNRPTID=?");
			statement.setString(1, this.fileNameKey);
			resultSet = statement.executeQuery();
			if (resultSet.next()) {
				return true;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
