/*
 * Renders a map result with a background image and area children. setProperty takes the image
 * either from database bytes or from the default image or the ImageSource property; bytes are
 * decoded by Toolkit or BitmapReader and waited on through a MediaTracker. createChildren flattens
 * nested children into one list of components. paint draws the image stretched to the component,
 * fills area backgrounds and draws area lines, then lets the superclass paint the children. For
 * non-2D graphics it rebuilds the map into an offscreen image through getMapImage instead.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.List;
import java.util.Vector;

import jet.connect.DbBinary;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSContainer;
import jet.datastream.DSMap;
import jet.datastream.JRObjectResult;
import jet.export.util.ExportUtil;
import jet.udo.JRObjectRender;
import jet.util.BitmapReader;
import jet.util.JRInterruptedException;
import jet.util.PictureFileFormatDetector;
import jet.util.PropertySetable;

public class JReportMap extends JReportContainer {
	private static final long serialVersionUID = 1L;
	
	public JReportMap() {
	}
	
	Image image = null;
	DSMap map = null;
	
	public void setProperty(PropertySetable m) {	
		map = (DSMap)m;
		super.setProperty(m);
		// Unboxing fails with an exception if FromDatabase holds no Boolean.
		boolean fromDb = (Boolean)m.getPropertyByName("FromDatabase").getObject();
		if (fromDb) {
			DbBinary dbimg = ((DSMap)m).getImageValue();
			if (!dbimg.isNull()) {
				byte[] icon = dbimg.get();
				if (icon != null && icon.length > 0) {
					// Detector result 0 is decoded by Toolkit and 1 by BitmapReader; any other
					// result leaves image unchanged.
					int fileType = getType(icon);
					MediaTracker tracker = new MediaTracker(this);
					if (fileType == 0) {
						image = Toolkit.getDefaultToolkit().createImage(icon); 
					} else if (fileType == 1) {
						BitmapReader bmp = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(icon)));
						if (bmp != null) {
							image = createImage(bmp.getMemImgSrc());
						}
					}
					if (image != null) {
						tracker.addImage(image, 0);
						try {
							// Blocks until the image has loaded so its size is known before
							// painting.
							tracker.waitForID(0);
						} catch (InterruptedException e) {
							tracker.removeImage(image);
							image = null;
							ViewerTools.logError(2401506, e);
						} finally {
							if (image != null) {
								tracker.removeImage(image);
							}
							// A load error or a negative width or height discards the image, so
							// paint then draws no background.
							if (tracker.isErrorAny()) {
								image = null;
							}
							if (image != null) {
								int w = image.getWidth(null);
								int h = image.getHeight(null);
								if (w < 0 || h < 0) {
									image = null;
								}
							}
						}
					}
				}
			}
		} else {
			if (map.isDefaultImage()) {
				image = map.getDefaultImage();
			} else {
				image = (Image)m.getPropertyByName("ImageSource").getObject();
			}
		}
		
	}

	@Override
	public void createChildren(DSContainer result) {
		removeAll();
		// Zoom factors are read from the map before its children are built.
		wZoom = ((DSMap)result).getWZoom();
		hZoom = ((DSMap)result).getHZoom();
		List childs = listChildren(result);
		int size = childs.size();
		for (int i = 0; i < size; i++) {
			JRObjectResult child = (JRObjectResult)childs.get(i);
			JRObjectRender comp = null;
			try {
				comp = createComponent(child);
			} catch (JRInterruptedException ce) {
				if (JRLog.isError(2)) {
					JRLog.error(2, "JRInterruptedException", ce);
				}
				throw ce;
			} catch (Exception e) {
				ViewerTools.logError(2401503, e);
			}
			if (comp != null) {
				add((Component) comp);
			}
		}
	
	}

	private List listChildren(DSContainer result) {
		List childs = collectChildren(result);
		return childs;
	}

	private List collectChildren(DSContainer result) {
		List childs = ViewerTools.copyList(result.getChildren());
		int size = childs.size();
		// size is fixed before the loop, so entries appended below are not visited again; deeper
		// levels come from the recursive call instead.
		for (int i = 0; i < size; i++ ) {
			List tmp = new Vector();
			JRObjectResult child = (JRObjectResult)childs.get(i);
			if (child instanceof DSContainer) {
				if (((DSContainer)child).getChildren().size() != 0) {
				    tmp = collectChildren((DSContainer)child);
				}
			}
			// For area labels and area DB fields, their direct children replace any list the
			// recursive call produced.
			if (child.getObjectType() == 393513) {
				if (((DSAreaLabel)child).getChildren().size() != 0) {
				    tmp = getLabelChildren((DSAreaLabel)child);
				}
			}
			if (child.getObjectType() == 393514) {
				if (((DSAreaDBField)child).getChildren().size() != 0) {				    
					tmp = getDbFieldChildren((DSAreaDBField)child);
				}
			}
			
			// the nested children of these two object types are not added to the list
			if (!(child.getObjectType() == 257 
					|| child.getObjectType() == 393238)) {
				for (int k = 0; k < tmp.size(); k++) {
					childs.add(tmp.get(k));
				}
			}
		}
		
		return childs;
	}

	private List getDbFieldChildren(DSAreaDBField areaDbField) {
		return (List)areaDbField.getChildren();
	}

	private List getLabelChildren(DSAreaLabel result) {
		return (List)result.getChildren();
	}

	public void paint(Graphics g) {
		if (g instanceof Graphics2D) {
			if (image != null) {
				Dimension sz = getSize();
				ExportUtil.waitImage(image);
				g.drawImage(image, 0, 0, sz.width, sz.height, this);
			}
			Component[] comps = getComponents();
			// Walks children from last to first.
			for (int i = comps.length; --i >= 0;) {
				Component comp = comps[i];
				if (comp.isVisible() && comp instanceof JReportArea) {
					Rectangle bounds = comp.getBounds();
					// The sub-graphics is translated and clipped to the area, so fillBackground
					// draws in the area's own coordinates; it is disposed in finally.
					Graphics child = g.create(bounds.x, bounds.y, bounds.width, bounds.height);
					try {
						((JReportArea)comp).fillBackground(child);
					} finally {
						child.dispose();
					}
				}
				if (comp.isVisible() && comp instanceof JReportAreaLine) {
					((JReportAreaLine)comp).paintLine(g);
				}
			}
			super.paint(g);
		} else {
			// getMapImage calls setProperty and createChildren again and paints with a
			// BufferedImage graphics, which is 2D, so this path does not recurse.
			Image image = getMapImage(map);	
			if (image != null) {
				g.drawImage(image, 0, 0, this);
			}
		}
	}

	private float wZoom;
	private float hZoom;
	 
	public Image getMapImage(DSMap map) {
		Image img = null;
		// Reloads the image, resets bounds to the map's and rebuilds children before drawing
		// offscreen.
		setProperty(map);
		Rectangle rect = map.getBounds();
		setBounds(rect);
		createChildren(map);
		// Without a loaded image this returns null, so the caller draws nothing.
		if (image != null) {
			img = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(Color.WHITE);
			Dimension sz = getSize();
			// Fills the background white up to the component size before painting the map over it.
			g.fillRect(0, 0, sz.width, sz.height);
			paint(g);
		}
		
		return img;
	}

	private int getType(byte[] data) {
		return PictureFileFormatDetector.getPictureFileType(data);
	}

}
