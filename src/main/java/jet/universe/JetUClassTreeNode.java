package jet.universe;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;

/**
 * A node of a catalog that stands for a class of report objects the user defined: the object is
 * kept in a file of its own, named after the node, in the folder of the catalog, and is read
 * from there the first time it is asked for.
 */
public abstract class JetUClassTreeNode extends JetUDBTreeNode {

	/** The object of the class, once read or set. */
	protected ObjectInfo objInfo;

	protected JetUClassTreeNode() {
		super();
	}

	protected JetUClassTreeNode(String name, String desc) {
		super(name, desc);
	}

	public String getName() {
		return getResourceName();
	}

	public void setName(String name) {
		setResourceName(name);
	}

	/**
	 * The folder of the catalog, ending with a separator; "" when the node is in no catalog
	 * read from a file.
	 */
	public String getUnvPath() {
		JetUUniverse universe = getUniverse();
		return universe == null ? "" : universe.getFilePath();
	}

	/**
	 * The path of the file that holds the class's object.
	 */
	public String getFullJetcFile() {
		// With the catalog folder /u/ and a node named Emp, this gives /u/Emp.jcls; with no
		// catalog it gives Emp.jcls.
		return getUnvPath() + getName() + ".jcls";
	}

	/**
	 * The object of the class, read from its file the first time; null, with the reason added
	 * to errorMsg, when the file cannot be read.
	 */
	public ObjectInfo getObjectInfo(StringBuffer errorMsg) {
		// A failed read leaves objInfo null, so the next call reads the file again and appends its
		// error to errorMsg again.
		if (objInfo == null) {
			try {
				JetObject obj = new ReportLoader(getFullJetcFile()).loadNoInit();
				objInfo = new ObjectInfo(obj, null);
			} catch (ReadFailureException e) {
				errorMsg.append(e.getMessage());
			}
		}
		return objInfo;
	}
}
