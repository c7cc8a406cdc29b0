package com.mirevo.image.encoder.gif;

import java.io.IOException;
import java.io.OutputStream;

/**
 * LZW compressor with variable-length codes for GIF pixel data. It writes its output as
 * length-prefixed sub-blocks.
 */
public class LZWEncoder {

    private static final int EOF = -1;

    private int width;

    private int height;

    private byte[] pixels;

    private int initialCodeSize;

    // number of characters left to process
    private int remainingPixels;

    // index, current character
    private int pixelIndex;

    int currentCodeSize;

    int maxBits = 12;

    int maxCode;

    /**
     * Allows 4096 codes, at most 12 bits each.
     */
    int maxTableSize = 1 << maxBits;

    int[] hashKeys;

    int[] hashCodes;

    int hashSize = 5003;

    int freeEntry = 0;

    // set when the code table has just been cleared
    boolean clearFlag = false;

    int initBits;

    // clear table for code Size bits
    int clearCode;

    int endCode;

    // output individual bits
    int bitBuffer = 0;

    int bitCount = 0;

    /**
     * bitMasks[n] is (1 << n) - 1 and keeps the n pending low bits.
     */
    int[] bitMasks = {
        0x0000,
        0x0001,
        0x0003,
        0x0007,
        0x000F,
        0x001F,
        0x003F,
        0x007F,
        0x00FF,
        0x01FF,
        0x03FF,
        0x07FF,
        0x0FFF,
        0x1FFF,
        0x3FFF,
        0x7FFF,
        0xFFFF };

    // block of encoded characters
    int blockLength;

    byte[] blockBuffer = new byte[256];

    public LZWEncoder(int width, int height, byte[] pixels, int colorBits) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        this.hashKeys = new int[this.hashSize];
        this.hashCodes = new int[this.hashSize];
        // GIF does not allow a minimum code size below 2, so 1-bit images use 2.
        this.initialCodeSize = Math.max(2, colorBits);
    }

    void addToBlock(byte character, OutputStream output) throws IOException {
        this.blockBuffer[this.blockLength++] = character;
        // Flushing at 254 bytes keeps each sub-block under the 255-byte limit.
        if (this.blockLength >= 254) {
            flushBlock(output);
        }
    }

    void resetTable(OutputStream output) throws IOException {
        // clear hash table
        clearHashTable(this.hashSize);
        // After a clear, the two codes just past the color range stay reserved for clear and end.
        this.freeEntry = this.clearCode + 2;
        this.clearFlag = true;
        output(this.clearCode, output);
    }

    // reset code table
    void clearHashTable(int hashSize) {
        for (int i = 0; i < hashSize; i++) {
            this.hashKeys[i] = -1;
        }
    }

    /**
     * initBits is one more than the minimum code size. For 8-bit colors, clear is 256, end is 257,
     * the first new code is 258 and codes start at 9 bits.
     */
    void compress(int initBits, OutputStream output) throws IOException {
        // combined (pixel, prefix) key
        int fcode;

        // hash table index
        int i;

        // current prefix code
        int ent;

        // probe step
        int disp;

        // next pixel
        int code;

        int hsize_reg;
        int hshift;

        // remember the initial code size
        this.initBits = initBits;

        this.clearFlag = false;

        this.currentCodeSize = this.initBits;
        this.maxCode = maxValue(this.currentCodeSize);

        // clear code
        this.clearCode = 1 << (initBits - 1);

        // end of stream code
        this.endCode = this.clearCode + 1;

        // first available code
        this.freeEntry = this.clearCode + 2;

        // clear packet
        this.blockLength = 0;
        // The first pixel seeds the prefix string.
        ent = nextPixel();

        hshift = 0;
        // 5003 doubles 4 times to pass 65536, so hshift becomes 4. With pixels below 256 and
        // prefixes below 4096, (code << 4) ^ ent stays under 4096 and inside the table.
        for (fcode = this.hashSize; fcode < 65536; fcode *= 2) {
            ++hshift;
        }
        // set hash code range
        hshift = 8 - hshift;
        hsize_reg = this.hashSize;

        // clear hash table
        clearHashTable(hsize_reg);
        output(this.clearCode, output);
        outer: while ((code = nextPixel()) != EOF) {
            // This key is unique for each (pixel, prefix) pair because prefixes fit in 12 bits.
            fcode = (code << this.maxBits) + ent;
            i = (code << hshift) ^ ent;
            // hash code index
            if (this.hashKeys[i] == fcode) {
                ent = this.hashCodes[i];
                continue;
            } else if (this.hashKeys[i] >= 0) {
                // secondary probe
                disp = hsize_reg - i;
                if (i == 0) {
                    disp = 1;
                }
                do {
                    if ((i -= disp) < 0) {
                        i += hsize_reg;
                    }
                    if (this.hashKeys[i] == fcode) {
                        ent = this.hashCodes[i];
                        continue outer;
                    }
                } while (this.hashKeys[i] >= 0);
            }
            output(ent, output);
            ent = code;
            // Once all 4096 codes are used, a clear code is written and the table starts over.
            if (this.freeEntry < this.maxTableSize) {
                this.hashCodes[i] = this.freeEntry++;
                // code -> hashtable
                this.hashKeys[i] = fcode;
            } else {
                resetTable(output);
            }
        }
        // Put out the final code.
        output(ent, output);
        output(this.endCode, output);
    }

    // Writes the code size, the compressed pixel data and a terminator.
    public void encode(OutputStream output) throws IOException {
        output.write(this.initialCodeSize);

        // start pixel index
        this.remainingPixels = this.width * this.height;
        this.pixelIndex = 0;

        // compress and write the pixel data
        compress(this.initialCodeSize + 1, output);

        // add a zero length terminator
        output.write(0);
    }

    // write the buffered block, reset accumulator
    void flushBlock(OutputStream output) throws IOException {
        if (this.blockLength > 0) {
            output.write(this.blockLength);
            output.write(this.blockBuffer, 0, this.blockLength);
            this.blockLength = 0;
        }
    }

    // largest value representable in numBits bits
    final int maxValue(int numBits) {
        return (1 << numBits) - 1;
    }

    private int nextPixel() {
        // no more data
        if (this.remainingPixels == 0) {
            return EOF;
        }
        --this.remainingPixels;
        // return next pixel
        return this.pixels[this.pixelIndex++] & 0xff;
    }

    // Output the given code
    void output(int code, OutputStream output) throws IOException {
        // Bits are packed least significant first, and only the bitCount bits still pending are
        // kept.
        this.bitBuffer &= this.bitMasks[this.bitCount];
        if (this.bitCount > 0) {
            this.bitBuffer |= (code << this.bitCount);
        } else {
            this.bitBuffer = code;
        }
        this.bitCount += this.currentCodeSize;
        while (this.bitCount >= 8) {
            addToBlock((byte) (this.bitBuffer & 0xff), output);
            this.bitBuffer >>= 8;
            this.bitCount -= 8;
        }
        // grow the code size when the next entry needs more bits, or reset it after a clear
        if ((this.freeEntry > this.maxCode) || this.clearFlag) {
            if (this.clearFlag) {
                this.currentCodeSize = this.initBits;
                this.maxCode = maxValue(this.currentCodeSize);
                this.clearFlag = false;
            } else {
                ++this.currentCodeSize;
                // At 12 bits maxCode becomes 4096, which freeEntry never exceeds, so the code
                // width stops growing.
                if (this.currentCodeSize == this.maxBits) {
                    this.maxCode = this.maxTableSize;
                } else {
                    this.maxCode = maxValue(this.currentCodeSize);
                }
            }
        }
        // After the end code, the partial last byte and the final block are written out.
        if (code == this.endCode) {
            while (this.bitCount > 0) {
                addToBlock((byte) (this.bitBuffer & 0xff), output);
                this.bitBuffer >>= 8;
                this.bitCount -= 8;
            }
            flushBlock(output);
        }
    }
}
