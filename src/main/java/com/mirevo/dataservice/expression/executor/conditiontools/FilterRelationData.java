/*
 * Presents a lazily filtered view of another relation: source rows are tested against a tuple
 * filter only when a cursor needs them, and the source row IDs of matching rows are added to a
 * shared list. Each LazyRowID from createRowID shares, with the enclosing object, the one source
 * cursor, a reusable source tuple, the matched list and the allFiltered flag. Scans of the source
 * run under one lock. Cursor positions are 1-based indexes into the matched list, with 0 before
 * the first row and size+1 after the last. Calls that need the total, such as size, last, isLast
 * or afterLast, scan the rest of the source first. cancel sets a flag that stops scans between
 * rows and makes most cursor calls throw.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;
import com.mirevo.dataservice.util.IntList;

import java.util.Date;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.util.Int2DimensionArrayList;

public final class FilterRelationData extends ARelationData implements JCancelListener 
{
	//
	// Member variables
	//

	/** matched rows for given conditions*/
	private IntList matchedRowIDs; 
	/**
	 * One tuple reused for every source row tested; filterAll and filterNext re-initialise it for
	 * each row.
	 */
	private ITuple sourceTuple;
	private IRowID sourceRowID;
	private IRelationData sourceRelation;
	private RelationMetaData metaData;
	/**
	 * True once the source cursor has been read to its end. It is shared by every cursor, and each
	 * new LazyRowID sets it back to false.
	 */
	private boolean allFiltered;
	private boolean canceled;
	private TupleFilterTool filter;
	private boolean closeSourceOnClose;
	/**
	 * Guards the matched list and the shared source cursor against concurrent cursors and close.
	 */
	private Object lock = new Object();
	private DSLog logger;

	//
	// Constructors
	//

	/**
	 * Constructor.
	 * 
	 * @param name relation name
	 * @param sourceRel input relation data to filter
	 * @param tupleExpression filter expression
	 * @param expExcutor filter expression executor
	 * @param container attribute container
	 * @param log  datasource log
	 * @param doCloseSource whether sourceRel is closed when this relation is closed
	 * @throws DSException if error occurs
	 */
	public FilterRelationData(String name, IRelationData sourceRel, ITupleExpression tupleExpression, IFormulaExecutor expExcutor,
							AttributeContainer container, DSLog log, boolean doCloseSource) throws DSException {
		
		super(name);
		this.closeSourceOnClose = doCloseSource;
		this.logger = log;
		this.sourceRelation = sourceRel;
		// Filtering keeps the source's columns, so the source metadata is exposed directly and
		// also used to build the filter.
		this.metaData = ((RelationMetaData) sourceRel.getMetaData()); 
		// A single forward-only source cursor serves every LazyRowID, so matched IDs are added in
		// source order and no source row is tested twice.
		this.sourceRowID = sourceRel.createRowID();
		this.sourceTuple = sourceRel.createTuple();
		this.matchedRowIDs = new Int2DimensionArrayList();
		this.filter = TupleFilterTool.createForExecutor(tupleExpression, metaData, expExcutor, container);
		this.allFiltered = false;
		this.canceled = false;
		
		sourceRowID.beforeFirst();
	}

	/**
	 * Only sets the flag; scans in progress stop at their next row.
	 */
	public void cancel(CancelEvent evt) throws DSException {
		assert evt != null : "Cancel Event was null";
		canceled = true;
	}

	/*
	 * @see com.mirevo.dataservice.relational.ARelationData#createTupleReal()
	 */
	protected ITuple createTupleReal() throws DSException {
		// Tuples come from the source because every matched ID is a source row ID.
		return sourceRelation.createTuple();
	}
	
	/*
	 * @see com.mirevo.dataservice.relational.ARelationData#onClose()
	 */
	protected void onClose() throws DSException {
		
		sourceRowID = null;
		sourceTuple.close();
		
		// The shared tuple is closed and detached from the source before the matched list is
		// cleared and closed under the lock.
		sourceRelation.removeTuple(sourceTuple);
		
		synchronized(lock)
		{
			matchedRowIDs.clear();
			matchedRowIDs.close();
		}
		
		// The source is closed only when the constructor was told to; otherwise the caller still
		// owns it.
		if (closeSourceOnClose)
			sourceRelation.close();
	}

	public JRelationMetaData getMetaData()
		throws DSException
	{
		return metaData; 
	}

	/*
	 * @see com.mirevo.dataservice.relational.IRelationData#createRowID()
	 */
	public IRowID createRowID()
		throws DSException
	{
		if (canceled)
			throw new DSException(5103, new Object[] {"action has been canceled, calling error"} );
		return new LazyRowID();
	}
	
	/**
	 * A cursor over the matched list whose position is an index shared with that list: 0 is before
	 * the first row, 1 to size are rows, and size+1 is after the last.
	 */
	private class LazyRowID implements IRowID 
	{
		private static final int INITIAL_POSITION = 0;
		private int position;

		public LazyRowID() throws DSException {
			FilterRelationData.this.allFiltered = false;
			position = INITIAL_POSITION;
		}

		public int getCurrentRowID() throws DSException {
			// Position is 1-based, so position 3 reads index 2; there is no bounds check, so the
			// cursor must already be on a row.
			return FilterRelationData.this.matchedRowIDs.get(position-1);
		}

		public boolean currentRowIDIsAvailable() throws DSException {
			
			if (canceled)
				return false;
			
			// A position at or below 0 is normalised to before-first and reported as no row.
			if (position<=0) {
				beforeFirst();
				return false;
			}
			synchronized(lock)
			{
				// Beyond the known matches, the rest of the source is scanned and the cursor parks
				// after the last row. For example, with 4 matches and position 5, a full scan that
				// finds 6 matches moves the cursor to 7 and returns false.
				if (position > FilterRelationData.this.matchedRowIDs.size()) { 					
					if (!allFiltered) {
						filterAll();
						afterLast();
					}
					return false;
				}
			}
			return true;
		}
		
		public IntList getRowIDs() throws DSException {
			if (canceled)
				throw new DSException(5104, new Object[] {"action has been canceled, calling error"} );
			if (!allFiltered)
				filterAll();
			return matchedRowIDs;
		}
		
		public int size() throws DSException {
			if (canceled)
				throw new DSException(5105, new Object[] {"action has been canceled, calling error"} );
			
			if (!allFiltered)
				filterAll();
			return matchedRowIDs.size();
		}

		public boolean next() throws DSException {
			if (canceled)
				throw new DSException(5106, new Object[] {"action has been canceled, calling error"} );
			
			synchronized(lock)
			{
				// Moves within rows already matched first, and scans only when the end of the list
				// is reached. For example, at position 2 of 2 matches, filterNext appends a third
				// match and the cursor moves to 3.
				if (position < matchedRowIDs.size()) {
					position++;
					return true;
				} else if (!allFiltered){
					if (filterNext()) {
						position++;
						return true;
					}
					return false;
				}
			}
			return false;
		}

		public void beforeFirst() throws DSException {
			if (canceled)
				throw new DSException(5107, new Object[] {"action has been canceled, calling error"} );
			
			position = INITIAL_POSITION;
		}

		public void afterLast() throws DSException {
			if (canceled)
				throw new DSException(5108, new Object[] {"action has been canceled, calling error"} );
			
			if (!allFiltered) {
				filterAll();
			}
			
			// After the full scan, 5 matches put the cursor at 6.
			position = matchedRowIDs.size() + 1;
		}

		public boolean first() throws DSException {
			if (canceled)
				throw new DSException(5109, new Object[] {"action has been canceled, calling error"} );
			
			synchronized(lock)
			{
				// Reuses a match already found, or else scans only up to the first match rather
				// than the whole source.
				if (matchedRowIDs.size() >= 1) { 
		
					position=1;
					return true;
				}
				else
				{
					if (!allFiltered) {
						if (filterNext()) {
							position = 1;
							return true;
						}
					}
				}
				//if cursor is empty
				return false;
			}
		}

		public boolean isAfterLast() throws DSException {
			if (canceled)
				throw new DSException(5120, new Object[] {"action has been canceled, calling error"} );
			
			synchronized(lock)
			{
				if (position == matchedRowIDs.size() + 1)
					return true;
				return false;
			}		
		}

		public boolean isBeforeFirst() throws DSException {
			if (canceled)
				throw new DSException(5121, new Object[] {"action has been canceled, calling error"} );
			
			if (position == INITIAL_POSITION)
				return true;
			return false;
		}

		public boolean isFirst() throws DSException {
			if (canceled)
				throw new DSException(5122, new Object[] {"action has been canceled, calling error"} );
			
			if (position == INITIAL_POSITION+1)
				return true;
			return false;	
		}

		public boolean isLast() throws DSException {
			
			if (canceled)
				throw new DSException(5123, new Object[] {"action has been canceled, calling error"} );
			
			// Scans the whole source first, because "last" is only known once every row has been
			// tested.
			if (!allFiltered) {
				filterAll();
			}
			synchronized(lock)
			{
				if (position == matchedRowIDs.size())
					return true;
				return false;
			}
		}

		public boolean last() throws DSException {
			if (canceled)
				throw new DSException(5124, new Object[] {"action has been canceled, calling error"} );
			
			if (!allFiltered)
				filterAll();
			synchronized(lock)
            {
				if (matchedRowIDs.size() > 0) { 
		
					position = matchedRowIDs.size();
					return true;
				}
				return false;
            }
		}

		public boolean previous() throws DSException {
			if (canceled)
				throw new DSException(5125, new Object[] {"action has been canceled, calling error"} );
			
			if (!allFiltered) {
				// While unscanned rows remain, stepping back stops at 0 and returns true only
				// while the cursor stays on a row.
				if (position > 0) {
					position--;
					return position > 0;
				} else {
					// cursor must be in empty state
					return false;
				}	
			} else {
				if (--position > 0) { 
					return true;
				}
				return false;
			}
		}

		public boolean relative(int rows) throws DSException {
			if (canceled)
				throw new DSException(5126, new Object[] {"action has been canceled, calling error"} );
			
			// A negative move may go as far back as position 0. A positive move may reach size but
			// not after-last: from position 2 with 5 matches, rows 3 reaches 5, while rows 4
			// triggers a full scan and succeeds only if the scan found at least 6 matches. A zero
			// move returns true.
			if (rows < 0) {
				if (position + rows >= 0) {
					position += rows;
					return true;
				}
				return false;
			} else if (rows > 0) {
				synchronized(lock)
				{
					if (position + rows < matchedRowIDs.size() + 1) {
						position += rows;
						return true;
					} else {
						if (!allFiltered) {
							filterAll();
						}
						if (position + rows < matchedRowIDs.size() + 1) {
							position += rows;
							return true;
						}
						return false;
					}
				}
			}
			return true;
		}

		/**
		 * This cursor does not support fetch tuning, warnings or extent; those calls throw
		 * UnsupportedOperationException.
		 */
		public void setFetchDirection(int direction) throws DSException {
			throw new UnsupportedOperationException();
		}
		public void setFetchSize(int rows) throws DSException {
			throw new UnsupportedOperationException();
		}
		public void clearWarnings() throws DSException {
			throw new UnsupportedOperationException();
		}
		public void getWarnings() throws DSException {  
			throw new UnsupportedOperationException();
		}
		public int getFetchDirection() throws DSException {
			throw new UnsupportedOperationException();
		}
		public int getFetchSize() throws DSException {
			throw new UnsupportedOperationException();
		}
		public long getExtent() throws DSException {
			throw new UnsupportedOperationException();
		}
		public void setPosition(long row) throws DSException {

			if (canceled)
				throw new DSException(5127, new Object[] {"action has been canceled, calling error"} );
			
			synchronized(lock)
			{
				// A target past the known matches forces a full scan, and a target past the total
				// becomes after-last. Negative targets become before-first, and 0 up to size is
				// set directly.
				if (row > matchedRowIDs.size()) { 
	
					if (!allFiltered)
						filterAll();
					if (row > matchedRowIDs.size()) { 
	
						afterLast();
					} else {
						position = (int)row;
					}
				} else if (row < 0) {
					beforeFirst();
				} else {
					position = (int)row;
				}
			}
		}

		public long getPosition() throws DSException {

			if (canceled)
				throw new DSException(5128, new Object[] {"action has been canceled, calling error"} );
			return position;
		}
		public int getRowID(int position) throws DSException { 
			if (canceled)
				throw new DSException(5129, new Object[] {"action has been canceled, calling error"} );
			synchronized(lock)
			{
				// Out-of-range positions are clamped rather than rejected: past the total gives
				// the last matched ID, and below 0 gives the first.
				if (position > matchedRowIDs.size()) {
					if (!allFiltered) 
						filterAll();
					if (position > matchedRowIDs.size()) {
						
						return matchedRowIDs.get(matchedRowIDs.size()-1);

					} else {
						
						return matchedRowIDs.get(position - 1);
					}
				} else if (position < INITIAL_POSITION) {

					return matchedRowIDs.get(0);
				} else {

					return matchedRowIDs.get(position - 1);
				}
			}
		}
		public boolean isFinished() {
			throw new UnsupportedOperationException();
		}
		/**
		 * Returns -1 when the row ID has not been matched yet; it does not scan further.
		 */
		public int getPosition(int rowID) {

	    	if (canceled)
	        	throw new RuntimeException("5030 cancel happened, calling error");
		
	    	// indexOf is 0-based, so a found index is shifted to the 1-based position.
	    	int index = matchedRowIDs.indexOf(rowID);
	    	return index < 0 ? -1 : index + 1;
		}
		
		/**
		 * On cancel the scan returns without setting allFiltered, so matches found so far are
		 * kept.
		 */
		private void filterAll() throws DSException {

			if (allFiltered)
				return;	
			synchronized(lock)
			{
				while (sourceRowID.next()) {
		
					if (FilterRelationData.this.canceled)
					{
						FilterRelationData.this. logger.info(5120,
								new Object[] {"cancel happend, filter stop at " + new Date(System.currentTimeMillis())});
						return;
					}
		
					// The source position is turned into a source row ID, because the list stores
					// source IDs and not positions.
					int currentRowID =
							sourceRowID.getRowID((int)sourceRowID.getPosition());
					sourceTuple.init(currentRowID);
		
					if (filter.filteTuple(sourceTuple))
						matchedRowIDs.add(currentRowID);
				}
				allFiltered = true;
			}
			FilterRelationData.this.logger.debug("filteAllData() Filtered record size: " + matchedRowIDs.size());
			
		}		

		/**
		 * Stops at the first match and leaves the source cursor there, so the next call resumes
		 * after it. It returns false only when the source is exhausted or the scan is canceled.
		 */
		private boolean filterNext() throws DSException
		{
			if (allFiltered)
				return false;	
			synchronized(lock)
			{
				int currentRowID;
				while (sourceRowID.next()) {
		
					if (FilterRelationData.this.canceled)
					{
						FilterRelationData.this.logger.info(5121,
								new Object[] {"cancel happend, filter stop at " + new Date(System.currentTimeMillis())});
						return false;
					}
		
					currentRowID = sourceRowID.getRowID((int)sourceRowID.getPosition());
					sourceTuple.init(currentRowID);
			
					if (filter.filteTuple(sourceTuple)) {
		
						matchedRowIDs.add(currentRowID);
				
						return true;
					}	
				}
			
				allFiltered = true;
			}
			FilterRelationData.this.logger.debug("filterOneData() Filtered record size: " + matchedRowIDs.size());
			return false;
		}
	}
	
	/*
	 * @see com.mirevo.dataservice.relational.IRelationData#getType()
	 */
	public int getType()
		throws DSException
	{
		// Fixed type code reported for filtered relations.
		return 67108876;
	}
	
	/*
	 * @see com.mirevo.dataservice.relational.IRelationData#isEmpty()
	 */
	public boolean isEmpty() throws DSException{

		// An empty source gives true without scanning. Otherwise first() scans only until one
		// match is found, and beforeFirst restores the probe cursor. Creating the probe sets the
		// shared allFiltered flag back to false.
		if (!sourceRelation.isEmpty()) {
			IRowID irow = new LazyRowID();
			if (irow.first()){
				irow.beforeFirst();
				return false;
			}
		}
		return true;
	}
	
	public long getIOTime() {

		// No I/O time is tracked for this relation.
		return 0;
	}
}
