/*
 * Holds one nullable piece of text, plus init and modified flags kept through the base class, and
 * converts other values to text when they are assigned. putValue accepts String, Integer, Double
 * and Long values, and unwraps Type values through optainValue before storing them. equals
 * compares text case-sensitively, while the compareTo overloads for text compare it ignoring case,
 * so "abc" and "ABC" sort as equal but are not equal. The search and substring helpers hand off to
 * java.lang.String. Jackson uses the custom serializer and deserializer, and the size bounds are
 * fixed.
 */
package de.elsator.base.datatypes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.elsator.base.datatypes.json.EFCAlphaNumericJsonDeserializer;
import de.elsator.base.datatypes.json.EFCAlphaNumericJsonSerializer;

import java.security.InvalidParameterException;
import java.util.Objects;

@JsonIgnoreProperties({"maxsize","minsize", "metadata", "init"})
@JsonSerialize(using=EFCAlphaNumericJsonSerializer.class)
@JsonDeserialize(using=EFCAlphaNumericJsonDeserializer.class)
public class EFCAlphaNumeric extends BaseType implements Comparable<EFCAlphaNumeric> {
	private static final long serialVersionUID = -2201962835274204933L;
	protected String data = null;
	
	public EFCAlphaNumeric()  {
		// Delegates with a null String, so data stays null and setUnInitialized runs.
		this((String)null);
	}
	
	public EFCAlphaNumeric(EFCAlphaNumeric val)  {
		super();
		if(val!=null) {
			// Copies the text and then the source's init and modified flags through putMetadata.
			data = ((val.data != null) ? new String(val.data) : null);
			putMetadata(val.getMetadata());
		} else {
			data = null;
			super.setUnInitialized();
		}
	}
	
	public EFCAlphaNumeric(String val)  {
		if(val!=null) {
			// putValue stores the text and calls setInitialized; putMetadata(null) then sets both
			// init and modified to true.
			this.putValue(val);
			putMetadata(null);
		}
		else {
			data = null;
			super.setUnInitialized();
		}
	}
	
	
	@Override
	protected void nullData() {
		data = null;
		super.setUnInitialized();
	}
	
	
	@Override
	public Object optainValue() {
		return this.data;
	}

	@Override
	public void putValue(Object o) {
		// Assigning an object to itself leaves the text and flags exactly as they are.
		if (this==o)
			return;
		
		if(o==null) {
			this.nullData();
			return;
		}
		super.setInitialized();
		// A Type is unwrapped through optainValue and the recursive call handles the inner value,
		// so a wrapped null ends in nullData.
		if(o instanceof Type) {
			putValue(((Type)o).optainValue());
			return;
		} else if(o instanceof java.lang.String) {
			data = (String)o;
		} else if(o instanceof java.lang.Integer) {
			data = ((Integer)o).toString();
		} else if(o instanceof java.lang.Double) {
			// Uses Double.toString, so 1.0 is stored as "1.0" and 1e7 as "1.0E7".
			data = ((Double)o).toString();
		} else if(o instanceof java.lang.Long) {
			data = ((Long)o).toString();
		} else {
			throw new InvalidParameterException("Could not convert value to string, class "+o.getClass().getName());
		}
	}
	
    public String getData() {
        return data;
    }

    public void setData(String s) {
		// Setting the same non-null text returns early and leaves the flags untouched. A null
		// argument clears the text and calls setUnInitialized.
		if(s != null && data != null && data.equals(s))
			return;
        data = s;
		if(data != null) super.setInitialized(); else super.setUnInitialized();
    }

    @Override
	public String toString() {
		// Null text is shown as "", so callers never receive null here.
		if(data==null)
			return "";
    	return data;
	}
    
    public EFCAlphaNumeric toEFCAlphaNumeric() {
        EFCAlphaNumeric ret = null;
        // Null text becomes "", so the copy goes through the String constructor and always comes
        // back initialized.
        if(data==null)
            ret = new EFCAlphaNumeric("");
        else
            ret = new EFCAlphaNumeric(data);
        return ret;
    }

    public EFCString toEFCString() {
        EFCString ret = null;
        if(data==null)
            ret = new EFCString("");
        else
            ret = new EFCString(data);
        return ret;
    }

	public EFCAlphaNumeric plus(EFCAlphaNumeric str) {
        // Null text counts as "": null plus "x" gives "x". The result is a new object, and this
        // one is not changed.
        return new EFCAlphaNumeric((data == null ? "" : data) + str.optainValue());
	}

	public EFCAlphaNumeric plus(String str) {
        return new EFCAlphaNumeric((data == null ? "" : data) + str);
	}

	public EFCAlphaNumeric plus(EFCString str) {
        return new EFCAlphaNumeric((data == null ? "" : data) + str.optainValue());
	}

    @Override
    public boolean equals(Object obj) {
        // Dispatches to the typed overloads. A plain String is compared case-sensitively and is
        // unequal when either side is null; any other object goes to super.equals.
        if (obj instanceof EFCAlphaNumeric)
            return this.equals((EFCAlphaNumeric) obj);
        if (obj instanceof EFCString)
            return this.equals((EFCString) obj);
        if (obj instanceof String) {
            String val = (String) obj;
            if (data == null || val == null) {
                return false;
            } else {
                return data.equals(val);
            }
        }
        return super.equals(obj);
    }

    // Only the text, as equals compares only the text; the same hash as the text itself.
    @Override
    public int hashCode() {
        return Objects.hashCode(data);
    }

    public boolean equals(EFCAlphaNumeric str) {
        if (str == null) return false;
        String val = str.getData();
        // Two null texts count as equal.
        if (val == null && data == null) return true;
        if (data == null || val == null) {
            return false;
        } else {
            return data.equals(val);
        }
    }

    @Override
    public int compareTo(EFCAlphaNumeric str) {
        // Null text sorts before any present text, and a null argument counts as null text.
        // Present texts compare ignoring case, so "b" versus "A" is positive.
        if (data == null) {
            if (str == null || str.getData() == null) return 0;
            else return -1;
        } else if (str == null || str.getData() == null) {
            return 1;
        } else {
            return data.compareToIgnoreCase(str.getData());
        }
    }

    public boolean equals(EFCString str)
    {
    	if(str==null)
    		return false;
    	String val = str.getData();
    	if(val==null && data==null)
    		return true;
    	if(data==null || val==null)
    		return false;
    	else
    		return data.equals(val);
    }

    public int compareTo(EFCString str) {
        if(data==null) {
            if(str==null || str.getData()==null)
                return 0;
            else
                return -1;
        } else if(str==null || str.getData()==null) {
            return 1;
		} else
			return data.compareToIgnoreCase(str.getData());
	}

	public int compareTo(EFCInteger v) {
		// Lets the numeric type compare itself to this text and flips the sign, so the result
		// reads from this object's side.
		return v.compareTo(this) * -1;
	}

	public int compareTo(EFCLong v) {
		return v.compareTo(this) * -1;
	}

	public int compareTo(EFCFloat v) {
		return v.compareTo(this) * -1;
	}

	public int compareTo(byte v) {
		// These overloads parse the text as a number, so "10" against 9 gives 1, a numeric order
		// rather than a text order. Text that does not parse throws NumberFormatException.
		return Byte.valueOf(getData()).compareTo(Byte.valueOf(v));
	}

	public int compareTo(int v) {
		return Integer.valueOf(getData()).compareTo(Integer.valueOf(v));
	}

	public int compareTo(long v) {
		return Long.valueOf(getData()).compareTo(Long.valueOf(v));
	}

	public int compareTo(float v) {
		return Float.valueOf(getData()).compareTo(Float.valueOf(v));
	}

	public int compareTo(double v) {
		return Double.valueOf(getData()).compareTo(Double.valueOf(v));
	}

	public int compareTo(String str) {
		return data.compareToIgnoreCase(str);
	}

	public boolean contains(EFCAlphaNumeric c) {
		return contains(c.data);
	}
	
	public boolean contains(EFCString c) {
		return contains(c.getData());
	}

	public boolean contains(CharSequence c){
		// Null text contains nothing.
		if(data==null)
			return false;
		else
			return this.data.contains(c);
	}

	public int indexOf(EFCAlphaNumeric c) {
		if(c!=null)
			return indexOf(c.data);
		else
			return -1;
	}
	
	public int indexOf(EFCString c) {
		if(c!=null)
			return indexOf(c.getData());
		else
			return -1;
	}
	
	public int indexOf(String c) {
		// Gives -1 when either side is null, as well as when there is no match.
		if(data!=null && c!=null)
			return data.indexOf(c);
		else
			return -1;
	}
	
	public int lastIndexOf(EFCAlphaNumeric c) {
		return lastIndexOf(c.data);
	}
	
	public int lastIndexOf(String c) {
		if(data!=null && c!=null)
			return data.lastIndexOf(c);
		else
			return -1;
	}
	
	public EFCString subEFCString(int start) {
		// Starts from a copy holding the full text and then replaces its value with the substring.
		// Indices follow String.substring: "hello" with start 1 and end 3 gives "el".
		EFCString result = new EFCString(data);
		result.putValue(data.substring(start));
		return result;
	}

	public EFCString subEFCString(int start, int end) {
		EFCString result = new EFCString(data);
		result.putValue(data.substring(start, end));
		return result;
	}

	public EFCAlphaNumeric subEFCAlphaNumeric(int start) {
		// The copy constructor carries over the flags, and data is then set directly without
		// putValue, so the flags stay as copied.
		EFCAlphaNumeric result = new EFCAlphaNumeric(this);
		result.data = data.substring(start);
		return result;
	}

	public EFCAlphaNumeric subEFCAlphaNumeric(int start, int end) {
		EFCAlphaNumeric result = new EFCAlphaNumeric(this);
		result.data = data.substring(start, end);
		return result;
	}

	public String subString(int start) {
		return data.substring(start);
	}

	public String subString(int start, int end) {
		return data.substring(start, end);
	}

	public int subStrCount(EFCAlphaNumeric v)
	{
		return subStrCount(v.data);
	}

	public int subStrCount(EFCString v)
	{
		return subStrCount(v.getData());
	}

	public int subStrCount(String v)
	{
	    // The search restarts one past the previous match, so overlapping matches count: "aa" in
	    // "aaaa" gives 3. An empty pattern matches at every position, so "abc" gives 4; the search
	    // stops once a match stands at the end of the text.
	    int i = -1;
	    int count = 0;
	    while (i < data.length() && (i = data.indexOf(v, i + 1)) >= 0) count++;
	    return count;
	}
	
	@Override
	public EFCAlphaNumeric clone() {
		// The copy constructor copies the text and the init and modified flags.
		return new EFCAlphaNumeric(this);
	}

	@Override
	public void defaults() {
		setData("");
	}
	
	public void putMetadata(Metadata meta) {
		// Without metadata, both init and modified are set to true.
		if(meta!=null)
		{
			super.putInit(meta.isInit());
			super.putModified(meta.isModified());
		}
		else
		{
			super.putInit(true);
			super.putModified(true);
		}
	}
	
	@Override
	public long getMaxsize() {
		// Both bounds always report -1, and their setters always throw.
		return -1;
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
		return -1;
	}
}
