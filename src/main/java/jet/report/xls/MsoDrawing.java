/*
 * Builds, writes and reads the drawing record (opcode 0xEC) for a chart, shape or picture on a
 * sheet. The body is the msoDw1 shorts, then picture path data and a hyperlink body when present,
 * then thirteen fixed shorts (five ending with flags, eight anchor positions), then drawData.
 * Constructors derive length from these parts, and for pictures also patch container sizes stored
 * in msoDw1. Length and header must therefore change together when link data is added, as setHLink
 * does. input reads the same layout back into arrays that must already exist at their final sizes.
 */
package jet.report.xls;

import java.io.IOException;

import jet.export.excel.imp.xls.HLink;

import util.RandomAccessStream;

public class MsoDrawing extends Biff
{
	public static final int CHARTOBJ = 1;
	public static final int SHAPEOBJ = 2;
	public static final int PICOBJ = 3;

	/**
	 * Header shorts written first; for pictures, entries 2, 14 and 42 hold sizes recomputed from
	 * length.
	 */
	short[] msoDw1;
	PicPath picPath;
	byte[] drawData;
	short flags;
	short left;
	short leftOffset;
	short right;
	short rightOffset;
	short topOffset;
	int top;
	int bottom;
	int objType;
	HLink hLink;
	boolean hasLink;
	boolean legacyFormat = false;

	short bottomOffset;

	public MsoDrawing(){
	}

	/**
	 * Used for reading: creates an empty PicPath and HLink for input to fill, while the sizes of
	 * header and aObjdata decide how many shorts and bytes input reads.
	 */
	public MsoDrawing(short[] header, byte[] aObjdata){
		this.msoDw1 = header;
		drawData = aObjdata;
		picPath = new PicPath();
		hLink = new HLink();
	}

	public MsoDrawing(short[] aMsoDw1, byte[] aObjdata, ChartLocInfo loc)
	{
		this.msoDw1 = aMsoDw1;
		this.drawData = aObjdata;
		left = loc.left;
		leftOffset = loc.leftOffset;
		right = loc.right;
		rightOffset = loc.rightOffset;
		top = loc.top;
		topOffset = loc.topOffset;
		bottom = loc.bottom;
		bottomOffset = loc.bottomOffset;
		objType = CHARTOBJ;
		// The 26 bytes are the thirteen shorts output writes after the picture data; for example,
		// 10 header shorts and 100 data bytes give 20+100+26 = 146.
		length = msoDw1.length*2 + aObjdata.length + 26;
	}

	public MsoDrawing(short[] aMsoDw1, byte[] aObjdata, ChartLocInfo loc, PicPath aPicPath, int objType, HLink hLink)
	{
		this(aMsoDw1, aObjdata, loc);
		this.picPath = aPicPath;
		this.objType = objType;
		this.hLink = hLink;
		// Grows the picture path's data length by the hyperlink body before length is taken from
		// aPicPath.getDataLength().
		aPicPath.dataLength += (hLink == null) ? 0 : hLink.length;
		length = msoDw1.length*2 + aObjdata.length + aPicPath.getDataLength() + 26;
		if(hLink != null)
			hasLink = true;
		// Pictures get flags 2, and their stored container sizes are rewritten to match the new
		// length.
		if(objType == PICOBJ){
			flags = 2;
			//update the container lengths stored in the header.
			msoDw1[2] = (short)(length-8);
			if(msoDw1.length==53){
				msoDw1[14] = (short)(length-32);
				msoDw1[42] = (short)(length-88);
			}
		}
	}

	/**
	 * Like the hyperlink constructor without a link: the picture path length is left unchanged and
	 * hasLink stays false.
	 */
	public MsoDrawing(short[] aMsoDw1, byte[] aObjdata, ChartLocInfo loc, PicPath aPicPath, int objType)
	{
		this(aMsoDw1, aObjdata, loc);
		this.picPath = aPicPath;
		this.objType = objType;
		length = msoDw1.length*2 + aObjdata.length + aPicPath.getDataLength() + 26;
		if(objType == PICOBJ){
			flags = 2;
			//update the container lengths stored in the header.
			msoDw1[2] = (short)(length-8);
			if(msoDw1.length==53){
				msoDw1[14] = (short)(length-32);
				msoDw1[42] = (short)(length-88);
			}
		}
	}

	public final int opcode()
	{
		return 0xEC;
	}

	/**
	 * Writes in the order input reads; the returned size is recomputed from the parts plus 4
	 * rather than taken from length.
	 */
	public int output( RandomAccessStream foutput )
		throws IOException
	{
		super.output( foutput );
		for(int i=0; i<msoDw1.length; i++)
			writeShort( foutput, msoDw1[i] );


		// picPath is null only when the chart constructor was used, and the total below then
		// leaves it out.
		if(picPath != null)
			picPath.write( foutput, this );
		// write the hyperlink, if the picture is linked
		if(hasLink){
			hLink.writeBody(foutput);
		}

		writeShort( foutput, (short)0x0000 );
		writeShort( foutput, (short)0xF010 );
		writeShort( foutput, (short)0x0012 );
		writeShort( foutput, (short)0x0000 );
		writeShort( foutput, flags );

		writeShort( foutput, left );
		writeShort( foutput, leftOffset );
		writeShort( foutput, top );
		writeShort( foutput, topOffset );
		writeShort( foutput, right );
		writeShort( foutput, rightOffset );
		writeShort( foutput, bottom );
		writeShort( foutput, bottomOffset );

		for(int i=0; i<drawData.length; i++)
			foutput.writeByte( (byte)(drawData[i] & 255) );

		int total = 0;
		if(picPath == null)
			total = msoDw1.length*2 + drawData.length + 26 + 4;
		else
			total = msoDw1.length*2 + drawData.length + picPath.getDataLength() + 26 + 4;

		total += (hLink == null) ? 0 : hLink.length;

		return total;
	}

	/**
	 * Needs msoDw1, picPath, hLink and drawData already created, as the two-argument constructor
	 * does.
	 */
	public void input(RandomAccessStream finput)
		throws IOException
	{
		for (int i=0; i<msoDw1.length; i++)
			msoDw1[i] = readShort( finput );

		int length = msoDw1.length;

		// The last header short 0x0093 means no link; otherwise 0x0022 nine shorts from the end
		// marks the older layout without link; anything else means a hyperlink body follows the
		// picture path.
		if (msoDw1[length-1]==0x0093) {
			// this chart is not included hyperlink it is picture.
			hasLink = false;
		} else if (msoDw1[length-9]==0x0022) {
			hasLink = false;
			legacyFormat = true;
		} else {
			// this chart is included hyperlink it is picture
			hasLink = true;
		}
		picPath.read(finput, this, hasLink, legacyFormat);

		if(hasLink){
			hLink.readBody(finput);
		}

		//read next 4 bytes
		readLong( finput );
		//read frame
		flags = readShort( finput );

		left = readShort( finput );
		this.leftOffset = readShort( finput );
		// top and bottom are kept as ints, unlike the other anchor fields.
		top = readIntWithShortFormat( finput );
		topOffset = readShort( finput );
		right = readShort( finput );
		rightOffset = readShort( finput );
		bottom = readIntWithShortFormat( finput );
		bottomOffset = readShort( finput );
		for (int i=0; i<drawData.length; i++)
			drawData[i] = finput.readByte();
	}

	public void setMsoDw1(short[] msodw)
	{
		msoDw1 = msodw;
	}

	public short[] getMsoDw1()
	{
		return msoDw1;
	}

	public void setChartLocInfo(ChartLocInfo loc)
	{
		left = loc.left;
		leftOffset = loc.leftOffset;
		right = loc.right;
		rightOffset = loc.rightOffset;
		top = loc.top;
		topOffset = loc.topOffset;
		bottom = loc.bottom;
		bottomOffset = loc.bottomOffset;
	}

	public void setLeft(short aLeft)
	{
		left = aLeft;
	}

	public short getLeft()
	{
		return left;
	}

	public void setLeftOffset(short loffset)
	{
		leftOffset = loffset;
	}

	public short getLeftOffset()
	{
		return leftOffset;
	}

	public void setRight(short aRight)
	{
		right = aRight;
	}

	public short getRight()
	{
		return right;
	}

	public void setRightOffset(short roffset)
	{
		rightOffset = roffset;
	}

	public short getRightOffset()
	{
		return rightOffset;
	}

	public void setTop(int atop)
	{
		top = atop;
	}

	public int getTop()
	{
		return top;
	}

	public void setTopOffset(short topoffset)
	{
		topOffset = topoffset;
	}

	public short getTopOffset()
	{
		return topOffset;
	}

	public void setBottom(int aBottom)
	{
		bottom = aBottom;
	}

	public int getBottom()
	{
		return bottom;
	}

	public void setBottomOffset(short boffset)
	{
		bottomOffset = boffset;
	}

	public short getBottomOffset()
	{
		return bottomOffset;
	}

	/**
	 * Grows length and picPath.dataLength by the link's length and marks the link for output;
	 * picPath must be non-null.
	 */
	public void setHLink(HLink hlink){
		this.hLink = hlink;
		this.length += hlink.length;
		picPath.dataLength += hlink.length;
		this.hasLink = true;
		// Recomputes the picture's stored container sizes from the new length, as the constructors
		// do.
		if(objType == PICOBJ){
			//update the container lengths stored in the header.
			msoDw1[2] = (short)(length-8);
			if(msoDw1.length==53){
				msoDw1[14] = (short)(length-32);
				msoDw1[42] = (short)(length-88);
			}
		}
	}
}
