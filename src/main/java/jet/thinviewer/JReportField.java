/*
 * Draws one report field in the viewer, either by handing all drawing to the field's own paint or
 * by drawing the text itself from properties copied in setProperty. setProperty must run before
 * paint: it stores the field, decides which of the two paths paint takes, and on the barcode path
 * reads the font, colors, pattern and alignment. On the self-drawn path, paint shrinks the box by
 * the borders and shadow, fills the pattern, then draws the text in one of three ways: as a single
 * baseline string, as precomputed line ranges through drawTextLines, or wrapped by Painter. A sort
 * popup sends SORTASC or SORTDSC to actionPerformed, which sorts the enclosing DSSubReport and
 * then reloads the viewer.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.swing.dialog.ShowMessageDialog;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.JViewResource;
import jet.connect.DbValue;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSBarcode;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSMapTextField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;

/**
 * DSField 객체를 그리는 컨트롤
 * 
 */
public class JReportField extends JReportBox implements ActionListener{
	/**
	 * Text to draw; it comes from the render on the delegating path or from the field's toString
	 * otherwise, and is replaced by the Painter.adjustString result when line ranges are drawn.
	 */
	String	text = null;
	private boolean strikeOut;
	private boolean underline;
	private boolean wordWrap;
	protected int align;
	private int patternStyle;
	private Color patternColor;
	private DSField field = null;
	private Render render = null;

	/**
	 * Zoom factors handed to area and map text fields just before they paint; both start at 1, so
	 * an unset zoom draws at full size.
	 */
	private double zoomX = 1;
	private double zoomY = 1;

	/**
	 * True when paint hands all drawing to the field; setProperty leaves it false only for
	 * barcodes.
	 */
	private boolean delegatesPaint = false;

	/**
	 * Enabling mouse events lets processMouseEvent receive clicks even when no mouse listener is
	 * added.
	 */
	public JReportField() {
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	/**
	 * Only stores the factors; they take effect at the next paint of an area DB field, area label
	 * or map text field.
	 */
	public void setZoom(double zoomx,double zoomy)
	{
		this.zoomX = zoomx;
		this.zoomY = zoomy;
	}

/**
 * Picks the paint path from the field's class: every field that is not a DSBarcode delegates
 * painting and takes its text from its render, while a barcode gets box setup plus its own text
 * properties here.
 */
public void setProperty(PropertySetable setable) {

    field = (DSField)setable;
    if(!(field instanceof DSBarcode) )
    {
		// A nonzero render type makes the field build its render with this component passed in;
		// otherwise the render is built without it.
		delegatesPaint = true;

		/* 렌더링 모드인 경우 */
		if(field.getRenderType() != (byte)0)
		    render = (Render)field.getRender(this);
		else
		    render = (Render)field.getRender();
			
		text = render.getText();
    }
    else
    {
		// The JReportBox setup runs first, then the barcode reads its own pattern, font,
		// decoration and alignment settings.
		super.setProperty(setable);
		
		delegatesPaint = false;

		patternStyle = getIntPropertyByName(field, "PatternStyle");
		patternColor = getColorPropertyByName( field, "PatternColor");
	
		setForeground( getColorPropertyByName( field, "Foreground"));
	
		String fontName = getStringPropertyByName( field, "FontFace");
		// Bold and italic are OR-ed into the style, so setting both flags gives BOLD | ITALIC.
		int style = Font.PLAIN;
	
		if(getBooleanPropertyByName( field, "Bold")) style |= Font.BOLD;
		if(getBooleanPropertyByName( field, "Italic")) 	style |= Font.ITALIC;
	
		setFont(FontSets.getFont(fontName, style, getIntPropertyByName( field, "FontSize"), resolution));
	
		strikeOut = getBooleanPropertyByName( field, "StrikeOut");
		underline = getBooleanPropertyByName( field, "Underline");
		wordWrap = getBooleanPropertyByName( field, "WordWrap");
	
		align = getIntPropertyByName( field, "Alignment");
	
		try
		{
		    // The displayed text is the field's toString result.
		    text = ((DSField)setable).toString();
		}
		catch(JRInterruptedException e)
		{
		    // An interruption is logged and rethrown so a cancelled run stops, instead of being
		    // shown in a dialog like the failures below.
		    if (JRLog.isError(2))
		        JRLog.error(2, "JRInterruptedException", e);
		    throw e;
		}
		catch(Exception e)
		{
		    // Any other failure is logged and shown to the user; on a first call text stays null,
		    // so paint then skips the text.
		    ViewerTools.logError(2401504, e);
	
		    // An IllegalArgumentException from the dialog is only logged, so setProperty still
		    // returns normally.
		    try { ShowMessageDialog.showMessageDialog(getParent(), e.getMessage()); }
		    catch(IllegalArgumentException e1) {
			ViewerTools.logError(2401505, e1);
		    }
		}
    }
}

/**
 * The viewer-wide fractional metrics choice is applied first, so both paint paths measure text
 * with the same setting.
 */
public void paint(Graphics g) {
	if (g instanceof Graphics2D) {
		if (JReportViewer.fractionalMetrics) {
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		} else {
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		}
	}
	// Delegated path: fields of object types 393514, 393513 and 393473 are cast to the area DB
	// field, area label and map text field classes and get the current zoom before painting; other
	// fields paint as they are, and a Graphics that is not Graphics2D skips the zoom step.
	if(delegatesPaint)
	{
	    if(g instanceof Graphics2D){
			Graphics2D g2 = (Graphics2D)(g);
			if(field.getObjectType()==393514){
				((DSAreaDBField)field).setZoom(zoomX,zoomY);
				((DSAreaDBField)field).paint(g2);
			}else if(field.getObjectType()==393513){
				((DSAreaLabel)field).setZoom(zoomX,zoomY);
				((DSAreaLabel)field).paint(g2);
			}else if(field.getObjectType()==393473){
				((DSMapTextField)field).setZoom(zoomX,zoomY);
				((DSMapTextField)field).paint(g2);
			}else{
				field.paint(g2);
			}
		}else{
			field.paint(g);
		}
	}
	else
	{
	    // Self-drawn path: the box itself is drawn by JReportBox, and text is drawn only when it
	    // is non-null and non-empty.
	    super.paint(g);
	    if(text != null && text.length() > 0)
	    {
		Dimension	dm = getSize();
		Rectangle	rect = new Rectangle(0, 0, dm.width, dm.height);
			
		// Each drawn side insets the text rectangle by its border width, tripled for style 5; e.g.
		// borderWidth 2 with leftStyle 5 moves x to 6 and cuts the width by 6.
		if (leftStyle != 0)
		{
		    int borderSize = (leftStyle==5 ? 3 : 1) * borderWidth;
		    rect.x += borderSize;
		    rect.width -= borderSize;
		}
		if (topStyle != 0)
		{
		    int borderSize = (topStyle==5 ? 3 : 1) * borderWidth;
		    rect.y += borderSize;
		    rect.height -= borderSize;
		}
		// Right and bottom borders only reduce the size because they do not move the origin.
		if (rightStyle != 0)
		    rect.width -= (rightStyle==5 ? 3 : 1) * borderWidth;
		if (bottomStyle != 0)
		    rect.height -= (bottomStyle==5 ? 3 : 1) * borderWidth;
			
		// The shadow width is taken off both width and height, so the text area ends before the
		// shadow strip.
		rect.width -= (drawShadow ? shadowWidth : 0);
		rect.height -= (drawShadow ? shadowWidth : 0);
			
		// The pattern fills the inset rectangle, under the text drawn next.
		Painter.drawPattern(g, rect, patternColor, patternStyle);

		// Single-line text objects are drawn at x 0 on the field's own baseline, ignoring the
		// inset and alignment, and their strike and underline bars span the whole component width.
		if(field.isTextobjFieldable())
		{
		    g.setFont(getFont());
		    g.setColor(getForeground());
		    Painter.drawText(g, text, 0, field.getBaseline());
				
		    if(strikeOut)
		    {
			g.fillRect( 0, field.getStrikeline(), dm.width, field.getStrikelineWidth());
		    }
				
		    if(underline)
		    {
			g.fillRect( 0, field.getBaseline(), dm.width, field.getUnderlineWidth());
		    }
		}
		else
		{
		    // Otherwise the field may supply line ranges, each row holding a start offset and a
		    // length, plus the visible span of lines.
		    int[][] lineBreakPos = field.getLineBreakPos();
		    int start_line = field.getStartLine();
		    int end_line = field.getEndLine();
	
		    if(lineBreakPos != null)
		    {
			// A negative start line draws no text at all, not even through the fallback calls
			// below.
			if(start_line >= 0)
			{
			    // Painter.adjustString runs before slicing, so the offsets are applied to its
			    // result.
			    text = Painter.adjustString(text);
			    Vector lines = new Vector(lineBreakPos.length);
			    // Example: text "abcdefg" with rows {0,5} and {5,4} gives "abcde" and "fg", the
			    // second end being clipped from 9 to 7; a row that starts at or past the text
			    // length is dropped.
			    for(int i = start_line; i <= Math.min(lineBreakPos.length-1, end_line); i++)
			    {
				int start = lineBreakPos[i][0];
				int end =   start + lineBreakPos[i][1];
				if(end > text.length()) end = text.length();
								
				if(lineBreakPos[i][0] < text.length())
				{
				    lines.addElement(text.substring(start, end));
				}
			    }
						
			    drawTextLines(g, rect, lines, getFont(), getForeground(), underline, strikeOut, align);
			}
		    }
		    else if( field.getObjectType() == 260 && getIntPropertyByName(field, "FieldType") == 14)
		    {
			// Object type 260 with FieldType 14 passes ',' as an extra argument to
			// Painter.drawText; every other field uses the call below.
			Painter.drawText(g, rect, text, getFont(), getForeground(), wordWrap, underline, strikeOut, align, ',');
		    }			
		    else
		    {
			Painter.drawText(g, rect, text, getFont(), getForeground(), wordWrap, underline, strikeOut, align);
		    }						
		}
	    }
	}
}

// 줄 단위로 나뉜 텍스트를 정렬에 맞춰 그린다.
private void drawTextLines(Graphics g, Rectangle rect, Vector lines, Font f, Color color, boolean underline, boolean strikeOut,
			   int align)
{
    // Nothing is drawn when color is null. The block's starting y depends on align: 4, 5, 6 and 11
    // center it vertically, 7, 8, 9 and 12 push it to the bottom, and any other value starts at
    // the top.
    if(color != null)
    {
	g.setFont(f);
	FontMetrics fm = g.getFontMetrics();
	int leading = fm.getLeading();
	int height = fm.getHeight();
	int ascent = fm.getAscent();
	int xPos;
	int yPos;

	int line_count = lines.size();

	switch(align)
	{
	case 4:
	case 5:
	case 6:
	case 11:
	    // Example: rect.y 0, height 100, three lines of height 20 and leading 2 give 0 + (100 -
	    // 60) / 2 + 2 = 22 before the first ascent is added.
	    yPos = rect.y + (rect.height - line_count * height)/2 + leading;
	    break;

	case 7:
	case 8:
	case 9:
	case 12:
	    // With the same numbers the bottom case gives 100 - 60 + 2 = 42.
	    yPos = rect.y + rect.height - line_count * height + leading;
	    break;

	default:
	    yPos = rect.y;
	    break;
	}

	String s;

	g.setColor(color);

	// The loop stops once yPos reaches the bottom edge, so lines past it are not drawn.
	for(int i = 0; i < line_count && yPos < rect.y + rect.height; i++)
	{
	    yPos += ascent;

	    // A line whose baseline is at or above 0 is not drawn but still advances yPos; this
	    // happens when centered or bottom text is taller than the rectangle.
	    if(yPos > 0)
	    {
		s = (String)lines.elementAt(i);
		int strWidth = fm.stringWidth(s);
		xPos = rect.x;

		// Align 3, 6 and 9 right-align with a one-pixel margin, 2, 5 and 8 center, and any other
		// value starts at x plus leading.
		switch(align)
		{
		case 3:
		case 6:
		case 9:
		    xPos += rect.width - strWidth - 1;
		    break;

		case 2:
		case 5:
		case 8:
		    xPos += (rect.width - strWidth)/2;
		    break;

		default:
		    xPos = rect.x + leading;
		    break;
		}

		// Align values above 9 justify lines of multi-line text by calling
		// Painter.adjustJustifyString.
		if(lines.size() > 1 && align > 9 )
		{
		    // 공백만 있는 줄과 마지막 줄은 양쪽 정렬하지 않는다.
		    boolean isLast = true;

		    char[] chars = s.toCharArray();
		    // isLast stays true only when every char is a space or newline, so blank lines are
		    // left as they are; the final line is excluded as well.
		    for(int j = 0; isLast && j < chars.length; j++)
		    {
			isLast = chars[j] == ' ' || chars[j] == '\n';
		    }

		    if(i == line_count-1) isLast = true; //마지막라인

		    if(!isLast)
		    {
			// 끝의 공백 제거
			int strLen;
			// Trailing spaces are removed so they do not count toward the width being filled.
			while((strLen = s.length()) > 0 && s.charAt(strLen-1) == ' ')
			    s = s.substring(0, s.length() - 1);
						
			strWidth = fm.stringWidth(s);
			int spacePos = s.indexOf(' ');
			// Only a line with an inner space, not at its first position, is stretched.
			if(spacePos > 0 && spacePos < strLen - 1)
			{
			    int spaceWidth = fm.charWidth(' ');
			    // Each pass asks for as many extra spaces as fit in the leftover width, until the
			    // line is within one space width of the rectangle; e.g. width 200, text 180 and
			    // space width 5 ask for 4.
			    while((strWidth = fm.stringWidth(s)) < (rect.width-spaceWidth))
			    {
				s = Painter.adjustJustifyString(s, (rect.width - strWidth)/spaceWidth);
			    }
							
			}
		    }
		}

		Painter.drawText( g, s, xPos, yPos);

		// Rule thickness is the font size, plus 2 for bold, divided by 10, with a minimum of 1;
		// e.g. bold size 18 gives 20 / 10 = 2.
		int underlineWidth = Math.max((f.getSize() + (f.isBold() ? 2 : 0)) / 10, 1);
		int width = fm.stringWidth(s);

		if( underline)
		{
		    // The underline sits 2 px below the baseline, and the strike bar sits about half the
		    // ascent above it; both are as wide as the drawn string.
		    g.fillRect( xPos, yPos + 2, width, underlineWidth);
		}

		if( strikeOut)
		{
		    g.fillRect( xPos, yPos - fm.getAscent() / 2 + 1, width, underlineWidth);
 		}
	    }

	    // Adds the rest of the line height, since the ascent was already added at the top of the
	    // loop.
	    yPos += (height - ascent);
	}
    }
}

protected void processMouseEvent(MouseEvent me) {
	super.processMouseEvent(me);
}

/**
 * Builds an ascending and a descending item whose action commands SORTASC and SORTDSC reach
 * actionPerformed; the popup is added to the parent before it is shown at the click point.
 */
private void showSortMenu(MouseEvent me) {
	PopupMenu pm = new PopupMenu();

	MenuItem menuItemSortAsc = new MenuItem(JViewResource.getLabel("POPMENU_SORTASC"));
	menuItemSortAsc.setActionCommand("SORTASC");
	menuItemSortAsc.addActionListener(this);
	pm.add(menuItemSortAsc);

	MenuItem menuItemSortDsc = new MenuItem(JViewResource.getLabel("POPMENU_SORTDSC"));
	menuItemSortDsc.setActionCommand("SORTDSC");
	menuItemSortDsc.addActionListener(this);
	pm.add(menuItemSortDsc);

	getParent().add(pm);
	pm.show(this, me.getX(), me.getY());
}

/**
 * True only when the viewer allows sorting this field, the viewer is not a drill-down viewer, and
 * isGroupSortable accepts the field's section.
 */
private boolean canSort() {
	int groupLevel = 0;
	int fieldLevel = 0;
	int currentLevel = 0;
	JReportViewer viewer = getViewer();
	boolean can = viewer.canSortField(field) && !(viewer instanceof JReportDrillDownViewer);
	boolean isGroupSortable = isGroupSortable(viewer);
	if (!can || !isGroupSortable)
		return false;
	return true;
}

/**
 * Only sections of object type 515 or 518 qualify; the section's Group property must name a group
 * the viewer has, and isSortable must accept the field.
 */
private boolean isGroupSortable(JReportViewer viewer) {
	boolean isGroupSortable = false;
	
    DSSection section = field.getSection();
    if (section != null && 
    		(section.getObjectType() == 515 || section.getObjectType() == 518) ) {
        String groupName = getStringPropertyByName(section, "Group");
		if ( isSortable(section) && viewer.hasGroup(groupName))
		    isGroupSortable = true;
    }
    return isGroupSortable;
}

/**
 * Finds the last child of object type 44 placed before this section in the parent subreport,
 * stopping the scan at the section itself. Access is granted when that group has empty Grant,
 * Groups and Role, or has Cascade set, and refused when no such group precedes the section.
 */
private boolean hasGroupAccess(DSSection section) 
{
	// get current section's group
    DSSubReport parent = (DSSubReport) section.getParent();
    DSGroup g = null;
    Vector subObjs = parent.getChildren();
    for (int i = 0;i < subObjs.size();i ++) {
        if (subObjs.elementAt(i) == section)
            break;
        if (((JRObjectResult) subObjs.elementAt(i)).getObjectType() == 44)
            g = (DSGroup) subObjs.elementAt(i);
    }

    if (g != null) 
    {
		// no security
		if (getStringPropertyByName(g,"Grant").equals("") && 
				getStringPropertyByName(g, "Groups").equals("") && 
				getStringPropertyByName(g,"Role").equals(""))
		    	return true;
		
		boolean cascade = getBooleanPropertyByName(g, "Cascade");
		if (cascade)
		    	return true;
		else
		    	return false;
    }
    
    return false;
}

private boolean isSortable(DSSection section) 
{
	boolean sortable = false;
	
    // Only object type 258 with GotoDetail set can be sorted, and only if its column is groupable;
    // group access is checked after that.
    if (field.getObjectType() == 258 && getBooleanPropertyByName(field, "GotoDetail"))
		sortable = ((DSDBField) field).getValue().getColDesc().isGroupable();
    
    if (sortable && hasGroupAccess(section))
        return true;
    
    return false;
}

/**
 * Walks up the parents until it reaches a JReportViewer, so this component must sit inside one.
 */
private JReportViewer getViewer() {

	Container viewer = this.getParent();

	while (!(viewer instanceof JReportViewer)) {
		viewer = viewer.getParent();
	}
	return (JReportViewer) viewer;
}

/**
 * Sorts only when the field's parent is a DSSection: the chain is climbed to the nearest DSPage or
 * DSSubReport, and only a subreport is sorted by this field's value. The viewer reloads in every
 * case, even when nothing was sorted.
 */
public void actionPerformed(ActionEvent ae) 
{
    String cmd = ae.getActionCommand();
    Containable container = field.getParent();

    if (container != null && container instanceof DSSection)
    {
    	DSSection section = (DSSection) container;

    	// get subreport
        Containable retSubReport = section.getParent();
        while (!(retSubReport instanceof DSPage)
                && !(retSubReport instanceof DSSubReport))
            retSubReport = ((JRObjectResult) retSubReport).getParent();
        
        if (retSubReport instanceof DSSubReport) 
        {
		    try 
		    {
				DSSubReport subreport = (DSSubReport) retSubReport;
				DbValue val = ((DSDBField)field).getValue();				
				// Commands other than SORTASC and SORTDSC fall through without sorting.
				if (cmd.equals("SORTASC")) 
					subreport.sort(section, subreport, val, true);
				else if (cmd.equals("SORTDSC"))
					subreport.sort(section, subreport, val, false);		
		    } 
		    catch (JRStopEngineException e)
		    {
				// An engine stop during the sort is logged, and the reload below still runs.
				ViewerTools.logError(131600, e);
		    }
        }
    }

    getViewer().reload();
}
}
