package de.elsator.base.datatypes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.elsator.base.datatypes.json.EFCPercentJsonDeserializer;
import de.elsator.base.datatypes.json.EFCPercentJsonSerializer;

/**
 * Extended Float Implementation for Percentages aka the same as a normal EFCFloat
 * 
 * Supported constructors: String, EFCString, Float, EFCFloat, Double, Integer, Long
 * 
 * 
 */
@JsonIgnoreProperties(value = { "maxsize", "minsize", "metadata" , "init", "bytevalue", "doublevalue", "floatvalue", "intvalue", "longvalue"})
@JsonSerialize (using = EFCPercentJsonSerializer.class)
@JsonDeserialize (using = EFCPercentJsonDeserializer.class)
public final class EFCPercent extends EFCFloat {

    /** generated SVUID */
    private static final long serialVersionUID = 2700210813463578617L;

    /**
     * no-arg constructor
     */
    public EFCPercent() {
        // Adds no state or conversion to EFCFloat. The separate final type selects its own JSON
        // serializers and lets instanceof checks single percentages out.
        super();
    }
    
    /**
     * Float constructor 
     * @param f float instance to initialize this instance with
     */
    public EFCPercent(Float f) {
        super(f);
    }
    
    /**
     * EFCFloat constructor 
     * @param f EFCFloat instance to initialize this instance with
     */
    public EFCPercent(EFCFloat f) {
        // Accepts any EFCFloat, so an EFCMoney or EFCQuantity value can become a percentage here.
        super(f);
    }
    
    /**
     * Double constructor 
     * @param f Double instance to initialize this instance with
     */
    public EFCPercent(Double f) {
        super(f);
    }

    /**
     * String-Constructor 
     * @param f String instance to initialize this instance with
     */
    public EFCPercent(String f) {
        super(f);
    }

    /**
     * EFCString-Constructor 
     * @param f EFCString instance to initialize this instance with
     */
    public EFCPercent(EFCString f) {
        super(f);
    }

    /**
     * Integer constructor 
     * @param i Integer instance to initialize this instance with
     */
    public EFCPercent(Integer i) {
        super(i);
    }
    
    /**
     * Long constructor 
     * @param l Long instance to initialize this instance with
     */
    public EFCPercent(Long l) {
        super(l);
    }
        
    /**
     * EFCPercent clone constructor
     * 
     * shallow copy - as nothing can be done internally to be deep
     * 
     * @param val
     *            EFCPercent instance from which this instance should be initialized
     */
    public EFCPercent(EFCPercent val) {
        // clone() relies on this constructor, so the copy stays an EFCPercent rather than a plain
        // EFCFloat.
        super(val);
    }
    

    // --------------
	// Cloneable
	// --------------
	
	/**
	 * Creation of Clone of this instance
	 * 
	 * @return EFCPercent the new Clone
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public EFCPercent clone() {
		// Shallow copy
		return new EFCPercent(this);
	}
    
}
