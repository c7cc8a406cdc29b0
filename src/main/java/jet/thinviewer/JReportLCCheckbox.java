/*
 * Shows a report field as a Swing checkbox. setProperty keeps the DSField and passes its render to
 * treatRender, which applies the border, colors, font, alignment and checked state. It also
 * records that initial state so getDefaultValue can report it later.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.border.LineBorder;

import jet.controls.JetNumber;
import jet.datastream.DSField;
import jet.datastream.render.Render;
import jet.datastream.render.RenderCheckBox;
import jet.util.PropertySetable;

public class JReportLCCheckbox extends JCheckBox implements JReportLCObject
{
	DSField	field;
	boolean checked = false;

	public void setProperty(PropertySetable prop)
	{
		field = (DSField)prop;
		treatRender( (RenderCheckBox)field.getRender());
	}

	public void treatRender(Render render){
		RenderCheckBox renderCheckbox = (RenderCheckBox) render;
		Color color = JReportLCUtil.getBorderColor(this.field);
	    int width = JReportLCUtil.getBorderWidth(this.field,this.field.getResolution());
	    
	    // A border is set only when the field has both a color and a nonzero width; otherwise the
	    // checkbox keeps its default border.
	    if ((color != null) && (width != 0)) {
	    	setBorder(new LineBorder(color, width));
	    }
	    
		Color bg = JReportLCUtil.getColorPropertyByName(this.field, "Background");
		Color fg = JReportLCUtil.getColorPropertyByName(this.field, "Foreground");
		setBackground(bg);
		setForeground(fg);
		String text = renderCheckbox.getText();
		setSelected(renderCheckbox.isChecked());
		setFont(renderCheckbox.getFont());
		// The render's label text is shown only when SpecialID equals 1; any other value leaves
		// the checkbox without text.
		boolean isSpecialID = ((JetNumber)this.field.getPropertyByName("SpecialID")).intValue() == 1;
		if (isSpecialID) {
			setText(text);
		}
	    setHorizontalAlignment(JReportLCUtil.getHorizontalAlignment(field));
	    setVerticalAlignment(JReportLCUtil.getVerticalAlignment(field));
	    // The initial state is kept in checked as well as in the selection, so user clicks change
	    // isSelected but not getDefaultValue.
	    setChecked(renderCheckbox.isChecked());
	}

	public void actionPerformed(ActionEvent event)
	{		
	}

	public Dimension getPreferredSize() {
		return null;
	}
	
	private void setChecked(boolean check){
		checked = check;
	}
	
	public boolean getDefaultValue(){
		return checked;
	}
}
