package jet.rptengine.util;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.PropertyValue;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.report.JetRptSubLinkContainer;
import jet.rptengine.creator.ExecuteEnv;
import jet.util.FontSets;
import jet.util.JStringToolKit;
import jet.util.Propertiable;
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
		// The names come back in the order first met. A name listed in several entries is kept
		// once. The result is empty when the property is missing or is not a JetVector.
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
		// This is the link's own list, not a copy. A template without a link gets a new empty
		// Vector.
		return link == null ? new Vector() : link.getLink().links;
	}

	/**
	 * The component the linked report opens at (the LinkDefTargetCompInst property), or an empty
	 * string when the template names none.
	 */
	public static String getDefaultTargetComponent(JRObjectTemplate temp) {
		Object prop = temp.getPropertyByName("LinkDefTargetCompInst");
		String name = prop instanceof JetString ? ((JetString) prop).get() : null;
		// This never returns null, so callers can compare the result without a null check.
		return name == null ? "" : name;
	}

	/**
	 * The conditions that the link gives the component the linked report opens at: those of the
	 * first target entry naming it. Null when no entry names it.
	 */
	public static Vector getDefaultTargetComSubLinks(JRObjectTemplate temp, String defaultTarget) {
		List containers = null;
		// Only fields, pictures and areas carry sub-link containers. Any other template falls
		// through to null.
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
				// The result is a new Vector, so adding to it or removing from it leaves the
				// container's list as it is.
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
		// Both flags set give BOLD | ITALIC, which is Font.BOLD_ITALIC.
		int style = (field.bNBold ? Font.BOLD : Font.PLAIN) | (field.bNItalic ? Font.ITALIC : Font.PLAIN);
		return FontSets.getFont(field.sNFontFace, style, Unit.convertUnitToPixel(field.iNFontSize));
	}

	/**
	 * The width, in units, that shows the text on one line with the gap around it. A text wider
	 * than maxWidth gets maxWidth, or width when the object already is wider than that.
	 */
	public static int autoFitWidth(Font font, String text, int maxWidth, int width, int hGap,
			boolean highPrecision) {
		// A null text is measured as empty, so fit is hGap alone.
		int fit = Unit.convertPixelToUnit(TextBreaker.charsWidth(text == null ? "" : text, font, highPrecision)) + hGap;
		// Example: with maxWidth 200 and fit 300, a width of 250 gives 250 and a width of 150
		// gives 200. A fit within maxWidth is returned as it is, even when it is below width.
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
			// A format takes precedence, then another field, then business logic; changedValue
			// picks the reference in the same order. The name is upper-cased because changedValue
			// looks up record cells by the upper-cased name.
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

	/**
	 * The template's property for the record: one that a field, a format or business logic
	 * changes takes its value from that field of the record; any other is the template's own.
	 */
	public Propertiable getPropertyByName(JRObjectTemplate template, String name, JRecord record) {
		Propertiable p = template.getPropertyByName(name);
		DbValue value = changedValue(p, record);
		if (value == null) {
			return p;
		}
		// A new value is built on each call, so the template's own property is never changed.
		PropertyValue v = new PropertyValue(p.getPropType());
		v.set(value.toString());
		// When set leaves no object, the text itself becomes the value.
		if (v.getObject() == null) {
			v.setObject(value.toString());
		}
		return v;
	}

	/** the value of the field that changes the property, null when none does or it has none */
	private static DbValue changedValue(Propertiable p, JRecord record) {
		// A null property or record, or a property that nothing changes, means the template's own
		// value applies.
		if (p == null || record == null || !(p.isChangeByOther() || p.isChagneByFmtt() || p.isChangeByBL())) {
			return null;
		}
		Object ref = p.isChagneByFmtt() ? p.getUnifiedObject() : p.isChangeByOther() ? p.getObject() : p.getChangeByBL();
		if (ref == null) {
			return null;
		}
		DbValue value = record.getCell(ref.toString().toUpperCase());
		// An SQL-null cell counts as no value, so the caller falls back to the template.
		return value == null || value.isNull() ? null : value;
	}

	private boolean getBoolean(JRObjectTemplate template, String name, JRecord record, boolean def) {
		Propertiable p = getPropertyByName(template, name, record);
		Object o = p == null ? null : p.getObject();
		// A missing property or a null object gives def. Numeric text is true when it is non-zero:
		// "0" and "0.0" give false, "2" gives true. Any other text is true only for "true", in any
		// case.
		if (o instanceof Boolean) {
			return ((Boolean) o).booleanValue();
		}
		if (o == null) {
			return def;
		}
		String s = o.toString().trim();
		try {
			return Double.parseDouble(s) != 0;
		} catch (NumberFormatException e) {
			return Boolean.valueOf(s).booleanValue();
		}
	}

	/** a place or size property: the field's number for the record, else the template's value */
	private static int getUnit(JRObjectTemplate template, String name, JRecord record, int def) {
		// Only a changed value is read here. Otherwise def, the template's own field, applies.
		DbValue value = changedValue(template.getPropertyByName(name), record);
		if (value == null) {
			return def;
		}
		try {
			// The cast truncates toward zero: "12.9" gives 12 and "-3.7" gives -3. Text that is
			// not a number gives def.
			return (int) Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Whether the object is an anchor of the table of contents for the record. */
	public boolean getTOCAnchor(JRObjectTemplate template, JRecord record) {
		return getBoolean(template, "TOCAnchor", record, false);
	}

	/** The text the object's table of contents node shows for the record. */
	public String getTOCDisplayValue(JRObjectTemplate template, JRecord record) {
		Propertiable p = getPropertyByName(template, "AnchorDispValue", record);
		Object o = p == null ? null : p.getObject();
		return o == null ? null : o.toString();
	}

	public boolean isSuppressed(JRObjectTemplate template, JRecord record) {
		return getBoolean(template, "Suppressed", record, template.bNSuppressed);
	}

	public boolean isInvisible(JRObjectTemplate template, JRecord record) {
		return getBoolean(template, "Invisible", record, template.bNInvisible);
	}

	public boolean isSuppressIfNoRecord(JRObjectTemplate template, JRecord record) {
		return getBoolean(template, "SuppressedIfNoRecords", record, template.bNSuppressedIfNoRecords);
	}

	/** Whether the object is left out when it shows no data; false for one without the setting. */
	public boolean isSuppressEmpty(JRObjectTemplate template, JRecord record) {
		return getBoolean(template, "SuppressEmpty", record, false);
	}

	public int getX_Value(JRObjectTemplate template, JRecord record) {
		return getUnit(template, "X", record, template.iNX);
	}

	public int getY_Value(JRObjectTemplate template, JRecord record) {
		return getUnit(template, "Y", record, template.iNY);
	}

	/** Whether the object, or an object in it, shows a database field. */
	public boolean hasMappingFld(JRObjectTemplate template) {
		if (template instanceof JetRptDBField) {
			return true;
		}
		if (template instanceof JetContainable) {
			Vector children = ((JetContainable) template).getChildren();
			for (int i = 0; children != null && i < children.size(); i++) {
				// Children that are not templates are skipped. The search recurses into containers
				// at any depth.
				if (children.get(i) instanceof JRObjectTemplate && hasMappingFld((JRObjectTemplate) children.get(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether the object, or an object in it, shows one of the denied fields. */
	public boolean isDenyByCLS(JRObjectTemplate template, Vector deniedFlds) {
		if (template instanceof JetRptDBField) {
			// A database field answers by its own runtime column, compared with equals, so the
			// case must match. deniedFlds must not be null once a database field is reached.
			return deniedFlds.contains(((JetRptDBField) template).runtimeColumnName.get());
		}
		if (template instanceof JetContainable) {
			Vector children = ((JetContainable) template).getChildren();
			for (int i = 0; children != null && i < children.size(); i++) {
				if (children.get(i) instanceof JRObjectTemplate
						&& isDenyByCLS((JRObjectTemplate) children.get(i), deniedFlds)) {
					return true;
				}
			}
		}
		return false;
	}
}
