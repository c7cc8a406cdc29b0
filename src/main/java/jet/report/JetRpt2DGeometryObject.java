package jet.report;

/**
 * The base of the shapes drawn on a report page: lines, polylines, boxes and the shapes derived
 * from them. A shape holds no data and shows the same on every record, so it has no formula-driven
 * properties of its own; its subclasses add what they draw with.
 */
public abstract class JetRpt2DGeometryObject extends JRObjectTemplate {

	/**
	 * Subclasses create the properties they draw with in their own constructors.
	 */
	public JetRpt2DGeometryObject() {
		super();
	}
}
