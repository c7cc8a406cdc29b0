package jet.parameter.runtime.valuelist.item;

import java.util.Date;

import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.parameter.util.ValueListItemUtil;

// generated, do not edit directly
public class BooleanValueListItem extends DbBit implements EvalueatedValueListItem {
	private CommenValueListItem  cvlt = new CommenValueListItem();
	
	public BooleanValueListItem(DbColDesc colDesc) {
		super(colDesc);
	}
	
	public boolean isExpression() {
		return cvlt.isExpression();
	}
	
	public String getUserInput() {
		return cvlt.getUserInput();
	}
	
	public String getExpressionName() {
		return cvlt.getExpressionName();
	}
	
	public Date getSelectedDate() {
		return cvlt.getSelectedDate();
 	}
	
	public void setUserInput(String userInput,  boolean isExpression, String expressionName, Date selectedDate) {
		cvlt.setUserInput(userInput,  isExpression, expressionName, selectedDate);
	}
	
	public Object clone() {
		BooleanValueListItem ret = new BooleanValueListItem(this.getColDesc());
		ret.set(this);
		ret.cvlt = (CommenValueListItem) cvlt.clone();
		return ret;
	}
	
	public boolean equals(DbValue input) {
		DbValue item = input;
		if(null == item) return false;
		if(!(item instanceof EvalueatedValueListItem)) {
			item = (DbValue) ValueListItemUtil.toValueListItem(item);
		}
		if(!(item instanceof BooleanValueListItem)) {
			return false;
		}
		boolean equal = super.equals(item);
		if(!equal) return false;
		equal = equal && cvlt.equals(((BooleanValueListItem) item).cvlt);
		return equal;
	}
}
