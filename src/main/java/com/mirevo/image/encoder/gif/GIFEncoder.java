/*
 * Writes a sequence of ImageFrame objects as a GIF89a stream to a DataOutput: a header, a logical
 * screen sized to the furthest frame edge, an optional global color table, one or more image
 * blocks per frame, and a trailer. When every frame's ColorModel is equal and at most 8 bits deep,
 * all frames share one table and each frame becomes a single block. Otherwise splitFrame cuts each
 * frame into runs of pixels whose colors fit a local table of at most 256 entries, and each run is
 * written as its own block at its position. buildColorTable gives each run a four-slot Object
 * array (reds, greens, blues, Integer transparent index) plus one byte index per pixel, and
 * SubFrame carries these with the block's geometry and delay into encode. No state is kept between
 * calls.
 */
package com.mirevo.image.encoder.gif;

import com.mirevo.image.encoder.ImageFrame;
import com.mirevo.util.LZWTools;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.util.IntKeyHashtable;
import jet.util.IntVector;

public class GIFEncoder {

    private static final String GIF_SIGNATURE = "GIF";
    private static final String VERSION = "89a";
    private static final byte IMAGE_SEPARATOR = 0x2C; // ','
    private static final byte EXTENSION_INTRODUCER = 0x21; // '!'
    private static final byte GRAPHIC_CONTROL_LABEL = (byte) 0xF9;
    private static final byte TRANSPARENT_FLAG = 0x01;
    /**
     * Held as a byte but compared with ints, where it widens to -1, the same value
     * IndexColorModel.getTransparentPixel returns when there is no transparent pixel.
     */
    private static final byte NO_TRANSPARENT_INDEX = -1;
    private static final byte COMMENT_LABEL = (byte) 0xFE;
    private static final byte TRAILER = 0x3B; // ';'

    private static final int ALPHA_INDEX = 0;
    private static final int BLUE_INDEX = 1;
    private static final int BLUES_INDEX = 2;
    private static final int GREEN_INDEX = 3;
    private static final int GREENS_INDEX = 8;

    /**
     * Every method is static, so no instance is ever needed.
     */
    private GIFEncoder() {
    }

    public static void encode(DataOutput output, Vector frames) throws IOException {
        writeHeader(output);
        int width = 0;
        int height = 0;
        int pixelSize = 0;
        boolean colorModelEquals = true;
        ColorModel model = null;
        for (int i = 0; i < frames.size(); i++) {
            ImageFrame frame = (ImageFrame) frames.elementAt(i);
            // The screen must hold every frame at its offset: a 100x50 frame at (20,10) needs at
            // least 120x60.
            width = Math.max(frame.x + frame.width, width);
            height = Math.max(frame.y + frame.height, height);
            // Once one model differs, the comparison stops and the global table stays off.
            if (colorModelEquals) {
                if (model == null) {
                    model = frame.model;
                } else {
                    colorModelEquals = model.equals(frame.model);
                }
            }
            pixelSize = Math.max(frame.model.getPixelSize(), pixelSize);
        }
        // A global table also needs indices of at most 8 bits, so 16- or 24-bit models force local
        // tables even when all models are equal.
        boolean globalColorTable = colorModelEquals & (pixelSize <= 8);
        // The clamped size serves as both the color resolution and the global table size.
        pixelSize = clampBits(pixelSize);
        writeScreenDescriptor(output, width, height, pixelSize, globalColorTable ? pixelSize : 0, 0, 0,
                globalColorTable, false);
        for (int i = 0; i < frames.size(); i++) {
            Vector subFrames = splitFrame((ImageFrame) frames.elementAt(i), globalColorTable);
            for (int j = 0; j < subFrames.size(); j++) {
                SubFrame subFrame = (SubFrame) subFrames.elementAt(j);
                // The global table is written once, after the screen descriptor and before the
                // first image block.
                if ((i == 0) && (j == 0) && globalColorTable) {
                    writeColorTable(output, subFrame.bitDepth, (byte[]) subFrame.palette[0],
                            (byte[]) subFrame.palette[1], (byte[]) subFrame.palette[2]);
                }
                int index = ((Integer) subFrame.palette[3]).intValue();
                // A graphic control block is written only for a delay or a transparent index; the
                // delay is divided by 100 rounding up, so 150 becomes 2 and 1 becomes 1.
                if ((subFrame.delay > 0) || (index != NO_TRANSPARENT_INDEX)) {
                    writeGraphicControl(output, 0, (int) ((subFrame.delay + 99) / 100), index, false);
                }
                writeImageDescriptor(output, subFrame.x, subFrame.y, subFrame.width, subFrame.height,
                        subFrame.bitDepth, !globalColorTable, false, false);
                if (!globalColorTable) {
                    writeColorTable(output, subFrame.bitDepth, (byte[]) subFrame.palette[0],
                            (byte[]) subFrame.palette[1], (byte[]) subFrame.palette[2]);
                }
                // The LZW minimum code size byte precedes the data and equals the table depth,
                // which is at least 2.
                output.write(subFrame.bitDepth);
                byte[] blocks = LZWTools.compressDataForGIF89(subFrame.indices, subFrame.bitDepth);
                // Data sub-blocks hold at most 255 bytes behind a length byte: 600 bytes go out as
                // 255, 255 and 90.
                for (int k = 0; k < blocks.length; k += 255) {
                    int length = Math.min(255, blocks.length - k);
                    output.write(length);
                    output.write(blocks, k, length);
                }
                // terminate the data block
                output.write(0);
            }
        }
        writeTrailer(output);
    }

    /**
     * writeBytes keeps the low byte of each char, giving the six ASCII bytes of signature and
     * version.
     */
    private static void writeHeader(DataOutput output) throws IOException {
        output.writeBytes(GIF_SIGNATURE + VERSION);
    }

    private static void writeScreenDescriptor(DataOutput output, int width, int height, int colorResolution,
            int globalPixelSize, int backgroundIndex, int pixelAspectRatio, boolean globalColorTable, boolean sort)
            throws IOException {
        writeShort(output, width);
        writeShort(output, height);
        // Packs the global table flag into bit 7, colorResolution - 1 into bits 4-6, sort into bit
        // 3 and table size minus one into bits 0-2; a global 8-bit table at 8-bit resolution gives
        // 0x80 | 0x70 | 0x07 = 0xF7.
        output.writeByte((globalColorTable ? 0x80 : 0) | (colorResolution - 1) << 4 | (sort ? 0x08 : 0)
                | (globalColorTable ? (globalPixelSize - 1) : 0));
        output.writeByte(backgroundIndex);
        output.writeByte(pixelAspectRatio);
    }

    private static void writeColorTable(DataOutput output, int pixelSize, byte[] reds, byte[] greens, byte[] blues)
            throws IOException {
        // Writes exactly 1 << pixelSize triplets, as the descriptor's size bits promise, padding
        // past the palette with black: 5 colors at depth 3 get 3 zero triplets. Only reds.length
        // is checked, so greens and blues must be as long.
        for (int i = 0; i < (1 << pixelSize); i++) {
            if (reds.length > i) {
                output.writeByte(reds[i]);
                output.writeByte(greens[i]);
                output.writeByte(blues[i]);
            } else {
                output.writeByte(0x00);
                output.writeByte(0x00);
                output.writeByte(0x00);
            }
        }
    }

    private static void writeGraphicControl(DataOutput output, int disposalMethod, int delaytime, int transparentIndex,
            boolean userInput) throws IOException {
        output.writeByte(EXTENSION_INTRODUCER);
        output.writeByte(GRAPHIC_CONTROL_LABEL);
        output.writeByte(4);
        // Disposal goes in bits 2-4, user input in bit 1 and the transparency flag in bit 0.
        output.writeByte((disposalMethod << 2) | (userInput ? 0x02 : 0) | (transparentIndex != NO_TRANSPARENT_INDEX ? 0x01 : 0));
        writeShort(output, delaytime);
        // An unused transparent index is written as 0; the flag bit above tells readers to ignore
        // it.
        output.writeByte(0xFF & ((transparentIndex != NO_TRANSPARENT_INDEX) ? transparentIndex : 0));
        output.writeByte(0);
    }

    private static void writeImageDescriptor(DataOutput output, int left, int top, int width, int height,
            int pixelSize, boolean localColorTable, boolean interlace, boolean sort) throws IOException {
        output.writeByte(IMAGE_SEPARATOR);
        writeShort(output, left);
        writeShort(output, top);
        writeShort(output, width);
        writeShort(output, height);
        // The size bits are set only when a local table follows: depth 4 with a local table gives
        // 0x83.
        output.writeByte((localColorTable ? 0x80 : 0) | (interlace ? 0x40 : 0) | (sort ? 0x20 : 0)
                | (localColorTable ? (pixelSize - 1) : 0));
    }

    private static void writeTrailer(DataOutput output) throws IOException {
        output.writeByte(TRAILER);
    }

    /**
     * Little-endian: 300 is written as 0x2C then 0x01, and bits above 16 are dropped.
     */
    private static void writeShort(DataOutput output, int value) throws IOException {
        output.writeByte(0xFF & value);
        output.writeByte(0xFF & (value >> 8));
    }

    private static int clampBits(int bits) {
        // A 1-bit model becomes 2 and a 24-bit model becomes 8.
        return Math.min(Math.max(bits, 2), 8);
    }

    /**
     * With onlyOne the whole frame becomes one block for the global table; otherwise the pixels
     * are walked as one flat row-order array and cut into runs, each with its own palette.
     */
    private static Vector splitFrame(ImageFrame frame, boolean onlyOne) {
        Vector frames = new Vector();
        if (onlyOne) {
            SubFrame subFrame = new SubFrame();
            subFrame.x = frame.x;
            subFrame.y = frame.y;
            subFrame.width = frame.width;
            subFrame.height = frame.height;
            subFrame.delay = frame.delay;
            subFrame.bitDepth = clampBits(frame.model.getPixelSize());
            subFrame.palette = new Object[4];
            subFrame.indices = buildColorTable(frame.model, frame.pixels, frame.width, subFrame.palette, 0);
            frames.addElement(subFrame);
        } else {
            int index = 0;
            int length = (frame.pixels instanceof byte[]) ? ((byte[]) frame.pixels).length : ((int[]) frame.pixels).length;
            while (index < length) {
                SubFrame subFrame = new SubFrame();
                // A run's start offset maps back to a position: at width 10, offset 37 is column 7
                // of row 3.
                subFrame.x = frame.x + index % frame.width;
                subFrame.y = frame.y + index / frame.width;
                subFrame.palette = new Object[4];
                subFrame.indices = buildColorTable(frame.model, frame.pixels, frame.width, subFrame.palette, index);
                // Picks the smallest depth of at least 2 whose table holds the palette: 5 colors
                // need 3 bits.
                subFrame.bitDepth = 2;
                // The depth must hold the whole palette, so 5 colors need 3 bits.
                while ((1 << subFrame.bitDepth) < ((byte[]) subFrame.palette[0]).length) {
                    subFrame.bitDepth++;
                }
                index += subFrame.indices.length;
                // For a run of whole rows or one inside a single row the box is exact: 30 pixels
                // at width 10 give height 3 and width 10, and 7 pixels give height 1 and width 7.
                subFrame.height = (subFrame.indices.length + frame.width - 1) / frame.width;
                subFrame.width = subFrame.indices.length - (subFrame.height - 1) * frame.width;
                // Only the run that finishes the frame carries its delay, so the pause follows the
                // whole frame.
                if (index == length) {
                    subFrame.delay = frame.delay;
                }
                frames.addElement(subFrame);
            }
        }
        return frames;
    }

    /**
     * Ends a run whose table is full at pixel end. If no row has been committed yet, the partial
     * row so far is committed and the run ends mid-row. Otherwise the run is cut back to the start
     * of the current row, so it covers whole rows only. Returns the pixels the run gives back.
     */
    private static int endRun(IntKeyHashtable map1, IntKeyHashtable map2, int end, int width) {
        int back = 0;
        // map1 holds colors of committed rows and map2 those new in the current row; the stored
        // value is a placeholder, so both act as sets.
        if (map1.isEmpty()) {
            IntVector keys = map2.keys();
            for (int i = 0; i < keys.size(); i++) {
                map1.put(keys.elementAt(i), map1);
            }
        } else {
            // Width 10 and end 37 give back 7, so the run ends at pixel 30, the start of row 3.
            back = end % width;
        }
        map2.clear();
        return back;
    }

    /**
     * For an IndexColorModel of at most 8 bits the model's own table and pixels are used unchanged
     * and offset is ignored; any other model gets a palette built from the colors met, with one
     * index per pixel of the run starting at offset.
     */
    private static byte[] buildColorTable(ColorModel model, Object pixels, int width, Object[] palette, int offset) {
        byte[] reds = null;
        byte[] greens = null;
        byte[] blues = null;
        byte[] indices;
        int transparentIndex = NO_TRANSPARENT_INDEX;
        if ((model.getPixelSize() > 8) || !(model instanceof IndexColorModel)) {
            int pixelCount = 0;
            int x = offset % width;
            int y = offset / width;
            int scanlineLength = 0;
            // A run starting mid-row may only finish that row; one starting at column 0 may reach
            // the end of the pixels.
            if (x == 0) {
                scanlineLength = (pixels instanceof byte[]) ? ((byte[]) pixels).length - offset
                        : ((int[]) pixels).length - offset;
            } else {
                scanlineLength = width - x;
            }
            // The first fully transparent pixel takes one slot, leaving 255 for colors.
            int maxSize = 256;
            int transparentPixel = -1;
            IntKeyHashtable map1 = new IntKeyHashtable(maxSize);
            // The room left for colors new in the current row, shrinking as rows commit.
            int mapSize = maxSize;
            IntKeyHashtable map2 = new IntKeyHashtable(maxSize);
            int rgb;
            while (pixelCount < scanlineLength) {
                int pixel = (pixels instanceof byte[]) ? ((byte[]) pixels)[offset + pixelCount]
                        : ((int[]) pixels)[offset + pixelCount];
                int alpha = model.getAlpha(pixel);
                if (alpha != 0) {
                    // Colors are premultiplied by alpha, so red 200 at alpha 128 becomes 200 * 128
                    // / 255 = 100; distinct inputs can share one entry.
                    rgb = ((0xFF & model.getRed(pixel) * alpha / 0xFF) << 16)
                            | ((0xFF & model.getGreen(pixel) * alpha / 0xFF) << 8)
                            | (0xFF & model.getBlue(pixel) * alpha / 0xFF);
                    if (!map1.containsKey(rgb) && !map2.containsKey(rgb)) {
                        if (map2.size() >= mapSize) {
                            // A new color that does not fit ends the run before this pixel, and
                            // endRun may move the end back to the row start.
                            pixelCount -= endRun(map1, map2, offset + pixelCount, width);
                            break;
                        }
                        map2.put(rgb, map1);
                    }
                } else {
                    if (transparentPixel == -1) {
                        // There is no room left to reserve the transparent slot, so the run ends
                        // before this pixel, in the same way as for a new color.
                        if (map2.size() >= mapSize) {
                            pixelCount -= endRun(map1, map2, offset + pixelCount, width);
                            break;
                        }
                        // With alpha 0 each channel term is 0, so the reserved slot holds black.
                        transparentPixel =
                                    ((0xFF & model.getRed(pixel) * alpha / 0xFF) << 16)
                                        | ((0xFF & model.getGreen(pixel) * alpha / 0xFF) << 8)
                                        | (0xFF & model.getBlue(pixel) * alpha / 0xFF);
                        mapSize--;
                        maxSize--;
                    }
                }
                pixelCount++;
                // At each row end the row's colors are committed, so a later cut never splits a
                // committed row; with 255 slots and 200 committed colors the next row may add 55.
                if ((offset + pixelCount) % width == 0) {
                    IntVector keys = map2.keys();
                    if (keys != null) {
                        for (int i = 0; i < keys.size(); i++) {
                            map1.put(keys.elementAt(i), map1);
                        }
                        map2.clear();
                        mapSize = maxSize - map1.size();
                    }
                }
            }
            // This one keys vector orders both the pixel indices and the palette below, which
            // keeps them aligned.
            IntVector keys = map1.keys();
            indices = new byte[pixelCount];
            for (int i = 0; i < pixelCount; i++) {
                int pixel = (pixels instanceof byte[]) ? ((byte[]) pixels)[offset + i] : ((int[]) pixels)[offset + i];
                int alpha = model.getAlpha(pixel);
                if (alpha != 0) {
                    indices[i] = (byte) keys.indexOf(((0xFF & model.getRed(pixel) * alpha / 0xFF) << 16)
                            | ((0xFF & model.getGreen(pixel) * alpha / 0xFF) << 8)
                            | (0xFF & model.getBlue(pixel) * alpha / 0xFF));
                } else {
                    // Transparent pixels point one past the last color, the slot the transparent
                    // entry takes at paletteSize - 1.
                    indices[i] = (byte) keys.size();
                }
            }
            int paletteSize = keys.size() + ((transparentPixel != -1) ? 1 : 0);
            reds = new byte[paletteSize];
            greens = new byte[paletteSize];
            blues = new byte[paletteSize];
            for (int i = 0; i < keys.size(); i++) {
                rgb = keys.elementAt(i);
                reds[i] = (byte) ((0xFF0000 & rgb) >> 16);
                greens[i] = (byte) ((0xFF00 & rgb) >> 8);
                blues[i] = (byte) (0xFF & rgb);
            }
            if (transparentPixel != -1) {
                transparentIndex = paletteSize - 1;
                reds[paletteSize - 1] = (byte) ((0xFF0000 & transparentPixel) >> 16);
                greens[paletteSize - 1] = (byte) ((0xFF00 & transparentPixel) >> 8);
                blues[paletteSize - 1] = (byte) (0xFF & transparentPixel);
            }
        } else {
            IndexColorModel colorModel = (IndexColorModel) model;
            int mapSize = colorModel.getMapSize();
            reds = new byte[mapSize];
            greens = new byte[mapSize];
            blues = new byte[mapSize];
            colorModel.getReds(reds);
            colorModel.getGreens(greens);
            colorModel.getBlues(blues);
            transparentIndex = colorModel.getTransparentPixel();
            // A transparent index is kept only when that entry's alpha is really 0.
            if ((transparentIndex != -1) && (colorModel.getAlpha(transparentIndex) != 0)) {
                transparentIndex = -1;
            }
            // The pixels serve directly as indices, so they must be a byte[].
            indices = (byte[]) pixels;
        }
        palette[0] = reds;
        palette[1] = greens;
        palette[2] = blues;
        // Slot 3 boxes the index so all four parts fit in one Object array; encode unboxes it to
        // decide on a graphic control block.
        palette[3] = new Integer(transparentIndex);
        return indices;
    }
}
