package de.elsator.base.datatypes;

import com.esotericsoftware.kryo.Kryo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.elsator.base.util.SerializationUtilities;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Implementation of interface Set by decending from a ConcurrentSkipListSet but implementing the Metadata interface
 * 
 */
@JsonIgnoreProperties(value = { "metadata" , "init"}) // DO NOT serialize METADATA
public class EFCSet<E> extends ConcurrentSkipListSet<E> implements Type, Set<E>, Metadata {
	
    private static final long serialVersionUID = -3275700013699424653L;

    // Elements are kept in natural order and must be non-null and Comparable, as
    // ConcurrentSkipListSet requires. Adding or removing elements does not touch these flags.
    private boolean initialized = false;
    private boolean modified = false;
    

    /**
     * no-arg constructor
     */
    public EFCSet() {
        super();
    }
    
    public EFCSet(EFCSet<E> val) {
        super();
        if (val != null) {
            // clone() is a Kryo deep copy, so the two sets share no element objects. The flags
            // come from the source.
            this.addAll(val.clone());
            
            this.initialized = val.isInitialized();
            this.modified = val.isModified();
        }
    }
    
    // Kryo deep copy of val. Both flags are set even for an empty collection, and duplicate
    // elements collapse.
    public EFCSet(Collection<E> val) {
        super();
        if (val != null) {
        	Kryo kryo = SerializationUtilities.optainKryo();
	        Collection<E> deepCopyData = kryo.copy(val);
	        SerializationUtilities.freeKryo(kryo);
	        this.addAll(deepCopyData);
            this.initialized = true;
            this.modified = true;
        }
    }
    
    // ------------------------
    // sizes and metadata
    // ------------------------
    
    @Override
    public long getMaxsize() {
        // size() walks all elements and is only a snapshot while other threads modify the set.
        return this.size();
    }
    @Override
    public void putMaxsize(long maxsize) {
        throw new RuntimeException("putMaxsize call not allowed");
    }
    @Override
    public long getMinsize() {
        return this.size();
    }
    /**
     * maxSize and minSize always equal the size of an EFCSet - setting them is not allowed
     * @param minsize long size of this EFCSet 
     */
    @Override
    public void putMinsize(long minsize) {
        throw new RuntimeException("putMinsize call not allowed");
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
    
    
    @Override
    public Metadata getMetadata() {
        return this;
    }
    
    // --------------
    // interface Type
    // --------------
    
    @Override
    public void putValue(Object o) {
        if (this == o) {
            // try to set myself -> do nothing
            return;
        }
    	else if (o instanceof Collection) {
            // Clears first, then adds elements by reference with no deep copy. Duplicates collapse
            // and the flags stay untouched. null throws IllegalArgumentException.
            this.clear();
    		this.addAll((Collection<E>) o);
    	}
    	else {
    		throw new IllegalArgumentException("value has to be a collection");
    	}
    }    
    
    @Override
    public Object optainValue() {
        return this;
    }    

    
    /**
     * Equal to any Set holding the same elements, whatever its iteration order
     */
    @SuppressWarnings("unchecked")
	@Override
    public boolean equals(Object o) {
        // {1, 2, 3} equals a HashSet of 3, 2, 1, but not the list [1, 2, 3]: a set equals only sets.
        if (o instanceof Set) {
            Collection l = (Collection) o;
            if (l.size() != this.size()) {
                return false;
            }
            Iterator it2 = l.iterator();

            while (it2.hasNext()) {
                Object o2 = it2.next();
                // This set holds no nulls, but the other set may; an element this set cannot
                // order is not held here either.
                try {
                    if (o2 == null || ! this.contains(o2)) {
                        return false;
                    }
                } catch (ClassCastException e) {
                    return false;
                }
            }
            return true;
        }
        else {
            // The superclass returns false for anything that is not a Set.
            return super.equals(o);
        }
    }
    
    @Override
    public EFCSet<E> clone() {
        // The Kryo instance comes from the pool and is handed back after the copy.
        Kryo kryo = SerializationUtilities.optainKryo();
        EFCSet<E> ret = kryo.copy(this);
        SerializationUtilities.freeKryo(kryo);
        return ret;
    }

    
    
}
