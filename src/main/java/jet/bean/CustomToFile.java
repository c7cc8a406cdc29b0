package jet.bean;

import java.net.URI;

/**
 * Prints into the file of this URI rather than on paper.
 */
public class CustomToFile extends CustomMedia {
	private final URI fileURI;

	public CustomToFile(URI fileURI) {
		// The URI is kept as given; null is not refused here.
		super("Destination");
		this.fileURI = fileURI;
	}

	public URI getFileURI() {
		return fileURI;
	}
}
