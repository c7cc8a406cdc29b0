package com.mirevo.dataservice.map;

import com.mirevo.image.encoder.ImageFrameGrabber;
import com.mirevo.image.encoder.gif.GIFEncoder;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

import jet.controls.JetString;
import jet.export.util.ImageGrabber;
import jet.log.JRLogger;
import jet.report.JetRptArea;
import jet.report.JetRptAreaText;
import jet.report.JetRptMap;
import jet.report.JetRptPolyLine;
import jet.util.JpegEncoder;
import jet.util.MapUtil;

/**
 * Static helpers that rasterize report map areas and encode AWT images as JPEG, PNG or GIF byte
 * arrays.
 */
public class MapTools {
	
	private static JRLogger logger = JRLogger.getLogger(MapTools.class.getName());
	
	/**
	 * Bit flags; ENCODE_JPEG is 2 and ENCODE_LOSTFRAMES is 4, so they can be ORed together, while
	 * ENCODE_ERR is -1 and sets every bit.
	 */
	public static final int ENCODE_ERR = -1;
    public static final int ENCODE_GIF = 1 << 0;
    public static final int ENCODE_JPEG = 1 << 1;
    public static final int ENCODE_LOSTFRAMES = 1 << 2;
    public static final float DEFAULTQUALITY = 0.75f;
	
	/**
	 * Draws every area outline of the map in black on white, writes it as <map name>.jpg under
	 * imageRootPath and points map.src at that file name. imageRootPath is joined by plain
	 * concatenation, so it must end with a separator.
	 */
	public static void createShapeImage(JetRptMap map, String imageRootPath) throws IOException{
		byte[] mapImageBytes = null;	
		String mapImageName = map.name.get();
		mapImageName += ".jpg"; 
		// put shape file to image root directory
		File mapImageFile = new File(imageRootPath + mapImageName);
		// An existing file is deleted and recreated empty before ImageIO.write overwrites it.
		if(mapImageFile.exists()) {
			mapImageFile.delete();
			mapImageFile.createNewFile();
		}
		
		// Both sizes must come out positive, since the BufferedImage constructor rejects zero or
		// negative dimensions.
		int mapWidth = Unit.convertUnitToPixel(map.getActualWidth());
		int mapHeight = Unit.convertUnitToPixel(map.getActualHeight());

		JetRptArea[] areas = map.getAreas();
		BufferedImage image = new BufferedImage(mapWidth, mapHeight, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = (Graphics2D) image.getGraphics();

		g.setBackground(Color.white);
		g.clearRect(0, 0, mapWidth, mapHeight);
		g.setPaint(Color.black);
		for (int n = 0; n < areas.length; n++) {
			JetRptArea area = (JetRptArea) areas[n];
			int areaType = area.type.intValue();
			JetString coordParts = area.coordParts;
			int[][] areaCoord = MapUtil.parseAreaShapeCoordinate(areaType,
					area.coords.get(), coordParts.get());
			for (int i = 0, len = areaCoord.length; i < len; i++) {
				Polygon polygon = new Polygon();
				// Coordinates are read as x,y pairs; a trailing unpaired value in an odd-length row
				// is skipped.
				for (int j = 0, jlen = areaCoord[i].length; j + 1 < jlen; j += 2) {
					int xlen = Unit.convertUnitToPixel(areaCoord[i][j]);
					int ylen = Unit.convertUnitToPixel(areaCoord[i][j + 1]);
					polygon.addPoint(xlen, ylen);
				}
				g.drawPolygon(polygon);
			}
		}
		// Without this call only an empty file is left on disk, yet map.src would still be set.
		ImageIO.write(image, "jpg", mapImageFile);
		image.flush();
		map.src.set(mapImageName);
	}
	
	// draws the polyline of the area's text and the text at its last point
	private static void drawPolyLine(Graphics2D g, JetRptArea area) {
		JetRptAreaText text = area.getAreaText();
		// Takes for granted that the first child of the area text is a JetRptPolyLine; any other
		// type fails with ClassCastException.
		JetRptPolyLine polyline = (JetRptPolyLine) text.getChildren().get(0);

		JetString coordString = (JetString) polyline.getPropertyByName("Coordinate");//$NON-NLS-1$
		if (coordString == null || coordString.toString().length() == 0 || polyline.invisible.booleanValue()) {
			return;
		}
		Vector coords = parseCoordinates(coordString.toString());
		ArrayList xCoords = (ArrayList) coords.get(0);
		ArrayList yCoords = (ArrayList) coords.get(1);
		int len = xCoords.size();
		if (len != yCoords.size()) {
			return;
		}
		// Index 0 is read with no size check, so a list with no points would throw here.
		float x = Unit.convertUnitToPixel(((Integer) xCoords.get(0)).intValue());
		float y = Unit.convertUnitToPixel(((Integer) yCoords.get(0)).intValue());
		Point2D.Float p = new Point2D.Float(x, y);
		for (int i = 1; i < len; i++) {
			x = Unit.convertUnitToPixel(((Integer) xCoords.get(i)).intValue());
			y = Unit.convertUnitToPixel(((Integer) yCoords.get(i)).intValue());
			Point2D.Float p1 = new Point2D.Float(x, y);
			g.draw(new Line2D.Float(p, p1));
			p = p1;
		}

		g.drawString(text.text.get(), p.x, p.y);
	}

	// splits "x1,y1,x2,y2,..." into a vector holding the x list and the y list
	private static Vector parseCoordinates(String coordStr) {
		StringTokenizer stok = new StringTokenizer(coordStr, ",");
		ArrayList xcoords = new ArrayList();
		ArrayList ycoords = new ArrayList();
		while (stok.hasMoreElements()) {
			int x = new Integer(stok.nextToken()).intValue();
			int y = new Integer(stok.nextToken()).intValue();
			xcoords.add(new Integer(x));
			ycoords.add(new Integer(y));
		}

		Vector ret = new Vector(2);
		ret.add(xcoords);
		ret.add(ycoords);
		return ret;
	}

	/**
	 * if i have no map data, i will create a image for myself, and return this
	 * image..
	 */
	public static byte[] createMapImage(JetRptMap map) throws IOException {
		int mapWidth = Unit.convertUnitToPixel(map.getActualWidth());
		int mapHeight = Unit.convertUnitToPixel(map.getActualHeight());
		JetRptArea[] areas = map.getAreas();
		BufferedImage image = new BufferedImage(mapWidth, mapHeight,
				BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = (Graphics2D) image.getGraphics();

		g.setBackground(Color.white);
		g.clearRect(0, 0, mapWidth, mapHeight);
		g.setPaint(Color.black);
		if (!map.isData.booleanValue()) {
			for (int n = 0; n < areas.length; n++) {
				JetRptArea area = (JetRptArea) areas[n];
				int areaType = area.type.intValue();
				JetString coordParts = area.coordParts;
				int[][] areaCoord = MapUtil.parseAreaShapeCoordinate(areaType,
						area.coords.get(), coordParts.get());
				if(areaType == 3 || areaType == 4) {
					for (int i = 0, len = areaCoord.length; i < len; i++) {
						Polygon polygon = new Polygon();
						for (int j = 0, jlen = areaCoord[i].length; j < jlen; j += 2) {
							int xlen = Unit.convertUnitToPixel(areaCoord[i][j]);
							int ylen = Unit.convertUnitToPixel(areaCoord[i][j + 1]);
							polygon.addPoint(xlen, ylen);
						}
						g.drawPolygon(polygon);
					}
				} 
				
				if (areaType == 1) {
					// Rectangle and circle values pass through convertUnitToPixel, like polygon
					// points.
					g.drawRect(Unit.convertUnitToPixel(areaCoord[0][0]), Unit.convertUnitToPixel(areaCoord[0][1]),
							Unit.convertUnitToPixel(areaCoord[0][2]), Unit.convertUnitToPixel(areaCoord[0][3]));
				}else if (areaType == 2) {
					// Index 2 is used for both width and height, so the oval is always a circle
					// with that diameter.
					g.drawOval(Unit.convertUnitToPixel(areaCoord[0][0]), Unit.convertUnitToPixel(areaCoord[0][1]),
							Unit.convertUnitToPixel(areaCoord[0][2]), Unit.convertUnitToPixel(areaCoord[0][2]));
				}
			}
		}
		return renderImageToJpeg(image);
	}
	
	/**
	 * Get name from path.
	 */
	private static String getNameFromPath(String inPath) {
		// Ensure there is no trailing slash
		if (inPath.endsWith("/")) {
			inPath = inPath.substring(0, inPath.length() - 1);
		}
		return inPath.substring(inPath.lastIndexOf("/") + 1);
	}

    /**
     * Convert input image to jpeg, or to png if no valid quality is given
     * and the image has an alpha channel.
     *
     * @param image  java.awt.Image<br>
     *               Any Java AWT image, possibly with an alpha channel
     * @param param  float<br>
     *               Jpeg compression-quality, ranging from 0.0 to 1.0
     * @return byte[]<br>
     *         Resulting image as a byte array.
     * @throws java.io.IOException
     */
    public static byte[] encoderImage(Image image, float param)
            throws IOException {
        byte[] bdata = null;
        // Grab image 
        ImageGrabber ig = new ImageGrabber(image);
        // Check if the quality is in range
        if ((param >= 0.0) && (param <= 1.0)) {
            // Encode image as a jpeg with param as compression factor
            bdata = encodeJpeg(ig, param);
        } else {
        	ig.processImage();
        	// Check for image alpha channels
        	if (ig.hasAlpha()) {
        		// Encode as png
        		bdata = encodePng(ig);
        	} else {
        		// Encode as jpeg with default quality
        		bdata = encodeJpeg(ig, -1.0f);
        	}
        }
        return bdata;
    }
    
    /**
     * Encode input buffered image to gif. The resulting array is the gif
     * binary data stream.
     *
     * @param image java.awt.Image<br>
     *              Any Java AWT image
     * @return byte[]<br>
     *         Resulting gif image as a byte array.
     * @throws java.io.IOException
     */
    public static byte[] renderImageToGif(Image image) throws IOException {
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bas);
        // Process image frames
        Vector frames = new Vector();
        ImageFrameGrabber grabber = new ImageFrameGrabber();
        // Grabbing fills frames, which must be done before encode reads them.
        grabber.startGrab(image, frames);
        // Encode image to gif stream
        GIFEncoder.encode(out, frames);
        return bas.toByteArray();
    }

    /**
     * Encode input ImageGrabber to jpeg. The resulting array is the jpeg
     * binary data stream.
     *
     * @param ig    ImageGrabber.<br>
     *              Canvas of frames for the image
     * @param param float<br>
     *              Jpeg compression-quality, ranging from 0.0 to 1.0; other
     *              values keep the default quality
     * @return byte[]<br>
     *         Resulting jpeg image as a byte array.
     * @throws IOException
     */
    private static byte[] encodeJpeg(ImageGrabber ig, float param) throws IOException {
    	// Process image frames
    	ig.processImage();
        // convert to buffered image
    	BufferedImage image = ig.convertToBufferedImage(false);
    	// convert to jpeg
    	return writeJpeg(image, param);
    }

    /**
     * Convert input image to jpeg. The resulting array is the jpeg binary
     * data stream.
     *
     * @param image java.awt.Image<br>
     *              Any Java AWT image, possible with non-opaque alpha values.
     * @return byte[]<br>
     *         Resulting jpeg image as a byte array.
     * @throws IOException
     */
    public static byte[] renderImageToJpeg(Image image) throws IOException {
        // Grab image
        ImageGrabber ig = new ImageGrabber(image);
        // Encode as jpeg
        return encodeJpeg(ig, -1.0f);
    }

    /**
     * Convert input image to jpeg and use input compressionFactor property as
     * the jpeg compression-quality. The resulting array is the jpeg binary
     * data stream.
     *
     * @param image  java.awt.Image<br>
     *               Any Java AWT image, possible with non-opaque alpha values.
     * @param param float
     *               Jpeg compression-quality, ranging from 0.0 to 1.0
     * @return byte[]<br>
     *         Resulting jpeg image as a byte array.
     * @throws IOException
     */
    public static byte[] renderImageToJpeg(Image image, float param) throws IOException {
        // Grab image
        ImageGrabber ig = new ImageGrabber(image);
        // Encode as jpeg with compression factor
        byte[] bd = encodeJpeg(ig, param);
        return bd;
    }

    /**
     * Write a bufferedImage to jpeg with quality param 0.0 to 1.0 The
     * resulting array is the jpeg binary data stream. Uses an ImageIO writer,
     * falls back to com.sun.image.codec.jpeg.JPEGCodec when the writer
     * produced no data, and to JpegEncoder on errors.
     *
     * @param bimage java.awt.image.BufferedImage<br>
     *               Any Java AWT BufferImage
     * @param param  float<br>
     *               Jpeg compression-quality, ranging from 0.0 to 1.0
     * @return byte[]<br>
     *         Resulting jpeg image as a byte array.
     * @throws IOException
     */
    private static byte[] writeJpeg(BufferedImage bimage, float param) throws IOException {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	try {
    		ImageOutputStream ios = ImageIO.createImageOutputStream(baos);
    		ImageWriter imageWriter = null;
    		Iterator iter = ImageIO.getImageWritersByFormatName("JPG");
    		if(iter.hasNext()) {
    			imageWriter = (ImageWriter) iter.next();
    		} 
    		imageWriter.setOutput(ios);
    		ImageWriteParam imageWriteParam = new JPEGImageWriteParam(Locale.getDefault());
    		// MODE_EXPLICIT is set even when no quality is given; the writer then keeps its
    		// default quality.
    		imageWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    		if((param >= 0.0) && (param <= 1.0)) {
    			imageWriteParam.setCompressionQuality(param);
    		}
    		imageWriter.write(null, new IIOImage(bimage, null, null), imageWriteParam);
    		imageWriter.dispose();
    		ios.close();
    		byte[] buf = baos.toByteArray();
    		baos.close();
    		// Only an empty result leads to the JPEGCodec encoder, which writes into the same
    		// stream.
    		if(buf == null || buf.length == 0) {
    			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(baos);
    			JPEGEncodeParam encodeParam = encoder.getDefaultJPEGEncodeParam(bimage);
    			if((param >= 0.0) || (param <= 1.0)) {
					encodeParam.setQuality(param, false);
				} 
    			encoder.encode(bimage);
    			buf = baos.toByteArray();
    			baos.close();
    			baos = null;
    		}
    		return buf;
    	} catch(Exception e) {
    		// A quality of 0.75 becomes 75 here. The -1 passed for default quality becomes -100.
    		// Whatever the first writer already put into baos stays ahead of this output.
    		JpegEncoder jpeg = new JpegEncoder(bimage, (int) (param * 100), baos);
    		jpeg.Compress();
    		byte[] buf = baos.toByteArray();
    		return buf;
    	}
    }

    /**
     * Encode input ImageGrabber to png. The resulting array is the png
     * binary data stream. Does not allow compression.
     *
     * @param ig ImageGrabber.<br>
     *           Canvas of frames for the image
     * @return byte[]<br>
     *         Resulting png image as a byte array.
     * @throws IOException
     */
    private static byte[] encodePng(ImageGrabber ig) throws IOException {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	// process image
    	ig.processImage();
    	// The alpha channel is kept only when the grabbed image has one.
    	BufferedImage image = ig.convertToBufferedImage(ig.hasAlpha());
    	ImageIO.write(image, "PNG", baos);
    	byte[] data = baos.toByteArray();
    	baos.close();
    	baos = null;
    	image = null;
        return data;
    }

    /**
     * Convert input image to png.
     *
     * @param image java.awt.Image<br>
     *              Any Java AWT image, possible with non-opaque alpha values
     * @return byte[]<br>
     *         Resulting png image as a byte array.
     * @throws java.io.IOException
     */
    public static byte[] renderImageToPNG(Image image) throws IOException {
        // Grab image
        ImageGrabber ig = new ImageGrabber(image);
        // Encode as png
        return encodePng(ig);
    }

}
