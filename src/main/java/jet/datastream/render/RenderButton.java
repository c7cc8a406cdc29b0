/*
 * Paints a field as a button. It reads the field's colour, pattern and text-style properties and
 * passes them, with the render's text, font and layout, to the toolkit's button painter.
 */
package jet.datastream.render;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSField;

public class RenderButton extends Render {
    
    /**
     * Passed straight to paintButton.
     */
    private boolean disabled = false;
   
    public RenderButton(DSField dsField) {
        this.dsField = dsField;
        this.resolution = dsField.getResolution();
    }
    
    protected void paintConcreteRender(Graphics g, int x, int y, int width, int height) {
    
        Color bg = RenderUtil.getColorPropertyByName(dsField, "Background");
        Color foreground = RenderUtil.getColorPropertyByName(dsField, "Foreground");
        // pattern code
        Color patternColor = RenderUtil.getColorPropertyByName(dsField, "PatternColor");
        int patternStyle = RenderUtil.getIntPropertyByName(dsField, "PatternStyle");

        boolean wordWrap = RenderUtil.getBooleanPropertyByName(dsField, "WordWrap");
        boolean underLine = RenderUtil.getBooleanPropertyByName(dsField, "Underline");
        boolean strikeOut = RenderUtil.getBooleanPropertyByName(dsField, "StrikeOut");
        
        // Only the background gets a default; the foreground goes through as the property lookup
        // returns it.
        if (bg == null) {
            bg = Color.white;
        }

        // With no text nothing is drawn at all, not even the background or pattern.
        if (text == null) {
            return;
        }


        RenderGraphicsToolkit.paintButton(g, text, font, x, y, width, height, disabled, 
                bg, foreground, wordWrap, underLine, strikeOut, patternColor, patternStyle, layout);
        
    }
    
    public boolean isDisabled() {
        return disabled;
    }
    
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
    
    /**
     * Alternate text of this render
     * 
     * @return
     */
    public String getAlt() {
    
        return RenderUtil.getStringPropertyByName(dsField, "Alt");
    }
}
