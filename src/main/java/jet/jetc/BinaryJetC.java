/*
 * Holds the constants shared by the binary writer: the header magic, version and build numbers,
 * tag bytes for records and sections, property type codes and fixed record sizes, plus a version
 * compatibility test.
 */
package jet.jetc;

public class BinaryJetC
{
    static String charsetName = "Unicode";
    
    public static final long JetCMagicNumber = 0xFACEFADE;
    public static final int currentVersion = 0x10040;
    public static final int buildNumber = 501;
    public static final byte ClassDescriptionTagIdentifier = 0; // 0
    public static final byte PropertyTagIndentifier = 1; // 1
    public static final byte ChildrenTag = 2; // 2
    public static final byte NameTableTagIndentifier = 3; // 3
    public static final byte EndClassBodyTagIdentifier = -1; // 255
    
    /**
     * A fixed property entry is a 4-byte name index, a 1-byte type code and a 4-byte value, which
     * makes 9 bytes.
     */
    public static final int propertySize = 9;
    public static final int nameTableEntrySize = 8;
    /**
     * The header is eight 4-byte ints.
     */
    public static final int FileHeaderSize = 32;
    
    /**
     * Accepts 65600, which equals currentVersion, and every value up to 65554, including zero and
     * negatives. It also accepts 65568, 65570, 65572 and 65584. Any other value is rejected, e.g.
     * 65560 or 65601.
     */
    public static boolean isCompatibleJetC(final int ver) {
        if (ver > 65600) {
            return false;
        }
        if (ver < 65600) {
            if (ver > 65554 && ver != 65568 && ver != 65570 && ver != 65572 && ver != 65584) {
                return false;
            }
        }
        return true;
    }
    
    public static final byte PTypeString = 0;
    public static final byte PTypeReference = 1;
    public static final byte PTypeNull = 2;
    public static final byte PTypeSpecial = 3;
    public static final byte PTypeInt = 4;
    public static final byte PTypeFloat = 5;
    public static final byte GUNameTagIdentifier = 5; // 5
    public static final byte BytesTypedPropertyTagIdentifier = 6;
    public static final String universeName = "CatalogName";
    public static final byte formulaClassTagIdentifier = 7;
    public static final byte LongTypedPropertyTagIdentifier = 10;
    public static final byte DoubleTypedPropertyTagIdentifier = 11;
}
