/*
 * Holds one immutable formula diagnostic: formula name, line, column, message and a level,
 * MSG_TYPE_ERROR or MSG_TYPE_WARNING.
 */
package jet.formula;

import java.io.Serializable;

public class FormulaError implements Serializable{
	private String formulaName; 
	private int line;
	private int column;
	private String error;
	
	/**
	 * Stored as given without checking against the two constants. It is left out of toString,
	 * which for F1 at 3,5 gives "F1(3 , 5): msg".
	 */
	private int msgType;
	
	/**
	 * 返回错误提示信息的下列几种级别
	 * 
	 */
	/**错误*/
	public static final int MSG_TYPE_ERROR = 0;
	/**警告*/
	public static final int MSG_TYPE_WARNING = 1;

	/**
	 * 返回消息类型
	 */
	public int getMsgType(){
		return msgType;
	}
	
	/**
	 * 构造函数
	 */
	public FormulaError(String formulaName, int line, int column, String error, int msgType) 
	{
		this.formulaName = formulaName;
		this.line = line;
		this.column = column;
		this.error = error;
		this.msgType = msgType;
	}

	/**
	 * 返回产生错误的公式的名字
	 */
	public String formulaName() 
	{ return formulaName; }

	/**
	 * 返回产生错误时的行号
	 */
	public int line() 
	{ return line; }

	/**
	 * 返回产生错误时的列号(并没有必须)
	 */
	public int column() 
	{ return column; }

	/**
	 * 返回错误内容
	 */
	public String error() 
	{ return error; }
	
	/**
	 * 返回错误信息
	 */
	public String toString()
	{ return formulaName + "(" + line + " , " + column + "): " + error; }
}
