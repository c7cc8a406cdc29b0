/*
 * Models a measure that adds an ordered list of aggregation types to the relation and default
 * attribute kept by the abstract base. copy() carries all three over into a new measure. The
 * convert methods build a dimension or a detail information from the name, the relation and the
 * default attribute only.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.ACubeMetaData;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.dataengine.api.schema.olap.JCubeMetaData;
import jet.dataengine.api.schema.olap.JCubeMetaDataType;

public class MeasureImpl extends ACubeMetaData implements JMeasure
{	
	private final static String MEASURE = "MeasureImpl";
	/**
	 * Holds aggregation types in the order they were added; duplicates are allowed, and
	 * removeAggregationType removes only the first match, as List.remove does.
	 */
	private List aggregationTypes;	
	
	public MeasureImpl(String name) throws DSException
	{
		super(name,DataSchemaObjectType.MEASURE);
		aggregationTypes = new LinkedList();
	}
	
	public JCubeMetaDataType getCubeMetaDataType() 
			throws DSException {
		return JCubeMetaDataType.MEASURE;
	}
	
	public JCubeMetaData convertToDimension( )
			throws DSException
    {
    	JDimension dimension = new DimensionImpl(getName());
    	
    	dimension.setRelation(relation);
    	dimension.setDefaultAttribute(defaultAttribute);
    	
    	return dimension;
    }
    
    public JCubeMetaData convertToMeasure( )
			throws DSException
    {
		return copy();
    }
    
    public JCubeMetaData convertToDetailInfo( )
			throws DSException
    {
    	JDetailInformation dinfo = new DetailInformationImpl(getName());
    	
    	dinfo.setRelation(relation);
    	dinfo.setDefaultAttribute(defaultAttribute);
    	
    	return dinfo;
    }
    
    public JCubeMetaData copy()
			throws DSException
	{
    	MeasureImpl clone = new MeasureImpl(this.getName());
    	
    	clone.relation = this.relation;
    	clone.defaultAttribute = this.defaultAttribute;
    	// addAll puts the same AggregationType entries into the clone's own list, so later adds or
    	// removes on either measure leave the other unchanged.
    	clone.aggregationTypes.addAll(this.aggregationTypes);
    	
    	return clone;
	}

	public AggregationType[] getAggregationTypes() 
			throws DSException
	{
		return (AggregationType[]) aggregationTypes.toArray(new AggregationType[aggregationTypes.size()]);
	}

	public void setAggregationTypes(AggregationType[] aTypes) 
			throws DSException
	{
		// Clearing first makes this a replace; an empty array leaves the measure with no
		// aggregation types.
		aggregationTypes.clear();
		
		int len = aTypes.length;
		for( int i=0; i < len; i++ )
			aggregationTypes.add(aTypes[i]);
	}

	public void addAggregationType(AggregationType aType) 
			throws DSException
	{
		aggregationTypes.add(aType);
	}

	public boolean removeAggregationType(AggregationType aType) 
			throws DSException
	{
		return aggregationTypes.remove(aType);
	}

	public void dump() 
	{
		log.debug("---- benig measure");
		log.indent(MEASURE);
		
		super.dump( );
		
		log.debug("AggregationTypes: " + aggregationTypes.size());
		log.indent(MEASURE);
		
		Iterator i = aggregationTypes.iterator();
		while( i.hasNext() )
			log.debug(i.next().toString());
			
		log.deIndent(MEASURE);
		log.deIndent(MEASURE);
		log.debug("---- end measure");
	}
	
	public boolean equals(Object obj) {

		if (this == obj)
			return true;

		if (obj == null) 
			return false;

		if (! (obj instanceof MeasureImpl))
			return false;

		MeasureImpl other = (MeasureImpl) obj;
			
		// Equality depends only on the default attribute; the aggregation types and the relation
		// are not compared.
		if( !this.defaultAttribute.equals(other.getDefaultAttribute()) )
			return false;
		
		return true;
	}

 }
