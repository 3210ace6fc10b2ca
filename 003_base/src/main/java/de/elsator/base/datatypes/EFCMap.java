package de.elsator.base.datatypes;

import com.esotericsoftware.kryo.Kryo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.elsator.base.datatypes.json.EFCMapJsonDeserializer;
import de.elsator.base.datatypes.json.EFCMapJsonSerializer;
import de.elsator.base.util.SerializationUtilities;

import java.lang.reflect.ParameterizedType;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * A sorted, concurrent map carrying initialized and modified flags. As in ConcurrentSkipListMap,
 * neither keys nor values may be null. getMap and getMetadata return the map itself, so those
 * properties would only repeat the object.
 */
@JsonIgnoreProperties(value = { "metadata" , "init", "map"})
@JsonSerialize (using = EFCMapJsonSerializer.class)
@JsonDeserialize (using = EFCMapJsonDeserializer.class)
public class EFCMap<K, V> extends ConcurrentSkipListMap<K, V> implements java.lang.reflect.Type, Metadata, Map<K, V> {

    private static final long serialVersionUID = 5282697976404441107L;

    // initialization flag
    private boolean initialized = false;

    
    private boolean modified = false;
    
    /**
     * no-arg constructor
     */
    public EFCMap() {
        super();
    }
    
    /**
     * constructor accepting a comparator, which is ignored
     */
    public EFCMap(Comparator<?> c) {
        // The comparator is dropped, so keys are always in natural order and must be mutually
        // Comparable.
        super();
    }
    
    /**
     * constructor accepting an initial capacity, which is ignored
     */
    public EFCMap(int initialCapacity) {
        super();
    }
    
    /**
     * Map clone constructor
     * 
     * @param val
     *            Map instance from which this instance should be initialized
     */
    public EFCMap(Map<K, V> val) {
        super();
        if (val != null) {
        	Kryo kryo = SerializationUtilities.optainKryo();
	        // This is a Kryo deep copy, so later changes to objects inside val do not show here.
	        // Both flags are set even when val is empty.
	        Map<K, V> deepCopyData = kryo.copy(val);
	        SerializationUtilities.freeKryo(kryo);
	        this.putAll(deepCopyData);
            this.initialized = true;
            this.modified = true;
        }
    }
    
    /**
     * EFCMap clone constructor
     * 
     * @param val
     *            EFCMap instance from which this instance should be initialized
     */
    public EFCMap(EFCMap<K, V> val) {
        super();
        if (val != null) {
            // clone() is also a Kryo deep copy; the flags are then taken from the source.
            this.putAll(val.clone());
            
            this.initialized = val.isInitialized();
            this.modified = val.isModified();
        }
    }

    public Object optainValue() {
    	return this;
    }

    // Clears first, then copies entries by reference with no deep copy, and leaves the flags
    // untouched. null or a non-map throws IllegalArgumentException.
    public void putValue(Object o) {
        if (this == o) {
            // try to set myself -> do nothing
            return;
        }
    	else if (o instanceof EFCMap) {
    		// from Map
    	    this.clear();
    	    Iterator<Map.Entry<K, V>> it = ((EFCMap) o).entrySet().iterator();
    	    while (it.hasNext()) {
    	        Entry<K, V> e = it.next();
    	        this.put(e.getKey(), e.getValue());
    	    }
    	}
    	else if (o instanceof Map) {
            // from Map
    	    this.clear();
    	    Iterator<Map.Entry<K, V>> it = ((Map) o).entrySet().iterator();
    	    while (it.hasNext()) {
    	        Entry<K, V> e = it.next();
    	        this.put(e.getKey(), e.getValue());
    	    }
    	}
    	else {
    		throw new IllegalArgumentException("value has to be a map");
    	}
    }    

    /**
     * to make casting unneccessary
     */    
    public Map<K, V> getMap() {
    	return this;
    }

    
    @Override
    public V put(K key, V value) {
        // Plain delegation; it does not set the modified flag.
        return super.put(key, value);
    }
    
    /**
     * Clone is deep copy here
     */
    @Override
    public EFCMap<K, V> clone() {
    	// Deep copy of keys and values through a pooled Kryo instance, which is handed back after
    	// use.
    	Kryo kryo = SerializationUtilities.optainKryo();
    	EFCMap<K, V> ret = kryo.copy(this);
        SerializationUtilities.freeKryo(kryo);
        return ret;
    }
    
    @Override
    public boolean isInit() {
        return this.initialized;
    }

    @Override
    public void putInit(boolean isInit) {
        this.initialized = isInit;
    }
    

    @Override
    public boolean isModified() {
        return this.modified;
    }

    @Override
    public void putModified(boolean modified) {
        this.modified = modified;
    }
    
    /**
     * Shortcut to set this field initialized
     */
    public void setInitialized() {
        this.putInit(true);
    }
    
    /**
     * Shortcut to set this field NOT initialized
     */
    public void setUnInitialized() {
        this.putInit(false);
    }

    /**
     * Shortcut for isInit
     * 
     * @return boolean TRUE if instance is full initialized
     */
    public boolean isInitialized() {
        return this.isInit();
    }

    
    /**
     * getting the maximum length as long
     * @return the current size of this container
     */
    public @Override
    long getMaxsize() {
        // size() on a ConcurrentSkipListMap walks every entry and is only a snapshot while other
        // threads modify the map.
        return this.size();
 }


    /**
     * setting the maximum length long is disabled as it always equals the size of this container
     */
    public @Override
    void putMaxsize(long maxsize) {
        throw new RuntimeException("putMaxsize call not allowed");
    }
    
    /**
     * getting the minimum size of this map (also the actual size)
     * @return the current size of this container
     */
    public @Override
    long getMinsize() {
        return this.size();
    }

    /**
     * setting the minimum length long is disabled as it always equals the size of this container
     */
    public @Override
    void putMinsize(long minsize) {
        throw new RuntimeException("putMinsize call not allowed");
     }

    public Metadata getMetadata() {
        return this;
    }

    public @Override
    int hashCode() {
        // The entries alone, as equals compares only the entries: maps with equal entries hash
        // alike whatever their initialized and modified flags.
        return super.hashCode();
    }
    
    // --------------
    // interface Type
    // --------------
    
    /**
     * Returns the actual type arguments of the generic superclass of a descendant
     * 
     * @return java.lang.reflect.Type[] the type arguments, or null if the superclass is not parameterized
     * */
    public java.lang.reflect.Type[] getParameterizedTypes() {

        // For a plain EFCMap this is ConcurrentSkipListMap<K, V>, which yields the type variables.
        // A subclass extending EFCMap<String, Integer> yields String and Integer, and a raw
        // subclass yields null.
        java.lang.reflect.Type superclassType = this.getClass().getGenericSuperclass();
	
        if (!ParameterizedType.class.isAssignableFrom(superclassType.getClass())) {
            return null;
        }
        return ((ParameterizedType)superclassType).getActualTypeArguments();
    }    
    
}
