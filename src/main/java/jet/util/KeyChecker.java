/*
 * Validates a license made of a user ID and a password, given directly or read from an encoded
 * property file. read decodes the file into a Hashtable, and check(String) takes uid and password
 * from it and calls check(uid, pwd). That turns a 48-character hex password into 24 bytes, or
 * otherwise uses the raw bytes, and hands them to verify, which unscrambles them, checks checksums
 * and compares the first eight bytes with the masked, padded user ID. verify also fills the static
 * flags and clusterData, and check sets userID; isRegisterRequired and getClusteringServers read
 * that state, so they reflect the last check call.
 */
package jet.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class KeyChecker
{
    /**
     * Bytes 8 to 15 of the unscrambled code, most significant first, possibly unmasked later in
     * verify.
     */
    static long flags;
    /**
     * Five bytes following the serial, stored XOR-chained to their predecessors and decoded in
     * place by verify; left zero when the code is shorter than 29 bytes.
     */
    static byte clusterData[];

    public KeyChecker()
    {
    }

    public static boolean check(String fileName)
    {
        boolean valid = false;
        try
        {
            // read returns null for a wrong magic number or version; the resulting
            // NullPointerException is caught below and reported as invalid.
            Hashtable hashtable = read(new FileInputStream(fileName));
            String uid = (String)(String)hashtable.get("uid");
            String pwd = (String)(String)hashtable.get("password");
            userID = uid;
            // A missing or blank password is rejected before verification, although userID has
            // already been set from the file.
            if(pwd == null || pwd.trim().length() == 0)
                return false;
            valid = check(uid, pwd);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            valid = false;
        }
        return valid;
    }

    public static boolean check(String uid, String pwd)
    {
        byte code[] = hexToBytes(pwd);
        if(code == null)
            code = pwd.getBytes();
        userID = uid;
        return verify(uid, code);
    }

    /**
     * Accepts exactly 48 characters and yields 24 bytes, high nibble first, digits offset from '0'
     * and letters from 'A'; for example "1F" gives (1 << 4) | 15 = 0x1F.
     */
    private static byte[] hexToBytes(String s)
    {
        byte hex[] = s.getBytes();
        if(hex.length != 48)
            return null;
        byte result[] = new byte[hex.length / 2];
        int length = hex.length;
        int pos = 0;
        for(int out = 0; pos < length;)
        {
            byte digit = hex[pos++];
            byte value = (byte)((digit <= 57 ? digit - 48 : (byte)(digit - 65 + 10)) << 4);
            digit = hex[pos++];
            value |= digit <= 57 ? digit - 48 : (byte)(digit - 65 + 10);
            result[out++] = value;
        }

        return result;
    }

    private static boolean verify(String uid, byte code[])
    {
        // Only 24 bytes (hex form) or 47 bytes (text decoded with BaseX) are accepted.
        if(code == null || code.length != 24 && code.length != 47)
            return false;
        // The user ID is cut to 8 bytes and padded with spaces, so "bob" becomes "bob" plus five
        // spaces.
        byte name[] = new byte[8];
        for(int i = 0; i < 8; i++)
            name[i] = 32;

        byte uidBytes[];
        uidBytes = uid.getBytes();
        System.arraycopy(uidBytes, 0, name, 0, uidBytes.length <= 8 ? uidBytes.length : 8);
        if(code.length == 24)
        {
            // Each of the 17 rounds rotates the whole 192-bit block right by 3 bits, carrying the
            // low 3 bits of byte 23 into the top of byte 0, and then calls permute.
            for(int round = 0; round < 17; round++)
            {
                byte last = code[23];
                for(int j = 23; j > 0; j--)
                {
                    code[j] = (byte)((code[j] & 255) >> 3);
                    code[j] |= (code[j - 1] & 255) << 8 - 3;
                }

                code[0] = (byte)((code[0] & 255) >> 3);
                code[0] |= (last & 255) << 8 - 3;
                code = permute(code);
            }

        } else
        if(code.length >= 47)
        {
            code = BaseX.decode(code);
            if(code == null)
                return false;
        }
        // Name bytes are XORed with the key's bytes, low byte first; k shifts arithmetically, so
        // bytes past the fourth repeat the key's sign bits.
        int k = key;
        for(int i = 0; i < name.length; i++)
        {
            byte keyByte = (byte)k;
            k >>= 8;
            name[i] ^= keyByte;
        }

        long serial = 0L;
        flags = 0L;
        // Unscrambled layout: bytes 0-7 masked name, 8-15 flags, 16-23 serial, then optional
        // cluster bytes 24-28.
        int pos = 8;
        for(int i = 0; i < 8; i++)
        {
            flags <<= 8;
            flags |= code[pos++] & 255;
        }

        // sum of the upper seven flag bytes
        long sum = 0L;
        for(int i = 1; i < 8; i++)
            sum += flags >> i * 8 & 255L;

        for(int i = 0; i < 8; i++)
            serial = serial << 8 | (long)(code[pos++] & 255);

        clusterData = new byte[5];
        long checksum;
        if(code.length >= 29)
        {
            clusterData[0] = code[pos++];
            checksum = (long)(0xff & clusterData[0]);
            clusterData[1] = code[pos++];
            clusterData[2] = code[pos++];
            clusterData[3] = code[pos++];
            clusterData[4] = code[pos++];
            // All four XORs are computed before any write, so each cluster byte 1-4 is combined
            // with its predecessor's original value; the decoded bytes then join the sum as signed
            // values.
            int c4 = clusterData[4] ^ clusterData[3];
            int c3 = clusterData[3] ^ clusterData[2];
            int c2 = clusterData[2] ^ clusterData[1];
            int c1 = (int)(clusterData[1] ^ checksum);
            clusterData[4] = (byte)c4;
            clusterData[3] = (byte)c3;
            clusterData[2] = (byte)c2;
            clusterData[1] = (byte)c1;
            sum += clusterData[1] + clusterData[2] + clusterData[3] + clusterData[4];
        } else
        {
            // Without cluster data the lowest flag byte serves as the checksum.
            checksum = flags & 255L;
        }
        long sumByte = 255L & sum;
        // Direct form: low sum byte equals checksum and flags' top nibble is 1. Otherwise the
        // checksum must be the sum plus 2, not plus 1, modulo 256; with sum 0x10, checksum 0x12
        // continues and 0x11 fails.
        if(sumByte != checksum || flags >> 60 != 1L)
        {
            long next = 255L & (1L + sumByte);
            if(next == checksum)
                return false;
            if((255L & (1L + next)) != checksum)
                return false;
            // The serial's low byte plus one is repeated into all eight bytes; low byte 0x41 gives
            // the mask 0x4242424242424242.
            long xorByte = 255L & (1L + (255L & serial));
            long xorMask = xorByte;
            for(int i = 0; i < 7; i++)
                xorMask = xorMask << 8 | xorByte;

            flags ^= xorMask;
            if(flags >> 60 != 3L && flags >> 60 != 4L)
                return false;
            // The unmasked serial keeps bytes 1-7 and gets back its original low byte, xorByte
            // minus one; its top byte must then equal the sum of bytes 1-6 plus one, modulo 256.
            long value = (serial ^ xorMask) >> 8 << 8 | (255L & (xorByte - 1L));
            long byteSum = 0L;
            for(int i = 1; i < 7; i++)
                byteSum += 255L & value >> i * 8;

            if(value >>> 56 != (255L & (byteSum + 1L)))
                return false;
            // Shifting left then arithmetically right drops the top byte and sign-extends from bit
            // 55; when byte 6 is the complement of the low byte, the low 48 bits are taken as a
            // time.
            value = value << 8 >> 8;
            if((value << 8 >>> 56) == (255L & ~(value & 255L)))
            {
                // timestamp in milliseconds must lie within the accepted range
                long time = value & 0xffffffffffffL;
                if(time < 911112652470L || time > 2541304720216L)
                    return false;
            }
            // In this form the name bytes are masked too, so they are unmasked before the
            // comparison below.
            for(int i = 0; i < 8; i++)
                code[i] ^= (byte)(int)xorByte;

        }
        // Any difference between the first eight code bytes and the masked name rejects the
        // license.
        for(int i = 0; i < 8; i++)
            if(i >= name.length)
            {
                if(code[i] != 32)
                    return false;
            } else
            if(code[i] != name[i])
                return false;

        return true;
    }

    /**
     * Scrambles 24 bytes in place: XOR with mask in reverse order, rotate each 3-byte group right
     * by 5 bits, swap eight byte pairs chosen from mask nibbles, then XOR with mask in forward
     * order.
     */
    private static byte[] permute(byte data[])
    {
        for(int i = 0; i < 24; i++)
            data[i] = (byte)(data[i] ^ mask[7 - i % 8]);

        int pos = 0;
        for(int group = 0; group < 8; group++)
        {
            long bits = 0L;
            int start = pos;
            for(int i = 0; i < 3; i++)
            {
                // Builds the group as a 24-bit big-endian value; the extra final shift is undone
                // by the shift right after the loop.
                bits = (bits | (long)(data[pos] & 255)) << 8;
                pos++;
            }

            bits >>= 8;
            // Rotation within 24 bits: 0x000021 gives 0x000021 >> 5 = 1 plus (0x21 & 31) << 19 =
            // 0x080000, so 0x080001.
            long rotated = bits >> 5 | (bits & 31L) << 24 - 5;
            pos = start;
            for(int i = 2; i >= 0; i--)
            {
                data[pos] = (byte)(int)(rotated >> i * 8);
                pos++;
            }

        }

        for(int i = 7; i >= 0; i--)
        {
            // Swap positions come from the high and low nibble of mask[i] times i modulo 24; when
            // both are equal the bytes stay put.
            int first = ((255 & mask[i]) >> 4) * i % 24;
            int second = (255 & mask[i] & 15) * i % 24;
            byte tmp = data[first];
            data[first] = data[second];
            data[second] = tmp;
        }

        for(int i = 0; i < 24; i++)
            data[i] = (byte)((255 & mask[i % 8]) ^ (255 & data[i]));

        return data;
    }

    /**
     * File format: int magic, int version 1, int pair count, then per pair two int-length-prefixed
     * byte arrays; each byte is XORed with the constant's low byte and decoded with the default
     * charset.
     */
    public static Hashtable read(InputStream inputstream)
        throws IOException
    {
        DataInputStream in = new DataInputStream(inputstream);
        int magic = in.readInt();
        if(magic != 0xac0facc0)
            return null;
        int version = in.readInt();
        if(version != 1)
            return null;
        int count = in.readInt();
        Hashtable hashtable = new Hashtable();
        for(int i = 0; i < count; i++)
        {
            byte entry[][] = new byte[2][];
            for(int j = 0; j < 2; j++)
            {
                entry[j] = new byte[in.readInt()];
                in.read(entry[j]);
                for(int n = 0; n < entry[j].length; n++)
                    entry[j][n] = (byte)(entry[j][n] ^ 0xac0facc0);

            }

            hashtable.put(new String(entry[0]), new String(entry[1]));
        }

        in.close();
        return hashtable;
    }

    /**
     * Bit value 16 of flags; false while flags is zero, as before any successful verify.
     */
    public static boolean isRegisterRequired()
    {
        if(flags != 0L)
            return (flags & 16L) != 0L;
        else
            return false;
    }

    public static int getClusteringServers()
    {
        // Returns 255 only when decoded cluster byte 3 equals 1, otherwise 0.
        if((clusterData[3] & 255) == 1)
            return 255;
        else
            return 0;
    }

    public static void main(String args[])
    {
        try{
           boolean valid;
           if(args.length == 2)
               valid = check(args[0], args[1]);
           else if(args.length == 1)
                {
                    // With one argument the report home gets a trailing separator if missing, and
                    // the license file at rpRW.FILE_PATH beneath it is checked.
                    String home = args[0].endsWith(File.separator) ? args[0] : args[0] + File.separator;
                    valid = check(home + rpRW.FILE_PATH);
                }
                else
                {
                    System.out.println("Usage: jet.util.KeyChecker uid password\r\n   or: jet.util.KeyChecker %JReport Home%");
                    return;
                }
           if(valid)
           {  
               System.out.println("OK");
               System.out.println("clustering server = " + getClusteringServers());
            } else
           {
                System.out.println("Invalid password");
           }
        }catch(Exception exception)
        {
               exception.printStackTrace();
        }    
    } 
    /**
     * key is XORed into the user ID by verify; mask drives the XORs and swap positions in permute.
     */
    private static int key = -207148612;
    private static byte mask[] = new byte[] {
            0, 0, 0, 0, 0, 0, 0, 0
    };
    /**
     * Set by each check call, from the file or the argument.
     */
    public static String userID;
    public static String password;
}
