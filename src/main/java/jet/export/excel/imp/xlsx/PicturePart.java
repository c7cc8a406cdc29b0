/*
 * Writes one image into the package as a PNG under a name built from its index, and serves as an
 * internal image relationship target for the parts that show it.
 */
package jet.export.excel.imp.xlsx;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * An image of the package, stored as /xl/media/image&lt;n&gt;.png.
 */
public class PicturePart extends NoneRelsPart {
	private Image image;

	PicturePart(OPCPackage pack, int index, Image image) {
		super(pack, "image" + index + ".png");
		this.image = image;
	}

	void write() throws IOException {
		BufferedImage bi;
		if (image instanceof BufferedImage) {
			bi = (BufferedImage) image;
		} else {
			// Other Image kinds are drawn into an ARGB buffer first; getWidth and getHeight return
			// -1 while a size is unknown, so each is raised to at least 1 for the constructor.
			bi = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)),
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = bi.createGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
		ImageIO.write(bi, "png", pack.getOutputStream());
	}

	String getPartName() {
		return "/xl/media/" + partNameSuffix;
	}

	String getZipItemName() {
		return "xl/media/" + partNameSuffix;
	}

	String getExtension() {
		return "png";
	}

	String getContentType() {
		return "image/png";
	}

	public String getTargetName() {
		// This path is relative, so it resolves to xl/media from a part in a folder directly under
		// xl.
		return "../media/" + partNameSuffix;
	}

	public String getTargetType() {
		return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image";
	}

	public boolean isExternal() {
		return false;
	}

	void free() {
		super.free();
		image = null;
	}
}
