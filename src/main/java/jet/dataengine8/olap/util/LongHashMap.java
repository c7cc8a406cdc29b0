package jet.dataengine8.olap.util;

import java.util.Arrays;
import java.util.Random;

/**
 * This class implements a hashtable which maps long keys to long values. The table size is always a power of two and is doubled
 * when the number of entries reaches the threshold given by the load factor. The default capacity is 128.
 * 
 */
public class LongHashMap
{

	/**
	 * It is one position for the hashtable. Entries of the same bucket are chained.
	 * 
	 */
	private static class Entry
	{
		/** value of the key */
		long key;

		/** value of the entry */
		long value;

		/** next entry */
		Entry next;

		/**
		 * Creates a new entry.
		 * 
		 * @param key the key
		 * @param value the value
		 */
		Entry(long key, long value)
		{
			this.key = key;
			this.value = value;
		}

		/**
		 * Gets the key
		 * 
		 * @return the key
		 */
		long getKey()
		{
			return key;
		}

		/**
		 * Gets the value
		 * 
		 * @return the value
		 */
		long getValue()
		{
			return value;
		}

	}

	/**
	 * It is the main table of hash entries
	 */
	private transient Entry table[];

	/**
	 * It is the number of elements of the table
	 */
	transient int count;

	/**
	 * It is the rehash size when more than this position is rehashed
	 */
	private int threshold;

	/**
	 * It is the parameter to load the threshold.
	 */
	private float loadFactor;

	/**
	 * Constructs a new, empty hashtable with the specified initial capacity and the load factor 0.75f.
	 * 
	 * @param initialCapacity the initial number of buckets
	 * @exception IllegalArgumentException if the initial capacity is less than or equal to zero.
	 */
	public LongHashMap(int initialCapacity)
	{
		this(initialCapacity, 0.75f);
	}

	/**
	 * Constructs a new, empty hashtable with the specified initial capacity and the specified load factor.
	 * 
	 * @param initialCapacity the initial number of buckets
	 * @param loadFactor the load factor of the hashtable
	 * @exception IllegalArgumentException if the initial capacity is less than or equal to zero, or if the load factor is less than or equal to zero.
	 */
	LongHashMap(int initialCapacity, float loadFactor)
	{
		// The capacity is rounded up to the next power of two so that hash & (length - 1) selects
		// a bucket. For example, 100 becomes 128 with threshold (int)(128 * 0.75) = 96.
		if(initialCapacity <= 0 || loadFactor <= 0.0)
		{
			throw new IllegalArgumentException();
		}
		int tableSize;
		for (tableSize = 1; tableSize < initialCapacity; tableSize <<= 1);
		this.loadFactor = loadFactor;
		table = new Entry[tableSize];
		threshold = (int) (tableSize * loadFactor);
		Arrays.fill(table, null);
	}

	/**
	 * Constructs a new, empty hashtable The used capacity is 128, (multiple of 2) and the load factor which is 0.75f.
	 */
	public LongHashMap()
	{
		this(128, 0.75f);
	}

	public int size()
	{
		return count;
	}

	/**
	 * Tests if this hashtable maps no keys to values.
	 * 
	 * @return <code>true</code> if this hashtable maps no keys to values; <code>false</code> otherwise.
	 */
	public boolean isEmpty()
	{
		return count == 0;
	}

	public long[] keys()
	{
		// The array length equals count. Keys come in bucket order and then chain order, not in
		// insertion order.
		long[] result = new long[count];
		int cursor = 0;
		for(int index = 0; index < table.length; index++)
		{
			Entry entry = table[index];
			while(entry != null)
			{
				result[cursor++] = entry.getKey();
				entry = entry.next;
			}
		}
		return result;
	}

	/**
	 * Tests if the specified key is in this hashtable.
	 * 
	 * @param key a key to search for.
	 * @return <code>true</code> if the key is in this hashtable; <code>false</code> otherwise.
	 */
	public boolean contains(long key)
	{
		// The mask keeps the index within the table even when the hash is negative.
		int index = hash(key) & (table.length - 1);
		for(Entry entry = table[index]; entry != null; entry = entry.next)
		{
			if(entry.getKey() == key)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the value to which the specified key is mapped in this table.
	 * 
	 * @param key a key in the hashtable.
	 * @return the value to which the key is mapped in this hashtable; <code>0</code> if the key is not mapped to any value in this hashtable.
	 */
	public long get(long key)
	{
		int index = hash(key) & (table.length - 1);
		for(Entry entry = table[index]; entry != null; entry = entry.next)
		{
			if(entry.getKey() == key)
			{
				return entry.getValue();
			}
		}

		// A missing key and a key mapped to 0 both return 0. Use contains to tell them apart.
		return 0;
	}

	/**
	 * Increases the size of the hashtable and rehashes all of its keys.
	 */
	protected void rehash()
	{
		int oldCapacity = table.length;
		Entry oldEntry[] = table;

		/**
		 * the new table size is increased to the double.
		 */
		int newCapacity = oldCapacity << 1;
		Entry[] newEntry = new Entry[newCapacity];

		// The threshold is recomputed from the doubled size: 256 buckets give 192.
		threshold = (int) (newCapacity * loadFactor);
		table = newEntry;

		for(int i = 0; i < oldCapacity; i++)
		{
			for(Entry old = oldEntry[i]; old != null;)
			{
				Entry entry = old;
				old = old.next;

				int hash = hash(entry.getKey());
				int index = hash & (newCapacity - 1);
				// Each moved entry is pushed onto the head of its new chain, so the order within a
				// chain can reverse.
				entry.next = newEntry[index];
				newEntry[index] = entry;
			}
		}
	}

	/**
	 * Maps the specified <code>key</code> to the specified <code>value</code> in this hashtable. If the key is already in the
	 * table, the existing mapping is kept and nothing is changed. <p/> The value can be retrieved by calling
	 * the <code>get</code> method with the same key.
	 * 
	 * @param key the hashtable key.
	 * @param value the value.
	 */
	public void put(long key, long value)
	{
		int index = hash(key) & (table.length - 1);

		/**
		 *  search the key if it is in the table 
		 */
		for(Entry entry = table[index]; entry != null; entry = entry.next)
		{
			// An existing key is never overwritten. The first value put stays until remove.
			if(entry.getKey() == key)
			{
				return;
			}
		}

		/**
		 * increase if is necessary the table
		 */
		if(this.count >= this.threshold)
		{
			rehash();
			// The bucket index computed above is stale for the doubled table, so the put starts
			// over.
			this.put(key,value);
			return;
		}

		// set the Entry and add in the table
		Entry entry = new Entry(key,value);
		// New entries go at the head of the chain.
		entry.next = table[index];
		table[index] = entry;
		count++;
	}

	/**
	 * Returns a hash code for the specified key.
	 * 
	 * @param key the key.
	 * @return a hash code for the specified key.
	 */
	private static int hash(long key)
	{
		/* 
		 * fold the key to an int, then mix its bits.
		 */
		int h = (int) (key ^ (key >>> 32));
		// The fold lets the upper 32 bits of the key affect the int. The shifts then spread high
		// bits into the low bits, because only the low bits are masked into an index.
		h = h + (~(h << 9));
		h = h ^ (h >>> 14);
		h = h + (h << 4);
		h = h ^ (h >>> 10);
		return h;
	}

	/**
	 * Removes the key (and its corresponding value) from this hashtable. This method does nothing if the key is not in the hashtable.
	 * 
	 * @param key the key that needs to be removed.
	 * @return <code>true</code> if the key was removed, <code>false</code> if the key did not have a mapping.
	 */
	public boolean remove(long key)
	{
		int index = hash(key) & (table.length - 1);
		Entry tab = table[index];
		for(Entry prev = null; tab != null; tab = tab.next)
		{
			if(tab.getKey() == key)
			{
				if(prev != null)
				{
					prev.next = tab.next;
				}
				else
				{
					table[index] = tab.next;
				}
				count--;
				return true;
			}
			prev = tab;
		}
		return false;
	}

	/**
	 * Clears this hashtable so that it contains no keys.
	 */
	public void clear()
	{
		// The table keeps its current length and never shrinks.
		for(int index = 0; index < table.length; index++)
		{
			table[index] = null;
		}
		count = 0;
	}
	
	public int getTakeUpSize(){
		// Returns the bucket count, not the number of entries.
		return table.length;
	}

	public static void main(String[] args)
	{
		Random rnd = new Random();
		int maxLen = (int)Math.pow(10,7);

		{
			LongHashMap dic = new LongHashMap();
			dic.put(0,100);
			dic.put(1,0);
		}

	}
}
