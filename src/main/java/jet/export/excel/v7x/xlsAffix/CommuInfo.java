package jet.export.excel.v7x.xlsAffix;

import jet.datastream.Communicator;

/**
 * A communicator whose pages are exported, with the page number its first page takes in the
 * whole export. getOffset is added to a page's own number to make it global.
 */
public class CommuInfo{
	
	private Communicator commu;
	private int offset;
	
	public CommuInfo(Communicator commu, int offset){
		this.commu=commu;
		this.offset=offset;
	}
	
	public Communicator getCommu(){
		return commu;
	}
	
	public int getOffset(){
		return offset;
	}
	
}
