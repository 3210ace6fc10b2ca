package de.elsator.base.datatypes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.elsator.base.datatypes.json.EFCLongJsonDeserializer;
import de.elsator.base.datatypes.json.EFCLongJsonSerializer;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Objects;

/**
 * Extended Long Implementation
 * 
 * This Long implementation can be defaulted and is somehow "mutable".
 * 
 * Supported constructors: String, EFCString, Integer, Long, EFCInteger, EFCLong
 * 
 * 
 */
@JsonIgnoreProperties(value = { "maxsize", "minsize", "metadata" , "init", "bytevalue", "doublevalue", "floatvalue", "intvalue", "longvalue"})
@JsonSerialize (using = EFCLongJsonSerializer.class)
@JsonDeserialize (using = EFCLongJsonDeserializer.class)
public class EFCLong extends NumberType {

    /** generated SVUID */
    private static final long serialVersionUID = -5337895766091260971L;

    /** our Long (initialized = false for NULL etc.) */
    protected Long data = null;
    
    // Hashes the value alone, as equals compares the values: two instances both holding 19 hash
    // alike whatever their initialized and modified flags.
    public @Override
    int hashCode() {
        return Objects.hash(this.data);
    }    
  
    /**
     * no-arg constructor
     */
    public EFCLong() {
        super();
    }
    
    // -------------------------
    //   inititializing constructors
    // -------------------------
    
    
    /**
     * String constructor
     * @param s String to initialize this instance with
     */
    public EFCLong(String s) {
        // this() runs the NumberType setup first. putValue then parses the text, so "" or "null"
        // leaves the instance uninitialized.
        this();
        this.putValue(s);
    }
    
    /**
     * EFCString-Constructor
     * 
     * Eeach EFCString initialized with a String can be put into an instance like this. 
     * 
     * @param s
     *            EFCString to initialize this instance with
     */
    public EFCLong(EFCString s) {
        this();
        this.putValue(s);
    }
    
    /**
     * Long constructor
     * @param i Long instance to initialize this instance with
     */
    public EFCLong(Long i) {
        this();
        // Goes through setData, so a null Long leaves the instance uninitialized instead of
        // throwing.
        this.setData(i);
    }

    /**
     * EFCInteger constructor 
     * @param i EFCInteger instance to initialize this instance with
     */
    public EFCLong(EFCInteger i) {
        this();
        this.putValue(i);
    }
    
    /**
     * Integer constructor 
     * @param i Integer instance to initialize this instance with
     */
    public EFCLong(Integer i) {
        this();
        this.putValue(i);
    }
    
    /**
     * EFCLong clone constructor
     * 
     * Initializes this instance with the metadata and the value of a cloned EFCLong.
     * 
     * @param val
     *            EFCLong instance from which this instance should be initialized
     */
    public EFCLong(EFCLong val) {
        // A null argument gives a plain uninitialized instance. The value is assigned directly and
        // bypasses setData, so this step sets no flag itself.
        this();
        if (val != null) {
            this.data = val.data;
            this.putMetadata(val.getMetadata());
        }
    }
    
    // -------------------------
    //   getDataObject etc
    // -------------------------
    
    /**
     * setting the data to null
     */
    @Override
    protected void nullData() {
    	// Used for null input, a NULL typed value, and blank or "null" text. Afterwards getData
    	// and getLongValue return null and toString returns "".
    	this.data = null;
    	this.setUnInitialized();
    }

	/**
	 * getData Object
	 * @return Object stored data Object containing actual data
	 * 
	 * @see de.elsator.base.datatypes.Type#optainValue()
	 */
	@Override
	public Object optainValue() {
		return this.data;
	}
    
    // normally just returns the object
    @Override
    public Long getLongValue() {
        // May return null. Every arithmetic method below unboxes this value, so calling one on an
        // uninitialized instance throws NullPointerException.
        return this.data;
    }

    @Override
    public Double getDoubleValue() {
        if (this.data == null) {
            return null;
        }
        return this.data.doubleValue();
    }

    @Override
    public boolean decimalsAllowed() {
        // Makes putValue parse integers only: "12.7" yields 12, because parsing stops at the
        // decimal separator.
        return false;
    }
    
    // -------------------------
    //   toString
    // -------------------------

    /**
     * toString method.
     * 
     * returns empty String if no data available or the the data converted to a String
     * 
     * @return String
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        if (this.data == null) {
            return "";
        }
    	return Long.toString(this.data.longValue());
    }
    
    // -------------------------
    //   ToLong
    // -------------------------
        
    /**
     * Conversion to primitive Java type
     * @return primitive long
     */
    public long toLong() {
    	// Throws NullPointerException when no value is set; getData gives a null-tolerant read.
    	return data.longValue();
    }
    
    // -------------------------
    //   set/getData
    // -------------------------
    
    /**
     * Setting this instances data if the value has changed
     * 
     * @param newData
     *            Long to set our data to (NULL is allowed)
     */
    public void setData(Long newData) {
        // An equal non-null value returns early and leaves the flags untouched. A null value
        // always clears the initialized flag.
        if (newData != null && this.data != null && this.data.equals(newData)) {
            // nothing to be done
            return;
        }
        this.data = newData;
        if (this.data != null) {
            this.setInitialized();
        } else {
            this.setUnInitialized();
        }
    }

    /**
     * getData method.
     * 
     * @return Long
     * 
     *         returns our value (NULL if not initialized yet)
     */
    public Long getData() {
        return this.data;
    }
    
    // -------------------------
    //   equals
    // -------------------------
    
    /**
     * equal method with Object as parameter. Compares to EFCInteger, EFCLong, EFCFloat and EFCString instances only.
     * 
     * @param obj
     *            the other object to compare this one with
     * @return boolean true if stored data is equal to the other objects data aka 19 == 19 -> true
     * 
     *         delegates to the typed equals overload of the matching class; false for any other object
     */
    @Override
    public boolean equals(Object obj) {
    	
        // Only the casts matter here. EFCMoney, EFCPercent and EFCQuantity extend EFCFloat, so
        // they reach the EFCFloat overload.
        if (obj instanceof EFCInteger) {
            return this.equals((EFCInteger) obj);
        }
        else if (obj instanceof EFCLong) {
            return this.equals((EFCLong) obj);
        }
        else if (obj instanceof EFCFloat) {
            return this.equals((EFCFloat) obj);
        }
        else if (obj instanceof EFCString) {
            return this.equals((EFCString) obj);
        }    	
        else {
            return false;
        }
    }
            
    // -------------------------
    //   arithmetics
    // -------------------------
    
    @Override
    public final NumberType plus(byte v) {
        // Returns a new instance and leaves this one unchanged. Long arithmetic wraps silently:
        // Long.MAX_VALUE plus 1 gives Long.MIN_VALUE.
        return new EFCLong(this.getLongValue() + v);
    }
    
    @Override
	public final NumberType plus(int v) {
        return new EFCLong(this.getLongValue() + v);
	}

	@Override
	public final NumberType plus(long v) {
        return new EFCLong(this.getLongValue() + v);
	};

    @Override
	public final NumberType plus(float v) {
        // Computed in double and cast back, which truncates toward zero: 5 plus 2.7f gives 7, and
        // -5 plus 2.7f gives -2. NaN becomes 0, and out-of-range results clamp to Long.MIN_VALUE
        // or Long.MAX_VALUE.
        return new EFCLong((long) (this.getDoubleValue() + v));
	};

    @Override
	public final NumberType plus(double v) {
        return new EFCLong((long) (this.getDoubleValue() + v));
	};
	
    @Override
    public final NumberType minus(byte v) {
        return new EFCLong(this.getLongValue() - v);
    }
    
    @Override
	public final NumberType minus(int v) {
        return new EFCLong(this.getLongValue() - v);
	}

	@Override
	public final NumberType minus(long v) {
        return new EFCLong(this.getLongValue() - v);
	};

    @Override
	public final NumberType minus(float v) {
        // With a float operand Java evaluates long minus float in float, so values above 2^24 lose
        // precision: 16777217 minus 0f yields 16777216. The float overloads of multiply, div and
        // mod work the same way.
        return new EFCLong((long) (this.getLongValue() - v));
	};

    @Override
	public final NumberType minus(double v) {
        // With a double operand the result is exact only up to 2^53 before it is truncated toward
        // zero.
        return new EFCLong((long) (this.getLongValue() - v));
	};
	
    @Override
    public final NumberType multiply(byte v) {
        return new EFCLong(this.getLongValue() * v);
    }
    
    @Override
	public final NumberType multiply(int v) {
        return new EFCLong(this.getLongValue() * v);
	}

	@Override
	public final NumberType multiply(long v) {
        return new EFCLong(this.getLongValue() * v);
	};

    @Override
	public final NumberType multiply(float v) {
        return new EFCLong((long) (this.getLongValue() * v));
	};

    @Override
	public final NumberType multiply(double v) {
        return new EFCLong((long) (this.getLongValue() * v));
	};
	
    @Override
    public final NumberType div(byte v) {
        // Integer division truncates toward zero: 7/2 is 3 and -7/2 is -3. A zero divisor throws
        // ArithmeticException in the byte, int and long overloads.
        return new EFCLong(this.getLongValue() / v);
    }
    
    @Override
	public final NumberType div(int v) {
        return new EFCLong(this.getLongValue() / v);
	}

	@Override
	public final NumberType div(long v) {
        return new EFCLong(this.getLongValue() / v);
	};

    @Override
	public final NumberType div(float v) {
        // A float or double zero divisor does not throw. 7 / 0f is Infinity, which casts to
        // Long.MAX_VALUE; 0 / 0f is NaN, which casts to 0.
        return new EFCLong((long) (this.getLongValue() / v));
	};

    @Override
	public final NumberType div(double v) {
        return new EFCLong((long) (this.getLongValue() / v));
	};
	
    @Override
    public final NumberType power(byte v) {
        // Math.pow works in double. 2 to the -1 is 0.5 and becomes 0, and 10 to the 19 is beyond
        // the long range and clamps to Long.MAX_VALUE.
        return new EFCLong((long) Math.pow(this.getLongValue(), v));
    }

    @Override
	public final NumberType power(int v) {
        return new EFCLong((long) Math.pow(this.getLongValue(), v));
	}

	@Override
	public final NumberType power(long v) {
        return new EFCLong((long) Math.pow(this.getLongValue(), v));
	};

    @Override
	public final NumberType power(float v) {
        return new EFCLong((long) Math.pow(this.getLongValue(), v));
	};

    @Override
	public final NumberType power(double v) {
        return new EFCLong((long) Math.pow(this.getLongValue(), v));
	}
    
    @Override
    public final NumberType mod(byte v) {
        // The sign follows the dividend: -7 mod 3 gives -1. A zero divisor throws
        // ArithmeticException here, while the float and double overloads give NaN and so 0.
        return new EFCLong(this.getLongValue() % v);
    }

    @Override
	public final NumberType mod(int v) {
        return new EFCLong(this.getLongValue() % v);
	}

	@Override
	public final NumberType mod(long v) {
        return new EFCLong(this.getLongValue() % v);
	};

    @Override
	public final NumberType mod(float v) {
        return new EFCLong((long) (this.getLongValue() % v));
	};

    @Override
	public final NumberType mod(double v) {
        return new EFCLong((long) (this.getLongValue() % v));
	}

    // -------------------------
    //   Cloneable
    // -------------------------
	/**
	 * Creation of Clone of this instance
	 * 
	 * @return EFCLong the new Clone
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public EFCLong clone() {
		// Shallow copy
		return new EFCLong(this);
	}
    
    // --------------
    // putValue
    // --------------
    
    /**
     * Putting from String or Integer or Long values
     * 
     * @see de.elsator.base.datatypes.Type#putValue(java.lang.Object)
     */
    @Override
	public void putValue(Object o) throws NumberFormatException {
        
        // Assigning an instance to itself changes nothing, not even the flags.
        if (this == o) {
            // cannot set myself to myself
            return;
        }
    	
    	// Plain null and a typed value whose optainValue is null both leave the instance
    	// uninitialized instead of throwing.
    	if (o == null) {
    		// OK, no data (any longer)
    		nullData();
    		return;
    	}
    	else if (o instanceof Type && ((Type) o).optainValue() == null) {
    		// we got an EFCType instance which is NULL - cleanup and done!
    		nullData();
    		return;
    	}
    	else if (o instanceof String || o instanceof EFCString) {
    		// String / EFCString 
            String st = (o instanceof EFCString) ? ((EFCString) o).getData() : (String) o;
    		// The text is trimmed first, so "  " and " null " also count as no value.
    		if ("".equals(st = st.trim()) || "null".equals(st)) {
    			// empty String == NULL !!!
    			nullData(); // NULL !
    			return;
    		} 
    		else { 
    			Number result = null;
    			// Both formats use the default locale, so the separators depend on it: "1.234"
    			// gives 1234 under a German locale but 1 under an English one.
    			NumberFormat formaterWithSeparator = NumberFormat.getNumberInstance();
    			NumberFormat formaterWithoutSeparator = NumberFormat.getNumberInstance();
    			
    			formaterWithSeparator.setGroupingUsed(true);
    			formaterWithoutSeparator.setGroupingUsed(false);
    			
    			formaterWithSeparator.setParseIntegerOnly(!this.decimalsAllowed());
    			formaterWithoutSeparator.setParseIntegerOnly(!this.decimalsAllowed());        			
    			
    			try {
    			    // The grouping-aware format is tried first. parse reads only a leading number,
    			    // so "12abc" yields 12, and ParseException arises only when the text does not
    			    // start with a number.
    			    result = formaterWithSeparator.parse(st);
    			}
    			catch(ParseException nfex1) {
    			    try {
        			    result = formaterWithoutSeparator.parse(st);
    			    }
    			    catch(ParseException nfex2) {
    			        result = Double.valueOf(st);
    			    }
    			}			
    			
    			// for calling the numeric inner put methods
    			this.putValue(result);
    			return;
    		}
    	}
    	else if (o instanceof Integer) {
        	// Each numeric branch falls through to setInitialized below, so the flag is set even
        	// when setData returned early for an equal value.
        	this.setData(((Integer) o).longValue());
    	}            	    			
    	else if (o instanceof Long) {
    	    this.setData(((Long) o).longValue());
    	}            	    			
    	else if (o instanceof EFCInteger) {
    	    this.setData(((EFCInteger) o).getLongValue().longValue());
    	}            	    			
    	else if (o instanceof EFCLong) {
            // A NULL EFCLong was already handled above, so getLongValue is not null here.
            this.setData(((EFCLong) o).getLongValue().longValue());
    	}            	    			
    	else {
    		throw new NumberFormatException("Integer, Long, Float, Double, String, or an EFCType based on those expected, not " + o.getClass().getName());
    	} 
    	// DATA HAS BEEN MODIFIED or initialized for the first time
    	this.setInitialized();
    }
            
            
    // --------------
    // defaults
    // --------------
    
    /**
     * defaulting method setting the value to 0
     */
    public @Override
    void defaults() {
        // Leaves the instance initialized, holding 0.
        setData(0L);
    }
	
    // -------------------------
    //   get/putMaxsize and MinSize
    // -------------------------
    
    /**
     * getting the maximum length as long
     * @return the maximum length of this variable type
     * (aka Long.MAX_VALUE = 9,223,372,036,854,775,807
     * can it be set: no
     * is it overruled by any actual instance value: no
     */
    public @Override
    long getMaxsize() {
        return Long.MAX_VALUE;
    }


    /**
     * getting the minimum length as long
     * @return the minimum length of this variable type
     * (aka Long.MIN_VALUE = -9,223,372,036,854,775,808
     * can it be set: no
     * is it overruled by any actual instance value: no
     */
    public @Override
    long getMinsize() {
    	return Long.MIN_VALUE;
    }

    
    /**
     * MaxSize is available and cannot be overwritten...
     */
    public @Override
    void putMaxsize(long maxsize) {
        // The bounds are fixed to the long range, and any attempt to change them throws.
        throw new RuntimeException("putMaxsize call not allowed");
    }

    /**
     * MinSize is available and cannot be overwritten...
     */
    public @Override
    void putMinsize(long minsize) {
        throw new RuntimeException("putMinsize call not allowed");
    }
    
   
}
