/*
 * Builds the drawing-group record (opcode 0xEB) and the container payload nested inside it. The
 * payload starts with an 8-byte header (version, instance, payloadLength), followed by group info,
 * an optional blip store of images, a fixed options record and a fixed color container. Each
 * nested record extends DrawingBase, which writes an 8-byte header and then its content.
 * computeLayout sums the sizes once and derives how many extra chunks are needed. output
 * serializes the payload into memory and then splits it into 0x2020-byte pieces. All images must
 * be added through addImage before the first getLength or output call, because the layout is
 * cached.
 */
package jet.export.excel.imp.xls;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.ArrayList;

import util.RandomAccessStream;

class MsoDrawingGroup extends Biff {
        /**
         * version and recInstance are written as the first two shorts of the payload, followed by
         * payloadLength; together they form the 8 bytes of overhead that computeLayout counts.
         */
        private short version = (short)0xF;
        private short recInstance = (short)0xF000;
        private int payloadLength;

	private DrawingGroupInfo groupInfo;
	/**
	 * Stays null until the first addImage call; groupInfo, options and colorContainer are always
	 * created by the constructor.
	 */
	private BlipStore blipStore;
	private DrawingOption options;
        private ColorContainer colorContainer;

	/**
	 * Once computeLayout has run, the sizes are frozen, so anything added afterwards is not
	 * reflected in totalLength, length or continueCount.
	 */
	private boolean needsLayout = true;

	/**
	 * continueCount is the number of chunks after the first; each one costs a 4-byte header.
	 * continueFirst selects the opcode used in the first of those headers.
	 */
	private int continueCount = 0, totalLength = 0;
	private boolean continueFirst = false;

	MsoDrawingGroup()
	{
		super();
		groupInfo = new DrawingGroupInfo();
		options = new DrawingOption();
                colorContainer = new ColorContainer();
	}

	public int opcode()                      { return 0x00eb; }
	/**
	 * Requires an earlier addImage call; imageIndex is the position in the order the images were
	 * added.
	 */
	public void addOneRef(int imageIndex)    { blipStore.addOneRef(imageIndex); }

	public int getLength() 
        { 
            try
            {
                computeLayout(); 
            }
            catch (java.io.IOException e)
            {
                JRLog.error(2, e);
            }
          // The result is the payload size, plus 4 for this record's own header, plus 4 for each
          // continuation header. For example, totalLength 20480 gives 3 chunks of at most 8224
          // bytes, so continueCount is 2 and the result is 20480+4+8 = 20492.
          return totalLength + 4 + continueCount*4; 
        }

	public int output(RandomAccessStream os) throws IOException
	{
		// Running the layout here fills the inherited length field with the first chunk's size
		// before super.output is called.
		int imageLength = getLength();
		super.output(os);
                // The whole payload is assembled in memory first so it can be cut into chunks
                // afterwards.
                RandomAccessStream ms = new RandomAccessStream();
                ms.seek(0);
                writeShort(ms, version);
                writeShort(ms, recInstance);
                writeInt(ms, payloadLength);
		groupInfo.output(ms);
		if (blipStore != null)
			blipStore.output(ms);
		options.output(ms);
                colorContainer.output(ms);
                int i = 0;
                byte[] data = ms.close();
                //Split the data into 0x2020 byte chunks, each further chunk gets its own record header
                do
		{
			// The first chunk has no header of its own, because super.output has already been
			// called for it. Every later chunk gets an opcode and a length. For a payload of 10000
			// bytes, 8224 bytes go out raw, then a header with length 1776 and the remaining
			// bytes.
			if (data.length > 0x2020)
			{
				byte[] result2 = new byte[0x2020];
				System.arraycopy(data, 0, result2, 0, 0x2020);
				if (i != 0)
				{
					// Only the first continuation can use 0xEB; after that, continueFirst is
					// cleared and 0x003C is used.
					if (continueFirst)
					{
						writeShort(os, 0x00eb);
						continueFirst = false;
					}
					else
						writeShort(os, 0x003c);
					writeShort(os, result2.length);
				}
				os.writeByteArray(result2);
				byte[] result3 = new byte[data.length - 0x2020];
				System.arraycopy(data, 0x2020, result3, 0, result3.length);
				data = result3;
			}
			else
			{
				if (i != 0)
				{
					if (continueFirst)
					{
						writeShort(os, 0x00eb);
						continueFirst = false;
					}
					else
						writeShort(os, 0x003c);
					writeShort(os, data.length);
				}
				os.writeByteArray(data);
				data = null;
			}
			// Marks that the headerless first chunk has been written.
			i = 1;
		} while (data != null);
		return imageLength;
	}

	private void computeLayout() throws IOException
	{
		if (needsLayout)
		{
			totalLength = 8; //Layout overhead
			totalLength += groupInfo.getLength();
			if (blipStore != null)
			{
				// Checks only the first blip's size against the 0x4040 limit, measured from the
				// bytes already counted.
				continueFirst = blipStore.wouldExceed(totalLength);
				totalLength += blipStore.getLength();
			}
			totalLength += options.getLength();
                        totalLength += colorContainer.getLength();
                        if (totalLength > 0x2020)
			{
				length = 0x2020;
				// Rounds up: 16449 bytes is 2 full chunks of 8224 plus a remainder, so 3 chunks
				// and continueCount 2.
				int chunks = totalLength/0x2020;
				if (totalLength - chunks*0x2020 != 0)
					chunks++;
				continueCount = chunks - 1;
			}
			else
				length = totalLength;  
                        // The payload length written in the container header excludes that
                        // header's own 8 bytes.
                        payloadLength = totalLength - 8;                      
			needsLayout = false;
		}
	}

	public void input(util.RandomAccessStream in) throws IOException
	{   
	}

	/**
	 * The same data array goes to ImageObjInfo as pictureData and to BLIPPng as its png bytes; ref
	 * becomes the BLIPPng uid.
	 */
	public void addImage(byte[] ref, byte[] data)
	{
		ImageObjInfo image = new ImageObjInfo(data, ref);
		if (blipStore == null)
			blipStore = new BlipStore();
		blipStore.addBlip(image);
	}

	class DrawingGroupInfo extends DrawingBase {

		private int shapeIdMax;
		private int fileIdCount;
		private int drawingCount;
		private int clusterCount;

		private ArrayList clusters;

		/**
		 * Starts with one cluster {1, 2}. getContentLength then sets fileIdCount to 2, giving 16 +
		 * 8 = 24 content bytes: four ints plus two ints per cluster.
		 */
		DrawingGroupInfo()
		{
			super((short)0x0000, (short)0xF006);
			shapeIdMax = 0x0402;
			fileIdCount = 2;
			drawingCount = 2;
			clusterCount = 1;
			clusters = new ArrayList();
			clusters.add(new int[]{1, 2});
		}

		protected int getContentLength()
		{
			fileIdCount = clusters.size() + 1;
			return 16 + 8*(fileIdCount - 1);
		}

		protected void writeContent(RandomAccessStream os) throws IOException
		{
			writeInt(os, shapeIdMax);
			writeInt(os, fileIdCount);
			writeInt(os, drawingCount);
			writeInt(os, clusterCount);
			for (int i = 0; i < clusters.size(); ++i)
			{
				int[] cluster = (int[])clusters.get(i);
				writeInt(os, cluster[0]);
				writeInt(os, cluster[1]);
			}
		}

	}

	class ImageObjInfo extends DrawingBase
	{
		private short blipRecType = 0x0606;
		private byte[] pictureData;
		private short uidFlags = (short)0x00ff;
		private int blipSize;
		private int useCount = 0;
		private int reserved = 0;
		private byte tag = 0;
		private byte nameLen = 0;
		private short flags = 0x0000;
		private String name;
		private BLIPPng png;

		ImageObjInfo(byte[] data, byte[] ref)
		{
			super((short)0x0062, (short)0xF007);
			pictureData = data;
			png = new BLIPPng(data, ref);
		}

		void incrementRef() { ++useCount; }
		public void input(util.RandomAccessStream oi) throws IOException {
		}

		protected int getContentLength()
		{
			// blipSize and nameLen are refreshed here. DrawingBase.output calls getLength before
			// writeContent, so writeContent always sees current values. blipSize includes
			// BLIPPng's 8-byte header.
			blipSize = png.getLength();
			if (name != null)
				nameLen = (byte)(name.length() + 1);
			// The terms are: 2 for blipRecType, the picture bytes, 2 for uidFlags, 12 for
			// blipSize, useCount and reserved, 1 each for tag and nameLen, 2 for flags, the name,
			// and the nested BLIPPng record.
			return 2 + pictureData.length + 2 + (4*3) + 1 + 1 + 2 + nameLen + blipSize;
		}

		protected void writeContent(RandomAccessStream os) throws IOException
		{
			writeShort(os, blipRecType);
			os.writeByteArray(pictureData);
			writeShort(os, uidFlags);
			writeInt(os, blipSize);
			writeInt(os, useCount);
			writeInt(os, reserved);
			os.writeByte(tag);
			os.writeByte(nameLen);
			writeShort(os, flags);
			if (name != null)
			{
				char[] chars = name.toCharArray();
				for (int i = 0; i < chars.length; ++i)
					writeShort(os, (int)chars[i]);
				os.writeByte((byte)0);
			}
			png.output(os);
		}
	}

	class BlipStore extends DrawingBase{

		private ArrayList blips;

		BlipStore()
		{
			super((short)0x001f, (short)0xF001);
			blips = new ArrayList();
		}

		/**
		 * Only the first blip is measured. For example, with currPos 100 and a 16400-byte blip,
		 * 16500 > 16448, so the result is true.
		 */
		boolean wouldExceed(int currPos)
		{
			if (blips.size() > 0)
			{
				int objSize = ((ImageObjInfo)blips.get(0)).getLength();
				return ((currPos + objSize) > 0x4040);
			}
			return false;
		}

		public void addOneRef(int imageIndex)     { ((ImageObjInfo)blips.get(imageIndex)).incrementRef(); }
		void addBlip(ImageObjInfo blip)           { blips.add(blip); }

		protected int getContentLength()
		{
			// The blip count is stored as the header instance while sizes are computed, which
			// happens before output writes the header. With 3 blips, 0x001F becomes 0x003F.
			setInstance((short)blips.size());
			int bytes = 0;
			for (int i = 0; i < blips.size(); ++i)
				bytes += ((ImageObjInfo)blips.get(i)).getLength();
			return bytes;
		}

		protected void writeContent(RandomAccessStream os) throws IOException
		{
			for (int i = 0; i < blips.size(); ++i)
				((ImageObjInfo)blips.get(i)).output(os);
		}
	}

	class DrawingOption extends DrawingBase {

		DrawingOption()
		{
			super((short)0x0033, (short)0xF00B);
		}

		protected int getContentLength()
		{
			// Must equal the 9 shorts written by writeContent: 18 bytes.
			return 18;
		}

		protected void writeContent(RandomAccessStream os) throws IOException
		{
			writeShortArray(os, new short[]{ (short)0x00BF, (short)0x0008, (short)0x0008, (short)0x0181, 
					(short)0x0009, (short)0x0800, (short)0x01C0, (short)0x0040, (short)0x0800 });
		}

	}

        class ColorContainer extends DrawingBase {

		ColorContainer()
		{
			super((short)0x0040, (short)0xF11E);
		}

		protected int getContentLength()
		{
			// Must equal the 8 shorts written by writeContent: 16 bytes.
			return 16;
		}

		protected void writeContent(RandomAccessStream os) throws IOException
		{
			writeShortArray(os, new short[]{ (short)0x000D, (short)0x0800, (short)0x000C, (short)0x0800, 
					(short)0x0017, (short)0x0800, (short)0x00F7, (short)0x1000 });
		}
        }


	/**
	 * Gives each nested record an 8-byte header made of the version/instance short, the type short
	 * and the content length as an int, followed by the subclass content.
	 */
	abstract class DrawingBase extends Biff {
		private short recMask = 0x000F, recVerInst;
		private short recType;
		private int contentLen;

		DrawingBase(short recVerInst, short recType)
		{
			this.recVerInst = recVerInst;
			this.recType = recType;
		}

		void setInstance(short numInstances)
		{
			// Keeps the low 4 version bits and puts the count in the upper 12 bits; a count above
			// 4095 loses its high bits.
			recVerInst = (short)((recVerInst & recMask) | ((numInstances << 4) & 0xFFF0));
		}

		public int getLength() 
                {
                   // contentLen is cached here and reused by output for the header, so output
                   // calls getLength first.
                   contentLen = getContentLength();
                   return contentLen + 8; 
                }

		protected abstract int getContentLength();

		public int output(RandomAccessStream os) throws IOException
		{
			int result = getLength();
			writeShort(os, recVerInst);
			writeShort(os, recType);
			writeInt(os, contentLen);
			writeContent(os);
			return result;
		}

		protected abstract void writeContent(RandomAccessStream os) throws IOException;
                /**
                 * Nested records are written through DrawingBase.output, which writes its own
                 * header instead of calling super.output.
                 */
                public int opcode() { return -1; }
	}

	class BLIPPng extends DrawingBase {

		private byte[] pngData;
		private byte trailer = (byte)0xFF;
		private byte[] uid;

		public BLIPPng(byte[] data, byte[] UID)
		{
			super((short)0x6E00, (short)0xF01E);
			pngData = data;
			uid = UID;
		}

		protected int getContentLength()
		{
			// Content is the png bytes, one 0xFF trailer byte and the uid bytes.
			return pngData.length + 1 + uid.length;
		}

		protected void writeContent(RandomAccessStream os) throws IOException
		{
			os.writeByteArray(pngData);
			os.writeByte(trailer);
			os.writeByteArray(uid);
		}

	}


}
