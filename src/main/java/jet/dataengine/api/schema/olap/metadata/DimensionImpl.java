/*
 * Models a dimension that holds a relation, a default attribute, a time flag, a display-default
 * hierarchy, a key description and a list of detail names, plus two typed name spaces for level
 * hierarchies and member selections. Hierarchies, member selections and the display default are
 * copied both when stored and when returned. The relation, the attribute and the key description
 * are kept by reference. copy() rebuilds a dimension through these setters, while the convert
 * methods produce a measure or a detail information that keeps only the name, the relation and the
 * default attribute.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.schema.ASchemaObjectContainer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ADimensionKeyDescription;
import jet.dataengine.api.schema.olap.JCubeMetaData;
import jet.dataengine.api.schema.olap.JCubeMetaDataType;

public class DimensionImpl extends ASchemaObjectContainer implements JDimension
{
	private final static String DIMENSION = "DimensionImpl";

	private JRelation 							relation;
	private JAttribute 							defaultAttribute;
	private boolean 							isTime;
	private JLevelHierarchy						displayDefault;
	private ADimensionKeyDescription			dimensionKeyDescription;
	/**
	 * Starts empty, and setDetails turns null into an empty array, so getDetails can always read
	 * the length.
	 */
	private String[]							details = new String[0];

	public DimensionImpl(String name) throws DSException
	{
		super(name,DataSchemaObjectType.DIMENSION);
		// These two name spaces back the hierarchy and member selection setters and getters below.
		super.addTypedNameSpace(DataSchemaObjectType.LEVELHIERARCHY);
		super.addTypedNameSpace(DataSchemaObjectType.MEMBERSELECTION);
	}

	public JCubeMetaDataType getCubeMetaDataType() 
			throws DSException {
		return JCubeMetaDataType.DIMENSION;
	}

	public JRelation getRelation()
	{
		return relation;
	}

	public void setRelation(JRelation rel) 
	{
		relation = rel;
	}

	public JAttribute getDefaultAttribute()
	{
		return defaultAttribute;
	}

	public void setDefaultAttribute(JAttribute att) 
	{
		defaultAttribute = att;
	}

	public JCubeMetaData convertToDimension( )
			throws DSException
    {
		// The object is already a dimension, so conversion is only a copy.
		return copy();
    }
    
    public JCubeMetaData convertToMeasure( )
			throws DSException
    {
    	// Hierarchies, member selections, the time flag, the key description and the details are
    	// not carried over to the measure.
    	JMeasure measure = new MeasureImpl(getName());
    	
    	measure.setRelation(relation);
    	measure.setDefaultAttribute(defaultAttribute);
    	
    	return measure;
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
		// getHierarchies and getMemberSelections return copies that the setters then copy again,
		// and the display default is likewise copied once by the getter and once by the setter.
		DimensionImpl clone = new DimensionImpl(getName());
		// The relation, the attribute and, further down, the key description are assigned by
		// reference, so the clone points at the same objects as this dimension.
		clone.relation = this.relation;
		clone.defaultAttribute = this.defaultAttribute;
		clone.isTime = this.isTime;
		clone.setHierarchies(getHierarchies());
		clone.setDisplayDefault(getDisplayDefault());
		clone.setMemberSelection(getMemberSelections());
		clone.setDimensionKeyDescription(dimensionKeyDescription);

		// setDetails keeps the array it is given, so the clone refers to this dimension's details
		// array itself rather than to a copy.
		clone.setDetails(details);

		return clone;
	}

	public boolean getIsTime() throws DSException {
		return isTime;
	}

	public void setIsTime(boolean isTime) throws DSException {
		this.isTime = isTime;
	}

	public void setHierarchies(JLevelHierarchy[] hierarchies) 
			throws DSException
	{
		// Clearing first makes this a full replace, and each incoming hierarchy is copied, so
		// later changes by the caller stay outside the dimension.
		super.removeAllContentElementsInTypedNameSpace(DataSchemaObjectType.LEVELHIERARCHY);

		JLevelHierarchy[] clones = new JLevelHierarchy[hierarchies.length];
		int len = hierarchies.length;
		for(int i=0; i < len; i++)
			clones[i] = (JLevelHierarchy) hierarchies[i].copy();

		super.setAllContentElementsInTypedNameSpace(DataSchemaObjectType.LEVELHIERARCHY, clones);
	}

	public JLevelHierarchy[] getHierarchies() 
			throws DSException
	{
		JLevelHierarchy[] hierarchies = (JLevelHierarchy[]) super.getAllContentElementsInTypedNameSpace(DataSchemaObjectType.LEVELHIERARCHY, new JLevelHierarchy[0] );
		
		int len = hierarchies.length;

		for( int i=0; i < len; i++ )
			hierarchies[i] = (JLevelHierarchy) hierarchies[i].copy();
		
		return hierarchies;
	}
	
	public JLevelHierarchy getHierarchy(String name) 
			throws DSException
	{
		return (JLevelHierarchy) ((JLevelHierarchy)super.getContentElementInTypedNameSpace(DataSchemaObjectType.LEVELHIERARCHY, name)).copy();
	}
	
	public void removeHierarchy(JLevelHierarchy hierarchy)
			throws DSException
	{
		super.removeContentElement(hierarchy);
	}

	public void setMemberSelection(JMemberSelection[] memberSelections)
			throws DSException
	{
		super.removeAllContentElementsInTypedNameSpace(DataSchemaObjectType.MEMBERSELECTION);
		
		JMemberSelection[] clones = new JMemberSelection[memberSelections.length];
		int len = memberSelections.length;
		for(int i=0; i < len; i++)
			clones[i] = (JMemberSelection) memberSelections[i].copy();

		super.setAllContentElementsInTypedNameSpace(DataSchemaObjectType.MEMBERSELECTION, clones);
	}

	public JMemberSelection[] getMemberSelections() 
			throws DSException
	{
		JMemberSelection[] memberSelections = (JMemberSelection[]) super.getAllContentElementsInTypedNameSpace(DataSchemaObjectType.MEMBERSELECTION, new JMemberSelection[0] );
		
		int len = memberSelections.length;
		for( int i=0; i < len; i++ )
			memberSelections[i] = (JMemberSelection) memberSelections[i].copy();
		
		return memberSelections;
	}
	
	public JMemberSelection getMemeberSelection(String name) 
			throws DSException
	{
		return (JMemberSelection) ((JMemberSelection)super.getContentElementInTypedNameSpace(DataSchemaObjectType.MEMBERSELECTION, name)).copy();
	}
	
	public void removeMemberSelection(JMemberSelection memberSelection)
			throws DSException
	{
		super.removeContentElement(memberSelection);
	}
	
	public void setDisplayDefault(JLevelHierarchy displayDefault) throws DSException {
		// Null stays null; any other hierarchy is stored as a copy, and getDisplayDefault hands
		// out a further copy.
		this.displayDefault = displayDefault == null ? null : (JLevelHierarchy) displayDefault.copy();
	}

	public JLevelHierarchy getDisplayDefault() throws DSException {
		return displayDefault == null ? null : (JLevelHierarchy) displayDefault.copy();
	}

	public void dump() 
	{
		log.indent(DIMENSION);
		
		log.debug("---- benig Dimension");
		log.indent(DIMENSION);
		
		super.dump( );
		
		log.debug( "isTime = " + isTime );
		log.deIndent(DIMENSION);
		log.debug("---- end Dimension");
	}
	
	public boolean equals(Object obj) {

		if (this == obj)
			return true;

		if (obj == null) 
			return false;

		if (! (obj instanceof DimensionImpl))
			return false;

		DimensionImpl other = (DimensionImpl) obj;
			
		// Equality rests only on the default attribute: the name, hierarchies, selections and time
		// flag are not compared. Two dimensions whose default attributes are both null count as
		// equal.
		if( this.defaultAttribute == null ? other.getDefaultAttribute() != null : !this.defaultAttribute.equals(other.getDefaultAttribute()) )
			return false;
		
		return true;
	}
	

	/**
	 * Sets the key description of this dimension.
	 * @param dimensionKeyDescription
	 */
	public void setDimensionKeyDescription(ADimensionKeyDescription dimensionKeyDescription) {
		this.dimensionKeyDescription = dimensionKeyDescription;
	}

	public ADimensionKeyDescription getDimensionKeyDescription() {
		return dimensionKeyDescription;
	}

	public void setDetails(String[] details) {
		this.details = details == null ? new String[0] : details; 	
	}

	public String[] getDetails() {
		// A fresh array is returned, so callers cannot change the stored details through the
		// result.
		String[] result = new String[details.length];
		System.arraycopy( details, 0, result, 0, result.length);
		return result;
	}

}
