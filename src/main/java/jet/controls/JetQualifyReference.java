package jet.controls;

/**
 * A reference to a JetObject that names it by its qualified name (the instance names from the
 * root down, joined by dots), so objects of the same instance name in different containers stay
 * apart. The name is resolved through the naming system of the owner's root.
 */
public class JetQualifyReference extends JetReference {

	public JetQualifyReference() {
	}

	public JetQualifyReference(JetObject parent, String name) {
		super(parent, name);
	}

	/**
	 * Points the reference at the object of the given qualified (or plain) name. Before the owner
	 * sits in a tree with a naming system the search of JetReference is used.
	 */
	public boolean setInstanceName(String instName) {
		// Without a rootable root there is no naming table to resolve a dotted name against.
		if (!(JetObject.getRoot(parent) instanceof JetRootable))
			return super.setInstanceName(instName);
		JetObject obj = parent.nameToObject(instName);
		// An unknown name leaves the reference pointing where it was.
		if (obj == null)
			return false;
		setObject(obj);
		return true;
	}

	/**
	 * @return the qualified name of the object referred to, or null
	 */
	public String getRefName() {
		Object obj = getObject();
		return obj != null ? ((JetObject) obj).getQualifyName() : null;
	}
}
