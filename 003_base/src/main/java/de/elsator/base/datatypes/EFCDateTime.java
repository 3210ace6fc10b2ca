package de.elsator.base.datatypes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.elsator.base.datatypes.json.EFCDateTimeJsonDeserializer;
import de.elsator.base.datatypes.json.EFCDateTimeJsonSerializer;

import java.security.InvalidParameterException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 *
 * @see de.elsator.base.datatypes.Type
 *
 */
@JsonIgnoreProperties({
    "date", "datetimeinmillis", "maxsize", "minsize", "metadata"
})
@JsonSerialize(using=EFCDateTimeJsonSerializer.class)
@JsonDeserialize(using=EFCDateTimeJsonDeserializer.class)
public class EFCDateTime extends BaseType implements Comparable<EFCDateTime> {

	private static final long serialVersionUID = -2833091715636414355L;

    // Apart from the two patterns with zzz, strings are parsed and formatted in the JVM default
    // time zone. DEFAULT_TIME_ZONE is used only when converting a LocalDateTime.
    public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATETIME_PATTERN_ALT_1 = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String TIME_PATTERN = "HH:mm:ss";
    public static final String TIME_PATTERN_ALT_1 = "HH:mm:ss.SSS";
    public static final String TIME_PATTERN_ALT_2 = "HH:mm";
    public static final String TIME_PATTERN_ALT_3 = "HHmm";
    public static final String TIME_PATTERN_ALT_4 = "EEE MMM dd HH:mm:ss.SSS zzz yyyy";
    public static final String TIME_PATTERN_ALT_5 = "EEE MMM dd HH:mm:ss zzz yyyy";
    public static final ZoneId DEFAULT_TIME_ZONE = ZoneId.of("Europe/Berlin");

    // Epoch milliseconds. The millisecond field is zeroed whenever the value is set through
    // setData. Null means no value, and the instance is then marked uninitialized.
    protected Long data = null;

    // These formatters are static and shared by all instances. defaults() and defaultsLocale()
    // replace some of them for every instance at once. They are not thread-safe, so each use
    // holds the class lock (see parse and toString).
    protected static DateFormat formatDateTime = new SimpleDateFormat(DATETIME_PATTERN);
    protected static DateFormat formatDateTimeAlt = new SimpleDateFormat(DATETIME_PATTERN_ALT_1);
    protected static DateFormat formatDate = new SimpleDateFormat(DATE_PATTERN);
    protected static DateFormat formatTime = new SimpleDateFormat(TIME_PATTERN);
    protected static DateFormat formatTimeAlt1 = new SimpleDateFormat(TIME_PATTERN_ALT_1);
    protected static DateFormat formatTimeAlt2 = new SimpleDateFormat(TIME_PATTERN_ALT_2);
    protected static DateFormat formatTimeAlt3 = new SimpleDateFormat(TIME_PATTERN_ALT_3, Locale.ENGLISH);
    // Locale.ENGLISH matters here because EEE and MMM read English day and month names such as
    // "Mon" and "Jan".
    protected static DateFormat formatTimeAlt4 = new SimpleDateFormat(TIME_PATTERN_ALT_4, Locale.ENGLISH);
    protected static DateFormat formatTimeAlt5 = new SimpleDateFormat(TIME_PATTERN_ALT_5, Locale.ENGLISH);

    /**
     *
     * Default constructor.
     *
     */
    public EFCDateTime() {
    	super();
        // Goes through setData so that a new empty instance starts marked uninitialized.
        setData(null);
    }

    /**
     *
     * Another constructor which takes an long value as parameter
     * (milliseconds since 01.01.1970 00:00:00:000).
     *
     * @param date The new long value to be put.
     *
     */
    public EFCDateTime(Long date) {
    	this();
        putValue(date);
    }

    /**
     *
     * Another constructor which takes an Date object as parameter.
     *
     * @param date The new Date value to be put.
     *
     */
    public EFCDateTime(Date date) {
    	this();
        putValue(date);
    }
    
    public EFCDateTime(LocalDateTime date) {
    	this();
        putValue(date);
    }

    /**
     *
     * Another constructor which takes an String value as parameter.
     * Date as string is expected in following format:
     * yyyy-MM-dd HH:mm:ss.SSS or EEE MMM dd HH:mm:ss zzz yyyy or
     * yyyy-MM-dd HH:mm:ss or yyyy-MM-dd or HH:mm:ss or
     * EEE MMM dd HH:mm:ss.SSS zzz yyyy
     *
     * @param date The new String to be put.
     *
     */
    public EFCDateTime(String date) {
    	this();
        putValue(date);
    }

    /**
     *
     * Another constructor which takes an EFCDate object as parameter.
     *
     * @param date The new EFCDate to be put.
     *
     */
    public EFCDateTime(EFCDate date) {
    	this();
        putValue(date);
    }

    /**
     *
     * Another constructor which takes an EFCString object as parameter.
     *
     * @param date The new EFCString to be put.
     *
     */
    public EFCDateTime(EFCString date) {
    	this();
        putValue(date);
    }

    /**
     *
     * Another constructor which takes an EFCDateTime object as parameter.
     *
     * @param val The new EFCDateTime to be put.
     *
     */
    public EFCDateTime(EFCDateTime val) {
    	this();
        if (val != null) {
        	// Copies the stored value without setData, so it is not zeroed again. The init and
        	// modified flags come from the source's metadata.
        	data = val.data;
        	putMetadata(val.getMetadata());
        }
    }
    
    @Override
    protected void nullData() {
        data = null;
        setUnInitialized();
    }

    /**
     *
     * Returns a Long object.
     *
     * @return Long object.
     *
     */
    @Override
    public Long optainValue() {
        return data;
    }

    /**
     *
     * Returns a Date object for the actual date and time.
     *
     * @return Date objekt.
     *
     */
    public Date getDate() {
        if (data == null) return null;
    	// Each call returns a new Date, so changes to it do not reach this value.
    	return new Date(data.longValue());
    }

    /**
     *
     * Returns a Date object for the actual date and time.
     *
     * @return Date objekt.
     *
     */
    public Date toDate() {
        return getDate();
    }

    /**
     *
     * Returns the number of milliseconds since 1.January 1970 00:00:00:000.
     *
     * @return Milliseconds since 01.01.1970 00:00:00:000.
     *
     */
    public long getDateTimeInMillis() {
        // Returns 0 both for an empty value and for the epoch instant. Check getData() for null to
        // tell them apart.
        if (data == null) return 0L;
        return data.longValue();
    }

    /**
     *
     * Accepts a Date, LocalDateTime, Long, Integer, String, EFCString, EFCDate or EFCDateTime
     * and takes its value. A null value or an empty string clears the data field.
     *
     * @param o The new value to be put.
     * @throws IllegalArgumentException If wrong date/time format.
     * @throws InvalidParameterException If date, long value or string expected.
     *
     */
    @Override
    public void putValue(Object o) {
    	// Putting an instance into itself does nothing.
    	if (this == o) return;
    	// A wrapped type holding null clears this value instead of being converted.
    	if (o instanceof Type) {
    		Object v = ((Type) o).optainValue();
    		if (v == null) {
    			if (getData() != null) {
    				setData(null);
    			}
    			return ;
    		}
    	}
        if (o == null) {
            if (getData() != null) {
                setData(null);
            }
            return ;
        }
        if (o instanceof Date) {
            setData(((Date)o).getTime());
        } else if (o instanceof Long) {
            setData(((Long) o).longValue());
        } else if (o instanceof Integer) {
            // An Integer is also read as epoch milliseconds. 1500 becomes 1000 once setData drops
            // the milliseconds.
            setData(((Integer) o).longValue());
        }  else if (o instanceof LocalDateTime) {
            // The LocalDateTime is read as wall time in DEFAULT_TIME_ZONE. A winter time of 12:00
            // there maps to 11:00 UTC.
            setData(((LocalDateTime) o).atZone(DEFAULT_TIME_ZONE).toInstant().toEpochMilli());
        }  else if (o instanceof EFCString) {
            // Recurses with the plain string, so blank strings clear the value as below.
            putValue(((EFCString)o).getData());
        }  else if (o instanceof String) {
            // Blank or whitespace-only strings clear the value rather than failing.
            if (((String) o).trim().equals("")) {
            	if (getData() != null) {
            		setData(null);
            	}
                return ;
            } else {
                // Patterns are tried in this order and the first one that parses wins.
                // DateFormat.parse accepts a leading match and ignores trailing text, so a
                // date-time with milliseconds is already taken by the first pattern. setData drops
                // the milliseconds in either case.
                try {
                    setData(parse(formatDateTime, (String) o).getTime());
                } catch (ParseException e) {
                    try {
                        setData(parse(formatDateTimeAlt, (String) o).getTime());
                    } catch (ParseException e1) {
                        try {
                            setData(parse(formatDate, (String) o).getTime());
                        } catch (ParseException e2) {
                            try {
                                 // Time-only strings land on the epoch day. "12:30:00" gives 12:30
                                 // on 1970-01-01 in the JVM default time zone.
                                 setData(parse(formatTime, (String) o).getTime());
                            } catch (ParseException e3) {
                                try {
                                    setData(parse(formatTimeAlt1, (String) o).getTime());
                                } catch (ParseException e4) {
                                    try {
                                        setData(parse(formatTimeAlt2, (String) o).getTime());
                                    } catch (ParseException e5) {
                                        try {
                                            setData(parse(formatTimeAlt3, (String) o).getTime());
                                        } catch (ParseException e6) {
                                            try {
                                                setData(parse(formatTimeAlt4, (String) o).getTime());
                                            } catch (ParseException e7) {
                                                try {
                                                    setData(parse(formatTimeAlt5, (String) o).getTime());
											    } catch (ParseException e8) {
											    	// Reached only when every pattern failed. Only the
											    	// last parser's message is kept.
											    	throw new IllegalArgumentException("wrong date/time format: " + e8.getMessage(), e8);
											    }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }  else if (o instanceof EFCDate) {
        	setData(((EFCDate)o).getDateTimeInMillis());
        }  else if (o instanceof EFCDateTime) {
        	setData(((EFCDateTime)o).getDateTimeInMillis());
        } else {
			throw new InvalidParameterException("Date, integer or string object expected");
		}
        // Marks the value initialized again, even when setData returned early for an equal value.
        setInitialized();
    }

    /**
     *
     * Sets ms values in calender to zero.
     *
     * @param date The millisecond value
     * @return Returns calendar in milliseconds
     *
     */
    private long setMillisToZero(Long date) {
        // Works in the default time zone, and only the millisecond field is reset. 1234 gives
        // 1000, and -1 (one millisecond before the epoch) gives -1000.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(date.longValue())); // Set to date
        cal.set(Calendar.MILLISECOND, 0); // Reset ms values to zero
        return cal.getTimeInMillis();
    }

    /**
     *
     * Returns a String value.
     *
     * @return String value.
     *
     */
    @Override
    public String toString() {
        // An empty value prints as an empty string, not "null".
        if (data == null) {
            return "";
        } else {
            // Uses whatever formatDateTime currently is, so defaultsLocale() changes this output
            // for all instances.
            synchronized (EFCDateTime.class) {
                return formatDateTime.format(getDate());
            }
        }
    }

    private static synchronized Date parse(DateFormat format, String text) throws ParseException {
        return format.parse(text);
    }

    /**
     *
     * Sets date and time with milliseconds to zero.
     *
     * @param newData New date, time in milliseconds.
     *
     */
    public void setData(Long newData) {
    	//gleicher Wert (nicht null): nichts zu tun
    	if (newData != null && data != null && data.equals(newData)) return;
    	
        // The equality check above runs before zeroing. A new 1234 against a stored 1000 therefore
        // runs through and stores 1000 again.
        data = newData;

        //wenn neue Daten nicht null, dann inizialisiert setzen und die Millisekunden auf 0 setzen
        if (data != null) {
            setInitialized();
            // Zeroing happens after the assignment, so a stored non-null value always has a zero
            // millisecond field.
            data = setMillisToZero(data);
        } else {
            setUnInitialized();
        }
    }

    /**
     *
     * Returns a Long object.
     *
     * @return Long object.
     *
     */
    public Long getData() {
        return data;
    }
    
    @Override
    public boolean equals(Object obj) {
    	// Only EFCDateTime arguments are compared by value here. All other types go to
    	// BaseType.equals.
    	if(obj instanceof EFCDateTime) return this.equals((EFCDateTime) obj);
    	return super.equals(obj);
    }
    
    @Override
	public int hashCode() {		
		// Only the value, as equals compares only the value.
		return Objects.hash(data);
	}

    /**
     *
     * Checks for equality of date and time.
     * 
     * @param i The value which should be compared with the data value.
     * @return true if data equals i, else false
     *
     */
    public boolean equals(EFCDateTime i) {
    	// Two empty values are equal, and an empty value never equals a set one. Initialized and
    	// modified flags are not compared.
    	if (i == null) return false;
    	if (data == null && i.data == null) return true;
    	if (data != null && i.data != null) return data.equals(i.data);
        return false;
    }

    /**
     *
     * Checks for equality of date and time.
     *
     * @param i The value which should be compared with the data value.
     * @return true if data equals i, else false
     *
     */
    public boolean equals(long i) {
        // Requires a value. On an empty instance, unboxing data throws NullPointerException.
        return (data.longValue() == i);
    }
    
    @Override
    public int compareTo(EFCDateTime i) {
    	// A null argument sorts after this instance. An empty value sorts before any set value.
    	if(i == null) return -1;
    	if(data == null) {
    		if(i.data == null) return 0;
    		return -1;
    	}else {
    		if(i.data == null) return 1;
    	}
    
        return data.compareTo(i.data);
    }

    public int compareTo(long i) {
        // Requires a value. Throws NullPointerException when this instance is empty.
        return data.compareTo(Long.valueOf(i));
    }

    public int compareTo(EFCDate i) {
        return data.compareTo(i.getData());
    }

    @Override
	public EFCDateTime clone() {
		// The copy constructor keeps the value and the init and modified flags.
		return new EFCDateTime(this);
	}
	
    /**
     *
     * Resets the formats to 'yyyy-MM-dd HH:mm:ss' for date time representation,
     * 'yyyy-MM-dd' for date representation and 'HH:mm:ss' for time representation
     * and sets the value to the current date and time.
     *
     */
    @Override
    public void defaults() {
        // Only these three formatters are reset; the alternate parsers stay as they are. The value
        // becomes the current time with milliseconds zeroed.
        formatDateTime = new SimpleDateFormat(DATETIME_PATTERN);
        formatDate = new SimpleDateFormat(DATE_PATTERN);
        formatTime = new SimpleDateFormat(TIME_PATTERN);
        setData(System.currentTimeMillis());
    }

    /**
     *
     * This function takes the default formats given from the system locale for date, time and date time representation
     * and sets the value to the current date and time.
     */
    public void defaultsLocale() {
        // These formatters are tried first when parsing strings. After this call, the input
        // putValue accepts and the output of toString follow the system locale.
        formatDate = DateFormat.getDateInstance();
        formatTime = DateFormat.getTimeInstance();
        formatDateTime = DateFormat.getDateTimeInstance();
        setData(System.currentTimeMillis());
    }

	@Override
	public long getMaxsize() {
		return -1;
	}

	@Override
	public long getMinsize() {
		return 0;
	}

	@Override
	public void putMaxsize(long maxsize) {
		// The size limits of this type are fixed and cannot be changed.
		throw new RuntimeException("putMaxsize call not allowed");
	}

	@Override
	public void putMinsize(long minsize) {
		throw new RuntimeException("putMinsize call not allowed");
	}
	
	public void putMetadata(Metadata meta) {
		// Copies only the init and modified flags. meta must not be null.
		this.putInit(meta.isInit());
		this.putModified(meta.isModified());
	}

}
