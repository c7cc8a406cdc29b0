/*
 * Button placed in a JReportLCContainer and styled from a DSField. setProperty reads the field's
 * button render and its SpecialID, and treatRender copies the render's text and font plus the
 * field's border, background and foreground. A click hides the container's config panel, refreshes
 * through the container's listener, and when SpecialID is 2 resets the config panel controls to
 * their defaults.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import jet.datastream.DSField;
import jet.datastream.render.Render;
import jet.datastream.render.RenderButton;
import jet.util.PropertySetable;

/**
 * Button을 그리기 위한 클래스
 * 
 */
public class JReportLCButton extends JButton implements JReportLCObject {

	DSField field;
	
	/**
	 * SpecialID of the field; a value of 2 makes a click reset the config panel controls.
	 */
	int changeIcon;

public void setProperty(PropertySetable setable) {

	this.field = (DSField)setable;
	
	RenderButton renderer = (RenderButton)this.field.getRender();

	changeIcon = JReportLCUtil.getIntPropertyByName(field, "SpecialID");

	treatRender(renderer);
}

protected void processMouseEvent(MouseEvent me) {
	if(me.getID() == MouseEvent.MOUSE_CLICKED)
	{
		// Only clicks act, and only when the ancestor container has a listener; the button is
		// expected to sit inside a JReportLCContainer.
		JReportLCContainer container = (JReportLCContainer) SwingUtilities.getAncestorOfClass(JReportLCContainer.class, this);
		if(container.listener != null){
			JReportLCConfigPanel configPanel = container.getConfigPanel();
			// The config panel is hidden and collapsed to zero size before the container
			// revalidates and the listener refreshes.
			configPanel.setVisible(false);
			configPanel.setSize(new Dimension(0,0));
			configPanel.validate();
			container.changeIcon();
			container.validateComponent();
			
			container.listener.refresh(false);
			
			/* Init 기능을 사용하는 버튼 */
			if(changeIcon == 2){
				Component[] comps = configPanel.getComponents();
				int size = comps.length;
				// Checkboxes, multi-value lists and text fields return to their defaults, and
				// dropdowns to their first entry; other components are left as they are.
				for(int i = 0; i < size ; i++){
					/* Checkbox의 경우 */
					if(comps[i] instanceof JReportLCCheckbox){
						((JReportLCCheckbox)comps[i]).setSelected(((JReportLCCheckbox)comps[i]).getDefaultValue());						
					}

					/* DropdownList의 경우 */
					else if(comps[i] instanceof JReportLCDropdownList){
						((JReportLCDropdownList)comps[i]).setSelectedIndex(0);
					}
					
					/* MultiValueContainer의 경우 */
					else if(comps[i] instanceof JReportLCMultiValueContainer){
						((JReportLCMultiValueContainer)comps[i]).getList().setListData(((JReportLCMultiValueContainer)comps[i]).getDefaultValue());
					}
					
					/* Textfield의 경우 */
					else if(comps[i] instanceof JReportLCTextfield){
						((JReportLCTextfield)comps[i]).setText(((JReportLCTextfield)comps[i]).getDefaultValue());
					}
				}				
			}
		}
	}
	// The event still reaches JButton, so normal press handling runs after the panel work.
	super.processMouseEvent(me);
}

public void actionPerformed(ActionEvent ae) {}

public Dimension getPreferredSize(){
	return null;
}

public void treatRender(Render renderer)
{
	String newTitle = renderer.getText();
	this.setFont(renderer.getFont());
	Color borderColor = JReportLCUtil.getBorderColor(field);
	int borderWidth = JReportLCUtil.getBorderWidth(field, this.field.getResolution());
	
	// Border color and width come from the field, with the width taken at the field's resolution.
	LineBorder lb = new LineBorder(borderColor, borderWidth);
	this.setBorder(lb);

	Color background = JReportLCUtil.getColorPropertyByName(field, "Background");
	Color foreground = JReportLCUtil.getColorPropertyByName(field, "Foreground");
	
	this.setBackground(background);
	this.setForeground(foreground);
	
	setText(newTitle);
}
}
