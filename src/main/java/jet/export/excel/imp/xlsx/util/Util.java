package jet.export.excel.imp.xlsx.util;

public class Util {


    /**
     * low is taken as unsigned when widened, so a negative low leaves the high 32 bits to hi; for
     * example makeLong(1, -1) gives 0x1FFFFFFFF.
     */
    public static long makeLong(int hi, int low) {
        return (((long)hi) << 32) | (low & 0xFFFFFFFFL);
    }

    /**
     * Converts a 0-based column index to its letter name: 0 is "A", 25 "Z", 26 "AA", 701 "ZZ", 702
     * "AAA".
     */
    public static String colNumToStr(int col) {
        char[] arr = null;
        int zi = col / 26;
        if (zi == 0) {
            arr = new char[1];
            arr[0] = (char)(col % 26 + 'A');
        } else if (zi <= 26) {
            arr = new char[2];
            arr[1] = (char)(col % 26 + 'A');
            // zi is 1..26 here, so zi + 'A' - 1 maps 1 to 'A' and 26 to 'Z'.
            arr[0] = (char)(zi + 'A'-1);
        } else {
            arr = new char[3];
            arr[2] = (char)(col % 26 + 'A');
            // For three letters the first two come from zi - 1 split in base 26; for example col
            // 702 gives zi 27, so 26 splits into 'A' and 'A'.
            arr[1] = (char)((zi - 1) % 26 + 'A');
            arr[0] = (char)((zi - 1) / 26 + 'A'-1);
        }

        return new String(arr);
    }

}
