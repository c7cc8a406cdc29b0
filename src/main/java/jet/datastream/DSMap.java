package jet.datastream;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbBinary;

/**
 * A map: an image (from the database or a file) with the areas, lines and fields laid over it,
 * scaled by the zooms that fit the image into the map's bounds.
 */
public class DSMap extends DSContainer {
	private String name = "";
	private DbBinary imageValue = new DbBinary();
	private boolean defaultImage;
	private int imageType;
	private float wZoom = 1, hZoom = 1;

	public String getName() {
		return name;
	}

	/** The image read from the database, when the map takes it from there. */
	public DbBinary getImageValue() {
		return imageValue;
	}

	/** Whether the map has no image of its own and shows a blank one. */
	public boolean isDefaultImage() {
		return defaultImage;
	}

	/** A blank image the size of the map. */
	public Image getDefaultImage() {
		// Math.max(1, ...) keeps a map with empty bounds from giving BufferedImage a zero width or
		// height, which it rejects.
		return new BufferedImage(Math.max(1, getBounds().width), Math.max(1, getBounds().height),
				BufferedImage.TYPE_INT_RGB);
	}

	public int getImageType() {
		return imageType;
	}

	public float getWZoom() {
		return wZoom;
	}

	public float getHZoom() {
		return hZoom;
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		super.readProperties(in, ds);
		name = in.readUTF();
		defaultImage = in.readBoolean();
		imageType = in.readInt();
		wZoom = in.readFloat();
		hZoom = in.readFloat();
		int n = in.readInt();
		// A length of -1 marks no image, and imageValue is then left as it was.
		if (n >= 0) {
			byte[] b = new byte[n];
			in.readFully(b);
			imageValue.set(b);
		}
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeUTF(name);
		out.writeBoolean(defaultImage);
		out.writeInt(imageType);
		out.writeFloat(wZoom);
		out.writeFloat(hZoom);
		// A null image is written as length -1 with no bytes, which is what readProperties
		// expects.
		byte[] b = imageValue.isNull() ? null : imageValue.get();
		out.writeInt(b == null ? -1 : b.length);
		if (b != null)
			out.write(b);
	}

	protected int propLength() {
		byte[] b = imageValue.isNull() ? null : imageValue.get();
		// The parts are 2 + UTFLength for the name, 1 for the flag, 4 for the type, 8 for the two
		// floats, 4 for the length, then the image bytes.
		return super.propLength() + 2 + UTFLength(name) + 1 + 4 + 8 + 4 + (b == null ? 0 : b.length);
	}

	public Object clone() {
		DSMap m = (DSMap) dup(new DSMap());
		m.name = name;
		// The copy shares the same DbBinary instead of copying its bytes.
		m.imageValue = imageValue;
		m.defaultImage = defaultImage;
		m.imageType = imageType;
		m.wZoom = wZoom;
		m.hZoom = hZoom;
		return m;
	}
}
