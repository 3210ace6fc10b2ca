/*
 * Holds a byte array together with a MIME media type and subtype. Apache Tika detects the type
 * again after each assignment of bytes, and when the data is cleared the type falls back to
 * application/octet-stream. String and EFCString input is encoded as UTF-8, and toString decodes
 * with the same charset. The class also streams the bytes, imports them from a file and exports
 * them to a file. equals compares the bytes only.
 */
package de.elsator.base.datatypes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.elsator.base.datatypes.json.EFCBlobJsonDeserializer;
import de.elsator.base.datatypes.json.EFCBlobJsonSerializer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;

import org.apache.tika.Tika;

@JsonIgnoreProperties({"maxsize","minsize", "metadata", "init", "inputstream"})
@JsonSerialize(using=EFCBlobJsonSerializer.class)
@JsonDeserialize(using=EFCBlobJsonDeserializer.class)
public final class EFCBlob extends BaseType {
	private static final long serialVersionUID = 1745697079361780146L;
	private byte[] data = null;
	// These defaults are restored by resetMIMEType whenever the data is cleared.
	private String mediaType = "application";
	private String subType = "octet-stream";

	public EFCBlob()  {
		super();
		resetMIMEType();
	}

	public EFCBlob(String s) {
		super();
		if(s!=null) {
			data = s.getBytes(StandardCharsets.UTF_8);
			determineMIMEType();
			setInitialized();
		}
		else
			data=null;
	}

	public EFCBlob(EFCString s) {
		super();
		if(s!=null) {
			data = s.getData().getBytes(StandardCharsets.UTF_8);
			determineMIMEType();
			setInitialized();
		}
		else
			data=null;
	}

	public EFCBlob(byte[] newData) {
		super();
		// Keeps the caller's array itself, so later changes the caller makes to it show up here.
		data = newData;
		determineMIMEType();
		setInitialized();
	}

	public EFCBlob(EFCBlob newData) {
		super();
		resetMIMEType();
		if(newData!=null && newData.getData()!=null) {
			// The copy constructor copies the bytes, so a clone does not share its array with the
			// original.
			data = Arrays.copyOf(newData.getData(), newData.getData().length);
			mediaType = ((newData.getMediaType() != null) ? new String(newData.getMediaType()) : null);
			subType = ((newData.getSubType() != null) ? new String(newData.getSubType()) : null);
			setInitialized();
		}
	}

	@Override
	protected void nullData() {
		data = null;
		super.setUnInitialized();
		resetMIMEType();
	}

	public int length()
	{
		int ret = -1;
		// Null data reports -1, which sets it apart from an empty array at 0.
		if(this.data != null) ret = this.data.length;
		return ret;
	}

	public ByteArrayInputStream getInputStream() {
		// Null data gives an empty stream instead of failing.
		return new ByteArrayInputStream(data != null ? data : new byte[0]);
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		if(data != null) {
			// Keeps the given array as it is and detects its type. A null argument goes to
			// nullData, which also resets the MIME type.
			this.data = data;
			determineMIMEType();
			setInitialized();
		}
		else
			nullData();
	}

	@Override
	public Object optainValue() {
		return data;
	}

	@Override
	public void putValue(Object o) {
		if (this==o)
			return;

		if(o==null) {
			nullData();
		} else if (o instanceof byte[]) {
			data = (byte[])o;
			determineMIMEType();
		} else if(o instanceof String) {
			data = ((String)o).getBytes(StandardCharsets.UTF_8);
			determineMIMEType();
		} else if(o instanceof EFCString) {
			data = ((EFCString)o).getData().getBytes(StandardCharsets.UTF_8);
			determineMIMEType();
		} else if(o instanceof EFCBlob) {
			// Shares the other blob's array instead of copying it.
			data = ((EFCBlob)o).getData();
			determineMIMEType();
		} else {
			throw new RuntimeException("Only byte arrays, String, EFCString or EFCBlobs are supported!");
		}
		setInitialized();
	}

	private void determineMIMEType() {
		if(data != null) {
			// A new Tika instance is built for every detection, and detection runs on each
			// assignment of bytes.
			Tika tika = new Tika();
			// Tika gives "type/subtype", which is split into media type and subtype.
			String type = tika.detect(data);
			setMediaType(type.substring(0, type.indexOf('/')));
			setSubType(type.substring(type.indexOf('/') + 1));
		}
		else {
			resetMIMEType();
		}
	}

	private void resetMIMEType() {
		mediaType = "application";
		subType = "octet-stream";
	}

	public void exportToFile(File file) throws IOException {
		// The file is created or truncated. Null data leaves it empty.
		try(FileOutputStream fos = new FileOutputStream(file)){
			if(data != null)
				fos.write(data);
		}
	}

	public void importFromFile(File file) throws IOException {
		try (InputStream is = new FileInputStream(file)) {
			// Get the size of the file
			long length = file.length();

			// Java arrays are indexed by int, so a file longer than Integer.MAX_VALUE bytes cannot
			// fit in one.
			if (length > Integer.MAX_VALUE) {
				// File is too large
				throw new RuntimeException("File is too large to process");
			}

			// Create the byte array to hold the data
			data = new byte[(int) length];

			// Read in the bytes
			int offset = 0;
			int numRead = 0;
			// A read may return fewer bytes than asked for, so the loop keeps going until the
			// array is full or read returns -1 at end of file.
			while (offset < data.length
					&& (numRead = is.read(data, offset, data.length - offset)) >= 0) {
				offset += numRead;
			}

			// Ensure all the bytes have been read in
			if (offset < data.length) {
				// Reached when the stream ends before file.length() bytes arrive, for example when
				// the file shrinks during the read.
				throw new IOException("Could not completely read file "
						+ file.getName());
			}
		} catch (IOException e) {
			throw e;
		}

		// The MIME type is only detected after the stream is closed and every byte has been read.
		determineMIMEType();
		setInitialized();
	}

    @Override
    public boolean equals(Object obj) {
		if(obj instanceof EFCBlob) {
			// Only the bytes count, and two null arrays are equal. Any object that is not an
			// EFCBlob is unequal.
			if(Arrays.equals(((EFCBlob)obj).data, data)) {
				return true;
			}
		}
        return false;
    }

    @Override
    public int hashCode() {
        // The MIME type follows from the bytes; the flags are left out, as equals compares only the bytes.
        return Objects.hash(Arrays.hashCode(data), mediaType, subType);
    }

	@Override
	public EFCBlob clone() {
		return new EFCBlob(this);
	}

	public void setMediaType(String mediaType) {
		// A null argument is ignored, and the previous value is kept.
		if(mediaType != null)
			this.mediaType = mediaType;
	}

	public String getMediaType() {
		return mediaType;
	}

	public String getMIMEType() {
		return mediaType + "/" + subType;
	}

	public void setSubType(String subType) {
		if(subType != null)
			this.subType = subType;
	}

	public String getSubType() {
		return subType;
	}

	@Override
	public void defaults() {
		// The default is a single zero byte, and setData then detects its type.
		setData(new byte[] { 0 });
	}

	@Override
	public String toString() {
		String ret;
		if(data != null) {
			// Decodes as UTF-8. Byte sequences that are not valid UTF-8 become the replacement
			// character U+FFFD.
			ret = new String(data, StandardCharsets.UTF_8);
		}
		else
			ret = "";

		return ret;
	}

	@Override
	public long getMaxsize() {
		// Matches the int-sized limit that importFromFile enforces.
		return Integer.MAX_VALUE;
	}

	@Override
	public void putMaxsize(long maxsize) {
		throw new RuntimeException("putMaxsize call not allowed");
	}

	@Override
	public void putMinsize(long minsize) {
		throw new RuntimeException("putMinsize call not allowed");
	}

	@Override
	public long getMinsize() {
		return 0;
	}
}
