package de.elsator.base.datatypes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.elsator.base.datatypes.json.EFCMoneyJsonDeserializer;
import de.elsator.base.datatypes.json.EFCMoneyJsonSerializer;

/**
 * Extended Float Implementation as Money
 * 
 * This Float implementation can be defaulted and is somehow "mutable".
 * It can easily be casted to an EFCFloat for calculations.
 * 
 */
@JsonIgnoreProperties(value = { "maxsize", "minsize", "metadata" , "init", "bytevalue", "doublevalue", "floatvalue", "intvalue", "longvalue"})
@JsonSerialize (using = EFCMoneyJsonSerializer.class)
@JsonDeserialize (using = EFCMoneyJsonDeserializer.class)
public final class EFCMoney extends EFCFloat {

    /** generated SVUID */
    private static final long serialVersionUID = 5979400835034965213L;

    /**
     * no-arg constructor
     */
    public EFCMoney() {
        // Adds no state or behaviour to EFCFloat. The separate final type exists so its own JSON
        // serializers and instanceof checks can tell money values apart.
        super();
    }

    /**
     * EFCFloat EFCMoney constructor 
     * @param f float instance to initialize this instance with
     */
    public EFCMoney(EFCFloat f) {
        // Accepts any EFCFloat, including an EFCPercent or EFCQuantity, so a value can change kind
        // here.
        super(f);
    }
    
    /**
     * EFCString EFCMoney constructor 
     * @param s String to initialize this instance with
     */
    public EFCMoney(EFCString s) {
        super(s);
    }
    
    /**
     * Double constructor 
     * @param d Double instance to initialize this instance with
     */
    public EFCMoney(Double d) {
        super(d);
    }
    
    /**
     * Float constructor 
     * @param d Float instance to initialize this instance with
     */
    public EFCMoney(Float d) {
        super(d);
    }
    
    /**
     * Integer constructor 
     * @param i Integer instance to initialize this instance with
     */
    public EFCMoney(Integer i) {
        super(i);
    }
    
    /**
     * Long constructor 
     * @param l long instance to initialize this instance with
     */
    public EFCMoney(Long l) {
        super(l);
    }
    
    /**
     * String constructor 
     * @param s String instance to initialize this instance with
     */
    public EFCMoney(String s) {
        super(s);
    }
    
    /**
     * EFCMoney clone constructor
     * 
     * shallow copy - as nothing can be done internally to be deep
     * 
     * @param val
     *            EFCMoney instance from which this instance should be initialized
     */
    public EFCMoney(EFCMoney val) {
        // clone() relies on this constructor, so a copy stays an EFCMoney rather than a plain
        // EFCFloat.
        super(val);
    }
    
	// --------------
	// Cloneable
	// --------------
	
	/**
	 * Creation of Clone of this instance
	 * 
	 * @return EFCMoney the new Clone
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public EFCMoney clone() {
		// Shallow copy
		return new EFCMoney(this);
	}


}
