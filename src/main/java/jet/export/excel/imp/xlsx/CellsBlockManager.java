package jet.export.excel.imp.xlsx;

import com.mirevo.util.JRLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.util.TempFilesManager;
import jet.export.excel.imp.xlsx.util.Util;

//provide the function to write one sheet, load all data of the sheet and write it,  then remove it from memory.
class CellsBlockManager
{
	private int cellsInMem = 0;
	
	//the block that the last cell or row height was put in.
	private CellsBlock current;
	//cells blocks by sheet id, then by start row number.
	private Hashtable blocksBySheet = new Hashtable();
	//the maximum cells in memory at the moment.
	private int maxCellsInMem;
	//to get temp files to cache the dump cells.
	private TempFilesManager tempFiles;
	
	private int rowsPerBlock;
	//used to cache the temp files by sheet id.
	//must be closed.
	private Hashtable rafsBySheet = new Hashtable();
	
	//used to cache the positions of the dump cells. 
	//we use sheetId + startRow as the key.
	private Hashtable positionsByKey = new Hashtable();
	CellsBlockManager(TempFilesManager tempFiles, int maxCellsInMem, int rowsPerBlock)
	{
		this.tempFiles = tempFiles;
		this.maxCellsInMem = maxCellsInMem;
		this.rowsPerBlock = rowsPerBlock;
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "Xlsx API: The maximum count of cells of the " + "entire workbook in memory is " + this.maxCellsInMem);
			
			JRLog.trace(6, "Xlsx API: The row count of every block of cells is " + this.rowsPerBlock);
		}
		
	}
	
	/**
	 * Integer division floors for non-negative rows: with 1000 rows per block, row 2345 starts at
	 * 2000.
	 */
	private int blockStartRow(int rowNum)
	{
		return ((int)(rowNum / this.rowsPerBlock)) * this.rowsPerBlock;
	}
	
	//flush cache to local disk, prevent the memory overflow.
	//min cells we will pick up to dump.
	//the terminal cells block is dumped last, only if the other blocks are not enough.
	private int flushCells(CellsBlock terminalBlock, int minCellsToDump) throws IOException, XlsxDocumentException
	{
		int dumpedCount = 0;
		Enumeration keys = this.blocksBySheet.elements();
		while(keys.hasMoreElements())
		{
			Hashtable blocksByRow = (Hashtable)keys.nextElement();
			Enumeration rowKeys = blocksByRow.elements();
			while(rowKeys.hasMoreElements())
			{
				CellsBlock block = (CellsBlock)rowKeys.nextElement();
				if(block == terminalBlock)
				{
					continue;
				}
				dumpedCount += this.dumpBlock(block);
				if(dumpedCount >= minCellsToDump)
				{
					return dumpedCount;
				}
			}
		}
		//if we have traverse all the blocks, but not dumped minCellsToDump,
		//the terminal is dumped.
		dumpedCount += this.dumpBlock(terminalBlock);
		return dumpedCount;
	}
	
	//load the cells of every block of the sheet and write them to xml file,
	//then remove those cells from memory.
	void writeSheetBlocks(XMLStreamWriter xmlstream_, Links links_, Merges merges_, int sheetId) throws IOException, XMLStreamException, XlsxDocumentException
	{
		Hashtable sheetCellsBlocks = (Hashtable)this.blocksBySheet.get(new Integer(sheetId));
		Integer startRowNum;
		CellsBlock block;
		if(sheetCellsBlocks != null)
		{
			Object[] objs = sheetCellsBlocks.keySet().toArray();
			Arrays.sort(objs);
			long start = 0;
			for(int i = 0; i < objs.length; i++)
			{
				startRowNum = (Integer)objs[i];
				
				block = (CellsBlock)sheetCellsBlocks.get(startRowNum);
				
				if(JRLog.isTrace(6))
				{
					start = System.currentTimeMillis();
					JRLog.trace(6, "Xlsx API: Start writing the cells " + "block whose start row number is " + startRowNum + '.');	
					JRLog.trace(6, "Xlsx API: This cells block has " + block.getCellsCountInMem() + " cells in memory, and " +
						block.getTotalDumped() + " cells dumped. " + "The total count of cells is " + (block.getCellsCountInMem() + block.getTotalDumped()) + '.');
					JRLog.trace(6, "Xlsx API: This cells block's " + 
								"minimum row number is " + block.getMinRowNum() + ", maximum row number is " 
								+ block.getMaxRowNum() + ", minimum column number is " + 
								block.getMinColNum() + ", and maximum column number is " + block.getMaxColNum() + '.');
					JRLog.trace(6, "Xlsx API: The count of " +
							"cells in memory of all cells blocks is " + this.cellsInMem);
				}

				// The whole block fits when its dumped cells, together with all cells now in
				// memory, stay under the limit.
				if((block.getTotalDumped() + this.cellsInMem) < this.maxCellsInMem)
				{
					this.cellsInMem += block.load(this.createTempRAF(sheetId, false), this.positionsOf(sheetId, startRowNum.intValue(), false), block.getMinRowNum(), block.getMaxRowNum());
					//write the cells to xml.
					block.write(xmlstream_, links_, merges_);
					//remove the cells from memory.
					this.cellsInMem -= block.clearCellsInMem();
				}
				else
				{
					//dump some other cells blocks in order to make free space for the current operated.
					if(this.cellsInMem > 0)
						this.cellsInMem -= this.flushCells(block, this.cellsInMem - (this.maxCellsInMem - block.getTotalDumped()));
					//after dumping some blocks, there exists free space for block to be written to excel.
					if((block.getTotalDumped() + this.cellsInMem) < this.maxCellsInMem)
					{
						this.cellsInMem += block.load(this.createTempRAF(sheetId, false), this.positionsOf(sheetId, startRowNum.intValue(), false), block.getMinRowNum(), block.getMaxRowNum());
						block.write(xmlstream_, links_, merges_);
						//remove the cells from memory.
						this.cellsInMem -= block.clearCellsInMem();
					}
					else
					{
						//itemsForRow ：的元素个数,也就是横向的cell个数。
						int itemsForRow = block.getMaxColNum() - block.getMinColNum() + 1; 
						
						// Loads the rows in slices sized to the free space divided by the column
						// width. For example, 400 free cells across 40 columns gives 10 rows per
						// slice. The slice is at least one row even with no free space.
						int stepSize = (this.maxCellsInMem - this.cellsInMem) / itemsForRow;
						if(stepSize <= 0)
							stepSize = 1;
						for(int j = block.getMinRowNum(); j <= block.getMaxRowNum(); j = j + stepSize)
						{
							this.cellsInMem += block.load(this.createTempRAF(sheetId, false), this.positionsOf(sheetId, startRowNum.intValue(), false), j, j + stepSize - 1);
							//write the cells to xml.
							block.write(xmlstream_, links_, merges_);
							//remove the cells from memory.
							this.cellsInMem -= block.clearCellsInMem();
						}
					}
				}
				if(JRLog.isTrace(6)) 
					JRLog.trace(6, "Xlsx API: Finish writing the cells block whose " + "start row number is " + startRowNum + ". The time spent is " + (System.currentTimeMillis() - start) + " ms.");
			}
		}
		
		// Looked up only with isForWrite false, so this never creates a file, and it closes the
		// sheet's temp file once every block has been written.
		RandomAccessFile raf = this.createTempRAF(sheetId, false);
		//release the resource.
		if(raf != null)
		{
			raf.close();
		}
	}
	
	/**
	 * Appends to the end of the sheet's shared temp file and records the start offset under sheet
	 * and start row, so load can seek to every dump of the block.
	 */
	private int dumpBlock(CellsBlock block) throws IOException, XlsxDocumentException
	{
		if(block.getCellsCountInMem() == 0)
		{
			return 0;
		}
		
		int sheetId = block.getSheetId();
		RandomAccessFile raf = this.createTempRAF(sheetId, true);
		long curPos = raf.length();
		raf.seek(curPos);
		int dumpedCount = block.dump(raf);
		// Only records an offset if something was written.
		if(raf.length() > curPos)
		{
			//record the position of the data.
			this.positionsOf(sheetId, block.getStartRow(), true).add(Long.valueOf(curPos));
		}
		
		return dumpedCount;
	}
	
	void putCell(Cell cell, int sheetId) throws IOException, XlsxDocumentException
	{
		this.append(cell.getRowNum(), sheetId);
		this.cellsInMem += this.current.addCell(cell);
		
		if(this.cellsInMem >= this.maxCellsInMem)
		{
			// Dumps other blocks first, freeing at least a quarter of the limit, so the block now
			// receiving cells stays in memory if possible.
			this.cellsInMem -= this.flushCells(this.current, (int)(this.maxCellsInMem * 0.25));
		}
	}
	
	void putRowHeight(int rowNum, double height, int sheetId) throws XlsxDocumentException, IOException
	{
		this.append(rowNum, sheetId);
		this.cellsInMem += this.current.setRowHeight(rowNum, height);
		
		if(this.cellsInMem >= this.maxCellsInMem)
		{
			this.cellsInMem -= this.flushCells(this.current, (int)(this.maxCellsInMem * 0.25));
		}
	}
	
	//makes the block for the sheet and row the current one, creating it if needed.
	private void append(int rowNum, int sheetId)
	{
		//start
		if(this.current == null)
		{
			//sheet is not found in entire document.
			Hashtable cellBlocksByRow = new Hashtable();
			this.blocksBySheet.put(new Integer(sheetId), cellBlocksByRow);
			int startRowNum = this.blockStartRow(rowNum);
			CellsBlock cellsBlock = this.createBlock(startRowNum, sheetId);
			cellBlocksByRow.put(new Integer(startRowNum), cellsBlock);
			this.setCurrent(cellsBlock);
		}
		//current is not null.
		else
		{
			//if current dosen't matching the cell's sheet,
			//add the new sheet.
			if(this.current.getSheetId() != sheetId)
			{
				Hashtable cellBlocksByRow = (Hashtable)this.blocksBySheet.get(new Integer(sheetId));
				if(cellBlocksByRow == null)
				{
					//sheet is not found in entire document.
					cellBlocksByRow = new Hashtable();
					this.blocksBySheet.put(new Integer(sheetId), cellBlocksByRow);
				}
				int startRowNum = this.blockStartRow(rowNum);
				CellsBlock cellsBlock = (CellsBlock)cellBlocksByRow.get(new Integer(startRowNum));
				//create a CellsBlock and join in current sheet.
				if(cellsBlock == null)
				{
					cellsBlock = this.createBlock(startRowNum, sheetId);
					cellBlocksByRow.put(new Integer(startRowNum), cellsBlock);
				}
				
				this.setCurrent(cellsBlock);
			}
			else
			{
				//  sheetId == current.getSheetId() is true.
				//rowNum in scope is false.
				if(!this.current.inScope(rowNum))
				{
					Hashtable cellBlocksByRow = (Hashtable)this.blocksBySheet.get(new Integer(sheetId));
					int startRowNum = this.blockStartRow(rowNum);
					CellsBlock cellsBlock = (CellsBlock)cellBlocksByRow.get(new Integer(startRowNum));
					if(cellsBlock == null)
					{
						cellsBlock = this.createBlock(startRowNum, sheetId);
						cellBlocksByRow.put(new Integer(startRowNum), cellsBlock);
					}
					this.setCurrent(cellsBlock);
				}
			}
		}
	}
	
	private CellsBlock createBlock(int startRowNum, int sheetId)
	{
		//every block covers rowsPerBlock rows.
		CellsBlock cellsBlock = new CellsBlock(startRowNum, startRowNum + this.rowsPerBlock - 1, sheetId);
		this.setCurrent(cellsBlock);
		return cellsBlock;
	}
	
	private void setCurrent(CellsBlock cellsBlock)
	{
		this.current = cellsBlock;
	}
	
	private RandomAccessFile createTempRAF(int sheetId, boolean isForWrite) throws FileNotFoundException, XlsxDocumentException
	{
		// The int sheetId is autoboxed to an Integer key, matching the put below.
		RandomAccessFile raf = (RandomAccessFile)this.rafsBySheet.get(sheetId);
		if(isForWrite == true && raf == null)
		{
			//create the file.
			raf = this.tempFiles.createTempRAF();
			this.rafsBySheet.put(sheetId, raf);
		}

		return raf;
	}
	
	//get the positions by sheet id and start row number.
	//if it is not found and isForWrite is true, create.
	private Vector positionsOf(int sheetId, int startRow, boolean isForWrite)
	{
		// Both ids are packed into one long so every block of every sheet has its own list of
		// offsets.
		long key = Util.makeLong(sheetId, startRow);
		Vector result = (Vector)this.positionsByKey.get(key);
		if(isForWrite == true && result == null)
		{
			result = new Vector();
			this.positionsByKey.put(key, result);
		}
		return result;
	}
}
