package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.ANamedObject;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;

/**
 * A named list of the members of a dimension, each given by its name or value, in the order they
 * were added.
 */
public class MemberListImpl extends ANamedObject implements JMemberList
{
	private final List members = new ArrayList();

	public MemberListImpl(String name) throws DSException {
		super(name);
	}

	public List getMember() {
		// The live list, not a copy: changes made through it change this member list.
		return members;
	}

	public void addMember(Object member) {
		// Duplicates and null are kept, since ArrayList accepts both.
		members.add(member);
	}
}
