/*
 * A single filter condition. It holds a column, an operator, a value string and a logic connector
 * as editable properties, plus server-side state: the parsed `DbValue`, a `DbBuffer`, the index
 * and page of the matching record, and selected/disabled flags. `isEquals` and `isConflict`
 * compare two filters. `updatePage` uses the static `getIndex` to find the matching record in a
 * buffer and derive its page. A single static property group describes the four properties for
 * editing.
 */
package jet.report;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBuffer;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;

public class JetRptFilter extends JetRptObject{
	
	public static final String []OPS = EnumerationConstant.OPERATOR_STR_NAMES;

	/**
	 * Operator codes 0 to 5 that `getOperator` returns and the `switch` statements in `isConflict`
	 * test.
	 */
	public static final int EQUAL = 0;
	public static final int GE = 1;
	public static final int GREATER = 2;
	public static final int LESS = 3;
	public static final int LE = 4;
	public static final int UNEQUAL = 5;
	
	public static final String []LOGIC = EnumerationConstant.LOGIC_STR_NAMES;

	/**
	 * Logic connector codes; only AND affects `isConflict`.
	 */
	public static final int AND = 0;
	public static final int OR = 1;
	public static final int END = 2;

	//is true when selected
	private boolean selected = true;
	//is disabled or not
	private boolean disabled = false;
	//index of the record matching this filter's value in the buffer, -1 if none
	private int index = -1;
	//the page num of the server matching this filter's value
	private int pageNum = 0;
	
	//buffer of the serverside
	private DbBuffer buffer = null;
	//server side property
	private DbValue dbValue = null;
	
	public JetString column;
	public JetString value;
	public JetEnumeration operator;
	public JetEnumeration logic;
	
	//-----------------------------------------------------------------------
	public JetRptFilter() {
		super();
		initFields();
	}
	
	public JetRptFilter(String column, String value, int operator, int logic) {
		this();
		setColumn(column);
		setValue(value);
		setOperator(operator);
		setLogic(logic);
		
        // `initFields` locks these properties against changes by others; this constructor unlocks
        // them and registers all four under their property names. The no-arg constructor does
        // neither.
        this.column.setCanChangeByOthers(true);
        this.operator.setCanChangeByOthers(true);
        this.value.setCanChangeByOthers(true);
        this.logic.setCanChangeByOthers(true);
        
        getProperties().put("Column", this.column);
        getProperties().put("Operator", this.operator);
        getProperties().put("Value", this.value);
        getProperties().put("Logic", this.logic);
	}
	
	//create a copy of the given filter
	public JetRptFilter(JetRptFilter filter) {
		// The copy gets the same `dbValue` and buffer references, not new objects; `disabled` is
		// not copied and starts as false.
		this(filter.getColumn(), filter.getValue(), filter.getOperator(), filter.getLogic());
		this.pageNum = filter.pageNum;
		this.index = filter.index;
		this.selected = filter.selected;
		this.dbValue = filter.dbValue;
		this.buffer = filter.buffer;
	}
	
	public String getPrefix()
    {
        return JResource.getMessage("FilterPrefix");
    }

    public String getInstancePrefix()
    {
        return JResource.getMessage("FilterPrefix");
    }
    
    public JetRptFilter copy() {
		return new JetRptFilter(this);
	}
	
	public String getColumn() {
		return column.get();
	}
	
	public void setColumn(String column) {
		this.column.set(column);
	}
	
	public int getOperator() {
		return operator.intValue();
	}
	
	public void setOperator(int operator) {
		// The operator and logic codes are stored as `Integer` values inside their enumeration
		// properties.
		this.operator.set(new Integer(operator));
	}
	
	public String getValue() {
		return value.get();
	}
	
	public void setValue(String value) {
		this.value.set(value);
	}
	
	public int getLogic() {
		return logic.intValue();
	}
	
	public void setLogic(int logic) {
		this.logic.set(new Integer(logic));
	}
	
	public DbValue getDbValue() {
		return dbValue;
	}
	
	public void setDbValue(DbValue dbValue) {
		this.dbValue = dbValue;
	}
	
	public int getPageNum() {
		return pageNum;
	}
	
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	
	public void setIsSel(boolean isSel) {
		this.selected = isSel;
	}
	
	public boolean isSel() {
		return this.selected;
	}
	
	public int getIndex() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public boolean isDisable() {
		return this.disabled;
	}
	
	public void setDisable(boolean isDisable) {
		this.disabled = isDisable;
	}
	
	/**
	 * checks if the column exsits or not 
	 */
	public boolean isValid() {
		String column = getColumn();
		// Returns true only for a non-null, non-empty column name; whether the column really
		// exists is not checked.
		if (column != null && column.length() > 0) {
			return true;
		} else {
		    return false;
		}
	}
	
	public boolean isEquals(JetRptFilter filter) {
		// Column, operator and logic must match before the value string is compared at all.
		if (!getColumn().equals(filter.getColumn())
				|| getOperator() != filter.getOperator()
				|| getLogic() != filter.getLogic()) {
			return false;
		}
		
		boolean isEquals = getValue().equals(filter.getValue());
		if (isEquals) {
			// When the values match, the parsed values decide: both null counts as equal, both
			// present must compare to 0, and only one present counts as unequal.
			if (dbValue == null && filter.getDbValue() == null) {
				isEquals = true;
			} else if (dbValue != null && filter.getDbValue() != null) {
				isEquals = (dbValue.compareTo(filter.getDbValue()) == 0);
			} else {
				isEquals = false;
			}
		}
		return isEquals;
	}
	
	/**
	 * Is conflict the given filter.
	 */
	public boolean isConflict(JetRptFilter filter) {
		// Conflicts are tested only between unequal filters on the same column where this filter
		// uses AND; `compareTo` compares this filter's value with the other's.
		if (!isEquals(filter)) {
			if (getColumn().equals(filter.getColumn()) && getLogic() == AND) {
				// Example: this filter is x = 5 and the other is x > 7; 5 vs 7 gives a negative
				// result, and the GREATER case returns `compareTo <= 0`, which is true. An UNEQUAL
				// operator on either side matches no inner case and ends at `return false`.
				int compareTo = dbValue.compareTo(filter.getDbValue());
				switch(getOperator()) {
				case EQUAL:
					switch(filter.getOperator()) {
					case EQUAL: return compareTo != 0;
					case GE:    return compareTo < 0;
					case GREATER: return compareTo <= 0;
					case LESS: return compareTo >= 0;
					case LE: return compareTo > 0;
					}
					
				case GE:
					switch(filter.getOperator()) {
					case EQUAL: return compareTo > 0;
					case GE:    return false;
					case GREATER: return false;
					case LESS: return compareTo > 0;
					case LE: return compareTo > 0;
					}
				case GREATER:
					switch(filter.getOperator()) {
					case EQUAL: return compareTo > 0;
					case GE:    return false;
					case GREATER: return false;
					case LESS: return compareTo >= 0;
					case LE: return compareTo > 0;
					}
				case LESS:
					switch(filter.getOperator()) {
					case EQUAL: return compareTo <= 0;
					case GE:    return compareTo <= 0;
					case GREATER: return compareTo < 0;
					case LESS: return false;
					case LE: return false;
					}
				case LE:
					switch(filter.getOperator()) {
					case EQUAL: return compareTo < 0;
					case GE:    return compareTo < 0;
					case GREATER: return compareTo <= 0;
					case LESS: return false;
					case LE: return false;
					}  
				}
			}
		}
		return false;
	}
	
	/**
	 * get the pageNum and selected while set the dbValue
	 * @param pageSize: number of items in a page
	 * @param buffer
	 * @throws SQLException 
	 */
	public void updatePage(int pageSize, DbBuffer buffer) throws SQLException {
		// A null buffer only clears `selected`; `index` and `pageNum` keep their old values.
		if (buffer == null) {
		    //not match
		    selected = false;
		} else {
			// With no parsed value, nothing is changed.
			if (dbValue != null) {
				this.index = getIndex(dbValue, buffer);
				if (index == -1) {
					//can't find 
					this.selected = false;
					pageNum = 0;
				} else {
					this.selected = true;
					// Pages are zero-based: index 25 with `pageSize` 10 gives page 2. `pageSize`
					// must be nonzero, because integer division by zero throws
					// `ArithmeticException`.
					this.pageNum = this.index / pageSize;
				}
			}
		}
	}
	
	public String toString() {
		return "JetRptFilter[" + getColumn() + " : " + getValue() + " : " + getOperator() + " : " + getLogic() + "]"; 
	}
	
	//---------static funtions -----------------------------------
	/**
	 * get where the given dbValue is placed in the given buffer
	 * @param dbValue
	 * @param buffer
	 * @return the index of the dbValue or -1 if can't find it.
	 * @throws SQLException 
	 */
	public static int getIndex(DbValue dbValue, DbBuffer buffer) throws SQLException {
		int index = -1;
		// Only the first cell of each record is compared, and the first match wins.
		Record record = buffer.getRecordModel().createRecord();
		buffer.setReadCursor(0);
		for (int i = 0; i < buffer.getRecords(); i ++ ) {
			buffer.nextRecord(record, false);
			if (record.getCell(0).compareTo(dbValue) == 0) {
				index = i;
				break;
			}
		}
		// The read cursor is reset to 0 both before and after the scan, so the buffer is left at
		// its start for later reads.
		buffer.setReadCursor(0);
		return index;
	}
	
	//----------------static implementation of the JetObject-----------	
	
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap()
	{
		if (indecialMapCache == null)
		{
			synchronized (getClass())
			{
				if (indecialMapCache == null)
				{
					HashMap _indecialMap = new HashMap();
					HashMap _super_indecialMap = super.getIndecialMap();
					_indecialMap.putAll(_super_indecialMap);
					// Four names follow the parent's entries: with n parent entries, Value is n,
					// Logic n+1, Operator n+2 and Column n+3.
					int indecix = _super_indecialMap.size();
					_indecialMap.put("Value", new Integer(indecix++));
					_indecialMap.put("Logic", new Integer(indecix++));
					_indecialMap.put("Operator", new Integer(indecix++));
					_indecialMap.put("Column", new Integer(indecix++));

					indecialMapCache = _indecialMap;
				}
			}
		}

		return indecialMapCache;
	}
	
	private void initFields() {
		this.column = new JetString(this, "Column"); 
		this.operator = new JetEnumeration(this, "Operator", 70);
		this.value = new JetString(this, "Value");
		this.logic = new JetEnumeration(this, "Logic", 67);
		
        // The properties start locked against changes by others and with edit flag 0; the
        // four-argument constructor unlocks them.
        this.column.setCanChangeByOthers(false);
        this.operator.setCanChangeByOthers(false);
        this.value.setCanChangeByOthers(false);
        this.logic.setCanChangeByOthers(false);
        
        this.column.setEditFlag(0);
        this.operator.setEditFlag(0);
        this.value.setEditFlag(0);
        this.logic.setEditFlag(0);
	}
	
	//---------------propGroups property--------------------------
	/**
	 * make it as static field so that it is could be initialized only one time
	 */
	private static final HashVector propGroups = new HashVector(1);
	static {
		String propGroupStr = null;
		Vector props = null;
		
		propGroupStr = "FilterInfo";
		props = new Vector(4);
		    props.add("Column");
		    props.add("Operator");
		    props.add("Value");
		    props.add("Logic");
		propGroups.put(propGroupStr, props);
	}
	
	public HashVector getPropGrpsDesc() {
		// Only editable filters expose the property group description; otherwise null is returned.
		if (!bEditable) {
			return null;
		} else {
		    return propGroups;
		}
	}
}
