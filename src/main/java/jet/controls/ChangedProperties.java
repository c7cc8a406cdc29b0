package jet.controls;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The chart properties that older result files store under another name or in another form: for
 * each kind of chart object, the old name to the current names, and the names whose value changes
 * form when it is read.
 */
public class ChangedProperties {
	/** chart platform: old name to the current names */
	public static final Hashtable htDSChartPlatform = new Hashtable();

	/** coordinate paper: old name to the current names */
	public static final Hashtable htDSChartCoordinatepaper = new Hashtable();

	/** legend: old name to the current names */
	public static final Hashtable htDSChartLegend = new Hashtable();

	/** label: old name to the current names */
	public static final Hashtable htDSChartLabel = new Hashtable();

	/** names whose text became a list of texts */
	public static final Vector vStringToVector = new Vector();

	/** names whose flag became part of a style number */
	public static final Vector vBooleanToEnum = new Vector();

	static {
		// the group value format became a list of typed formats
		htDSChartPlatform.put("GroupValueFormat", new String[] { "GroupValueFormat" });
		// The name stays the same; what changes is its form, as listed in vStringToVector.
		vStringToVector.addElement("GroupValueFormat");

		// bold and italic became the font style of the label text
		String[] fontStyle = new String[] { "LabelTextFontStyle" };
		// Bold and Italic share one array, so both old flags feed the same current property.
		htDSChartLegend.put("Bold", fontStyle);
		htDSChartLegend.put("Italic", fontStyle);
		htDSChartLabel.put("Bold", fontStyle);
		htDSChartLabel.put("Italic", fontStyle);
		// These lists hold bare names, so a name listed here counts for every chart object that
		// maps it.
		vBooleanToEnum.addElement("Bold");
		vBooleanToEnum.addElement("Italic");
	}

	/**
	 * Holds tables only; it is never instantiated.
	 */
	private ChangedProperties() {
	}
}
