/*
 * Maps a selected-object type to its implementation class, building each new object with the
 * dimension view passed in.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.schema.olap.enumerations.SelectedObjectType;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.SelectedObject;
import jet.dataengine8.olap.query.derviedattribute.DerivedAttributeImpl;

public class SelectedObjectFactory
{
	public static SelectedObject create( SelectedObjectType objectType,
			DimensionView dimensionView )
	{
		// Types are compared by reference; any type other than the three handled here, including
		// null, ends in an unchecked RuntimeException with no message.
		if ( objectType == SelectedObjectType.ATTRIBUTEREFERENCE )
			return new AttributeReferenceImpl( dimensionView );
		else if ( objectType == SelectedObjectType.DERIVEDATTRIBUTE )
			return new DerivedAttributeImpl( dimensionView );
		else if ( objectType == SelectedObjectType.LITERALREFERENCE )
			return new LiteralReferenceImpl( dimensionView );
		else
			throw new RuntimeException(  );
	}
}
