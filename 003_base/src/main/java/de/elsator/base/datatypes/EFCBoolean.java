/*
 * Holds a nullable Boolean together with init and modified flags from the base class. The
 * constructors turn numbers, text and Optional presence into true or false, and putValue applies
 * looser rules to the same kinds of input. getInt and toInteger map the value to 1 or 0, and
 * getInt reports a missing value as -1. The Jackson serializer and deserializer are custom, and
 * the size bounds are fixed at 1.
 */
package de.elsator.base.datatypes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.elsator.base.datatypes.json.EFCBooleanJsonDeserializer;
import de.elsator.base.datatypes.json.EFCBooleanJsonSerializer;

import java.security.InvalidParameterException;
import java.util.Objects;
import java.util.Optional;

@JsonIgnoreProperties({"boolean", "init", "maxsize", "minsize", "metadata"})
@JsonSerialize(using=EFCBooleanJsonSerializer.class)
@JsonDeserialize(using=EFCBooleanJsonDeserializer.class)
public final class EFCBoolean extends BaseType implements Comparable<EFCBoolean> {
	private static final long serialVersionUID = -891555599424529621L;
	protected Boolean data;

	public EFCBoolean() {
		super();
	}

	public EFCBoolean(Boolean b) {
		super();
		data = b;
		if(data != null) setInitialized(); else setUnInitialized();
	}

	// Only presence counts: an Optional holding false still gives true.
	public EFCBoolean(Optional<?> val) {
		super();
		if(val!=null) {
			data = val.isPresent();
			setInitialized();
		} else
			setUnInitialized();
	}

	public EFCBoolean(Integer val) {
		super();
		if(val!=null) {
			// In the constructors only exactly 1 is true, so 2 and -1 give false. putValue instead
			// treats any non-zero Integer as true.
			if(val==1)
				data = true;
			else
				data = false;
			setInitialized();
		} else
			setUnInitialized();
	}

	public EFCBoolean(EFCInteger val) {
		super();
		if(val!=null) {
			if(val.getIntValue()==1)
				data = true;
			else
				data = false;
			setInitialized();
		} else
			setUnInitialized();
	}

	public EFCBoolean(Long val) {
		super();
		if(val!=null) {
			if(val==1)
				data = true;
			else
				data = false;
			setInitialized();
		} else
			setUnInitialized();
	}

	public EFCBoolean(EFCLong val) {
		super();
		if(val!=null) {
			if(val.getLongValue()==1)
				data = true;
			else
				data = false;
			setInitialized();
		} else
			setUnInitialized();
	}

	public EFCBoolean(String val) {
		super();
		if(val!=null)
		{
			// The case-insensitive word match runs on the untrimmed text, and anything else is
			// trimmed and parsed as a long. " 1 " gives true, "5" gives false, and " true" or
			// "yes" fail to parse and end in nullData.
			if(val.equalsIgnoreCase("false"))
				data = false;
			else if(val.equalsIgnoreCase("true"))
				data = true;
			else {
				try {
					long i = Long.parseLong(val.trim());
					if(i==1)
						data = true;
					else
						data = false;
				} catch (NumberFormatException nfe) {
					this.nullData();
					return;
				}
			}
			super.setInitialized();
		}
	}

	public EFCBoolean(EFCString val) {
		super();
		if(val!=null) {
			if(val.getData().equalsIgnoreCase("false"))
				data = false;
			else if(val.getData().equalsIgnoreCase("true"))
				data = true;
			else {
				try {
					// Parses as int rather than long, so "3000000000" ends in nullData here, while
					// the String constructor gives false for it.
					int i = Integer.parseInt(val.getData().trim());
					if(i==1)
						data = true;
					else
						data = false;
				} catch (NumberFormatException nfe) {
					this.nullData();
					return;
				}
			}
			super.setInitialized();
		}
	}

	public EFCBoolean(EFCBoolean val) {
		super();
		if(val!=null)
		{
			data = val.data;
			// putMetadata reads the flags from the given Metadata directly, so it expects a
			// non-null value.
			putMetadata(val.getMetadata());
		}
	}

	public void putMetadata(Metadata meta) {
		super.putInit(meta.isInit());
		super.putModified(meta.isModified());
	}

	@Override
	public Object optainValue() {
		return data;
	}

	public int getInt() {
		// A missing value is reported as -1, true as 1 and false as 0.
		if(data==null)
			return -1;
		else
			if(data.booleanValue())
				return 1;
			else
				return 0;
	}

	public Boolean getBoolean() {
		return(data);
	}

	@Override
	protected void nullData() {
		data = null;
		super.setUnInitialized();
	}

	@Override
	public void putValue(Object o) {
		if (this==o)
			return;

		if(o instanceof Type) {
			// A Type whose value is null clears this object. A Type with a non-null value is not
			// unwrapped and has to match one of the branches below.
			Object value = ((Type)o).optainValue();
			if(value==null) {
				this.nullData();
				return;
			}
		}
		if(o==null) {
			this.nullData();
			return;
		}
		if(o instanceof Boolean)
			data = (Boolean)o;
		else if(o instanceof Integer)
			data = ((Integer)o).intValue() != 0;
		else if(o instanceof EFCBoolean)
			data = ((EFCBoolean)o).getInt() != 0;
		else if(o instanceof String) {
			// Empty text, "0" and "false" (in any case, as in the String constructor) give false.
			// Any other text, e.g. "no", gives true.
			if(!((String)o).isEmpty())
				data = !("0".equals(o) || "false".equalsIgnoreCase((String)o));
			else
				data = false;
		} else {
			throw new InvalidParameterException("Boolean, integer or string object expected");
		}
		super.setInitialized();
	}

	@Override
	public String toString() {
		if (data == null)
			return "";

		if (data)
			return "true";
		else
			return "false";
	}

	public Integer toInteger() {
		if (data == null)
			return null;

		if(data)
			return 1;
		else
			return 0;
	}

	public void setData(Boolean newData) {
		// Setting the same non-null value returns early and keeps the flags. Any other value goes
		// through putValue, where null clears the object.
		if(newData != null && this.data != null && this.data.equals(newData))
			return;
		this.putValue(newData);
	}

	public Boolean getData() {
		return data;
	}

	@Override
	public int hashCode() {
		// Only the value, as equals compares only the value.
        return Objects.hash(data);
	}

	@Override
	public boolean equals(Object otherObject) {
		if (otherObject instanceof EFCBoolean) {
			// Two missing values are equal. A missing value never equals a plain Boolean.
			if (data != null)
				return data.equals(((EFCBoolean)otherObject).data);
			else if (((EFCBoolean)otherObject).data != null)
				return false;
			else
				return true;
		}
		else if (otherObject instanceof Boolean) {
			if (data != null)
				return data.equals(otherObject);
			else
				return false;
		}
		else
			return false;
	}

	@Override
	public int compareTo(EFCBoolean i) {
		// A missing value sorts before any present one; a null argument counts as missing.
		Boolean other = (i == null) ? null : i.getData();
		if       (data==null && other==null) {
			return 0;
		} else if(data==null) {
			return -1;
		} else if(other==null) {
			return 1;
		} else {
			return data.compareTo(other);
		}
	}

	public boolean compareTo(boolean i) {
		// Tests for equality instead of giving an order: it returns true when the stored value
		// matches the argument.
		return data.booleanValue()==i;
	}

	@Override
	public EFCBoolean clone() {
		return new EFCBoolean(this);
	}

	@Override
	public void defaults() {
		// The default is false, set through putValue, which marks the object initialized.
		this.setData(false);
	}

	@Override
	public long getMaxsize() {
		// Both bounds always report 1, and their setters always throw.
		return 1;
	}

	@Override
	public long getMinsize() {
		return 1;
	}

	@Override
	public void putMaxsize(long maxsize) {
		throw new RuntimeException("putMaxsize call not allowed");
	}

	@Override
	public void putMinsize(long minsize) {
		throw new RuntimeException("putMinsize call not allowed");
	}
}
