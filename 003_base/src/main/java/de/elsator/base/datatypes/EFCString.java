package de.elsator.base.datatypes;

import java.util.Objects;

/**
 * Wraps a nullable String, where null means uninitialized. Equal to an EFCString or a plain
 * String with the same text.
 */
public class EFCString extends BaseType {

	private static final long serialVersionUID = -3016563893740264379L;
	protected String data = null;

	public EFCString() {
		super();
	}

	public EFCString(String val) {
		super();
		putValue(val);
	}

	@Override
	protected void nullData() {
		data = null;
		setUnInitialized();
	}

	@Override
	public Object optainValue() {
		return data;
	}

	// Wrapped values are unwrapped; anything else is taken by its toString.
	@Override
	public void putValue(Object o) {
		if (this == o)
			return;
		if (o instanceof Type)
			o = ((Type) o).optainValue();
		if (o == null) {
			nullData();
			return;
		}
		data = o.toString();
		setInitialized();
	}

	public String getData() {
		return data;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof EFCString)
			return Objects.equals(data, ((EFCString) obj).data);
		if (obj instanceof String)
			return obj.equals(data);
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(data);
	}

	@Override
	public String toString() {
		return data == null ? "" : data;
	}

	@Override
	public void defaults() {
		putValue("");
	}

	@Override
	public long getMaxsize() {
		return -1;
	}

	@Override
	public void putMaxsize(long maxsize) {
		throw new RuntimeException("putMaxsize call not allowed");
	}

	@Override
	public long getMinsize() {
		return -1;
	}

	@Override
	public void putMinsize(long minsize) {
		throw new RuntimeException("putMinsize call not allowed");
	}
}
