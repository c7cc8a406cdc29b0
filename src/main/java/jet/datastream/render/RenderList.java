/*
 * Lays out and paints a list of text entries for one of three sources: a plain field, a
 * multi-value container or a filter control. Each constructor stores its source and the list's
 * resolution. calculateAutoSize sizes the list from its texts, and calculatePadding builds the
 * inner box from the filter control's size, or the field's, minus padding, borders and shadow.
 * Painting reads colours from the container or filter control, lets a filter control draw a title
 * band above the list, hands the entries to RenderGraphicsToolkit.paintList and then draws the
 * outer border. Highlighted rows are collected in indexes through setIndex.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSMultiValueContainer;
import jet.util.IntVector;

public class RenderList extends Render {
	/**
	 * Display strings, cast to String when measured; must be set before calculateAutoSize, which
	 * calls size() on it.
	 */
	private Vector texts;
	private Vector values;
	private Vector selectedText;
    private Vector selectedValues;
	private boolean disabled;
	/**
	 * These defaults apply to a field-backed list; for a container or filter control,
	 * paintConcreteRender overwrites both with the source's properties.
	 */
	private Color background = Color.white;
	private Color foreground = Color.black;
    /**
     * Grows by one entry per setIndex call and is never cleared here, so indexes pile up across
     * calls.
     */
    private IntVector indexes = new IntVector();

    /**
     * Each constructor sets at most one of these two, and that choice drives painting, background
     * and padding.
     */
    private DSMultiValueContainer container;
    private DSFilterControl filterControl;

	public RenderList(DSField field) {
		dsField = field;
        resolution = field.getResolution();
	}

    public RenderList(DSMultiValueContainer control) {
        container = control;
        resolution = control.getResolution();
    }

    public RenderList(DSFilterControl control) {
        filterControl = control;
        resolution = control.getResolution();
    }

	@Override
	protected void calculateAutoSize() {
		int maxWidth = 0;
		int maxHeight = 0;
		// Each entry adds its text height plus 4 units to the total, while the width keeps the
		// widest text plus 4; entries 10 and 12 units high and 30 and 50 units wide give a height
		// of 30 and a width of 54.
		for(int i = 0; i < texts.size(); i ++) {
			// Bounds are measured in pixels with the list's font and converted to report units
			// before the margin is added.
			int width = (int) Unit.convertPixelToUnit((int)RenderGraphicsToolkit.getBounds((String)texts.get(i), font).getWidth(), resolution) + 4;
			int height = (int) Unit.convertPixelToUnit((int)RenderGraphicsToolkit.getBounds((String)texts.get(i), font).getHeight(), resolution) + 4;
			if(maxWidth < width)
				maxWidth = width;
			maxHeight += height;
		}
		width = maxWidth;
		height= maxHeight;
	}

	@Override
	protected void paintConcreteRender(Graphics g, int x1, int y1, int w, int h) {

        // Defaults for a field-backed list or a container: no escape colour, a border width of -1,
        // no border colour, no title band and no underline.
        Color escapeColor = null;
        Color boderColor = null;
        int boderWidth = -1;
        int titleHeight = 0;
        String noDataText = "";
        boolean withUnderline = false;
        if(container != null) {
            foreground = RenderUtil.getColorPropertyByName(container, "Foreground");
            background = RenderUtil.getColorPropertyByName(container, "Background");
            
        } else if(filterControl != null) {
            foreground = RenderUtil.getColorPropertyByName(filterControl, "Foreground");
            background = RenderUtil.getColorPropertyByName(filterControl, "Background");
            // A fixed escape colour used only for filter controls.
            escapeColor = new Color(0xffb56a);
            if(filterControl.isShowTitle()) {
                String titleText = filterControl.getTitleText();
                // The title height is converted to pixels, and the list is then drawn below the
                // band with its height reduced by the same amount.
                titleHeight = Unit.convertUnitToPixel(filterControl.getTitleHeight());
                Color titleBackground = (Color) filterControl.getPropertyByName("TitleBackground").getObject();
                Color titleForeground = (Color) filterControl.getPropertyByName("TitleForeground").getObject();
                Font titleFont = filterControl.getTitleFont();
                // Border width and colour reach paintList only when the filter control shows a
                // title.
                boderWidth = Unit.convertUnitToPixel(((Integer) filterControl.getPropertyByName("BorderWidth").getObject()).intValue());
                boderColor = (Color) filterControl.getPropertyByName("BorderColor").getObject();
                boolean withTitleUnderline = RenderUtil.getBooleanPropertyByName(filterControl, "TitleUnderline");
                RenderGraphicsToolkit.paintTitle(titleText, g, titleBackground, titleForeground, titleFont, new Rectangle(x1, y1, w, titleHeight), withTitleUnderline);
            }
            // Underline is read for every filter control, whether or not it shows a title.
            withUnderline  = RenderUtil.getBooleanPropertyByName(filterControl, "Underline");
        }
		RenderGraphicsToolkit.paintList(g, texts, indexes, font, x1, y1 + titleHeight, 
                w, h - titleHeight , disabled, foreground, background, escapeColor, selectedText, boderWidth, boderColor, withUnderline);
        // Drawn after the list so the border sits on top of it.
        paintBorder(g);
	}

    private void paintBorder(Graphics g) {
        // A field-backed list draws no border of its own here.
        if(container == null && filterControl == null) return;
        Object option = null;
        // A local resolution taken from the source, shadowing the field of the same name.
        int resolution;
        Rectangle bounds;
        Color bakColor;
        Color borderColor;
        Color shadouwColor;
        int borderLeft, borderRight, borderTop, borderBottom;
        int borderWidth;
        int shadowWidth;
        boolean shadowVisible;
        if(container != null) {
            resolution = container.getResolution();
            // Bounds start at the origin and span the source's full size in pixels.
            bounds = new Rectangle(0, 0, (int) Unit.convertUnitToPixel(container.getWidth(), resolution),
                    (int) Unit.convertUnitToPixel(container.getHeight(), resolution));
            bakColor = RenderUtil.getColorPropertyByName(container, "Background");
            borderColor = RenderUtil.getColorPropertyByName(container, "BorderColor");
            shadouwColor = RenderUtil.getColorPropertyByName(container, "ShadowColor");
            borderLeft = RenderUtil.getIntPropertyByName(container, "LeftLine");
            borderRight = RenderUtil.getIntPropertyByName(container, "RightLine");
            borderTop = RenderUtil.getIntPropertyByName(container, "TopLine");
            borderBottom = RenderUtil.getIntPropertyByName(container, "BottomLine");
            borderWidth = RenderUtil.getIntPropertyByName(container, "BorderWidth");
            // Shadow width comes from a fixed default converted to pixels, not from a property.
            shadowWidth = (int) Unit.convertUnitToPixel(RenderCreator.DEFAULT_SHADOW_WIDTH, resolution);
            shadowVisible = RenderUtil.getBooleanPropertyByName(container, "Shadow");
        } else {
            resolution = filterControl.getResolution();
            bounds = new Rectangle(0, 0, (int) Unit.convertUnitToPixel(filterControl.getWidth(), resolution),
                    (int) Unit.convertUnitToPixel(filterControl.getHeight(), resolution));
            bakColor = RenderUtil.getColorPropertyByName(filterControl, "Background");
            borderColor = RenderUtil.getColorPropertyByName(filterControl, "BorderColor");
            borderLeft = RenderUtil.getIntPropertyByName(filterControl, "LeftLine");
            borderRight = RenderUtil.getIntPropertyByName(filterControl, "RightLine");
            borderTop = RenderUtil.getIntPropertyByName(filterControl, "TopLine");
            borderBottom = RenderUtil.getIntPropertyByName(filterControl, "BottomLine");
            borderWidth = RenderUtil.getIntPropertyByName(filterControl, "BorderWidth");
            shadowWidth = (int) Unit.convertUnitToPixel(RenderCreator.DEFAULT_SHADOW_WIDTH, resolution);
            // The filter control's Shadow and ShadowColor are null-checked and default to off and
            // null, while the container's are read through RenderUtil helpers.
            shadowVisible = filterControl.getPropertyByName("Shadow") != null ?
                    ((Boolean) filterControl.getPropertyByName("Shadow").getObject()).booleanValue() : false;
            shadouwColor = filterControl.getPropertyByName("ShadowColor") != null ?
                    (Color) filterControl.getPropertyByName("ShadowColor").getObject() : null;
        }
        boolean colored = bakColor != null;
        Color oldColor = g.getColor();
        // borderWidth is still in units here and is converted in the call; a null background means
        // no fill.
        RenderGraphicsToolkit.drawBorder(g, bounds, colored ? bakColor : null, borderColor, (int) Unit.convertUnitToPixel(borderWidth, resolution),
                borderTop, borderBottom, borderLeft,
                borderRight, shadowVisible, shadouwColor, shadowWidth);
        // Restores the colour that was in effect before the border so later painting is
        // unaffected.
        g.setColor(oldColor);
    }

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public Vector getTexts() {
		return texts;
	}

	public void setTexts(Vector texts) {
		this.texts = texts;
	}

	public Vector getValues() {
		return values;
	}

	public void setValues(Vector values) {
		this.values = values;
	}

	public Vector getSelectedValues() {
		return selectedValues;
	}

	public void setSelectedValues(Vector selectedValues) {
		this.selectedValues = selectedValues;
	}

	public Vector getSelectedText() {
		return selectedText;
	}

	public void setSelectedText(Vector selectedText) {
		this.selectedText = selectedText;
	}

    /**
     * Appends the index to those already passed to paintList rather than replacing them.
     */
    public void setIndex(int index) {
        indexes.addElement(index);
    }

    @Override
    public void paintFieldBackground(Graphics g) {
        // A container paints no background here and a field-backed list uses the base background;
        // only a filter control fills its own.
        if(container != null || filterControl != null) {
            if(filterControl != null) {
                Object option = null;
                Rectangle rect = new Rectangle(0, 0, (int) Unit.convertUnitToPixel(filterControl.getWidth(), resolution),
                        (int) Unit.convertUnitToPixel(filterControl.getHeight(), resolution));
                Color color = RenderUtil.getColorPropertyByName(filterControl, "Background");
                if(color != null) {
                    g.setColor(color);
                    // The shadow strip on the right and bottom is left unfilled; a 100 by 40 pixel
                    // control with a 3 pixel shadow fills 97 by 37.
                    int shadow = (int) Unit.convertUnitToPixel(shadowWidth, resolution);
                    g.fillRect(rect.x, rect.y, rect.width - shadow, rect.height - shadow);
                }
            }
            return;
        }
        super.paintFieldBackground(g);
    }

    @Override
    protected void calculatePadding(Box box) {
        // The box starts at 0,0 rather than at the field's position, and the source size is also
        // recorded in dsFieldWidth and dsFieldHeight.
        box.x = 0;
        box.y = 0;
        // Falls back to dsField whenever filterControl is null.
        if(filterControl != null)
            box.width = dsFieldWidth = filterControl.getWidth();
        else
            box.width = dsFieldWidth = dsField.getWidth();

        if(filterControl != null)
            box.height = dsFieldHeight = filterControl.getHeight();
        else
            box.height = dsFieldHeight = dsField.getHeight();

        box.x += leftPadding;
        box.width -= leftPadding + rightPadding;
        box.y += topPadding;
        box.height -= topPadding + bottomPadding;

        // a double border style (5) takes three times the border width
        if (leftStyle != 0) {
            lGap = (leftStyle == 5 ? 3 : 1) * borderWidth;
            box.x += lGap;
            box.width -= lGap;
        }
        if (topStyle != 0) {
            tGap = (topStyle == 5 ? 3 : 1) * borderWidth;
            box.y += tGap;
            box.height -= tGap;
        }
        // Right and bottom gaps only shrink the box, since its origin is already set by the left
        // and top steps.
        if (rightStyle != 0) {
            rGap = (rightStyle == 5 ? 3 : 1) * borderWidth;
            box.width -= rGap;
        }
        if (bottomStyle != 0) {
            bGap = (bottomStyle == 5 ? 3 : 1) * borderWidth;
            box.height -= bGap;
        }
        // Shadow is taken only from width and height; a 100 unit width with 2 units of padding on
        // each side, a double left border of width 1, a single right border and a 2 unit shadow
        // leaves 100-4-3-1-2 = 90.
        box.width -= isShadow ? shadowWidth : 0;
        box.height -= isShadow ? shadowWidth : 0;
    }

}
