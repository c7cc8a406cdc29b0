/*
 * Builds one fixed 128-byte record for each named entry and writes a tree of them. The constructor
 * zero-fills the buffer, stores the default fields and then calls setName, and writeTo emits this
 * record followed by its children's subtrees. writeBytes stores multi-byte fields little-endian,
 * and the children come from Node through length, nodes and getNode.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import util.Node;

public class Property extends Node implements DataConstants {
    public static final byte DEFAULTFILL = (byte)0x00;
    public static final int NAMESIZEOFFSET = 0x40;
    public static final int MAXNAMELENGTH = 31;
    public static final int NOINDEX = -0x01;
    public static final int NODECOLOROFFSET = 0x43;
    public static final int PREVIOUSPROPERTYOFFSET = 0x44;
    public static final int NEXTPROPERTYOFFSET = 0x48;
    public static final int CHILDPROPERTYOFFSET = 0x4C;
    public static final int SECONDS1OFFSET = 0x64;
    public static final int DAYS1OFFSET = 0x68;
    public static final int SECONDS2OFFSET = 0x6C;
    public static final int DAYS2OFFSET = 0x70;
    public static final int STARTBLOCKOFFSET = 0x74;
    public static final int SIZEOFFSET = 0x78;
    public static final byte NODE_BLACK = (byte)0x1;
    public static final byte NODE_RED = (byte)0x0;
    String name;
    byte data[] = new byte[128];
    public Property() {
        this(""); //need a blank root
    }
    public Property(String name) {
        Arrays.fill(data, DEFAULTFILL);
        writeBytes(NAMESIZEOFFSET,0x02,2);
        // -1 written over 4 bytes is stored as FF FF FF FF.
        writeBytes(PREVIOUSPROPERTYOFFSET,NOINDEX,4);
        writeBytes(NEXTPROPERTYOFFSET,NOINDEX,4);
        writeBytes(CHILDPROPERTYOFFSET,NOINDEX,4);
        setName(name);
    }
    /**
     * Writes the low byte first, so 0x0102 over 2 bytes becomes 02 01. It returns len so that
     * callers can advance an offset.
     */
    int writeBytes(int start,int data,int len) {
        int end = start+len;
        long l = data;
        for(int i = start;i<end;i++) {
            this.data[i] = (byte)(l&0xFFL);
            l >>= 8;
        }
        return len;
    }
    public final void setName(String name) {
        int offset = 0, i = 0;
        char chars[] = name.toCharArray();
        // At most 31 chars are kept. The 32 two-byte slots fill bytes 0..0x3F, so at least one
        // zero slot always follows the name.
        int length = Math.min(chars.length,MAXNAMELENGTH);
        this.name = new String(chars,0,length);
        for(;i<length;i++)
            offset += writeBytes(offset,(short)chars[i],2);
        for(;i<MAXNAMELENGTH+1;i++)
            offset += writeBytes(offset,0,2);
        // The size is in bytes and includes the trailing zero char, so "Root" gives (4+1)*2 = 10.
        writeBytes(NAMESIZEOFFSET,((length+1)<<1),2);
    }
    public String getName() {
        return name;
    }

    public void writeTo(OutputStream o) throws IOException {
        o.write(data);
        if(length>0) {
            // Children below mid are written in reverse, then the rest in order. For length 4, mid
            // is 3, so the order is children 2, 1, 0, then 3.
            int mid = length/2+1;
            for(int i = mid;--i>=0;)
                ((Property)getNode(i)).writeTo(o);
            for(int i = mid;i<length;i++)
                ((Property)getNode(i)).writeTo(o);
        }
    }
    int countNodes() {
        int count = 1;
        for(int i = length;--i>=0;)
            count += ((Property)nodes[i]).countNodes();
        return count;
    }
}
