package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Vector of keys kept in insertion order, with their values held in a Hashtable. The keys in the
 * vector and in the table must stay the same set.
 */
public class HashVector extends Vector {

	private static final long serialVersionUID = 1L;
	Hashtable hashtable;

	public HashVector() {
		super();
		hashtable = new Hashtable();
	}
	public HashVector(int initialCapacity) {
		super(initialCapacity);
		hashtable = new Hashtable(initialCapacity);
	}

	/**
	 * Maps the specified <code>key</code> to the specified
	 * <code>value</code> in this hashtable.  The key cannot be
	 * <code>null</code>.
	 * 
	 * @param key  the hashtable key.
	 * @param value  the value.
	 */
	public void put(Object key, Object value) {
		// A repeated key keeps its position and only its value is replaced.
		if (!hashtable.containsKey(key)) {
			addElement(key);
		}
		hashtable.put(key, value);
	}
	
	/**
	 * An index outside 0 to size()-1 appends the key. For a key already present, the index is
	 * applied after the key is removed. Example: with [a,b,c], putAt(a, v, 2) gives [b,c,a].
	 */
	public void putAt(Object key, Object value, int index) {
		int at = indexOf(key);
		if (at == -1) {
			if (index >= 0 && index < size()) {
				insertElementAt(key, index);
			} else {
				addElement(key);
			}
		} else if (at != index) {
			 removeElement(key);
			 if (index >= 0 && index < size()) {
				insertElementAt(key, index);
			 } else {
				addElement(key); 
			 }
		}
		hashtable.put(key, value);		
	}

	/**
	 * Returns the value to which the specified key is mapped in this hashtable.
	 *
	 * @param   key   a key in the hashtable.
	 * @return  the value to which the key is mapped in this hashtable;
	 * <code>null</code>	if the key is not mapped to any value in
	 * this hashtable.
	 */
	public Object get(Object key) {
		return hashtable.get(key);
	}

	/**
	 * Keys come back in vector order; Elements returns the values in hashtable order instead,
	 * which does not follow it.
	 */
	public Enumeration keys() {
		return elements();
	}

	public Object objAt(int idx) {
		return get(elementAt(idx));
	}

	@Override
	public void clear() {
		hashtable.clear();
		removeAllElements();
	}

	/**
	 * This is a linear search over the vector, not a hash lookup.
	 */
	public boolean containsKey(Object key) {
		return contains(key);
	}

	@Override
	public boolean remove(Object key) {
		if (containsKey(key)) {
			removeElement(key);
			hashtable.remove(key);
			return true;
		} else {
			return false;
		}
	}

	public Enumeration Elements() {
		return hashtable.elements();
	}

	/**
	 * Creates a shallow copy of this <tt>HashVector</tt> instance. All the
	 * object key in the hashtable and Vector are not cloned.
	 *
	 * @return  a clone of the hashVector.
	 */
	@Override
	public synchronized HashVector clone() {
		// The clone must have its own Hashtable copy; otherwise changes through the clone would
		// change the original's values.
		HashVector t = (HashVector) super.clone();
		t.hashtable = (Hashtable) hashtable.clone();
		return t;
	}
}
