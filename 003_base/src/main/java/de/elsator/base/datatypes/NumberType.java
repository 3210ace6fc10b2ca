package de.elsator.base.datatypes;

/**
 * Base for the numeric field types. Subclasses supply only the long and double values; the byte,
 * int and float getters are derived from those by narrowing. All arithmetic results are new
 * instances.
 */
public abstract class NumberType extends BaseType implements Comparable<NumberType> {

	private static final long serialVersionUID = 1161285040972362515L;

	/**
	 * Set Template Element with metadata (initialized and modified).
	 * Parsing the String representation to the data type.
	 * 
	 * @param data	object to fill this template element
	 * @throws NumberFormatException
	 */
	abstract public void putValue(final Object data) throws NumberFormatException;

	/* Value methods */

	/**
	 * @return the int value narrowed to a byte, or null if there is no value
	 */
	public Byte getByteValue() {
		if (getIntValue() == null) {
			return null;
		}
		// Narrowing wraps around instead of failing. For example, an int value of 300 gives the
		// byte 44 (300 - 256).
		return getIntValue().byteValue();
	}
	
	/**
	 * @return the long value narrowed to an int, or null if there is no value
	 */
	public Integer getIntValue() {
		if (getLongValue() == null) {
			return null;
		}
		// Narrowing keeps the low 32 bits. For example, a long value of 4294967297 (2^32 + 1)
		// gives the int 1.
		return getLongValue().intValue();
	}

	abstract public Long getLongValue();
	
	/**
	 * @return the double value narrowed to a float, or null if there is no value
	 */
	public Float getFloatValue() {
		if (getDoubleValue() == null) {
			return null;
		}
		// Doubles beyond the float range become infinity, and the rest lose precision.
		return getDoubleValue().floatValue();
	}
	
	abstract public Double getDoubleValue();
	
	abstract public boolean decimalsAllowed();

	abstract public String toString();

	/* Calculation methods */

	/**
	 * Add v to this instance
	 * @param v	a positive integer value to add to this instance
	 * @return	new instance, the result of the addition
	 */
	public NumberType plus(final EFCInteger v) {
		// The wrapper overloads unwrap the argument and pass it on to the primitive overload of
		// the subclass. A null argument or a missing wrapped value throws a NullPointerException.
		return plus(v.getIntValue().intValue());
	}
	
	public NumberType plus(final EFCLong v) {
		return plus(v.getLongValue().longValue());
	}
	
	/**
	 * Negative values of v are undefined!
	 */
	public NumberType plus(final EFCFloat v) {
		// An EFCFloat is passed on as a double, so plus(double) is used and no precision is lost
		// to float.
		return plus(v.getDoubleValue().doubleValue());
	}
	
	/**
	 * Negative values of v are undefined!
	 * @param v	a positive byte value to add to this instance
	 * @return	new instance, the result of the addition
	 */
	abstract public NumberType plus(final byte v);
	
	/**
	 * Negative values of v are undefined!
	 */
	abstract public NumberType plus(final int v);
	
	/**
	 * Negative values of v are undefined!
	 */
	abstract public NumberType plus(final long v);
	
	/**
	 * Negative values of v are undefined!
	 */
	abstract public NumberType plus(final float v);
	
	/**
	 * Negative values of v are undefined!
	 */
	abstract public NumberType plus(final double v);
	
	/**
	 * Subtract v from this instance.
	 * @param v	the positive value that is subtracted from this instance.
	 * @return	new instance, the result of the subtraction.
	 */
	public NumberType minus(final EFCInteger v) {
		return minus(v.getIntValue().intValue());
	}
	
	public NumberType minus(final EFCLong v) {
		return minus(v.getLongValue().longValue());
	}
	
	/**
	 * Negative values of v are undefined!
	 * @see #plus(float)
	 */
	public NumberType minus(final EFCFloat v) {
		return minus(v.getDoubleValue().doubleValue());
	}
	
	/**
	 * Negative values of v are undefined!
	 * @param v	the positive byte value that is subtracted from this instance.
	 * @return	new instance, the result of the subtraction.
	 */
	abstract public NumberType minus(final byte v);
	
	/**
	 * Negative values of v are undefined!
	 * @param v	the positive value that is subtracted from this instance.
	 * @return	new instance, the result of the subtraction.
	 */
	abstract public NumberType minus(final int v);
	
	/**
	 * Negative values of v are undefined!
	 * @param v	the positive value that is subtracted from this instance.
	 * @return	new instance, the result of the subtraction.
	 */
	abstract public NumberType minus(final long v);
	
	/**
	 * Negative values of v are undefined!
	 * @param v	the positive value that is subtracted from this instance.
	 * @return	new instance, the result of the subtraction.
	 */
	abstract public NumberType minus(final float v);
	
	/**
	 * Negative values of v are undefined!
	 * @param v	the positive value that is subtracted from this instance.
	 * @return	new instance, the result of the subtraction.
	 */
	abstract public NumberType minus(final double v);
	
	/**
	 * Multiply this instance with v
	 * @param v	this instance is multiplied with v
	 * @return	new instance, the result of the multiplication.
	 */
	public NumberType multiply(final EFCInteger v) {
		return multiply(v.getIntValue().intValue());
	}
	
	public NumberType multiply(final EFCLong v) {
		return multiply(v.getLongValue().longValue());
	}
	
	public NumberType multiply(final EFCFloat v) {
		return multiply(v.getDoubleValue().doubleValue());
	}

	/**
	 * Multiply this instance with v
	 * 
	 * @param v	this instance is multiplied with v
	 * @return	new instance, the result of the multiplication.
	 */
	abstract public NumberType multiply(final byte v);
	
	/**
	 * Multiply this instance with v
	 * 
	 * @param v	this instance is multiplied with v
	 * @return	new instance, the result of the multiplication.
	 */
	abstract public NumberType multiply(final int v);
	
	/**
	 * Multiply this instance with v
	 * 
	 * @param v	this instance is multiplied with v
	 * @return	new instance, the result of the multiplication.
	 */
	abstract public NumberType multiply(final long v);
	
	/**
	 * Multiply this instance with v.
	 * 
	 * @param v	this instance is multiplied with v
	 * @return	new instance, the result of the multiplication.
	 */
	abstract public NumberType multiply(final float v);
	
	/**
	 * Multiply this instance with v.
	 * 
	 * @param v	this instance is multiplied with v
	 * @return	new instance, the result of the multiplication.
	 */
	abstract public NumberType multiply(final double v);
	
	/**
     * Divide this instance by v
     * @param v	divisor
     * @return this instance divide by v
     */
	public NumberType div(final EFCInteger v) {
		return div(v.getIntValue().intValue());
	}
	
	/**
     * Divide this instance by v
     * @param v	divisor
     * @return this instance divide by v
     * @see #div(int)
     */
	public NumberType div(final EFCLong v) {
		return div(v.getLongValue().longValue());
	}
	
	/**
     * Divide this instance by v
     * @param v	divisor
     * @return this instance divide by v
     * @see #div(double)
     */
	public NumberType div(final EFCFloat v) {
		return div(v.getDoubleValue().doubleValue());
	}
	
	/**
     * Divide this instance by v
     * @param v	divisor
     * @return this instance divide by v
     * @see #div(float)
     */
	abstract public NumberType div(final byte v) ;
	
	/**
     * Divide this instance by v
     * @param v	divisor
     * @return this instance divide by v
     * @see #div(float)
     */
	abstract public NumberType div(final int v) ;
	
	/**
     * Divide this instance by v
     * @param v	divisor
     * @return this instance divide by v
     * @see #div(float)
     */
	abstract public NumberType div(final long v) ;
	
	/**
     * Divide this instance by v
     * @param v	divisor
     * @return this instance divide by v
     * @see #div(double)
     * @see #div(int)
     * @see #div(long)
     */
	abstract public NumberType div(final float v) ;
	
	/**
     * Divide this instance by v
     * @param v	divisor
     * @return this instance divide by v
     * @see #div(int)
     * @see #div(long)
     * @see #div(float)
     */
	abstract public NumberType div(final double v) ;
	
	/*
	 * Power methods
	 */
	
	/**
	 * Power of v
	 * 
     * @param v	exponent
     * @return this instance power of v
     * 
     * @see java.lang.Math#pow(double, double)
     * @see #power(int)
	 */
	public NumberType power(final EFCInteger v) {
		return power(v.getIntValue().intValue());
	}
	
	/**
	 * Power of v
	 * 
     * @param v	exponent
     * @return this instance power of v
     * 
     * @see java.lang.Math#pow(double, double)
     * @see #power(double)
	 */
	public NumberType power(final EFCLong v) {
		return power(v.getLongValue().longValue());
	}
	
	/**
	 * Power of v
	 * 
     * @param v	exponent
     * @return this instance power of v
     * 
     * @see java.lang.Math#pow(double, double)
     * @see #power(double)
	 */
	public NumberType power(final EFCFloat v) {
		return power(v.getDoubleValue().doubleValue());
	}
	
	/**
	 * Power of v
	 * 
     * @param v	exponent
     * @return this instance power of v
     * @see #power(double)
	 */
	abstract public NumberType power(final byte v);
	
	/**
	 * Power of v
	 * 
     * @param v	exponent
     * @return this instance power of v
     * @see #power(double)
	 */
	abstract public NumberType power(final int v);
	
	/**
	 * Power of v
	 * 
     * @param v	exponent
     * @return this instance power of v
     * @see #power(double)
	 */
	abstract public NumberType power(final long v);
	
	/**
	 * Power of v
	 * 
     * @param v	exponent
     * @return this instance power of v
     * @see #power(double)
     * @see java.lang.Math#pow(double, double)
	 */
	abstract public NumberType power(final float v);
	
	/**
	 * Power of v
	 * 
     * @param v	exponent
     * @return this instance power of v
     * @see #power(double)
	 */
	abstract public NumberType power(final double v);
	
	/*
	 * Modulo methods
	 */
	
	/**
     * Modulo of the division of this.optainValue() by v
     * @param v	divisor
     * @return the remainder of the division
     */
	public NumberType mod(final EFCInteger v) {
		return mod(v.getIntValue().intValue());
	}
	
	/**
     * Modulo of the division of this.optainValue() by v
     * @param v	divisor
     * @return the remainder of the division
     */
	public NumberType mod(final EFCLong v) {
		return mod(v.getLongValue().longValue());
	}
	
	/**
     * Modulo of the division of this.optainValue() by v
     * @param v	divisor
     * @return the remainder of the division
     * @see #mod(int)
     */
	public NumberType mod(final EFCFloat v) {
		return mod(v.getDoubleValue().doubleValue());
	}
	
	/**
     * Modulo of the division of this.optainValue() by v
     * @param v	divisor
     * @return the remainder of the division
     * @see #mod(int)
     */
	abstract public NumberType mod(final byte v);
	
	/**
     * Modulo of the division of this.optainValue() by v
     * @param v	divisor
     * @return the remainder of the division
     * @see #mod(float)
     */
	abstract public NumberType mod(final int v);
	
	/**
     * Modulo of the division of this.optainValue() by v
     * @param v	divisor
     * @return the remainder of the division
     * @see #mod(float)
     */
	abstract public NumberType mod(final long v);
	
	/**
     * Modulo of the division of this.optainValue() by v
     * @param v	divisor
     * @return the remainder of the division
     * @see #mod(double)
     */
	abstract public NumberType mod(float v);
	
	/**
     * Modulo of the division of this.optainValue() by v
     * @param v	divisor
     * @return the remainder of the division
     * @see #mod(float)
     */
	abstract public NumberType mod(double v);

	/*
		BEGIN equals() member functions
	 */

	abstract public boolean equals(final Object obj);

	/**
	 * Compares the int values; two missing values are equal.
	 * 
	 * @param v	other integer to compare
	 * @return  false if v is null, otherwise true if both int values are equal or both are null
	 */
	public boolean equals(final EFCInteger v) {
		if (v == null) return false;
		// When both values are missing they count as equal. When only one is missing, the result
		// is false.
		if (this.getIntValue() == null && (v == null || v.getIntValue() == null)) {
			return true;
		}
		if (this.getIntValue() != null && v.getIntValue() != null) {
			return (this.getIntValue().equals(v.getIntValue()));
		} else {
			return false;
		}
	}

	/**
	 * Compares the long values; two missing values are equal.
	 * 
	 * @param v	other long to compare
	 * @return  false if v is null, otherwise true if both long values are equal or both are null
	 */
	public boolean equals(final EFCLong v) {
		if (v == null) return false;
		if (this.getLongValue() == null && (v == null || v.getLongValue() == null)) {
			return true;
		}
		if (this.getLongValue() != null && v.getLongValue() != null) {
			return (this.getLongValue().equals(v.getLongValue()));
		} else {
			return false;
		}
	}

	/**
	 * Compares the double values; two missing values are equal.
	 * 
	 * @param v	other float to compare
	 * @return  false if v is null, otherwise true if both double values are equal or both are null
	 */
	public boolean equals(final EFCFloat v) {
		if (v == null) return false;
		if (this.getDoubleValue() == null && (v == null || v.getDoubleValue() == null)) {
			return true;
		}
		if (this.getDoubleValue() != null && v.getDoubleValue() != null) {
			return (this.getDoubleValue().equals(v.getDoubleValue()));
		} else {
			return false;
		}
	}

	/**
	 * @param v	other byte to compare
	 * @return  true if the byte value equals v
	 */
	public boolean equals(final byte v) {
		// This compares the narrowed byte, so a value of 300 equals (byte) 44. A missing value
		// throws a NullPointerException, as in all the primitive overloads.
		return this.getByteValue().byteValue() == v;
	}

	/**
	 * @param v	other int to compare
	 * @return  true if the int value equals v
	 */
	public boolean equals(final int v) {
		return this.getIntValue().intValue() == v;
	}

	/**
	 * @param v	other long to compare
	 * @return  true if the long value equals v
	 */
	public boolean equals(final long v) {
		return this.getLongValue().longValue() == v;
	}

	/**
	 * @param v	other float to compare
	 * @return  true if the double value equals v
	 */
	public boolean equals(final float v) {
		// The float is widened to double before comparing. A stored 0.1 does not equal 0.1f,
		// because 0.1f widens to 0.10000000149011612.
		return this.getDoubleValue().doubleValue() == v;
	}

	/**
	 * @param v	other double to compare
	 * @return  true if the double value equals v
	 */
	public boolean equals(final double v) {
		return this.getDoubleValue().doubleValue() == v;
	}

	/**
	 * @param v	other string to compare
	 * @return  false if v is null, otherwise see {@link #equals(String)}
	 */
	public boolean equals(final EFCString v) {
		if (v == null) return false;
		// The data goes through equals(String), so text that is not an integer gives false.
		return equals(v.getData());
	}

	/**
	 * @param v	other string to compare
	 * @return  false if v is null, otherwise see {@link #equals(String)}
	 */
	public boolean equals(final EFCAlphaNumeric v) {
		if (v == null) return false;
		return equals(v.getData());
	}

	/**
	 * String must be parseable as a long and equal to the long value
	 * 
	 * @param v	other string to compare
	 * @return 	true if v parses as a long equal to the long value, false if it cannot be parsed
	 */
	public boolean equals(final String v) {
		Long l;
		try {
			// Only whole numbers parse. "1.5", "abc" and null all throw NumberFormatException and
			// give false.
			l = Long.valueOf(v);
		} catch (NumberFormatException ex) {
			return false;
		}
		// A missing own value throws a NullPointerException here.
		return this.getLongValue().equals(l);
	}

	/*
     *  END equals() member functions 
     */

	/*
	 * BEGIN compareTo() member functions
	 */

	public int compareTo(final EFCInteger v) {
		// A missing value sorts before any present one. Two missing values compare as 0.
		Integer val = this.getIntValue();
		if (val == null) {
			if (v == null || v.optainValue() == null) {
				return 0;
			} else {
				return -1;
			}
		}
		if (v == null || v.optainValue() == null) {
			return 1;
		}
		// A decimal value is compared as float, as compareTo(EFCFloat) compares the other way
		// round, so that its fraction counts and both directions agree.
		if (this instanceof EFCFloat) return this.getFloatValue().compareTo(v.getFloatValue());
		return val.compareTo(v.getIntValue());
	}

	public int compareTo(final EFCLong v) {
		Long val = this.getLongValue();
		if (val == null) {
			if (v == null || v.optainValue() == null) {
				return 0;
			} else {
				return -1;
			}
		}
		if (v == null || v.optainValue() == null) {
			return 1;
		}
		if (this instanceof EFCFloat) return this.getFloatValue().compareTo(v.getFloatValue());
		return val.compareTo(v.getLongValue());
	}

	public int compareTo(final EFCFloat v) {
		// The comparison is made as float, so doubles that differ only beyond float precision
		// compare as 0.
		Float val = this.getFloatValue();
		if (val == null) {
			if (v == null || v.optainValue() == null) {
				return 0;
			} else {
				return -1;
			}
		}
		if (v == null || v.optainValue() == null) {
			return 1;
		}
		return val.compareTo(v.getFloatValue());
	}

	/**
	 * Compares this.optainValue() with v.optainValue().
	 * 
	 * A missing value is lower than any present value; two missing values are equal.
	 * EFCInteger, EFCLong and EFCFloat are compared by their own type (a decimal
	 * value as float, with its fraction),
	 * all other number types by their double values.
	 * 
	 * @param v the number to be compared.
	 * @return 0: if equals the numbers. 
	 * -1: if the number is less as the parameter. 
	 * 1 if the number is bigger the parameter. 
	 */
	public int compareTo(final NumberType v) {
		// Missing values are handled here before dispatching, so the typed overloads never see a
		// null v.
		if (this.optainValue() == null) {
			if (v == null || v.optainValue() == null) {
				return 0;
			} else {
				return -1;
			}
		}
		if (v == null || v.optainValue() == null) {
			return 1;
		}
		// An EFCInteger, EFCLong or EFCFloat argument is compared at its own width; a decimal
		// value keeps its fraction there (see the typed overloads).
		if (v instanceof EFCInteger) return compareTo((EFCInteger) v);
		if (v instanceof EFCLong) return compareTo((EFCLong) v);
		if (v instanceof EFCFloat) return compareTo((EFCFloat) v);
		// Double.compareTo orders NaN above all values and -0.0 below 0.0.
		return this.getDoubleValue().compareTo(v.getDoubleValue());
	}

	public int compareTo(final byte v) {
		// Byte.compareTo returns the difference rather than -1/0/1; for example, 5 compared with 2
		// gives 3. A missing own value throws a NullPointerException.
		return this.getByteValue().compareTo(Byte.valueOf(v));
	}

	public int compareTo(final int v) {
		return this.getIntValue().compareTo(Integer.valueOf(v));
	}

	public int compareTo(final Integer v) {
		// A null boxed argument is compared as 0, not treated as missing.
		if (v == null) return compareTo(0);
		return this.getIntValue().compareTo(v);
	}

	public int compareTo(final long v) {
		return this.getLongValue().compareTo(Long.valueOf(v));
	}

	public int compareTo(final Long v) {
		if (v == null) return compareTo(0);
		return this.getLongValue().compareTo( v);
	}

	public int compareTo(final float v) {
		// Float.compareTo orders NaN above every other value, so a NaN value never compares as 0
		// against a number.
		return this.getFloatValue().compareTo(Float.valueOf(v));
	}

	public int compareTo(final Float v) {
		if (v == null) return compareTo(0);
		return this.getFloatValue().compareTo(v);
	}

	public int compareTo(final double v) {
		return this.getDoubleValue().compareTo(Double.valueOf(v));
	}

	public int compareTo(final Double v) {
		if (v == null) return compareTo(0);
		return this.getDoubleValue().compareTo(v);
	}

	public int compareTo(final EFCString v) {
		// A null string object is compared as 0.
		if (v == null) return compareTo(0);
		return compareTo(v.getData());
	}

	public int compareTo(final EFCAlphaNumeric v) {
		if (v == null) return compareTo(0);
		return compareTo(v.getData());
	}

	public int compareTo(final String v) {
		Long l;
		try {
			l = Long.valueOf(v);
		} catch (NumberFormatException ex) {
			// Unparseable text, including null, "abc" and "1.5", is compared as if it were 0.
			return compareTo(0);
		}
		return this.getLongValue().compareTo(l);
	}

	/*
     *  END compareTo() member functions 
     */

	/**
	 * Set the metadata attributes for this database field.
	 *
	 * @param meta The metadata attributes for the database field.
	 */
	public void putMetadata(final Metadata meta) {
		// Only the init and modified flags are taken over. A null meta throws a
		// NullPointerException.
		putInit(meta.isInit());
		putModified(meta.isModified());
	}
}
