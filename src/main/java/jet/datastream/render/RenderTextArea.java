/*
 * Lays out and paints a multi-line text area. locate() computes the padded box, then either breaks
 * the text into lines that fit its width (wordWrap starts true) or keeps it whole. It can also
 * resize the field to fit the text, and it then positions and rotates the result. Painting hands
 * the lines to the shared text-area painter.
 */
package jet.datastream.render;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

import jet.datastream.DSField;

public class RenderTextArea extends Render {
	private boolean wordWrap = true; 
	private Vector lines;
	
	public RenderTextArea(DSField field) {
		this.dsField = field;
		// Resolution is taken from the field at construction and used for every unit and pixel
		// conversion.
		resolution = field.getResolution();
	}

	public void locate() {
		// Lines are reset first, so empty text leaves an empty list rather than stale lines.
		lines = new Vector();
		
		if(text == null || text.length() == 0){
			return;
		}
		
		Box textRectBox = new Box();
		calculatePadding(textRectBox);
		x = textRectBox.x;
		y = textRectBox.y;
		width = textRectBox.width;
		height = textRectBox.height;
		
		if(wordWrap){
			autoWrap(textRectBox);
		}else{
			lines.add(text);
			if(isAutoFit)
				super.autoFit(textRectBox);
		}
		calculateCoordinate(textRectBox);
		
		isRotation = getRotation() != 0;
		if (isRotation) {
			rotation();
		}
		
	}
	
	protected void autoWrap(Box textRectBox){
		// Wraps at the box width in pixels less 6; the auto fit below likewise adds 3 pixels on
		// each side.
		Painter.layoutText(lines, text, Unit.convertUnitToPixel(width, resolution)-6, font);
		
		int allHeight = 0;
		int maxWidth = 0;
		for(int i=0; i<lines.size(); i++){
			int h = (int)Unit.convertPixelToUnit(RenderGraphicsToolkit.getBounds(
					(String)lines.get(i),
					font).getHeight(), resolution);
			int w = (int)Unit.convertPixelToUnit(RenderGraphicsToolkit.getBounds(
					(String)lines.get(i),
					font).getWidth(), resolution);
			allHeight += h;
			if(maxWidth < w){
				maxWidth = w;
			}
		}
		// Example: with auto fit, a widest line of 120 units where 3 px converts to 4 units gives
		// width 128; height grows the same way from the summed line heights.
		if(isAutoFit){
			width = maxWidth+2*Unit.convertPixelToUnit(3, resolution);
			height = allHeight+2*Unit.convertPixelToUnit(3, resolution);
			textRectBox.width = width;
			textRectBox.height = height;
			super.afterAutoFitResetFieldSize(textRectBox.width, textRectBox.height);
		}
		
	}

	protected void paintConcreteRender(Graphics g, int bx, int by, int bwidth, int bheight) {
		Color bg = RenderUtil.getColorPropertyByName(dsField, "Background");
		Color fg = RenderUtil.getColorPropertyByName(dsField, "Foreground");
		Color pattenColor = RenderUtil.getColorPropertyByName(dsField, "PatternColor");
		int patten = RenderUtil.getIntPropertyByName(dsField, "PatternStyle");
		
		// A missing background colour falls back to white.
		if (bg == null)
	         bg = Color.white;
		RenderGraphicsToolkit.paintTextArea(g, text, lines, font, fg, bx, by, bwidth, bheight,
				bg, pattenColor, patten);
	}
	
	public Vector getLines(){
		return lines;
	}
	
	public String getAlt(){
		String alt = RenderUtil.getStringPropertyByName(dsField, "Alt");
		return alt;
	}

}
