/*
 * Serves as a key that matches aggregate fields by their column and row mapping name lists,
 * ignoring order within each list. equals requires equal list sizes and that every name in this
 * key appears in the other key's matching list. hashCode is the sum of both sizes, so keys that
 * compare equal hash alike. exchangeRowColumnEquals applies the same test with rows and columns
 * swapped.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

public class AggFieldKey
{
	/**
	 * The Vectors are kept by reference, so resizing them after the key is placed in a hash table
	 * changes its hash.
	 */
	public final Vector columnMappingNames;
	public final Vector rowMappingNames;
	
	public AggFieldKey(Vector columnMappingNames, Vector rowMappingNames)
	{
		this.columnMappingNames = columnMappingNames;
		this.rowMappingNames = rowMappingNames;
	}
	public int hashCode()
	{
		return columnMappingNames.size() + rowMappingNames.size();
	}
	/**
	 * check if rows and columns are same mappings respectively
	 */
	private boolean sameMappings(AggFieldKey key)
	{
		if(key.columnMappingNames.size() != columnMappingNames.size())
			return false;
		if(key.columnMappingNames.size() > 0)
		{
			for(int i = 0; i < columnMappingNames.size(); i++)
			{
				String obj = (String)columnMappingNames.get(i);
				if(!key.columnMappingNames.contains(obj))
						return false;
			}
		}
		if(key.rowMappingNames.size() != rowMappingNames.size())
			return false;
		if(key.rowMappingNames.size() > 0)
		{
			for(int i = 0; i < rowMappingNames.size(); i++)
			{
				String obj = (String)rowMappingNames.get(i);
				if(!key.rowMappingNames.contains(obj))
						return false;
			}
		}

		return true;
	}
	/**
	 * if column and row exchanged, but mappings are same, then return true
	 */
	public boolean exchangeRowColumnEquals(AggFieldKey key)
	{
		if(key.columnMappingNames.size() != rowMappingNames.size())
			return false;
		if(key.rowMappingNames.size() != columnMappingNames.size())
			return false;
		for(int i = 0; i < columnMappingNames.size(); i++)
		{
			String obj = (String)columnMappingNames.get(i);
			if(!key.rowMappingNames.contains(obj))
					return false;
		}

		for(int i = 0; i < rowMappingNames.size(); i++)
		{
			String obj = (String)rowMappingNames.get(i);
			if(!key.columnMappingNames.contains(obj))
					return false;
		}
		return true;
	}
	public boolean equals(Object obj)
	{
		if(this == obj)	return true;
		if(!(obj instanceof AggFieldKey))	return false;
		AggFieldKey key = (AggFieldKey)obj;
		if(!sameMappings(key))	return false;
		
		return true;
	}
}
