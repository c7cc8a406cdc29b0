/*
 * Static drawing helpers that paint look-alikes of form controls (buttons, text fields, password
 * fields, checkboxes, radio buttons, lists, dropdowns, titles and text areas) onto an AWT
 * Graphics. They also build small marker shapes and load or decode images from file names, URLs
 * and database binary values. The paint methods share the private sunken and raised border
 * routines, which tint colors through highlight; text goes through Painter, and text sizes come
 * from the getBounds overloads. Every image loader blocks in waitImage until the pixels are ready.
 * Two static maps cache loaded images by name and fonts by name, style and size for as long as the
 * class is loaded.
 */
package jet.datastream.render;

import com.mirevo.awt.JFont;
import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.PainterConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.util.BitmapReader;
import jet.util.FontSets;
import jet.util.IntVector;
import jet.util.PictureFileFormatDetector;
import jet.util.TextBreaker;

/**
 * Stateless utility class whose members are all static; implementing PainterConstants only brings
 * that interface's constants into scope.
 */
public class RenderGraphicsToolkit implements PainterConstants {

    /**
     * Inset in pixels of the sunken border drawn by paintTextField, paintPassword and
     * paintTextArea; their text rectangle is shrunk by this amount on every side.
     */
    public static final int TEXTAREA_BORDER = 3;
    /**
     * Raised-border thickness for paintButton; the text rectangle and the line-breaking width both
     * lose twice this value.
     */
    public static final int BUTTON_BORDER = 3;
    /**
     * Reused by paintList as the vertical offset of its scroll button from the list's top edge.
     */
    public static final int BORDER_GAP = 3;
    /**
     * paintTextArea places each line at x + TEXT_GAP - 1, that is 3 pixels from the left edge.
     */
    public static final int TEXT_GAP = 4;
    
    public static final int ERRORIMAGEWIDTH = 10;
    
    /**
     * Shape codes accepted by getShape; any other value makes getShape return null.
     */
    public static final int PENTACLE = 0;
    public static final int DIAMOND = 1;
    public static final int TRIANGLE = 2;
    public static final int RECTANGLE = 3;
    
    /**
     * Builds a five-pointed star inscribed in a circle centred on the box, with a radius of half
     * the box's shorter side. Example: x=0, y=0, width=100, height=60 gives centre (50,30), radius
     * 30, and the first point at (50,0).
     */
    public static Shape getPentacle(int x, int y, int width, int height) {
	GeneralPath path = new GeneralPath();
	int radius = width > height ? height/2 : width/2;
	// 2π/5 is 72 degrees, the angular spacing of the five outer points.
	float increaseAngle = (float) ((float)2.0*Math.PI/5);
	int originX = x + width/2;
	int originY = y + height/2;
	float[][] points = new float[5][2];
	
	// Angles run clockwise from straight up, because x adds the sine and y subtracts the cosine;
	// point 0 is always the topmost point.
	for (int i=0; i<5; i++) {
	    points[i][0] = (float) (originX + radius * Math.sin(i*increaseAngle)); 
	    points[i][1] = (float) (originY - radius * Math.cos(i*increaseAngle));
	}

	// Joining every second point (0,2,4,1,3 and back to 0) draws the crossing star outline rather
	// than a pentagon.
	path.moveTo(points[0][0], points[0][1]);
	path.lineTo(points[2][0], points[2][1]);
	path.lineTo(points[4][0], points[4][1]);
	path.lineTo(points[1][0], points[1][1]);
	path.lineTo(points[3][0], points[3][1]);
	path.lineTo(points[0][0], points[0][1]);
	return path;
    }
    
    /**
     * Diamond whose four corners sit at the midpoints of the box's edges; the halves use integer
     * division, so an odd width or height puts the centre half a pixel left or up.
     */
    public static Shape getDiamond(int x, int y, int width, int height) {
	GeneralPath path = new GeneralPath();
	path.moveTo(x, y + height/2);
	path.lineTo(x + width/2, y);
	path.lineTo(x + width, y + height/2);
	path.lineTo(x + width/2, y + height);
	path.closePath();
	return path;
    }
    
    /**
     * Dispatches on the PENTACLE, DIAMOND, TRIANGLE and RECTANGLE codes; an unknown code falls
     * through to null, so callers must check the result before drawing it.
     */
    public static Shape getShape(int type, int x, int y, int width, int height) {
	switch (type) {
	case PENTACLE: return getPentacle(x, y, width, height);
	case DIAMOND: return getDiamond(x, y, width, height);
	case TRIANGLE: return triangle(x, y, width, height);
	case RECTANGLE: return rectangle(x, y, width, height);
	}
	return null;
    }
    
    /**
     * Square with side equal to the shorter of width and height, anchored at (x,y) rather than
     * centred in the box.
     */
    private static Shape rectangle(int x, int y, int width, int height) {
        int side = (width > height)? height : width;
        
        return new Rectangle2D.Float(x, y, side, side);
    }
    
    /**
     * Small triangle filling the middle third of the largest centred square. For a 30×30 box at
     * the origin, side is 30, the apex is at (15,10) and the base runs from (10,20) to (20,20).
     */
    private static Shape triangle(int x, int y, int width, int height) {
	GeneralPath path = new GeneralPath();
	
        int side = (width > height)? height : width;
        
	// (width-side)/2 and (height-side)/2 centre the square inside a box that is not square; all
	// offsets use integer division.
	path.moveTo(x+width/2, y+(height-side)/2+side/3);
	path.lineTo(x+(width-side)/2+side/3, y+(height-side)/2+2*side/3);
	path.lineTo(x+(width-side)/2+2*side/3, y+(height-side)/2+2*side/3);
	path.closePath();
	return path;
    }
    
    /**
     * Loads an image by file name, falling back to treating the name as a URL, and copies it into
     * a new ARGB buffer on a white background, so transparent pixels come out white. Returns null
     * if the name is neither loadable nor a valid URL, or if the size is still unknown after
     * loading.
     */
    public static BufferedImage getImageByName(String name, Component component) {
	Image img = TextBreaker.getDefaultToolkit().getImage(name);
	if (img == null) {
	    try {
		// The URL attempt is made only when getImage(name) returned null; a malformed URL ends the
		// method with null and logs nothing.
		img = TextBreaker.getDefaultToolkit().getImage(new URL(name));
	    } catch (MalformedURLException e) {
		return null;
	    }
	}
	if(img == null){
	    return null;
	}
	// Blocks until loading finishes, so the width and height read next are final rather than -1
	// for "not yet known".
	waitImage(img);
	int width = img.getWidth(component);
	int height = img.getHeight(component);
	BufferedImage bufferedImage = null;
	// A dimension of -1 after waiting means the image could not be decoded; creating a
	// BufferedImage with it would throw, so the method logs and returns null.
	if (width == -1 || height == -1){
	    if (JRLog.isError(3)) {
	        JRLog.error(3, 3300010, name);
	    }
	    return null;
	}
	bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	
	Graphics g = bufferedImage.createGraphics();
	// White fill first, so areas the source leaves transparent do not stay at the buffer's default
	// of zero alpha.
	g.setColor(Color.white);
	g.fillRect(0, 0, width, height);
	g.drawImage(img, 0, 0, component);
	return bufferedImage;
    }
    
    /**
     * Cache for the single-argument getImageByName, keyed by the exact name string. Failed loads
     * are stored as null values, and containsKey still matches them, so a name that failed once
     * returns null later without another load attempt. Nothing in this class removes entries.
     */
    private static final HashMap imageCache = new HashMap();
    /**
     * Cached variant that returns the raw toolkit Image, with no copy onto a white buffer, and
     * needs no component to measure sizes.
     */
    public static Image getImageByName(String name) {
		Image img;
		if (imageCache.containsKey(name)) {
			img = (Image)imageCache.get(name);
			return img;
		}
		img = TextBreaker.getDefaultToolkit().getImage(name);
		if (img == null) {
		    try {
			img = TextBreaker.getDefaultToolkit().getImage(new URL(name));
		    } catch (MalformedURLException e) {
			return null;
		    }
		}
		RenderGraphicsToolkit.waitImage(img);
		// Null or a non-positive size after waiting counts as a failure: it is logged, and null is
		// cached in place of the broken image.
		if (img == null || img.getWidth(null) <= 0 || img.getHeight(null) <= 0) {
			if (JRLog.isError(3)) {
			    JRLog.error(3, 3300011, name);
			}
			img = null;
		}
		imageCache.put(name, img);
		return img;
    }

    /**
     * Decodes image bytes held in a database value. It picks a decoder from the format code that
     * PictureFileFormatDetector reports, waits for the pixels, and returns null if nothing usable
     * results.
     */
    public static Image createImage(DbValue ovalue) {
        Image image = null;
        Object aobject[] = new Object[2];
        // Only a non-null, non-SQL-NULL DbBinary is decoded; any other value skips the switch and
        // leaves image null, which the check after waitImage turns into a null return.
        if(ovalue != null && !ovalue.isNull() && (ovalue instanceof DbBinary)){  
            byte[] abyte0 = ((DbBinary)ovalue).get();
            // Empty or missing bytes return at once, and this log call is not guarded by
            // JRLog.isError as the others are.
            if (abyte0 == null || abyte0.length == 0) {
            	JRLog.error(3, 3300019);
            	return null;
            }
            switch(PictureFileFormatDetector.getPictureFileType(abyte0))
            {
            // Codes 3, 4 and 0 are handed to the toolkit's own byte decoder unchanged; they differ
            // only in the code recorded in the local array.
            case 3: // '\003'
                image = TextBreaker.getDefaultToolkit().createImage(abyte0);
                aobject[1] = new Integer(3);
                break;

            case 4: // '\004'
                image = TextBreaker.getDefaultToolkit().createImage(abyte0);
                aobject[1] = new Integer(4);
                break;

            case 0: // '\0'
                image = TextBreaker.getDefaultToolkit().createImage(abyte0);
                aobject[1] = new Integer(0);
                break;

            case 1: // '\001'
                // Code 1 goes through BitmapReader, whose memory image source feeds the toolkit; a
                // null reader leaves image null.
                DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(abyte0));
                BitmapReader bitmapreader = BitmapReader.loadFromBMP(datainputstream);
                if(bitmapreader != null)
                {
                    image = TextBreaker.getDefaultToolkit().createImage(bitmapreader.getMemImgSrc());
                    aobject[1] = new Integer(1);
                }
                break;

            // Unrecognised codes are logged at level 2 by raising the exception and catching it on
            // the spot, so the exception never reaches the caller and image stays null.
            default:
                try
                {
                    throw new UnSupportedImageTypeException();
                }
                catch(UnSupportedImageTypeException unsupportedimagetypeexception)
                {
                	JRLog.error(2, 2300012, unsupportedimagetypeexception);
                }
                break;
            }
        }
        else
        if (JRLog.isError(3))
                	JRLog.error(3, 3300012);
        // waitImage ignores null, so the failed cases above fall straight through to the size
        // check.
        RenderGraphicsToolkit.waitImage(image);
        if (image == null || image.getWidth(null) <= 0 || image.getHeight(null) <= 0) {
			if (JRLog.isError(3))
				JRLog.error(3, 3300013);
			image = null;
        }
        return image;
    }
    
    
    /**
     * Same decoding as createImage(DbValue), except the caller supplies the format code and gets
     * back a two-element array: slot 0 holds the Image or null, and slot 1 holds the Integer code
     * that was decoded. Empty bytes return null instead of an array, so callers must check both.
     */
    public static Object[] createImage(DbValue ovalue, int picType) {
        Image image = null;
        Object aobject[] = new Object[2];
        if(ovalue != null && !ovalue.isNull() && (ovalue instanceof DbBinary)){  
            byte[] abyte0 = ((DbBinary)ovalue).get();
            if (abyte0 == null || abyte0.length == 0) {
            	JRLog.error(3, 3300019);
            	return null;
            }
            // Code 2 asks for detection, so the caller's code is replaced by whatever
            // PictureFileFormatDetector reports; any other code is trusted and used as it is.
            if(picType == 2){
                picType = PictureFileFormatDetector.getPictureFileType(abyte0);
            }
            switch(picType)
            {
            case 3: // '\003'
                image = TextBreaker.getDefaultToolkit().createImage(abyte0);
                aobject[1] = new Integer(3);
                break;

            case 4: // '\004'
                image = TextBreaker.getDefaultToolkit().createImage(abyte0);
                aobject[1] = new Integer(4);
                break;

            case 0: // '\0'
                image = TextBreaker.getDefaultToolkit().createImage(abyte0);
                aobject[1] = new Integer(0);
                break;

            case 1: // '\001'
                DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(abyte0));
                BitmapReader bitmapreader = BitmapReader.loadFromBMP(datainputstream);
                if(bitmapreader != null)
                {
                    image = TextBreaker.getDefaultToolkit().createImage(bitmapreader.getMemImgSrc());
                    // Slot 1 is set only inside a successful branch; when the image is null or the
                    // code is unknown it stays null, even though slot 0 may later be cleared by
                    // the size check.
                    aobject[1] = new Integer(1);
                }
                break;

            default:
                try
                {
                    throw new UnSupportedImageTypeException();
                }
                catch(UnSupportedImageTypeException unsupportedimagetypeexception)
                {
                	JRLog.error(2, 2300012, unsupportedimagetypeexception);
                }
                break;
            }
        }
        else
        if (JRLog.isError(3))
                	JRLog.error(3, 3300012);
        RenderGraphicsToolkit.waitImage(image);
        if (image == null || image.getWidth(null) <= 0 || image.getHeight(null) <= 0) {
			if (JRLog.isError(3))
				JRLog.error(3, 3300013);
			image = null;
        }
        // The size check can set image to null after slot 1 was filled, so a non-null code does
        // not guarantee a non-null image.
        aobject[0] = image;
        return aobject;
    }
    
    /**
     * Writes img to fileName using the first ImageIO writer registered for the text after the
     * first dot, for example "png" for "chart.png". Throws UnSupportedImageTypeException when no
     * writer matches, and IOException from stream creation or writing.
     */
    public static void imageToFile(BufferedImage img, String fileName) throws IOException, UnSupportedImageTypeException {
        ImageOutputStream output = null;
        
        int dot = fileName.indexOf('.');
        String type = fileName.substring(dot + 1);
        Iterator iter = ImageIO.getImageWritersBySuffix(type);
        // The output stream is created before the writer lookup, so the target file may be opened
        // even when the format turns out to be unsupported.
        output = ImageIO.createImageOutputStream(new File(fileName));
        if (iter.hasNext()){
            ImageWriter writer = (ImageWriter) iter.next();
            writer.setOutput(output);
            writer.write(img);
            output.close();
        }
        else {
            throw new UnSupportedImageTypeException("Unsupported image format");
        }
    }
    
    /**
     * Returns the integer bounding box of a width×height rectangle centred on (rx,ry) after
     * rotating it by angle radians about that centre. Example: a 100×20 box rotated by π/2 about
     * (50,50) yields roughly a 20×100 box centred on (50,50).
     */
    public static Rectangle fieldRotation(double angle, int rx, int ry, int width, int height){
        Shape box = new Rectangle(rx - width/2, ry - height/2, width, height);
        AffineTransform transform = new AffineTransform();
        transform.rotate(angle, rx, ry);
        GeneralPath path = new GeneralPath();
        // Appending through the transformed path iterator rotates the corner points; the bounds of
        // the resulting path cover the whole rotated outline.
        path.append(box.getPathIterator(transform), false);
        Rectangle2D box2D =(Rectangle2D)path.getBounds();
        // The doubles are truncated toward zero, so fractional edges are cut off rather than
        // rounded.
        return new Rectangle((int)box2D.getX(), (int)(box2D.getY()), (int)box2D.getWidth(), (int)box2D.getHeight());
    }
    
    
    /**
     * Convenience overload that applies the single isInsetShadow flag to all four shadow options:
     * bottom shadow, right shadow and both "simple" offsets.
     */
    public static void drawBorder(Graphics grp, Rectangle rect, Color background, Color c, int width, 
            int top, int bottom, int left, int right, boolean isInsetShadow, Color shadowColor, int shadowWidth) {
        drawBorder(grp, rect, background, c, width, 
                top, bottom, left, right, isInsetShadow, 
                isInsetShadow, isInsetShadow, isInsetShadow, shadowColor, shadowWidth);
    }
    
    /**
     * Draws up to four border sides with Painter line styles and then optional bottom and right
     * shadow strips. Each style value is passed to Painter.drawLine, except 5, which is drawn as
     * two parallel style-1 lines; 0 skips that side.
     */
    public static void drawBorder(Graphics grp, Rectangle rect, Color background, Color c, int width, 
	    int top, int bottom, int left, int right, boolean isInsetBottomShadow, boolean isInsetRightShadow, 
                boolean isInsetBottomSimpleShadow, boolean isInsetRightSimpleShadow, Color shadowColor, int shadowWidth) {
        
        int X = rect.width;
        int Y = rect.height;
        
        // Inset shadows shrink the area the border lines may use, so the lines end where the
        // shadow strip begins instead of overlapping it.
        if (isInsetBottomShadow) {
            Y -= shadowWidth;
        }
        if (isInsetRightShadow) {
            X -= shadowWidth;
        }
  
        
	// The lines are skipped when width is not positive, the color is null, or the color equals the
	// background, since they would be invisible; shadows are still drawn.
	if (width > 0 && c != null && !c.equals(background)) {
           
            if (top != 0) {
                if (top != 5) {
                    // An offset of (width-1)/2 moves the line inward from the edge by half its
                    // thickness. With width 3 the top line is placed at rect.y+1.
                    Painter.drawLine(grp, rect.x, rect.y + (width - 1) / 2,
                                X - 1 + rect.x, rect.y + (width - 1) / 2, c, width, top);
                } else {
                    Painter.drawLine(grp, rect.x, rect.y + (width - 1) / 2,
                            X - 1 + rect.x, rect.y + (width - 1) / 2, c, width, 1);
                    // The second line of a style-5 double border lies 2*width further in. With
                    // width 3, the lines are at y+1 and y+7, leaving a gap about one line width
                    // wide.
                    Painter.drawLine(grp, rect.x, rect.y + 2 * width + (width - 1) / 2,
                            X - 1 + rect.x, rect.y + 2 * width + (width - 1) / 2, c, width, 1);
                }
	    }

	    if (bottom != 0) {
                if (bottom != 5) {
                    // The bottom and right edges use width/2 measured back from the last pixel row
                    // or column (Y-1 or X-1), mirroring the top and left offset.
                    Painter.drawLine(grp, rect.x, rect.y + Y - 1 - width / 2,
                            X - 1 + rect.x, rect.y + Y - 1 - width / 2 , c, width, bottom);
                } else {
                    Painter.drawLine(grp, rect.x, rect.y + Y - 1 - width / 2,
                            X - 1 + rect.x, rect.y + Y - 1 - width / 2 , c, width, 1);
                    Painter.drawLine(grp, rect.x, rect.y + Y - 1 - 2 * width - width / 2,
                            X - 1 + rect.x, rect.y + Y - 1 - 2 * width - width / 2 , c, width, 1);
                }
	    }
	    if (left != 0) {
                if (left != 5) {
                Painter.drawLine(grp,  (width - 1) / 2 + rect.x,  rect.y, 
                        (width - 1) / 2 + rect.x,  Y - 1 + rect.y, 
                        c, width, left);
                } else {
                     Painter.drawLine(grp,  (width - 1) / 2 + rect.x,  rect.y, 
                        (width - 1) / 2 + rect.x,  Y - 1 + rect.y, 
                        c, width, 1);
                     Painter.drawLine(grp,  2 * width + (width - 1) / 2 + rect.x,  rect.y, 
                        2 * width + (width - 1) / 2 + rect.x,  Y - 1 + rect.y, 
                        c, width, 1);
                }
	    }
            if (right != 0) {
                if (right != 5) {
                    Painter.drawLine(grp, X - 1 - width / 2 + rect.x, rect.y,
                            X - 1 - width / 2 + rect.x, rect.y + Y - 1, c, width, right);
                } else {
                    Painter.drawLine(grp, X - 1 - width / 2 + rect.x, rect.y,
                            X - 1 - width / 2 + rect.x, rect.y + Y - 1, c, width, 1);
                    Painter.drawLine(grp, X - 1 - 2 * width - width / 2 + rect.x, rect.y,
                            X - 1 - 2 * width - width / 2 + rect.x, rect.y + Y - 1, c, width, 1);
                }
	    }
        }
        // The strips use rect.width and rect.height, not the reduced X and Y, so they fill the
        // band that the border lines left free.
        if ((isInsetBottomShadow || isInsetRightShadow) && shadowColor != null && shadowWidth > 0) {
            grp.setColor(shadowColor);
            if (isInsetBottomShadow) {
                // A simple shadow starts shadowWidth pixels in from the left, leaving the
                // bottom-left corner unshaded; otherwise the strip spans the full width. The right
                // strip does the same vertically.
                int shadowXGap = isInsetBottomSimpleShadow ? shadowWidth : 0;
                grp.fillRect(shadowXGap + rect.x, rect.height - shadowWidth + rect.y, rect.width - shadowXGap, shadowWidth);
            }
            if (isInsetRightShadow) {
                int shadowYGap = isInsetRightSimpleShadow ? shadowWidth : 0;
                grp.fillRect(rect.width - shadowWidth + rect.x, shadowYGap + rect.y, shadowWidth, rect.height - shadowYGap);
            }
        }
    }
    
    
    /**
     * Thin public entry to Painter.drawPattern, which every paint method here uses to overlay its
     * pattern color.
     */
    public static void drawPattern(Graphics g, Rectangle rect, Color c, int nSamples) {
	Painter.drawPattern(g, rect, c, nSamples);
    }
    
    
    /**
     * Paints a button: background (white when null), raised border of BUTTON_BORDER pixels,
     * pattern, and one line of centred text in the inset rectangle. The focus flag makes no
     * visible difference, because both branches issue the same call.
     */
    public static void paintButton(Graphics g, String text, Font font, 
            int x, int y, int width, int height, boolean focus, Color backgroundColor,
            Color color, boolean shadow, boolean outline, boolean underline, Color patternColor,
            int nSamples, int align) {
        
        final int X = BUTTON_BORDER;
        final int Y = BUTTON_BORDER;
        
	Rectangle frame = new Rectangle(x, y, width, height);
	Rectangle rect = new Rectangle(x + X, y + Y, 
                width - 2 * X, height - 2 * Y);
	if (text == null) {
	    if (JRLog.isError(3)) {
	    	JRLog.error(3, 3300014);
	    }
	}
        
        // Text is broken to the inner width, and only the first resulting line is kept, so longer
        // labels are cut at a line-break point rather than wrapped.
        Vector brokenText = Painter.lineBreaker(text, width - 2 * BUTTON_BORDER, font);
        text = brokenText.get(0).toString();

	g.setColor(backgroundColor == null ? Color.white : backgroundColor);
	g.fillRect(x, y, width, height);
	drawRaisedBorder(g, BUTTON_BORDER, frame);
	drawPattern(g, rect, patternColor, nSamples);
	g.setColor(color);
	if (focus) {
	    Painter.drawText(g, rect, 1, text, font, color, shadow, outline, underline, align);
	} else {
	    Painter.drawText(g, rect, 1, text, font, color, shadow, outline, underline, align);
	}   
    }

    
    /**
     * Paints a single-line text field: filled background (white when null), sunken border
     * TEXTAREA_BORDER pixels thick, pattern and text inside the inset rectangle. The focus flag is
     * not read.
     */
    public static void paintTextField(Graphics g, String text, Font font, 
            int x, int y, int width, int height, boolean focus, 
            Color backgroundColor, Color color, boolean shadow, boolean outline, boolean underline, Color patternColor,
            int nSamples, int align) {
	Rectangle frame = new Rectangle(x, y, width, height);
	g.setColor(backgroundColor == null ? Color.white : backgroundColor);
	g.fillRect(x, y, width, height);
	int thickness = TEXTAREA_BORDER;
	drawSunkenBorder(g, thickness, frame, null);
	Rectangle rect = new Rectangle(x + thickness, y + thickness, 
		width - 2 * thickness, height - 2 * thickness);
	drawPattern(g, rect, patternColor, nSamples);
	Painter.drawText(g, rect, 1, text, font, color, shadow, outline, underline, align);
    }
    
    /**
     * Draws a frame of six lines around the given box, using two fixed tints plus black on the
     * right and bottom outer edges.
     */
    private static void drawFolderIcon(int x, int y, int width, int height, Graphics grp) {
	Color clr1 = new Color(0xff, 0xe1, 0x8b);
	Color clr2 = new Color(0xff, 0xf0, 0xc6);
	
	Painter.drawLine(grp, x - 1, y - 1, x + width + 1, y - 1, clr2, 2, 1);
	
	Painter.drawLine(grp, x + width, y, x + width, y + height, clr1, 1, 1);
	
	Painter.drawLine(grp, x + width + 1, y - 1, x + width + 1, y + height + 1, Color.black, 1, 1);
	
	Painter.drawLine(grp, x, y + height, x + width, y + height, clr1, 1, 1);
	
	Painter.drawLine(grp, x - 1, y + height + 1, x + width + 1, y + height + 1, Color.black, 1, 1);
	
	Painter.drawLine(grp, x - 1, y - 1, x - 1, y + height + 1, clr2, 2, 1);
    }
    
    
    
    /**
     * One-pixel frame with black top and left and light gray bottom and right, each drawn in the
     * given Painter line style.
     */
    private static void drawSunkenFrame(int x, int y, int width,
            int height, int lineStyle, Graphics grp) {

        Painter.drawLine(grp, x, y, x + width, y, Color.black, 1,
                lineStyle);

        Painter.drawLine(grp, x, y + height, x + width, y + height, Color.lightGray, 1,
                lineStyle);

        Painter.drawLine(grp, x, y, x, y + height, Color.black, 1,
                lineStyle);
	
        Painter.drawLine(grp, x + width, y, x + width, y + height, Color.lightGray, 1,
                lineStyle);
    }

    /**
     * One-pixel frame drawn with a single fixed color on all four sides.
     */
    private static void drawFrame(int x, int y, int width, int height, Graphics grp) {
	Color clr1 = new Color(0xff, 0xe1, 0x8b);
	
        Painter.drawLine(grp, x, y, x + width, y, clr1, 1, 1);
	
        Painter.drawLine(grp, x + width, y, x + width, y + height, clr1, 1, 1);

        Painter.drawLine(grp, x, y + height, x + width, y + height, clr1, 1, 1);

        Painter.drawLine(grp, x, y, x, y + height, clr1, 1, 1);
    }

    /**
     * Fills a box with a fixed face color parsed from a hex string and gives it a one-pixel raised
     * border; used for the list scroll arrows and the dropdown button.
     */
    private static void drawScrollButton (int x, int y, int width,
            int height, Graphics grp) {

	int thickness = 1;
	String hex = "d4d0c8";
	
	grp.setColor(new Color((Integer.parseInt(hex, 16))));
	Rectangle frame = new Rectangle(x, y, width, height);
	grp.fillRect(x, y, width, height);
        drawRaisedBorder(grp, thickness, frame);
    }


        
    /**
     * Paints a password field like paintTextField, but shows one asterisk per character, so the
     * masked text keeps the same length. text must not be null, because its length is read before
     * anything else. The final int argument reaches Painter.drawText in the position
     * paintTextField uses for align.
     */
    public static void paintPassword(Graphics g, String text, Font font, int x, int y, int width,
            int height, boolean focus, Color color, Color color1, boolean flag, boolean flag1,
            boolean flag2, Color color2, int patternStyle, int patternColor) {
	
        String nText = "";
	for (int i = 0; i < text.length(); i++){
	    nText += '*';
	}

	Rectangle frame = new Rectangle(x, y, width, height);
	g.setColor(color == null ? Color.white : color);
	g.fillRect(x, y, width, height);
	int thickness = TEXTAREA_BORDER;
	drawSunkenBorder(g, thickness, frame, null);
	Rectangle rect = new Rectangle(x + thickness, y + thickness, 
                width - 2 * thickness, height - 2 * thickness);
	drawPattern(g, rect, color2, patternStyle);
	if (focus) {
	    Painter.drawText(g, rect, 1, nText, font, color1, flag, flag1, flag2, patternColor);
	} else {
	    Painter.drawText(g, rect, 1, nText, font, color1, flag, flag1, flag2, patternColor);
	}
    }
    
    
    
    
    /**
     * Paints a checkbox: widget background and pattern, a 12-pixel box at (chX,chY) with a 2-pixel
     * sunken border, an optional tick mark, and the label in a rectangle at (tX,tY) sized to the
     * label's bounds.
     */
    public static void paintCheckbox(Graphics g, String label, Font font, 
            int x, int y, int width, int height,  int chX, int chY,
	int tX, int tY, boolean selected, Color backgroundColor, Color color, 
	boolean shadow, boolean outline, boolean underline, 
	boolean fillCheckBox, Color pattern, int colored) {
	
        final int rectWH = 12;
	final int DELTA = 5;
	
	// A null label is logged and treated as empty, so the bounds calculation below sees a string
	// and returns zero width.
	if (label == null) {
	    if (JRLog.isError(3)) {
	    	JRLog.error(3, 3300015);
	    }
	    label="";
	}
        
        // The box's tint differs between selected and unselected states; the label's width and
        // height come from the fractional-metrics getBounds.
        int lHeight = (int)getBounds(label, font).getHeight();
        int lWidth= (int)getBounds(label, font).getWidth();
        
	Rectangle r2 = new Rectangle(tX, tY, lWidth, lHeight);
	Rectangle patternRect = new Rectangle(x, y, width, height);
	g.setColor(backgroundColor == null ? Color.white : backgroundColor);
	g.fillRect(x, y, width, height);
        drawPattern(g, patternRect, pattern, colored);
	
	if (selected) {
	    g.setColor(new Color(0xff, 0xf2, 0xc6));
	    g.fillRect(chX, chY, rectWH, rectWH);
        } else {
            g.setColor(Color.white);
            g.fillRect(chX, chY, rectWH, rectWH);
        }
        drawSunkenBorder(g, 2, new Rectangle(chX, chY, rectWH, rectWH), null);
        // fillCheckBox controls whether the tick is drawn; selection only changes its color,
        // tinted when selected and black when not. The two segments meet at (chX+4, chY+8).
        if (fillCheckBox) {
            if (selected) {
	        Painter.drawLine(g, chX + 1, chY + DELTA - 2, 
	                chX + 4, chY + DELTA + 3, new Color(0xff, 0xe1, 0x8b), 2, 1);
	        Painter.drawLine(g, chX + 4, chY + DELTA + 3, 
	                chX + 9, chY + DELTA - 4, new Color(0xff, 0xe1, 0x8b), 2, 1);
	    } else {
	        Painter.drawLine(g, chX + 1, chY + DELTA - 2, 
		    chX + 4, chY + DELTA + 3, Color.black, 2, 1);
                Painter.drawLine(g, chX + 4, chY + DELTA + 3, 
	            chX + 9, chY + DELTA - 4, Color.black, 2, 1);
	    }
	}
	if (selected) {
	    Painter.drawText(g, r2, 1, label, font, color, shadow, outline, underline, 1);
	} else {
            Painter.drawText(g, r2, 1, label, font, color, shadow, outline, underline, 1);
	}
    }
    
    /**
     * Paints a radio button: background and pattern, a 12-pixel tinted ring behind a 10-pixel
     * inner circle, a black arc, an optional centre dot, and the label at (tX,tY).
     */
    public static void paintRadio(Graphics g, String label, Font font, int x, 
	    int y, int width, int height,  int chX, int chY,
	    int tX, int tY, boolean selected, Color backgroundColor, Color color, 
	    boolean shadow, boolean outline, boolean underline, 
	    boolean fillCheckBox, Color pattern, int colored) {
        final int rectWidth = 10;
        final int rectHeight = 10;
        final int DELTA = 5;
        if (label == null) {
            label = "";
        }
        int lHeight = (int)getBounds(label, font).getHeight();
        int lWidth= (int)getBounds(label, font).getWidth();
        Rectangle r2 = new Rectangle(tX, tY, lWidth, lHeight);
        Rectangle patternRect = new Rectangle(x, y, width, height);
        g.setColor(backgroundColor == null ? Color.white : backgroundColor);
        g.fillRect(x, y, width, height);
        drawPattern(g, new Rectangle(x, y, width, height), pattern, colored);
        if (selected) {
            g.setColor(new Color(0xff, 0xe1, 0x8b));
            // Selected state shifts the ring one pixel left (chX-1) compared with the unselected
            // ring at chX; the inner circle is at chX+1 in both states.
            g.fillOval(chX - 1, chY - 1, rectWidth + 2, rectHeight + 2);
	    g.setColor(new Color(0xff, 0xf2, 0xc6));
            g.fillOval(chX + 1, chY, rectWidth, rectHeight);
        }
        else {
            g.setColor(new Color(0xff, 0xe1, 0x8b));
            g.fillOval(chX, chY - 1, rectWidth + 2, rectHeight + 2);
            g.setColor(Color.white);
            g.fillOval(chX + 1, chY, rectWidth, rectHeight);
        }
        g.setColor(Color.black);
        // The arc starts at 30 degrees and sweeps 200 degrees counter-clockwise, outlining only
        // the upper-left side of the circle.
        g.drawArc(chX, chY, rectWidth, rectHeight, 30, 200);

        if (fillCheckBox) {
            // The dot is centred horizontally on the circle but vertically on the whole widget (y
            // + height/2), not on chY.
            g.fillOval(chX + rectWidth / 2 - 2, y + height / 2 - 2, 4, 4);
        }
	g.setColor(color);
        if (selected) {
	    Painter.drawText(g, r2, 1, label, font, color, shadow, outline, underline, 1);
        } else {
            Painter.drawText(g, r2, 1, label, font, color, shadow, outline, underline, 1);
        }
    }
    
    
    /**
     * Short form that draws the list with a black foreground, no selection color or symbol shift,
     * and no underline.
     */
    public static void paintList(Graphics g, Vector values, IntVector selection,
            Font font, int x, int y, int width, int height, boolean focusOwner, Color color,
            Vector wasSelected) {
        paintList(g, values, selection, font, x, y, width, height, focusOwner, Color.black, color, null, wasSelected, 0, null, false);
    }
    
    
    /**
     * Paints a list box: background, then each value as a row of jlrowHeight pixels starting 4
     * pixels below y, with an optional selection band and underline. When rows run out of room it
     * adds a scroll indicator whose form depends on the box height.
     */
    public static void paintList(Graphics g, Vector values, IntVector selection,
            Font font, int x, int y, int width, int height, boolean focusOwner,
            Color foregroundColor, Color color, Color selectionColor, Vector wasSelected, int symbolHorizontalShift,
            Color symbolColor, boolean underline) {
        final int LIST_BORDER = 3;
        final int VERTICAL_SHIFT = 4;
        final int SCROLL_BAR_WIDHT = 12;   
        final int SCROLL_HEIGHT = 8;
        final int BUTTON_EDGE_SHIFT = BORDER_GAP;

	// The scroll area is fixed: its left edge is 12 pixels in from the right edge, and it is 10
	// pixels wide.
	int scrollBarX = x + width -12;
	int scrollBarY = y + LIST_BORDER;
	int scrollBarWidth = 10;
	int scrollBarHeight = height - LIST_BORDER;
	int sign = 1;
        int RowY = y + VERTICAL_SHIFT;

        // Row height comes from the default toolkit's metrics for the font, not from g.
        int jlrowHeight = TextBreaker.defaultKit.getFontMetrics(font).getHeight();
	
        // A focused list always gets a white background, while an unfocused one uses color, or
        // white when that is null.
        if (focusOwner) {
	    g.setColor(Color.white);
	} else {
	    g.setColor(color == null ? Color.white : color);
	}
	g.fillRect(x, y, width, height);

	final int DEFAULT_PADDING = 2;
	
	// a zero shift falls back to the default padding for the row width
	final int leftShift = symbolHorizontalShift == 0 ? DEFAULT_PADDING : symbolHorizontalShift;

        int thumb_width = 12;
	// Rows start at x plus the raw symbolHorizontalShift, while leftShift only narrows the row
	// width, on both sides.
	int drawPosition = x + symbolHorizontalShift;
	
	String [] __lines = new String [values.size()];

        int i = 0;
        for (; i < values.size(); i++) {
            final int BACKGROUND_SHIFT = 2;
            int x1 = drawPosition + BACKGROUND_SHIFT;
            int y1 = RowY;

            int w2 = width - leftShift * 2 - BACKGROUND_SHIFT;
            int h2 = height;
            
            // The loop stops before a row whose top plus 11 reaches the bottom. Example: y=0,
            // height=40, row height 15: rows at 4 and 19 are drawn, and 34+11=45 stops the loop,
            // so only two rows show.
            if (RowY + SCROLL_BAR_WIDHT - 1 >= y + height) {
                break;
            }
            final String s;
            s = (String) values.get(i);
            __lines[i] = s;
	    
            Rectangle r = new Rectangle(x1, y1, w2, h2);
            // A selection band is painted only when wasSelected is non-null; selection then
            // decides which indices are highlighted, falling back to the system text-highlight
            // color when no selectionColor is given.
            if (wasSelected != null) {
                if (selection.contains(i)) {
                    if (selectionColor == null) {
                        fillSelection(g, SystemColor.textHighlight, r, jlrowHeight);
                    } else {
			fillSelection(g, selectionColor, r, jlrowHeight);
		    }
                }
            }	    
            // Focused lists draw every row in a fixed tint and ignore foregroundColor.
            if (focusOwner) {
		Painter.drawText(g, r, 1, __lines[i], font, new Color(0xc9, 0xa5, 0x5c), false, false, false, 1);
            }
            else {
                Painter.drawText(g, r, 1, __lines[i], font, foregroundColor, false, false, false, 1);		
            }
            
            
            // Underline thickness grows with font size, with 2 extra points for bold, and is never
            // less than 1. Size 12 bold gives 14/10 = 1, and size 24 gives 2.
            int fontUpdown = Math.max((font.getSize() + (font.isBold() ? 2 : 0))
                    / 10, 1);
            
            
            int lineWidth = (int) RenderGraphicsToolkit.getBounds(__lines[i], font, false).getWidth();
            
            if (underline) {                
                // The gap below the baseline is the same ratio capped at 2, so size 36 gives
                // thickness 3 but a gap of 2. The ascent is read from g's current font, which may
                // differ from the row font.
                int corrector = Math.min((font.getSize() + (font.isBold() ? 2 : 0))
                        / 10, 2);
                g.fillRect(x1, y1 + g.getFontMetrics().getAscent() + corrector, lineWidth, fontUpdown);
            }
            RowY = RowY + jlrowHeight;
        }

	// i differs from values.size() only when the loop broke early, meaning some rows did not fit,
	// so a scroll indicator is drawn.
	if (i != values.size()) {
	    // Heights up to 5 get a single face-colored button with black top and right edges. Heights
	    // of 6 to 10 add up and down arrows, heights of 11 to 25 split the button with a white and
	    // black divider, and taller lists get separate top and bottom arrow buttons.
	    if (height <= 5) {
		drawScrollButton(drawPosition + width - SCROLL_BAR_WIDHT, y + BUTTON_EDGE_SHIFT, scrollBarWidth, height - 5, g);
		g.setColor(Color.black);
		g.drawLine(drawPosition + width - SCROLL_BAR_WIDHT, y + BUTTON_EDGE_SHIFT - 1, 
			drawPosition + width - SCROLL_BAR_WIDHT + thumb_width - 1, y + BUTTON_EDGE_SHIFT - 1);
		g.drawLine(drawPosition + width - SCROLL_BAR_WIDHT + thumb_width - 1, y + BUTTON_EDGE_SHIFT - 1, 
			drawPosition + width - SCROLL_BAR_WIDHT + thumb_width - 1, y + 1);
	    } else {
		if (height > 5 && height <= 10) {
		    drawScrollButton(drawPosition + width - SCROLL_BAR_WIDHT, y + BUTTON_EDGE_SHIFT, scrollBarWidth, height - 5, g);
		    g.setColor(Color.black);
		    g.drawLine(drawPosition + width - SCROLL_BAR_WIDHT, y + BUTTON_EDGE_SHIFT - 1, 
			    drawPosition + width - SCROLL_BAR_WIDHT + thumb_width - 1, y + BUTTON_EDGE_SHIFT - 1);
		    g.drawLine(drawPosition + width - SCROLL_BAR_WIDHT + thumb_width - 1, y + BUTTON_EDGE_SHIFT - 1, 
			    drawPosition + width - SCROLL_BAR_WIDHT + thumb_width - 1, y + 1);
		    // Each arrow is a 3-point polygon centred in the scroll column at a quarter and at
		    // three quarters of the scroll height; the sign of 1 fixes their size at about 4 by 3
		    // pixels.
		    g.fillPolygon (new int[]{scrollBarX + scrollBarWidth / 2 - sign * 2, scrollBarX + scrollBarWidth / 2 + sign * 2, 
                        scrollBarX + scrollBarWidth / 2}, 
				new int[]{scrollBarY + scrollBarHeight / 4 + sign - 1, scrollBarY + scrollBarHeight / 4 + sign - 1, 
                        scrollBarY + scrollBarHeight / 4 - sign - 2}, 3); 
		    g.fillPolygon (new int[]{scrollBarX + scrollBarWidth / 2 - sign * 2, scrollBarX + scrollBarWidth / 2 + sign * 2, 
                        scrollBarX + scrollBarWidth / 2}, 
				new int[]{scrollBarY + scrollBarHeight * 3 / 4 - sign, scrollBarY + scrollBarHeight * 3 / 4 - sign, 
                        scrollBarY + scrollBarHeight * 3 / 4 + sign}, 3); 
		} else {
		    if (height > 10 && height <= 25) {
			drawScrollButton(drawPosition + width - SCROLL_BAR_WIDHT, y + BUTTON_EDGE_SHIFT, scrollBarWidth, height - 5, g);
			g.setColor(Color.white);
			g.drawLine(scrollBarX, scrollBarY + scrollBarHeight / 2 - 1, scrollBarX + SCROLL_BAR_WIDHT - 1, scrollBarY + scrollBarHeight / 2 - 1);
			g.setColor(Color.black);
			g.drawLine(scrollBarX, scrollBarY + scrollBarHeight / 2 - 2, scrollBarX + SCROLL_BAR_WIDHT - 1, scrollBarY + scrollBarHeight / 2 - 2);
 			g.drawLine(scrollBarX + SCROLL_BAR_WIDHT - 1, scrollBarY + scrollBarHeight / 2 - 2, scrollBarX + SCROLL_BAR_WIDHT - 1, y + 1 );
			g.setColor(Color.black);
			g.fillPolygon (new int[]{scrollBarX + scrollBarWidth / 2 - sign * 2, scrollBarX + scrollBarWidth / 2 + sign * 2, scrollBarX + scrollBarWidth / 2}, 
				new int[]{scrollBarY + scrollBarHeight / 4 + sign - 1, scrollBarY + scrollBarHeight / 4 + sign - 1, scrollBarY + scrollBarHeight / 4 - sign - 2}, 3); 
			g.fillPolygon (new int[]{scrollBarX + scrollBarWidth / 2 - sign * 2, scrollBarX + scrollBarWidth / 2 + sign * 2, scrollBarX + scrollBarWidth / 2}, 
				new int[]{scrollBarY + scrollBarHeight * 3 / 4 - sign, scrollBarY + scrollBarHeight * 3 / 4 - sign, scrollBarY + scrollBarHeight * 3 / 4 + sign}, 3); 
		    } else {
			if (height > 25) {
			    g.setColor(Color.white);
			    // The tall layout first clears a white strip so the two separate buttons stand on
			    // a white track.
			    g.fillRect(scrollBarX - 1, scrollBarY, SCROLL_BAR_WIDHT + 2, height - 5);
			    drawScrollButton(scrollBarX, scrollBarY, scrollBarWidth , SCROLL_HEIGHT, g);
			    drawScrollButton(scrollBarX,  scrollBarY + scrollBarHeight - scrollBarWidth, scrollBarWidth, SCROLL_HEIGHT , g);
			    g.setColor(Color.black);
			    g.fillPolygon (new int[]{scrollBarX + scrollBarWidth / 2 - sign * 2, scrollBarX + scrollBarWidth / 2 + sign * 2, scrollBarX + scrollBarWidth / 2}, 
				    new int[]{scrollBarY + SCROLL_HEIGHT / 2 + sign, scrollBarY + SCROLL_HEIGHT / 2 + sign, scrollBarY + SCROLL_HEIGHT / 2 - sign}, 3); 
			    g.fillPolygon (new int[]{scrollBarX + scrollBarWidth / 2 - sign * 2, scrollBarX + scrollBarWidth / 2 + sign * 2, scrollBarX + scrollBarWidth / 2}, 
				    new int[]{scrollBarY + scrollBarHeight - scrollBarWidth / 2 - sign, scrollBarY + scrollBarHeight - scrollBarWidth / 2 - sign, scrollBarY + scrollBarHeight - scrollBarWidth / 2 + sign}, 3); 
			}
		    }
		}
	    }
	}
	
    }
    
    /**
     * Fills a 16-pixel-tall band across the row rectangle and then restores g's previous color, so
     * the caller's text color is kept.
     */
    private static void fillSelection (Graphics g, Color color, Rectangle r, int jlrowHeight) {
	
	Color c = g.getColor();
	g.setColor(color);
	g.fillRect(r.x, r.y, r.width, 16);
	g.setColor(c);
    }
    
    /**
     * Fills rect with the background, draws the label 2 pixels from the left with its baseline at
     * the font's ascent, and optionally underlines it. The previous font and color of g are
     * restored.
     */
    public static void paintTitle (String label, Graphics g, Color background, Color color, Font font, Rectangle rect, boolean underline) {
	Color c = g.getColor();
	g.setColor(background);
	g.fillRect(rect.x, rect.y, rect.width, rect.height);
	// A null or empty label leaves only the background fill, and no underline is drawn.
	if (label != null && label.length() > 0) {
	    g.setColor(color);
	    Font f = g.getFont();
	    g.setFont(font);
	    FontMetrics fm = TextBreaker.getDefaultToolkit().getFontMetrics (font);
	    g.drawString(label, rect.x + 2, rect.y + fm.getAscent());
	    g.setFont(f);
	    
            int fontUpdown = Math.max((font.getSize() + (font.isBold() ? 2 : 0))
                    / 10, 1);
            
            
            int lineWidth = (int) RenderGraphicsToolkit.getBounds(label, font, false).getWidth();

            if (underline) {

                //underline parameters
                int corrector = Math.min((font.getSize() + (font.isBold() ? 2 : 0))
                        / 10, 2);
                
                // Same thickness and gap rules as the list underline; here the ascent comes from
                // the title font's metrics.
                g.fillRect(rect.x + 2, rect.y + fm.getAscent() + corrector, lineWidth, fontUpdown);
                
            }
            
	}
	g.setColor(c);
    }
    
    
    /**
     * Dropdown with black text.
     */
    public static void paintDropdown(Graphics g, String text, Font font, 
	    int x, int y, int width, int height,  boolean state, Color backgroundColor) {
        paintDropdown(g, text, font, x, y, width, height, state, backgroundColor, Color.black);
    }
    
    
    /**
     * Paints a closed dropdown: sunken 2-pixel border, a square-ish button on the right edge with
     * a down arrow, and the current text clipped to the space left of the button. state selects a
     * fixed tint for the arrow and text instead of black and color.
     */
    public static void paintDropdown(Graphics g, String text, Font font, 
	    int x, int y, int width, int height,  boolean state, Color backgroundColor, Color color) {
	final int DELTA = 2;
	final int SMALL_DELTA = 0;
	
	// Null or empty text is logged and drawn as empty.
	if (text == null || text.equals("")) {
	    if (JRLog.isError(3)) {
                	JRLog.error(3, 3300016);
	    }
	    text = "";
	}
	
	// The button is as wide as the height minus 2 and as tall as the height minus 4. For height 20
	// that is 18×16 at y+2, with DELTA_POINT 3, giving an arrow 12 wide and 6 tall.
	final int rectX = x + width - (height - SMALL_DELTA);
	final int rectY = y + SMALL_DELTA + DELTA;
	final int rectWidth = height - 2 * SMALL_DELTA - DELTA; 
	final int rectHeigth = height - 2 * SMALL_DELTA - 2 * DELTA;
	
	final int DELTA_POINT = rectHeigth / 5;
	
	g.setColor(backgroundColor == null ? Color.white : backgroundColor);
	g.fillRect(x, y, width, height);
	drawSunkenBorder(g, DELTA, new Rectangle(x, y, width, height), null);
	drawScrollButton(rectX, rectY, rectWidth, rectHeigth, g);
	
	if (state) {
	    g.setColor(new Color(0xc9, 0xa5, 0x5c));
	} else {
	    g.setColor(Color.black);
	}
	
	g.fillPolygon(new int[] {rectX + rectWidth / 2 - DELTA_POINT * 2, rectX + rectWidth / 2 + DELTA_POINT * 2, rectX + rectWidth / 2},
		new int[]{rectY + rectHeigth / 2 - DELTA_POINT, rectY + rectHeigth / 2 - DELTA_POINT, rectY + rectHeigth / 2 + DELTA_POINT }, 3);
        Rectangle rect = new Rectangle(x + DELTA, y + DELTA, width - 2 * DELTA - rectWidth - 2 * SMALL_DELTA, height - 2 * DELTA);
	// Clipping uses the same width as the text rectangle, so the string never runs under the
	// button.
	text = TextBreaker.clipString(text, font, 0, width - 2 * DELTA - rectWidth - 2 * SMALL_DELTA, true);
	if (state) {
            Painter.drawText(g, rect, 1, text, font, new Color(0xc9, 0xa5, 0x5c), false, false, false, 4);
	} else {
         Painter.drawText(g, rect, 1, text, font, color, false, false, false, 4);
	}
            
    }
    
    /**
     * Casts oGr to Graphics2D when possible; otherwise it returns the graphics of a new ABGR image
     * sized to r. The new image is assigned only to the parameter, so this call does not return
     * it.
     */
    public static Graphics2D convertGraphicsToGraphics2D(Graphics oGr, Rectangle r, BufferedImage bufferedImage) {
        Graphics2D gr2d = null;
        try {
            gr2d = (Graphics2D) oGr;
        } 
        catch (ClassCastException x) {
            bufferedImage = new BufferedImage(r.width, r.height, BufferedImage.TYPE_4BYTE_ABGR);
            gr2d = (Graphics2D) bufferedImage.getGraphics();
        }  
        return gr2d;
    }
    
    /**
     * Returns null when oGr is already a Graphics2D, and a new r-sized ABGR image when the cast
     * fails; callers can use a non-null result to tell that they need an offscreen buffer.
     */
    public static BufferedImage convertGraphicsToGraphics2D(Graphics oGr, Rectangle r) {
        BufferedImage bufferedImage = null;
        Graphics2D gr2d = null;
        try {
            gr2d = (Graphics2D) oGr;
        } 
        catch (ClassCastException x) {
            bufferedImage = new BufferedImage(r.width, r.height, BufferedImage.TYPE_4BYTE_ABGR);
        }  
        return bufferedImage;
    }
    

    /**
     * Returns the string's width and height at origin (0,0), measured with the font's own
     * transform, no antialiasing and fractional metrics. If the library throws a
     * NullPointerException while measuring, it falls back to integer FontMetrics sizes.
     */
    public static Rectangle2D getBounds(String s, Font font) {
        FontRenderContext frc = new FontRenderContext(font.getTransform(), false, true);
        Rectangle2D fontRect2D = null;
        try {
            fontRect2D = font.getStringBounds(s, frc);
        } catch (NullPointerException e) {
            if (font != null && JRLog.isError(2))
                JRLog.error(2, "catch java NPE of font getStringBounds(...), refer to http://bugs.sun.com/bugdatabase/view_bug.do?bug_id=6359722 ", e);
            // JFont instances supply their own metrics; other fonts are measured through the
            // default toolkit.
            FontMetrics metr = (font instanceof JFont) ? ((JFont)font).getFontMetrics() : TextBreaker.getDefaultToolkit().getFontMetrics(font);
            fontRect2D = new Rectangle(0,0, metr.stringWidth(s), metr.getHeight());
        }
        // Only the size is kept, because the measured rectangle's y is negative (above the
        // baseline) and callers place text themselves.
        Rectangle2D r2 = new Rectangle2D.Float(0,0,(float)fontRect2D.getWidth(),(float)fontRect2D.getHeight());
        
        return r2;
    }
    
    /**
     * With useMetrics true, this matches getBounds(s, font); with false, it skips the render
     * context and returns integer FontMetrics width and height, which paintList and paintTitle use
     * to size underlines.
     */
    public static Rectangle2D getBounds(String s, Font font, boolean useMetrics) {
        Rectangle2D fontRect2D = null;
        if (useMetrics) {
            FontRenderContext frc = new FontRenderContext(font.getTransform(), false, useMetrics);
            
            try {
                fontRect2D = font.getStringBounds(s, frc);
            } catch (NullPointerException e) {
            	if (font != null && JRLog.isError(2))
                    JRLog.error(2, "catch java NPE of font getStringBounds(...), refer to http://bugs.sun.com/bugdatabase/view_bug.do?bug_id=6359722 ", e);
                FontMetrics metr = (font instanceof JFont) ? ((JFont)font).getFontMetrics() : TextBreaker.getDefaultToolkit().getFontMetrics(font);
                fontRect2D = new Rectangle(0,0, metr.stringWidth(s), metr.getHeight());
            }
            
            Rectangle2D r2 = new Rectangle2D.Float(0,0,(float)fontRect2D.getWidth(),(float)fontRect2D.getHeight());            
            return r2;
        } else {
            FontMetrics fm = font instanceof JFont ? ((JFont)font).getFontMetrics() : TextBreaker.getDefaultToolkit().getFontMetrics(font);
            return new Rectangle2D.Float(0,0,fm.stringWidth(s), fm.getHeight());
        }
    }
    
    /**
     * Replaces each tab, carriage return and newline with one space, so the length is unchanged:
     * "a\r\nb" becomes "a  b". text must not be null.
     */
    public static String convertTextForTextArea(String text) {
	String replaceMask = " ";
	text = text.replace('\t', replaceMask.toCharArray()[0]);
	text = text.replace('\r', replaceMask.toCharArray()[0]);
	text = text.replace('\n', replaceMask.toCharArray()[0]);
	return text;
    }
    
    
    /**
     * Mixes each RGB channel toward white by percent, or toward black by a negative percent, and
     * keeps the alpha. With red 100, 50 gives (255*50+100*50)/100 = 177 and -30 gives 70. A null
     * color returns null.
     */
    public static Color highlight (Color c, int percent) {
        
	Color lightcolor;
        
	if (c != null) {
	    int rgb = c.getRGB ();
	    int a = c.getAlpha ();
	    int r = 0xff & (rgb >> 16);
	    int g = 0xff & (rgb >> 8);
	    int b = 0xff & rgb;
	    // The sign chooses the direction, and the magnitude is the mix weight; a magnitude above
	    // 100 pushes channels out of range, and the Color constructor would reject them.
	    boolean brighten = (percent >= 0);
	    percent = Math.abs (percent);
	    r = ((brighten ? 255 : 0) * percent + r * (100 - percent)) / 100;
	    g = ((brighten ? 255 : 0) * percent + g * (100 - percent)) / 100;
	    b = ((brighten ? 255 : 0) * percent + b * (100 - percent)) / 100;
	    lightcolor = new Color (r, g, b, a);
	} else {
	    lightcolor = null;
	}
	return lightcolor;
    }
    
    /**
     * Paints a multi-line text area from pre-split lines in textVector; the text argument is not
     * read. Each line is drawn 3 pixels from the left, and each baseline is one line height below
     * the previous one.
     */
    public static void paintTextArea(Graphics g, String text, Vector textVector, Font 
	    font, Color color, int x, int y, int width, int height, Color backgroundColor, 
            Color patternColor, int nSamples) {
        final int INDENT = 3;
        int [][] linePositions = new int[textVector.size()][2];
        g.setColor(backgroundColor == null ? Color.white : backgroundColor);
        g.fillRect(x, y, width, height);
        Rectangle frame = new Rectangle(x, y, width, height);
        drawSunkenBorder(g, TEXTAREA_BORDER, frame, null);
        // The pattern is drawn over the full frame, border included, not over an inset rectangle.
        Rectangle rect = new Rectangle(x, y, width, height);
        drawPattern(g, rect, patternColor, nSamples);
	g.setFont(font);
	g.setColor(color);
	for (int i = 0; i < textVector.size(); i++) {
	    linePositions[i][0] = TEXT_GAP - 1 + x;
	    if (i == 0) {
		// The first baseline is 3 pixels plus the first line's height below y. Each later line
		// adds its own measured height, so lines of different heights are stacked without overlap.
		linePositions[i][1] = (int)(INDENT + y + getBounds((String)textVector.get(i), font).getHeight());
	    } else {
		linePositions[i][1] = (int)(linePositions[i-1][1] + getBounds((String)textVector.get(i), font).getHeight());
	    }
            Painter.drawText(g, (String)textVector.get(i), linePositions[i][0], linePositions[i][1]);
	}
    }
    
   
    /**
     * Draws a border thickness pixels deep as nested one-pixel rectangles: top and left darker,
     * bottom and right lighter, which makes the area look recessed. With color null, both come
     * from one fixed base color darkened 30 percent and lightened 50 percent; with a color, all
     * four sides use it untinted.
     */
    private static void drawSunkenBorder(Graphics g, int thickness, Rectangle rect, Color color) {
	Color lightcolor;
        Color shadowcolor;
        if (color == null) {
            lightcolor = new Color(Integer.parseInt("808080", 16));
            shadowcolor = lightcolor;
        } else {
            lightcolor  = color;
            shadowcolor = color;
        }

        final int DARK_PERCENT = -30;
        final int LIGHT_PERCENT = 50;
        
        if (color == null) {
            g.setColor (highlight (shadowcolor, DARK_PERCENT));
        } else {
            g.setColor(shadowcolor);
        }
        
        // Each pass moves one pixel inward and shortens the line by one at each end, so the nested
        // lines meet on the corner diagonals.
        for(int i = 0; i < thickness; ++i) {
            g.drawLine(rect.x + i, rect.y + i,
                    rect.x + rect.width - 1 - i, rect.y + i);
        }
        for(int i = 0; i < thickness; ++i) {
            g.drawLine(rect.x + i, rect.y + i,
                    rect.x + i, rect.y + rect.height - 1 - i);
        }
        
        
        if (color == null) {
            g.setColor(highlight (lightcolor, LIGHT_PERCENT));
        } else {
            g.setColor(lightcolor);
        }
        
        for(int i = 0; i < thickness; ++i) {
            g.drawLine(rect.x + i, rect.y + rect.height - 1 - i,
                    rect.x + rect.width - 1 - i, rect.y + rect.height - 1 - i);
        }
        for(int i = 0; i < thickness; ++i) {
            g.drawLine(rect.x + rect.width - 1 - i, rect.y + i,
                    rect.x + rect.width - 1 - i, rect.y + rect.height - 1 - i);
        }
    }
    

    /**
     * Mirror image of drawSunkenBorder with the fixed base color: lightened top and left, darkened
     * bottom and right, so the area looks raised.
     */
    private static void drawRaisedBorder(Graphics grph, int prmWidth, Rectangle rect) {
        Color lightcolor = new Color(Integer.parseInt("808080", 16));
        
        final int DARK_PERCENT = -30;
        final int LIGHT_PERCENT = 50;
        
	grph.setColor(highlight (lightcolor, LIGHT_PERCENT));
        for(int i = 0; i < prmWidth; ++i) {
            grph.drawLine(rect.x + i, rect.y + i, rect.x + rect.width - 1 - i, rect.y + i);
        }
        
        for(int i = 0; i < prmWidth; ++i) {
            grph.drawLine(rect.x + i, rect.y + i, rect.x + i, rect.y + rect.height - 1 - i);
        }
	grph.setColor(highlight (lightcolor, DARK_PERCENT));

        
        for(int i = 0; i < prmWidth; ++i) {
            grph.drawLine(rect.x + i, rect.y + rect.height - 1 - i, rect.x + rect.width - 1 - i, rect.y + rect.height - 1 - i);
        }
        for(int i = 0; i < prmWidth; ++i) {
            grph.drawLine(rect.x + rect.width - 1 - i, rect.y + i, rect.x + rect.width - 1 - i, rect.y + rect.height - 1 - i);
        }
    }

    /**
     * Blocks the calling thread until the image has finished loading or failed, using a
     * MediaTracker bound to a throwaway Container. A null image returns at once, and an interrupt
     * is logged and ends the wait early.
     */
    public static void waitImage(Image imageObject) {
        MediaTracker mediatrackerObject = new MediaTracker(new Container());
        if(imageObject != null) {
            mediatrackerObject.addImage(imageObject, 0);
            try
            {
                mediatrackerObject.waitForID(0);
            }
            catch(InterruptedException interruptedexception)
            {
            	if (JRLog.isError(2))
                	JRLog.error(2,"wait image error.",
                        interruptedexception);
            }
        }
    }
    
    /**
     * Cache for getFont, keyed by the concatenated name, style and size in tenths; nothing in this
     * class removes entries.
     */
    private static final HashMap fontCache = new HashMap();
    
    /**
     * Returns a cached font, creating it through FontSets on first use. Name "Serif", style 1 and
     * size 12.5 give the key "Serif1125". Sizes that differ by less than a tenth of a point share
     * one entry, because the key truncates size*10.
     */
    public static Font getFont(String name, int style, float size) {
        StringBuffer sb = new StringBuffer();
        sb.append(name);
        sb.append(style);
        sb.append((int)(size * 10f));
        String key = sb.toString();
        
        Font font = (Font)fontCache.get(key);
        // A null result from FontSets is stored too, but get cannot tell it from a missing key, so
        // such fonts are looked up again on every call.
        if (font == null) {
            font = FontSets.getFont(name, style, size);
            fontCache.put(key, font);
        }
        return font;
    }
    
}
