/*
 * Declares a row of a database buffer that can be positioned, read cell by cell by index, column
 * descriptor or name, and refreshed or updated either as a whole, with a cascade flag, or for a
 * single column.
 */
package jet.dataengine.api.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;

public interface JRecord extends Record {

	public	void		setPosition(int row);

	public	void		setRecordIndex(int row);
	
	/**
	 * Only the row-id accessors declare DSException.
	 */
	public	void		setRowID(int row) throws DSException;
	
	public	int			getRowID() throws DSException;
	
	public	int			getPosition();

	public	DbValue		getCell(int colIndex);

	public	DbValue		getCell(DbColDesc desc);

	public	DbValue[]	getValueArray();

	public	DbValue		getCell(String columnName);

	public	int		columnCount();

	JRecordModel getRecordModel();
	
	 JDbBufferCursor getDependCursor();

	void refresh();
	
	void refresh(boolean isCascade);
	
	void refresh(int colIndex);
	
	void refresh(String columnName);
	
	void refresh(DbColDesc selectedCol);
	
	void update();

	void update(int colIndex);
	
	void update(String columnName);
	
	void update(DbColDesc selectedCol);

}
