/*
 * Abstract base for cube metadata elements that adds a relation and a default attribute to the
 * schema container and prints both in a debug dump. Because both fields are protected, subclasses
 * such as measures read and set them directly when copying or converting.
 */
package jet.dataengine.api.schema.olap;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.schema.ASchemaObjectContainer;

import jet.dataengine.api.DSException;

public abstract class ACubeMetaData extends ASchemaObjectContainer implements JCubeMetaData
{
	private static final String TAG = "ACubeMetaData";
	
	protected JRelation						relation;
	protected JAttribute					defaultAttribute;
	
	public ACubeMetaData(String name, DataSchemaObjectType type) throws DSException
	{
		super(name, type);
	}

	public void setRelation(JRelation relation)
			throws DSException
	{
		this.relation = relation;
	}

	public JRelation getRelation()
			throws DSException
	{
		return relation;
	}

	public void setDefaultAttribute(JAttribute attribute)
			throws DSException
	{
		defaultAttribute = attribute;
	}
	
	public JAttribute getDefaultAttribute()
	{
		return defaultAttribute;
	}

	@Override
	public void dump() {
		
		// The indent and deIndent calls use the same tag and must stay paired so the default
		// attribute's own dump sits one level deeper.
		log.debug( "---- benig ACubeMetaData" );
		log.indent( TAG );
		log.debug( "relation " + relation );
		log.debug( "default Attribute: ");
		if (defaultAttribute != null)
			defaultAttribute.dump();
		else
			log.debug( "null" );
		log.deIndent( TAG );
		log.debug("---- end ACubeMetaData");
	}
}
