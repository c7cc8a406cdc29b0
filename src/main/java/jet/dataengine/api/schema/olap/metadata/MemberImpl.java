/*
 * Models a named member that carries one member value, held by reference, which stays null until
 * setMemberValue is called.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.ANamedObject;

import jet.dataengine.api.DSException;

public class MemberImpl extends ANamedObject implements JMember
{
	JMemberValue memberValue;
	
	public MemberImpl(String name) throws DSException {
		super(name);
	}

	public JMemberValue getMemberValue() {
		return memberValue;
	}

	public void setMemberValue(JMemberValue memberValue) {
		this.memberValue = memberValue;
	}

}
