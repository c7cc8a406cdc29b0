/*
 * Shows a multi-value container's configuration render as a Swing combo box placed inside this
 * container. setProperty resolves the colors and resolution first, because treatRender needs them
 * to build, size and preselect the combo box. When no background is set on the container,
 * findBackground climbs the parent chain and stops at the page header's background.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.border.LineBorder;

import jet.datastream.DSContainable;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.export.util.CCUtil;
import jet.util.PropertySetable;

public class JReportLCDropdownList extends JReportNewContainer implements JReportLCObject{
	
	private Render render = null;
	private DSMultiValueContainer container = null;

	
	private Color background;			//容器背景色
	private Color foreground;
	private String text = "";

	JComboBox comboBox;
	
	public JReportLCDropdownList(){
	}
	
	public void setProperty(PropertySetable prop){

		this.container = (DSMultiValueContainer) prop;
		render = container.getConfigRender();
		background = CCUtil.getColorPropertyByName(container, "Background");
		if(background == null){
			background = findBackground((DSContainable) container.getParent());
		}
		// Resolution must be set before treatRender, which converts every render coordinate to
		// pixels with it.
		resolution = container.getResolution();
		foreground = CCUtil.getColorPropertyByName(container, "Foreground");
		if (render != null) {
			treatRender(render);
		}
	}
	
	/**
	 * Returns the position of the selected text among the item texts, or -1 when the list is empty
	 * or the text is absent. Passing -1 to JComboBox leaves the combo box with no selection.
	 */
	private int getIndexBySelectedTexts(RenderDropDownList dropdownList) {
		List texts = new Vector(dropdownList.getTexts());
		String selectedTexts = dropdownList.getSelectedTexts();
		int index = -1;
		if (!texts.isEmpty()) {
			index = texts.indexOf(selectedTexts);
		}
		return index;
	}
	
	/**
	 * 递归寻找背景色
	 */
	private Color findBackground(DSContainable container) {
		if(container instanceof DSPage) {
			return ((DSPage)container).getDataStream().getCommunicator().getHeaderInfo(0).background;
		}
		Color c = CCUtil.getColorPropertyByName((JRObjectResult) container, "Background");
		if(c != null){
			return c;
		}
		else {
			return findBackground((DSContainable) ((JRObjectResult) container).getParent());
		}		
	}
	
	public void treatRender(Render render){
		int x = Unit.convertUnitToPixel(render.getX(), resolution);
		int y = Unit.convertUnitToPixel(render.getY(), resolution);
		int w = Unit.convertUnitToPixel(render.getWidth(), resolution);
		int h = Unit.convertUnitToPixel(render.getHeight(), resolution);
				
		RenderDropDownList dropdownList = (RenderDropDownList) render;
		Vector vec = new Vector(dropdownList.getTexts());
		comboBox = new JComboBox(vec);
		comboBox.setBackground(background);
		comboBox.setForeground(foreground);
		comboBox.setBounds(x, y, w, h);
		comboBox.setSelectedIndex(getIndexBySelectedTexts(dropdownList));
		
		//设置边框
		Color borderColor = JReportLCUtil.getBorderColor(container);
		int borderWidth = JReportLCUtil.getBorderWidth(container, container.getResolution());
		LineBorder border = new LineBorder(borderColor, borderWidth);
		comboBox.setBorder(border);

		Color bg = JReportLCUtil.getColorPropertyByName(container, "Background");
		Color fg = JReportLCUtil.getColorPropertyByName(container, "Foreground");
		comboBox.setFont(dropdownList.getFont());
		add(comboBox);
	}
	
	public void actionPerformed(ActionEvent e){
	}
	
	// 忽略鼠标事件
	protected void processMouseEvent(MouseEvent mouseevent)
	{
		
	}
	
	/**
	 * Needs treatRender to have built comboBox, which only happens when the container had a config
	 * render.
	 */
	public void setSelectedIndex(int index)
	{
		comboBox.setSelectedIndex(index);		
	}
}
