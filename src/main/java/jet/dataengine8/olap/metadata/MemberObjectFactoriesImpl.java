/*
 * Eagerly created singleton that builds member lists and members named after a dimension. The
 * factory methods for current members and member values throw UnsupportedOperationException.
 * Because it uses the no-argument constructor of NamedObjectSupport, its own name, qualified name
 * and id stay null.
 */
package jet.dataengine8.olap.metadata;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.metadata.JMember;
import jet.dataengine.api.schema.olap.metadata.JMemberList;
import jet.dataengine.api.schema.olap.metadata.JMemberValue;
import jet.dataengine.api.schema.olap.metadata.MemberImpl;
import jet.dataengine.api.schema.olap.metadata.MemberListImpl;
import jet.dataengine.api.schema.olap.metadata.MemberObjectFactories;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CurrentMember;

public class MemberObjectFactoriesImpl extends NamedObjectSupport implements MemberObjectFactories
{
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static MemberObjectFactoriesImpl INSTANCE = new MemberObjectFactoriesImpl();
	public static MemberObjectFactoriesImpl getInstance() { return INSTANCE; }
	
    private MemberObjectFactoriesImpl() {}
    
	public JMemberList createMemberList(JDimension jDim) throws DSException
	{
		// Only the dimension's name is passed on; the dimension object itself is not handed to the
		// list.
		JMemberList jMemList = new MemberListImpl(jDim.getName());
		return jMemList;
	}

	public JMember createMember(JDimension jDim) throws DSException
	{
		JMember member = new MemberImpl(jDim.getName());
		return member;
	}

	public CurrentMember createCurrentMember(JDimension jDim)
	{
		throw new UnsupportedOperationException();
	}

    public JMemberValue createMemberValue( JMember jMember, 
                                           JAttribute attribute ) throws DSException {
        throw new UnsupportedOperationException();
    }
}
