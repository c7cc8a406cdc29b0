package jet.formula;

import jet.connect.DbBinary;
import jet.connect.DbColDesc;

/**
 * The image type of the formula language: binary data read from long binary columns.
 */
public class fImage extends DbBinary {

	public fImage() {
	}

	public fImage(DbColDesc desc) {
		super(desc);
	}

	@Override
	public Object clone() {
		// The clone refers to the same value object as this image.
		fImage i = new fImage(desc);
		i.value = value;
		i.bNull = bNull;
		return i;
	}
}
