/*
 * A text field driven by a DSField whose render is a RenderTextField. setProperty stores the field
 * and calls treatRender, which copies the render's text and font onto the field. It also applies
 * the border, colors and horizontal alignment read from the field's properties through
 * JReportLCUtil. The initial text is also kept as the default value.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import jet.datastream.DSField;
import jet.datastream.render.Render;
import jet.datastream.render.RenderTextField;
import jet.util.PropertySetable;

public class JReportLCTextfield extends JTextField implements JReportLCObject {

	DSField dsField;
	private String defaultValue = "";
	
	public void setProperty(PropertySetable m) {
		// dsField must be set before treatRender, which reads border, color and alignment
		// properties from it rather than from its argument.
		dsField = (DSField)m;
		treatRender((RenderTextField)dsField.getRender());
	}

	public void treatRender(Render textField) {
		RenderTextField rtf = (RenderTextField)textField;
		String text = rtf.getText(); 
		setText(text);
		// Keeps the text as it was on load, so getDefaultValue still reports it after the user
		// edits the field.
		setDefaultValue(text);
		setFont(rtf.getFont());
		Color colorBorder = JReportLCUtil.getBorderColor(dsField);
		int border = JReportLCUtil.getBorderWidth(dsField, dsField.getResolution());
		setBorder(new LineBorder(colorBorder, border));
		Color backColor = JReportLCUtil.getColorPropertyByName(dsField, "Background");
		Color foreColor = JReportLCUtil.getColorPropertyByName(dsField, "Foreground");
		setHorizontalAlignment(JReportLCUtil.getHorizontalAlignment(dsField));
		setBackground(backColor);
		setForeground(foreColor);
	}

	public void actionPerformed(ActionEvent evt) {

	}
	
	private void setDefaultValue(String aText) {
		defaultValue = aText;
	}
	
	public String getDefaultValue() {
		return defaultValue;
	}
	
	public Dimension getPreferredSize() {
		return null;
	}
}
