/*
 * Holds one sort key, a field name and an int sort order, and remembers the field name it
 * replaced; clone gives a shallow copy.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

public class SortInfo implements Cloneable{
	private String fieldName;
	private int sortType;
	private boolean dataMatch = true;
	private String oldFieldName;
	private String branch = "";
	/**
	 * oldFieldName is read before fieldName is assigned, so it starts null.
	 */
	public SortInfo(String fieldName,int sortType){
        this.oldFieldName = this.fieldName;
        this.fieldName = fieldName;
        this.sortType = sortType;
    }

	/**
	 * Keeps the previous name: after construction with "A", setFieldName("B") makes
	 * getOldFieldName() return "A".
	 */
	public void setFieldName(String fieldName){
        this.oldFieldName = this.fieldName;
        this.fieldName = fieldName;
    }

	public String getFieldName(){
        return fieldName;
    }

	public void setSortType(int sortType){
        this.sortType = sortType;
    }

	public int getSortType(){
        return sortType;
    }

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	/**
	 * Makes a shallow copy through Object.clone. The catch block only traces the exception at
	 * level 7 and would return null.
	 */
	public Object clone(){
		Object temp = null;
		try {
			temp = super.clone();
		} catch (CloneNotSupportedException e) {
			if(JRLog.isTrace(7)) {
				JRLog.trace(7, e);
			}
		}
		return temp;
	}

	public boolean isDataMatch(){
		return dataMatch;
	}

	public void setDataMatch(boolean dataMatch){
		this.dataMatch = dataMatch;
	}

	public String getOldFieldName() {
		return oldFieldName;
	}
	
	public String toString() {
		return "Sort By: " + fieldName + " With Order:" + sortType;
	}
}
