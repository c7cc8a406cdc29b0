/*
 * Models a cube as a schema container with three typed name spaces, one each for dimensions,
 * measures and detail information, registered in the constructor. Every element is copied before
 * it is stored, and every getter hands back copies, so callers never hold the stored objects. The
 * copy constructor, used by copy(), builds a new cube by passing the source's copied getters back
 * through addCubeMetaDatas. equals, contain, dimensionsEquals and comapreDimensions all compare
 * the same way: they fill a name-keyed map with the local elements, then remove the other side's
 * elements from it one by one.
 */
package jet.dataengine.api.schema.olap;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.schema.ASchemaObjectContainer;

import java.util.HashMap;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JDetailInformation;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.metadata.JMeasure;

public class CubeImpl extends ASchemaObjectContainer implements JCube
{
	private static final String CUBE = "CubeImpl";

	public CubeImpl(String name) throws DSException
	{
		super(name,DataSchemaObjectType.CUBE);

		// removeAllCubeMetaDatas clears exactly these three name spaces, so a new kind of element
		// needs both a name space here and a matching clear call there.
		addTypedNameSpace(DataSchemaObjectType.DIMENSION);
		addTypedNameSpace(DataSchemaObjectType.MEASURE);
		addTypedNameSpace(DataSchemaObjectType.DETAILINFORMATION);
	}

	public CubeImpl(CubeImpl cube) throws DSException
	{
		// The getters already return copies and addCubeMetaDatas copies each one again, so every
		// element of the source goes through copy() twice on its way into this cube.
		this(cube.getName());

		addCubeMetaDatas(cube.getDimensions());
		addCubeMetaDatas(cube.getMeasures());
		addCubeMetaDatas(cube.getDetailInformations());
	}

	public void setCubeMetaDatas(JCubeMetaData[] cubeMetaDatas)
			throws DSException
	{
		// Clearing first makes this a replace rather than an append; an empty array leaves the
		// cube with no dimensions, measures or detail information.
		removeAllCubeMetaDatas();

		for (JCubeMetaData cubeMetaData : cubeMetaDatas)
		{
			super.addContentElement(cubeMetaData.copy());
		}
	}

	@Override
	public void addCubeMetaDatas(JCubeMetaData[] cubeMetaDatas)
			throws DSException
	{
		for (JCubeMetaData cubeMetaData : cubeMetaDatas)
		{
			super.addContentElement(cubeMetaData.copy());
		}
	}

	@Override
	public void addCubeMetaData(JCubeMetaData cubeMetaData)
			throws DSException
	{
		super.addContentElement(cubeMetaData.copy());
	}

	@Override
	public void removeAllCubeMetaDatas()
			throws DSException
	{
		super.removeAllContentElementsInTypedNameSpace(DataSchemaObjectType.DIMENSION);
		super.removeAllContentElementsInTypedNameSpace(DataSchemaObjectType.MEASURE);
		super.removeAllContentElementsInTypedNameSpace(DataSchemaObjectType.DETAILINFORMATION);
	}

	@Override
	public void removeCubeMetaData(JCubeMetaData cubeMetaData)
			throws DSException
	{
		super.removeContentElement(cubeMetaData);
	}

	public JDimension[] getDimensions()
			throws DSException
	{
		JDimension[] dims = (JDimension[]) super.getAllContentElementsInTypedNameSpace(DataSchemaObjectType.DIMENSION, new JDimension[0] );
		
		int len = dims.length;

		// Each slot is replaced by a copy, so changes the caller makes to the returned dimensions
		// do not reach the stored ones; getMeasures and getDetailInformations do the same.
		for( int i=0; i < len; i++ )
			dims[i] = (JDimension) dims[i].copy();
		
		return dims;
	}

	public JDimension getDimension(String name)
			throws DSException
	{
		return (JDimension) ((JCubeMetaData)super.getContentElementInTypedNameSpace(DataSchemaObjectType.DIMENSION, name)).copy();
	}

	public JMeasure[] getMeasures()
			throws DSException
	{
		JMeasure[] measures = (JMeasure[]) super.getAllContentElementsInTypedNameSpace(DataSchemaObjectType.MEASURE, new JMeasure[0] );
	
		int len = measures.length;
		for( int i=0; i < len; i++ )
			measures[i] = (JMeasure) measures[i].copy();
		
		return measures;
	}

	public JMeasure getMeasure(String name)
			throws DSException
	{
		return (JMeasure) ((JCubeMetaData)super.getContentElementInTypedNameSpace(DataSchemaObjectType.MEASURE, name)).copy();
	}

	public JDetailInformation[] getDetailInformations()
			throws DSException
	{
		JDetailInformation[] info = (JDetailInformation[]) super.getAllContentElementsInTypedNameSpace(DataSchemaObjectType.DETAILINFORMATION, new JDetailInformation[0] );

		int len = info.length;
		for( int i=0; i < len; i++ )
			info[i] = (JDetailInformation) info[i].copy();
		
		return info;
	}

	public JDetailInformation getDetailInformation(String name)
			throws DSException
	{
		return (JDetailInformation) ((JCubeMetaData)super.getContentElementInTypedNameSpace(DataSchemaObjectType.DETAILINFORMATION, name)).copy();
	}

	public JCube copy()
			throws DSException
	{
		return new CubeImpl(this);
	}

	@Override
	public void dump() {
		log.debug( "---- benig Cube" );
		log.indent(CUBE);
		super.dump( );
		log.deIndent(CUBE);
		log.debug( "---- end Cube" );
	}

	/**
	 * Returns true when every element of aCube has an equal element of the same name here;
	 * elements found only in this cube do not matter. For example, this cube holding {A, B} and
	 * aCube holding {A} gives true, while aCube holding {A, C} gives false because C is not found
	 * here. A name repeated in aCube fails on its second occurrence, because the first one already
	 * removed it from the map.
	 */
	@Override
	public boolean contain(JCube aCube)
			throws DSException
	{
		if( this == aCube )
			return true;
		
		if( aCube == null )
			return false;
		
		HashMap localMap = new HashMap( );
		// Elements from all three name spaces share one map keyed only by name, so if two of them
		// share a name, only the later one in the array stays in the map.
		JCubeMetaData[] localItems = (JCubeMetaData[]) getAllContentElements(new JCubeMetaData[0]);
		
		int len = localItems.length;
		for(int i=0; i < len; i++)
			localMap.put(localItems[i].getName(), localItems[i]);
		
		JCubeMetaData[] otherItems =  (JCubeMetaData[]) aCube.getAllContentElements(new JCubeMetaData[0]);
		
		len = otherItems.length;
		JCubeMetaData item;
		for(int i=0; i<len;i++ )
		{
			item = (JCubeMetaData) localMap.remove(otherItems[i].getName()); 
			if( item == null || !item.equals(otherItems[i]) )
				return false;
		}

		if( localMap.size() >= 0 )
			return true;
		else
			return false;
	}

	/**
	 * Two cubes are equal when they hold the same names and each pair of same-named elements is
	 * equal. Checking that the map is empty at the end catches any element that is present only in
	 * this cube.
	 */
	public boolean equals(Object obj) {
		
		if (this == obj)
			return true;

		if (obj == null) 
			return false;

		if (! (obj instanceof CubeImpl))
			return false;
		
		HashMap localMap = new HashMap( );
		JCubeMetaData[] localItems;
		JCubeMetaData[] otherItems;

		CubeImpl other = (CubeImpl) obj;

		localItems = (JCubeMetaData[])this.getAllContentElements(new JCubeMetaData[0]);

		int len = localItems.length;
		for(int i=0; i < len; i++)
			localMap.put(localItems[i].getName(), localItems[i]);
		
		otherItems =  (JCubeMetaData[]) other.getAllContentElements(new JCubeMetaData[0]);

		len = otherItems.length;
		JCubeMetaData item;
		for(int i=0; i<len;i++ )
		{
			item = (JCubeMetaData) localMap.remove(otherItems[i].getName()); 
			if( item == null || !item.equals(otherItems[i]) )
				return false;
		}

		if( localMap.isEmpty() )
			return true;
		else
			return false;
	}

	/**
	 * Works like equals but looks only at dimensions, so measures and detail information are
	 * ignored. Because getDimensions returns copies, the comparison runs on those copies.
	 */
	public boolean dimensionsEquals(Object obj) throws DSException {
		
		if (this == obj)
			return true;

		if (obj == null) 
			return false;

		if (! (obj instanceof CubeImpl))
			return false;
		
		HashMap localMap = new HashMap( );
		JDimension[] localItems;
		JDimension[] otherItems;

		CubeImpl other = (CubeImpl) obj;

		localItems = (JDimension[])this.getDimensions();

		int len = localItems.length;
		for(int i=0; i < len; i++)
			localMap.put(localItems[i].getName(), localItems[i]);
		
		otherItems =  (JDimension[]) other.getDimensions();

		len = otherItems.length;
		JDimension item;
		for(int i=0; i<len;i++ )
		{
			item = (JDimension) localMap.remove(otherItems[i].getName()); 
			if( item == null || !item.equals(otherItems[i]) )
				return false;
		}

		if( localMap.isEmpty() )
			return true;
		else
			return false;
	}
	
	/**
	 * Returns 0 for the same object or for equal dimension sets. It returns 1 for a null argument
	 * or when this cube has extra dimensions, and -1 when the argument is not a CubeImpl or has a
	 * dimension that is missing here or unequal. For example, this cube with {Time, Region}
	 * against {Time} gives 1, and against {Time, Product} gives -1.
	 */
	public int comapreDimensions(JCube obj) throws DSException
	{
		if (this == obj)
			return 0;

		if (obj == null)
			return 1;

		if (!(obj instanceof CubeImpl))
			return -1;
		
		HashMap localMap = new HashMap();
		JDimension[] localItems = this.getDimensions();
			
		int len = localItems.length;
		for (int i=0; i < len; i++) 
		{
			localMap.put(localItems[i].getName(), localItems[i]);
		}
			
		CubeImpl cube = (CubeImpl) obj;
		
		
		JDimension[] otherItems = cube.getDimensions();
		len = otherItems.length;
		JDimension item;

		for (int i=0; i < len; ++i) 
		{
			item = (JDimension) localMap.remove(otherItems[i].getName());
			if (item == null || !item.equals(otherItems[i])) 
				return -1;
		}
		
		if (localMap.isEmpty()) 
			return 0;
		else 
			return 1;
	}
}
