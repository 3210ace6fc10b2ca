package de.elsator.base.datatypes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.elsator.base.datatypes.json.EFCQuantityJsonDeserializer;
import de.elsator.base.datatypes.json.EFCQuantityJsonSerializer;

/**
 * Extended Float Implementation for Quantities aka the same as a normal EFCFloat
 * 
 * Supported constructors: String, EFCString, Float, EFCFloat, Double, Integer, Long
 * 
 * 
 */
@JsonIgnoreProperties(value = { "maxsize", "minsize", "metadata" , "init", "bytevalue", "doublevalue", "floatvalue", "intvalue", "longvalue"})
@JsonSerialize (using = EFCQuantityJsonSerializer.class)
@JsonDeserialize (using = EFCQuantityJsonDeserializer.class)
public final class EFCQuantity extends EFCFloat {

    /** generated SVUID */
    private static final long serialVersionUID = -2420742763023881068L;

    /**
     * no-arg constructor
     */
    public EFCQuantity() {
        // Adds no state or conversion to EFCFloat. The separate final type selects its own JSON
        // serializers and lets instanceof checks single quantities out.
        super();
    }
    
    /**
     * Float constructor 
     * @param f float instance to initialize this instance with
     */
    public EFCQuantity(Float f) {
        super(f);
    }
 
    /**
     * EFCFloat constructor 
     * @param f EFCFloat instance to initialize this instance with
     */
    public EFCQuantity(EFCFloat f) {
        // Accepts any EFCFloat, so an EFCMoney or EFCPercent value can become a quantity here.
        super(f);
    }
    
    /**
     * Double constructor 
     * @param f Double instance to initialize this instance with
     */
    public EFCQuantity(Double f) {
        super(f);
    }

    /**
     * String-Constructor 
     * @param f String instance to initialize this instance with
     */
    public EFCQuantity(String f) {
        super(f);
    }

    /**
     * EFCString-Constructor 
     * @param f EFCString instance to initialize this instance with
     */
    public EFCQuantity(EFCString f) {
        super(f);
    }

    /**
     * Integer constructor 
     * @param i Integer instance to initialize this instance with
     */
    public EFCQuantity(Integer i) {
        super(i);
    }
    
    /**
     * Long constructor 
     * @param l Long instance to initialize this instance with
     */
    public EFCQuantity(Long l) {
        super(l);
    }
        
    /**
     * EFCQuantity clone constructor
     * 
     * shallow copy - as nothing can be done internally to be deep
     * 
     * @param val
     *            EFCQuantity instance from which this instance should be initialized
     */
    public EFCQuantity(EFCQuantity val) {
        // clone() relies on this constructor, so the copy stays an EFCQuantity rather than a plain
        // EFCFloat.
        super(val);
    }
    

    // --------------
	// Cloneable
	// --------------
	
	/**
	 * Creation of Clone of this instance
	 * 
	 * @return EFCQuantity the new Clone
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public EFCQuantity clone() {
		// Shallow copy
		return new EFCQuantity(this);
	}
    
}
