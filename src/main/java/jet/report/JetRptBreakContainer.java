package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.datastream.DSTemplatible;
import jet.util.HashVector;
import jet.util.Propertiable;

/**
 * A container that breaks the report into bands: it holds header panels, detail panels, footer
 * panels and further break containers (the groups), in that report order. Like a template it
 * keeps primitive values for the engine beside its properties; each subclass keeps its own
 * primitive ids, and a name no class knows ends here.
 */
public abstract class JetRptBreakContainer extends JetRptContainer implements DSTemplatible {

	/** how many primitive properties the container has; each class adds its own */
	public int primProSize = 0;

	/**
	 * Subclasses set their own type here, as the crosstab does in its constructor.
	 */
	private int objectType = CONTAINER;

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int type) {
		objectType = type;
	}

	/**
	 * Appends the detail panels of this container and of the break containers in it, in order.
	 */
	public void getDetails(Vector details) {
		// Appends to the caller's vector without clearing it. Depth first, so a nested group's
		// detail panels come at that group's place among the children.
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptDetailPanel)
				details.addElement(obj);
			else if (obj instanceof JetRptBreakContainer)
				((JetRptBreakContainer) obj).getDetails(details);
		}
	}

	/** @return the header panels among the children, in order */
	public Vector getHeaders() {
		return childrenOf(JetRptHeaderPanel.class);
	}

	/** @return the footer panels among the children, in order */
	public Vector getFooters() {
		return childrenOf(JetRptFooterPanel.class);
	}

	/**
	 * Looks at direct children only, unlike getDetails, which goes into nested break containers.
	 */
	private Vector childrenOf(Class type) {
		Vector found = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (type.isInstance(children.elementAt(i)))
				found.addElement(children.elementAt(i));
		}
		return found;
	}

	public Propertiable getPropertyByName(String name) {
		return nameToProperty(name);
	}

	// ---------------------------------------------------------------- primitive properties

	/** @return a new, empty table; subclasses add their names and ids */
	public Hashtable getPrimProp() {
		// A new table each call. Subclasses that keep theirs fill it once and add their own ids to
		// it with putAll.
		return new Hashtable();
	}

	/** The property is none of a subclass's primitive values: nothing to copy. */
	public void toPrimitive(String propName) {
	}

	/** The name is none of a subclass's primitive values: the value is not kept. */
	public void setInt(String propName, int value, int unit) {
	}

	/** The name is none of a subclass's primitive values: the value is not kept. */
	public void setPrimUnit(String propName, String value) {
	}

	/** The name is none of a subclass's primitive values: only the expression is registered. */
	public void setChangeBy(String propName, String expr) {
		// Id 0 is used because no primitive value of this class owns the expression.
		addPrimByF(expr, 0);
	}

	/** @return propID, as the container writes no primitive values of its own */
	public short writePrim(short propID, HashVector PrimPropEntry, DataOutput os) throws IOException {
		// The next free tag comes back unchanged, and subclasses number their own values from it.
		return propID;
	}

	/**
	 * A change of one of the container's own properties is copied into its primitive fields.
	 */
	public boolean handleEvent(java.awt.Event event) {
		// Only an event from one of the container's own properties, with the property name as
		// argument, is copied. Every event still goes on to the base.
		if (event.id == -1000 && event.target instanceof JetProperty
				&& ((JetProperty) event.target).getParent() == this && event.arg instanceof String)
			toPrimitive((String) event.arg);
		return super.handleEvent(event);
	}

	// ---------------------------------------------------------------- DSTemplatible

	public boolean isLinkable() {
		return false;
	}

	public short getTopLineChangeByType() {
		// Every ChangeBy type a container gives is -1, as are the based templates and defaults
		// below.
		return -1;
	}

	public short getBottomLineChangeByType() {
		return -1;
	}

	public short getLeftLineChangeByType() {
		return -1;
	}

	public short getRightLineChangeByType() {
		return -1;
	}

	public short getFontFaceChangeByType() {
		return -1;
	}

	public short getFontSizeChangeByType() {
		return -1;
	}

	public short getBoldChangeByType() {
		return -1;
	}

	public short getItalicChangeByType() {
		return -1;
	}

	public short getUnderlineChangeByType() {
		return -1;
	}

	public short getForegroundChangeByType() {
		return -1;
	}

	public short getBackgroundByType() {
		return -1;
	}

	/** Only areas and map fields take defaults from another template. */
	public DSTemplatible getBasedArea() {
		return null;
	}

	public DSTemplatible getBasedMapTextField() {
		return null;
	}

	public DSTemplatible getBasedMapDBField() {
		return null;
	}

	public Hashtable getDefaultProperties() {
		return null;
	}
}
