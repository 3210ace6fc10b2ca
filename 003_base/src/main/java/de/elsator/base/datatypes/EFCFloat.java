/*
 * Holds a nullable double as a typed field that tracks whether it is set. putValue turns strings,
 * boxed numbers and the other numeric types into a Double and passes it to setData, which keeps
 * the initialized flag in step with null or non-null. Readers get the value back as Float, Double,
 * Long or text, with an unset value reported as null or an empty string. Arithmetic never changes
 * this object; each operation builds a new EFCFloat from the current double. Size limits are fixed
 * and cannot be set.
 */
package de.elsator.base.datatypes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.elsator.base.datatypes.json.EFCFloatJsonDeserializer;
import de.elsator.base.datatypes.json.EFCFloatJsonSerializer;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Objects;

/**
 *
 * Stores numbers in the form of float values.
 *
 */
@JsonIgnoreProperties({ "doublevalue", "floatvalue", "longvalue", "maxsize", "minsize" })
@JsonSerialize(using=EFCFloatJsonSerializer.class)
@JsonDeserialize(using=EFCFloatJsonDeserializer.class)
public class EFCFloat extends NumberType
{
	private static final long serialVersionUID = 2383458425192271472L;
	
	// Null means no value; setData and nullData keep the initialized flag matching this.
	protected Double data = null;

	@Override
	public int hashCode() {		
		// Only the value, as equals compares only the value.
		return Objects.hash(data);
	}
	
	public EFCFloat() {
		super();
	}
	
    public EFCFloat(Float d) {
    	this();
		putValue(d);
	}

    public EFCFloat(Double d) {
    	this();
		putValue(d);
	}
    
	public EFCFloat(String s) {
		this();
		putValue(s);
	}

	public EFCFloat(EFCString s) {
		this();
		putValue(s);
	}
	
	public EFCFloat(Integer i) {
		this();
		putValue(i);
	}

	public EFCFloat(Long l) {
		this();
		putValue(l);
	}

	/**
     * Another constructor which takes an EFCFloat object as parameter.
     *
     * @param val The new EFCFloat to be put.
     *
     */
    public EFCFloat(EFCFloat val) {
    	// Copies the field directly instead of calling setData, so the copy's flags come only from
    	// val's metadata; a null val leaves an empty, uninitialized value.
    	this();
        if (val != null) {
        	data = val.data;
        	putMetadata(val.getMetadata());
        }
    }
    
    /**
     *
     * Sets the data value null and marks the value uninitialized.
     *
     */
    @Override
    protected void nullData() {
        data = null;
        setUnInitialized();
    }
    
    /**
     *
     * @return always true, decimals are allowed
     *
     */
    @Override
    public boolean decimalsAllowed() {
    	// Makes putValue parse fractions, so "1.5" gives 1.5 and is not cut off at the decimal
    	// point.
    	return true;
    }

    @Override
	public Object optainValue() {
    	return data;
	}

	@Override
	public Float getFloatValue() {
        if (data == null) {
            return null;
        } else {
            return data.floatValue();
        }
    }

    @Override
    public Double getDoubleValue() {
        if (data == null) {
            return null;
        } else {
            return data.doubleValue();
        }
    }

    @Override
    public Long getLongValue() {
        if (data == null) {
            return null;
        } else {
            // Truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
            return data.longValue();
        }
    }

    // Needs a value; with data null the unboxing throws NullPointerException.
    public double toDouble() {
        return data.doubleValue();
    }

	public void setData(Double newData) {
		// An equal non-null value returns early and leaves the flags untouched; Double.equals
		// treats NaN as equal to NaN but 0.0 and -0.0 as different.
		if (newData != null && data != null && data.equals(newData)) return;
		
		data = newData;
		
		if (data != null) {
			setInitialized();
		}else {
			setUnInitialized();
		}
	}

	public Double getData() {
		return data;
	}
	
	// Calls the overload for the argument's runtime type; any other kind of object, null included,
	// is not equal.
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof EFCInteger) return this.equals((EFCInteger) obj);
		if(obj instanceof EFCLong) return this.equals((EFCLong) obj);
		if(obj instanceof EFCFloat) return this.equals((EFCFloat) obj); 
		if(obj instanceof EFCString) return this.equals((EFCString) obj);
		return false;
	}
	
	// Each operation widens v to double and returns a new EFCFloat, also when called on a subclass
	// such as EFCDuration; this object is unchanged, and an unset value throws
	// NullPointerException. The methods are final, so subclasses cannot change them.
	@Override
    public final NumberType plus(byte v) {
        return new EFCFloat(getDoubleValue().doubleValue() + v);
    }

    @Override
    public final NumberType plus(int v) {
        return new EFCFloat(getDoubleValue().doubleValue() + v);
    }

    @Override
    public final NumberType plus(long v) {
        return new EFCFloat(getDoubleValue().doubleValue() + v);
    }

    @Override
    public final NumberType plus(float v) {
        return new EFCFloat(getDoubleValue().doubleValue() + v);
    }

    @Override
    public final NumberType plus(double v) {
        return new EFCFloat(getDoubleValue().doubleValue() + v);
    }

    @Override
    public final NumberType minus(byte v) {
        return new EFCFloat(getDoubleValue().doubleValue() - v);
    }

    @Override
    public final NumberType minus(int v) {
        return new EFCFloat(getDoubleValue().doubleValue() - v);
    }

    @Override
    public final NumberType minus(long v) {
        return new EFCFloat(getDoubleValue().doubleValue() - v);
    }

    @Override
    public final NumberType minus(float v) {
        return new EFCFloat(getDoubleValue().doubleValue() - v);
    }

    @Override
    public final NumberType minus(double v) {
        return new EFCFloat(getDoubleValue().doubleValue() - v);
    }

    @Override
    public final NumberType multiply(byte v) {
        return new EFCFloat(getDoubleValue().doubleValue() * v);
    }

    @Override
    public final NumberType multiply(int v) {
        return new EFCFloat(getDoubleValue().doubleValue() * v);
    }

    @Override
    public final NumberType multiply(long v) {
        return new EFCFloat(getDoubleValue().doubleValue() * v);
    }

    @Override
    public final NumberType multiply(float v) {
        return new EFCFloat(getDoubleValue().doubleValue() * v);
    }

    @Override
    public final NumberType multiply(double v) {
        return new EFCFloat(getDoubleValue().doubleValue() * v);
    }

    // Double division: dividing by 0 gives Infinity (or NaN for 0.0 / 0), not an exception.
    @Override
    public final NumberType div(byte v) {
        return new EFCFloat(getDoubleValue().doubleValue() / v);
    }

    @Override
    public final NumberType div(int v) {
        return new EFCFloat(getDoubleValue().doubleValue() / v);
    }

    @Override
    public final NumberType div(long v) {
        return new EFCFloat(getDoubleValue().doubleValue() / v);
    }

    @Override
    public final NumberType div(float v) {
        return new EFCFloat(getDoubleValue().doubleValue() / v);
    }

    @Override
    public final NumberType div(double v) {
        return new EFCFloat(getDoubleValue().doubleValue() / v);
    }

    @Override
    public final NumberType power(byte v) {
        // Math.pow on the widened exponent, for example 2.0 to the power 3 gives 8.0.
        return new EFCFloat(Math.pow(getDoubleValue().doubleValue(), v));
    }

    @Override
    public final NumberType power(int v) {
        return new EFCFloat(Math.pow(getDoubleValue().doubleValue(), v));
    }

    @Override
    public final NumberType power(long v) {
        return new EFCFloat(Math.pow(getDoubleValue().doubleValue(), v));
    }

    @Override
    public final NumberType power(float v) {
        return new EFCFloat(Math.pow(getDoubleValue().doubleValue(), v));
    }

    @Override
    public final NumberType power(double v) {
        return new EFCFloat(Math.pow(getDoubleValue().doubleValue(), v));
    }

    // Double remainder keeps the sign of the dividend: 7.5 mod 2 gives 1.5 and -7.5 mod 2 gives
    // -1.5; mod 0 gives NaN.
    @Override
    public final NumberType mod(byte v) {
        return new EFCFloat(getDoubleValue().doubleValue() % v);
    }

    @Override
    public final NumberType mod(int v) {
        return new EFCFloat(getDoubleValue().doubleValue() % v);
    }

    @Override
    public final NumberType mod(long v) {
        return new EFCFloat(getDoubleValue().doubleValue() % v);
    }

    @Override
    public final NumberType mod(float v) {
        return new EFCFloat(getDoubleValue().doubleValue() % v);
    }

    @Override
    public final NumberType mod(double v) {
        return new EFCFloat(getDoubleValue().doubleValue() % v);
    }

	@Override
	public EFCFloat clone() {
		return new EFCFloat(this);
	}

	@Override
	public void putValue(Object o) throws NumberFormatException {
    	// Putting a value onto itself does nothing, which also spares the self-copy through
    	// setData.
    	if(this == o) return;
    	if(o == null) {
    		nullData();
    		return;
    	}
    	// A typed value holding null clears this one, just as a plain null does.
    	if (o instanceof Type) {
    		Object v = ((Type) o).optainValue();
    		if (v == null) {
    			nullData();
    			return ;
    		}
    	}
    	if(o instanceof String || o instanceof EFCString) {
    		// Trimmed text that is empty or the word "null" clears the value instead of failing.
    		String st = (o instanceof EFCString) ? ((EFCString) o).getData() : (String) o;
    		st = st.trim();
			if(!"".equals(st) && !"null".equals(st)) {
				Number result = null;
		    		
				// Both formatters use US symbols, so "." is the decimal point and "," a group
				// separator: "1,234.5" parses to 1234.5.
				NumberFormat formaterWithSeparator = NumberFormat.getNumberInstance(Locale.US);
				NumberFormat formaterWithoutSeparator = NumberFormat.getNumberInstance(Locale.US);
					
				formaterWithSeparator.setGroupingUsed(true);
				formaterWithoutSeparator.setGroupingUsed(false);
					
				formaterWithSeparator.setParseIntegerOnly(!decimalsAllowed());
				formaterWithoutSeparator.setParseIntegerOnly(!decimalsAllowed());
					
				try 
				{
					// NumberFormat.parse reads only as far as it can, so "12abc" yields 12; whole
					// numbers come back as Long, others as Double.
					result = formaterWithSeparator.parse(st);
				} catch (ParseException nfex1) 
				{
					try 
					{
						result = formaterWithoutSeparator.parse(st);
					} catch (ParseException nfex2) 
					{
						// Last resort; text that Double.valueOf cannot read throws
						// NumberFormatException, as the method declares.
						result = Double.valueOf(st);
					}
				}
				// Sends the parsed Number back through putValue so that the Long or Double branch
				// stores it; for example "42" arrives as Long 42 and is stored as 42.0.
				putValue(result);
			}else nullData();
			// Returns here because setData or nullData has already set the flags for the string
			// case.
			return;
    	}else if (o instanceof Integer) {
            this.setData(((Integer) o).doubleValue());
        } else if (o instanceof Long) {
            this.setData(((Long) o).doubleValue());
        } else if (o instanceof Float) {
            this.setData(((Float) o).doubleValue());
        } else if (o instanceof Double) {
            this.setData((Double) o);
        } else if (o instanceof EFCInteger) {
            this.setData(((EFCInteger) o).getDoubleValue());
        } else if (o instanceof EFCLong) {
            this.setData(((EFCLong) o).getDoubleValue());
        } else if (o instanceof EFCFloat) {
            this.setData(((EFCFloat) o).getDoubleValue());
        } else {
            throw new NumberFormatException("Integer, Long, Float, Double, String, or an EFCType based on "
            		+ "those expected, not " + o.getClass().getName());
        }
		// Set even when setData returned early for an equal value, so putting the same value again
		// still marks it initialized.
		setInitialized();
	}

	@Override
	public void defaults() {
		// Sets 0.0 and so marks the value initialized.
		setData(0D);
	}

	@Override
	public String toString() {
		// Double.toString uses scientific notation for large or small magnitudes: 10000000 prints
		// as "1.0E7" and 2.5 as "2.5".
		if(data != null) return Double.toString(data.doubleValue());
		return "";
	}

	@Override
	public long getMaxsize() {
		// Fixed bounds; the matching put methods below reject any change with a RuntimeException.
		return Long.MAX_VALUE;
	}

	@Override
	public long getMinsize() {
		return 0;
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
