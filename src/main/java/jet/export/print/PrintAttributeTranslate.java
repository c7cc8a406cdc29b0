package jet.export.print;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.print.attribute.Attribute;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Fidelity;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.MultipleDocumentHandling;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PresentationDirection;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;

/**
 * Turns a print setting written as category_value, such as orientation_landscape, sides_duplex
 * or media_iso_a4, into the print request attribute of Java's printing API: the category starts
 * the name of the attribute's class, the value names one of its constants.
 */
class PrintAttributeTranslate {
	/** The attribute classes whose constants the settings name, in the order they are looked at. */
	private static final Class[] CATEGORIES = {OrientationRequested.class, Sides.class, Chromaticity.class,
			PrintQuality.class, SheetCollate.class, MediaSizeName.class, MediaTray.class, Fidelity.class,
			MultipleDocumentHandling.class, PresentationDirection.class};

	private Attribute attribute;

	/**
	 * Finds the attribute of the setting; getAttribute returns it.
	 * @throws IllegalArgumentException when no attribute has that category and value
	 */
	public void translate(String setting) {
		// Cleared first, so a failed translate does not leave the previous attribute behind.
		attribute = null;
		// Split at the first underscore, so the value may hold more: media_iso_a4 gives category
		// "media" and value "iso_a4", which is MediaSizeName.ISO_A4.
		int split = setting.indexOf('_');
		String category = split < 0 ? setting : setting.substring(0, split);
		// With no underscore, the value is "", which names no constant, so the setting is
		// rejected.
		String value = split < 0 ? "" : setting.substring(split + 1);
		// The first class with a matching constant wins: media_top finds no TOP in MediaSizeName
		// and goes on to MediaTray.TOP.
		for (int i = 0; i < CATEGORIES.length && attribute == null; i++) {
			Class type = CATEGORIES[i];
			String name = type.getName().substring(type.getName().lastIndexOf('.') + 1);
			// The category is a case-insensitive prefix of the class's simple name, so "media"
			// matches both MediaSizeName and MediaTray; an empty category matches nothing.
			if (category.length() == 0 || !name.toLowerCase().startsWith(category.toLowerCase()))
				continue;
			Field[] fields = type.getFields();
			for (int j = 0; j < fields.length; j++) {
				// Only static fields of the class's own type are its constants; the name is
				// compared ignoring case, so sides_duplex gives Sides.DUPLEX.
				if (Modifier.isStatic(fields[j].getModifiers()) && type.isAssignableFrom(fields[j].getType())
						&& fields[j].getName().equalsIgnoreCase(value)) {
					try {
						attribute = (Attribute) fields[j].get(null);
					} catch (IllegalAccessException e) {
						// The setting is rethrown as an unknown attribute.
						throw new IllegalArgumentException(setting);
					}
					break;
				}
			}
		}
		if (attribute == null)
			throw new IllegalArgumentException("no print attribute " + setting);
	}

	public Object getAttribute() {
		return attribute;
	}
}
