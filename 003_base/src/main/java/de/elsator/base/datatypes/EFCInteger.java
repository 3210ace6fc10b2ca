/*
 * Holds one nullable int value together with the initialized flag and metadata that it inherits
 * from NumberType. putValue is the main entry point. It turns null, other types, strings and boxed
 * integers into either a value or the uninitialized state, and string input takes a parse path
 * that ends in setData. Arithmetic never changes the receiver; each operation returns a new
 * EFCInteger built from the int result. Bounds are fixed to the int range and cannot be changed.
 */
package de.elsator.base.datatypes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.elsator.base.datatypes.json.EFCIntegerJsonDeserializer;
import de.elsator.base.datatypes.json.EFCIntegerJsonSerializer;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Objects;

/**
 * Integer Datentyp.
 * Ange verschieden Konstruktoren zum erzeugen von Objekten mit 
 * verschiedenen Startwerten 
 *
 */
@JsonIgnoreProperties(
	value = {
		"maxsize", "minsize",
		"metadata",
		"init", "bytevalue", "doublevalue", "floatvalue", "intvalue",
		"longvalue" 
	}
)
@JsonSerialize(using = EFCIntegerJsonSerializer.class)
@JsonDeserialize(using = EFCIntegerJsonDeserializer.class)
public class EFCInteger extends NumberType {

	private static final long serialVersionUID = 4963602096856003496L;

	// Null means no value is set; every getter then returns null, or an empty string for toString.
	protected Integer data = null;

	// The number alone, so two objects holding the same number hash alike whatever their flags.
	public int hashCode() {
 		return Objects.hash(data);
 	}

	public EFCInteger() {
		super();
	}

	public EFCInteger(Integer i) {
		this();
		putValue(i);
	}

	public EFCInteger(String s) {
		this();
		putValue(s);
	}

	public EFCInteger(EFCString s) {
		this();
		putValue(s);
	}

	// Copies the field directly instead of going through putValue, then takes over val's metadata;
	// a null val leaves a fresh empty object.
	public EFCInteger(EFCInteger val) {
		this();
		if (val != null) {
			this.data = val.data;
			putMetadata(val.getMetadata());
		}
	}

	// Called for every null-like input to putValue: null, a Type holding null, an empty string or
	// the text "null".
	@Override
	protected void nullData() {
		this.data = null;
		this.setUnInitialized();
	}

	@Override
	public Object optainValue() {
		return data;
	}

	@Override
	public Integer getIntValue() {
		return data;
	}

	// Widens the int, so the long always lies within the int range; an empty object passes null
	// through.
	@Override
	public Long getLongValue() {
		if (data == null) {
			return null;
		}
		return (long) data.intValue();
	}

	@Override
	public Double getDoubleValue() {
		if (data == null) {
			return null;
		}
		return (double) data.intValue();
	}

	@Override
	public boolean decimalsAllowed() {
		return false;
	}

	// An empty object prints as "", which putValue reads back as empty again.
	@Override
	public String toString() {
		if (data == null) {
			return "";
		}
		return Integer.toString(data.intValue());
	}

	public Integer toInteger() {
		return data;
	}

	// Reads the bounds through the metadata; with getMaxsize below, these are the int limits.
	public long getMaximumSize() {
		return getMetadata().getMaxsize();
	}

	public long getMinimumSize() {
		return getMetadata().getMinsize();
	}

	/**
	 * setData setzt das Datum mit dem übergebenen Parameter gleich der Wert
	 * null wird als null interpretiert
	 *
	 * @param newData Datum passend zum Typ
	 */
	public void setData(Integer newData) {
		// Setting an equal non-null value returns before touching the initialized flag.
		if (newData != null && data != null && data.equals(newData)) {
			return;
		}
		data = newData;
		if (data != null) {
			setInitialized();
		} else {
			setUnInitialized();
		}
	}

	/**
	 * getData liefert das Datum zurück
	 *
	 * @return: Integer
	 */
	public Integer getData() {
		return data;
	}

	// Each cast selects the equals overload for that static type; any other class, null included,
	// is unequal.
	public boolean equals(Object obj) {
		if (obj instanceof EFCInteger) {
			return equals((EFCInteger)obj);
		} else if (obj instanceof EFCLong) {
			return equals((EFCLong)obj);
		} else if (obj instanceof EFCFloat) {
			return equals((EFCFloat)obj);
		} else if (obj instanceof EFCString) {
			return equals((EFCString)obj);
		}
		return false;
	}	
	

	// All arithmetic unboxes getIntValue, so it needs a value; int results wrap on overflow as
	// Java int arithmetic does.
	@Override
	public final NumberType plus(byte v) {
		return new EFCInteger(this.getIntValue() + v);
	}

	@Override
	public final NumberType plus(int v) {
		return new EFCInteger(this.getIntValue() + v);
	}

	// The operand is cast to int before the sum, so fractions drop first: 5 plus 2.9 gives 5 + 2 =
	// 7.
	@Override
	public final NumberType plus(long v) {
		return new EFCInteger(this.getIntValue() + (int) v);
	}

	@Override
	public final NumberType plus(float v) {
		return new EFCInteger(this.getIntValue() + (int) v);
	}

	@Override
	public final NumberType plus(double v) {
		return new EFCInteger(this.getIntValue() + (int) v);
	}

	@Override
	public final NumberType minus(byte v) {
		return new EFCInteger(this.getIntValue() - v);
	}

	@Override
	public final NumberType minus(int v) {
		return new EFCInteger(this.getIntValue() - v);
	}

	@Override
	public final NumberType minus(long v) {
		return new EFCInteger(this.getIntValue() - (int) v);
	}

	@Override
	public final NumberType minus(float v) {
		return new EFCInteger(this.getIntValue() - (int) v);
	}

	@Override
	public final NumberType minus(double v) {
		return new EFCInteger(this.getIntValue() - (int) v);
	}

	@Override
	public final NumberType multiply(byte v) {
		return new EFCInteger(this.getIntValue() * v);
	}

	@Override
	public final NumberType multiply(int v) {
		return new EFCInteger(this.getIntValue() * v);
	}

	@Override
	public final NumberType multiply(long v) {
		return new EFCInteger(this.getIntValue() * (int) v);
	}

	// A fractional factor counts before the product is narrowed: 5 * 0.5 gives 2.
	@Override
	public final NumberType multiply(float v) {
		return new EFCInteger((int) (this.getIntValue() * v));
	}

	@Override
	public final NumberType multiply(double v) {
		return new EFCInteger((int) (this.getIntValue() * v));
	}

	// Integer division truncates toward zero, 7 / 2 gives 3, and dividing by zero throws
	// ArithmeticException.
	@Override
	public final NumberType div(byte v) {
		return new EFCInteger(this.getIntValue() / v);
	}

	@Override
	public final NumberType div(int v) {
		return new EFCInteger(this.getIntValue() / v);
	}

	@Override
	public final NumberType div(long v) {
		return new EFCInteger(this.getIntValue() / (int) v);
	}

	// Divides in floating point, then truncates toward zero: -7 / 2.0 is -3.5 and gives -3;
	// dividing by 0.0 gives infinity, which the cast turns into Integer.MAX_VALUE.
	@Override
	public final NumberType div(float v) {
		return new EFCInteger((int) (this.getIntValue() / v));
	}

	@Override
	public final NumberType div(double v) {
		return new EFCInteger((int) (this.getIntValue() / v));
	}

	// Math.pow works in double and the cast truncates: 2 to the 10 gives 1024, 2 to the -1 gives
	// 0.5 and so 0, and results above the int range become Integer.MAX_VALUE.
	@Override
	public final NumberType power(byte v) {
		return new EFCInteger((int) Math.pow(this.getIntValue(), v));
	}

	@Override
	public final NumberType power(int v) {
		return new EFCInteger((int) Math.pow(this.getIntValue(), v));
	}

	@Override
	public final NumberType power(long v) {
		return new EFCInteger((int) Math.pow(this.getIntValue(), v));
	}

	@Override
	public final NumberType power(float v) {
		return new EFCInteger((int) Math.pow(this.getIntValue(), v));
	}

	@Override
	public final NumberType power(double v) {
		return new EFCInteger((int) Math.pow(this.getIntValue(), v));
	}

	@Override
	public final NumberType mod(byte v) {
		return new EFCInteger(this.getIntValue() % v);
	}

	@Override
	public final NumberType mod(int v) {
		return new EFCInteger(this.getIntValue() % v);
	}

	// The remainder is taken in long, float or double and then narrowed: 7 % 2.5 is 2.0 and gives
	// 2.
	@Override
	public final NumberType mod(long v) {
		return new EFCInteger((int) (this.getIntValue() % v));
	}

	@Override
	public final NumberType mod(float v) {
		return new EFCInteger((int) (this.getIntValue() % v));
	}

	@Override
	public NumberType mod(double v) {
		return new EFCInteger((int) (this.getIntValue() % v));
	}


	// A copy through the copy constructor, so the value and the metadata are carried over.
	public EFCInteger clone() {
		return new EFCInteger(this);
	}
	
	// The checks run in order: same object, null, a Type holding null, text, then boxed values.
	// Text is parsed into an Integer and fed back into this method.
	@Override
	public void putValue(Object o) throws NumberFormatException {

		//Gleiche Objekt Prüfung
		if (this == o) {
			return;
		}

		//Wenn Objekt null, dann null setzen
		if (o == null) {
			this.nullData();
			return;
		}

		//Wenn Objekt ein Type ist, dann auf Daten prüfen
		if (o instanceof Type) {
			// A Type with a value falls through, and only EFCString or EFCInteger get past the
			// later checks.
			Object value = ((Type) o).optainValue();
			if (value == null) {
				this.nullData();
				return;
			}
		}

		//Jetzt schauen ob der Wert parsebar ist
		if (o instanceof String || o instanceof EFCString) {

			//Null und Leerstring prüfen
			String st = ((o instanceof EFCString)) ? ((EFCString) o).getData() : (String) o;
			// Surrounding whitespace is ignored, so "  42 " stores 42.
			st = st.trim();

			if ("".equals(st) || "null".equals(st)) {
				this.nullData();
				return;
			}

			//Zeichenkette parsen
			Number result = null;

			// Both formats use the default locale's separators; decimalsAllowed is false, so
			// parsing stops at the decimal mark and "12.7" would give 12 where '.' is that mark.
			NumberFormat formaterWithSeparator = NumberFormat.getNumberInstance();
			NumberFormat formaterWithoutSeparator = NumberFormat.getNumberInstance();
			formaterWithSeparator.setGroupingUsed(true);
			formaterWithoutSeparator.setGroupingUsed(false);
			formaterWithSeparator.setParseIntegerOnly(!this.decimalsAllowed());
			formaterWithoutSeparator.setParseIntegerOnly(!this.decimalsAllowed());
			try {
				result = formaterWithSeparator.parse(st);
				// Checked on the long value, before narrowing: 3000000000 is rejected with an
				// IllegalArgumentException rather than wrapping.
				if (result.longValue() > Integer.MAX_VALUE || result.longValue() < Integer.MIN_VALUE) {
					throw new IllegalArgumentException("value out of integer bounds");
				}
				result = result.intValue();
			} catch (ParseException nfex1) {
				// The retry ignores grouping marks; if that fails too, Double.valueOf throws
				// NumberFormatException for text that is not numeric.
				try {
					result = formaterWithoutSeparator.parse(st);
				} catch (ParseException nfex2) {
					result = Double.valueOf(st);
				}
				// They give a Long or a Double, narrowed like the grouping parser's result.
				result = result.intValue();
			}
			// The result is now an Integer, so the recursion takes the Integer branch and ends in
			// setData.
			this.putValue(result);
			return;
		}

		//Jetzt schauen ob der Wert als Standart unterstützt wird
		if (o instanceof Integer) {
			this.setData((Integer) o);
		} else if (o instanceof EFCInteger) {
			this.setData(((EFCInteger) o).getIntValue());
		} else {
			throw new NumberFormatException("Integer, Long, Float, Double, String, or an EFCType based on those expected, not " + o.getClass().getName());
		}
		this.setInitialized();
	}

	// Sets 0 and marks the object initialized, unless it already held 0.
	public void defaults() {
		setData(0);
	}

	// The bounds are the fixed int range; both putters refuse changes by throwing.
	@Override
	public long getMaxsize() {
		return Integer.MAX_VALUE;
	}

	@Override
	public long getMinsize() {
		return Integer.MIN_VALUE;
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
