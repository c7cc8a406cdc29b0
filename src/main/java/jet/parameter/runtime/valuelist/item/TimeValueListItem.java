/*
 * Pairs a time database value with the user-input details that produced it. DbTime holds the value
 * itself. A CommenValueListItem holds the input text, expression flag, expression name and
 * selected date, and the accessors and setUserInput pass through to it.
 */
package jet.parameter.runtime.valuelist.item;

import java.util.Date;

import jet.connect.DbColDesc;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.parameter.util.ValueListItemUtil;

/**
 * Class of time value list Item.
 *
 *
 */
public class TimeValueListItem extends DbTime implements EvalueatedValueListItem{

	/**
	 * Owned by this item alone; clone gives the copy a clone of it instead of the same reference.
	 */
	private CommenValueListItem commonItem;

	/**
	 * Constructor.
	 *
	 * @param desc	Column description.
	 */
	public TimeValueListItem(DbColDesc desc) {
		super(desc);
		commonItem = new CommenValueListItem();
	}

	public boolean isExpression() {
		return commonItem.isExpression();
	}

	public String getUserInput() {
		return commonItem.getUserInput();
	}

	public String getExpressionName() {
		return commonItem.getExpressionName();
	}

	public Date getSelectedDate() {
		return commonItem.getSelectedDate();
	}

	/**
	 * @see jet.parameter.runtime.valuelist.item.EvalueatedValueListItem#setUserInput(java.lang.String, boolean, java.lang.String, java.util.Date)
	 */
	public void setUserInput(String userInput, boolean isExpression, String expName, Date selectedDate) {
		commonItem.setUserInput(userInput, isExpression, expName, selectedDate);
	}

	public Object clone() {
		TimeValueListItem newItem = new TimeValueListItem(getColDesc());
		newItem.set(this);
		newItem.commonItem = (CommenValueListItem) commonItem.clone();
		return newItem;
	}
    
    /**
     * Two items are equal only if both are time items with equal time values and equal input
     * details. A value that is not yet an item is converted first. If that conversion returns null
     * or an item of another class, the result is false.
     */
    public boolean equals(DbValue v){
    	if(null==v)
    		return false;
    	
    	if(!(v instanceof EvalueatedValueListItem))
    		v = (DbValue) ValueListItemUtil.toValueListItem(v);
    	
    	if( !(v instanceof TimeValueListItem) )
    		return false;
    	
       	boolean isEqual = super.equals(v);
       	if(!isEqual)
       		return isEqual;
       	isEqual =  isEqual && this.commonItem.equals(((TimeValueListItem)v).commonItem);
    	return isEqual;
    }
}
