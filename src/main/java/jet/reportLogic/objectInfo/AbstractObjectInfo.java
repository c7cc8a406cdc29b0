/*
 * Keeps each property of an object under its path string in three tables. properties holds the
 * current value, propNormals the value last stored without a mark, and propMarks an integer mark.
 * Every setter funnels into storeProperty, and the two getters unpack the mark into Object arrays.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;

/**
 * 抽象的对象信息。
 * 提供一些基础的取属性的方法，比如getPropertyValue，getProperties等
 */
public abstract class AbstractObjectInfo
{
	Hashtable properties;
	Hashtable propNormals;
	Hashtable propMarks;
	
	public AbstractObjectInfo()
	{
		properties = new Hashtable();
		propNormals = new Hashtable();
		propMarks = new Hashtable();
	}
	
	public Hashtable getProperties()
	{
		return properties;
	}
	
	public Hashtable getPropNormals()
	{
		return propNormals;
	}
	
	public Hashtable getPropMarks()
	{
		return propMarks;
	}
	
	/**
	 * Unpacks a mark: 23 gives {TRUE, 2, 3}, a stored -10 (type -1, subType 0) gives {TRUE, -1,
	 * 0}, and null gives {FALSE} alone; the packing assumes subType stays between 0 and 9.
	 */
	public Object[] identifyPropMark(Integer mark)
	{
		if(mark == null)	return new Object[] {Boolean.FALSE};
		else
		{
			int type = mark.intValue()/10;
			int subType = mark.intValue() % 10;
			return new Object[]{Boolean.TRUE, new Integer(type), new Integer(subType)};
		}
	}
	
	/**
	 * Copies the entries into a fresh table so later changes to the caller's table do not show
	 * through; putAll throws on a null argument.
	 */
	public void setPropMarks(Hashtable marks)
	{
		propMarks = new Hashtable();
		propMarks.putAll(marks);
	}
	
	public void setProperties(Hashtable props)
	{
		properties = new Hashtable();
		properties.putAll(props);
	}
	
	public void setPropNormals(Hashtable propNorms)
	{
		propNormals = new Hashtable();
		propNormals.putAll(propNorms);
	}

	public void setPropertyNormalValue(String propPath, String propValue)
	{
		storeProperty(propPath, propValue, false,  -1, 0);
	}
	
	public void setPropertyChangeByValue(String path, String value, int type)
	{
		setPropertyMark(path, value, type, 0);
	}
	
	private void setPropertyMark(String propPath, String propValue, int type, int subType)
	{
		storeProperty(propPath, propValue, true,  type, subType);
	}
			
	public void setPropertyValue(String propPath, String propValue)
	{
		storeProperty(propPath, propValue, false, -1, 0);
	}
	
	/**
	 * With needMark false this behaves like the two-argument form and type is ignored.
	 */
	public void setPropertyValue(String propPath, String propSimpleValue, boolean needMark, int type)
	{
		storeProperty(propPath, propSimpleValue, needMark, type, 0);
	}
	
	// a mark is stored as type * 10 + subType
	private void storeProperty(String propPath, String propValue, boolean needMark, int type, int subType)
	{
		// A null value removes the path from all three tables.
		if(propValue == null)
		{
			properties.remove(propPath);
			propMarks.remove(propPath);
			propNormals.remove(propPath);
		}
		else
		{
			properties.put(propPath, propValue);
			// A marked store leaves any earlier propNormals entry in place, so
			// getPropertyFullValue can still return the last unmarked value beside a marked one.
			if(needMark)
			{
				propMarks.put(propPath, new Integer(type * 10 + subType));
			}
			else
			{
				propNormals.put(propPath, propValue);	//simpleValue
				// An unmarked store drops the mark so the path reads as unmarked again.
				propMarks.remove(propPath);
			}
		}
	}
	
	/**
	 * Returns {value, marked, type, subType} with -1 for both codes when unmarked, or null when no
	 * value is stored.
	 */
	public Object[] getPropertyValue(String propPath)
	{
		String value = (String)properties.get(propPath);
		if(value == null)	return null;
		 
		Integer mark = (Integer)propMarks.get(propPath);
		if(mark == null)	return new Object[]{value, Boolean.FALSE, new Integer(-1), new Integer(-1)};
		int type = mark.intValue()/10;
		int subType = mark.intValue() % 10;
		
		return new Object[]{value, Boolean.TRUE, new Integer(type), new Integer(subType)};
	}
	
	/**
	 * Same layout as getPropertyValue with the simple value inserted third; that entry is null
	 * when the path has only ever been stored marked.
	 */
	public Object[] getPropertyFullValue(String propPath)
	{
		String value = (String)properties.get(propPath);
		String simpleValue = (String)propNormals.get(propPath);
		if(value == null)	return null;
		 
		Integer mark = (Integer)propMarks.get(propPath);
		if(mark == null)	return new Object[]{value, Boolean.FALSE, simpleValue, new Integer(-1), new Integer(-1)};
		int type = mark.intValue()/10;
		int subType = mark.intValue() % 10;
		
		return new Object[]{value, Boolean.TRUE, simpleValue, new Integer(type), new Integer(subType)};
	}

}
