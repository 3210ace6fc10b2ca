/*
 * Gives durations their own type while reusing all of EFCFloat's storage, string parsing and
 * arithmetic, since each constructor only forwards its argument to the matching EFCFloat
 * constructor. Jackson reads and writes it through the named serializer and deserializer and
 * leaves the listed properties out.
 */
package de.elsator.base.datatypes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.elsator.base.datatypes.json.EFCDurationJsonDeserializer;
import de.elsator.base.datatypes.json.EFCDurationJsonSerializer;

/**
 *
 * Stores numbers for durations in form of float values.
 *
 */
@JsonIgnoreProperties({
		"maxsize",
		"minsize",
		"metadata",
		"init", "bytevalue", "doublevalue", "floatvalue", "intvalue", "longvalue" 
	})
	@JsonSerialize(using=EFCDurationJsonSerializer.class)
	@JsonDeserialize(using=EFCDurationJsonDeserializer.class)
public final class EFCDuration extends EFCFloat
{
    private static final long serialVersionUID = 8291791363297699479L;

    /**
     *
     * Default constructor.
     *
     */
    public EFCDuration() {
    	super();
    }
    
    public EFCDuration(Float f) {
    	super(f);
    }
    public EFCDuration(EFCFloat f) {
    	super(f);
    }
    public EFCDuration(Double f) {
    	super(f);
    }
    public EFCDuration(String f) {
    	super(f);
    }
    public EFCDuration(EFCString f) {
    	super(f);
    }
    public EFCDuration(Integer i) {
    	super(i);
    }
    public EFCDuration(Long l) {
		super(l);
	}
    // Binds to EFCFloat(EFCFloat), which copies the stored Double and the metadata directly,
    // without going through putValue again.
    public EFCDuration(EFCDuration f) {
    	super(f);
    }

	// Copies through the EFCDuration copy constructor so that the clone keeps this subtype; the
	// inherited EFCFloat.clone would return a plain EFCFloat.
	@Override
	public EFCDuration clone() {
		return new EFCDuration(this);
	}
	
}
