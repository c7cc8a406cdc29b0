/*
 * Wraps a character database value as a value list item that also records how the user produced
 * it. The value itself lives in the inherited DbChar state. The typed text, expression flag,
 * expression name and selected date are held by a separate CommenValueListItem, and the accessors
 * delegate to it.
 */
package jet.parameter.runtime.valuelist.item;

import java.util.Date;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.parameter.util.ValueListItemUtil;

public class StringValueListItem extends DbChar implements EvalueatedValueListItem {

	private CommenValueListItem commonItem;

	/**
	 * Constructor.
	 *
	 * @param desc	Column description.
	 */
	public StringValueListItem(DbColDesc desc) {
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
		// The copy gets its own clone of commonItem rather than sharing the reference, so its
		// user-input details are held apart from this item's.
		StringValueListItem newItem = new StringValueListItem(getColDesc());
		newItem.set(this);
		newItem.commonItem = (CommenValueListItem) commonItem.clone();
		return newItem;
	}
	
	public boolean equals(DbValue v){
    	if(null==v)
    		return false;
    	
    	// A plain DbValue is first converted to an item; an unsupported type comes back as null,
    	// which fails the next instanceof test and gives false.
    	if(!(v instanceof EvalueatedValueListItem))
    		v = (DbValue) ValueListItemUtil.toValueListItem(v);
    	if(!(v instanceof StringValueListItem))
    		return false;
    	// Equal only when both the inherited character value and the user-input details match.
    	boolean isEqual = super.equals(v);
       	if(!isEqual)
       		return isEqual;
       	isEqual =  isEqual && this.commonItem.equals(((StringValueListItem)v).commonItem);
    	return isEqual;
    }
}
