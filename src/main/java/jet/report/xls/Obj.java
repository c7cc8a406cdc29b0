/*
 * Writes and reads the object record (opcode 0x5D), a sequence of subrecords: cmo, optional cf and
 * pioGrbit, then end. length is the sum of their lengths, recomputed after construction and after
 * input. output writes the subrecords in that order.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Represents the Obj entry in a XLS Biff file.
 */

public class Obj extends Biff
{
	public FtCmo cmo;
	FtEnd end;
	FtCf cf;
	FtPioGrbit pioGrbit;

	public Obj(){
	}

	/**
	 * cmo and end must be non-null; a null cf or pioGrbit adds nothing to length or output.
	 */
	public Obj(FtCmo aCmo, FtEnd aEnd, FtCf aFtCf, FtPioGrbit aPioGrbit){
		this.cmo = aCmo;
		this.end = aEnd;
		this.cf = aFtCf;
		this.pioGrbit = aPioGrbit;

		computeLength();
	}

	private void computeLength(){
		length = cmo.getLength() + end.getLength() +
			+ ((cf == null) ? 0 : cf.getLength())
			+ ((pioGrbit == null) ? 0 : pioGrbit.getLength());
	}

	public final int opcode(){
		return 0x5D;
	}

	public int output( RandomAccessStream foutput )	throws IOException
	{
		super.output( foutput );
		cmo.output( foutput );
		if(cf != null)
			cf.output( foutput );
		if(pioGrbit != null)
			pioGrbit.output( foutput );
		end.output( foutput );
		return length + 4;
	}

	public void input(RandomAccessStream finput)
		throws IOException
	{
		// Reads type ids until 0: ids 21, 7 and 8 fill cmo, cf and pioGrbit, a repeat replacing
		// the earlier one, and any other id is skipped by its length.
		short recType = readShort( finput );
		// 0 marks the end subrecord
		while(recType != 0) {
			switch(recType){
			case 21:
				cmo = new FtCmo();
				cmo.length = readShort( finput );
				cmo.input( finput );
				recType = readShort( finput );
				break;
			case 7:
				cf = new FtCf();
				cf.length = readShort( finput );
				cf.input( finput );
				recType = readShort( finput );
				break;
			case 8:
				pioGrbit = new FtPioGrbit();
				pioGrbit.length = readShort( finput );
				pioGrbit.input( finput );
				recType = readShort( finput );
				break;
			default:
				skipSubrecord( finput );
				recType = readShort( finput );
				break;
			}
		}
		end = new FtEnd();
		// Only the end subrecord's length is read.
		end.length = readShort( finput );
		// If no id 21 appeared, cmo is still null here and computeLength throws
		// NullPointerException.
		computeLength();
	}

	private void skipSubrecord(RandomAccessStream finput)
		throws IOException
	{
		// Masking gives 0 to 65535, so a length read as a negative short still skips the right
		// count.
		int subLength = readShort( finput ) & 0xffff;
		for (int i=0; i<subLength; i++)
			finput.readByte();
	}
}
