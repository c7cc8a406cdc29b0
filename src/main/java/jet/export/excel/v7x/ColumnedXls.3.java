package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.CellCol;
import jet.export.excel.v7x.xlsAffix.CellRow;
import jet.export.excel.v7x.xlsAffix.ReadyTextCell;
import jet.export.excel.v7x.xlsAffix.TableCol;
import jet.export.excel.v7x.xlsAffix.TableRow;
import jet.export.util.CCUtil;

/**
 * Lays out a container or paragraph as a 2-D table of cells, and keeps the sub-report state (add*
 * fields and black) apart for each cache key.
 */
class ColumnedXls extends ExportToXls1 {

	//<><>SubReport<><>
	private boolean addFlag = false;
	private boolean[][] addFlags = null;
    private int addCount;
	private int[] addCellIndexes;
    private Object[][] addElement = null;
    private Object[][] addObject = null;
	private Stack addReportLink;
	private Stack addShape;
	private Vector addSheet = new Vector(2);

	private boolean cellFlag = false;

	/**
	 * One cell of a paragraph row: a run of joined text, or a single object when hasObjectOnly is
	 * set. x, y and h come from the first piece. add(int) grows w, but addWidth ignores its
	 * argument, so joined text keeps the first piece's width.
	 */
	class PargarphValue {  
		int x;  
		int y;
		int w;  
		int h;  
		StringBuffer text; 
		boolean hasObjectOnly;
		Object owner;
		public PargarphValue(int x, int y, int w, int h, String text, Object owner) {  
			super(); 
			set(x,y,w,h);
			this.text = new StringBuffer(text);  
			this.owner = owner;
		}
		public PargarphValue(int x, int y, int w, int h, Object owner) {  
			super(); 
			set(x,y,w,h);
			this.hasObjectOnly = true;
			this.owner = owner;
		}
		private void set(int x, int y, int w, int h) {
			this.x=x;  
			this.y=y;  
			this.w=w;  
			this.h=h;
			
		}
		public void addWidth(int h){
		}
		public void addValue(String v){
			this.text.append(v);  
		}  
		public String getValue(){  
			if(text != null){  
				return text.toString();  
			}  
			return null;
		}
		public void add(int v) {  
			w=w+v;  
		} 
	}
	/**
	 * A paragraph child placed by row and column instead of by x. bottomIndex and cellIndex are -1
	 * for fields.
	 */
	class PargarphValuePositionOb {
		int row;
		int column;
		int bottomIndex;
		int cellIndex;
		Object obj;
		boolean hasObject;
		PargarphValuePositionOb(int row, int column, int bottomIndex, int cellIndex, Object obj, boolean hasObject){
			this.row = row;
			this.column = column;
			this.bottomIndex = bottomIndex;
			this.cellIndex = cellIndex;
			this.obj = obj;
			this.hasObject = hasObject;
		}
	}

	private Object[][] _commuList(DSContainer container){
		/*>>> Step 01.
		 * 			 container {
		 * 						title
		 * 						field
		 * 						paragraph{text,field }
		 * 						image 
		 * 			}*/
		int rowH = 13653;//row height
		List list = container.getChildren();
		int size = list.size();
		// An empty container gives null, not an empty table, so callers such as _locale can get a
		// null table.
		if(size == 0){
			return null;
		}
		CellRow cellList = new CellRow(1024);
        CellCol col = new CellCol(1024);
        
		/*>>> Step 02. Add the parameter form's title as a cell when it is shown. */
		Cell cell = null;
		if(container instanceof DSParameterForm){
  		DSParameterForm tForm=(DSParameterForm)container;
        if(getNewBoolean(tForm,"IsShowTitle")){
	        Rectangle r = tForm.getTitleRec();
	        int x = r.x;
	        int w = r.width;   
	        
			Color bgColor = getNewColorProperty(tForm, "TitleBackground");
			Color charC = getNewColorProperty(tForm, "TitleForeground");
			
			int h=r.height;
			int y=r.y;
			
			Font font=tForm.getTitleFont();
	        String value=getNewStringProperty(tForm,"TitleText");  
	        boolean  untheline=getNewBoolean(tForm, "TitleUnderline");
	        int align=getNewIntProperty(tForm,"TitleHorizontalAlignment");
	        ReadyTextCell cellTitle=new ReadyTextCell(value,font,align,untheline,bgColor,charC);
	        cell=new Cell(5,x,y,w,h,cellTitle);
	        cellList.insert(cell);
	        col.insert(cell);
        	}
		}
  	//Add all elements of this layer to the cell containers
		for(int i=0;i<size;i++){
			JRObjectResult or = (JRObjectResult)list.get(i);
            if(or instanceof DSField){
                DSField df = (DSField)or;
                // Fields get the fixed rowH height, not their own height.
                cell = new Cell(0,df.getX(),df.getY(),df.getWidth(),rowH,df);
                cellList.insert(cell);
                col.insert(cell);
            }else{
                JRVisiableResult of = (JRVisiableResult)or;
                // Paragraphs with no children are left out.
                if(!(of instanceof DSParagraph) || ((DSParagraph)of).getChildren().size()!=0){
                    cell = new Cell(0,of.getX(),of.getY(),of.getWidth(),rowH,of);
                    cellList.insert(cell);
                    col.insert(cell);
                }
            }
		}
		
		maxColumnCount = 0;
		TableRow rowTmp = new TableRow(1024);
		TableCol colTmp = new TableCol(16);
				
		/*>>> Step 03. Build the table: first find the rows, then the columns,
		 		 then place each cell of a row into its matching column.*/
		while(cellList.length>0){
			Cell st = cellList.getCell(0);
			cellList.delete(0);
			rowTmp.add(getRecord(cellList,st));
		}
		cellList.removeAll();
		Object table[][] = null;
		cellList = null;
		while(col.length>0){
			Cell temp = col.col[0];
			col.delete(0);
			colTmp.add(getFlag(col,temp));
		}
		col.removeAll();
		col = null;
		table = new Object[rowTmp.length][colTmp.length];
		for(int i=0;i< rowTmp.length;i++){
			CellRow listTmp = rowTmp.row[i];
			int count=0;
            for(int j=0;j<listTmp.length;j++){
            	Cell tempPoint = listTmp.getCell(j);
            	Cell preCell = emptyCell;
            	for(int k=0;k<colTmp.length;k++){
            		CellCol chkList = colTmp.cellcol[k];
            		Cell chkPoint = emptyCell;
            		for(int a=0;a<chkList.length;a++){
            			Cell cl = chkList.col[a];
            			if(tempPoint.equals(cl)){
                            int xx = k;
                            // If column k is at or before the next free slot, the cell goes to
                            // slot count instead, pushing it right. A full row doubles: length 3
                            // becomes 6.
                            if(xx <= count){
                            	try{
			                        if(count == table[i].length){
			                            //grow the row to twice its length
			                            JRObjectResult[] content = new JRObjectResult[table[i].length+table[i].length];
			                            System.arraycopy(table[i], 0, content, 0, table[i].length);
			                            table[i] = content;
			                        }
			                        table[i][count] = cl.obj;
			                        count++;
                            	}catch(Exception e){
                                    if(JRLog.isError(2))
                                      {   JRLog.error(2,e);}
								if(listeners!=null){
									for(int m =0; m<listeners.length; m++)
										listeners[m].noteError(Thread.currentThread(),e,0,"");
								}
							}
			                    
                            }else{                                
			                    // Otherwise the cell takes its own column k, and later cells in
			                    // the row start after it.
			                    table[i][k] = cl.obj;
			                    count=k;
			                    count++;                               
			                }
			                chkPoint = cl;
			                // Removing the matched cell keeps an equal cell further on from
			                // matching it again.
			                colTmp.cellcol[k].delete(a);
			                break;
	            		}
	            	}
	            	if(!chkPoint.equals(emptyCell)){
	            		break;
	            	}
            	}
            }
        	maxColumnCount = maxColumnCount>count?maxColumnCount:count;
        }
        
	    //pad all rows to the same length
	    int _same=1;
		// Rows that grew are longer than colTmp.length. Shorter rows are copied into max-wide rows
		// and padded with null, e.g. lengths 4 and 8 both become 8.
		int max = table[0].length;
		for(int m=1;m<table.length;m++){
			if(max != table[m].length){
				_same = 0;
				if(max < table[m].length)
					max = table[m].length;
			}
		}
		if(_same == 0){
			Object[][] content = new Object[table.length][max];
			for (int i = 0; i < table.length; i++)
				System.arraycopy(table[i], 0, content[i], 0, table[i].length);
			table = content;
		}
		return table;
	}
	private Object[][] _locale(DSParagraph p) throws JRStopEngineException {
        
		PargarphValue pv;  
		List list;
		Object[][] table = null; 
        JRObjectResult or = null;
        
		// Otherwise the paragraph itself is the only cell.
		if(asNotOneObject(p)){
			//Step 01. 
				list = p.getChildren();
				int size = list.size();
			//Step 02.	A single child fills the whole table.
			if(size == 1){
				or = (JRVisiableResult)list.get(0);
				if(or instanceof DSContainer){
					// This may be null when the container has no children.
					table = _commuList((DSContainer)or);
				}else{
					table = new Object[1][1];
					table[0][0] = list.get(0);
				}
			}else{
			//Step 03.	Otherwise join adjacent text into cells of one row, and collect the positioned objects separately.
				pv = null;
				List list1 = new ArrayList();
				List cellList = new ArrayList();
				for(int i=0;i<size;i++){
					if(isExport(or =(JRObjectResult)list.get(i))){
						if(or instanceof DSParagraphText){
							DSParagraphText pt = (DSParagraphText)or;
							String text1 = pt.getText();
							
							// Empty text is skipped so it neither starts nor breaks a run.
							if(text1==null || text1.length()==0)
								continue;
							
							// Consecutive text pieces and text fields are joined into one cell
							// until some other object ends the run.
							if(pv ==null){
								pv = new PargarphValue(pt.getX(),pt.getY(),pt.getWidth(),pt.getHeight(),text1,p);
							}else{
								pv.addValue(text1);
								pv.addWidth(pt.getWidth());
							}
						}else if(or instanceof DSField){
                                                        int p1 = 0;
							DSField df = (DSField)or;
                            p1 = CCUtil.getIntPropertyByName(df,"position");
							// Position 2 fields leave the row and go to list1, with
							// getImagePropertyByName as row and getHyperLink as column. They also
							// end the current text run.
							if(p1 == 2){
								p1 = this.getImagePropertyByName(df);
								int a = this.getHyperLink(df);
								list1.add(new PargarphValuePositionOb(p1,a,-1,-1,df,false));
								if(pv !=null){
									cellList.add(pv);
									pv=null;
								}
							}else if(isTextField(df)){
								String text1 = df.toString();
								if(text1==null || text1.length()==0)
									continue;
								if(pv==null){
									pv = new PargarphValue(df.getX(),df.getY(),df.getWidth(),df.getHeight(),text1,p);
								}else{
									pv.addValue(text1);
									pv.addWidth(df.getWidth());
								}
							}else{
								if(pv!=null){
									cellList.add(pv);
									pv=null;
								}
								// Any other field becomes a cell of its own, after the pending run
								// is flushed.
								pv=new PargarphValue(df.getX(),df.getY(),df.getWidth(),df.getHeight(),df);
								cellList.add(pv);
								pv =null;
							}
						}else{
							if(pv !=null){
								cellList.add(pv);
								pv =null;
							}
							int objectType = or.getObjectType();
							if(CCUtil.getIntPropertyByName(or,"position") == 2){
								int tpNum=-1;
								int cellNum =-1;
								// Of the position 2 objects, only type 128 (DSPicture) is kept.
								// Others are dropped.
								if(objectType == 128){
								    DSPicture pic=(DSPicture)or;
									int p1 = this.getImagePropertyByName(pic);
									int a=this.getHyperLink(pic);
									tpNum = this.getBottomAttachIndex(pic);
									cellNum = this.getCell(pic);
									list1.add(new PargarphValuePositionOb(p1,a,tpNum,cellNum,or,true));
								}
							}else if(objectType==128){
								DSPicture df = (DSPicture)or;
								cellList.add(new PargarphValue(df.getX(),df.getY(),df.getWidth(),df.getHeight(),df));
								pv = null;
							}
						}
					}
				}
				// Flush the last run, which no following object closed.
				if(pv!=null){
					cellList.add(pv);
					pv=null;
				}
				table = null;
				int cellListSize=cellList.size();
				if(cellListSize!=0){		
					table = new Object[1][cellListSize];
	               //sort the cells by x
	               final ArrayList<PargarphValue> cellList1=new ArrayList<PargarphValue>();
	               PargarphValue  pv1;
				   for(int i1=0;i1<cellListSize;i1++){
						 pv=(PargarphValue)cellList.get(i1);
						 int j1=0;
						 for( ;j1<cellList1.size();j1++){
						   pv1=(PargarphValue)cellList1.get(j1);
						   if(pv.x<pv1.x)
							  break;				  
						 }
						 cellList1.add(j1,pv);
	               	
				   }
				   for(int i1=0;i1<cellListSize;i1++){					      
					      table[0][i1]=cellList1.get(i1);
		     	 }
					  
				}
				cellListSize=list1.size();
				if(cellListSize!=0){
					int ro =1;
					int co =1;
					PargarphValuePositionOb pvp=null;
					//Step 04. Find the number of rows needed by the positioned objects.
					for(int i=0;i <cellListSize;i++){
						pvp = (PargarphValuePositionOb)list1.get(i);
						if(pvp.row>-1){
							if(pvp.bottomIndex>0){
								// An object with bottomIndex spans down to row + bottomIndex - 1,
								// e.g. row 2 with bottomIndex 3 needs 4 rows.
								if(pvp.row + pvp.bottomIndex-1 > ro){
									ro = pvp.row + pvp.bottomIndex-1;
								}
							}else{
								if(pvp.row >ro){
									ro = pvp.row;
								}
							}
						}
					}
					//Step 05. Place the positioned objects into the table.
					if(table!=null){
						Object[][] table1= new Object[ro][co];
						System.arraycopy(table[0], 0, table1[0], 0, table[0].length); 
						table = table1;
					}else{
						table = new Object[ro][co];				
					}
					for(int j=0;j<cellListSize;j++){
						pvp = (PargarphValuePositionOb)list1.get(j);
						// Objects with a negative row or column stay out of the table.
						if(pvp.row >-1 && pvp.column>-1){
							table[pvp.row][pvp.column] = pvp;
						}
						
					}
				}

			}
		}else{
			//Step 01. the paragraph itself is the only element
			table = new Object[1][1];							
			table[0][0] = p;
		}	
		
		return table;
	}

	/**
	 * Switches the cached export state when the sub-report's cache key changes:
	 * the state of the previous key is saved, and the state of the new key is
	 * restored from the cache or freshly initialized.
	 */
	private  Object lastKey = null;
	private  Hashtable reportCache = null;
	private void add(DSSubReport sr) {
		ArrayList cell = null;
		Object key = excelCache.getKey(sr,cacheContext);


		if(lastKey != null){
			// The state must be saved under lastKey before the fields are overwritten for the new
			// key.
			if(!key.equals(lastKey)){
				//Save previous cache
				if(reportCache == null)
					reportCache = new Hashtable(2);
				// The order of these adds is the index order read back below: 0 element, 1 object,
				// 2 flags, 3 addFlag, 4 report links, 5 shapes, 6 sheet, 7 black.
				cell = new ArrayList(6);
				cell.add(addElement);
				cell.add(addObject);
				cell.add(addFlags);
				if(addFlag)
					cell.add(Boolean.TRUE);
				else
					cell.add(Boolean.FALSE);
				cell.add(addReportLink);
				cell.add(addShape);
				cell.add(addSheet);
				if(black)
					cell.add(Boolean.TRUE);
				else
					cell.add(Boolean.FALSE);

				reportCache.put(lastKey,cell);

				if(reportCache.containsKey(key)){
					cell = (ArrayList)reportCache.get(key);
					addElement = (Object[][])cell.get(0);
					addObject = (Object[][])cell.get(1);
					addFlags = (boolean[][])cell.get(2);
					addFlag = (Boolean)cell.get(3);
					addReportLink = (Stack)cell.get(4);
					addShape = (Stack)cell.get(5);
					addSheet = (Vector)cell.get(6);
					black = (Boolean)cell.get(7);
				}else{
					// A new key resets only the report links, the shapes and black. addElement,
					// addObject, addFlags, addFlag and addSheet keep the previous key's values.
					addCell();
				}
			}
		}else{
			addCell();
		}
		// Set after the switch, so the next call compares against this key.
		lastKey = key;
	}

	private void addCell(){
		this.addReportLink=new Stack();
		// Each stack starts with one empty entry, so the first peek finds an entry.
		Object[][] temp = new Object[0][];
		this.addReportLink.push(temp);
		this.addShape = new Stack();
		this.addShape.push(new Vector());
		black = true;
	}

	private boolean black = true;

}
