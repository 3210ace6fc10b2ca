/*
 * A Vector that acts as its own Type and Metadata, with an initialized flag and a modified flag
 * kept beside the elements. Copying goes through a pooled Kryo instance, so the copy constructors
 * and clone give deep copies, while putValue copies only element references. The language lookups
 * walk the items by reflection and pick a short or long text by language code, falling back to a
 * given default. getData exposes the list to JasperReports, and size bounds are reported as the
 * current size and cannot be set.
 */
package de.elsator.base.datatypes;

import com.esotericsoftware.kryo.Kryo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.elsator.base.datatypes.json.EFCListJsonDeserializer;
import de.elsator.base.datatypes.json.EFCListJsonSerializer;
import de.elsator.base.util.SerializationUtilities;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Liste Datentyp.
 * Ange verschieden Konstruktoren zum erzeugen von Objekten mit 
 * verschiedenen Startwerten 
 *
 */
@JsonIgnoreProperties(
	value = {
		"metadata",
		"langultext",
		"langustext"
	}
)
@JsonSerialize(using = EFCListJsonSerializer.class)
@JsonDeserialize(using = EFCListJsonDeserializer.class)
public class EFCList<T> extends Vector<T> implements Type, Metadata, List<T> {

	public final static long serialVersionUID = -13526243463415L;

	// Neither flag is changed by putValue or by any Vector method; only the constructors and the
	// put and set methods change them.
	private boolean initialized = false;
	private boolean modified = false;

	public EFCList() {
	}

	public EFCList(int initialCapacity) {
		super(initialCapacity);
	}

	// Goes through clone, so the elements are deep copies; both flags are copied from val.
	public EFCList(EFCList<T> val) {
		this();
		if (val != null) {
			addAll(val.clone());  // deep copy
			this.initialized = val.isInitialized();
			this.modified = val.isModified();
		}
	}

	// The list is deep-copied, and the new object counts as both initialized and modified.
	public EFCList(List<T> val) {
		this();
		if (val != null) {
			// Every optainKryo must be paired with freeKryo after the copy, as clone does as well.
			Kryo kryo = SerializationUtilities.optainKryo();
			List<T> deepCopyData = kryo.copy(val);
			SerializationUtilities.freeKryo(kryo);
			addAll(deepCopyData);
			initialized = true;
			modified = true;
		}
	}

	public Object optainValue() {
		return this;
	}

	// A list replaces the contents, sharing its element objects without copying; any other object,
	// null included, is appended as one element.
	public void putValue(Object o) {

		//Gleiche Objekt Prüfung
		if (this == o) {
			return;
		}

		if (o instanceof EFCList) {
			clear();
			for (T item : (EFCList<T>) o) {
				add(item);
			}
		} else if (o instanceof List) {
			clear();
			for (T item : (List<T>) o) {
				add(item);
			}
		} else {
			add((T) o);
		}
	}

	public List<T> getList() {
		return this;
	}

	// Compares element by element against any java.util.List, null-safe, after a quick size check;
	// a non-list falls to Vector.equals.
	@Override
	public boolean equals(Object o) {
		if (o instanceof java.util.List) {
			java.util.List<?> l = (java.util.List<?>) o;
			if (l.size() != this.size()) {
				return false;
			}
			ListIterator<?> it1 = this.listIterator();
			ListIterator<?> it2 = l.listIterator();
			while (it1.hasNext() && it2.hasNext()) {
				Object o1 = it1.next();
				Object o2 = it2.next();
				if (!(o1 == null ? o2 == null : o1.equals(o2))) {
					return false;
				}
			}
			// Both iterators must be used up; given the equal sizes, this holds once the loop ends
			// without a mismatch.
			return !(it1.hasNext() || it2.hasNext());
		}
		return super.equals(o);
	}

	// Wraps this list as a JasperReports bean data source, so a report reads the items'
	// properties.
	public JRBeanCollectionDataSource getData() {
		return new JRBeanCollectionDataSource(this, false);
	}

	// Each item must declare getLangu, whose result must itself declare getLangu returning an
	// EFCString; that code is compared with langu, and a match reads getStext. An empty list gives
	// the default, and the default object itself is returned.
	public EFCString getLanguStext(EFCString langu, EFCString defStext) {
		Method method = null;
		EFCString lang;
		Object item;
		Object clLang;
		EFCString resultString;

		resultString = null;

		try {
			for (int i = 0; i < this.size(); i++) {
				item = this.get(i);
				// getDeclaredMethod finds only methods declared by the item's own class; an
				// inherited getter raises NoSuchMethodException, which is rethrown as a
				// RuntimeException.
				method = item.getClass().getDeclaredMethod("getLangu");
				clLang = method.invoke(item);
				method = clLang.getClass().getDeclaredMethod("getLangu");
				lang = (EFCString) method.invoke(clLang);

				// There is no break, so the last match wins: with items de, en, de and langu de,
				// the third item's text is returned.
				if (lang.equals(langu)) {
					method = item.getClass().getDeclaredMethod("getStext");
					resultString = (EFCString) method.invoke(item);
				}
			}

			if (resultString == null) {
				resultString = defStext;
			}
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			throw new RuntimeException("illegal access on " + method.getName(), ex);
		} catch (InvocationTargetException ex) {
			// Rethrows the exception thrown by the getter itself, not the reflection wrapper.
			throw new RuntimeException("method call failed", ex.getTargetException());
		} catch (NoSuchMethodException ex) {
			throw new RuntimeException("no such method ", ex);
		}

		return resultString;
	}

	// Same walk as getLanguStext, but it reads getLtext and falls back to defLtext.
	public EFCString getLanguLtext(EFCString langu, EFCString defLtext) {
		Method method = null;
		EFCString lang;
		Object item;
		Object clLang;
		EFCString resultString;

		resultString = null;

		try {
			for (int i = 0; i < this.size(); i++) {
				item = this.get(i);
				method = item.getClass().getDeclaredMethod("getLangu");
				clLang = method.invoke(item);
				method = clLang.getClass().getDeclaredMethod("getLangu");
				lang = (EFCString) method.invoke(clLang);

				if (lang.equals(langu)) {
					method = item.getClass().getDeclaredMethod("getLtext");
					resultString = (EFCString) method.invoke(item);
				}
			}

			if (resultString == null) {
				resultString = defLtext;
			}
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			throw new RuntimeException("illegal access on " + method.getName(), ex);
		} catch (InvocationTargetException ex) {
			throw new RuntimeException("method call failed", ex.getTargetException());
		} catch (NoSuchMethodException ex) {
			throw new RuntimeException("no such method ", ex);
		}

		return resultString;
	}

	// The codes are passed as plain Strings, and the String default is wrapped in a new EFCString.
	public EFCString getLanguStext(String langu, String defStext) {
		Method method = null;
		EFCString lang;
		Object item;
		Object clLang;
		EFCString resultString;

		resultString = null;

		try {
			for (int i = 0; i < this.size(); i++) {
				item = this.get(i);
				method = item.getClass().getDeclaredMethod("getLangu");
				clLang = method.invoke(item);
				method = clLang.getClass().getDeclaredMethod("getLangu");
				lang = (EFCString) method.invoke(clLang);

				if (lang.equals(langu)) {
					method = item.getClass().getDeclaredMethod("getStext");
					resultString = (EFCString) method.invoke(item);
				}
			}

			if (resultString == null) {
				resultString = new EFCString(defStext);
			}
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			throw new RuntimeException("illegal access on " + method.getName(), ex);
		} catch (InvocationTargetException ex) {
			throw new RuntimeException("method call failed", ex.getTargetException());
		} catch (NoSuchMethodException ex) {
			throw new RuntimeException("no such method ", ex);
		}

		return resultString;
	}

	public EFCString getLanguLtext(String langu, String defLtext) {
		Method method = null;
		EFCString lang;
		Object item;
		Object clLang;
		EFCString resultString;

		resultString = null;

		try {
			for (int i = 0; i < this.size(); i++) {
				item = this.get(i);
				method = item.getClass().getDeclaredMethod("getLangu");
				clLang = method.invoke(item);
				method = clLang.getClass().getDeclaredMethod("getLangu");
				lang = (EFCString) method.invoke(clLang);

				if (lang.equals(langu)) {
					method = item.getClass().getDeclaredMethod("getLtext");
					resultString = (EFCString) method.invoke(item);
				}
			}

			if (resultString == null) {
				resultString = new EFCString(defLtext);
			}
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			throw new RuntimeException("illegal access on " + method.getName(), ex);
		} catch (InvocationTargetException ex) {
			throw new RuntimeException("method call failed", ex.getTargetException());
		} catch (NoSuchMethodException ex) {
			throw new RuntimeException("no such method ", ex);
		}

		return resultString;
	}

	// A deep copy made with a pooled Kryo instance, which is returned to the pool before the copy
	// is handed back.
	@Override
	public EFCList<T> clone() {
		Kryo kryo = SerializationUtilities.optainKryo();
		EFCList<T> ret = kryo.copy(this);
		SerializationUtilities.freeKryo(kryo);
		return ret;
	}

	@Override
	public boolean isInit() {
		return initialized;
	}

	@Override
	public void putInit(boolean isInit) {
		this.initialized = isInit;
	}

	@Override
	public boolean isModified() {
		return modified;
	}

	@Override
	public void putModified(boolean isModified) {
		this.modified = isModified;
	}

	public void setInitialized() {
		putInit(true);
	}

	public void setUnInitialized() {
		putInit(false);
	}

	public boolean isInitialized() {
		return isInit();
	}

	// The list serves as its own metadata, so the size bounds below follow the contents.
	@Override
	public Metadata getMetadata() {
		return this;
	}

	/**
	 * Maxsize und Minsize entsprechen der aktuellen Größe der Liste.
	 */
	@Override
	public long getMaxsize() {
		return this.size();
	}

	// The bounds follow the list's size and cannot be set from outside.
	@Override
	public void putMaxsize(long maxsize) {
		throw new RuntimeException("putMaxsize call not allowed");
	}

	@Override
	public long getMinsize() {
		return this.size();
	}

	@Override
	public void putMinsize(long minsize) {
		throw new RuntimeException("putMinsize call not allowed");
	}

	@Override
	public int hashCode() {
 		// Vector's element hash alone, as equals compares only the elements: lists with equal
 		// elements hash alike whatever their flags, and like any equal java.util.List.
 		return super.hashCode();
 	}

}
