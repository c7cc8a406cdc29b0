/*
 * Shows a field's render as a label that takes no input. setProperty keeps the field and then
 * calls treatRender, which reads that field, so the field must be set first. Text and font come
 * from the render; colours, border and alignment come from the field. actionPerformed does
 * nothing.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

import jet.datastream.DSField;
import jet.datastream.render.Render;
import jet.util.PropertySetable;

/**
 * A field of a logic control view that takes no input: it shows the text of its render.
 */
public class JReportLCField extends JLabel implements JReportLCObject {
	private DSField field;

	public void setProperty(PropertySetable prop) {
		field = (DSField) prop;
		treatRender(field.getRender());
	}

	public void treatRender(Render render) {
		setText(render.getText());
		setFont(render.getFont());
		Color bg = JReportLCUtil.getColorPropertyByName(field, "Background");
		Color fg = JReportLCUtil.getColorPropertyByName(field, "Foreground");
		// The label paints its background only when opaque, so opacity is turned on only when a
		// colour is given.
		if (bg != null) {
			setOpaque(true);
			setBackground(bg);
		}
		if (fg != null)
			setForeground(fg);
		Color borderColor = JReportLCUtil.getBorderColor(field);
		int width = JReportLCUtil.getBorderWidth(field, field.getResolution());
		// A border is set only when there is both a colour and a nonzero width.
		if (borderColor != null && width != 0)
			setBorder(new LineBorder(borderColor, width));
		setHorizontalAlignment(JReportLCUtil.getHorizontalAlignment(field));
		setVerticalAlignment(JReportLCUtil.getVerticalAlignment(field));
	}

	public void actionPerformed(ActionEvent e) {
	}
}
