package jet.export.excel.v7x.xlsAffix;

import java.awt.Color;
import java.awt.Font;

/**
 * A text whose look is known before it is written (such as a parameter form's title): its value,
 * font, horizontal alignment, underline and colors. The text sits vertically centered.
 */
public class ReadyTextCell{
	
	/** The vertical alignment code of every ready text: centered. */
	public static final int VALIGN_CENTER = 1;
	
	private String value;
	private Font font;
	private int halign;
	private boolean underLine;
	private Color background;
	private Color foreColor;
	
	public ReadyTextCell(String value, Font font, int halign, boolean underLine, Color background, Color foreColor){
		this.value=value;
		this.font=font;
		this.halign=halign;
		this.underLine=underLine;
		this.background=background;
		this.foreColor=foreColor;
	}
	
	public String getValue(){
		return value;
	}
	
	public Font getFont(){
		return font;
	}
	
	public int getFontSize(){
		return font.getSize();
	}
	
	public int getHalign(){
		return halign;
	}
	
	public int getValign(){
		return VALIGN_CENTER;
	}
	
	public boolean hasUnderLine(){
		return underLine;
	}
	
	public Color getBackground(){
		return background;
	}
	
	public Color getForeColor(){
		return foreColor;
	}
	
}
