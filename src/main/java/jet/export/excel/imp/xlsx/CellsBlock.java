/*
 * Stores the cells of one sheet whose rows fall in a fixed range, and can move them between
 * memory, a temp file and the sheet XML. Rows are split into buckets of ROWS_PER_BUCKET rows. Each
 * bucket is a doubly linked list kept sorted by row number, with a cursor at the row used last.
 * The manager fills a block with addCell and setRowHeight, and may call dump to move every row to
 * a file. Later it reads chosen rows back with load, then calls write and clearCellsInMem.
 */
package jet.export.excel.imp.xlsx;

import com.mirevo.util.JRLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

//it's used for storing the cells of a single sheet whose row numbers are in some scope. 
class CellsBlock
{
	private int startRow;
	
	private int endRow;
	
	private int sheetId;
	
	//every bucket holds {first row, current row} of a linked list of rows.
	private InnerRow[][] rowBuckets; 
	
	/**
	 * Cells written to files so far by dump; clearCellsInMem leaves it unchanged.
	 */
	private int totalDumped = 0;

	/**
	 * The four bounds below stay -1 until the first cell or row height arrives.
	 */
	private short maxColNum = -1;

	private short minColNum = -1;

	private int minRowNum = -1;

	private int maxRowNum = -1;
	
	/**
	 * Cells now held in the buckets: added by addCell, setRowHeight and load, removed by dump and
	 * clearCellsInMem.
	 */
	private int cellsInMem = 0;
	
	private static final int ROWS_PER_BUCKET = 100;
	
	public CellsBlock(int startRow, int endRow, int sheetId)
	{
		this.startRow = startRow;
		this.endRow = endRow;
		this.sheetId = sheetId;
		//compute buckets.
		int rowCount = this.endRow - this.startRow + 1; 
		// Rounds the bucket count up. For example, rows 0..249 give 250 rows, so 2 full buckets
		// plus 1 for the 50 left over.
		this.rowBuckets = new InnerRow[rowCount / ROWS_PER_BUCKET + (rowCount % ROWS_PER_BUCKET == 0 ? 0: 1)][];
	}
	
	public int getSheetId()
	{
		return this.sheetId;
	}
	
	public int getStartRow()
	{
		return this.startRow;
	}
	
	public int addCell(Cell cell)
	{
		int rowNum = cell.getRowNum(); 
		
		short colNum = cell.getColNum(); 
		
		//compute minimum column number and maximum column number.
		if(this.maxColNum < colNum)
			this.maxColNum = colNum;
		// The -1 check is needed because -1 would otherwise always win the minimum test.
		if(this.minColNum > colNum || this.minColNum == -1)
			this.minColNum =  colNum;
		// The count added is whatever the row reports, so a cell that replaces an existing one may
		// add nothing.
		int cellsAdded = this.rowFor(rowNum).addCell(cell);
		this.cellsInMem += cellsAdded;
		
		return cellsAdded;
	}
	
	//updates the row bounds and returns the row, creating it if needed.
	private InnerRow rowFor(int rowNum)
	{
		if(this.maxRowNum < rowNum)
			this.maxRowNum = rowNum;
		if(this.minRowNum > rowNum || this.minRowNum == -1)
			this.minRowNum =  rowNum;
		// load calls the lookup below directly and skips these bounds, which already cover any
		// rows that were dumped.
		return this.addCell(rowNum);
	}
	
	/**
	 * rowNum must map to an existing bucket. The lookup walks from the cursor, not the head, so
	 * rows arriving in order cost one step. For example, in list 3,7 with the cursor at 7, asking
	 * for 5 walks back to 3 and links a new 5 between 3 and 7.
	 */
	private InnerRow addCell(int rowNum)
	{
		InnerRow curRow;
		InnerRow tempRow = null;
		InnerRow[] rows;
		//find a machable bucket.
		int buketIdx = (rowNum - this.startRow) / ROWS_PER_BUCKET;
		rows = this.rowBuckets[buketIdx];
		//if current rows is empty.
		if(rows == null)
		{
			tempRow = new InnerRow(rowNum);
			rows = new InnerRow[2];
			//the first row of the bucket.
			rows[0] = tempRow;
			//the current row of the bucket.
			rows[1] = tempRow;
			this.rowBuckets[buketIdx] = rows;
			return tempRow;
		}
		else 
		{
			curRow = rows[1];
			
			int curRowNum = curRow.getRowNum();
			//equal.
			if(curRowNum == rowNum)
			{
				// The cursor always ends on the returned row.
				return curRow;
			}
			//the new row is situated after the current.
			else if(rowNum > curRowNum)
			{
				curRowNum = curRow.getRowNum();
				while(curRowNum < rowNum)
				{
					tempRow = rows[1].getNextRow();
					if(tempRow == null)
					{
						tempRow = new InnerRow(rowNum);
						tempRow.setPrevRow(rows[1]);
						rows[1].setNextRow(tempRow);
						rows[1] = tempRow;
						curRow = rows[1];
						return curRow;
					}
					curRowNum = tempRow.getRowNum();
					rows[1] = tempRow;
				}
				if(curRowNum == rowNum)
				{
					return rows[1];
				}
				else
				{
					tempRow = new InnerRow(rowNum);
					//insert before the current.
					InnerRow prevRow = rows[1].getPrevRow();
					// prevRow is not null here: the walk moved at least once from a row below
					// rowNum, so the stop row has a predecessor.
					prevRow.setNextRow(tempRow);
					tempRow.setPrevRow(prevRow);
					tempRow.setNextRow(rows[1]);
					rows[1].setPrevRow(tempRow);
					rows[1] = tempRow;
					return rows[1];
				}
			}
			//the new row is situated before the current.
			else
			{
				curRowNum = curRow.getRowNum();
				while(curRowNum > rowNum)
				{
					tempRow = rows[1].getPrevRow();
					if(tempRow == null)
					{
						// Walked past the head, so the new row becomes the first row of the
						// bucket.
						tempRow = new InnerRow(rowNum);
						tempRow.setNextRow(rows[1]);
						rows[1].setPrevRow(tempRow);
						//change the first;
						rows[0] = tempRow;
						//change the current.
						rows[1] = tempRow;
						return rows[1];
					}
					curRowNum = tempRow.getRowNum();
					rows[1] = tempRow;
				}
				
				if(curRowNum == rowNum)
				{
					return rows[1];
				}
				else
				{
					tempRow = new InnerRow(rowNum);
					//insert after the current.
					InnerRow nextRow = rows[1].getNextRow();
					// nextRow is not null: the walk began at a row above rowNum, so the row it
					// stopped on has a successor.
					nextRow.setPrevRow(tempRow);
					tempRow.setNextRow(nextRow);
					tempRow.setPrevRow(rows[1]);
					rows[1].setNextRow(tempRow);
					rows[1] = tempRow;
					return rows[1];
				}
			}
		}	
	}
	
	public short getMinColNum()
	{
		return this.minColNum;
	}
	
	public short getMaxColNum()
	{
		return this.maxColNum;
	}
	
	public int getMinRowNum()
	{
		return this.minRowNum;
	}
	
	public int getMaxRowNum()
	{
		return this.maxRowNum;
	}
	
	/**
	 * Both ends are inclusive.
	 */
	public boolean inScope(int rowNum)
	{
		if(rowNum >= this.startRow && rowNum <= this.endRow)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Writes the rows as chunks, each an int length followed by bytes. The bytes are repeated (row
	 * number, row data) pairs ended by -1. The whole section ends with a length of -1, which is
	 * the layout load expects. The caller picks the file offset.
	 */
	public int dump(RandomAccessFile raf)throws IOException, XlsxDocumentException
	{
		long start = System.currentTimeMillis();
		int count = 0;

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		try
		{
			// A chunk is closed once 10000 more cells are written. With rows of 6000 cells each,
			// the first chunk closes at 12000 and the next bound becomes 22000.
			int bound = 10000;
			int nextBound = bound;
			InnerRow tempRow;
			for(int i = 0; i < this.rowBuckets.length; i++)
			{
				if(this.rowBuckets[i] != null)
				{
					
					tempRow = this.rowBuckets[i][0];
					while(tempRow != null)
					{
						dout.writeInt(tempRow.getRowNum());
						count += tempRow.dump(dout);
						
						if(count >= nextBound)
						{
							//used for terminating the read.
							dout.writeInt(-1);
							byte[] data = bout.toByteArray();
							raf.writeInt(data.length);
							raf.write(data);
							bout.reset();
							nextBound = count + bound;
						}
						tempRow = tempRow.getNextRow();	
					}
					// The bucket is dropped after it is written, so the dumped rows leave memory.
					this.rowBuckets[i] = null;
				}
				
			}
			//used for terminating the read.
			dout.writeInt(-1);
			// The last chunk may hold only the -1 marker.
			byte[] data = bout.toByteArray();
			raf.writeInt(data.length);
			raf.write(data);
			raf.writeInt(-1);
		}
		finally
		{
			dout.close();
		}
		
		this.totalDumped += count;
		this.cellsInMem -= count;
		if(JRLog.isTrace(6)) 
		{
			JRLog.trace(6, "Xlsx API: " +  count+ " cells are dumped in a cells block " + 
							"whose sheet id is " + this.sheetId + " and start row number is " + this.startRow 
							+ ". " + "The time spent is " + (System.currentTimeMillis() - start) + " ms.");
		}
		return count;
	}
	
	/**
	 * Returns the count that was in memory so the manager can lower its own total.
	 */
	public int clearCellsInMem()
	{
		int result = this.cellsInMem;
		//Clear all elements.
		for(int i = 0; i < this.rowBuckets.length; i++)
		{
			this.rowBuckets[i] = null;
		}
		this.cellsInMem = 0;
		return result;
	}
	
	public int setRowHeight(int rowNum, double height)
	{
		int cellsAdded = this.rowFor(rowNum).setHeight(height);
		this.cellsInMem += cellsAdded;
		return cellsAdded;
	}
	
	public int getTotalDumped()
	{
		return this.totalDumped;
	}
	
	public int getCellsCountInMem()
	{
		return this.cellsInMem;
	}
	
	/**
	 * Reads every section that starts at the given offsets, and adds only rows within
	 * startRowNum..endRowNum (inclusive) into the buckets. Rows loaded again merge into existing
	 * rows with the same number. Returns the number of cells added. A null file or null offsets
	 * list loads nothing.
	 */
	public int load(RandomAccessFile raf, Vector positions, int startRowNum, int endRowNum) throws IOException
	{
		long start = System.currentTimeMillis();
		if(raf == null || positions == null)
		{
			return 0;
		}
		int count = 0;
		int pos;
		int rowNum;
		int size;
		long curPos;
		InnerRow tempRow;
		byte[] data;
		DataInputStream din;
		for(int i = 0; i < positions.size(); i++)
		{
			curPos = ((Long)positions.get(i)).longValue();
			raf.seek(curPos);
			pos = raf.readInt();
			while(pos != -1)
			{
				size = pos;
				data = new byte[size];
				raf.read(data);
			
				din = new DataInputStream(new ByteArrayInputStream(data));
				
				try
				{
					rowNum = -1;
					
					while((rowNum = din.readInt()) != -1)
					{
						//only the rows in the requested scope are read.
						if(rowNum >= startRowNum && rowNum <= endRowNum)
						{
							tempRow = this.addCell(rowNum);
							count += tempRow.load(din);
						}	
						else
						{
							// Rows outside the range still have to be read past so the next row
							// number can be reached.
							InnerRow.skip(din);
						}
					}
				}
				finally
				{
					din.close();
				}	
				
				pos = raf.readInt();
			}
		}

		this.cellsInMem += count;
		if(JRLog.isTrace(6)) 
		{
			JRLog.trace(6, "Xlsx API: " +  count+ " cells are loaded in a cells block " + 
							"whose sheet id is " + this.sheetId + " from row " + startRowNum + " to row " 
							+ endRowNum + ". The time spent is " +  (System.currentTimeMillis() - start) + " ms.");
		}
		return count;
	}
	
	/**
	 * Buckets are in row order and each list is sorted, so rows are written in ascending row
	 * order.
	 */
	void write(XMLStreamWriter xmlstream_, Links links_, Merges merges_)throws IOException, XlsxDocumentException, XMLStreamException
	{
		long start = System.currentTimeMillis();
		InnerRow tempRow;
		for(int i = 0; i < this.rowBuckets.length; i++)
		{
			if(this.rowBuckets[i] != null)
			{
				tempRow = this.rowBuckets[i][0];
				while(tempRow != null)
				{
					tempRow.write(xmlstream_, links_, merges_);
					tempRow = tempRow.getNextRow();
				}
			}	
		}
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "Xlsx API: " + 
			"The cells block whose sheet id is " + this.sheetId + " and start row number is " + this.startRow 
			+ " is writen. " + "The time spent is " + (System.currentTimeMillis() - start)  + " ms.");
		}
	}
}
