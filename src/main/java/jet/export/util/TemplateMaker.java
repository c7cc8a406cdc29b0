/*
 * Builds the row and column layout templates for an export by recording the vertical and
 * horizontal extent of report objects. Each public search call first registers the bounds of the
 * enclosing container or table. It then walks the children and makes each child's position
 * absolute by adding the offset on top of a stack. The y extent goes to the row template and the x
 * extent to the column template, and each printable object is stored under both keys. The offset
 * stack starts at (0,0), is pushed for a table and again for each of its rows, and is popped so
 * later calls see the same base; each search call ends by recalculating both templates.
 */
package jet.export.util;

import guitools.toolkit.Offset;

import java.util.Stack;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.ExcelToolkit;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;

public class TemplateMaker{
    private RowTemplateMaker rowTemplate = null;
    private ColTemplateMaker colTemplate = null;
    private ImageEngine imageEngine = new ImageEngine();
    /**
     * Stack of Offset values whose top is added to child coordinates; the bottom (0,0) entry stays
     * in place because the pushes and pops in SearchDSTable are paired.
     */
    private Stack offsets;
    
    public TemplateMaker(int reportStartPageNum){
        rowTemplate = new RowTemplateMaker(reportStartPageNum);
        colTemplate = new ColTemplateMaker(reportStartPageNum);
        offsets = new Stack();
        offsets.push(new Offset(0,0));// init offset
    }
    
    /**
     * A child counts as visible only if it is a JRVisiableResult, its Invisible property is not
     * set, and at least one of its width or height is positive. A 5-by-0 object therefore passes
     * here but is dropped later, since every add method requires both sizes to be positive.
     */
    private boolean isVisible(JRObjectResult child){
        if (child instanceof JRVisiableResult) {
            if (CCUtil.getBooleanPropertyByName(child, "Invisible")) {
                return false;
            }
            int width = ((JRVisiableResult) child).getWidth();
            int height = ((JRVisiableResult) child).getHeight();
            if(width>0 || height>0){
                return true;
            }
        }
        return false;
    }
    
    /// y first, x last
    private Vector sort(Vector elements){
        // Insertion sort: each visible result is placed after the last entry that is above it, or
        // at the same y and further left. Entries that are not JRVisiableResult keep their input
        // order and come first. Entries tied in both x and y come out reversed; for example
        // A(y=10,x=5), B(y=10,x=2), C(y=3,x=0) give C, B, A.
        Vector leftList = new Vector();
        Vector children = new Vector();
        for (int i = 0; i < elements.size(); i++) {
            Object obj = elements.elementAt(i);
            if(obj instanceof JRVisiableResult){
                JRVisiableResult child = (JRVisiableResult) obj;
                int j = children.size()-1;
                for(; j>=0; j--){
                    JRVisiableResult temp = (JRVisiableResult) children.get(j);
                    if(child.getY()>temp.getY() ||
                       (child.getY()==temp.getY() && child.getX()>temp.getX())
                      ){
                        break;
                    }
                }
                children.insertElementAt(child,j+1);
            }else{
                leftList.add(obj);
            }
        }
        leftList.addAll(children);
        return leftList;
    }
    
    /**
     * Registers a container with positive size as one printable object; its own children are not
     * walked here.
     */
    private void addContainer(DSContainer child, int startY){
        Offset offset = (Offset) offsets.peek();
        int objX = child.getX()+ offset.dx;
        int objY = ExcelToolkit.getY(child, startY)+ offset.dy;
        int width = child.getWidth();
        int height = child.getHeight();
        if (width > 0 && height > 0) {
            long rowKey = ExcelToolkit.createKey(objY, height);
            long colKey = ExcelToolkit.createKey(objX, width);
            
            rowTemplate.addToSpliter(objY, height);
            rowTemplate.addPair(rowKey);
            rowTemplate.addPrintableObjects(child, rowKey,colKey);
        
            colTemplate.addToSpliter(objX,width);
            colTemplate.addPair(colKey);
        }
    }
    
    
    /**
     * Same registration as addObject, except for how the size is found.
     */
    private void addSizedObject(JRVisiableResult child, int startY){
        Offset offset = (Offset) offsets.peek();
        int objX = child.getX()+ offset.dx;
        int objY = ExcelToolkit.getY(child, startY)+ offset.dy;
        int width, height;
        
        // A picture is measured by the image the engine produces for it, not by its own bounds,
        // and a picture whose image has zero width or height is skipped.
        if (child instanceof DSPicture) {
            DSPicture picture = (DSPicture) child;
            ImageInfo image = imageEngine.getImage(true, false, picture);
            width = image.getWidth();
            height = image.getHeight();
            if(width == 0 || height == 0){// inValid Picture
                return;
            }
        }else{
            width = child.getWidth();
            height = child.getHeight();
        }
        if (width > 0 && height > 0) {
            long rowKey = ExcelToolkit.createKey(objY, height);
            long colKey = ExcelToolkit.createKey(objX, width);
            
            rowTemplate.addToSpliter(objY, height);
            rowTemplate.addPair(rowKey);
            rowTemplate.addPrintableObjects(child, rowKey,colKey);
        
            colTemplate.addToSpliter(objX, width);
            colTemplate.addPair(colKey);
        }
    }
    
    /**
     * Absolute y and height feed the row splitter and pair, and absolute x and width feed the
     * column splitter and pair; the object is stored under both keys.
     */
    private void addObject(JRVisiableResult child, int startY){
        Offset offset = (Offset) offsets.peek();
        int objX = child.getX() + offset.dx;
        int objY = ExcelToolkit.getY(child, startY) + offset.dy; 
        int height = child.getHeight();
        int width = child.getWidth();
        if (width > 0 && height > 0) {
            long rowKey = ExcelToolkit.createKey(objY, height);
            long colKey = ExcelToolkit.createKey(objX, width);
            
            rowTemplate.addToSpliter(objY, height);
            rowTemplate.addPair(rowKey);
            rowTemplate.addPrintableObjects(child, rowKey,colKey);
        
            colTemplate.addToSpliter(objX, width);
            colTemplate.addPair(colKey);
        }
    }
    
    /**
     * Same registration path as addObject, used by SearchContainer for objects of type 4096.
     */
    private void addLinkObject(JRVisiableResult child, int startY){
        Offset offset = (Offset) offsets.peek();
        int objX = child.getX() + offset.dx;
        int objY = ExcelToolkit.getY(child, startY) + offset.dy; 
        int width = child.getWidth();
        int height = child.getHeight();
        if (width > 0 && height > 0) {
            long rowKey = ExcelToolkit.createKey(objY, height);
            long colKey = ExcelToolkit.createKey(objX, width);
            
            rowTemplate.addToSpliter(objY, height);
            rowTemplate.addPair(rowKey);
            rowTemplate.addPrintableObjects(child, rowKey, colKey);
        
            colTemplate.addToSpliter(objX, width);
            colTemplate.addPair(colKey);
        }
    }
    
    /**
     * Cell coordinates are used as given, without ExcelToolkit.getY, so startY is not read. The
     * row offset pushed by SearchDSTable supplies the table and row position.
     */
    private void addCell(TableCellWrap cell, int startY){
        Offset offset = (Offset) offsets.peek();
        int objX = cell.getX() + offset.dx;
        int objY = cell.getY() + offset.dy;
        int height = cell.getHeight();
        int width = cell.getWidth();
        
        if(width>0 && height>0){
            long rowKey = ExcelToolkit.createKey(objY,height);
            long colKey = ExcelToolkit.createKey(objX,width);
            
            rowTemplate.addToSpliter(objY, height);
            rowTemplate.addPair(rowKey);
            rowTemplate.addPrintableObjects(cell, rowKey,colKey);
        
            colTemplate.addToSpliter(objX,width);
            colTemplate.addPair(colKey);
        }
    }
    
    /**
     * The parent's bounds are registered as given, without the offset stack and without a size
     * check, so the templates always include the parent's outer edges. Children are then sorted
     * and dispatched by object type, and both templates are recalculated.
     */
    public void SearchContainer(Vector reElements, ParentInfo parent){
        int parentX = parent.getX();
        int parentY = parent.getY();
        int startY = parent.getStartY();
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        
        long rowKey = ExcelToolkit.createKey(parentY, parentHeight);
        long colKey = ExcelToolkit.createKey(parentX, parentWidth);
        rowTemplate.addToSpliter(parentY, parentHeight);
        rowTemplate.addPair(rowKey);
        colTemplate.addToSpliter(parentX, parentWidth);
        colTemplate.addPair(colKey);

        Vector children = sort(reElements);
        JRObjectResult child = null;
        JRObjectResult temp = null;
        
        for (int j = 0; j < children.size(); j++) {
            temp = (JRObjectResult) children.elementAt(j);
            // Wrapped results are resolved to the real object first, so the visibility and type
            // tests apply to that object rather than the wrapper.
            child = ExportUtil.getRealObject(temp);
            int objectType = child.getObjectType();
            if(!isVisible(child)){
                continue;
            }
            // of the chart types only the chart platform is added
            if ((objectType & 0x40) == 64) {
                // Only type 71, cast to DSChartPlatform, is registered. Any other type with bit
                // 0x40 set matches none of the later branches, so it is dropped.
                if (objectType == 71){
                    addSizedObject((DSChartPlatform)child, startY);   
                }  
            } else if(child instanceof DSParagraphText) {
                addObject((JRVisiableResult)child, startY);
            } else if((objectType & 0x80) == 128 || child instanceof DSMap){
                // Objects with bit 0x80 set, and maps, go through addSizedObject, which measures
                // differently only for DSPicture.
                addSizedObject((JRVisiableResult)child, startY);
            } else if((objectType & 0x100) == 256){
                DSField child_f = (DSField) child;
                // A field that also has bit 0x001 set is always added. Any other field is added
                // only when its start line is not -1.
                if ((objectType & 0x101) == 257) {
                    addObject((JRVisiableResult)child, startY);
                }else if (child_f.getStartLine() != -1) {
                    addObject((JRVisiableResult)child, startY);
                }
            }else if(objectType == 4096){
                addLinkObject((JRVisiableResult)child, startY);
            }else if (child instanceof DSContainer) {
                    addContainer((DSContainer)child, startY);
            } else{
                // text, IMAGE, FIELD(include AddFieldOfTable with no value)
                addObject((JRVisiableResult)child, startY);
            }
        }
        
        rowTemplate.calculate();
        colTemplate.calculate();
    }
    
   
    /**
     * Table bounds are registered with the current offset and the table's page-adjusted y, again
     * without a size check. The cells come from a VisibleRowTable built from the page cache.
     */
    public void SearchDSTable(DSTableObject table, int startY, Cache pageCache){
        
        Offset offset = (Offset) offsets.peek();
        int objX = table.getX() + offset.dx;
        int objY = ExcelToolkit.getY(table, startY) + offset.dy;
        int width = table.getWidth();
        int height = table.getHeight();
        long rowKey = ExcelToolkit.createKey(objY, height);
        long colKey = ExcelToolkit.createKey(objX, width);
        rowTemplate.addToSpliter(objY, height);
        rowTemplate.addPair(rowKey);
        colTemplate.addToSpliter(objX,width);
        colTemplate.addPair(colKey);
        VisibleRowTable tempTable = VisibleRowTable.getInstance(table, pageCache,
                (byte) 5);
        // The table offset is built from the current top with the table's x and adjusted y, and
        // each row offset is built from that with the row's position. Cells are therefore placed
        // relative to their row.
        offsets.push(new Offset((Offset)offsets.peek(), table.getX(), ExcelToolkit.getY(table, startY)));
        while (tempTable.hasMoreChild()) {
            LogicObj element = tempTable.nextChild();
            // only rows are taken into the template
            if (element.getType() == 0) {
                LogicRow row = (LogicRow) element;
                offsets.push(new Offset((Offset)offsets.peek(), row.getX(), row.getY()));
                while (row.hasMoreChild()) {
                    TableCellWrap cell = row.nextChild();
                    addCell(cell, startY);
                }
                offsets.pop();
            }
        }
        // Pops undo the pushes in reverse order, row first and then table, so a following call
        // starts from the same offset.
        offsets.pop();
        rowTemplate.calculate();
        colTemplate.calculate();
    }
    
    /**
     * Protected accessors for the two templates. They hold whatever the latest search calls
     * registered and calculated.
     */
    protected RowTemplateMaker getRowTemplate() {
        return rowTemplate;
    }

    protected ColTemplateMaker getColTemplate() {
        return colTemplate;
    }

}
