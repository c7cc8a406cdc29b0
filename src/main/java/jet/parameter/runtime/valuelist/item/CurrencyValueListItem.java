package jet.parameter.runtime.valuelist.item;

import java.util.Date;

import jet.connect.DbColDesc;
import jet.connect.DbDecimal;
import jet.connect.DbNumber;
import jet.parameter.util.ValueListItemUtil;

// generated, do not edit directly
public class CurrencyValueListItem extends DbDecimal implements EvalueatedValueListItem{
	private CommenValueListItem  cvlt = new CommenValueListItem();
	public CurrencyValueListItem(DbColDesc colDesc) {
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

	public Object clone(){
		CurrencyValueListItem ret = new CurrencyValueListItem(this.getColDesc());
		ret.set(this);
		ret.cvlt = (CommenValueListItem) cvlt.clone();
		return ret;
	}

	public boolean equals(DbNumber input){
		DbNumber item = input;
		if(null == item) return false;
		if(!(item instanceof EvalueatedValueListItem)){
			item = (DbNumber) ValueListItemUtil.toValueListItem(item);
		}
		if(!(item instanceof CurrencyValueListItem)){
			return false;
		}
		boolean equal = super.equals(item);
		if(!equal) return false;
		equal = equal && cvlt.equals(((CurrencyValueListItem)item).cvlt);
		return equal;
	}
}
