/*
 * Turns report page results into delimited text rows by placing each exportable object in a row
 * and column grid and then writing that grid line by line. publish either starts a thread running
 * run, which pulls numbered fast-pass pages from each communicator, and joins it, or calls the
 * base publish and walks each communicator's pages with CommEnumeration; both paths hand the pages
 * to writePage. writeBody and writeSection build a grid with buildGrid and print it with
 * writeGrid, which turns cells into strings and passes them to writeText for delimiters and
 * quoting. buildGrid reads each object's RowIndex and ColumnIndex through per-template caches. It
 * then splices in sub-grids built recursively for subreports, tabulars, tables, paragraphs and
 * cross tabs. Timing counters add up across all pages and are reported only when trace level 4 is
 * on.
 */
package jet.export.text;

import com.mirevo.util.JRLog;

import guitools.Painter;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExpException;
import jet.export.excel.ExportColumnedTool;
import jet.export.relayout.table.exp.CsvTable;
import jet.export.relayout.table.exp.ExportLayoutFactory;
import jet.export.util.ExportCache;
import jet.export.util.ExportUtil;
import jet.log.JRLoggingUtil;
import jet.udo.TextGeneratable;
import jet.udos.JHyperLinkRslt;
import jet.util.Propertiable;

class SimpleSDFText extends SDFTextBase implements Runnable
{
	/**
	 * Guards loadTool so the tool class is looked up at most once. It is cleared even when loading
	 * fails, which leaves columnedTool null for the rest of the export.
	 */
	private boolean needsTool = true;
	/**
	 * Set by publish only on the fast-pass path, before the worker thread starts; run wraps it in
	 * the PrintWriter.
	 */
	private BufferedOutputStream outputStream;
	
	/**
	 * Both caches are keyed by getTemplate(), so every result made from one template reuses the
	 * first index computed for it, already converted to zero-based form.
	 */
	private Map rowIndexCache = new HashMap();
	private Map columnIndexCache = new HashMap();

	/**
	 * Working cell lists that layoutGrid replaces on every call; buildRow and buildCol remove
	 * cells from them as they group them.
	 */
	private CellRow rowCells;
	private CellCol colCells;
	/**
	 * Sentinel compared by identity in layoutGrid to tell whether a column search matched a cell.
	 */
	private Cell noCell = new Cell();

	/**
	 * Filled lazily by loadTool the first time a subreport of that kind is expanded; it stays null
	 * if loading fails.
	 */
	private ExportColumnedTool columnedTool = null;
	/**
	 * Shared table layout, created on the first table object and reused for later ones; free
	 * releases it.
	 */
	private CsvTable tableLayout;
	
	private long copyTime = 0;

	/**
	 * Only stores the communicators, creates the export cache and reads the export parameters;
	 * nothing is written until publish is called.
	 */
	SimpleSDFText( Communicator[] comms, TextParameter param )
	{
		JRLog.trace( 4, "Exporting to Columned CSV......" );
 		this._commuList = comms;
		cache = new ExportCache(null, "columnedCSV");
		getParameters( param );
	}

	

	// ------- FastPass -------
	public void run()
	{
		String ndc = JRLoggingUtil.getNDC();
		
		if (ndc != null && !ndc.equals(JRLoggingUtil.getNDC()))
			JRLoggingUtil.setNDC(ndc);
		
		// The first communicator's encoding is used for the whole writer, even though later
		// communicators write through it too; a null encoding falls back to UTF-8.
		_commu = _commuList[0];
		
		String charset = _commu.getEncoding();
		if (charset == null)
		{
			charset = "UTF-8";
			if (JRLog.isTrace(5)) JRLog.trace( 5, 5402006);//Communicator encoding null, use UTF-8
		}
		
		// If the charset name is not supported, the writer is created again with UTF-8.
		try
        {
			textwriter = new PrintWriter(new OutputStreamWriter(outputStream, charset));
        }
        catch (UnsupportedEncodingException e)
        {
        	try
            {
    			charset = "UTF-8";
            	textwriter = new PrintWriter(new OutputStreamWriter(outputStream, charset));
            }
            catch (UnsupportedEncodingException e1)
            {
            }        	
        }
		
		// Every communicator writes into the same writer in array order, so their pages follow
		// each other in one output.
		for (int i = 0; i < _commuList.length; i++)
		{
			writeCommunicator(_commuList[i]);
		}
	}

	/**
	 * Pages are requested by number, starting at 1, until getFastPassPage returns null. A stop
	 * request, checked after each fetch, flushes what was already written and returns without
	 * writing that page. Any exception ends this communicator's pages: it is logged and reported
	 * to each listener, and run then goes on to the next communicator.
	 */
	private void writeCommunicator(Communicator commu)
	{
		DSPage page;
		int number;
		
		try
		{
			number = 1;
			while ((page = commu.getFastPassPage(number++)) != null)
			{
				if (commu.isBeStopping())
				{
					textwriter.flush();
					onStop();
					return;
				}
				writePage(page, false);
			}
			textwriter.flush();
		} 
		catch (Exception e)
		{
			// checkError flushes the writer; the error flag it returns is not used here.
			if (textwriter != null)
				textwriter.checkError();
			if (JRLog.isError(2)) JRLog.error(2, e);
			if (listeners != null)
			{
				for (int i = 0; i < listeners.length; i++)
				{
					listeners[i].noteError(Thread.currentThread(), e, 1, "");
				}
				
			}
		}
	}
	
	/**
	 * Called after partial output is flushed on a stop request; it does nothing here.
	 */
	private void onStop()
	{}
	
	protected void publish(BufferedOutputStream outputStream)
			throws IOException, JRStopEngineException, ExpException
	{
		
		// Only the first communicator decides between the fast-pass thread and the
		// page-enumeration path, and that choice holds for all of them.
		if (_commuList[0].isFastPass())
		{
			this.outputStream = outputStream;
			// The export runs on its own thread, but join makes publish wait until the worker
			// finishes. If the waiting thread is interrupted, the error goes to the log and to the
			// listeners, and publish returns normally.
			Thread fastPass = new Thread(this);
			
			fastPass.start();
			try
			{
				fastPass.join();
			} catch (InterruptedException e)
			{
				if (JRLog.isError(2)) JRLog.error(2, e);
				if (listeners != null)
				{					
					for (int i = 0; i < listeners.length; i++)
					{
						listeners[i].noteError(Thread.currentThread(), e, 1, "");						
					}
				}	
			}
		} else
		{// others types
			
			long beginT = System.currentTimeMillis();
			boolean isTrace = JRLog.isTrace(4);
			if (isTrace)
			{
				JRLog.indent("Export to Columned sdf text");
				JRLog.trace(4, 4402101, new Timestamp(beginT));
			}
			
			// The base publish runs before any communicator is written here. Null communicators
			// are logged and skipped, so they do not stop the export.
			super.publish(outputStream);

			for (int i = 0; i < _commuList.length; i++)
			{
				Communicator commu = _commuList[i];

				if (commu == null)
				{
					logCommunicatorNullInfo( i );
					continue;
				}
				publishCommunicator(commu);

			}
			if (isTrace)
			{
				long endT = System.currentTimeMillis();
				JRLog.trace(4, 4402102, new Timestamp(endT));
				// The reported elapsed time leaves out commTime, the time spent waiting for pages
				// from the communicators.
				JRLog.trace(4, 4402103, new Long(endT - beginT-commTime));
				JRLog.trace(4, "Relayout times("+tableTime+")isTable("+hasTable+")");
				JRLog.trace(4, "To String times("+textTime+")");
				JRLog.trace(4, "Get layout result times("+layoutTime+")copy time("+copyTime+")");
				JRLog.trace(4, "Write objects times("+writeTime+")");
				
				JRLog.deIndent("Export to Columned sdf text");
			}
			
			if (JRLog.isAd()) 
				JRLog.print("Successed produce the Columned sdf text");

		}
	}

	// -------- Internal -------
	private long commTime = 0;
	/**
	 * Waits for the communicator first, then checks for a stop request before each page, so
	 * checkStop can end the export by throwing between pages. Only the time spent inside
	 * nextElement is added to commTime.
	 */
	private void publishCommunicator(Communicator commu) throws JRStopEngineException, ExpException
	{
		_commu = commu;
		
		waitCommunicator();
		
		CommEnumeration e = new CommEnumeration(commu);

		while (e.hasMoreElements())
		{
			ExportUtil.checkStop( commu );
			long tempTime = System.currentTimeMillis();
			DSPage page = (DSPage) e.nextElement();
			long endTime = System.currentTimeMillis();
			commTime += endTime-tempTime;								
			writePage(page, false);
		}
		textwriter.flush();
	}
	
	private long layoutTime = 0;
	private long writeTime = 0;
	/**
	 * layoutTime covers building the grid and writeTime covers writing it. When buildGrid finds
	 * nothing it can place, it returns null and writeGrid writes nothing.
	 */
	protected void writeBody(DSBody body, int bottomY, boolean isLastPage)
	{
		long beginT = System.currentTimeMillis();
		Object[][] result = buildGrid(body);
		long endT = System.currentTimeMillis();
		layoutTime += endT-beginT;
		writeGrid(result);
		beginT = System.currentTimeMillis();
		writeTime += beginT - endT;
	}
	private boolean hasTable= false;
	/**
	 * Builds a container's cell grid in three stages. A first pass reads each exportable child's
	 * indexes, keeps the largest row and column and sorts nested containers into valid. A second
	 * pass places the children and turns a cell hit by more than one object into a Vector. A third
	 * pass lays out the collided cells again and then replaces each nested container with its own
	 * grid, shifting the cells around it. Returns null when no child has usable indexes.
	 */
	private Object[][] buildGrid( DSContainer container )
	{
		// Highest row and column index seen so far; a value still at -1 means nothing placeable
		// was found.
		int _row = -1;
		int _col = -1;
		int row = 0;
		int col = 0;

		final Vector children = container.getChildren();
		// objects holds the children to place. valid holds nested containers, sorted by row then
		// column, for later expansion. rc maps each such container to its int[]{row, column},
		// which later splices update as rows and columns move.
		final Vector objects = new Vector();
		final Vector valid = new Vector( 5 );
		final Hashtable rc = new Hashtable( 5 );

		for( int i = 0; i < children.size(); i++ )
		{
			JRObjectResult object = getFactOject( (JRObjectResult )children.elementAt(i) );
			
			int type = object.getObjectType();
			boolean isValid = true;
			if (canExportToCSV(object))
			{			
				// Children with the 0x20 type bit go through the switch. Listed types that pass
				// insertSorted are queued for expansion. Any other type with this bit is skipped
				// by the continue, so it is neither placed nor counted in the grid size.
				if( (type & 0x20) == 0x20 )
				{
					switch( type )
					{
					case 33:
					case 34:
					case 37:
					case 45:
					case 46:
					case 262179:
					case 262181:
					case 262184:
					case 262185:
						row = rowIndex(object);
						col = columnIndex(object);
						// insertSorted returns true when the indexes are invalid
						if( insertSorted(valid, row, col, type, object) ){
							isValid = false;
							break;
						}
						rc.put(object, new int[] { row, col } );
						break;
					// Type 36 is placed as a plain cell and never queued for expansion.
					case 36:
						row = rowIndex(object);
						col = columnIndex(object);
						break;
					// The paragraph type is expanded later only when the export cache reports it
					// as a container. Otherwise it stays a single cell, which writeGrid reads
					// through getParagraphValue.
					case 262178:
						row = rowIndex(object);
						col = columnIndex(object);
						if( cache.hasContainer((DSParagraph)object) ){
							if( insertSorted(valid, row, col, type, object) ){
								isValid = false;
								break;
							}
							rc.put(object, new int[] { row, col } );
						}
						break;
					default:
						if (JRLog.isAd())
							JRLog.print("Now, can not treat the object: " + object );
						continue;
					}
	
				}
				else if( (type & 0x100) == 0x100 )
				{
					// Fields with the 0x100 bit get a cell only when their start line is set; a
					// start line of -1 drops them.
					DSField field = (DSField)object;
					if (field.getStartLine() != -1)
					{
						row = rowIndex(object);
						col = columnIndex(object);
					}
					else
						isValid = false;
				}
				else if( type == 4096 )
				{
					row = rowIndex(object);
					col = columnIndex(object);
				}
				else if( object.getPropertyByName( "RowIndex" ) != null )
				{
					// Any other object is placed only if it carries a RowIndex property.
					row = rowIndex(object);
					col = columnIndex(object);
				}
				else
					isValid = false;
	
				
				// A child with a negative index is still kept in objects; it does not raise the
				// grid size and is reported as an error when placement reaches it.
				if (isValid)
				{
					if (row > _row)
						_row = row;
					if (col > _col)
						_col = col;
					objects.addElement(object);
				}
			}
		}

		// Callers get null here, and both writeGrid and concatColumns treat a null grid as empty.
		if( _row < 0 || _col < 0 )
			return null;
		// Indexes are zero-based, so a largest row of 2 and a largest column of 3 give a 3 by 4
		// grid.
		Object[][] result = new Object[_row + 1][_col + 1];

		boolean isAligned = false;
		List alignedG = null;
		int aligR = Integer.MAX_VALUE;
		int aligC = Integer.MAX_VALUE;

		for( int i = 0; i < objects.size(); i++ )
		{
			JRObjectResult object = (JRObjectResult)objects.elementAt(i);

			row = rowIndex(object);
			col = columnIndex(object);
			if( row >= 0 && col >= 0 )
			{
				// The first object at a position is stored directly. A second one turns the cell
				// into a Vector and records the position in alignedG once. Any further object is
				// appended to that Vector without a new record.
				if( result[row][col] == null )
				{
					result[row][col] = object;
				}
				else if( result[row][col] instanceof Vector )
				{
					Vector vec = (Vector)result[row][col];
					vec.addElement( object );
					result[row][col] = vec;
				}
				else // Aligned grid
				{
					isAligned = true;

					if( aligR > row )
						aligR = row;
					if( aligC > col )
						aligC = col;

					if( alignedG == null )
						alignedG = new ArrayList( 2 );
					alignedG.add( new int[] { row, col } );

					{ // Handle aligned
						Vector vec = new Vector();
						vec.addElement( result[row][col] );
						vec.addElement( object );
						result[row][col] = vec;

					}
				}
			}
			else
			{
				if( JRLog.isError(2) )
				{
					JRLog.error(2, 2402107, " " + object.getObjectType() );
					JRLog.error(2, 2402108, (row + 1) + " * " + (col + 1) );
				}
			}
		}
		// Each collided cell's Vector is laid out by gridOf from the objects' coordinates and
		// spliced in at its position. The grid grows by the sub-grid's rows minus one and columns
		// minus one: cells to the right in that row move right, rows below move down, and rc
		// entries of moved containers are updated. For example, a 3 by 3 grid with a 2 by 2
		// sub-grid at (1,1) becomes 4 by 4, and the old (1,2) moves to (1,3).
		if( isAligned ) // Has aligned
		{ // Handle aligned
			int[] rc_Struc = null;
			for( int i = 0; i < alignedG.size(); i++ )
			{
				rc_Struc = (int[])alignedG.get(i);
				Vector vec = (Vector)result[rc_Struc[0]][rc_Struc[1]];
				Object[][] aligResult = gridOf( vec );
				if( aligResult == null )
					continue;

				int addedRow = aligResult.length -1;
				int addedCol = aligResult[0].length -1;

				Object[][] cloneResult = new Object[result.length + addedRow][result[0].length + addedCol];

				for( int j = 0; j < rc_Struc[0]; j++ )
				{
					System.arraycopy( result[j], 0, cloneResult[j], 0, result[j].length );
				}
				System.arraycopy( result[rc_Struc[0]], 0, cloneResult[rc_Struc[0]], 0, rc_Struc[1] );

				for( int j = 0; j < aligResult[0].length; j++ )
				{
					cloneResult[rc_Struc[0]][rc_Struc[1] + j] = aligResult[0][j];
					if( isGroup( aligResult[0][j] ) )
						rc.put( aligResult[0][j], new int[] { rc_Struc[0], rc_Struc[1] + j } );
				}
				// Positions still queued in alignedG are moved the same way, so later splices land
				// on their shifted cells. An entry in the same row and further right shifts by
				// addedCol; an entry in a later row shifts by addedRow.
				for( int m = i + 1; m < alignedG.size(); m++ )
				{
					int[] subR_C = (int[])(int[])alignedG.get(m);
					if( subR_C[0] == rc_Struc[0] )
					{
						if( subR_C[1] > rc_Struc[1] )
							alignedG.set( m, new int[] { subR_C[0], subR_C[1] + addedCol } );
					}
					else if( subR_C[0] > rc_Struc[0] )
					{
						alignedG.set( m, new int[] { subR_C[0] + addedRow, subR_C[1] } );
					}
				}
				for( int j = rc_Struc[1] + 1; j < result[rc_Struc[0]].length; j++ )
				{
					cloneResult[rc_Struc[0]][j + addedCol] = result[rc_Struc[0]][j];
					if( isGroup( result[rc_Struc[0]][j] ) )
						rc.put( result[rc_Struc[0]][j], new int[] { rc_Struc[0], j + addedCol } );
				}

				for( int j = 1; j < aligResult.length; j++ )
				{
					for( int k = 0; k < aligResult[j].length; k++ )
					{
						cloneResult[rc_Struc[0] + j][rc_Struc[1] + k] = aligResult[j][k];
						if( isGroup( aligResult[j][k] ) )
							rc.put( aligResult[j][k], new int[] { rc_Struc[0] + j, rc_Struc[1] + k } );
					}
				}
				for( int j = rc_Struc[0] + 1; j < result.length; j++ )
				{
					for( int k = 0; k < result[j].length; k++ )
					{
						cloneResult[j + addedRow][k] = result[j][k];
						if( isGroup( result[j][k] ) )
							rc.put( result[j][k], new int[] { j + addedRow, k } );
					}
				}
				result = cloneResult;
			}
		}

		// last stage
		JRObjectResult object = null;
		// length tracks the current row count as expanded containers add rows. rowStage is the row
		// of the last multi-row expansion, and vecLength counts the rows already inserted under
		// it, so a second container in that row reuses them. For example, two containers in row 2
		// with 3-row and 4-row grids add 2 rows and then only 1 more.
		int length = result.length;
		int rowStage = -1;
		int vecLength = 0;

		if( (valid.size() != 0) )
		{
			Object[][] stageResult = (Object[][])null;
			for( int i = 0; i < valid.size(); i++ )
			{
				object = (JRObjectResult)valid.elementAt(i);
				// The position comes from rc. Earlier expansions have shifted its int arrays in
				// place, so it points at the container's current cell.
				int[] r_c = (int[])(int[])rc.get(object);
				int addedRow = 0;
				row = r_c[0];
				col = r_c[1];

				stageResult = (Object[][])null;

				JRObjectResult obj = getFactOject( object );
				int stageType = obj.getObjectType();

				if( (stageType & 0x20) == 0x20 )
				{
					switch( stageType )
					{
					case 34:
						 stageResult = crossTabGrid( (DSCrossTab)obj );
						 
						 break;
					case 33:
						// loadTool runs before each such subreport is expanded. When the tool is
						// present, it is handed the subreport before the subreport's grid is
						// built.
						loadTool();
						if( columnedTool != null )
							columnedTool.setSubCor((DSSubReport) obj);
						stageResult = subReportGrid( (DSSubReport)obj, row, col );
						break;
						
					case 37:
					case 45:
						boolean bolHorizontal = false;
						
						// The Horizontal property, read as a Boolean, picks a side-by-side layout
						// through horizontalGrid. Without it, the subreport's parts are stacked by
						// subReportGrid.
						Propertiable prop = obj.getPropertyByName("Horizontal");
									
						if (prop != null)
							bolHorizontal = ((Boolean)prop.getObject()).booleanValue();
						
						if(bolHorizontal)
							stageResult = horizontalGrid( (DSSubReport)obj, row, col );
						else
							stageResult = subReportGrid( (DSSubReport)obj, row, col );
						
						break;
					case 46:
						stageResult = tabularGrid( (DSTabular)obj );
						break;
					case 262178:
						stageResult = paragraphGrid( (DSParagraph)obj );
						break;
					case 262179:
						{
						// Only the time spent on table-object layout goes to tableTime, and
						// hasTable records that a table was seen, for the trace output.
						long tempTime = System.currentTimeMillis();
							stageResult = tableObjectGrid( (DSTableObject)obj, row, col );
						long endTime = System.currentTimeMillis();
						tableTime += endTime-tempTime;
						hasTable = true;
						}
						break;
					case 262181:
						stageResult = buildGrid( (DSContainer)obj );
						break;
					default:
						stageResult = buildGrid( (DSContainer)obj );
					}
				}
				if(stageResult != null){
					long tempTime = System.currentTimeMillis();
					// A 1 by 1 result simply replaces the container's cell, so nothing shifts.
					if( stageResult.length == 1 && stageResult[0].length == 1 )
					{
						result[row][col] = stageResult[0][0];
					}
					else
					{
						// The first container in a row adds all of its extra rows; a later one in
						// the same row adds only the rows beyond vecLength.
						if( rowStage == row )
						{
							if( vecLength < stageResult.length - 1 )
								addedRow = stageResult.length - 1 - vecLength;
						}
						else
						{
							vecLength = 0;
							addedRow = stageResult.length - 1;
						}
						rowStage = row;
	
						length += addedRow;
						Object[][] before = new Object[length][];
	
						if( addedRow > 0 )
						{
							// Rows below those already reserved for this row move down by
							// addedRow, and the rc row indexes of containers on them are raised to
							// match.
							for( int j = row +1+ vecLength; j < result.length; j++ )
							{
								before[j + addedRow] =
									new Object[result[j].length];
								System.arraycopy( result[j], 0, before[j+addedRow], 0,
										result[j].length );
								for( int k = 0; k < result[j].length; k++ )
								{
									if( result[j][k] != null )
									{
										if( rc.containsKey( result[j][k] ) )
										{
											int[] subInt = (int[])(int[])rc.get( result[j][k] );
											subInt[0] += addedRow;
											rc.put( result[j][k], subInt );
										}
									}
								}
							}
						}
						else
						{
							// With no new rows, the rows below are copied to the same index.
							for( int j = row +1; j < result.length; j++ )
							{
								before[j + addedRow] =
									new Object[result[j].length];
								System.arraycopy( result[j], 0, before[j+addedRow], 0,
										result[j].length );
							}
						}
						for( int j = 0; j < row; j++ )
						{
							before[j] = new Object[result[j].length];
							System.arraycopy( result[j], 0, before[j], 0, result[j].length );
						}
						for( int j = 0; j < stageResult.length; j++ )
						{
							// The container's own row is widened by the sub-grid's width minus
							// one. Cells left of col stay, cells right of it move right, and rc
							// columns of moved containers are raised. For example, a 5-cell row
							// with the container at column 1 and a 3-wide sub-grid becomes 7
							// cells, and the old columns 2 to 4 land at 4 to 6.
							if( j == 0 )
							{
								before[row + j] =
									new Object[result[row + j].length
										+ stageResult[j].length - 1];

								if( col != 0 )
									System.arraycopy( result[row], 0, before[row], 0, col );
								int remain = result[row +j].length- col -1;
								if( remain > 0 )
									System.arraycopy( result[row], col +1, before[row],
											stageResult[0].length + col, remain );
								for( int k = col +1; k < col +1 + remain; k++ )
								{
									if( result[row][k] != null )
									{
										if( rc.containsKey( result[row][k] ) )
										{
											int[] subInt = (int[])(int[])rc.get( result[row][k] );
											subInt[1] += stageResult[0].length - 1;
											rc.put( result[row][k], subInt );
										}
									}
								}
							}
							else if( j <= vecLength )
							{
								// Rows already inserted under this row by an earlier container
								// keep their content and take this sub-grid's row from col onward.
								int temp = result[row +j].length;
								if( temp < col +1 )
									temp = col +1;
								before[row + j] =
									new Object[temp
										+ stageResult[j].length - 1];
								if( col != 0 )
									System.arraycopy( result[row +j], 0, before[row +j], 0,
											result[row +j].length );
							}
							else
							{
								// Newly inserted rows hold nothing left of col, only the
								// sub-grid's row.
								before[row + j] = new Object[col
										+ stageResult[j].length];
							}
							System.arraycopy( stageResult[j], 0, before[row +j], col, stageResult[j].length );
						}
						result = before;
	
						vecLength += addedRow;
					}
					long tempCopyTime = System.currentTimeMillis();
					copyTime += tempCopyTime-tempTime;
				}
			}
		}
		return result;
	}

	/**
	 * Lays a paragraph's exportable children out side by side. They are insertion-sorted by x,
	 * then by width for equal x, and equal keys keep their input order. Each child becomes a
	 * one-cell grid, or a layoutGrid result when it is a container, and each grid is appended to
	 * the right of the earlier ones. Returns null when the paragraph has no children or none of
	 * them produced a grid.
	 */
	private Object[][] paragraphGrid( DSParagraph paragraph )
	{

		Vector simples = new Vector();
		List list = paragraph.getChildren();
		if( list.size() == 0 )
			return null;

		int x, y;
		for( int i = 0; i < list.size(); i++ )
		{
			JRObjectResult temp = (JRObjectResult)list.get(i);
			if (canExportToCSV(temp))
			{
				JRVisiableResult simple = (JRVisiableResult)temp;
				for( y = 0; y < simples.size(); y++ )
				{
					JRVisiableResult bb = (JRVisiableResult)simples.get( y );
		
					if( (simple.getX() < bb.getX())
							|| (simple.getX() == bb.getX())
							&& (simple.getWidth() < bb.getWidth()) )
					{
						break;
					}
				}
				simples.insertElementAt( simple, y );
			}
		}

		Object[][] result = null;
		for( int i = 0; i < simples.size(); i++ )
		{
			JRVisiableResult temp = (JRVisiableResult)simples.get( i );
			Object[][] sub = null;
			if( temp instanceof DSContainer )
			{
				// A container that yields no rows adds no columns.
				sub = layoutGrid( (DSContainer)temp );
				if( sub.length == 0 )
					continue;
			}
			else
			{
				sub = new Object[1][1];
				sub[0][0] = temp;
			}
	
			if( result == null )
			{
				result = sub;
			}
			else
			{
				// The joined grid is as tall as the taller part and as wide as both parts
				// together. For example, a 2 by 3 result and a 3 by 1 sub-grid give 3 by 4, with
				// the left part's third row empty. Widths come from each part's first row.
				int row = result.length > sub.length ? result.length : sub.length;
				int col = result[0].length;
				Object[][] tempTwo = new Object[row][col + sub[0].length];
				for( x = 0; x < result.length; x++ )
				{
					for( y = 0; y < col; y++ )
						tempTwo[x][y] = result[x][y];
				}
				for( x = 0; x < sub.length; x++ )
				{
					for( y = 0; y < sub[0].length; y++ )
						tempTwo[x][y + col] = sub[x][y];
				}
				result = tempTwo;
			}
		}

		return result;
	}

	/**
	 * Returns true without inserting when either index is negative, so the caller drops the
	 * object. Otherwise the object goes before the first entry with a greater row, or with the
	 * same row and a greater column; entries at an equal position keep insertion order. For
	 * example, inserting (0,1) into [(0,2),(1,0)] puts it first. The final append runs only when
	 * the loop found no place, because an insert makes the size larger than i.
	 */
	private boolean insertSorted( Vector sortTgt, int rowIndex, int columnIndex, int objType, JRObjectResult obj )
	{
		if( rowIndex < 0 || columnIndex < 0 )
		{

			if( JRLog.isError(2) )
			{
				JRLog.error(2, 2402107, " " + objType );
				JRLog.error(2, 2402108, (rowIndex + 1) + " * " + (columnIndex + 1) );
			}
			return true;
		}

		JRObjectResult cur = null;
		int curRowIndex = 0, curColumnIndex = 0;
		int i = 0;
		while( i < sortTgt.size() )
		{
			cur = (JRObjectResult)sortTgt.get( i );
			curRowIndex = rowIndex(cur);
			curColumnIndex = columnIndex(cur);

			if( rowIndex < curRowIndex )
			{
				sortTgt.insertElementAt( obj, i );
				break;
			}
			else if( curRowIndex == rowIndex && columnIndex < curColumnIndex )
			{
				sortTgt.insertElementAt( obj, i );
				break;
			}

			i++;
		}
		if( i == sortTgt.size() )
			sortTgt.addElement( obj );

		return false;
	}

	/**
	 * True only for containers of the listed types. The splice steps use it to decide which moved
	 * cells need their rc position updated.
	 */
	private boolean isGroup( Object object )
	{
		if( object instanceof DSContainer )
		{
			switch( ((JRVisiableResult)object).getObjectType() )
			{
				case 33 :
				case 34 :
				case 37 :
				case 45 :
				case 46 :
				case 262179 :
				case 262181 :
					return true;
				default :
					return false;
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * Places the objects of a collided cell by their own geometry. Each distinct y and height pair
	 * forms a row span and each x and width pair a column span, keyed in the same "start*size"
	 * form that keyOf builds. countLevels replaces those Span values with Integer levels in the
	 * same tables, so it must run before the second loop reads them. Objects with the same spans
	 * land in the same cell, and the last one wins.
	 */
	private Object[][] gridOf( Vector vec )
	{

		Object[][] result = null;

		if( vec == null )
			return null;
		Hashtable rowInfor = new Hashtable( 3 );
		Hashtable colInfor = new Hashtable( 3 );

		for( int i = 0; i < vec.size(); i++ )
		{
			JRVisiableResult bb = (JRVisiableResult)vec.get(i);
			int x = bb.getX();
			int y = bb.getY();
			int width = bb.getWidth();
			int height = bb.getHeight();
			String sinfo = y + "*" + height;
			String sinfo2 = x + "*" + width;
			
			if( rowInfor.get( sinfo ) == null )
				rowInfor.put( sinfo, new Span( y, height ) );
			if( colInfor.get( sinfo2 ) == null )
				colInfor.put( sinfo2, new Span( x, width ) );

		}
		result = new Object[countLevels( rowInfor )][countLevels( colInfor )];
		for( int i = 0; i < vec.size(); i++ )
		{
			JRVisiableResult bb = (JRVisiableResult)vec.get( i );
			int x = bb.getX();
			int y = bb.getY();
			int width = bb.getWidth();
			int height = bb.getHeight();
			String sinfo = y + "*" + height;
			String sinfo2 = x + "*" + width;
			int j = ((Integer)rowInfor.get( sinfo )).intValue();
			int k = ((Integer)colInfor.get( sinfo2 )).intValue();
			result[j][k] = bb;
		}

		rowInfor.clear();
		rowInfor = null;
		colInfor.clear();
		colInfor = null;

		return result;
	}

	/**
	 * Appends each exportable child's grid to the right of the earlier ones with concatColumns.
	 * Sections with the 0x200 bit and the body type go through buildGrid, nested subreports
	 * through subReportGrid, and any other container with the 0x20 bit through buildGrid. The
	 * section test comes first, so the broader container test only catches the rest.
	 */
	private Object[][] horizontalGrid( DSSubReport rpt, int rowIndex,
			int columnIndex )
	{		
		Object[][] result = null;
		JRObjectResult object = null;
		int type = 0;

		Vector children = rpt.getChildren();
		for( int i = 0; i < children.size(); i++ )
		{

			object = getFactOject((JRObjectResult) children.elementAt(i));
			type = object.getObjectType();
			if (canExportToCSV(object))
			{
				if( (type & 0x200) == 0x200 )
				{
					result = concatColumns( result, buildGrid( (DSSection) object ) );
				}
				else if( type == 262177 )
				{
					result = concatColumns( result, buildGrid( (DSBody) object ) );
				}
				else if( object instanceof DSSubReport )
				{
					result = concatColumns( result,
							subReportGrid( (DSSubReport)object, rowIndex, columnIndex ) );
				}
				else if( (type & 0x20) == 0x20 )
				{
					result = concatColumns( result, buildGrid( (DSContainer)object ) );
				}
			}

		}
		return result;
	}

	/**
	 * Builds a tabular's grid in two passes. The first sorts cells by row, keeping same-row cells
	 * in input order, places each at its row and column and records the position in pos. The
	 * second expands each cell with cellGrid and splices the result in, widening its row and
	 * inserting rows below as needed. pos entries are shifted in place, so later cells find their
	 * moved positions.
	 */
	private Object[][] tabularGrid( DSTabular tabular )
	{
		List list = tabular.getChildren();
		int size = list.size();
		int row = 0;
		int col = 0;
		int x, y;
		// maxRow and maxCol start at 0, so even a tabular with no usable cells gets a 1 by 1 grid.
		int maxRow = 0;
		int maxCol = 0;
		Vector grids = new Vector();
		Hashtable pos = new Hashtable();
		DSTabularCell cell = null;
	
		for( int i = 0; i < size; i++ )
		{				
			cell = (DSTabularCell)list.get( i );
			if (canExportToCSV(cell))
			{
				row = rowIndex(cell);
				col = columnIndex(cell);
				
	
				// Cells with a negative index are logged and left out of both passes.
				if( row < 0 || col < 0 )
				{
					if( JRLog.isError(2) ){
						JRLog.error(2, 2402109, row + " * " + col);
					}
					continue;
				}
				else
				{
					if (row > maxRow)
					maxRow = row;
				if (col > maxCol)
					maxCol = col;
				}
				int size1 = grids.size();
				for (x = 0; x < size1; x++)
				{
					if (row < ((int[]) pos.get(grids.get(x)))[0])
					{
						grids.add(x, cell);
						break;
					}
				}
				if (x == size1)
					grids.add(cell);
					
				int[] forPos = new int[] { row, col };
				pos.put(cell, forPos); 
			}
		}
		Object[][] result = new Object[maxRow + 1][maxCol + 1];
		int size1 = grids.size();
		
		list.clear();
		list = null;
	
		for( int i = 0; i < size1; i++ )
		{
			int[] xy = (int[])(int[])pos.get((DSTabularCell)grids.get(i));
			row = xy[0];
			col = xy[1];
			
			if( result[row][col] == null )
			{
				result[row][col] = (DSTabularCell)grids.get(i);
			}
			else if( result[row][col] instanceof Vector )
			{
				((Vector)result[row][col]).add( grids.get( i ) );
			}
			else
				// exist aligned
			{
				Vector vec = new Vector( 2 );
				vec.add( result[row][col] );
				vec.add( grids.get( i ) );
			}
		}

		// shiftRows is the number of extra rows the previous cell in the same row already
		// inserted; it is reset to -1 when the row changes. lastRow advances only for cells that
		// produced a grid.
		int lastRow = -1;
		int shiftRows = -1;
		Object[][] before = null;
		Object[][] temp=(Object[][])null;
			
		Object tempTemp = null;

		for( int i = 0; i < size1; i++ )
		{
			cell = (DSTabularCell)grids.get( i );
			int[] xy = (int[])(int[])pos.remove(cell);
			row = xy[0];
			col = xy[1];

			if (lastRow != row)
				shiftRows = -1;

			Object[][] src = cellGrid(cell);
			// A cell with an empty grid is skipped and does not change shiftRows.
			if (src == null || src.length == 0)
				continue;
			lastRow = row;

			int added = src.length - 1;
			int redAdded = 0;
			temp = null;
			// When the new cell needs no more rows than were already inserted, the grid keeps its
			// height. The first row is widened and the cells right of col move right, the next
			// rows take the cell's rows from col on, and rows below are reused as they are. For
			// example, after a 3-row cell, a 2-row cell in the same row fits into the inserted
			// rows.
			if (added <= shiftRows)
			{
				before = new Object[result.length][];

				for (x = 0; x < row; x++)
				{
					before[x] = new Object[result[x].length];
					System.arraycopy(result[x], 0, before[x], 0, result[x].length);
				}

				for (x = 0; x <= added; x++)
				{
					if (x == 0)
					{
						before[row + x] = new Object[result[row + x].length + src[x].length - 1];
						System.arraycopy(result[row + x], 0, before[row + x], 0, col);
						System.arraycopy(src[x], 0, before[row + x], col, src[x].length);

						for (y = col + 1; y < result[row + x].length; y++)
						{
							tempTemp = result[row + x][y];
							if (tempTemp != null)
							{
								if (pos.containsKey(tempTemp))
									((int[]) pos.get(tempTemp))[1] += src[0].length - 1;
								before[row + x][y + src[x].length - 1] = tempTemp;
							}
						}
					}
					else
					{
						before[row + x] = new Object[col + src[x].length];
						System.arraycopy(result[row + x], 0, before[row + x], 0, col);
						System.arraycopy(src[x], 0, before[row + x], col, src[x].length);
					}
				}

				// copy right
				for (x = row + added + 1; x < result.length; x++)
				{
					before[x] = result[x];
				}

				result = before;
			}
			else
				// the cell needs more rows than the row already has
			{
				// Otherwise the grid grows by the rows still missing: added minus shiftRows when
				// rows were already inserted, else all of added. For example, a 4-row cell after a
				// 2-row cell in the same row adds 2 rows.
				int txet = -1;
				if (shiftRows > 0)
					txet = added -shiftRows;
				else
					txet = added;
				
				before = new Object[result.length + txet][];
				for (x = 0; x < row; x++)
				{
					before[x] = new Object[result[x].length];
					System.arraycopy(result[x], 0, before[x], 0, result[x].length);
				}

				// left-copy
				if (shiftRows <= 0)
				{
					// With no rows reserved yet, the first row is widened, the new rows hold only
					// the cell's rows at col, and every later row moves down by txet with its pos
					// row raised.
					for (x = 0; x <= txet; x++)
					{
						if (x == 0)
						{
							before[row + x] = new Object[result[row + x].length + src[x].length - 1];
							System.arraycopy(result[row + x], 0, before[row + x], 0, col);
							System.arraycopy(src[x], 0, before[row + x], col, src[x].length);

							for (y = col + 1; y < result[row + x].length; y++)
							{
								tempTemp = result[row + x][y];
								if (tempTemp != null)
									if (pos.containsKey(tempTemp))
										((int[]) pos.get(tempTemp))[1] += src[0].length - 1;
								before[row + x][y + src[x].length - 1] = tempTemp;
							}
						}
						else
						{
							before[row + x] = new Object[col + src[x].length];
							System.arraycopy(src[x], 0, before[row + x], col, src[x].length);
						}
					}
					// copy down
					for (x = row + 1; x < result.length; x++)
					{
						int len = result[x].length;
						before[x +txet] = new Object[result[x].length];
						System.arraycopy(result[x], 0, before[x +txet], 0, result[x].length);
						for( int m = 0; m < len; m++ ){
							if( result[x][m] == null )
								continue;
							if( pos.containsKey( result[x][m] ) )
							{
								int[] temInfor = (int[])(int[])pos.get( result[x][m] );
								temInfor[0] +=txet;
							}
						}
					}
				}
				// rows already shifted by an earlier cell of this row are reused
				else
				{
					// Rows up to shiftRows keep their left part and take the cell's rows at col.
					// Rows past shiftRows are new, and rows below shift down by added minus
					// shiftRows.
					for( x = 0; x <= shiftRows; x++ )
					{
						if( x == 0 )
						{
							before[row + x] =
								new Object[result[row + x].length
									+ src[x].length - 1];
							System.arraycopy( result[row + x], 0, before[row + x], 0, col );
							System.arraycopy( src[x], 0, before[row + x], col, src[x].length );

							for( y = col + 1; y < result[row + x].length; y++ )
							{
								tempTemp = result[row + x][y];
								if( tempTemp != null )
								{
									if( pos.containsKey( tempTemp ) )
										((int[])pos.get( tempTemp ))[1] += src[0].length - 1;
									before[row + x][y + src[x].length - 1] = tempTemp;
								}
							}
						}
						else
						{
							before[row + x] = new Object[col + src[x].length];
							System.arraycopy( result[row + x], 0, before[row + x], 0, col );
							System.arraycopy( src[x], 0, before[row + x], col, src[x].length );
						}
					}
					for( x = shiftRows+1; x <= added; x++ ){
						before[row + x] = new Object[col + src[x].length];
						System.arraycopy( src[x], 0, before[row + x], col, src[x].length );
					}
					for( x = row + shiftRows +1 ; x < result.length; x++ ){
						int len = result[x].length;
						int tTemp = x+added-shiftRows;
						before[tTemp] = new Object[result[x].length];
						System.arraycopy(result[x], 0, before[tTemp], 0, result[x].length);
						for( int m = 0; m < len; m++ ){
							if( result[x][m] == null )
								continue;
							if( pos.containsKey( result[x][m] ) )
							{
								int[] temInfor = (int[])(int[])pos.get( result[x][m] );
								temInfor[0] += added-shiftRows;
							}
						}
					}
				}

				result = before;
			}
			// Records this cell's extra rows so the next cell in the same row can reuse them.
			shiftRows = added;
		}

		pos = null;
		grids.clear();
		temp = null;
		before = null;
		return result;
	}

	/**
	 * A tabular cell is laid out like any other container through buildGrid, so cells can nest
	 * recursively.
	 */
	private Object[][] cellGrid( DSTabularCell cell )
	{
		return buildGrid( (DSContainer)cell );
	}

	private long tableTime = 0;
	
	/**
	 * Table objects are laid out by a CsvTable created once from the export cache; each table is
	 * registered before its grid is requested.
	 */
	private Object[][] tableObjectGrid( DSTableObject flexTable, int startRow, int startColumn )
	{
		flexTable.hasInlinePanel();
		boolean hasInlinePanel = false;
		if(tableLayout==null){
			tableLayout =  ExportLayoutFactory.getInstance(cache);
		}
		tableLayout.register(flexTable);
		return tableLayout.getTableObject(flexTable);
	}

	/**
	 * Places newRight to the right of left. newRight's width is its longest row, while left's
	 * width is taken from its first row. The result is as tall as the taller input, and missing
	 * cells stay null. A null or empty newRight returns left unchanged, and a null left yields a
	 * copy of newRight padded to equal row lengths. For example, a 2 by 3 left and a right with
	 * rows of 1, 2 and 1 cells give a 3 by 5 grid.
	 */
	private Object[][] concatColumns( Object[][] left, Object[][] newRight )
	{
		if( newRight == null || newRight.length == 0 )
			return left;
		int newRightColLen = -1;
		for( int i = 0, recordCount = newRight.length; i < recordCount; i++ )
		{
			if( newRightColLen < newRight[i].length )
				newRightColLen = newRight[i].length;
		}

		Object[][] result = null;
		if( left == null )
		{
			result = new Object[newRight.length][newRightColLen];
			for( int i = 0, recordCount = newRight.length; i < recordCount; i++ )
				System.arraycopy( newRight[i], 0, result[i], 0, newRight[i].length );
		}
		else
		{
			// concat
			int leftColLen = left[0].length;
			int resultRecordCount = left.length;
			if( newRight.length > resultRecordCount )
				resultRecordCount = newRight.length;

			result = new Object[resultRecordCount][leftColLen + newRightColLen];
			for( int i = 0, recordCount = left.length; i < recordCount; i++ )
				System.arraycopy( left[i], 0, result[i], 0, left[i].length );
			for( int i = 0, recordCount = newRight.length; i < recordCount; i++ )
				System.arraycopy( newRight[i], 0, result[i], leftColLen, newRight[i].length );
		}

		return result;
	}

	/**
	 * Turns the spans in map into row or column levels and returns how many levels there are, or 0
	 * for an empty map. Spans are insertion-sorted by start, with the larger size first for equal
	 * starts. A span joins the current level when it starts before the middle of the span that
	 * opened that level; otherwise it opens a new level. The map is then rewritten from
	 * keyOf(span) to an Integer level. For example, spans (0,20), (5,10) and (30,10) get levels 0,
	 * 0 and 1, so 2 is returned.
	 */
	private int countLevels( Hashtable map )
	{
		if( map.size() == 0 )
			return 0;
		Span[] range = new Span[map.size()];
		int next = 0;
		Enumeration elements = map.elements();
		while( elements.hasMoreElements() )
		{
			Span r = (Span)elements.nextElement();
			int index = 0;
			while( index < next )
			{
				if( r.start < range[index].start
						|| r.start == range[index].start
						&& r.size > range[index].size )
				{
					System.arraycopy( range, index, range, index + 1, next
							- index );
					break;
				}
				index++;
			}
			range[index] = r;
			next++;
		}

		Span leading = range[0];
		Span rng1 = leading;
		int prev_levels = 0;
		int desired_level = rng1.start + rng1.size / 2;
		int x;

		map.clear();
		map.put( keyOf( range[0] ), new Integer( 0 ) );

		for( x = 0; x < next; x++ )
		{
			if( range[x].start < desired_level )
			{
				map.put( keyOf( range[x] ), new Integer( prev_levels ) );
			}
			else
			{
				prev_levels++;
				map.put( keyOf( range[x] ), new Integer( prev_levels ) );
				desired_level = range[x].start + range[x].size / 2;
			}

		}

		rng1 = leading = null;
		range = null;
		return prev_levels + 1;
	}

	/**
	 * Start and size of one row or column band. gridOf keys its tables by string, so equals and
	 * hashCode are not used for lookups there.
	 */
	private class Span
	{
		int start;

		int size;

		Span( int start, int size )
		{
			this.start = start;
			this.size = size;
		}

		public boolean equals( Object other )
		{
			if( other instanceof Span )
			{
				Span s = (Span)other;
				if( (s.start != start || s.size != size) )
					return false;
				else
					return true;
			}
			else
			{
				return false;
			}
		}

		/**
		 * A constant hash still agrees with equals, since equal spans always hash alike.
		 */
		public int hashCode()
		{
			return 0;
		}
	}

	/**
	 * Must produce the same "start*size" text that gridOf builds from y and height or from x and
	 * width; otherwise the level lookups there would find nothing.
	 */
	private String keyOf( Span r )
	{
		return r.start + "*" + r.size;
	}
	private long textTime = 0;
	/**
	 * Turns a grid into strings and passes them to writeText, along with a per-row flag marking
	 * rows that got content. The string grid is as wide as the widest row and as tall as the grid
	 * plus, for each row, the size of its largest Vector cell; for example, 3 rows where one holds
	 * a 2-element Vector give 5 output rows. Cells of a row are written at that row plus left, the
	 * largest Vector size seen so far.
	 */
	private void writeGrid( Object[][] grid )
	{
		DSField field = null;
		if( grid == null || grid.length == 0 )
			return;

		final int topRow = grid.length;
		int leftCol = 0;
		int hddRow = 0;

		int indexRow = 0;
		int rowLen = 0;
		int inner = 0;
		for( indexRow = 0; indexRow < topRow; indexRow++ )
		{
			inner = 0;

			rowLen = grid[indexRow].length;
			if( leftCol < rowLen )
				leftCol = rowLen;

			for( int i = 0; i < rowLen; i++ )
			{
				if( grid[indexRow][i] instanceof Vector )
				{
					Vector vec = (Vector)grid[indexRow][i];
					if( vec.size() > inner )
						inner = vec.size();
				}
			}
			hddRow += inner;
		}

		int vecVectorSize = 0, vm = 0;
		String[][] result = new String[topRow + hddRow][leftCol];
		boolean[] isValidRow = new boolean[topRow + hddRow]; // valid rows
		int gridRowLen = 0, x = 0;

		int left = 0;
		for( int i = 0; i < topRow; i++ )
		{
			x = i + left;
			gridRowLen = grid[i].length;

			for( int j = 0; j < gridRowLen; j++ )
			{
				if( grid[i][j] == null )
					continue;

				// TextValue cells come from layoutGrid and are already text.
				if( grid[i][j] instanceof TextValue ){
					result[x][j] = ((TextValue)grid[i][j]).text;
					isValidRow[x] = true;
				}else if( grid[i][j] instanceof DSField )
				{
					field = (DSField)grid[i][j];
					long tempTime = System.currentTimeMillis();
					String temp = field.toStringPipe();
					long endTime = System.currentTimeMillis();
					textTime += endTime-tempTime;
					int[][] stringBucket=field.getLineBreakPos();
					if (stringBucket != null)
					{
						temp = Painter.adjustString(temp);
						
						// For type 257, a start line outside the positions leaves the cell empty
						// and marks its row false; a negative end line keeps the whole text.
						if(field.getObjectType() == 257){
							int startIndex = field.getStartLine();
							if(startIndex<0 || startIndex>= stringBucket.length){
								isValidRow[x] = false;
								continue;
							}
							int endIndex = field.getEndLine();
							if(endIndex>=0)
							{
								endIndex = Math.min(stringBucket.length - 1, endIndex);
								if(endIndex<0)
									endIndex=0;
								temp = temp.substring(stringBucket[startIndex][0], stringBucket[endIndex][0]+ stringBucket[endIndex][1]);
							}
							
						}else if (temp.length() > 50)
						{// cut the text to the lines this field shows
							// Other fields are cut only when longer than 50 characters. A negative
							// end line is logged and the cell dropped, and a shorter text with a
							// start line above 0 is dropped too.
							int startIndex = field.getStartLine();
							int endIndex = field.getEndLine();						
							
							boolean flag = false;
							if (endIndex < 0)
							{
								JRLog.error(2, 2405109, new Object[]{new Integer(temp.length()), new Integer(endIndex)});
								flag = true;
							}
	
							if (flag)
							{
								isValidRow[x] = false;
								continue;
							}
							
							endIndex = Math.min(stringBucket.length - 1, endIndex);
							endIndex = endIndex<0?0:endIndex;
							temp = temp.substring(stringBucket[startIndex][0], stringBucket[endIndex][0]
									+ stringBucket[endIndex][1]);
						}
						else if (field.getStartLine() > 0)
						{
							isValidRow[x] = false;
							continue;
						}
					}
					result[x][j] =temp;
					isValidRow[x] = true;
				}
				else if( grid[i][j] instanceof Vector )
				{
					// A Vector cell raises the offset for later rows by its size, so its elements
					// get rows of their own.
					vecVectorSize = ((Vector)grid[i][j]).size();
					if( vecVectorSize > left )
						left = vecVectorSize;
					for( vm = 0; vm < vecVectorSize; vm++ )
					{
						
						if( grid[i][j] instanceof TextValue ){
							result[x + vm][j] = ((TextValue)grid[i][j]).text;
							isValidRow[x + vm] = true;
						}else if( grid[i][j] instanceof DSParagraph )
						{
							result[x + vm][j] =
								getParagraphValue( (DSParagraph)(Object)grid[i][j] );
							isValidRow[x + vm] = true;
						}
						else
						{
							JRLog.print("********************** this : " + result[x + vm][j]);
						}
					}
				}
				else if( grid[i][j] instanceof DSParagraph )
				{
					result[x][j] = getParagraphValue( (DSParagraph)grid[i][j] );
					isValidRow[x] = true;
				}
				else
				{
					// Other results become text through TextGeneratable.toText or a hyperlink's
					// displayValue property; anything else is logged and left empty.
					String txt = null;
					Object tempEle = grid[i][j];
					if( tempEle instanceof TextGeneratable )
					{
						txt = ((TextGeneratable)tempEle).toText();
					}
					else if( tempEle instanceof JHyperLinkRslt )
					{
						txt = (String)((JHyperLinkRslt)tempEle).getPropertyByName(
								"displayValue" ).getObject();
					}else{
						JRLog.print("********************** this : " + tempEle); 
					}
					if (txt != null)
					{
						result[x][j] = txt;
						isValidRow[x] = true;
					}
				}
			}
		}

		writeText( result, isValidRow ); // write file

		// clear
		isValidRow = null;
		field = null;
		result = null;
		grid = null;
	}

	
	
	protected void writeSection( DSSection section, int bodyHeight,
			boolean leastSection )
	{
		// A section is written the same way as a body, but without the timing counters.
		Object[][] grid = buildGrid(section);
		
		writeGrid( grid ); 
	}

	/**
	 * The RowIndex property is one-based and is stored zero-based, so 3 becomes row 2. A paragraph
	 * whose index is 0 or less goes to row 0; other objects keep the negative result, which
	 * callers treat as unplaceable. The value is cached per template on first use.
	 */
	private int rowIndex( JRObjectResult object )
	{
		Integer temp = (Integer)rowIndexCache.get(object.getTemplate());
		int result;
		if( temp != null )
		{
			result = temp.intValue();
		}
		else
		{
			result = ((Integer)object.getPropertyByName(
					"RowIndex" ).getObject()).intValue() -1;
			// a paragraph without a row index goes to the first row
			if(result<0 && object instanceof DSParagraph)
				result = 0;
			temp = new Integer( result );
			rowIndexCache.put( object.getTemplate(), temp );
		}
		return result;
	}

	/**
	 * Works like rowIndex but reads ColumnIndex, with its own cache.
	 */
	private int columnIndex( JRObjectResult object )
	{
		Integer temp = (Integer)columnIndexCache.get(object.getTemplate());
		int result;
		if( temp != null )
		{
			result = temp.intValue();
		}
		else
		{
			result = ((Integer)object.getPropertyByName(
					"ColumnIndex" ).getObject()).intValue() -1;
			// a paragraph without a column index goes to the first column
			if(result<0 && object instanceof DSParagraph)
				result = 0;
			temp = new Integer( result );
			columnIndexCache.put( object.getTemplate(), temp );
		}
		return result;
	}
	
	/**
	 * Writes every row of grid, except that when isCompress is on, rows whose flag in isBlank is
	 * false are skipped; a true flag marks a row that received content. The whole grid is built in
	 * one buffer and printed in a single call.
	 */
	private void writeText( String[][] grid, boolean[] isBlank )
	{
		final int leftCol = grid.length;
		String ele = null;
		int columnCount = 0;
	
		StringBuffer outTmp = new StringBuffer(512);
		for (int i = 0; i < leftCol; i++)
		{
			ele = null;
			columnCount = grid[i].length;
	
			int aColLen = columnCount -1;
			if (!isCompress || isBlank[i])
			{
				// when compressing, rows without content are skipped
				for (int j = 0; j < columnCount; j++)
				{
					ele = grid[i][j];
					// A delimiter goes before every column except the first and the last. The last
					// column gets its delimiter only when it has a value, so "a", null, "c" with a
					// comma gives a,,c while "a", null, null gives a, .
					if( j != 0 && j != aColLen && useDelimiter == true )
						outTmp.append( delimiter );
	
					if (j == aColLen)
					{
						// With isRepeat on and isCompress off, an empty cell takes the value in
						// the same column of the previous row, for rows after the second.
						if (ele == null)
						{
							if (isRepeat && !isCompress)
							{
								if( i > 1 )
									ele = grid[i - 1][j];
							}
						}
	
						if (ele != null)
						{
							if (useDelimiter)
								outTmp.append( delimiter );
	
							// The last column is quoted only when it has a value, while the other
							// columns are always wrapped in quote marks, empty or not. prepareText
							// runs whenever quoting or CSV mode is on.
							if (useQuoteMark)
								outTmp.append(quoteMark);
	
							if (useQuoteMark || isCSV)
							{
								ele = prepareText(ele);
							}
	
							outTmp.append(ele);
	
							if (useQuoteMark)
								outTmp.append(quoteMark);
						}
					}
					else
					{
						if (useQuoteMark)
							outTmp.append(quoteMark);
	
						if (ele != null)
						{
							
							if (useQuoteMark || isCSV)
							{
								ele = prepareText(ele);
							}
							outTmp.append(ele);
						}
						else if (isRepeat && !isCompress)
						{
							if( i > 1 )
								ele = grid[i - 1][j];
	
							if (ele != null)
							{
	
								if (useQuoteMark || isCSV)
								{
									ele = prepareText(ele);
								}
								outTmp.append(ele);
							}
						}
	
						if (useQuoteMark)
							outTmp.append(quoteMark);
					}
	
				}
				addLineSeparator(outTmp);
			}
		}
		String outStr = outTmp.toString();
		textwriter.print(outStr);
	}

	/**
	 * Stacks the grids of a subreport's exportable children vertically, in order: sections, the
	 * body type, and nested subreports of types 33, 37 and 45, the last through recursion with the
	 * same row and col. Rows keep their own lengths, so the result can be ragged, and children
	 * yielding null are skipped. Returns null when no child produced a grid.
	 */
	private Object[][] subReportGrid( DSSubReport rpt, int row, int col )
	{
		DSSection section = null;
		DSBody bd = null;
		Object[][] result = null;
		Object[][] newResult = null;
		int type = 0;

		Vector children = rpt.getChildren();
		for( int i = 0; i < children.size(); i++ )
		{
			JRObjectResult jro = (JRObjectResult)children.elementAt(i);
			jro = getFactOject(jro);
			type = jro.getObjectType();
			if (canExportToCSV(jro))
			{
				if( (type & 0x200) == 0x200 )
				{
					// The first section's grid becomes the result as it is; while the result is
					// still null, a later section is handled the same way.
					if( result == null )
					{
						result = buildGrid( (DSSection)jro );
	
					}
					else
					{
						section = (DSSection)jro;
						newResult = buildGrid( section );
						if( newResult != null )
						{
							long tempTime = System.currentTimeMillis();
							int base = result.length;
							// Rows are copied into new arrays, with the child's rows placed after
							// the existing ones.
							Object[][] temp = new Object[base + newResult.length][];
							for( int first = 0; first < base; first++ )
							{
								temp[first] =
									new Object[result[first].length];
								System.arraycopy( result[first], 0, temp[first], 0,
										result[first].length );
							}
	
							for( int m = 0; m < newResult.length; m++ )
							{
								temp[base + m] = new Object[newResult[m].length];
								System.arraycopy( newResult[m], 0, temp[base +m], 0,
										newResult[m].length );
							}
							result = temp;
							long tempCopy = System.currentTimeMillis();
							copyTime += tempCopy-tempTime;	
						}
						else
						{
							continue; // simply continue
						}
					}
				}
				else if( type == 262177 )
				{
					bd = (DSBody)jro;
					newResult = buildGrid( bd );
					if( newResult != null )
					{
						long tempTime = System.currentTimeMillis();
						if( result != null )
						{
							int base = result.length;
							Object[][] temp = new Object[base + newResult.length][];
							for( int insider = 0; insider < base; insider++ )
							{
								temp[insider] =
									new Object[result[insider].length];
								System.arraycopy( result[insider], 0, temp[insider], 0,
										result[insider].length );
							}
							for( int ac = 0; ac < newResult.length; ac++ )
							{
								temp[base + ac] =
									new Object[newResult[ac].length];
								System.arraycopy( newResult[ac], 0, temp[base +ac], 0,
										newResult[ac].length );
							}
							result = temp;
						}
						else
						{
							result = newResult;
						}
						long tempCopy = System.currentTimeMillis();
						copyTime += tempCopy -tempTime;	
					}
				}
				else if( type == 33 || type == 37 || type == 45 )
				{
					newResult = subReportGrid((DSSubReport) jro, row, col);
					if (newResult != null)
					{
						long tempTime = System.currentTimeMillis();
						if (result != null)
						{
							int base = result.length;
							Object[][] temp = new Object[base + newResult.length][];
							for( int insider = 0; insider < base; insider++ )
							{
								temp[insider] =
									new Object[result[insider].length];
								System.arraycopy( result[insider], 0, temp[insider], 0,
										result[insider].length );
							}
							for( int ac = 0; ac < newResult.length; ac++ )
							{
								temp[base + ac] =
									new Object[newResult[ac].length];
								System.arraycopy( newResult[ac], 0, temp[base +ac], 0,
										newResult[ac].length );
							}
							result = temp;
						}
						else
						{
							result = newResult;
						}
						long tempCopy = System.currentTimeMillis();
						copyTime += tempCopy-tempTime;		
					}
				}
			}

		} // endfor

		return result;
	}

	// ----------- various Ways ------------
	private Object[][] layoutGrid( DSContainer container )
	{
		// reset the row and column cell lists
		rowCells = new CellRow( 1024 );
		colCells = new CellCol( 1024 );
		
		int x,y,w,h;
		// read the cells
		Vector children = container.getChildren();
		// Only DSField children take part. Each becomes a Cell with its x, y and width and a fixed
		// height of 13653, and is added both to rowCells, sorted by y then x, and to colCells,
		// sorted by x then y.
		for( int i = 0; i < children.size(); i++ )
		{
			JRObjectResult obj = (JRObjectResult)children.elementAt(i);
			if( obj instanceof DSField ){
				DSField jle = (DSField)obj;
				x = jle.getX();
				y = jle.getY();
				w = jle.getWidth();
				h = 13653;		
				Cell cell = new Cell( 0, x, y, w, h, jle );
				rowCells.add( cell );
				colCells.add( cell );
			}
		}
	
		// build table rows/cols.
		TableRow table = new TableRow( 1024 );
		TableCol tcol = new TableCol( 16 );
	
		int i_row = 0;
		int i_col = 0;
		int maxColumns = 0;
		Cell left = null;
		CellRow currentRow = null;
		CellCol currentCol = null;
	
		// Rows are formed by taking the first remaining cell, the lowest one, and gathering the
		// cells within 576 units below it. Columns are formed the same way from the leftmost cell
		// and the cells within half its width.
		while( rowCells.count > 0 )
		{
			left = rowCells.cells[0];
			rowCells.removeAt(0);
			currentRow = buildRow( left );
			table.addRow( currentRow );
		}
	
		while( colCells.count > 0 )
		{
			left = colCells.cells[0];
			colCells.removeAt(0);
			currentCol = buildCol( left );
			tcol.addCol( currentCol );
		}
	
		// Now build the P array
		JRObjectResult[][] p = new JRObjectResult[table.count][tcol.count];
		CellRow thisRow = null;
		CellCol thisCol = null;
		Cell cd = noCell;
		// For each row, cells in x order are looked up by identity in the columns. A match in
		// column j is placed at j when j is past the current position, otherwise at the next free
		// slot, so a row never moves back leftwards. The row array doubles when full, and the
		// matched cell is removed from its column. For example, cells found in columns 2 and then
		// 1 land at 2 and 3.
		for( i_row = 0; i_row < table.count; i_row++ )
		{
			thisRow = table.rows[i_row];
			i_col = 0;
	
			for( int i = 0; i < thisRow.count; i++ )
			{
				cd = thisRow.cells[i];
	
				left = noCell;
	
				for( int j = 0; j < tcol.count; j++ )
				{
					thisCol = tcol.cols[j];
					left = noCell;
	
					for( int k = 0; k < thisCol.count; k++ )
					{
	
						Cell candidate = thisCol.cells[k];
						if( cd.equals( candidate ) )
						{
	
							if( j <= i_col )
							{
								if( i_col == p[i_row].length )
								{
									JRObjectResult[] temp =
										new JRObjectResult[p[i_row].length + p[i_row].length];
									System.arraycopy( p[i_row], 0, temp, 0, p[i_row].length );
									p[i_row] = temp;
									temp = null;
								}
								p[i_row][i_col++] =
									(JRVisiableResult)candidate.payload;
							}
							else
							{
								p[i_row][j] =
									(JRVisiableResult)candidate.payload;
								i_col = j;
								i_col++;
							}
	
							left = candidate; // notice!
							tcol.cols[j].removeAt( k ); // remove the col
														// reference
							break;
						}
						else
						{
							continue;
						}
					}
					if( left != noCell ) // check if found yet
						break;
				}
			}
			maxColumns = maxColumns > i_col ? maxColumns : i_col;
		}
	
		// The result width is the largest number of slots any row used, and each placed field
		// becomes a TextValue of its toStringPipe text.
		int rowIndex = p.length;
		TextValue[][] result = new TextValue[rowIndex][maxColumns];
		for( int i = 0; i < rowIndex; i++ )
		{
			int col = p[i].length;
			for( int j = 0; j < col; j++ )
				if( p[i][j] != null )
				{
					result[i][j] =
						new TextValue( ((DSField)p[i][j]).toStringPipe() );
				}
		}
	
		i_row = 0;
		i_col = 0;
		left = null;
		currentRow = null;
		currentCol = null;
		maxColumns = -1;
		x = 0;
		y = 0;
		p = null;
		cd = null;
		thisRow = null;
		thisCol = null;
	
		return result;
	}

	private Object[][] crossTabGrid( DSCrossTab cross )
	{
		// Cross tabs are laid out from field positions by layoutGrid, not from row and column
		// indexes.
		return layoutGrid( cross );
	}

	// collects the remaining cells whose top lies within 576 units below the first cell
	private CellRow buildRow( Cell first )
	{
		// Scans rowCells from the end, so removing a match does not skip unvisited cells. For
		// example, a first cell at y 1000 gathers the cells with y from 1000 to 1576, each
		// inserted after the last cell with a smaller x. maxValue ends as the tallest height among
		// the cells added here.
		int bottom = first.y + 576;
		CellRow row = new CellRow( 16 );
		row.append( first );
		int i = rowCells.count;
		while( --i >= 0 )
		{
			Cell cell = rowCells.cells[i];
			if( cell.y >= first.y && cell.y <= bottom )
			{
				rowCells.removeAt( i );
				int index = row.count;
				while( --index >= 0 )
				{
					Cell prev = row.cells[index];
					if( prev != null && prev.x < cell.x )
						break;
				}
				index++;
				row.insertAt( cell, index );
				row.setMax( cell.height );
			}
		}
		return row;
	}

	// collects the remaining cells whose left lies within half the width of the first cell
	private CellCol buildCol( Cell first )
	{
		// A first cell at x 200 with width 100 gathers the cells with x from 200 to 250. The i--
		// after each removal keeps the scan on the cell that moved into that slot, and each cell
		// is inserted after the cells with equal or smaller y.
		int right = first.x + first.width / 2;
		CellCol col = new CellCol( 1024 );
		col.append( first );
		for( int i = 0; i < colCells.count; i++ )
		{
			Cell cell = colCells.cells[i];
			if( cell.x >= first.x && cell.x <= right )
			{
				colCells.removeAt( i-- );
				int index;
				for( index = 0; index < col.count && col.cells[index].y <= cell.y; index++ )
				{
				}
				col.insertAt( cell, index );
				col.setMax( cell.width );
			}
		}
		return col;
	}

	// --------- Row and Cell -----------
	class Cell
	{
		/**
		 * Position and size of one laid-out object; payload is the result itself, or a Vector
		 * after findPos merges overlapping cells.
		 */
		int x;

		int y;

		int width;

		int height;

		/**
		 * xDup and yDup gate merging in findPos; the constructors here leave both at 0.
		 */
		int xDup;

		int yDup;

		Object payload;

		/**
		 * 0 for cells made in layoutGrid; findPos sets it to 3 when it merges payloads.
		 */
		int kind;

		Cell()
		{

		}

		Cell( int kind, int x, int y, int width, int height, Object payload )
		{
			this.kind = kind;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.payload = payload;
		}
	}

	class CellRow
	{
		/**
		 * Growable array of cells that doubles when full. add keeps the cells sorted by y then x,
		 * while append and insertAt put a cell where the caller says. maxValue holds the largest
		 * value passed to setMax.
		 */
		int count;

		Cell[] cells;

		int maxValue;
		
		CellRow( int nCells )
		{
			cells = new Cell[nCells];
		}

		void add( Cell cell )
		{
			if( count == cells.length )
			{
				Cell[] temp = new Cell[count + count];
				System.arraycopy( cells, 0, temp, 0, count );
				cells = temp;
				temp = null;
			}
			// findPos returns -1 when the cell was merged into an existing one, and the cell is
			// then not stored.
			int index = findPos( cell );
			if( index == 0 )
			{
				System.arraycopy( cells, 0, cells, 1, count );
				cells[0] = cell;
				count++;
			}
			else if( index == count )
			{
				cells[count++] = cell;
			}
			else if( index != -1 )
			{
				System.arraycopy( cells, index, cells, index + 1, count - index );
				cells[index] = cell;
				count++;
			}
		}

		void insertAt( Cell cell, int index )
		{
			if( count == cells.length )
			{
				Cell[] temp = new Cell[count + count];
				System.arraycopy( cells, 0, temp, 0, count );
				cells = temp;
				temp = null;
			}
			if( index == count )
				cells[count++] = cell;
			else if( index == 0 )
			{
				System.arraycopy( cells, 0, cells, 1, count );
				cells[0] = cell;
				count++;
			}
			else
			{
				System.arraycopy( cells, index, cells, index + 1, count - index );
				cells[index] = cell;
				count++;
			}
		}

		/**
		 * Scans from the end for the insertion point. It stops at the first cell with a smaller y,
		 * and among cells with the same y it steps back past those with a larger x. A cell at
		 * exactly the same x and y is merged only when either has a nonzero xDup or yDup;
		 * otherwise it goes after the existing one. For example, adding x 20 to cells at y 20 with
		 * x 5 and 30 gives the index between them.
		 */
		int findPos( Cell cell )
		{
			int index = -1;
			int i = count;
			int j;

			while( --i >= 0 )
			{
				if( cell.y == cells[i].y )
				{
					if( cell.x < cells[i].x )
					{
						j = i;
						while( --j >= 0 )
						{
							if( cell.y == cells[j].y && cell.x < cells[j].x )
								continue;
							else
								break;
						}
						i = j;
					}// 按x排序处理
					else if( cell.x == cells[i].x )
					{ // 发现重叠
						cells[i].xDup = cells[i].xDup > cell.xDup ? cells[i].xDup : cell.xDup;
						cells[i].yDup = cells[i].yDup > cell.yDup ? cells[i].yDup : cell.yDup;
						if( cells[i].xDup != 0 || cells[i].yDup != 0 )
						{
							// 处理payload
							if( cells[i].payload instanceof Vector )
							{
								Vector vec = (Vector)cells[i].payload;
								vec.addElement( cell.payload );
								cells[i].payload = vec;
							}
							else
							{
								Vector vec = new Vector();
								vec.addElement( cells[i].payload );
								vec.addElement( cell.payload );
								cells[i].payload = vec;
								cells[i].kind = 3;
							}

							return -1;
						}
					}
					break; // y 相等时找到已经插入了
				}
				else if( cells[i].y < cell.y )
				{
					break;
				}
			}
			index = i + 1;
			return index;

		}

		void append( Cell cell )
		{
			if( count == cells.length )
			{
				Cell[] temp = new Cell[count + count];
				System.arraycopy( cells, 0, temp, 0, count );
				cells = temp;
				temp = null;
			}
			cells[count++] = cell;
		}

		/**
		 * An index at or past count is ignored; the vacated last slot is cleared.
		 */
		void removeAt( int index )
		{
			if( count > index )
			{
				System.arraycopy( cells, index + 1, cells, index, count - index - 1 );
				cells[count - 1] = null;
				count--;
			}
		}

		/**
		 * Clears every stored slot so the cells can be released.
		 */
		void clearAll()
		{
			if( count > 0 )
			{
				while( count > 0 )
					cells[--count] = null;
			}
		}

		void setMax( int value )
		{
			if( maxValue < value )
				maxValue = value;
		}
	}

	class CellCol
	{
		/**
		 * Mirror of CellRow with x and y swapped in findPos, so add keeps cells sorted by x then
		 * y.
		 */
		int count;

		Cell[] cells;

		int maxValue;

		CellCol( int nCells )
		{
			cells = new Cell[nCells];
		}

		void add( Cell cell )
		{
			if( count == cells.length )
			{
				Cell[] temp = new Cell[count + count];
				System.arraycopy( cells, 0, temp, 0, count );
				cells = temp;
				temp = null;
			}
			int index = findPos( cell );
			if( index == 0 )
			{
				System.arraycopy( cells, 0, cells, 1, count );
				cells[0] = cell;
				count++;
			}
			else if( index == count )
			{
				cells[count++] = cell;
			}
			else if( index != -1 )
			{
				System.arraycopy( cells, index, cells, index + 1, count - index );
				cells[index] = cell;
				count++;
			}
		}

		void insertAt( Cell cell, int index )
		{
			if( count == cells.length )
			{
				Cell[] temp = new Cell[count + count];
				System.arraycopy( cells, 0, temp, 0, count );
				cells = temp;
				temp = null;
			}
			if( index == count )
				cells[count++] = cell;
			else if( index == 0 )
			{
				System.arraycopy( cells, 0, cells, 1, count );
				cells[0] = cell;
				count++;
			}
			else
			{
				System.arraycopy( cells, index, cells, index + 1, count - index );
				cells[index] = cell;
				count++;
			}
		}

		/**
		 * Mirrors CellRow.findPos, with x as the main key and y as the tie-break, and the same
		 * merge rule for equal positions.
		 */
		int findPos( Cell cell )
		{
			int index = -1;
			int i = count;
			int j;

			while( --i >= 0 )
			{
				if( cell.x == cells[i].x )
				{
					if( cell.y < cells[i].y )
					{
						j = i;
						while( --j >= 0 )
						{
							if( cell.x == cells[j].x && cell.y < cells[j].y )
								continue;
							else
								break;
						}
						i = j;
					}// 按y排序处理
					else if( cell.y == cells[i].y )
					{ // 发现重叠
						cells[i].xDup = cells[i].xDup > cell.xDup ? cells[i].xDup : cell.xDup;
						cells[i].yDup = cells[i].yDup > cell.yDup ? cells[i].yDup : cell.yDup;
						if( cells[i].xDup != 0 || cells[i].yDup != 0 )
						{
							// 处理payload
							if( cells[i].payload instanceof Vector )
							{
								Vector vec = (Vector)cells[i].payload;
								vec.addElement( cell.payload );
								cells[i].payload = vec;
							}
							else
							{
								Vector vec = new Vector();
								vec.addElement( cells[i].payload );
								vec.addElement( cell.payload );
								cells[i].payload = vec;
								cells[i].kind = 3;
							}

							return -1;
						}
					}
					break; // x 相等时找到已经插入了
				}
				else if( cells[i].x < cell.x )
				{
					break;
				}
			}

			index = i + 1;
			return index;
		}

		void append( Cell cell )
		{
			if( count == cells.length )
			{
				Cell[] temp = new Cell[count + count];
				System.arraycopy( cells, 0, temp, 0, count );
				cells = temp;
				temp = null;
			}
			cells[count++] = cell;
		}

		void removeAt( int index )
		{
			if( count > index )
			{
				System.arraycopy( cells, index + 1, cells, index, count - index - 1 );
				cells[count - 1] = null;
				count--;
			}
		}

		void clearAll()
		{
			if( count > 0 )
			{
				while( count > 0 )
					cells[--count] = null;
			}
		}

		void setMax( int value )
		{
			if( maxValue < value )
				maxValue = value;
		}
	}

	class TableRow
	{
		/**
		 * Growable list of the rows made by buildRow, doubling when full.
		 */
		int count;

		CellRow[] rows;

		TableRow( int nRows )
		{
			rows = new CellRow[nRows];
		}

		void addRow( CellRow cr )
		{
			if( count == rows.length )
			{
				CellRow[] temp = new CellRow[count + count];
				System.arraycopy( rows, 0, temp, 0, count );
				rows = temp;
				temp = null;
			}

			rows[count++] = cr;
		}
	}

	private class TableCol
	{
		/**
		 * Growable list of the columns made by buildCol, doubling when full.
		 */
		int count;

		CellCol[] cols;

		TableCol( int nCols )
		{
			cols = new CellCol[nCols];
		}

		void addCol( CellCol cc )
		{
			if( count == cols.length )
			{
				CellCol[] temp = new CellCol[count + count];
				System.arraycopy( cols, 0, temp, 0, count );
				cols = temp;
				temp = null;
			}
			cols[count++] = cc;
		}
	}
	
	private class CRInfor
	{

	}
	/**
	 * Wraps text already produced from a field, so writeGrid copies it without further conversion.
	 */
	private class TextValue
	{
		String text;
		TextValue(String s)
		{
			text = s;
		}
	}
	/**
	 * Tries to load the tool by class name once. If that fails, the error is logged, columnedTool
	 * stays null, and needsTool is still cleared, so later subreports do not retry.
	 */
	private void loadTool(){
		if( needsTool ){
			columnedTool = (ExportColumnedTool)(Object)new ClassLoad().load();
			needsTool = false;
		}
	}

	private class ClassLoad extends ClassLoader{

		/**
		 * Loads through this loader's loadClass, which asks the parent loader first, and creates
		 * an instance with the no-argument constructor; any failure returns null.
		 */
		Object load(){
			Object obj = null;
			try{
				obj = loadClass( "jet.export.excel.ColumnedRptTool" ).newInstance();
			}catch( Exception e ){
				if( JRLog.isError(2) )
					JRLog.error(2, 2402110 );
			}
			return obj;
		}
	}

	public List exportToFile( String fileName ) throws ExpException
	{
		return null;
	}

	public void exportToStream( OutputStream os ) throws ExpException
	{

	}
	protected void free()
	{
		// Releases the base first, then the shared table layout and the cell lists; the index
		// caches are left as they are.
		super.free();
		noCell = null;
		columnedTool = null;
		
		if(tableLayout!=null){
			tableLayout.free();
			tableLayout = null;
		}
		
		if (rowCells != null)
		{
			rowCells.clearAll();
			rowCells = null;
		}

		if (colCells != null)
		{
			colCells.clearAll();
			colCells = null;
		}
	}
}
