package jet.bean;

/**
 * The number of copies to print.
 */
public class CustomMediaCopies extends CustomMedia {
	private final int copies;

	public CustomMediaCopies(int copies) {
		super("Copies");
		// Not checked here; javax.print's Copies rejects values below 1.
		this.copies = copies;
	}

	public int getCopies() {
		return copies;
	}
}
