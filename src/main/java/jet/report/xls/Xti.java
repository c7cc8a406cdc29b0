/*
 * Holds three shorts that write emits through the given Biff as six bytes, in the order supBook,
 * firstSheet, lastSheet, matching getLength.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Xti {
	short supBook;
	short firstSheet;
	short lastSheet;
	
	public Xti(){	
	}
	
	public Xti(short supbook, short first, short last){
		this.supBook = supbook;
		this.firstSheet = first;
		this.lastSheet = last;
	}
	
	protected int getLength(){
		return 6;
	}
	
	void write(RandomAccessStream rs, Biff biff)throws IOException{
		biff.writeShort(rs, supBook);
		biff.writeShort(rs, firstSheet);
		biff.writeShort(rs, lastSheet);
	}
}
