/*
 * Draws a piece of text or an image rotated inside a fixed-size box. setProperty reads the
 * object's properties into fields: text, alignment code, colors, box size in pixels, angle, image
 * and font. It also sizes the component. paint hands those fields to the static drawRotated, which
 * fills the background and then draws either the image (through drawRotatedImage) or the text
 * (placed by alignment). setProperty must run before paint, because paint uses only the fields it
 * fills. When no Background is set, the color is taken from the nearest suitable parent by
 * backgroundFromParent.
 */
package jet.udos;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderUtil;
import jet.export.util.ExportUtil;
import jet.naming.PropertyNameConstant;
import jet.udo.JRObjectRender;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.PropertySetable;

public  class JRotatorRender extends Component implements JRObjectRender
{
	private String displayValue;
	private Color backgroundColor;
	private int boxWidth;
	private int boxHeight;
	private int rotate;
	private int spareInt;
	private Image image;
	private java.awt.Font font;
	private Color foreground;
	private static double DEGREES_TO_RADIANS = Math.PI / 180.0;

	private int alignmentMode;


	public JRotatorRender() {
	}


	public void setProperty(PropertySetable setable) {

		// A null or empty value is allowed: drawRotated then draws no text.
		displayValue = (String)(setable.getPropertyByName("DisplayValue").getObject());
		
		// The two enumeration values are folded into one alignment code, which alignment() later
		// turns into an offset; both properties must hold Integer objects or the casts fail.
		alignmentMode = RenderUtil.parseAlignment(
			(Integer) setable.getPropertyByName(PropertyNameConstant.getNameByID(979)).getObject(),
			(Integer) setable.getPropertyByName(PropertyNameConstant.getNameByID(1760)).getObject() );

		backgroundColor = (Color)(Color)setable.getPropertyByName("Background").getObject();
		// Only a null Background triggers the parent lookup, which may itself yield null and leave
		// the box unfilled.
		if ( backgroundColor == null ){
			backgroundColor = backgroundFromParent( (JRVisiableResult)setable );
		}

		foreground = (Color)(Color)setable.getPropertyByName("Foreground").getObject();
		// Width and height are stored in units and converted to pixels at the result's resolution;
		// setable must also be a JRVisiableResult for these casts.
		boxWidth = Unit.convertUnitToPixel(
				((JRVisiableResult)setable).getWidth(), ((JRVisiableResult)setable).getResolution());
		boxHeight = Unit.convertUnitToPixel(
				((JRVisiableResult)setable).getHeight(),((JRVisiableResult)setable).getResolution());

		// Rotate must be a non-null Number; intValue() on null would throw a NullPointerException.
		rotate = ((Number)setable.getPropertyByName("Rotate").getObject()).intValue();

		image = (Image)setable.getPropertyByName("DisplayImage").getObject();

		// Sizing the component here is what makes getPreferredSize report the box size.
		setSize(boxWidth,boxHeight);

		String fontFace = (String)setable.getPropertyByName("FontFace").getObject();
		// Bold and italic are OR-ed onto PLAIN, so both set gives BOLD|ITALIC.
		int fontStyle = Font.PLAIN;
		if ( ((Boolean)setable.getPropertyByName("FontBold").getObject()).booleanValue() )
			fontStyle |= Font.BOLD;
		if ( ((Boolean)setable.getPropertyByName("FontItalic").getObject()).booleanValue() )
			fontStyle |= Font.ITALIC;
		// The font size goes through the same unit-to-pixel conversion as the box.
		font = FontSets.getFont( 
			fontFace, 
			fontStyle, 
			Unit.convertUnitToPixel(((Integer)setable.getPropertyByName("FontSize").getObject()).intValue(), ((JRVisiableResult)setable).getResolution() ) );

	}

	// Looks up the background color along the chain of parents.
	Color backgroundFromParent( JRObjectResult leaf ){
		Containable parent = leaf.getParent();
		if ( parent != null && parent instanceof JRObjectResult ){
			Color color = null;
			// A parent without BackgroundType counts as type 0. Only type 0 consults the parent's
			// Background, and a type-0 parent with no color passes the search up to its own
			// parent. Any other type ends the search with null, as does reaching a parent that is
			// not a JRObjectResult.
			int backgroundType = 0;
			if ( ((JRObjectResult)parent).getPropertyByName("BackgroundType") != null ){
				backgroundType = ((Number)((JRObjectResult)parent).getPropertyByName("BackgroundType").getObject()).intValue();
			}
			if ( backgroundType == 0 && ((JRObjectResult)parent).getPropertyByName("Background") != null )
				color = (Color)((JRObjectResult)parent).getPropertyByName("Background").getObject();
			if ( color != null )
				return color;
			if ( backgroundType == 0 )
				return backgroundFromParent( (JRObjectResult)parent );
		}
		return null;
	}

	private Color spareColor = null;

	public void paint(Graphics graphics) {
		// The component itself serves as the ImageObserver for image drawing.
		drawRotated( graphics,
			image, displayValue,
			rotate,boxWidth,boxHeight,
			backgroundColor, foreground, font, 
			(ImageObserver)this, alignmentMode );
	}
	

	/**
	 * Static and state-free, so every input arrives as a parameter; a non-null image takes
	 * precedence over the text.
	 */
	static void drawRotated( 
		Graphics g, 
		Image image, String value,
		int rotate, int boxWidth, int boxHeight,
		Color bgColor, Color fgColor, java.awt.Font displayFont,
		ImageObserver ob, int alignment ) {

		Object resources = null;
		Graphics2D g2;
		try {
			g2 = (Graphics2D)g;
		} catch ( ClassCastException ce ) {
			g2 = new BufferedImage( boxWidth, boxHeight, BufferedImage.TYPE_4BYTE_ABGR ).createGraphics();
		}

		// With a null color the box is left unfilled.
		if ( bgColor != null )
		{
			g2.setColor( bgColor );
			g2.fillRect(0,0,boxWidth,boxHeight);
		}

		if ( image != null )
		{
			ExportUtil.waitImage(image);
			drawRotatedImage(g2,image,rotate,boxWidth,boxHeight,ob);
		}
		else if ( image == null && value != null && !value.equalsIgnoreCase("") )
		{
			// rotate around the center of the box
			g2.rotate( rotate * DEGREES_TO_RADIANS, Math.round(boxWidth/2), Math.round(boxHeight/2) );
			
			// Font and color are set after the rotation, so the text is drawn in the rotated
			// space; for a 90-degree angle on an 80x20 box the pivot is (40,10).
			g2.setFont( displayFont );
			g2.setColor( fgColor );
			// The position is computed for the unrotated box at the origin; the rotation transform
			// moves it.
			java.awt.Point p = alignment(displayFont, value, new java.awt.Rectangle(boxWidth,boxHeight),alignment);
			g2.drawString( value, p.x, p.y );
		}
		
	}

	static void drawRotatedImage( Graphics2D g2, Image image, int rotate,
			int boxWidth,
			int boxHeight,
			ImageObserver observer ){
		// Any multiple of 360, negative ones included (-360 % 360 is 0), skips rotation and
		// stretches the image to the box with a 1-pixel inset.
		if ( rotate == 0 || rotate % 360 == 0 ) // no rotation needed
		{
			g2.drawImage(image,1,1,boxWidth-1,boxHeight-1,observer);
			return;
		}

		// draw the image into a larger square canvas and rotate it there
		int imageWidth = image.getWidth(null);
		int imageHeight = image.getHeight(null);

		// A square of side width+height always holds the image at any angle, since the diagonal is
		// at most w+h; for a 30x40 image the side is 70 and the diagonal 50.
		int overTotal = imageWidth + imageHeight;
		BufferedImage rotated = new BufferedImage( overTotal, overTotal, BufferedImage.TYPE_4BYTE_ABGR );
		Graphics2D rotateGraphic = rotated.createGraphics();
		// The pivot is the canvas center, where the image is then centered.
		rotateGraphic.rotate( DEGREES_TO_RADIANS * rotate, overTotal/2.0, overTotal/2.0 );
		// draw so the real image is in the center of the rotated one.
		rotateGraphic.drawImage( image, (overTotal-imageWidth)/2, (overTotal-imageHeight)/2, imageWidth, imageHeight, null );

		// draw the rotated canvas centered in the box.
		g2.drawImage( rotated, boxWidth/2+1-rotated.getWidth()/2, boxHeight/2+1-rotated.getHeight()/2,
			rotated.getWidth(),
			rotated.getHeight(),
			observer );
	}

	/**
	 * Returns the baseline point for drawString. Codes 4, 5, 6 and 11 center vertically, 7, 8, 9
	 * and 12 bottom-align, and others stay at the top. Codes 2, 5 and 8 center horizontally, 3, 6
	 * and 9 right-align less one pixel, and others stay left. For an 80x20 box, text 30 wide,
	 * ascent 12, descent 4 and code 5: y = 12+(20-16)/2 = 14 and x = (80-30)/2 = 25.
	 */
	private static Point alignment(java.awt.Font font, String value, Rectangle r, int alignment) {
		int offsetx,offsety;
		offsetx=offsety=0;

		// Metrics come from the default toolkit, not from the target Graphics.
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
		Dimension textsizes = new Dimension(fm.stringWidth(value),fm.getMaxAscent()+fm.getMaxDescent());

		// Starting at the max ascent moves the baseline so the glyph tops touch the box top.
		offsety += fm.getMaxAscent();

		
		switch( alignment ) {
			case 4:
			case 5:
			case 6:
			case 11:
				offsety += (r.height-textsizes.height)/2;
				break;
			case 7:
			case 8:
			case 9:
			case 12:
				offsety += (r.height-textsizes.height);
				break;
		}


		switch( alignment ) {
			case 2:
			case 5:
			case 8:
				offsetx += (r.width-textsizes.width)/2;
				break;
			case 3:
			case 6:
			case 9:
				offsetx += (r.width-textsizes.width-1);
				break;
		}

		return new java.awt.Point(offsetx,offsety);
	}
	
	/**
	 * The preferred size equals whatever size setProperty last set.
	 */
	public Dimension getPreferredSize(){
		return getSize();
	}
}
