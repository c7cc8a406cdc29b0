/*
 * Holds the value, the relational attribute and the calculated member of an attribute value used
 * in calculated members, named after its parent with an _AttrValue suffix.
 */
package jet.dataengine8.olap.query.calculatedmembers;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.AttributeValue;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculatedMember;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class AttributeValueImpl extends NamedObjectSupport
    implements AttributeValue
{

    private static final String SUFFIX = "_AttrValue";
    private Object value;
    private CalculatedMember calculatedMember;
    private JAttribute attribute;

    /**
     * Package-private, so only this package creates instances. Example: parent names Sales and
     * Revenue produce Sales_AttrValue and Revenue_AttrValue, with a fresh id.
     */
    AttributeValueImpl(String parentQualifyName, String parentName)
    {
        super(parentQualifyName + "_AttrValue", parentName + "_AttrValue");
    }

    public Object getValue()
        throws DSException
    {
        return value;
    }

    /**
     * Stores the object as given, including null.
     */
    public void setValue(Object value)
        throws DSException
    {
        this.value = value;
    }

    public CalculatedMember getCalculatedMember()
        throws DSException
    {
        return calculatedMember;
    }

    public void setAttribute(JAttribute attribute)
        throws DSException
    {
        this.attribute = attribute;
    }

    public JAttribute getAttribute()
        throws DSException
    {
        return attribute;
    }
}
