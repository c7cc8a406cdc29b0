package guitools.image;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.log.JRLogger;

/**
 * 输出为GIF格式图片的类.
 */
public class GIF implements ImageConsumer {
    private static final String HEADER_87A = "GIF87a";
    private static final String HEADER_89A = "GIF89a";
    private static final int[] MASKS =
            {
                    0x0000, 0x0001, 0x0003, 0x0007,
                    0x000F, 0x001F, 0x003F, 0x007F,
                    0x00FF, 0x01FF, 0x03FF, 0x07FF,
                    0x0FFF, 0x1FFF, 0x3FFF, 0x7FFF,
                    0xFFFF
            };
    private static final int MAX_CODE_BITS = 12;
    private static final int MAX_CODES = 1 << MAX_CODE_BITS;
    /**
     * Number of slots in both open-addressed hash tables. Every index computed from the hashes in
     * this class stays below 4096, so it is always in range.
     */
    private static final int HASH_SIZE = 5003;
    private DataOutputStream output;  //Stream to write GIF to
    private ImageProducer producer;
    private boolean done = false;  //True if the image is completely loaded
    private Dimension dimension;
    private Hashtable properties;
    private ColorModel colorModel;
    private Object pixels;
    /**
     * Next write position in pixels.
     */
    int pixelIndex = 0;
    private Vector palettes = new Vector();
    /**
     * True if the producer delivers pixels in random order with complete scanlines.
     */
    private boolean randomPixelOrder = false;
    private byte[] buffer = new byte[256];    //Buffer of GIF data
    private int bufferCount = 0;              //How much data in buffer?
    private int clearCode;            //Code to reset the compressor
    private int endCode;              //Code to indicate the end of the GIF data
    private boolean pendingClear = false; //If true a clear is queued up
    private int nextCode;             //The next available code
    private int codeSize;             //The current code size (The length in bits
    //of next code word in the GIF stream.)
    private int bitBuffer = 0;        //Buffer for bits.  A byte is writen
    //to the GIF stream when there are 8 or
    //more bits in this buffer.
    private int bitCount = 0;         //How many bits in bitBuffer
    private int colorBits;              //Bit depth of image (bits per pixel)
    private int maxCode;                //Maximum code for current code size
    private int prefixCode = -1;            //Compression working variable
    private int codeTable[][] = new int[HASH_SIZE][2]; //Hash table used for compression
    private boolean visible;
    private static JRLogger logger = JRLogger.getLogger(GIF.class.getName());

    public static void main(String[] args) {
        try {
            Frame frame = new Frame();
            frame.setVisible(true);
            Image m = frame.getToolkit().getImage(args[0]);
            new GIF(false).encode(m, new DataOutputStream(new FileOutputStream(new File(args[1]))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }

    public GIF(boolean visible) {
        this.visible = visible;
    }

    /**
     * The lock is taken before startProduction, so a producer thread calling imageComplete blocks
     * until wait() releases it and the notify cannot be lost. If production finishes inside
     * startProduction, done is already true and no wait happens. An interrupt is swallowed and
     * encode simply returns.
     */
    public void encode(Image image, DataOutputStream output) {
        producer = image.getSource();
        this.output = output;
        synchronized (this) {
            producer.startProduction(this);
            if (!done) {
                try {
                    wait();
                } catch (Exception e) {
                }
            }
        }
    }

    //<ImageConsumer methods>
    public void setDimensions(int width, int height) {
        dimension = new Dimension(width, height);
    }

    public void setProperties(Hashtable properties) {
        this.properties = properties;
    }

    public void setColorModel(ColorModel colorModel) {
        this.colorModel = colorModel;
    }

    /**
     * The buffer is allocated only once both the size and the colour model are known: byte[] for
     * an IndexColorModel, int[] otherwise. Random order without complete scanlines detaches this
     * consumer.
     */
    public void setHints(int hints) {
        if (dimension != null && colorModel != null) {
            if (colorModel instanceof IndexColorModel)
                pixels = new byte[dimension.width * dimension.height];
            else pixels = new int[dimension.width * dimension.height];
        }

        if ((hints & ImageConsumer.RANDOMPIXELORDER) != 0) {
            if ((hints & ImageConsumer.COMPLETESCANLINES) == 0) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Trace info\ncannot process RANDOMPIXELORDER!! processing stopped");
                }
                producer.removeConsumer(this);
                synchronized (this) {
                    done = true;
                    notify();
                }
                return;
            }
            randomPixelOrder = true;
        } else randomPixelOrder = false;
    }

    /**
     * Data is appended in arrival order and x, y, offset and scansize are not used, so the
     * producer must deliver contiguous top-down arrays. If setHints never allocated the buffer,
     * the model passed here decides its type.
     */
    public void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int offset, int scansize) {
        if (this.pixels == null) {
            colorModel = model;
            setHints(TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS | SINGLEFRAME); //Be sure to set hints for indexed colorModel
        }
        System.arraycopy(pixels, 0, (byte[]) this.pixels, pixelIndex, pixels.length);
        pixelIndex += pixels.length;
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int offset, int scansize) {
        if (this.pixels == null) {
            colorModel = model;
            setHints(TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS | SINGLEFRAME); //Be sure to set hints for indexed colorModel
        }
        System.arraycopy(pixels, 0, (int[]) this.pixels, pixelIndex, pixels.length);
        pixelIndex += pixels.length;
    }

    /**
     * Runs on the producer's thread and writes the whole GIF while holding the lock, then wakes
     * encode. An error or abort status skips writing the GIF.
     */
    public void imageComplete(int status) {
        synchronized (this) {
            producer.removeConsumer(this);
            done = true;
            //Create the GIF image unless production failed
            if (status != IMAGEERROR && status != IMAGEABORTED)
                writeGif();
            try {
                notify();
            } catch (Exception e) {
            }
        }
    }

    //</ImageConsumer methods>

    /**
     * GIF creation sequence
     */
    private void writeGif() {
        // The order matters: writeHeader needs colorBits, the palette must directly follow the
        // header as the global colour table, and compressPixels needs the palette split and pixels
        // converted to indices.
        computeCodeSizes();
        writeHeader();
        buildPalette();
        compressPixels();
        writeTrailer();
    }

    /**
     * Compute the size of GIF codes
     */
    private void computeCodeSizes() {
        colorBits = colorModel.getPixelSize();
        // colorBits is clamped to 2..8. For 8 bits: clearCode 256, endCode 257, first free code
        // 258, codeSize 9, maxCode 511. For 1 bit, raised to 2: clearCode 4, endCode 5, nextCode
        // 6, codeSize 3, maxCode 7.
        colorBits = (colorBits < 2 ? 2 : colorBits);  //2 to 8
        colorBits = (colorBits > 8 ? 8 : colorBits);  //2 to 8
        clearCode = (1 << colorBits);
        endCode = clearCode + 1;
        nextCode = clearCode + 2;
        codeSize = colorBits + 1;
        maxCode = (1 << codeSize) - 1;
    }

    /********************************************************************
     * Header  Description									Length
     * ------  -----------								------
     * 0-5     Always "GIF87a"							6
     * 6-7     Width of screen							2
     * 8-9     Height of screen							2
     * 10      10000111 =
     * 1          Reserved (Zero)				1
     * 000        3 bits color resolution - 1 (7)		3
     * 0          0 indicates unsorted colors map		1
     * 111        num of bits per pixel - 1 (7)		3
     * 11      Background color index - Zero
     * 12      Pixel aspect ratio - Zero
     * 13-n    Global palette - 3*2^(1+mapBits numColors  3*2^(1+mapBits)
     ********************************************************************/
    private void writeHeader() {
        try {
            output.writeBytes(HEADER_87A); //GIF signature
            // GIF stores 16-bit values low byte first.
            output.writeByte(dimension.width);
            output.writeByte(dimension.width >> 8);
            output.writeByte(dimension.height);
            output.writeByte(dimension.height >> 8);
            int bits = (colorBits - 1) & 0x0FF;
            // 0x80 sets the global-table flag, bits<<4 is the colour resolution and the low bits
            // give the table size 2^(7+1), a 256-entry table matching the 256-entry arrays.
            output.writeByte(0x80 | bits << 4 | 7); //See header 10 above
            output.writeByte(0);                      //bkgrnd color
            output.writeByte(0);                      //ratio
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The palette is written in chunks of 256 colors
     */
    private void buildPalette() {
        byte r[] = new byte[256];
        byte g[] = new byte[256];
        byte b[] = new byte[256];

        if (colorModel instanceof IndexColorModel) {

            ((IndexColorModel) colorModel).getReds(r);
            ((IndexColorModel) colorModel).getGreens(g);
            ((IndexColorModel) colorModel).getBlues(b);
            palettes.addElement(r);
            palettes.addElement(g);
            palettes.addElement(b);
            // An indexed image has a single palette that covers every pixel.
            palettes.addElement(new Integer(((byte[]) pixels).length));

        } else {
            int intp[] = (int[]) pixels;

            //This table holds the index of the RGB color. It is initialized to -1
            //so we can tell if a color is already in the table
            int p = 0;
            int paletteIndex = 0;

            int index;
            int codeTable[][] = new int[HASH_SIZE][2]; //Hash table to help us compress
            for (int i = 0; i < HASH_SIZE; i++) {
                codeTable[i][0] = -1;
                codeTable[i][1] = -1;
            }

            //Scan over the image and create the palette
            pixel_loop:
            while (p < intp.length) {
                // In range for any RGB: 255<<4 = 4080, 255<<2 = 1020, 255, and their XOR is below
                // 4096, so always below HASH_SIZE.
                index = (colorModel.getRed(intp[p]) << 4) ^ (colorModel.getGreen(intp[p]) << 2) ^ colorModel.getBlue(intp[p]);
                // Slot [0] holds the RGB value and [1] its palette index; -1 marks a free slot.
                if (codeTable[index][1] != -1 && codeTable[index][0] == intp[p]) {
                    intp[p++] = codeTable[index][1];
                    continue;
                }

                //try to find a free slot in the hash table
                if (codeTable[index][1] > 0) {

                    //Open a slot so that we can put this color in
                    int i = HASH_SIZE - index;
                    // At index 0 the step would be HASH_SIZE, which lands on the same slot
                    // forever, so step 1 is used instead.
                    if (index == 0) i = 1;
                    for (; ;) {
                        index -= i;
                        if (index < 0) index += HASH_SIZE;
                        if (codeTable[index][1] != -1 && codeTable[index][0] == intp[p]) {
                            intp[p++] = codeTable[index][1];
                            continue pixel_loop;
                        } else if (codeTable[index][1] <= 0) break;
                    }
                }

                //Add this color to the code table
                codeTable[index][1] = paletteIndex;
                codeTable[index][0] = intp[p];
                r[paletteIndex] = (byte) colorModel.getRed(intp[p]);
                g[paletteIndex] = (byte) colorModel.getGreen(intp[p]);
                b[paletteIndex] = (byte) colorModel.getBlue(intp[p]);
                intp[p] = paletteIndex++;
                p++;

                //Check to see if we have exceded 256 colors
                if (paletteIndex >= 256) {

                    //The palette is full: go back to the start of the current row,
                    //restore the pixels of that row to RGB and start a new palette there
                    int rowStart = (p / dimension.width) * dimension.width;
                    if (rowStart == 0 && logger.isErrorEnabled()) {
                        logger.error("", new Exception("the first line contains more than 256 kinds of color"));
                    }
                    //A row that began this palette holds more colours than a new one could:
                    //keep this palette to the row's end, the rest of the row in its nearest colours
                    if (rowStart == (palettes.isEmpty() ? 0 : ((Integer) palettes.lastElement()).intValue())) {
                        for (int end = rowStart + dimension.width; p < end; p++) {
                            int red = colorModel.getRed(intp[p]), green = colorModel.getGreen(intp[p]), blue = colorModel.getBlue(intp[p]);
                            int nearest = 0, distance = Integer.MAX_VALUE;
                            for (int c = 0; c < 256; c++) {
                                int dr = red - (r[c] & 0xFF), dg = green - (g[c] & 0xFF), db = blue - (b[c] & 0xFF);
                                int d = dr * dr + dg * dg + db * db;
                                if (d < distance) {
                                    distance = d;
                                    nearest = c;
                                }
                            }
                            intp[p] = nearest;
                        }
                        rowStart = p;
                    }
                    for (int i = rowStart; i < p; i++) {
                        // Rebuilds opaque ARGB from the current r/g/b arrays, so this must run
                        // before those arrays are replaced below.
                        intp[i] = 255 << 24 | (r[intp[i]] & 0xFF) << 16 | (g[intp[i]] & 0xFF) << 8 | (b[intp[i]] & 0xFF);
                    }
                    p = rowStart;

                    //Save this color palette
                    palettes.addElement(r);
                    palettes.addElement(g);
                    palettes.addElement(b);
                    // Each palette is stored as four entries: r, g, b, and the exclusive end pixel
                    // index it covers.
                    palettes.addElement(new Integer(p));

                    //Create a new palette
                    r = new byte[256];
                    g = new byte[256];
                    b = new byte[256];
                    for (int x = 0; x < HASH_SIZE; x++) {
                        codeTable[x][0] = -1;
                        codeTable[x][1] = -1;
                    }
                    paletteIndex = 0;
                }
            }
            //A palette that filled on the last pixel leaves none for a further one
            if (paletteIndex > 0) {
                palettes.addElement(r);
                palettes.addElement(g);
                palettes.addElement(b);
                palettes.addElement(new Integer(p));
            }
        }
        // The first palette is written straight after the header as the global colour table.
        writePalette((byte[]) palettes.elementAt(0), (byte[]) palettes.elementAt(1), (byte[]) palettes.elementAt(2));
    }

    private void writePalette(byte r[], byte g[], byte b[]) {
        try {
            for (int i = 0; i < r.length; i++) {
                output.writeByte(r[i]);
                output.writeByte(g[i]);
                output.writeByte(b[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Image Descriptor  Description	                Length
     * ----------------  -----------    	                ------
     * 0                 0x2C image separator character        1
     * 1-2               Image left position                   2
     * 3-4               Image top position                    2
     * 5-6               Width of the image in pixels          2
     * 7-8               Height of the image in pixels         2
     * 9                 Flags (local color table, if any)     1
     */
    private void writeImageDescriptor(int x, int y, int w, int h, int flags) {
        try {
            output.writeByte(0x2C);
            output.writeByte(x);
            output.writeByte(x >> 8);
            output.writeByte(y);
            output.writeByte(y >> 8);
            output.writeByte(w);
            output.writeByte(w >> 8);
            output.writeByte(h);
            output.writeByte(h >> 8);
            output.writeByte(flags);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The strings of bits representing the compressed image (in reality
     * there's a nested structure of sub-blocks. The high-level structure
     * consists of data blocks chunks of no more than 255 bytes containing
     * codes. The first byte of each logical chunk indicates the length of
     * the block (up to 255), and the remaining bytes contain the data.
     *
     * Image Data        LZW Minimum Code Size    1
     * (repeated)        Data Sub-block Size      1
     * Data Sub Blocks   The data               0-255
     * End of data down 0 count indicator for end  1
     */
    private void compressPixels() {

        byte[] byteArray;
        if (pixels instanceof byte[]) {
            byteArray = new byte[((byte[]) pixels).length];
            System.arraycopy((byte[]) pixels, 0, byteArray, 0, byteArray.length);
        } else {
            byteArray = new byte[((int[]) pixels).length];
            for (int p = 0; p < byteArray.length; p++) {
                // Int pixels already hold palette indices below 256 after buildPalette, so the
                // cast keeps them intact.
                byteArray[p] = (byte) ((int[]) pixels)[p];
            }
        }
        int p = 0;           //Pointer to buffer of pixels to compress
        int index;
        int aux;  //Auxillary index
        int x = 0;                  //x cursor
        int y1 = 0;                  //y cursor
        int width = dimension.width;
        int numPallets = palettes.size() / 4;

        try {

            for (int i = 0; i < numPallets; i++) {
                if (i > 0) {
                    //End the previous block's LZW stream and restart the compressor
                    endImageData();
                    prefixCode = -1;
                    computeCodeSizes();
                }
                int imageLimit = (Integer) palettes.elementAt(i * 4 + 3);
                // imageLimit / width is the end row. With width 100 and limits 200 then 500, the
                // blocks are y 0 height 2, then y 2 height 3.
                // Later blocks carry their own 256-entry local colour table.
                writeImageDescriptor(x, y1, width, imageLimit / dimension.width - y1,
                        i == 0 ? 0 : 0x87);
                if (i > 0)
                    writePalette((byte[]) palettes.elementAt(i * 4), (byte[]) palettes.elementAt(i * 4 + 1), (byte[]) palettes.elementAt(i * 4 + 2));
                y1 = imageLimit / dimension.width;

                // While the code size is at its starting value, codeSize - 1 equals colorBits, the
                // LZW minimum code size.
                output.writeByte(codeSize - 1);           //Write code size
                emitCode(clearCode);

                //Prepare code table
                clearTable();

                // prefixCode is -1 only before the first pixel, which then seeds the first string.
                if (prefixCode == -1) {
                    prefixCode = byteArray[p++];
                    // Bytes are signed, so index 200 would read as -56 without the mask.
                    prefixCode &= 0x00FF;          //Unsign byte if 8bit colors
                }

                Loop:
                while (p < imageLimit) {
                    int flatIndex;

                    int sc = byteArray[p++];
                    sc &= 0x00FF;
                    // Packs (next symbol, prefix) into one key. The prefix is below 4096 and fits
                    // in 12 bits: prefix 300 and symbol 7 give 7*4096 + 300 = 28972.
                    flatIndex = (sc << MAX_CODE_BITS) | prefixCode;
                    //Create the index to the hash table
                    index = (sc << 4) ^ prefixCode;
                    // Here slot [0] holds the assigned code and [1] the packed key; -1 marks free.
                    // This reuses the field table, not the palette table.
                    if (codeTable[index][1] == flatIndex) {
                        prefixCode = codeTable[index][0];
                        continue;
                    }

                    //Look in the hash table for our key

                    //Check to see if there is a free entry
                    if (codeTable[index][1] > 0) {
                        aux = HASH_SIZE - index;
                        if (index == 0) aux = 1;
                        for (; ;) {
                            index -= aux;
                            if (index < 0) index += HASH_SIZE;
                            if (codeTable[index][1] == flatIndex) {
                                prefixCode = codeTable[index][0];
                                continue Loop;
                            } else if (codeTable[index][1] <= 0) break;
                        }
                    }

                    //Make the code for our previous sequence
                    emitCode(prefixCode);
                    prefixCode = sc;
                    // New codes are only assigned below 4096. At the limit the table is reset and
                    // a clear code is emitted.
                    if (nextCode < MAX_CODES) {
                        codeTable[index][0] = nextCode++;
                        codeTable[index][1] = flatIndex;
                    } else {
                        resetTable();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Write out the GIF trailer
     */
    private void writeTrailer() {
        try {
            endImageData();
            output.writeByte(0x3b);    //GIF trailer
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flush pending data and end the image data
     */
    private void endImageData() throws IOException {
        emitCode(prefixCode);       //Flush the previous code
        emitCode(endCode);          //Write the end of data code
        output.writeByte(0);       //Zero count indicates end of data
    }

    /**
     * Appends a code of codeSize bits to the bit buffer and adjusts
     * the code size for the following codes.
     */
    private void emitCode(int code) {

        // Clears stale bits above bitCount left behind by the earlier right shifts before the next
        // code is ORed in.
        bitBuffer &= MASKS[bitCount];
        // Codes are packed least significant bit first, above the bits already pending.
        bitBuffer |= (code << bitCount);

        // The code is written at the current size; any size change below applies only from the
        // next code.
        bitCount += codeSize; //size of code words (9 bits to start)

        //if we have >= 8 buffered bits, write them to file
        while (bitCount >= 8) {
            addByte((byte) bitBuffer);
            bitBuffer >>= 8;
            bitCount -= 8;
        }

        //Grow the code size, or restart it after a clear.
        //Codes are limited to 12 bits (0-4095).
        if (nextCode > maxCode || pendingClear) {
            if (pendingClear) {
                // After a clear code the size drops back to colorBits + 1, matching the decoder's
                // reset.
                codeSize = colorBits + 1;  //Start with 9 bit GIF codes
                maxCode = (1 << codeSize) - 1; //9 bit codes
                pendingClear = false;
            } else {
                codeSize++;  //Extend code size
                if (codeSize == MAX_CODE_BITS)
                    maxCode = 1 << codeSize; //Maximum number of GIF codes
                else maxCode = (1 << codeSize) - 1;
            }
        }

        //On the end code write out the remaining bits and flush the buffer
        if (code == endCode) {
            // The end code pads the last partial byte and flushes the pending sub-block.
            while (bitCount > 0) {  //Write out remaining bytes in bitBuffer
                addByte((byte) bitBuffer);
                bitBuffer >>= 8;
                bitCount -= 8;
                bitCount = (bitCount < 0 ? 0 : bitCount);
            }
            flushBuffer();
        }
    }

    /**
     * Place the byte in the GIF buffer
     */
    private void addByte(byte b) {
        // buffer[0] is reserved for the length byte, so data goes into slots 1..255. A full 255
        // bytes triggers a flush.
        buffer[++bufferCount] = (byte) bitBuffer;
        if (bufferCount == 0xff) flushBuffer();  //If buffer is full write it to the stream
    }

    /**
     * Places all the remaining data in the GIF buffer
     * and copies it to the GIF stream
     */
    private void flushBuffer() {
        if (bufferCount > 0) {
            try {
                // Writes the length byte followed by the data: 255 data bytes produce 256 bytes of
                // output.
                buffer[0] = (byte) bufferCount++;
                output.write(buffer, 0, bufferCount);
                bufferCount = 0;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reset the GIF compressor
     */
    private void resetTable() {
        clearTable();
        nextCode = clearCode + 2;
        // pendingClear is set before the clear code is emitted, so that code is written at the old
        // size and the size resets right after it.
        pendingClear = true;

        emitCode(clearCode);
    }

    /**
     * Reset the code table of the GIF compressor
     */
    private void clearTable() {
        for (int k = 0; k < HASH_SIZE; k++)
            codeTable[k][1] = -1; //Mark all hash table entries as free
    }

}
