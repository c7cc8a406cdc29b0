package jet.export.excel.imp.xls;

import jet.report.xls.Property;

import util.Node;

/**
 * This class represents the directory entries in the Excel Property Set.
 * */
public class DirectoryProperty extends Property
{
	/**
	 * Constructor.
	 * @param name    the name of the property.
	 * */
	public DirectoryProperty(String name)
	{
		super(name);
		I(0x42, 1, 1);
		I(0x43, 1, 1);
	}

	/**
	 * Sorts the children by name and links them so they can be searched as a
	 * binary tree.
	 */
	public void sort()
	{
		Node[] array1 = getNodes();
		Property[] array2 = new Property[array1.length];
		int count = 0;

		// Insertion sort by name. Each child is placed at the index findInsertIndex returns and
		// later ones are shifted right.
		for (int x = 0; x < array1.length; x++)
		{
			Property p = (Property)array1[x];
			int idx = findInsertIndex(array2, p, count);

			if (idx < count)
				System.arraycopy(array2, idx, array2, idx + 1, count - idx);
			array2[idx] = p;
			count++;
		}

		// Children are re-added in sorted order, so the index of each node matches its position in
		// array2.
		removeAll();

		for (int x = 0; x < array1.length; x++)
			add(array2[x]);

		assignChildIndexes(array2);
	}

	/**
	 * Figures out where the array items should be inserted in order to keep
	 * the array sorted.
	 * @param p       the properties
	 * @param child   the property to be inserted
	 * @param size    size of the properties
	 * @return the index into the array where this property should be inserted
	 */
	int findInsertIndex(Property[] p, Property child, int size)
	{
		// Easy cases first

		if (size == 0)
			return 0;

		if (child.I.compareTo(p[0].I) == -1)
			return 0;

		if (child.I.compareTo(p[size - 1].I) == 1)
			return size;

		// Binary search
		int low = 0;
		int high = size;
		int idx;

		while (low < high)
		{
			idx = (low + high) / 2;
			switch(child.I.compareTo(p[idx].I))
			{
				case -1:
					high = idx;
					break;
				case 0:
					return idx;
				case 1:
					low = idx + 1;
					break;
			}
		}
		return low;
	}

	/**
	 * Assigns the child index = left node, child index = right node.
	 * @param array1 the properties
	 */
	void assignChildIndexes(Property[] array1)
	{
		if (array1.length > 0)
		{
			// i is the middle of the sorted children. For 5 children, i = 3: array1[2] and
			// array1[1] get 0x44 values 1 and 0, array1[3] gets 0x48 value 4, and this directory
			// gets 0x4c value 3.
			int i = array1.length / 2 + 1;

			int i1 = i;
			while (--i1 > 0)
			{
				array1[i1].I(0x44, i1 - 1, 4);
			}

			for (int itr = i; itr < array1.length - 1; itr++)
			{
				array1[itr].I(0x48, itr + 1, 4);
			}

			I(0x4c, i, 4);
		}
	}
}
