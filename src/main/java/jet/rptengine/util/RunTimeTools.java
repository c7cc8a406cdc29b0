package jet.rptengine.util;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.report.JetRptSubLinkContainer;
import jet.rptengine.creator.ExecuteEnv;
import jet.util.FontSets;
import jet.util.JStringToolKit;
import jet.util.TextBreaker;

/**
 * What the engine reads from a template while it runs: the link of a linkable object and the
 * components it goes to, the font and padding of a field for auto-fit, and the fields that a
 * component's properties take their values from.
 */
public class RunTimeTools {

	/** The link of the template, or null when it has none. */
	public static JetLink getLinkProperty(JRObjectTemplate temp) {
		return temp.getLinkProperty();
	}

	/**
	 * The instance names of the components in the linked report that the link goes to; an entry
	 * of the LinkTargetComponent property may name several, separated by ';'.
	 */
	public static Vector getLinkTargetComponent(JRObjectTemplate temp) {
		Vector names = new Vector();
		Object prop = temp.getPropertyByName("LinkTargetComponent");
		if (prop instanceof JetVector) {
			Vector entries = ((JetVector) prop).get();
			for (int i = 0; entries != null && i < entries.size(); i++) {
				String[] parts = JStringToolKit.splitString((String) entries.elementAt(i), ";");
				for (int k = 0; k < parts.length; k++) {
					if (!names.contains(parts[k])) {
						names.addElement(parts[k]);
					}
				}
			}
		}
		return names;
	}

	/** The instance name of the object that holds the link: the linked engine is named after it. */
	public static String getLinkTemplateInstName(JRObjectTemplate temp) {
		return temp.getInstName();
	}

	/** The conditions (JetRptSubLink) that the link passes to the linked report. */
	public static List getParameterLinks(JRObjectTemplate temp) {
		JetLink link = temp.getLinkProperty();
		return link == null ? new Vector() : link.getLink().links;
	}

	/**
	 * The component the linked report opens at (the LinkDefTargetCompInst property), or an empty
	 * string when the template names none.
	 */
	public static String getDefaultTargetComponent(JRObjectTemplate temp) {
		Object prop = temp.getPropertyByName("LinkDefTargetCompInst");
		String name = prop instanceof JetString ? ((JetString) prop).get() : null;
		return name == null ? "" : name;
	}

	/**
	 * The conditions that the link gives the component the linked report opens at: those of the
	 * first target entry naming it. Null when no entry names it.
	 */
	public static Vector getDefaultTargetComSubLinks(JRObjectTemplate temp, String defaultTarget) {
		List containers = null;
		if (temp instanceof JetRptField) {
			containers = ((JetRptField) temp).getSubLinkContainers();
		} else if (temp instanceof JetRptPicture) {
			containers = ((JetRptPicture) temp).getSubLinkContainers();
		} else if (temp instanceof JetRptArea) {
			containers = ((JetRptArea) temp).getSubLinkContainers();
		}
		for (int i = 0; containers != null && i < containers.size(); i++) {
			JetRptSubLinkContainer container = (JetRptSubLinkContainer) containers.get(i);
			Vector targets = container.targetCompInst.get();
			if (targets != null && targets.contains(defaultTarget)) {
				return new Vector(container.getSubLinks());
			}
		}
		return null;
	}

	/** The horizontal padding of a field, left and right, in units. */
	public static int getFieldHGap(JetRptField field) {
		return field.leftPadding.get() + field.rightPadding.get();
	}

	/** The font a field's text is drawn in, sized in pixels at the screen resolution. */
	public static Font getFont(JetRptField field) {
		int style = (field.bNBold ? Font.BOLD : Font.PLAIN) | (field.bNItalic ? Font.ITALIC : Font.PLAIN);
		return FontSets.getFont(field.sNFontFace, style, Unit.convertUnitToPixel(field.iNFontSize));
	}

	/**
	 * The width, in units, that shows the text on one line with the gap around it. A text wider
	 * than maxWidth gets maxWidth, or width when the object already is wider than that.
	 */
	public static int autoFitWidth(Font font, String text, int maxWidth, int width, int hGap,
			boolean highPrecision) {
		int fit = Unit.convertPixelToUnit(TextBreaker.charsWidth(text == null ? "" : text, font, highPrecision)) + hGap;
		if (fit > maxWidth) {
			fit = Math.max(maxWidth, width);
		}
		return fit;
	}

	/**
	 * The fields, upper-cased and each once, that the template's properties take their values from:
	 * a property changed by another field, by a format or by business logic. A component laid out
	 * from a single record keeps the values of these fields with its result.
	 */
	public static ArrayList parseComponentProperty(JRObjectTemplate template, ExecuteEnv env) {
		ArrayList names = new ArrayList();
		for (Enumeration e = template.getProperties().elements(); e.hasMoreElements();) {
			JetProperty p = (JetProperty) e.nextElement();
			if (!(p.isChangeByOther() || p.isChagneByFmtt() || p.isChangeByBL())) {
				continue;
			}
			Object ref = p.isChagneByFmtt() ? p.getUnifiedObject() : p.isChangeByOther() ? p.getObject() : p.getChangeByBL();
			if (ref != null) {
				String name = ref.toString().toUpperCase();
				if (!names.contains(name)) {
					names.add(name);
				}
			}
		}
		return names;
	}
}
