/*
 * Holds the user-input state of one value-list item: the raw input text, whether it is an
 * expression, the expression name and a selected date. The typed item classes in this package each
 * own one instance in their cvlt field and delegate their UserInput methods to it. Their clone and
 * equals call this class's clone and equals, so a copied item gets its own input state. The class
 * also keeps template text with the placeholders ClassName, SuperClass and SpecialClass, which
 * matches the shape of those item classes.
 */
package jet.parameter.runtime.valuelist.item;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class CommenValueListItem implements EvalueatedValueListItem{
	private boolean isExpression = false;
	private String userInput = null;
	private String expressionName = null;
	private Date selectedDate = null;

	public boolean isExpression() {
		return isExpression;
	}

	public String getUserInput() {
		return userInput;
	}

	/**
	 * All four fields are replaced together, so a call that leaves out a date or name clears the
	 * earlier one.
	 */
	public void setUserInput(String userInput, boolean isExpression, String expressionName, Date selectedDate) {
		this.userInput = userInput;
		this.isExpression = isExpression;
		this.expressionName = expressionName;
		this.selectedDate = selectedDate;
	}

	/**
	 * Builds a new instance through setUserInput with the same four values. The Date object is
	 * shared, not copied.
	 */
	public Object clone() {
		CommenValueListItem cvit = new CommenValueListItem();
		cvit.setUserInput(userInput, isExpression, expressionName, selectedDate);
		return cvit;
	}

	public String getExpressionName() {
		return expressionName;
	}

	public Date getSelectedDate() {
		return selectedDate;
	}
	
	/**
	 * Called by the item classes after their value comparison succeeds. When the expression flags
	 * differ the result is false. When neither side is an expression the result is true whatever
	 * the other fields hold.
	 */
	public boolean equals(CommenValueListItem item){
		if(null == item) return false; 
		boolean equal = true;
		equal = item.isExpression == isExpression; 
		if(!equal) return false;
		if(!isExpression) return true;
		// Only fields that are non-null on the argument are compared. Dates use Date.equals, while
		// input text and expression names ignore case. For example, "Today" against "TODAY"
		// matches, and a null userInput on the argument skips that check.
		if(null != item.selectedDate ){
			equal = equal && item.selectedDate.equals(selectedDate);
		}
		if ( null != item.userInput){
			equal = equal && item.userInput.equalsIgnoreCase(userInput);
		}
		if(null != item.expressionName ){
			equal = equal && item.expressionName.equalsIgnoreCase(expressionName);
		}
		
		return equal;
	}
	
	
	/**
	 * Maps each item class name to the jet.connect class it extends. For example,
	 * IntegerValueListItem extends DbBigInt.
	 */
	private static final Hashtable typeNames = new Hashtable();
	/**
	 * Names the three numeric item classes.
	 */
	private static final Vector ignoreCaseTypes = new Vector();
	private static String template = "";
	// register new types here
	static{
		typeNames.put("BooleanValueListItem", "DbBit");
		typeNames.put("CurrencyValueListItem", "DbDecimal");
		typeNames.put("DatetimeValueListItem", "DbTimestamp");
		typeNames.put("DateValueListItem", "DbDate");
		typeNames.put("IntegerValueListItem", "DbBigInt");
		typeNames.put("NumberValueListItem", "DbDouble");
		typeNames.put("StringValueListItem", "DbChar");
		typeNames.put("TimeValueListItem", "DbTime");
		
		ignoreCaseTypes.add("CurrencyValueListItem");
		ignoreCaseTypes.add("IntegerValueListItem");
		ignoreCaseTypes.add("NumberValueListItem");

		template = 			
			"package jet.parameter.runtime.valuelist.item;\n" +
			"import java.util.*;\n" + 
			"import jet.connect.*;\n" +
			"import jet.parameter.util.ValueListItemUtil;\n\n" +
			"public class ClassName extends SuperClass implements EvalueatedValueListItem {\n" +
			"\tprivate CommenValueListItem  cvlt = new CommenValueListItem();\n" + 
			"\tpublic ClassName(DbColDesc colDesc) {\n" +
			"\t\tsuper(colDesc);\n" +
			"\t}\n" +
			"\tpublic boolean isExpression() {\n" + 
			"\t\treturn cvlt.isExpression();\n" +
			"\t}\n" +
			"\tpublic String getUserInput() {\n" +
			"\t\treturn cvlt.getUserInput();\n" +
			"\t}\n" +
			"\tpublic String getExpressionName() {\n" +
			"\t\treturn cvlt.getExpressionName();\n" +
			"\t}\n" +
			"\tpublic Date getSelectedDate() {\n" +
			"\t\treturn cvlt.getSelectedDate();\n" + 
			" \t}\n" +
			"\tpublic void setUserInput(String userInput,  boolean isExpression, String expressionName, Date selectedDate) {\n" +
			"\t\tcvlt.setUserInput(userInput,  isExpression, expressionName, selectedDate);\n" +
			"\t}\n" +
			"\n" +
			"\tpublic Object clone(){\n" +
			"\t\tClassName ret = new ClassName(this.getColDesc());\n" +
			"\t\tret.set(this);\n" +
			"\t\tret.cvlt = (CommenValueListItem) cvlt.clone();\n" +
			"\t\treturn ret;\n" +
			"\t}\n" +
			"\n" + 
			"\tpublic boolean equals(SpecialClass input){\n" +
			"\t\tSpecialClass item = input;\n" +
			"\t\tif(null == item) return false;\n" +
			"\t\tif(!(item instanceof EvalueatedValueListItem)){\n" +
			"\t\t\titem = (SpecialClass) ValueListItemUtil.toValueListItem(item);\n" + 
			"\t\t}\n" +
			"\t\tif(!(item instanceof ClassName)){\n" +
			"\t\t\treturn false;\n" +
			"\t\t}\n" +
			"\t\tboolean equal = super.equals(item);\n" +
			"\t\tif(!equal) return false;\n" +
			"\t\tequal = equal && cvlt.equals(((ClassName)item).cvlt);\n" +
			"\t\treturn equal;\n" +
			"\t}\n" +
			"}";
		
	}
	
	private static void writeSource(String className, String superClass, String specialClass){
		String out  = template.replaceAll("ClassName",className);
		out = out.replaceAll("SuperClass",superClass);
		out = out.replace("SpecialClass", specialClass); 
		try {
			File file = new File(className + ".java");
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(out.getBytes());
			fos.close();
		}catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private static boolean isAbsentFromTemplate(String className, String superClass){
		if(template.indexOf(className) >= 0 ) return false;
		if(template.indexOf(superClass) >= 0) return false;
		return true;
	}
}
