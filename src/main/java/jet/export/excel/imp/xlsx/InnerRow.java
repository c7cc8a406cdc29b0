/*
 * Represents one worksheet row: its number, an optional height and a doubly linked list of cells
 * sorted by column. Each cell links to its tail (lower column) and head (higher column)
 * neighbours. lastCell is a cursor left at the most recently placed cell, so addCell walks from
 * there instead of from the start. dump and load move the row through a byte stream ended by 0xff,
 * and load merges streamed cells with those still in memory. Integer results count newly added
 * entries (height, cells), while replacements count 0.
 */
package jet.export.excel.imp.xlsx;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class InnerRow {
	private int rowNum;
	/**
	 * -1 means no height.
	 */
	private double height = -1;
	/**
	 * Set only when load takes the height from the stream; setHeight clears it, so a streamed
	 * height is then no longer overwritten.
	 */
	private boolean heightSet = false;
	private Cell firstCell;
	/**
	 * A cursor, not necessarily the highest column; it is kept at the last cell placed.
	 */
	private Cell lastCell;

	private InnerRow nextRow;
	private InnerRow prevRow;

	public InnerRow(int rNum) {
		rowNum = rNum;
	}
	
	public int getRowNum() {
		return rowNum;
	}

	public void setNextRow(InnerRow nr) {
		nextRow = nr;
	}

	public InnerRow getNextRow() {
		return nextRow;
	}

	public void setPrevRow(InnerRow pr) {
		prevRow = pr;
	}

	public InnerRow getPrevRow() {
		return prevRow;
	}

	/**
	 * Negative heights are ignored. The result is 1 only when the height goes from unset to set;
	 * e.g. setHeight(15) on a new row gives 1, and a later setHeight(20) gives 0.
	 */
	public int setHeight(double h) {
		if (h >= 0) {
			if (height == -1) {
				height = h;
				heightSet = false;
				return 1;
			} else {
				height = h;
				heightSet = false;
				return 0;
			}
		} else {
			return 0;
		}
	}

	public double getHeight() {
		return height;
	}

	/**
	 * Splices newCell into lastCell's place, keeping its neighbours. If the replaced cell had no
	 * tail, newCell becomes firstCell. When the guard returns early, the existing cell and the
	 * cursor stay as they were.
	 */
	private void replaceCell(Cell newCell) {
		if (newCell.isLoaded() && !lastCell.isLoaded()) {
			return; //Don't replace a cell that was not loaded with a loaded one
		}

		Cell tailCell = lastCell.getTailCell();
		Cell headCell = lastCell.getHeadCell();

		if (tailCell == null) {
			firstCell = newCell;
		} else {
			tailCell.setHeadCell(newCell);
			newCell.setTailCell(tailCell);
		}

		if (headCell != null) {
			headCell.setTailCell(newCell);
			newCell.setHeadCell(headCell);
		}
	
		lastCell = newCell;
	}

	/**
	 * Walks from the cursor toward the target column. For example, with cells at columns 2, 5 and
	 * 9 and the cursor on 9, adding column 4 steps down 9, 5, 2 and stops at 2 because 2 < 4. It
	 * then links the new cell between 2 and 5. The result is 1 for an insertion and 0 for a
	 * replacement.
	 */
	public int addCell(Cell newCell) {

		short cnum = newCell.getColNum();

		if (lastCell == null) {
			firstCell = newCell;
			lastCell = newCell;
			return 1;
		}

		short lastCol = lastCell.getColNum();

		if (lastCol == cnum) {
			//Replace
	
			replaceCell(newCell);

			return 0;
		} else if (lastCol < cnum) {
			Cell headCell = null;
			while (lastCol < cnum) {
				headCell = lastCell.getHeadCell();

				if (headCell == null) {
					// The cursor reached the highest cell, so the new cell is appended at the end.
					newCell.setTailCell(lastCell);
					lastCell.setHeadCell(newCell);

					lastCell = newCell;
					
					return 1;
				}
				lastCol = headCell.getColNum();
				lastCell = headCell;
			}
			if (lastCol == cnum) {
				replaceCell(newCell);
				
				return 0;
			} else {
				// The walk overshot to a cell above cnum. Its tail is the cell just passed, which
				// is below cnum and not null, so the new cell goes between them.
				Cell tailCell = lastCell.getTailCell();

				tailCell.setHeadCell(newCell);
				newCell.setTailCell(tailCell);

				newCell.setHeadCell(lastCell);
				lastCell.setTailCell(newCell);

				lastCell = newCell;

				return 1;
			}
		} else {
			Cell tailCell = null;
			while (lastCol > cnum) {
				tailCell = lastCell.getTailCell();

				// The cursor reached the lowest cell, so the new cell becomes the new first cell.
				if (tailCell == null) {
					lastCell.setTailCell(newCell);
					newCell.setHeadCell(lastCell);

					firstCell = newCell;
					lastCell = newCell;
					
					return 1;
				}
				lastCol = tailCell.getColNum();
				lastCell = tailCell;
			}
			if (lastCol == cnum) {
				replaceCell(newCell);
				return 0;
			} else {
				// The mirror case: the head is the cell just passed and is not null.
				Cell headCell = lastCell.getHeadCell();

				headCell.setTailCell(newCell);
				newCell.setHeadCell(headCell);

				newCell.setTailCell(lastCell);
				lastCell.setHeadCell(newCell);

				lastCell = newCell;

				return 1;
			}
		}
	}

	/**
	 * Layout: a double height (-1 when unset), then for each cell in ascending order a type byte,
	 * a short column and the cell's own data, closed by 0xff. Returns 1 for a set height plus the
	 * number of cells; e.g. height 15 with 3 cells gives 4.
	 */
	public int dump(DataOutput output) throws IOException {
		int total = 0;
		if (height != -1) {
			++total;
		}
		output.writeDouble(height);

		Cell c = firstCell;

		while (c != null) {
			output.write(c.getCellType());
			output.writeShort(c.getColNum());
			c.dump(output);
			++total;

			c = c.getHeadCell();
		}

		output.write(0xff);

		return total;
	}

	/**
	 * Consumes the same layout as dump without building cells; type codes 0 to 4 pick the same
	 * classes as in load.
	 */
	public static void skip(DataInput input) throws IOException {
		input.readDouble();
		byte type = input.readByte();
		while (type != (byte) 0xff) {
			input.readShort();
			switch (type) {
			case 0:
				BlankCellImp.skip(input);
				break;
			case 1:
				NumberCellImp.skip(input);
				break;
			case 2:
				LabelCellImp.skip(input);
				break;
			case 3:
				FormulaCellImp.skip(input);
				break;
			case 4:
				BooleanCellImp.skip(input);
				break;
			}
			type = input.readByte();
		}
	}

	public int load(DataInput input) throws IOException {
		int total = 0;
		
		double rowHeight = input.readDouble();

		// Height rules: if it was taken from a stream before, the streamed value replaces it. If
		// none is set, the streamed value is taken, marked and counted. If it was set by
		// setHeight, the in-memory value wins.
		if (rowHeight != -1) {
			if (heightSet) {
				height = rowHeight;
			} else if (height == -1) {
				height = rowHeight;
				heightSet = true;
				++total;
			}
		}

		int cells = 0;

		Cell firstLoadedCell = null;
		Cell lastLoadedCell = null;

		byte type = input.readByte();

		while (type != (byte) 0xff) {
			++cells;
			Cell loadedCell = null;
			short colNum = input.readShort();
			switch (type) {
			case 0:
				loadedCell = new BlankCellImp(rowNum, colNum);
				break;
			case 1:
				loadedCell = new NumberCellImp(rowNum, colNum);
				break;
			case 2:
				loadedCell = new LabelCellImp(rowNum, colNum);
				break;
			case 3:
				loadedCell = new FormulaCellImp(rowNum, colNum);
				break;
			case 4:
				loadedCell = new BooleanCellImp(rowNum, colNum);
				break;
			}
			loadedCell.load(input);

			// Loaded cells are first chained among themselves in stream order, which is ascending
			// as written by dump.
			if (firstLoadedCell == null) {
				firstLoadedCell = loadedCell;
			} else {
				lastLoadedCell.setHeadCell(loadedCell);
				loadedCell.setTailCell(lastLoadedCell);
			}

			lastLoadedCell = loadedCell;
			type = input.readByte();
		}

		if (firstLoadedCell == null) {
			return total;
		}

		// Fast paths avoid merging. An empty row takes the whole chain. If the cursor is at the
		// highest cell and all loaded columns are above it, the chain is appended. If all loaded
		// columns are below firstCell, the chain is prepended.
		if (lastCell == null) {
			firstCell = firstLoadedCell;
			lastCell = lastLoadedCell;
			total += cells;
			return total;
		} else if (lastCell.getHeadCell() == null && lastCell.getColNum() < firstLoadedCell.getColNum()) {
			lastCell.setHeadCell(firstLoadedCell);
			firstLoadedCell.setTailCell(lastCell);
			lastCell = lastLoadedCell;
			total += cells;
			return total;
		} else if (firstCell.getColNum() > lastLoadedCell.getColNum()) {
			firstCell.setTailCell(lastLoadedCell);
			lastLoadedCell.setHeadCell(firstCell);
			firstCell = firstLoadedCell;
			total += cells;
			return total;
		}
		
		// Otherwise the two ascending chains are merged as in merge sort. On an equal column, a
		// loaded in-memory cell gives way to the streamed one, while a cell not loaded stays. Only
		// streamed cells with a new column add to the count.
		Cell currentCell = firstCell;
		Cell loadedCell = firstLoadedCell;

		if (currentCell.getColNum() < loadedCell.getColNum()) {
			firstCell = currentCell;
			currentCell = currentCell.getHeadCell();
		} else if (currentCell.getColNum() > loadedCell.getColNum()) {
			firstCell = loadedCell;
			loadedCell = loadedCell.getHeadCell();
			++total;
		} else {
			if (currentCell.isLoaded()) {
				firstCell = loadedCell;
			} else {
				firstCell = currentCell;
			}
			currentCell = currentCell.getHeadCell();
			loadedCell = loadedCell.getHeadCell();
		}

		// During the merge lastCell is the tail of the merged chain, and it ends on the highest
		// cell.
		lastCell = firstCell;

		
		while (currentCell != null && loadedCell != null) {
			if (currentCell.getColNum() < loadedCell.getColNum()) {
				lastCell.setHeadCell(currentCell);
				currentCell.setTailCell(lastCell);
				lastCell = currentCell;
				currentCell = currentCell.getHeadCell();
			} else if (currentCell.getColNum() > loadedCell.getColNum()) {
				lastCell.setHeadCell(loadedCell);
				loadedCell.setTailCell(lastCell);
				lastCell = loadedCell;
				loadedCell = loadedCell.getHeadCell();
				++total;
			} else {
				if (currentCell.isLoaded()) {
					lastCell.setHeadCell(loadedCell);
					loadedCell.setTailCell(lastCell);
					lastCell = loadedCell;
				} else {
					lastCell.setHeadCell(currentCell);
					currentCell.setTailCell(lastCell);
					lastCell = currentCell;
				}
				currentCell = currentCell.getHeadCell();
				loadedCell = loadedCell.getHeadCell();
			}
		}

		// The remaining in-memory cells are already linked to one another, so this only walks to
		// the end to set lastCell.
		if (currentCell != null) { //loaded cell is null
			lastCell.setHeadCell(currentCell);
			currentCell.setTailCell(lastCell);
			lastCell = currentCell;


			currentCell = currentCell.getHeadCell();
			while (currentCell != null) {
				lastCell = currentCell;
				currentCell = currentCell.getHeadCell();
			}
		} else if (loadedCell != null) {
			lastCell.setHeadCell(loadedCell);
			loadedCell.setTailCell(lastCell);
			lastCell = loadedCell;

			loadedCell = loadedCell.getHeadCell();
			++total;
			while (loadedCell != null) {
				lastCell = loadedCell;
				loadedCell = loadedCell.getHeadCell();
				++total;
			}
		}
		
		return total;
	}

	public void write(XMLStreamWriter xml, Links links, Merges merges) throws IOException,
			XMLStreamException, XlsxDocumentException {

		xml.writeStartElement("row");
		
		// Rows are 1-based in the sheet XML, so rowNum 0 becomes r="1".
		xml.writeAttribute("r", String.valueOf(getRowNum() + 1));

		if (height != -1) {
			xml.writeAttribute("ht", String.valueOf(height));
			xml.writeAttribute("customHeight", "1");
		}

		Cell c = firstCell;
		// Starting at -2 makes the gap flag true for a first cell at column 0. For columns 0, 1
		// and 3 the flags are true, false, true: each flag tells the cell whether its column does
		// not directly follow the previous one.
		int prevCol = -2;
		short prevColNum = -1;

		while (c != null) {
			int currentCol = c.getCol();
			c.write(xml, links, merges, prevCol + 1 < currentCol);
			prevCol = currentCol;

			c = c.getHeadCell();
		}
		
		xml.writeEndElement();
	}		
}
