package jet.export.excel.imp.xls;

import java.awt.Image;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keys of the workbook's pictures: the 16-byte MD5 digest of a picture's bytes, which is also
 * the picture's id in the drawing group, and a key of the Image object itself, so an image
 * added again is not encoded again.
 */
class MessageKey {
	private MessageDigest digest;

	MessageKey() {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// MD5 is a digest every Java platform provides, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
	}

	/** the digest of the bytes */
	synchronized byte[] digestOf(byte[] bytes) {
		// The one digest object is shared; synchronized with reset keeps two calls from mixing
		// their bytes.
		digest.reset();
		return digest.digest(bytes);
	}

	/** a key that stands for this Image object */
	String keyOf(Image image) {
		// The key follows the object's identity, not its pixels: the same Image gives the same
		// key, and a copy does not.
		return image.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(image));
	}
}
