package jet.export.pdf;

/**
 * A rectangle in points on the PDF page: x and y are its top left corner, then its width and its
 * height.
 */
class Box {
	float x;
	float y;
	float width;
	float height;

	/**
	 * All four values start at 0 here.
	 */
	Box() {
	}

	Box(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * A copy of the given box, which can be changed without changing the source.
	 */
	Box(Box box) {
		this(box.x, box.y, box.width, box.height);
	}
}
