/*
 * Produces the drawing-group record (opcode 0xEB), either from raw bytes given whole or from
 * header shorts, picture chunks and trailer shorts. The header holds nested 32-bit container
 * sizes: the chunk constructor sets them for the first picture, and appendChunk adds each later
 * picture into them. The first output or getLength runs build. It joins the header, a 0xFF byte,
 * the chunks and the trailer into encoded, then inserts 4-byte record headers so that no piece
 * exceeds chunkLimit. build then drops the header, chunk and trailer arrays, so appendChunk must
 * come before it.
 */
package jet.report.xls;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.Vector;

import util.RandomAccessStream;

/**
 * MSODRAWINGGROUP record.
 */
class MsoDrawingGroup extends Biff
{
	/** If set, this array holds the record data as is */
	private byte[] drawingData;

	/** Shorts written before the first chunk */
	private short[] headerShorts;
	/** Shorts written after the last chunk */
	private short[] trailerShorts;

	/**
	 * Cleared after the first build, so later output and getLength calls reuse encoded.
	 */
	private boolean needsBuild = true;

	/**
	 * Largest body per record; bytes beyond it move into following records.
	 */
	private int chunkLimit = 8224;

	private Vector chunks;

	private byte[] encoded;

	MsoDrawingGroup(byte[] aDrawingData){
		drawingData = aDrawingData;
		length = drawingData.length;
	}

	MsoDrawingGroup( short[] shorts, byte[] colors, short[] xlShorts)
	{
		chunks = new Vector();
		trailerShorts = xlShorts;

		int clen = colors.length;
		// Sizes are computed from the inside out, each split into low and high shorts: with 1000
		// picture bytes, 1017 goes into 48/49, 1025 into 38/39, 1061 into 26/27, 1069 into 22/23
		// and 1159 into 2/3.
		int totallen = clen + 0x11;

		headerShorts = shorts;
		headerShorts[48] = (short)(totallen & 0xffff);
		headerShorts[49] = (short)((totallen >>> 16) & 0xffff);

		totallen = totallen + 8;
		headerShorts[38] = (short)(totallen & 0xffff);
		headerShorts[39] = (short)((totallen >>> 16) & 0xffff);
		totallen = totallen + 0x24;

		headerShorts[26] = (short)(totallen & 0xffff);
		headerShorts[27] = (short)((totallen >>> 16) & 0xffff);
		totallen = totallen + 8;

		headerShorts[22] = (short)(totallen & 0xffff);
		headerShorts[23] = (short)((totallen >>> 16) & 0xffff);
		totallen = totallen + 0x5A;

		headerShorts[2] = (short)(totallen & 0xffff);
		headerShorts[3] = (short)((totallen >>> 16) & 0xffff);

		byte[] firstchunk = new byte[clen];
		System.arraycopy( colors, 0, firstchunk, 0, clen);
		// PNG picture
		if(firstchunk[0] == -119){
			headerShorts[24] = 98;
			headerShorts[28] = 1542;
			headerShorts[46] = 28160;
			headerShorts[47] = -4066;
		}
		chunks.add( firstchunk );
	}

	public final int opcode(){
		return 0xEB;
	}

	public int output( RandomAccessStream foutput ) throws IOException
	{
		build();
		// getLength runs build too, which does nothing on a second call.
		int total = getLength();
		super.output( foutput );

		if ( drawingData != null )
		{
			// length equals the array size here, as set by the raw-data constructor.
			for ( int i=0; i<length; i++ )
			{
				foutput.writeByte( drawingData[i] );
			}
		}
		else if ( encoded != null )
		{
			foutput.writeByteArray( encoded );
		}

		return total;
	}

	public int getLength()
	{
		// Starting at -4 makes the result 0 when neither array is set; a build failure is logged
		// and the size of what is present is still returned.
		int total = -4;
		try
		{
			build();
		}
		catch(IOException ioExp){
			JRLog.error( 2, ioExp );
		}

		if ( drawingData != null )
		{
			total = drawingData.length;
		}
		else if ( encoded != null )
		{
			total = encoded.length;
		}
		return total + 4;
	}

	/**
	 * Appends a drawing chunk and updates the lengths stored in the given
	 * shorts and in the header accordingly.
	 */
	void appendChunk( short[] xlShorts, byte[] colors )
	{
		int clen = colors.length;
		int totallen = clen + 0x11;

		// The same PNG test as in the constructor, applied at positions in this chunk's own
		// shorts.
		if(colors[0] == -119){
			xlShorts[0] = 98;
			xlShorts[4] = 1542;
			xlShorts[22] = 28160;
			xlShorts[23] = -4066;
		}

		int positionLen = xlShorts.length;

		// The chunk's own sizes sit at positions counted back from the end of xlShorts.
		xlShorts[positionLen-10] = (short)(totallen & 0xffff);
		xlShorts[positionLen-9] = (short)((totallen >>> 16) & 0xffff);
		totallen = totallen + 8;

		xlShorts[positionLen-20] = (short)(totallen & 0xffff);
		xlShorts[positionLen-19] = (short)((totallen >>> 16) & 0xffff);
		totallen = totallen + 0x24;

		xlShorts[positionLen-32] = (short)(totallen & 0xffff);
		xlShorts[positionLen-31] = (short)((totallen >>> 16) & 0xffff);
		// The new outer size plus 8 is added to the running total in header shorts 2/3: with 500
		// bytes and total 1159, this gives 517, 525, 561, then 1728 into 2/3 and 1638 into 22/23.
		totallen = totallen + (8 + (headerShorts[2]&0xffff) + ((headerShorts[3]&0xffff)<<16));

		headerShorts[2] = (short)(totallen & 0xffff);
		headerShorts[3] = (short)((totallen >>> 16) & 0xffff);
		totallen = totallen - 0x5A;

		headerShorts[22] = (short)(totallen&0xffff);
		headerShorts[23] = (short)((totallen >>> 16) & 0xffff);

		// Picture bytes start at 0x45, after the serialized xlShorts and one zero byte.
		byte[] nextchunk = new byte[0x45+colors.length];
		try
		{
			RandomAccessStream foutput = new RandomAccessStream();
			for(int ii=0; ii<xlShorts.length; ii++){
				writeShort( foutput, xlShorts[ii] );
			}
			foutput.writeByte( (byte)0 );
			byte[] header = foutput.close();
			foutput = null;
			System.arraycopy( header, 0, nextchunk, 0, header.length );
			System.arraycopy( colors, 0, nextchunk, 0x45, colors.length );

			colors = null;

		}
		catch(Exception e){
			// A failed write is only logged; the chunk is still added.
			JRLog.error( 2, e );
		}

		chunks.add( nextchunk );
	}

	private void build() throws IOException
	{
		if ( needsBuild )
		{
			// Raw-data objects have no chunks, so build only clears the flag.
			if ( chunks == null || chunks.size() == 0 )
			{
				needsBuild = false;
				return;
			}
			byte[] chunk1 = (byte[])chunks.get( 0 );
			// a large first chunk makes the first continuation another MSODRAWINGGROUP record
			boolean firsfirst = chunk1.length > 16331;
			RandomAccessStream foutput = new RandomAccessStream();
			foutput.seek( 0 );
			int offset = 0;
			for ( int ii=0; ii<headerShorts.length; ii++ )
			{
				writeShort( foutput, headerShorts[ii] );
			}
			// One 0xFF byte separates the header shorts from the first chunk.
			foutput.writeByte( (byte)0xFF );

			foutput.writeByteArray( chunk1 );
			headerShorts = null;
			chunk1 = null;

			for (int ii=1; ii<chunks.size(); ii++)
			{
				foutput.writeByteArray( (byte[])chunks.get( ii ) );

			}
			chunks = null;

			for ( int ii=0; ii<trailerShorts.length; ii++)
			{
				writeShort( foutput, trailerShorts[ii] );
			}
			trailerShorts = null;
			encoded = foutput.close();
			foutput = null;

			int dataLength = encoded.length;
			// make this.length be the length of the first MsoDrawingGroup.
			length = (dataLength > chunkLimit) ? chunkLimit : dataLength;
			offset = chunkLimit;
			// split the data into records of at most chunkLimit bytes
			while (dataLength > chunkLimit)
			{
				// Each pass copies into an array 4 bytes longer with a header inserted at offset:
				// 10000 bytes become 10004, and the header at 8224 carries size 10004-8228 = 1776.
				byte[] nextChunk = new byte[encoded.length + 4];
				System.arraycopy( encoded, 0, nextChunk, 0, offset );
				if ( firsfirst )
				{
					nextChunk[offset++] = (byte)0xEB;
					nextChunk[offset++] = (byte)0x00;
					firsfirst = false;
				}
				else
				{
					nextChunk[offset++] = (byte)0x3C;
					nextChunk[offset++] = (byte)0x00;
				}

				// Counts the bytes after the new header; from chunkLimit up, the size field is
				// 0x2020 and the loop continues.
				dataLength = encoded.length - offset + 2;
				if ( dataLength >= chunkLimit)
				{
					nextChunk[offset++] = (byte)0x20;
					nextChunk[offset++] = (byte)0x20;
				}
				else
				{
					nextChunk[offset++] = (byte)(dataLength & 0xff);
					nextChunk[offset++] = (byte)((dataLength >>> 8) & 0xff);
				}

				// offset-4 is the first source byte not yet copied, because the header shifted
				// everything by 4.
				System.arraycopy(encoded, offset-4, nextChunk, offset, dataLength);
				encoded = null;
				encoded = nextChunk;
				// The next header goes chunkLimit bytes past the start of this body.
				offset += chunkLimit;
			}
			needsBuild = false;
		}
	}
}
