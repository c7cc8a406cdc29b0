/*
 * Shows a report field as a Swing radio button. setProperty passes the field's render to
 * treatRender, which copies only the label text, so colors, font and selection keep their Swing
 * defaults.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JRadioButton;

import jet.datastream.DSField;
import jet.datastream.render.Render;
import jet.datastream.render.RenderRadioButton;
import jet.util.PropertySetable;

public class JReportLCRadiobox extends JRadioButton implements JReportLCObject {
	
	DSField	field;

	public void setProperty(PropertySetable prop)
	{
		field = (DSField)prop;
		treatRender( (RenderRadioButton)field.getRender());
	}
	
	public void treatRender(Render r){
		RenderRadioButton RenderRadioButton = (RenderRadioButton) r;
		
		String text = RenderRadioButton.getText();
		setText(text);
	}

	public void actionPerformed(ActionEvent event){
			
	}
	
	public Dimension getPreferredSize() {
		return null;
	}
}
