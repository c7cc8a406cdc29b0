/*
 * Decodes uncompressed BMP images into AWT MemoryImageSource objects. The static loaders check the
 * 14-byte file header and then build a reader, whose constructor reads the 40-byte info header and
 * runs one of four decoders, chosen by bit depth. All multi-byte fields are read little-endian
 * through readUInt16 and readInt32. The 1-, 4- and 8-bit decoders look pixels up in the palette
 * field, which decodeImage fills before calling them. A failed read is logged, and the image built
 * from the pixels read so far is still returned.
 */
package jet.util;

import java.awt.Color;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jet.log.JRLogger;

/**
 * Utility class to load images from the files.
 */
public class BitmapReader {
	Color[] palette;
	/**
	 * Stays null when the header is rejected, the depth is not 1, 4, 8 or 24, or a header read
	 * fails; the loaders treat null as failure.
	 */
	MemoryImageSource image=null;
	DataInput input;

	/**
	 * JRLogger.
	 */
	private static JRLogger logger = JRLogger.getLogger(BitmapReader.class.getName());
	
	
	/**
	 * Decodes at once, so the stream must sit just past the 14-byte file header; pixel data is
	 * then read straight after the palette.
	 */
	public BitmapReader(DataInput input) {
		this.input = input;
		image = decodeImage();
	}

	/**
	 * To load BMP image from data I/O input.
	 *
	 *@param in to load from.
	 *@return the reader, or null when the data can't be read or decoded.
	 */
	public static BitmapReader loadFromBMP(DataInput in){
		DataInput input = in;
		try{
			// Only the signature is checked; the size, reserved and offset fields are read just to
			// advance the stream to the info header.
			int magic = readUInt16(input);
			if (magic != BMP_SIGNATURE)
				return null;
			int fileSize = readInt32(input);
			int in1 = readUInt16(input);
			int in2 = readUInt16(input);
			int offset = readInt32(input);
		}
		catch(IOException  e){
			return null;
		}
		BitmapReader reader = new BitmapReader(input);
		if(reader.getMemImgSrc()==null)
			return null;
		return reader;
	}
	
	public static BitmapReader loadFromBMP(File input){
		if (!input.exists())
			return null;
		FileInputStream in = null;
		    try{
			in = new FileInputStream(input);
		        // Decoding finishes inside the constructor before this returns, so closing the
		        // stream in the finally block cannot cut it short.
		        return loadFromBMP(new DataInputStream(new BufferedInputStream(in)));
		    } catch(IOException ioe){
		        return null;
		    }
		    finally{
		        if (in!=null)
		            try{ in.close(); } catch(IOException ioe){}
			}
	
	}

	public MemoryImageSource getMemImgSrc() {
		return image;
	}

	private MemoryImageSource decodeImage() {
		MemoryImageSource image = null;
		try {

			// bitmap info header fields

			int headerSize = readInt32(input);
			int w = readInt32(input);
			int h = readInt32(input);
			int planes = readUInt16(input);
			int bitsPerPixel = readUInt16(input);
			int compression = readInt32(input);
			int imageSize = readInt32(input);
			int xPelsPerMeter = readInt32(input);
			int yPelsPerMeter = readInt32(input);
			int numColors = readInt32(input);
			int mostImportantColors = readInt32(input);
			if (compression != BI_RGB) {
				// compressed bitmaps are not supported
				return image;
			}
			// Rejects zero or negative sizes, which also excludes top-down bitmaps with negative
			// height, and sizes whose pixel count would overflow the int array length.
			if (w <= 0 || h <= 0 || (long) w * h > Integer.MAX_VALUE) {
				return image;
			}
			// A palette count larger than 2^bits is refused, so readPalette never allocates more
			// entries than the depth can address.
			if ((bitsPerPixel == 1 || bitsPerPixel == 4 || bitsPerPixel == 8)
				&& (numColors < 0 || numColors > (1 << bitsPerPixel))) {
				return image;
			}
			// Only the 40-byte info header layout is decoded; any other header size leaves the
			// image null.
			if (headerSize == 40) {
				switch (bitsPerPixel) {
					case 1 :
						palette = readPalette(bitsPerPixel, numColors, input);
						image = decode1Bit(w, h, input);
						break;
					case 4 :
						palette = readPalette(bitsPerPixel, numColors, input);
						image = decode4Bit(w, h, input);
						break;
					case 8 :
						palette = readPalette(bitsPerPixel, numColors, input);
						image = decode8Bit(w, h, input);
						break;
					case 24 :
						image = decode24Bit(w, h, input);
						break;
					default :
						break;
				}
			}
		}
		catch (IOException e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}
		return image;
	}

	private Color[] readPalette(int numBits, int numColors, DataInput input) {
		int num = 1 << numBits;
		// Zero means the full table, for example 256 entries and 1024 bytes at 8 bits.
		if (numColors == 0)
			numColors = num;
		Color[] palette = new Color[numColors];
		try {

			for (int cnt = 0; cnt < numColors; cnt++) {
				// Entries are stored as blue, green, red and a padding byte.
				int blue = input.readUnsignedByte();
				int green = input.readUnsignedByte();
				int red = input.readUnsignedByte();
				int pad = input.readUnsignedByte();
				palette[cnt] = new Color(red, green, blue);
			}
		}
		catch (IOException e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}
		return palette;
	}

	private MemoryImageSource decode8Bit(int w, int h, DataInput input) {
		int imgData[] = new int[w * h];
		// Rows are padded to a multiple of 4 bytes; for w=5 this gives 8 bytes per row and 3
		// skipped bytes.
		int bytePerRow = (w % 4 == 0) ? w : ((w + 3) / 4) * 4;
		int pad = bytePerRow - w;
		try {
			// BMP rows run bottom to top, so the first row read fills the last output row.
			for (int i = h - 1; i >= 0; i--) {
				for (int j = 0; j < w; j++) {
					int pix = input.readUnsignedByte();
					imgData[i * w + j] = paletteColor(pix);
				}
				input.skipBytes(pad);
			}
		}
		catch (IOException e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}
		MemoryImageSource imgSrc = new MemoryImageSource(w, h, imgData, 0, w);
		return imgSrc;
    	
	}

	private MemoryImageSource decode24Bit(int w, int h, DataInput input) {
		int imgData[] = new int[w * h];
		// For w=5 a row holds 15 pixel bytes, rounded up to 16, so 1 byte is skipped.
		int bytePerRow = (w * 3 % 4 == 0) ? w * 3 : ((w * 3 + 3) / 4) * 4;
		int pad = bytePerRow - w * 3;
		try {
			for (int i = h - 1; i >= 0; i--) {
				for (int j = 0; j < w; j++) {
					int blue = input.readUnsignedByte();
					int green = input.readUnsignedByte();
					int red = input.readUnsignedByte();
					// Alpha is forced to 255, making every pixel opaque.
					imgData[i * w + j] = (255 & 0xFF) << 24
						| (red & 0xFF) << 16
						| (green & 0xFF) << 8
						| (blue & 0xFF) << 0;
				}
				input.skipBytes(pad);
			}
		}
		catch (IOException e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}
		MemoryImageSource imgSrc = new MemoryImageSource(w, h, imgData, 0, w);
		return imgSrc;
	}

	private MemoryImageSource decode1Bit(int w, int h, DataInput input) {
		int imgData[] = new int[w * h];
		int outCnt;
		// Rounds width up to whole bytes and then to 4 bytes; w=10 needs 2 bytes, padded to 4, and
		// bits past w are dropped by the outCnt check.
		int bytePerRow = (w % 8 == 0) ? w / 8 : (w / 8 + 1);
		bytePerRow = (bytePerRow % 4 == 0)
			? bytePerRow
			: ((bytePerRow + 3) / 4) * 4;
		try {
			for (int i = h - 1; i >= 0; i--) {
				outCnt = 0;
				for (int j = 0; j < bytePerRow; j++) {
					int val = input.readUnsignedByte();
					for (int k = 7; k >= 0; k--) {
						if (outCnt < w)
							imgData[i * w + outCnt++] = paletteColor((val & (1 << k))
								>> k);
					}
				}
			}
		}
		catch (IOException e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}
		MemoryImageSource imgSrc = new MemoryImageSource(w, h, imgData, 0, w);
		return imgSrc;
	}

	private MemoryImageSource decode4Bit(int w, int h, DataInput input) {
		int imgData[] = new int[w * h];
		int outCnt;
		// Two pixels per byte, high nibble first; w=5 needs 3 bytes, padded to 4.
		int bytePerRow = (w % 2 == 0) ? w / 2 : (w / 2 + 1);
		bytePerRow = (bytePerRow % 4 == 0)
			? bytePerRow
			: ((bytePerRow + 3) / 4) * 4;
		try {
			for (int i = h - 1; i >= 0; i--) {
				outCnt = 0;
				for (int j = 0; j < bytePerRow; j++) {
					int val = input.readUnsignedByte();
					for (int k = 1; k >= 0; k--) {
						if (outCnt < w)
							imgData[i * w + outCnt++] = paletteColor((val
								& (15 << k * 4))
								>> k * 4);
					}
				}
			}
		}
		catch (IOException e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}
		MemoryImageSource imgSrc = new MemoryImageSource(w, h, imgData, 0, w);
		return imgSrc;
	}
	private int paletteColor(int index) throws IOException {
		// A bad index raises IOException, which the decoders catch and log, so the remaining
		// pixels stay 0.
		if (palette == null || index < 0 || index >= palette.length || palette[index] == null)
			throw new IOException("Palette index out of range: " + index);
		return palette[index].getRGB();
	}

	private static final int readUInt16(DataInput input) throws IOException {
		int b0 = input.readUnsignedByte();
		int b1 = input.readUnsignedByte();
		// The first byte is the low byte, for example 0x10, 0x02 gives 0x0210.
		return (b1 << 8) + (b0 << 0);
	}

	private static final int readInt32(DataInput input) throws IOException {
		int b0 = input.readUnsignedByte();
		int b1 = input.readUnsignedByte();
		int b2 = input.readUnsignedByte();
		int b3 = input.readUnsignedByte();
		// b3 shifted by 24 makes values with the top bit set negative, which the width and height
		// checks reject.
		return (b3 << 24) + (b2 << 16) + (b1 << 8) + (b0 << 0);
	}

	// Value for the uncompressed compression field
	private static final int BI_RGB = 0;

	private static final int BMP_SIGNATURE = 0x4d42;
}
