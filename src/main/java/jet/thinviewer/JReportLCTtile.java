/*
 * Lays out a title bar panel from a template's Height and Title properties: a label on the left
 * half and, if enabled, a small button near the right edge. Fixed sizes are given in screen
 * pixels, converted to units at the screen resolution, then back to pixels at the report
 * resolution from setRes. setRes, setWidth and setIsShowButton must be called before create, since
 * create reads all three; getHeight reports 0 until create has run.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import jet.datastream.DSTemplatible;
import jet.util.Propertiable;

class JReportLCTtile extends JPanel{
	private int resolution = 96;
	private int width = 0;
	private int height ;
	JButton button = new JButton();
	/**
	 * Reference resolution for the fixed pixel sizes used in create.
	 */
	private int screenResolution = Toolkit.getDefaultToolkit().getScreenResolution();
	
	private boolean showButton = true;
	
	public void setRes(int res) {
		resolution = res;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	public void setIsShowButton(boolean showButton) {
		this.showButton = showButton;
	}
	
	public void create(DSTemplatible laController) {
		setLayout(null);
		Color clrBorder = new Color(192, 192, 192);
		setBorder(new LineBorder(clrBorder, 1));
		Object clr = laController.getPropertyByName("Foreground").getObject();
		Color foreClr = Color.gray;
		if (clr != null) {
			foreClr = (Color) clr;
		}
		
		// Height is stored in units and converted at the report resolution; it must be a Number.
		height = Unit.convertUnitToPixel(((Number)laController.getPropertyByName("Height").getObject()).intValue(), resolution);
		// The 5 and 3 pixel margins, 12 pixel font and 16 pixel button size are turned into units
		// here so they scale when the report resolution differs from the screen's.
		int offsetX = Unit.convertPixelToUnit(5, screenResolution);
		int offsetY = Unit.convertPixelToUnit(3, screenResolution);
		int fontSize = Unit.convertPixelToUnit(12, screenResolution);
		int smallButtonSize = Unit.convertPixelToUnit(16, screenResolution);
		double x = Unit.convertUnitToPixel(offsetX, resolution);
		double y = Unit.convertUnitToPixel(offsetY, resolution);
		
		setPreferredSize(new Dimension(width, height));
		Propertiable title = laController.getPropertyByName("Title");
		JLabel label = new JLabel(title.toString());
		String fontName = "Arial";
		int style = Font.PLAIN;
		fontSize = Unit.convertUnitToPixel(fontSize, resolution);
		label.setFont(new Font("", style, fontSize));
		// The label starts after the left margin and spans half the panel width and its full
		// height.
		label.setBounds((int)x, 0, width / 2, height);
		add(label);
		if(showButton){
			double btWidth = Unit.convertUnitToPixel(smallButtonSize, resolution);
			double btHeight = Unit.convertUnitToPixel(smallButtonSize, resolution);
			double btBorderx = Unit.convertUnitToPixel(offsetX, resolution);
			double btBordery = Unit.convertUnitToPixel(offsetY, resolution);
			button.setBorder(BorderFactory.createEmptyBorder());
			button.setHorizontalAlignment(SwingConstants.CENTER);
			button.setVerticalAlignment(SwingConstants.CENTER);
			// Right-aligns the button: x is width minus button width minus two horizontal margins,
			// so with width 200, button 16 and margin 5 it sits at x 174.
			button.setBounds((int)(width - btWidth - btBorderx - x), (int)btBordery, 
			(int)btWidth, (int)btHeight);
			add(button);
		}
	}
	
	/**
	 * Returns the height computed by create rather than the component's laid-out height.
	 */
	public int getHeight() {
		return height;
	}
	
	public JButton getButton() {
		return button;
	}
}
