/*
 * Static helpers shared by exporters: resolving reference objects to their targets, ordering
 * container and page children for output, blocking until an AWT image has loaded, aborting when
 * the communicator asks to stop, placing an image inside its result box from alignment and scaling
 * properties, and copying a result file byte for byte. No state is kept between calls.
 */
package jet.export.util;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;


public class ExportUtil {

	public static final int FORMAT_DEFAULT = 0;
	public static final int FORMAT_GIF = 1;
	public static final int FORMAT_JPEG = 2;


	/**
	 * Loops rather than taking a single step, so a reference that points to another reference is
	 * followed through the whole chain.
	 */
	public static JRObjectResult getRealObject(JRObjectResult obj) {
		int type = obj.getObjectType();
		JRObjectResult tmp = obj;
		// follow references until a non-reference object is reached
		while (type == 8192) {
			tmp = ((DSReference) tmp).getRefData();
			type = tmp.getObjectType();
		}
		return tmp;
	}

	/**
	 * A null list, or one with at most one child, is returned as is. Only subreports of object
	 * type 45 are reordered; every other container keeps the list that getChildren returned.
	 */
	public static List getContainerChildren(DSContainer container) {
		List children = container.getChildren();

		if (children == null || children.size() <= 1)
			return children;

		if ((container instanceof DSSubReport) && (container.getObjectType() == 45))
			children = reverseElements(children);

		return children;
	}

	/**
	 * Unlike the container overload, every page with two or more children is reordered.
	 */
	public static List getContainerChildren(DSPage page) {
		List children = page.getChildren();

		if (children == null || children.size() <= 1)
			return children;

		children = reverseElements(children);
		return children;
	}


	/**
	 * Builds a new list and leaves the input untouched. Only the group of non-shape, non-table
	 * elements is reversed; the other three groups keep their relative order. Example: [A, shape S
	 * not of type 22, B, table T, C] gives [C, B, A, S, T].
	 */
	public static List reverseElements(List children) {
		List topshapes = new ArrayList();
		List shapes = new ArrayList();
		List elements = new ArrayList();
		List tables = new ArrayList();

		for (int i = 0, s = children.size(); i < s; i++) {
			Object obj = children.get(i);
			if (obj instanceof DSShape) {
				if (((JRObjectResult) obj).getObjectType() == 22)
					topshapes.add(obj);
				else
					shapes.add(obj);
			} else if (obj instanceof DSTable) {
				tables.add(obj);
			} else {
				elements.add(obj);
			}
		}

		// top shapes first, then the other elements in reverse order, then shapes, then tables
		List renewChildren = new ArrayList();
		renewChildren.addAll(topshapes);
		for (int i = elements.size() - 1; i >= 0; i--) {
			renewChildren.add(elements.get(i));
		}
		renewChildren.addAll(shapes);
		renewChildren.addAll(tables);

		return renewChildren;
	}
	
	/**
	 * Blocks the calling thread until the tracker reports the image done; the anonymous Component
	 * exists only because MediaTracker needs one. A null image returns at once.
	 */
	public static void waitImage(Image img) {
		MediaTracker mt = new MediaTracker(new Component() {
		});

		if (img != null) {
			mt.addImage(img, 0);
			try {
				mt.waitForID(0);
				mt.removeImage(img, 0);
			} catch (InterruptedException e) {
				mt.removeImage(null);
				if (JRLog.isError(2))
					JRLog.error(2, 2401012, e);
			}

		}
	}

	/**
	 * Callers invoke this between export steps, so a stop request ends the export with
	 * JRStopEngineException at the next check.
	 */
	public static void checkStop(Communicator comm) throws JRStopEngineException {
		if (comm.isBeStopping()) {
			if (JRLog.isTrace(6))
				JRLog.trace(6, "this communicator: " + comm + " is stopped when exporting!");
			throw new JRStopEngineException();
		}
	}


	/**
	 * Charts and results without a PictureName image give an empty rectangle at the origin.
	 * Otherwise the image is scaled to the result size by ScalingMode and MaxScalingRatio, and
	 * then clipped to the box when unrotated. A rotated image is treated as filling the whole box.
	 * Only the aligned top-left point is set in the returned rectangle.
	 */
	public static Rectangle getImagePos(JRVisiableResult result) {
		if (result instanceof DSChartPlatform)
			return new Rectangle(0, 0, 0, 0);
		Image img = (Image) CCUtil.getImagePropertyByName(result, "PictureName");
		if (img == null)
			return new Rectangle(0, 0, 0, 0);
		int rotation = CCUtil.getIntPropertyByName(result, "Rotation");
		int verticalAlign = CCUtil.getIntPropertyByName(result, "VerticalAlignment");
		int horizontalAlign = CCUtil.getIntPropertyByName(result, "HorizontalAlignment");
		int imageScaleMode = CCUtil.getIntPropertyByName(result, "ScalingMode");
		float zoomFactor = CCUtil.getFloatPropertyByName(result, "MaxScalingRatio");

		int width = result.getWidth();
		int height = result.getHeight();

		ImageTool.getResolutionRatio(Unit.getResolution());
		Dimension imgDim = new Dimension(img.getWidth(null), img.getHeight(null));
		imgDim = ImageTool.getScalingSize(width, height, img.getWidth(null), img.getHeight(null), imageScaleMode, zoomFactor);

		int imageAreaWidth = 0, imageAreaHeight = 0;
		if (rotation == 0) {
			// Example: a 300x50 scaled image in a 200x100 box gives a 200x50 image area.
			imageAreaWidth = (imgDim.width > width ? width : imgDim.width);
			imageAreaHeight = (imgDim.height > height ? height : imgDim.height);
		} else {
			imageAreaWidth = width;
			imageAreaHeight = height;
		}

		int position = ImageTool.transAlignment(verticalAlign, horizontalAlign);
		Dimension areaSize = new Dimension(width, height);
		Dimension imageSize = new Dimension(imageAreaWidth, imageAreaHeight);

		Point p = ImageTool.getAlignPosition(areaSize, imageSize, position);
		Rectangle rect = new Rectangle(p);

		return rect;

	}
	
	
	/**
	 * Appends .rst to the destination unless it already ends in .rst or .temp, copies in 1024-byte
	 * chunks and returns the number of bytes written.
	 */
	public static long cloneRSTFile(String src, String dst) throws IOException {
		FileInputStream in = null;
		FileOutputStream out = null;
		long size = 0l;

		byte[] cache = new byte[1024];

		in = new FileInputStream(src);
		if (!( dst.endsWith(".rst") || dst.endsWith(".temp")))
			dst += ".rst";
		out = new FileOutputStream(dst);

		int count = 0;
		while ((count = in.read(cache)) != -1) {
			out.write(cache, 0, count);
			size += count;
		}

		in.close();
		out.close();

		return size;
	}
	
}
