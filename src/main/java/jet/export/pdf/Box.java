package jet.export.pdf;

/**
 * A rectangle in points on the PDF page: x and y are its top left corner, I its width and Z its
 * height.
 */
class Box {
	float x;
	float y;
	float I;
	float Z;

	Box() {
	}

	Box(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.I = width;
		this.Z = height;
	}

	/**
	 * A copy of the given box, which can be changed without changing the source.
	 */
	Box(Box box) {
		this(box.x, box.y, box.I, box.Z);
	}
}
