/*
 * Static helpers that choose a viewer component for a report result and read its border, color and
 * alignment properties. createViewObject picks a component class from the object type and render,
 * then takes an instance from ViewerRecycler. The property getters delegate to CCUtil. The border
 * width and color getters reduce the four sides to one value.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;

import javax.swing.SwingConstants;

import jet.datastream.DSField;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderButton;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderRadioButton;
import jet.datastream.render.RenderTextField;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;

public class JReportLCUtil extends ViewerTools{

	public static JRObjectRender createViewObject(JRObjectResult data, boolean jep) {
		int objectType = data.getObjectType();
		JRObjectRender ret = null;
		// When jep is true the Invisible check is skipped and a view is created anyway.
		if (jep || !getBooleanPropertyByName(data, "Invisible")) {
			// field object types
			if ((objectType & 0x100) == 0x100) {
				// Any type with this bit set is treated as a DSField; its render class chooses the
				// component, with JReportLCField as the fallback.
				DSField dsField = (DSField)data;
				Render render = dsField.getRender();
				if (render instanceof RenderButton) {
					ret = (JRObjectRender) ViewerRecycler.getObject(JReportLCButton.class);
				} else if (render instanceof RenderCheckBox) {
					ret = (JRObjectRender) ViewerRecycler.getObject(JReportLCCheckbox.class);
				} else if (render instanceof RenderTextField) {
					ret = (JRObjectRender) ViewerRecycler.getObject(JReportLCTextfield.class);
				} 
				else if (render instanceof RenderRadioButton) {
					ret = (JRObjectRender) ViewerRecycler.getObject(JReportLCRadiobox.class);
				} else {
					ret = (JRObjectRender) ViewerRecycler.getObject(JReportLCField.class);
				}
			} else if (objectType == 262183) {
				// For this type only list and drop-down renders yield a component; any other
				// render leaves ret null.
				Render render = ((DSMultiValueContainer)data).getConfigRender();
				if (render instanceof RenderList) {
					ret = (JRObjectRender) ViewerRecycler.getObject(JReportLCMultiValueContainer.class);
				} else if (render instanceof RenderDropDownList) {
					ret = (JRObjectRender) ViewerRecycler.getObject(JReportLCDropdownList.class);
				} 
			} else if (objectType == 262178) {
				ret = (JRObjectRender) ViewerRecycler.getObject(JReportLCParagraph.class);
			} 
		}
		// Null when the result is invisible without jep, or when neither the type nor the render
		// matched.
		return ret;
	}

	public static void getBorderStyle(JRObjectResult result) {
		int[] borderStyle = new int[4];
		borderStyle[0] = getIntPropertyByName(result, "TopLine");
		borderStyle[1] = getIntPropertyByName(result, "BottomLine");
		borderStyle[2] = getIntPropertyByName(result, "LeftLine");
		borderStyle[3] = getIntPropertyByName(result, "RightLine");
	}

	/**
	 * Converts each side's width to pixels and returns the first nonzero one in top, bottom, left,
	 * right order; if all are zero it returns 1. Example: top 0 and bottom converting to 2 gives
	 * 2.
	 */
	public static int getBorderWidth(JRObjectResult result, int resolution) {
		int[] borderWidth = new int[4];
		borderWidth[0] = Unit.convertUnitToPixel(getIntPropertyByName(result, "border-top-width"), resolution);
		borderWidth[1] = Unit.convertUnitToPixel(getIntPropertyByName(result, "border-bottom-width"), resolution);
		borderWidth[2] = Unit.convertUnitToPixel(getIntPropertyByName(result, "border-left-width"), resolution);
		borderWidth[3] = Unit.convertUnitToPixel(getIntPropertyByName(result, "border-right-width"), resolution);
		for (int i = 0; i < 4; i++) {
			if (borderWidth[i] != 0) {
				return borderWidth[i];
			}
		}
		return 1;
	}
	
	/**
	 * Returns the first non-null side color in top, bottom, left, right order, or black when none
	 * is set.
	 */
	public static Color getBorderColor(JRObjectResult result) {
		Color[] borderColor = new Color[4];
		borderColor[0] = getColorPropertyByName(result, "border-top-color");
		borderColor[1] = getColorPropertyByName(result, "border-bottom-color");
		borderColor[2] = getColorPropertyByName(result, "border-left-color");
		borderColor[3] = getColorPropertyByName(result, "border-right-color");
		for (int i = 0; i < 4; i++) {
			if (borderColor[i] != null) {
				return borderColor[i];
			}
		}
		return Color.black;
	}

	/**
	 * Codes 0, 3 and any unknown value map to LEFT, 1 to RIGHT, 2 to CENTER.
	 */
	public static int getHorizontalAlignment(JRObjectResult data) {
		int aligm = getIntPropertyByName(data, "HorizontalAlignment");
		switch (aligm) {
		case 0:
			return SwingConstants.LEFT;
		case 1:
			return SwingConstants.RIGHT;
		case 2:
			return SwingConstants.CENTER;
		case 3:
			return SwingConstants.LEFT;
		}
		return SwingConstants.LEFT;
	}

	/**
	 * Codes 0 and any unknown value map to CENTER, 1 to TOP, 2 to BOTTOM.
	 */
	public static int getVerticalAlignment(JRObjectResult data) {
		int aligm = getIntPropertyByName(data, "VerticalAlignment");
		switch (aligm) {
		case 0:
			return SwingConstants.CENTER;
		case 1:
			return SwingConstants.TOP;
		case 2:
			return SwingConstants.BOTTOM;
		}
		return SwingConstants.CENTER;
	}

	protected static Color getColorPropertyByName(JRObjectResult data, String name) {
		return CCUtil.getColorPropertyByName(data, name);
	}

	protected static boolean getBooleanPropertyByName(JRObjectResult data, String name) {
		return CCUtil.getBooleanPropertyByName(data, name);
	}

	protected static int getIntPropertyByName(JRObjectResult data, String name) {
		return CCUtil.getIntPropertyByName(data, name);
	}

}
