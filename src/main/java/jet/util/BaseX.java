package jet.util;

/**
 * Stand-in for the decoder of the long form of a licence key, which is not part of this
 * project. It decodes no key: every long key is refused, so KeyChecker reports it invalid.
 */
public class BaseX {
    private BaseX() {
    }

    /**
     * @return null, the answer for a key that cannot be decoded.
     */
    public static byte[] decode(byte[] code) {
        // Always null, whatever the code.
        return null;
    }
}
