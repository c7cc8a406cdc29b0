package jet.reportLogic.objectLogic.tabularLogic;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.util.IntKeyHashtable;
import jet.util.IntSet;
import jet.util.IntVector;

/**
 * A tabular contains a group of tabular cells,
 * all the cells contained in a tabular form a
 * rectangle. The class is used to do all the
 * operations including the cell editing in row
 * or column.
 */
public class Tabular {
    
    private int baseMergeCellId = -1; // no cell until a merge sets it
    /**
     * Maps the address of a tabular cell
     * to the tabular cell itself.
     */
    private IntKeyHashtable cellsByAddress
            = new IntKeyHashtable();
    private static final boolean ADD = true;
    private static final boolean ADD_ALL = false;
    private IdHandler idHandler;
    private Rows rows = null;
    private Columns columns = null;
    /**
     * the top boder of a tabular
     */
    private int topBorder = 0;
    /**
     * the bottom boder of a tabular
     */
    private int bottomBorder = 0;
    /**
     * the left border of a tabular
     */
    private int leftBorder = 0;
    /**
     * the right border of a tabular
     */
    private int rightBorder = 0;
    public static int SCALE = 1;
    public static int SHRINK_DEGREE = 1;
    /**
     * the default height of a gridcell.
     * its mesaure unit is 1/60 of millimeter
     */
    public static int DefaultGridCellHeigth
            = 150 * SCALE * 60;
    /**
     * the default width of a gridcell.
     * its mesaure unit is 1/60 of millimeter
     */
    public static int DefaultGridCellWidth
            = 150 * SCALE * 60;
    /**
     * 10 * 60 = 600 units, which is 10 mm. This is the floor that resizing and splitting keep.
     */
    public static int DefaultMinGridCellLength = 10 * SCALE * 60;
    int address = -1;

    public Tabular() {
        idHandler = new IdHandler(0);
        rows = new Rows();
        columns = new Columns();
    }

    public int getBaseMergeCellId(){
        return baseMergeCellId;
    }
    
    public Tabular(int row, int column) {
        idHandler = new IdHandler(0);
        rows = new Rows(row);
        columns = new Columns(column);

        int addr = 0;
        // Addresses are generated in row-major order, and each initial cell covers exactly one
        // grid cell, with x as the column and y as the row.
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < column; j++) {
                addr = idHandler.generateAddress();
                cellsByAddress.put(addr, new TabularCell(addr,
                                                         new
                                                         GridCell(j, i)));
            }
        }
    }
    
    public void markAddress(int currentMax) {
        idHandler.markMaxAddress(currentMax);
    }
/**
 * Associates a specified address with the tabular.
 * @param address int
 */
    protected void setAddress(int address) {
        this.address = address;
    }

/**
 * Gets the specified address of the tabular.
 * @return int
 */
    protected int getAddress() {
        return this.address;
    }

    /**
     * Adds a tabular cell into the tabular.
     * If the tabular had already a tabular cell
     * associated with the specified address
     * in the adding tabular cell, no addition
     * operation will be proceed and false will
     * be returned.
     * @param tabularCell the tabular cell that
     * will be added into the tabular
     * @return boolean  true if adds the specified
     * tabular cell into the tabular, false if
     * nothing was done.
     */
    public boolean addTabularCell(TabularCell tabularCell) {

        int address = tabularCell.getAddress();

        // if tabular has already a tabular cell
        // associated with the specified address,
        // than this method returns immdiately
        if (cellsByAddress.containsKey(address)) {
            return false;
        }
        this.cellsByAddress.put(address, tabularCell);

        return true;
    }

    /**
     * Gets the tabular cell that associates with
     * the specified address. If the tabular has no
     * tabular cell associated with the specified
     * address, than null will be returned.
     * @param address
     * @return TabularCell
     */
    public TabularCell getTabularCell(int address) {
        return (TabularCell) this.cellsByAddress.get(address);
    }
/**
 * Gets all the keys of the cellsByAddress table.
 * @return IntVector
 */
    public IntVector getTabularCells() {
        return this.cellsByAddress.keys();
    }

    /**
     * Gets the amount of the tabular cells
     * that the tabular contains.
     * @return int amount of tabular cells.
     */
    public int getTabularCellAmount() {
        return this.getTabularCells().size();
    }

/**
 * Gets the column number of the tabular.
 * @return int
 */
    public int getColumnNum() {
        return this.columns.size();
    }

    /**
     * Gets the row number of the tabular.
     * @return int
     */
    public int getRowNum() {
        return this.rows.size();
    }

    /**
     * Gets the maximum horizontal position index
     * of all tabular-cells which contained by
     * the tabular
     * @return int
     */
    protected int getMaxX() {
        // Grid indexes start at 0, so the last column index is one less than the count.
        return this.getColumnNum() - 1;
    }

    /**
     * Gets the maximum vertical position index
     * of all tabular-cells which contained by
     * the tabular
     * @return int
     */
    protected int getMaxY() {
        return this.getRowNum() - 1;
    }

    /**
     * Gets the number of grid columns
     * spanned by a tabular cell
     * @return int
     */
    public int getGridWidth(int address) {
        // Both bounds are inclusive. Example: columns 2..4 give 3.
        return this.getMaxX(address) - this.getMinX(address) + 1;
    }

    /**
     * Gets the number of grid rows
     * spanned by a tabular cell
     * @return int
     */
    public int getGridHeight(int address) {
        return this.getMaxY(address) - this.getMinY(address) + 1;
    }

    /**
     * Gets the width in pixels of a tabular cell.
     * @param address the address of the tabular cell
     * @return int amount of pixels
     */
    public int getTabularCellWidth(int address) {
        int gridMinX = this.getMinX(address);
        int gridMaxX = this.getMaxX(address);
        return this.columns.getGridColumnWidthBetween(gridMinX, gridMaxX);
    }

    /**
     * Calculates the horizontal distance in pixels
     * between a tabular cell and the left border
     * of the tabular.
     * @param address the address of the tabular cell
     * @return int amount of pixels
     */
    public int getTabualrCellHorizontalDistance(int address){
        int minX = this.getMinX(address);
        int sumPixs = 0;
        for (int i = 0; i < minX; i++)
            sumPixs += this.columns.getGridColumnWidthAt(i);
        // One spacing is counted per column left of the cell plus one before the table's first
        // column. Example: minX = 2, columns of 9000 and a spacing of 60 give 18000 + 180 = 18180.
        return sumPixs + this.columns.hCellSpacing*(minX + 1);
    }
    
    /**
     * Calculates the vertical distance in pixels
     * between a tabular cell and the top border
     * of the tabular.
     * @param address the address of the tabular cell
     * @return int amount of pixels
     */
    public int getTabularCellVerticalDistance(int address){
        int minY = this.getMinY(address);
        int sumPixs = 0;
        for (int i = 0; i < minY; i++)
            sumPixs += this.rows.getGridRowHeightAt(i);
        // One spacing is counted per row above the cell plus one before the first row. Example:
        // minY = 1, a row of 9000 and a spacing of 60 give 9000 + 120 = 9120.
        return sumPixs + this.rows.vCellSpacing*(minY + 1);
    }
    
    public int getTabulaHeight(){
        return this.rows.getTotalHeight() + this.topBorder + this.bottomBorder;
    }
    
    public int getTabularWidth(){
        return this.columns.getTotalWidth() + this.leftBorder + this.rightBorder;
    }
    
    public int getTabularCellHeight(int address){
        int minY = this.getMinY(address);
        int maxY = this.getMaxY(address);
        return this.rows.getGridRowHeightBetween(minY, maxY);
    }
    
    protected int getMaxX(IntVector address) {
        // An empty vector returns Integer.MIN_VALUE, so callers need a non-empty set.
        int max = Integer.MIN_VALUE;
        int tempMax = 0;
        for (int i = 0; i < address.size(); i++) {
            tempMax = this.getTabularCell(address.elementAt(i)).getMaxX();
            if (tempMax > max)
                max = tempMax;
        }
        return max;
    }

    protected int getMaxY(IntVector address) {
        int max = Integer.MIN_VALUE;
        int tempMax = 0;
        for (int i = 0; i < address.size(); i++) {
            tempMax = this.getTabularCell(address.elementAt(i)).getMaxY();
            if (tempMax > max)
                max = tempMax;
        }
        return max;
    }

    protected int getMinX(IntVector address) {
        // An empty vector returns Integer.MAX_VALUE.
        int min = Integer.MAX_VALUE;
        int tempMin = 0;
        for (int i = 0; i < address.size(); i++) {
            tempMin = this.getTabularCell(address.elementAt(i)).getMinX();
            if (tempMin < min)
                min = tempMin;
        }
        return min;
    }

    protected int getMinY(IntVector address) {
        int min = Integer.MAX_VALUE;
        int tempMin = 0;
        for (int i = 0; i < address.size(); i++) {
            tempMin = this.getTabularCell(address.elementAt(i)).getMinY();
            if (tempMin < min)
                min = tempMin;
        }
        return min;
    }

    public int getMaxX(int address) {
        return this.getTabularCell(address).getMaxX();
    }

    public int getMaxY(int address) {
        return this.getTabularCell(address).getMaxY();
    }

    public int getMinX(int address) {
        return this.getTabularCell(address).getMinX();
    }

    public int getMinY(int address) {
        return this.getTabularCell(address).getMinY();
    }

    protected TabularCell remove(int address) {
        return 
                (TabularCell) this.cellsByAddress
                .remove(address);
    }

    /**
     * Finds the tabular cell which contains
     * the specified gridcell with the given position indexes.
     * If there is no such a tabular cell or the special sub
     * tabularcell collection doesn't contain such a tabular cell,
     * -1 will be returned.
     * 
     * @param x horizontal position index of the finding tabular cell.
     * @param y vertical position index of the finding tabular cell.
     * @param address indicates what range in the suite tabular
     * cells the finding can make place
     * 
     * @return int addresss of the finding tabular cell or -1
     * in case nothing was found.
     */
    public int findTabularCellByCell(int x, int y, IntVector address) {
        TabularCell tTabularCell = null;
        // The first cell in vector order that contains (x, y) wins.
        for (int i = 0; i < address.size(); i++) {
            tTabularCell = this.getTabularCell(address.elementAt(i));
            if (tTabularCell.containGridCell(x, y))
                return tTabularCell.getAddress();
        }
        return -1;
    }

    /**
     * Locates all the tabular-cells contained by the tabular
     * in a 2-dimentional coordinate system, by the vertical
     * and horizontal order every tabular cell hold.
     * @return TabularTree containing all tabular cell
     * addresses organized in ordered sets by their position.
     */
    public TabularTree generateTtree() {
        TabularTree tabularTree = new TabularTree();
        IntVector setOnXAxis = null, allTabularCells = this.
                getTabularCells();
        int tabularCellAddress, flag = 0;
               
        // Rows are scanned top to bottom and columns left to right. The first cell in a row that
        // is not yet in the tree opens a new set, and later unseen cells in that row join it. A
        // cell spanning several rows is recorded only at its top-left grid cell.
        for (int j = 0; j <= this.getMaxY(allTabularCells); j++) {
            flag = 1;
            for (int i = 0; i <= this.getMaxX(allTabularCells);
                 i++) {
                // The lookup takes the first cell in the address list that contains (i, j), so the
                // result assumes cells do not overlap.
                tabularCellAddress = this.findTabularCellByCell(i, j,
                        allTabularCells);
                if (flag == 1 && !tabularTree.contain(tabularCellAddress)) {
                    flag = 0;  
                    setOnXAxis = new IntVector();
                    tabularTree.addTabularCells(setOnXAxis);
                    setOnXAxis.addElement(tabularCellAddress);
                    continue;
                }

                if (!tabularTree.contain(tabularCellAddress))
                    setOnXAxis.addElement(tabularCellAddress);
            }
        }

        return tabularTree;

    }
    
    public void changeTotalWidth(int widthChange){
        this.columns.resizeTotalWidth(widthChange); 
    }
    
    public void changeTotalHeight(int heightChange){
        this.rows.resizeTotalHeight(heightChange);
    }
/**
 * Change the width of a tabular cell in a default mode, which is
 * changing the tabular cell's rightmost gridcell coloum's width
 * and changing the following gridcol coloum's width in an opposite amount.
 * 
 * The change is limited so that neither of the two gridcell coloums
 * becomes narrower than DefaultMinGridCellLength.
 * @param address the address of the tabular cell
 * @param widthChange the amount of 1/60 of mm in which the
 * tabular cell is changed in width.
 */
    public void changeTabularCellWidth(int address, int widthChange) {
        this.changeTabularCellWidth(address, widthChange, false);
    }
    
    /**
     * Change the width of a tabular cell, the changing method
     * is determined by the keepNeighbour parameter. 
     * 
     * The change is limited so that the affected gridcell coloums
     * do not become narrower than DefaultMinGridCellLength.
     * 
     * @param address the address of the tabular cell
     * @param widthChange the amount of 1/60 of mm in which the
     * tabular cell is changed in width.
     * @param keepNeighbour if true, the right adjacent gridcell coloum
     * is not resized.
     */
    public void changeTabularCellWidth(int address, int widthChange,
            boolean keepNeighbour) {
        int tabularMaxX = this.getMaxX();
        int gridMaxX = this.getMaxX(address);
        
        /* limits of the change:
         * 
         * when increasing and the tabular cell is not the rightmost one,
         * the right adjacent gridcell coloum keeps at least
         * DefaultMinGridCellLength.
         * 
         * when decreasing, the tabular cell's rightmost
         * gridcell coloum keeps at least DefaultMinGridCellLength.
        */
        if (widthChange > 0){
            // Growth is capped so the right neighbour column keeps DefaultMinGridCellLength.
            // Example: a neighbour of 9000 with a minimum of 600 allows at most 8400. A cell on
            // the last column has no cap.
            if (tabularMaxX != gridMaxX && widthChange > 
                    this.columns.getGridColumnWidthAt(gridMaxX + 1) - 
                    Tabular.DefaultMinGridCellLength)
                widthChange = this.columns.getGridColumnWidthAt
                        (gridMaxX + 1) - Tabular.DefaultMinGridCellLength;
        }
        else if (widthChange < 0){
            // Shrinking is capped so the cell's own last column keeps the minimum. Example: a 9000
            // column can shrink by at most 8400.
            if (Math.abs(widthChange) >
                this.columns.getGridColumnWidthAt(gridMaxX) -
                    Tabular.DefaultMinGridCellLength)
                widthChange = -(this.columns.getGridColumnWidthAt(gridMaxX) -
                    Tabular.DefaultMinGridCellLength);
        }

        //starts the actual width-changing:
        //first increase or decrease the width of
        //the tabular cell's rightmost gridcell coloum
        this.columns.resizeWidthBetween(gridMaxX, gridMaxX, widthChange);
                     
        // The neighbour is only compensated when keepNeighbour is false and a column exists to the
        // right. Otherwise the table width changes.
        if (keepNeighbour || tabularMaxX == gridMaxX)
            return;
        
        //the following gridcell coloum's width is changed
        //in the opposite amount.
        this.columns.resizeWidthBetween(
                gridMaxX + 1, gridMaxX + 1, -widthChange);
    }
    
    /**
     * Change the height of a tabular cell in a default mode, which is
     * changing only the tabular cell's bottommost gridcell row's height.
     * 
     * When decreasing, the row keeps at least the minimum height
     * (defined by Tabular.DefaultMinGridCellLength).
     * 
     * @param address the address of the tabular cell
     * @param heightChange the amount of 1/60 of mm in which the
     * tabular cell is changed in height.
     */
    public void changeTabularCellHeight(int address, int heightChange) {
        // Unlike the width default, the default here keeps the neighbour row unchanged, so the
        // table height changes.
        this.changeTabularCellHeight(address, heightChange, true);
    }
    
    /**
     * Change the height of a tabular cell.
     * The changing method is determined by the keepNeighbour parameter. 
     * 
     * When decreasing, the tabular cell's bottommost gridcell row keeps
     * at least the minimum height.
     * 
     * @param address the address of the tabular cell
     * @param heightChange the amount of 1/60 of mm in which the
     * tabular cell is changed in height.
     * @param keepNeighbour if true, the following gridcell row
     * is not resized.
     */
    public void changeTabularCellHeight(int address, int heightChange,
            boolean keepNeighbour) {
        int gridMaxY = this.getMaxY(address);
 
         /* limit of the change:
         * 
         * decreasing is limited so that the tabular cell's bottommost
         * gridcell row keeps the minimum height requirement.
         * 
        */
        if (heightChange < 0)
           if (Math.abs(heightChange) > this.rows.getGridRowHeightAt(gridMaxY)
                   - Tabular.DefaultMinGridCellLength)  
           heightChange = - 
                (this.rows.getGridRowHeightAt(gridMaxY) 
                - Tabular.DefaultMinGridCellLength);
        
        //first increase or decrease the height of
        //the tabular cell's bottommost gridcell row
        this.rows.resizeHeightBetween(gridMaxY, gridMaxY, heightChange);
        
        if (keepNeighbour || this.getMaxY() == gridMaxY)
            return;
        
        //the following gridcell row's height is changed
        //in the opposite amount.
        this.rows.resizeHeightBetween(gridMaxY + 1, gridMaxY + 1,
                                      -heightChange);
       
    }
    
    /**
     * Determines if all the tabular cells whose addresses are the stored
     * in the specified intvector are mergable or not.
     * In deed, merge-ability means the containning tabular cells can
     * comprise a large rectangle. In order to have this characteristic,
     * these tabular cells must have no spaces but compose into a rectangle.
     * @param address IntVector
     * @return boolean
     */
    public boolean isMergable(IntVector address) {
        int gridCellSum = 0;
        for (int i = 0; i < address.size(); i++) {
            gridCellSum += this.getTabularCell(address.elementAt(i)).
                    getGridCellAmount(); // add sum of grid-cells contained
            // by each tabular cell in address
        }

        //rectangle area formed by combining all the tabular cells
        //in the address set.
        int area = (this.getMaxX(address) - this.getMinX(address) + 1) *
                   (this.getMaxY(address) - this.getMinY(address) + 1);

        //if two sums agree with each other, then
        //"merge-ability" is true
        if (gridCellSum == area)
            return true;
        else
            return false;
    }

    /**
     * Merges a group of tabular cells(who were specified
     * by the specified address set)into a new one.
     * @param address IntVector
     * @return int the address of the resulting tabular cell,
     * -1 is returned otherwise.
     */
    public int merge(IntVector address) {

        // checks wether these to-be-merged
        // tabular cells are mergable or not
        if (this.isMergable(address)) {

            /*
             * picks out one tabular cell out of all the tabular cells that
             * are to be merged into only one tabular cell
             */
            int addr = this.findTabularCellByCell(this.getMinX(address),
                                                    this.getMinY(address),
                                                    address);

            TabularCell desTabularCell = this.getTabularCell(addr);

            if (desTabularCell == null) // error checking
                return -1;

            TabularCell tTabularCell = null;
            /*
                 * Combines all the grid cells constained by the
                 * specified tabular cell into one tabular cell
             */
            for (int i = 0; i < address.size(); i++) {
                if (address.elementAt(i) != desTabularCell.getAddress()) {
                    // Sons are moved before the source cell is removed, because removal drops the
                    // only reference to them.
                    this.inheritSons(desTabularCell,
                            this.getTabularCell(address.elementAt(i)));
                    tTabularCell = this.remove(address.elementAt(i));
                    GridCell[] gridCells = tTabularCell.getGridCellArray();

                    for (int j = 0; j < gridCells.length; j++)
                        desTabularCell.addGridCell(gridCells[j]);
                }
            }

            /* 
             * find the coloum to be removed in both x and y direction
             * and remove these coloums
             */
            compactLines(true);
               
            // The merged cell's address is kept as the base merge id for getBaseMergeCellId.
            baseMergeCellId = desTabularCell.getAddress();
            
            return desTabularCell.getAddress();
        }
        else
            return -1;
    }

    /**
     * Merges a group of tabular cells(who were specified
     * by the specified address set)into a new one, keeping the
     * total width and height when grid lines are removed.
     * 
     * @param address IntVector. The set of tabular cells to be merged
     * @param compact boolean. If it is true, the grid columns and rows
     * that are no longer needed are removed after merging.
     * 
     * @return int the address of the resulting tabular cell,
     * -1 is returned otherwise.
     */
    public int merge(IntVector address, boolean compact) {
        return this.merge(address, compact, true);
    }

    /**
     * Merges a group of tabular cells(who were specified
     * by the specified address set) into a new one.
     * @param address IntVector
     * @param compact boolean if true, the grid columns and rows that are
     * no longer needed are removed after merging
     * @param keepTotal boolean if true, the total width and height are kept
     * when grid columns and rows are removed
     * @return int the address of the resulting cell
     */

    public int merge(IntVector address, boolean compact,
                     boolean keepTotal) {
        // checks wether these to-be-merged
        // tabular cells are mergable or not
        if (this.isMergable(address)) {

            /*
             * picks out one tabular cell out of all the tabular cells that
             * are to be merged into only one tabular cell
             */
            int addr = this.findTabularCellByCell(this.getMinX(address),
                                                    this.getMinY(address),
                                                    address);

            TabularCell desTabularCell = this.getTabularCell(addr);

            if (desTabularCell == null) // error checking
                return -1;

            TabularCell tTabularCell = null;
            /*
                 * Combines all the grid cells constained by the
                 * specified tabular cell into one tabular cell
             */
            for (int i = 0; i < address.size(); i++) {
                if (address.elementAt(i) != desTabularCell.getAddress()) {
                    this.inheritSons(desTabularCell,
                            this.getTabularCell(address.elementAt(i)));
                    tTabularCell = this.remove(address.elementAt(i));
                    GridCell[] gridCells = tTabularCell.getGridCellArray();

                    for (int j = 0; j < gridCells.length; j++)
                        desTabularCell.addGridCell(gridCells[j]);
                }
            }

            /* 
             * find the coloum to be removed in both x and y direction
             * and remove these coloums
             */
            if (compact) {
                // Without compact, the grid lines inside the merged cell remain and the cell just
                // spans several of them.
                compactLines(keepTotal);

            }
            baseMergeCellId = desTabularCell.getAddress();
            return desTabularCell.getAddress();
        }
        else
            return -1;
    }

    /**
     * Group tabular cells according to row
     * @return ArrayList
     */
    public ArrayList getRowGroup() {
        ArrayList rowIds = new ArrayList();
        int maxX = this.getMaxX();
        int maxY = this.getMaxY();

        IntVector collKeys = this.getTabularCells();
        int tabularCellAdrr = -1;
        IntVector row = new IntVector();
        for (int y = 0; y <= maxY; y++) {
            for (int x = 0; x <= maxX; x++) {
                tabularCellAdrr = this.findTabularCellByCell(x, y, collKeys);

                // each tabular cell is recorded only once in a group
                if (row.indexOf(tabularCellAdrr) == -1)
                    row.addElement(tabularCellAdrr);
            }
            // Rows are accumulated until the collected cells form a rectangle. Cells spanning
            // several rows therefore pull those rows into one group, and a group is only closed on
            // a row where no cell continues below.
            if (this.isMergable(row)) {
                rowIds.add(row);

                row = new IntVector();
            }
        }
        return rowIds;
    }

    /**
     * Group tabular cells according to column
     * @return ArrayList
     */
    public ArrayList getColumnGroup() {
        ArrayList columnIds = new ArrayList();
        int maxX = this.getMaxX();
        int maxY = this.getMaxY();
        IntVector collKeys = this.getTabularCells();
        int tabularCellAdrr = -1;
        IntVector column = new IntVector();
        for (int x = 0; x <= maxX; x++) {
            for (int y = 0; y <= maxY; y++) {
                tabularCellAdrr = this.findTabularCellByCell(x, y, collKeys);

                // each tabular cell is recorded only once in a group
                if (column.indexOf(tabularCellAdrr) == -1)
                    column.addElement(tabularCellAdrr);
            }
            // Columns are accumulated the same way until the collected cells form a rectangle, so
            // cells spanning columns bind those columns into one group.
            if (this.isMergable(column)) {
                columnIds.add(column);
                column = new IntVector();
            }
        }
        return columnIds;
    }

    public void moveColumnGroup(IntVector src, IntVector dest) {
        int topX = this.getMinX(src);
        int bottomX = this.getMaxX(src);
        int topDst = this.getMinX(dest);
        int bottomDst = this.getMaxX(dest);
        int maxY = this.getMaxY();
        IntVector midTable = new IntVector();
        // Source right of the destination: the source moves left to start at the destination's
        // first column. The destination and every cell between the two groups move right by the
        // source's width.
        if (topX > topDst) {
            midTable.addElements(dest, ADD_ALL);

            // common cells 区域（队列里面有相同的cell，需要去除）
            for (int y = 0; y <= maxY; y++) {
                for (int x = bottomDst + 1; x < topX; x++) {
                    int addr = this.findTabularCellByCell(x, y,
                            this.getTabularCells());
                    if (midTable.indexOf(addr) == -1)
                        midTable.addElement(addr);
                }
            }

            // Example: a source at 4..5 and a destination starting at 1 give a shift of 3, so the
            // source lands at 1..2. The cells from 1 to 3 move right by 2, to 3..5.
            int decrease = topX - topDst;
            for (int i = 0; i < src.size(); i++) {
                this.getTabularCell(src.elementAt(i)).decreaseAllGridOnX(decrease);
            }

            int increase = bottomX - topX + 1;
            for (int i = 0; i < midTable.size(); i++) {
                this.getTabularCell(midTable.elementAt(i)).increaseAllGridOnX(increase);
            }
        }
        else {
            midTable.addElements(dest, ADD_ALL);

            for (int y = 0; y <= maxY; y++) {
                for (int x = bottomX + 1; x < topDst; x++) {
                    int addr = this.findTabularCellByCell(x, y,
                            this.getTabularCells());
                    if (midTable.indexOf(addr) == -1)
                        midTable.addElement(addr);
                }
            }
            // Source left of the destination: the source moves right so its last column lands on
            // the destination's last column, and the cells in between and the destination move
            // left by the source width.
            int aim = bottomDst - bottomX;
            for (int i = 0; i < src.size(); i++) {
                this.getTabularCell(src.elementAt(i)).increaseAllGridOnX(aim);
            }

            int decrease = bottomX - topX + 1;
            for (int i = 0; i < midTable.size(); i++) {
                this.getTabularCell(midTable.elementAt(i)).decreaseAllGridOnX(decrease);
            }
        }
    }

    public void moveRowGroup(IntVector src, IntVector dest) {
        int topY = this.getMinY(src);
        int bottomY = this.getMaxY(src);
        int topDst = this.getMinY(dest);
        int bottomDst = this.getMaxY(dest);
        int maxX = this.getMaxX();
        IntVector midTable = new IntVector();
        // Source below the destination: the source moves up to the destination's first row, and
        // the destination plus the rows between move down by the source height.
        if (topY > topDst) {
            midTable.addElements(dest, ADD_ALL);

            // common cells 区域（队列里面有相同的cell，需要去除）
            for (int x = 0; x <= maxX; x++) {
                for (int y = bottomDst + 1; y < topY; y++) {
                    int addr = this.findTabularCellByCell(x, y,
                            this.getTabularCells());
                    if (midTable.indexOf(addr) == -1)
                        midTable.addElement(addr);

                }
            }

            int decrease = topY - topDst;
            for (int i = 0; i < src.size(); i++) {
                this.getTabularCell(src.elementAt(i)).decreaseAllGridOnY(decrease);
            }

            int increase = bottomY - topY + 1;
            for (int i = 0; i < midTable.size(); i++) {
                this.getTabularCell(midTable.elementAt(i)).increaseAllGridOnY(increase);

            }

        }
        else {
            for (int x = 0; x <= maxX; x++) {
                for (int y = bottomY + 1; y < topDst; y++) {
                    int addr = this.findTabularCellByCell(x, y,
                            this.getTabularCells());
                    if (midTable.indexOf(addr) == -1)
                        midTable.addElement(addr);
                }
            }
            // the source rows end up just above the destination
            int aim = topDst - bottomY - 1;
            for (int i = 0; i < src.size(); i++) {
                this.getTabularCell(src.elementAt(i)).increaseAllGridOnY(aim);
            }

            int decrease = bottomY - topY + 1;
            for (int i = 0; i < midTable.size(); i++) {
                this.getTabularCell(midTable.elementAt(i)).decreaseAllGridOnY(decrease);
            }
        }
    }

    /* 
     * Splits a tabular cell into sub cells.
     * @param address int
     * @param splitCountByY int
     * @param splitCountByX int
     * @return int[] the addresses of the split sub tabular cells.
     */
    public int[] split(int address, int splitCountByY, int splitCountByX) {
        IntSet addrs = new IntSet();
        // Rows are split first. Each resulting cell, including the original, is then split into
        // columns, so splitCountByY by splitCountByX parts result.
        int[] colAddrs = this.splitRows(address, splitCountByY)
                .toArray();
        for (int i = 0; i < colAddrs.length; i++)
            addrs.addAll(this.splitColumns(colAddrs[i], splitCountByX).
                         toArray());
        // Only the newly created addresses are returned. The original cell still exists and keeps
        // its address.
        addrs.remove(address); // remove original tabular cell ID
        return addrs.toArray();
    }

    /**
     * Splits a tabular cell according to the given segment proportions
     * @param address the address of the source tabular cell
     * @param xSegs proportions according to width
     * @param ySegs proportions according to height
     * @return address of split sub tabular cells
     */
    public int[] split(int address, double[] xSegs, double[] ySegs){
    
        IntSet addrs = new IntSet();
        
        if (xSegs != null)
            addrs.addAll(this.splitByWidths(address, xSegs));
        int[] colAddrs = addrs.toArray();
        
        // The height split runs on the original cell only. The width fragments produced above are
        // then cut along the same row bands, so every column fragment lines up with the row
        // segments.
        if (ySegs != null){
           
            int highestRet[] = this.splitByHeights(address, ySegs);
            addrs.addAll(highestRet);
            
            // Index 0 is the band kept by the original cell, and index i + 1 is the band of the
            // i-th new cell from splitByHeights. Each band is a [min, max] range of grid rows.
            int yBorder[] = new int[highestRet.length +1],
                    ymaxBorder[] = new int[highestRet.length +1];
            TabularCell workingCell = this.getTabularCell(address);
            
            yBorder[0] = workingCell.getMinY();
            ymaxBorder[0] = workingCell.getMaxY();
            
            for (int i = 0; i< highestRet.length; i++){
                 workingCell = this.getTabularCell(highestRet[i]);
                 yBorder[i+1] = workingCell.getMinY();
                 ymaxBorder[i+1] = workingCell.getMaxY();
            }
            
            
            TabularCell segFragment[] = new TabularCell[yBorder.length];
            
            for (int i = 0; i < colAddrs.length; i++){
                
                workingCell = this.getTabularCell(colAddrs[i]);
                
                // Band 0 maps to the fragment itself, so its grid cells stay where they are. Other
                // bands get a new cell the first time one of their grid cells is met.
                segFragment[0] = workingCell;
                
                GridCell[] grids = workingCell.getGridCellArray();
                for (int j = 0, segIndex; j < grids.length; j++){
                    segIndex = this.findSegmentIndexY(grids[j], 
                            yBorder, ymaxBorder);
                    // A grid cell whose row lies in no band is left in the working cell.
                    if (segIndex < 0) continue;
                    
                    TabularCell lastFragment = null;
                    
                    if (segFragment[segIndex] == null){
                        lastFragment = new TabularCell(this.idHandler.generateAddress());
                        this.addTabularCell(lastFragment);
                        segFragment[segIndex] = lastFragment;
                        
                        addrs.add(lastFragment.getAddress());
                        
                    } else lastFragment = segFragment[segIndex];
                    
                    if (lastFragment != workingCell){
                        workingCell.removeGridCell(grids[j]);
                        lastFragment.addGridCell(grids[j]);
                    }
                }
                //clears segFragment
                segFragment = new TabularCell[yBorder.length];
            }
        }

        return addrs.toArray();
    }
    
    private int findSegmentIndexY(GridCell grid,
            int[] yBorder, int[] ymaxBorder){
        for (int i = 0;i <  yBorder.length; i++)
            if (yBorder[i] <= grid.y && grid.y <= ymaxBorder[i])
                return i;
        return -1;
    }
    
    private int[] splitByWidths(int address, double[] seg){
        
        IntSet ret = new IntSet();
        
        TabularCell tabu = this.getTabularCell(address);
        
        int xBorder = tabu.getMinX(),
                xmaxBorder = tabu.getMaxX();
        
        Columns columns = this.getColumns();
        
        double totalWidth = columns.getGridColumnWidthBetween(xBorder, xmaxBorder);
        
        double percent = 0;
        
        List<Double> pixelsList = new ArrayList<Double>();
        
        if (seg != null)
            //generates intersection points
            for (double pro : seg){
                // Zero and negative proportions are skipped. Once the running total reaches 1, the
                // remaining proportions are ignored. Example: {0.5, 0.5} yields a single cut at
                // half the width, and the last part is simply what is left.
                if (pro <= 0) continue;
                percent += pro;
                if (percent >= 1) break;
                pixelsList.add(totalWidth * pro);
            }
        
        int width = 0;
                
        Double intersection[] = pixelsList.toArray(new Double[0]);
        
        int workingAddress = address;
        
        Vector<GridColumn> modifiedGrid = new Vector<GridColumn>();
        
        // Each cut is measured from the left edge of the part left by the previous cut, not from
        // the original cell's left edge. For that reason the cut points hold plain segment widths
        // rather than running totals. Example: segments {0.3, 0.3} on an 18000-wide cell give cuts
        // at 5400 and then 5400 again inside the remainder.
        for (int i = 0; i< intersection.length; i++){

            // each cut continues on the part produced by the previous cut
            workingAddress = tabu.getAddress();
            
            xBorder = tabu.getMinX(); xmaxBorder = tabu.getMaxX();
            
            double anotherWidth = 0;
             
            doCols: for (int j = xBorder; j<= xmaxBorder; j++){
                
                width = columns.getGridColumnWidthAt(j);
                
                anotherWidth += width;
                if (anotherWidth < intersection[i]) continue doCols;
                else {
                    
                    // Exact equality is compared on doubles, so a cut that lands on a column edge
                    // only skips the column split when the sums match exactly.
                    if ( anotherWidth == intersection[i]){
                        
                        tabu = this.splitCellAtX(workingAddress, j);
                        if (tabu != null) ret.add(tabu.getAddress());
                        
                    } else {
                        //doing further cutting.
                        
                        int anotherJ = j;
                        // The cut falls inside column j, so this is the share of column j lying
                        // left of the cut. Example: columns of 9000 with a cut at 5400 give j = 0,
                        // a running width of 9000 and a share of 5400, so the ratio is 0.6 and the
                        // column becomes 5400 plus 3600.
                        double anotherIntersec = width - (anotherWidth - intersection[i]);
                        
                        // Splitting the column first inserts a new grid column at j + 1 and widens
                        // every cell crossing j into it. Only then can splitCellAtX at j separate
                        // the left and right parts along a grid line.
                        this.resizeColumn(anotherJ, anotherIntersec/width, false);
                        
                        //do split after do cutting
                        tabu = this.splitCellAtX(workingAddress, anotherJ);
                        
                        // Both halves are recorded so the loop after the cuts can raise them to
                        // DefaultMinGridCellLength. Raising them here would shift the positions of
                        // later cuts.
                        GridColumn grid = columns.getGridColumn(anotherJ);
                        if (!modifiedGrid.contains(grid))
                            modifiedGrid.add(grid);
                        grid = columns.getGridColumn(anotherJ + 1);
                        if (!modifiedGrid.contains(grid))
                            modifiedGrid.add(grid);
                        if (tabu != null) ret.add(tabu.getAddress());
                        
                    }
                    
                    break doCols; //get out
                    
                }
            }
            
        }
        
        //ensures column width >= DefaultMinGridCellLength after modifying
        for (GridColumn column : modifiedGrid)
            if (column.getDoubleWidth() < Tabular.DefaultMinGridCellLength)
                column.setDoubleWidth(Tabular.DefaultMinGridCellLength);
        
        return ret.toArray();
    }
    
    /**
     * Cuts a tabular cell into 2 parts according to the given position
     * @param address the address of the tabular cell gonna to be splitted
     * @param xPos horizental position to literate splitting
     * @return a new tabular cell
     */
    private TabularCell splitCellAtX(int address, int xPos){
        int maxX = this.getMaxX(address);
        // Returns null when xPos is outside the cell or on its last column, because no grid cell
        // would be left to move. Callers only record non-null results.
        if (xPos < this.getMinX(address) || xPos >= maxX) return null;
        TabularCell from = this.getTabularCell(address);
        TabularCell to = new TabularCell(this.idHandler.generateAddress());
        
        GridCell grids[] = from.getGridCellArray();
        for (int i = 0; i< grids.length; i++){
            // Grid cells right of xPos move to the new cell, and cells at xPos stay in the source.
            if (grids[i].x >= xPos +1){
                from.removeGridCell(grids[i]);
                to.addGridCell(grids[i]);
            }
        }
        
        this.addTabularCell(to);
        
        return to;
    }
    
    /**
     * Cuts a column according to proportions
     * @param xPos the grid column needs to be cutted
     * @param percent proportion
     * @param isConstract if true, both parts keep at least
     * DefaultMinGridCellLength
     */
    private GridColumn resizeColumn(int xPos, double percent, boolean isConstract) {
        
        // A proportion of 0 or of 1 and above would leave an empty part, so the column is left
        // untouched and nothing is inserted.
        if (percent == 0 || percent >= 1) return null;

        Columns columns = this.getColumns();
        
        GridColumn fragment = columns.getGridColumn(xPos);

        double fragWidth = (double) fragment.getDoubleWidth();

        double split1 = fragWidth * percent;
        double split2 = fragWidth - split1;

        /*
         * inserts a blank grid column after xPos which receives
         * the second part of the width
         */
        this.insertBlankColumn(xPos, false);

        // With clamping both parts keep at least DefaultMinGridCellLength, so the two together can
        // be wider than the original column.
        if (isConstract) {

            if (split1 < Tabular.DefaultMinGridCellLength)
                split1 = Tabular.DefaultMinGridCellLength;

            fragment.setDoubleWidth(split1);

            fragment = columns.getGridColumn(xPos + 1);

            if (split2 < Tabular.DefaultMinGridCellLength) //ensures columns width >= DefaultMinGridCellLength
                split2 = Tabular.DefaultMinGridCellLength;

            fragment.setDoubleWidth(split2);

        }
        else {

            fragment.setDoubleWidth(split1);

            fragment = columns.getGridColumn(xPos + 1);

            fragment.setDoubleWidth(split2);
        }
        
        return fragment;
    }
    
    private int[] splitByHeights(int address, double[] seg){
        
        IntSet ret = new IntSet();
        
        TabularCell tabu = this.getTabularCell(address);
        
        int yBorder = tabu.getMinY(),
                ymaxBorder = tabu.getMaxY();
        
        Rows rows = this.getRows();
        
        double totalHeight = rows.getGridRowHeightBetween(yBorder, ymaxBorder);
        
        double percent = 0;
        
        List<Double> pixelsList = new ArrayList<Double>();
        
        if (seg != null)
            //generates intersection points
            for (double pro : seg){
                if (pro <= 0) continue;
                percent += pro;
                if (percent >= 1) break;
                pixelsList.add(totalHeight * pro);
            }
        
        int height = 0;
                
        Double intersection[] = pixelsList.toArray(new Double[0]);
        
        int workingAddress = address;
        
        Vector<GridRow> modifiedGrid = new Vector<GridRow>();
        
        for (int i = 0; i< intersection.length; i++){
            
            // each cut continues on the part produced by the previous cut
            workingAddress = tabu.getAddress();
            
            yBorder = tabu.getMinY(); ymaxBorder = tabu.getMaxY();
            
            double anotherHeight = 0;
             
            doRows: for (int j = yBorder; j<= ymaxBorder; j++){
                
                height = rows.getGridRowHeightAt(j);
                
                anotherHeight += height;
                if (anotherHeight < intersection[i]) continue doRows;
                else {
                    
                    if ( anotherHeight == intersection[i]){
                        
                        tabu = this.splitCellAtY(workingAddress, j);
                        if (tabu != null) ret.add(tabu.getAddress());
                        
                    } else {
                        //doing further cutting.
                        
                        int anotherJ = j;
                        // Same cut-inside-a-row case as for widths. Example: rows of 9000 with a
                        // cut at 5400 give a ratio of 0.6, so the rows become 5400 and 3600.
                        double anotherIntersec = height - (anotherHeight - intersection[i]);
                        
                        this.resizeRow(anotherJ, anotherIntersec/height, false);
                            
                        //do split after do cutting
                        tabu = this.splitCellAtY(workingAddress, anotherJ);
                        
                        GridRow grid = rows.getGridRow(anotherJ);
                        if (!modifiedGrid.contains(grid))
                            modifiedGrid.add(grid);
                        grid = rows.getGridRow(anotherJ + 1);
                        if (!modifiedGrid.contains(grid))
                            modifiedGrid.add(grid);
                        if (tabu != null) ret.add(tabu.getAddress());
                    }
                    
                    break doRows;
                    
                }
            }
            
        }
        
        //ensures row height >= DefaultMinGridCellLength after modifying
        for (GridRow row : modifiedGrid)
            if (row.getDoubleHeight() < Tabular.DefaultMinGridCellLength)
                row.setDoubleHeight(Tabular.DefaultMinGridCellLength);
        
        return ret.toArray();
    }
    
    /**
     * Cuts a tabular cell into 2 parts according to the given position
     * @param address the address of the tabular cell gonna to be splitted
     * @param yPos vertical position to literate splitting
     * @return a new tabular cell
     */
    private TabularCell splitCellAtY(int address, int yPos){
        int maxY = this.getMaxY(address);
        // Returns null when yPos is outside the cell or on its last row, because no grid cell
        // would be below the cut.
        if (yPos < this.getMinY(address) || yPos >= maxY) return null;
        TabularCell from = this.getTabularCell(address);
        TabularCell to = new TabularCell(this.idHandler.generateAddress());
        
        GridCell grids[] = from.getGridCellArray();
        for (int i = 0; i< grids.length; i++){
            if (grids[i].y >= yPos +1){
                from.removeGridCell(grids[i]);
                to.addGridCell(grids[i]);
            }
        }
        
        this.addTabularCell(to);
        
        return to;
    }
    
    /**
     * Cuts a row according to proportions
     * @param yPos the grid row needs to be cutted
     * @param percent proportion
     * @param isConstract if true, both parts keep at least
     * DefaultMinGridCellLength
     */
    private GridRow resizeRow(int yPos, double percent, boolean isConstract){
       
        // A proportion of 0 or of 1 and above would leave an empty part, so the row is left
        // untouched and nothing is inserted.
        if (percent == 0 || percent >= 1) return null;
        
        Rows rows = this.getRows();
        
        GridRow fragment = rows.getGridRow(yPos);
        
        double fragHeight = (double) fragment.getDoubleHeight();
        
        double split1 = fragHeight * percent;
        double split2 = fragHeight - split1;
        
        /*
         * inserts a blank grid row after yPos which receives
         * the second part of the height
         */
        this.insertBlankRow(yPos, false);
        
        if (isConstract){

            if (split1 < Tabular.DefaultMinGridCellLength) 
                split1 = Tabular.DefaultMinGridCellLength;
            
            fragment.setDoubleHeight(split1);
            
            fragment = rows.getGridRow(yPos + 1);
            
            if (split2 < Tabular.DefaultMinGridCellLength) 
                split2 = Tabular.DefaultMinGridCellLength;
                
            fragment.setDoubleHeight(split2);
            
        } else {
            
            fragment.setDoubleHeight(split1);
            
            fragment = rows.getGridRow(yPos + 1);
                
            fragment.setDoubleHeight(split2);
        }
       
        return fragment;
    }
    
    /**
     * Inserts a row into a specified position. And this action is not intend
     * to leading a splitting operation: the tabular cells crossing the
     * position are extended into the new row.
     * @param yPos position to insert the grid row
     * @param isTop true to insert before yPos, false to insert after it
     */
    private void insertBlankRow(int yPos, boolean isTop){
        
        IntSet ret = new IntSet();
        int border = yPos;
        if (isTop == false) border ++;
        
        // The cells crossing yPos are taken before the shift. Their addresses stay valid, and
        // their X ranges are unchanged by a row shift.
        int []crossTabularCells = this.getCrossTabularCells(false, yPos);
        this.rows.add(border, DefaultGridCellWidth);   
        
        // Grid cells at or after border move down one row, which frees row border for the
        // extension cells.
        this.increaseGridIndex(false, border, 1); 
        
        TabularCell tabular ; int left, right;
        for (int i = 0; i < crossTabularCells.length; i++) {
            tabular = this.getTabularCell(crossTabularCells[i]);
            int addr = tabular.getAddress();
            // extend the cell into the new row
            left = this.getMinX(addr);
            right = this.getMaxX(addr);
            for (int j = left; j <= right; j++)
                tabular.addGridCell(new GridCell(j, border));

        }
    }
    
    /**
     * Groups the tabular cells crossing each of the given indexes.
     * @param tabularCells the indexes, as Integer
     * @param horizontal true : use the X range, false : use the Y range
     */
    private Hashtable groupCellsByIndex(Vector tabularCells, boolean horizontal) {
        Hashtable splitTable = new Hashtable();
        IntVector cellsKey = this.getTabularCells();
        for (Iterator it = tabularCells.iterator(); it.hasNext(); ) {

            // Keys are boxed Integers, so lookups must use the same boxed value.
            int splitPos = ( (Integer) it.next()).
                           intValue();

            int addr = -1;
            int min, max;

            TabularCell tabularCell = null;

            for (int i = 0; i < cellsKey.size(); i++) { // serch all key
                addr = cellsKey.elementAt(i);
                tabularCell = this.getTabularCell(addr);

                if (horizontal) {
                    min = getMinX(addr);
                    max = getMaxX(addr);
                }
                else {
                    min = getMinY(addr);
                    max = getMaxY(addr);
                }
                if (splitPos >= min && splitPos <= max) {
                    List act = (List) splitTable.get(splitPos);
                    if (act == null) {
                        act = new ArrayList();
                        splitTable.
                                put(splitPos, act);
                    }
                    act.add(tabularCell);
                }
            }

        }

        return splitTable;

    }

    /**
     * Splits a tabular cell vertically into splitCount parts.
     * If the cell has a single grid row left, a new grid row is
     * inserted below it and the other cells of that row are extended.
     * @param address
     * @param splitCount
     * @return the address of the source cell and the created cells
     */
    private IntSet splitRows(int address, int splitCount) {
        IntSet ret = new IntSet(); //return results

        // still same address for main tabular cell               
        ret.add(address); // firstly record
        TabularCell source = this.getTabularCell(address);
        while(splitCount > 1){
        // y axis
            int maxy = this.getMaxY(address);
            int miny = this.getMinY(address);

            TabularCell t2 = new TabularCell(this.idHandler.generateAddress());
            GridCell[] grids = source.getGridCellArray();

            // While the cell still spans several rows, each pass moves its bottom grid row into a
            // new cell. The source therefore shrinks from the bottom, and the new cells are listed
            // bottom first.
            if (maxy - miny != 0) { // not last one to make split
                
                for (int i = 0; i < grids.length; i++)
                    if (grids[i].y == maxy) {
                        source.removeGridCell(grids[i]);
                        t2.addGridCell(grids[i]);
                        // divide source and t2
                    }
              
            }

            else {
                
                // source height unmodifiy, merely add a tabular cell
                this.rows.addKeepTotalHeight(maxy + 1,
                        this.getTabulaHeight()/this.rows.size() + 1);
                
                // Indexes are shifted before the loop so that row maxy + 1 is free for the new
                // grid cells.
                this.increaseGridIndex(false, maxy + 1, 1);
                
                /*
                 * the other cells on the row are extended into the new
                 * grid row, the source cell's part goes to the new cell
                 */
                TabularCell traget;
                for (int i = 0; i <= this.getMaxX(); i++) { // from left to
                    // right
                  
                    int addr = this.findTabularCellByCell(i,
                        maxy,this.getTabularCells());
                    // The other cells crossing row maxy are extended downward so the table stays a
                    // full rectangle. Only the split cell's share of the new row goes to the new
                    // cell.
                    if (addr != address) {
                        traget = this.getTabularCell(addr);
                        traget.addGridCell(new GridCell(i, maxy + 1));
                    }
                    else
                        t2.addGridCell(new GridCell(i, maxy + 1)); // new cell
                }
                
            }

            this.addTabularCell(t2); // add new created
            ret.add(t2.getAddress());
            splitCount--;
        }
        return ret;
    }

    /**
     * Splits a tabular cell horizontally into splitCount parts.
     * If the cell has a single grid column left, a new grid column is
     * inserted right of it and the other cells of that column are extended.
     * @param address target tabular cell's address
     * @param splitCount split sub tabular cells number in horizontal direction
     * @return containing tabular cell elements
     */
    private IntSet splitColumns(int address, int splitCount) {
        IntSet ret = new IntSet(); //return results
        // still same address for main tabular cell               
        ret.add(address); //firstly record

        TabularCell source = this.getTabularCell(address);
        while(splitCount > 1){
        // x axis
            int maxx = this.getMaxX(address);
            int minx = this.getMinX(address);

            TabularCell t2 = new TabularCell(this.idHandler.generateAddress());
            GridCell[] grids = source.getGridCellArray();

            // While the cell still spans several columns, each pass moves its rightmost grid
            // column into a new cell.
            if (maxx - minx != 0) {
                // not last one to make split
                for (int i = 0; i < grids.length; i++)
                    if (grids[i].x == maxx) {
                        source.removeGridCell(grids[i]);
                        t2.addGridCell(grids[i]);
                        
                        // divide source and t2
                    }
                
            }
            else {
                
                // source width unmodifiy, merely add a tabular cell
                this.columns.addKeepTotalWidth(maxx + 1,
                        this.getTabularWidth()/this.columns.size() + 1);
                
                this.increaseGridIndex(true, maxx + 1, 1);
                
                TabularCell traget;
                for (int i = 0; i <= this.getMaxY(); i++) { // from top to
                    // bottom
                    
                    int addr = this.findTabularCellByCell(maxx, i,
                        this.getTabularCells());

                    // Cells crossing column maxx other than the split cell are widened into the
                    // new column, which keeps every position covered.
                    if (addr != address) {
                        traget = this.getTabularCell(addr);
                        traget.addGridCell(new GridCell(maxx + 1, i));
                    }
                    else
                        t2.addGridCell(new GridCell(maxx + 1, i)); // new cell

                }
                

            }

            this.addTabularCell(t2); //add new created
            ret.add(t2.getAddress());
            splitCount--;
        }
        
        return ret;
    }

    /**
     * Removes the grid columns and then the grid rows that are
     * removable, until none is left.
     * @param keepTotal true to keep the total width or height
     * when a line is removed
     */
    private void compactLines(boolean keepTotal) {
        // Columns are compacted before rows. Each axis is re-scanned after every removal, because
        // indexes shift after each one.
        this.compactAxis(true, keepTotal);
        this.compactAxis(false, keepTotal);
    }

    private void compactAxis(boolean horizontal, boolean keepTotal) {
        int index = this.findRemovableIndex(horizontal);
        if (index != -1) {
            this.removeIndex(horizontal, index, keepTotal);
            // The recursion stops once no removable line is found. Its depth is at most the number
            // of lines removed.
            this.compactAxis(horizontal, keepTotal);
        }
    }

    private int findRemovableIndex(boolean horizontal) {
        int yend = this.getMaxY();
        int xend = this.getMaxX();
        IntSet row = new IntSet();
        if (horizontal) {
            //search columns, i is column's index
            for (int i = 0; i <= xend; i++) {
                row.clear();
                for (int j = 0; j <= yend; j++) {
                    int addrFind = this.getTabularCell(
                            this.findTabularCellByCell(i, j, this.getTabularCells()))
                            .getAddress();
                    row.add(addrFind);
                }
                if (this.isRemovable(horizontal, row))
                    return i;
            }
        }
        else {
            //search rows, i is row's index
            for (int i = 0; i <= yend; i++) {
                row.clear();
                for (int j = 0; j <= xend; j++) {
                    int addrFind = this.getTabularCell(
                            this.findTabularCellByCell(j, i, this.getTabularCells()))
                            .getAddress();
                    row.add(addrFind);
                }
                if (this.isRemovable(horizontal, row))
                    return i;
            }
        }
        return -1;
    }

    private boolean isRemovable(boolean horizontal, IntSet set) {
        int[] addrs = set.toArray();
        for (int i = 0; i < addrs.length; i++) {
            if (horizontal) {
                // A line is removable only if no cell on it is confined to that single line, since
                // removing it would leave such a cell empty.
                if (this.getMaxX(addrs[i]) - this.getMinX(addrs[i]) == 0)
                    return false;
            }
            else {
                if (this.getMaxY(addrs[i]) - this.getMinY(addrs[i]) == 0)
                    return false;
            }
        }
        // Every cell on the line must also share more than SHRINK_DEGREE indexes, which means at
        // least 2 when SHRINK_DEGREE is 1.
        if (this.countCommonCells(set, horizontal) <= Tabular.SHRINK_DEGREE)
            return false;
        return true;
    }

    /**
     * Counts the indexes on the axis that are spanned by all
     * the given tabular cells.
     * @param set the tabula cells on the line
     * @param horizontal determine horizontal direction
     * @return number of common indexes
     */
    private int countCommonCells(IntSet set, boolean horizontal) {
        int[] addrs = set.toArray();
        IntSet series = null; // series number for a whole tabular axis
        if (horizontal) {
            // The spans of the cells are intersected. Example: X ranges 0..2 and 1..3 leave {1,
            // 2}, so the count is 2.
            series = this.rangeSet(this.getMinX(addrs[0]),
                                   this.getMaxX(addrs[0]));
            for (int i = 1; i < addrs.length; i++) {
                series.retainAll(this.rangeSet(this.getMinX(addrs[i]),
                    this.getMaxX(addrs[i])).toArray());
            }

        }
        else {
            series = this.rangeSet(this.getMinY(addrs[0]),
                                   this.getMaxY(addrs[0]));
            for (int i = 1; i < addrs.length; i++) {
                series.retainAll(this.rangeSet(this.getMinY(addrs[i]),
                    this.getMaxY(addrs[i])).toArray());
            }

        }
        return series.size();

    }

    private IntSet rangeSet(int begin, int end) {
        IntSet set = new IntSet(end - begin + 1);
        for (int i = begin; i <= end; i++)
            set.add(i);
        return set;
    }

    /**
     * After remove a row, all the following rows should be upshift correspond
     * , also
     * each grid-cell related should all be updated.
     *
     * @param horizontal is width changing
     * @param indexline delete the indexline'th row/column
     * @param keepTotal true to keep the total width or height
     */
    private void removeIndex(boolean horizontal, int indexline,
                             boolean keepTotal) {
        // also should do cell adjustment, in order to keep its consistency
        IntVector all = this.getTabularCells();
        // Grid cells on the line are dropped first. The shift that follows then only touches grid
        // cells on later lines.
        for (int i = 0; i < all.size(); i++) {
            TabularCell tabular = this.getTabularCell(all.elementAt(i));
            if (horizontal)
                tabular.removeGridCellX(indexline);
            else
                tabular.removeGridCellY(indexline);

        }

        // remove from table, adjust index in tabular cells
        if (horizontal) {
            if (keepTotal)
                this.columns.deleteKeepTotalWidth(indexline);
            else {
                // Without keepTotal, the removed column's width is added to the next column, so
                // the table width stays the same that way.
                int oldWidth = this.columns.getGridColumn(indexline).getWidth();
                GridColumn modifyColumn = this.columns.getGridColumn(indexline +
                        1);
                modifyColumn.setWidth(modifyColumn.getWidth() + oldWidth);
                this.columns.delete(indexline);
            }
                
            // Indexes after the removed line move back by one to close the gap.
            this.decreaseGridIndex(horizontal, indexline + 1, 1);
        }
        else {
            if (keepTotal)
                this.rows.deleteKeepTotalHeight(indexline);
            else {
                int oldHeight = this.rows.getGridRow(indexline).
                                getHeight();
                GridRow modifyRow = this.rows.getGridRow(indexline + 1);
                modifyRow.setHeight(modifyRow.getHeight() + oldHeight);
                // add to following
                this.rows.delete(indexline);
            }
            this.decreaseGridIndex(horizontal, indexline + 1, 1);
        }
    }

    /**
     * Shifts the grid cells at or after the given index back.
     * @param horizontal true to shift x indexes, false for y indexes
     * @param rowIndex adjust line
     * @param change amount to subtract
     */
    private void decreaseGridIndex(boolean horizontal, int rowIndex,
                                         int change) {
        IntVector all = this.getTabularCells();
        for (int i = 0; i < all.size(); i++) {
            TabularCell tabular = this.getTabularCell(all.elementAt(i));
            GridCell[] cells = tabular.getGridCellArray();
            for (int j = 0; j < cells.length; j++) {
                if (horizontal) {
                    if (cells[j].x >= rowIndex)
                        cells[j].x -= change;
                }
                else {
                    if (cells[j].y >= rowIndex)
                        cells[j].y -= change;
                }
            }
        }
    }

    /**
     * Shifts the grid cells at or after the given index forward.
     * @param horizontal true to shift x indexes, false for y indexes
     * @param rowIndex adjust line
     * @param change amount to add
     */
    private void increaseGridIndex(boolean horizontal, int rowIndex,
                                        int change) {
        IntVector all = this.getTabularCells();
        for (int i = 0; i < all.size(); i++) {
            TabularCell tabular = this.getTabularCell(all.elementAt(i));
            GridCell[] cells = tabular.getGridCellArray();
            for (int j = 0; j < cells.length; j++) {
                if (horizontal) {
                    if (cells[j].x >= rowIndex)
                        cells[j].x += change;
                }
                else {
                    if (cells[j].y >= rowIndex)
                        cells[j].y += change;
                }
            }
        }
    }

    /**
     * Moves all the sons of the source tabular cell to the destination one
     */
    private void inheritSons(TabularCell desTabularCell,
                                   TabularCell srcTabularCell) {
        // Sons are appended to the destination, and the source's list is then emptied so no son is
        // left in both lists.
        desTabularCell.getSons().addAll(srcTabularCell.getSons());
        srcTabularCell.getSons().removeAllElements();
    }

    /**
     * Find tabular cells crossing one grid line
     * @param horizontal true to find the cells crossing grid column x0,
     * false to find the cells crossing grid row x0
     * @param x0 index of the grid line
     * @return tabular cells
     */
    public int[] getCrossTabularCells(boolean horizontal, int x0) {
        int maxAxis = 0;
        IntVector all = this.getTabularCells();
        IntSet ret = new IntSet();
        if (horizontal) {
            // An IntSet is used so that a cell spanning several rows of column x0 is reported
            // once.
            for (int j = 0; j < this.rows.size(); j++) {
                ret.add(this.findTabularCellByCell(x0, j, all));
            }
        }
        else {
            for (int j = 0; j < this.columns.size(); j++) {
                ret.add(this.findTabularCellByCell(j, x0, all));
            }
        }

        return ret.toArray();
    }

    /*
     * get rows of the tabular
     */
    public Rows getRows() {
        return this.rows;
    }

    /*
     * get columns of the tabular
     */
    public Columns getColumns() {
        return this.columns;
    }

    /**
     * @param addr for option
     * @param isBefore for option
     * @return new added tabular cells
     */
    public int[] insertColumn(int addr, boolean isBefore) {
        return this.insertColumn(addr, isBefore, true);
    }

    public int[] insertColumn(int addr, boolean isBefore, boolean keepTotal) {
        int insertBaseX;
        if (isBefore)
            insertBaseX = this.getMinX(addr);
        else
            insertBaseX = this.getMaxX(addr);

        return this.insertColumnCells(insertBaseX, isBefore, keepTotal);

    }

    /**
     * @param index
     * @param isBefore
     * @return new tabular cells created
     */
    public int[] insertGridColumn(int index, boolean isBefore) {
        return this.insertColumnCells(index, isBefore, true);
    }
    
    
    /**
     * @param insertBase
     * @param isBefore
     * @param keepTotal indicate adjust total width
     * @return new tabular cell created
     */
    private int[] insertColumnCells(int insertBase, boolean isBefore,
                                    boolean keepTotal) {
        IntSet ret = new IntSet(); //return results
        int base = insertBase;
        int[] crossTabularCells = this.getCrossTabularCells(true, insertBase);
        // The crossing cells are looked up at the original index, before base is moved past it and
        // before any indexes shift.
        if (isBefore == false)
            base++;

        if (keepTotal)
            this.columns.addKeepTotalWidth(base,
                                           this.getTabularWidth()/this.columns.
                                           size() + 1);
        else
            this.columns.add(base, DefaultGridCellWidth);

        this.increaseGridIndex(true, base, 1);

        TabularCell tabular;
        int top, bottom, left, right;
        for (int i = 0; i < crossTabularCells.length; i++) {
            tabular = this.getTabularCell(crossTabularCells[i]);
            int addr = crossTabularCells[i];
            top = this.getMinY(addr);
            bottom = this.getMaxY(addr);

            left = this.getMinX(addr);
            right = this.getMaxX(addr);

            // A cell that straddles the new column on both sides is widened into it. A cell that
            // begins or ends at the insertion point gets a fresh one-column cell covering its rows
            // instead.
            if (left < base && base < right) {
                // colum inside this tabular cell

                for (int j = top; j <= bottom; j++)
                    tabular.addGridCell(new GridCell(base, j));
            }
            else {
                TabularCell newTable = new TabularCell(this.idHandler.
                        generateAddress());
                for (int j = top; j <= bottom; j++) {
                    newTable.addGridCell(new GridCell(base, j));
                    this.addTabularCell(newTable);
                    ret.add(newTable.getAddress());
                }

            }

        }
        return ret.toArray();

    }

    /****************************************************
     * Insert an blank column, the tabular cells crossing
     * the position are extended into the new column.
     * @param xInsert
     * @param isBefore true to insert before xInsert, false after it
     ***************************************************/
    private void insertBlankColumn(int xInsert, boolean isBefore) {
        int base = xInsert;
        if (isBefore == false)
            base++;

        // Cells crossing xInsert are all widened into the new column, so no new cell is created.
        // The split that follows relies on this.
        int[] crossTabularCells = this.getCrossTabularCells(true, xInsert);
        this.columns.add(base, DefaultGridCellWidth);
        this.increaseGridIndex(true, base, 1);

        TabularCell tabular;
        int top, bottom;
        for (int i = 0; i < crossTabularCells.length; i++) {
            tabular = this.getTabularCell(crossTabularCells[i]);
            int addr = crossTabularCells[i];
            top = this.getMinY(addr);
            bottom = this.getMaxY(addr);

            for (int j = top; j <= bottom; j++)
                tabular.addGridCell(new GridCell(base, j));

        }
    }

   

    public int[] insertRow(int addr, boolean isAbove) {
        return this.insertRow(addr, isAbove, true);
    }

    public int[] insertRow(int addr, boolean isAbove, boolean keepTotal) {
        int base;
        if (isAbove)
            base = this.getMinY(addr);
        else
            base = this.getMaxY(addr);
       
        return this.insertRowCells(base, isAbove, keepTotal);

    }

    public int[] insertGridRow(int index, boolean isAbove) {
        return this.insertRowCells(index, isAbove, true);
    }

    private int[] insertRowCells(int insertBase, boolean isAbove,
                                 boolean keepTotal) {
        IntSet ret = new IntSet();
        int base = insertBase;
        int[] crossTabularCells = this.getCrossTabularCells(false, base);
        if (isAbove == false) base++;
        if (keepTotal)
            this.rows.addKeepTotalHeight(base,
                                         this.getTabulaHeight()/(this.rows.size() + 1));
        else
            this.rows.add(base, DefaultGridCellHeigth);

        this.increaseGridIndex(false, base, 1);

        TabularCell tabular;
        int top, bottom, left, right;
        for (int i = 0; i < crossTabularCells.length; i++) {
            tabular = this.getTabularCell(crossTabularCells[i]);

            int addr = crossTabularCells[i];
            left = this.getMinX(addr);
            right = this.getMaxX(addr);

            top = this.getMinY(addr);
            bottom = this.getMaxY(addr);

            // A cell strictly straddling the new row is extended into it. Other crossing cells get
            // a new one-row cell beneath or above them.
            if (top < base && base < bottom) {
                // row inside this tabular cell

                for (int j = left; j <= right; j++)
                    tabular.addGridCell(new GridCell(j, base));
            }
            else {
                TabularCell newTable = new TabularCell(this.idHandler.
                        generateAddress());
                for (int j = left; j <= right; j++) {
                    newTable.addGridCell(new GridCell(j, base));
                    this.addTabularCell(newTable);
                    ret.add(newTable.getAddress());
                }

            }

        }

        return ret.toArray();

    }

    /*
     * Appends a grid row at the end, filled with new tabular cells.
     */
    public void appandRow() {
        int newRow = this.getMaxY();
        // The -1 index appends at the end. The new row is filled with one single-grid cell per
        // column.
        this.rows.addKeepTotalHeight( -1, // -1 means append till end
                this.getTabulaHeight()/this.rows.
                size() + 1);

        newRow++;
        TabularCell app;
        for (int x = 0; x <= this.getMaxX(); x++) {
            app = new TabularCell(this.idHandler.generateAddress());
            app.addGridCell(new GridCell(x, newRow));
            this.addTabularCell(app);
        }

    }

    /*
     * Appends a grid column at the end, filled with new tabular cells.
     */
    public void appandColumn() {

        int newColumn = this.getMaxX();
        // The -1 index appends at the end, with one new single-grid cell per row.
        this.columns.addKeepTotalWidth( -1, // -1 means append till end
                this.getTabularWidth()/this.columns.
                size() + 1);
        newColumn++;
        TabularCell app;
        int maxY = this.getMaxY();
        for (int y = 0; y <= maxY; y++) {
            app = new TabularCell(this.idHandler.generateAddress());
            app.addGridCell(new GridCell(newColumn, y));
            this.addTabularCell(app);
        }

    }

    public void deleteColumn(int addr) {
        this.deleteGridColumn(this.getMinX(addr));
    }

    public void deleteRow(int addr) {
        this.deleteGridRow(this.getMinY(addr));
    }

    public void deleteColumnGroup(IntVector delIds) {

        int start = this.getMinX(delIds);
        int end = this.getMaxX(delIds);

        // Columns are deleted from last to first, so deleting one never shifts the columns still
        // to be deleted.
        for (int i = end; i >= start; i--)
            this.deleteGridColumn(i);

    }

    public void deleteRowGroup(IntVector delIds) {
        int start = this.getMinY(delIds);
        int end = this.getMaxY(delIds);

        // Rows are deleted from bottom to top for the same reason.
        for (int i = end; i >= start; i--)
            this.deleteGridRow(i);

    }

    public void deleteGridRow(int row) {
        // The last remaining row is never deleted, so the table always keeps at least one row.
        if (this.getRowNum() == 1) { // only one row, return
            return;
        }
        int index = row;
        this.rows.deleteKeepTotalHeight(index);
        // Grid cell indexes have not been shifted yet, so this still finds the cells on the
        // deleted row.
        int[] crossTabularCells = this.getCrossTabularCells(false, index);

        TabularCell tabular;
        for (int i = 0; i < crossTabularCells.length; i++) {
            tabular = this.getTabularCell(crossTabularCells[i]);

            tabular.removeGridCellY(index);

            // A cell that had grid cells only on the deleted row is dropped entirely.
            if (tabular.getGridCellAmount() == 0)
                this.remove(crossTabularCells[i]);
        }
        // Grid cells on the deleted row are already gone, so shifting from index on moves only the
        // rows below it up.
        this.decreaseGridIndex(false, index, 1);
    }

    public void deleteGridColumn(int column) {
        // The last remaining column is never deleted.
        if (this.getColumnNum() == 1) // only one column, return
            return;

        int index = column;
        this.columns.deleteKeepTotalWidth(index);
        int[] crossTabularCells = this.getCrossTabularCells(true, index);
        TabularCell tabular;
        for (int i = 0; i < crossTabularCells.length; i++) {
            tabular = this.getTabularCell(crossTabularCells[i]);

            tabular.removeGridCellX(index);

            if (tabular.getGridCellAmount() == 0)
                this.remove(crossTabularCells[i]);

        }
        this.decreaseGridIndex(true, index, 1);
    }

    public int getBottomBorder() {
        return bottomBorder;
    }

    public void setBottomBorder(int bottomBorder) {
        this.bottomBorder = bottomBorder;
        // The grid shrinks by the border so the border sits inside the overall height. Example: a
        // 600 border on an 18000 grid leaves 17400 of rows. Calling the setter again shrinks the
        // grid again.
        changeTotalHeight( -bottomBorder);
    }

    public int getLeftBorder() {
        return leftBorder;
    }

    public void setLeftBorder(int leftBorder) {
        this.leftBorder = leftBorder;
        // The grid shrinks by the border width, so the border sits inside the overall width.
        changeTotalWidth( -leftBorder);
    }

    public int getRightBorder() {
        return rightBorder;
    }

    public void setRightBorder(int rightBorder) {
        this.rightBorder = rightBorder;
        // The grid shrinks by the border width, so the border sits inside the overall width.
        changeTotalWidth( -rightBorder);
    }

    public int getTopBorder() {
        return topBorder;
    }

    public void setTopBorder(int topBorder) {
        this.topBorder = topBorder;
        // The grid shrinks by the border height, so the border sits inside the overall height.
        changeTotalHeight( -topBorder);
    }

    @Override
    public String toString() {
        TabularTree tabularTree = this.generateTtree();
        String tabulaStrs = "row :: " + this.getRowNum()
                            + "    column :: " + this.getColumnNum() + "\n";
        IntVector rowVect = null;
        for (int i = 0; i < tabularTree.getRowSize(); i++) {

            rowVect = tabularTree.getRow(i);
            for (int j = 0; j < rowVect.size(); j++) {
                TabularCell cell = this.getTabularCell(rowVect.elementAt(j));
                tabulaStrs += cell.toString() + " -- ";
            }
            tabulaStrs += "\n";
        }
        return tabulaStrs;
    }
    
}
