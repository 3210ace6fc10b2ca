package de.elsator.base.datatypes;

import java.util.Date;

/**
 * A date held as epoch milliseconds; null means uninitialized.
 */
public class EFCDate extends BaseType {

	private static final long serialVersionUID = 2950375871468927012L;
	protected Long data = null;

	@Override
	protected void nullData() {
		data = null;
		setUnInitialized();
	}

	@Override
	public Object optainValue() {
		return data;
	}

	// Takes epoch milliseconds as Long, a Date or another EFCDate; null clears the value.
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
		data = (o instanceof Date) ? ((Date) o).getTime() : (Long) o;
		setInitialized();
	}

	public Long getData() {
		return data;
	}

	/**
	 * @return milliseconds since 01.01.1970 00:00:00.000, 0 if there is no value
	 */
	public long getDateTimeInMillis() {
		return data == null ? 0L : data.longValue();
	}

	@Override
	public void defaults() {
		putValue(System.currentTimeMillis());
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
		return 0;
	}

	@Override
	public void putMinsize(long minsize) {
		throw new RuntimeException("putMinsize call not allowed");
	}
}
