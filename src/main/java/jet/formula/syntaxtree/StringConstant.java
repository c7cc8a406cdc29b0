/*
 * Holds a string literal node of a formula syntax tree and keeps its raw text and a DbChar value
 * in step. It can render the text three ways: quoted raw, quoted with some escapes, or as a Java
 * string literal.
 */
package jet.formula.syntaxtree;

import jet.connect.DbChar;

public class StringConstant extends Constant
{

	private String text;
	
	public StringConstant(String text)
	{
		type = 2;
		this.text = text;
		dataType = 5;
		theDbValue = new DbChar(text);
				      
	}
	/**
	 * Updates the text and the DbChar from the constructor together. The cast relies on theDbValue
	 * still holding that DbChar.
	 */
	public void setValue(String text)
	{
		this.text = text;
		((DbChar)theDbValue).set(text);
	}

	/**
	 * Wraps the raw text in quotes with no escaping, unlike toString and createJavaCode.
	 */
	public String value()
	{
		return "\""+text+"\"";
	}

	/**
	 * Escapes backslash, newline, tab and carriage return but leaves quotes as they are. A text of
	 * a, tab, b comes back as "a\tb". includeFormat is not read.
	 */
	public String toString(boolean includeFormat)
	{
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<text.length();i++){
			char ch = text.charAt(i);
			switch(ch){
			case '\\':{
					sb.append("\\\\");
					break;
				}
			case '\n':{
					sb.append("\\n");
					break;
				}
			case '\t':{
					sb.append("\\t");
					break;
				}
			case '\r':{
					sb.append("\\r");
					break;
				}
			default:{
					sb.append(ch);
				}
			}
			
		}
		
		StringBuffer  newSTB = sb;
		return  "\""+newSTB.toString()+"\"";
	}
	
	/**
	 * Emits the text between quotes as a Java string literal, escaping backslash, quote,
	 * newline, carriage return and tab.
	 */
	public String createJavaCode(){
		return "\""+text.replace("\\","\\\\").replace("\"","\\\"").replace("\n","\\n").replace("\r","\\r").replace("\t","\\t")+"\"";
	}		 
	 
}
