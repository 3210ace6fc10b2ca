/*
 * Marks float values that carry no unit as factors, with storage, parsing and arithmetic all
 * inherited from EFCFloat and each constructor forwarding to its EFCFloat counterpart. Jackson
 * handling goes through the named factor serializer and deserializer.
 */
package de.elsator.base.datatypes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.elsator.base.datatypes.json.EFCFactorJsonDeserializer;
import de.elsator.base.datatypes.json.EFCFactorJsonSerializer;

/**
* Stores unit-free factors in form of float values.
*/
@JsonIgnoreProperties({ "maxsize", "minsize", "metadata", "init",
	"bytevalue",
	"doublevalue",
	"floatvalue",
	"intvalue",
	"longvalue"
})
@JsonSerialize(using=EFCFactorJsonSerializer.class)
@JsonDeserialize(using=EFCFactorJsonDeserializer.class)
public final class EFCFactor extends EFCFloat
{
    private static final long serialVersionUID = 4782011066259292969L;

    /**
     *
     * Default Constructor
     *
     */
    public EFCFactor() {
    	super();
    }
    
    public EFCFactor(Float f) {
    	super(f);
    }
    public EFCFactor(EFCFloat f) {
    	super(f);
    }
    public EFCFactor(Double f) {
    	super(f);
    }
    public EFCFactor(String f) {
    	super(f);
    }
    public EFCFactor(EFCString f) {
    	super(f);
    }
    public EFCFactor(Integer i) {
    	super(i);
    }
    public EFCFactor(Long l) {
		super(l);
	}
    // Taking an EFCFactor picks the EFCFloat copy constructor, so value and metadata are copied as
    // they are.
    public EFCFactor(EFCFactor f) {
    	super(f);
    }

    
    // Needed so that the copy is again an EFCFactor and not the plain EFCFloat built by the
    // inherited clone.
    @Override
	public EFCFactor clone() {
		return new EFCFactor(this);
	}
}
