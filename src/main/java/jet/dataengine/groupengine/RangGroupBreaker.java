/*
 * Sorts records into user-defined range groups by testing one column's cell against an ordered
 * list of conditions, each an operator code with string operands. After setProperties supplies the
 * operator codes, group names and operand values, execOrderValue and execGroupName walk the
 * conditions in order and report the first one the cell satisfies, as an index or as its name. A
 * cell matching no condition falls into a trailing "other" group, whose name is the extra last
 * entry of names. The static helpers translate operators to and from display names, count and join
 * operands, and check operand text against an SQL type code. Both exec methods return reused
 * instances, so callers clone them to keep a result.
 */
package jet.dataengine.groupengine;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.util.DSLog;

public class RangGroupBreaker implements GroupBreaker {

	/**
	 * Operator codes; NOT is the sign bit and is OR-ed onto a base code to negate it, so
	 * NOT|GREATER means "<=" and NOT|LESS means ">=".
	 */
	public static final int
	BETWEEN=0,IN=1,GREATER=2,LESS=3,EQUAL=4,NOT=0x80000000;


	private static final String
	BETWEEN_NAME  = "between",
	IN_NAME       = "in",
	GREATER_NAME  = ">",
	LESS_NAME     = "<",
	EQUAL_NAME    = "=" ,

	NOT_BETWEEN_NAME = "not between",
	NOT_IN_NAME      = "not in",
	LESS_EQUAL_NAME  = "<=",
	GREATER_EQUAL_NAME = ">=",
	NOT_EQUAL_NAME     = "!=" ;


	GroupModel model;
	/**
	 * One code per condition, tested in array order; the first condition that matches decides the
	 * group.
	 */
	int[]      operatorCodes;
	/**
	 * Group names indexed like operatorCodes, plus one extra trailing entry that names the group
	 * for records matching no condition.
	 */
	String[]   names ;
	/**
	 * Operand strings per condition: two for BETWEEN, one per listed value for IN, one otherwise;
	 * each is loaded into a value of the cell's type when compared.
	 */
	String[][] values;
	/**
	 * Reused result holders; each exec call overwrites and returns the same instance.
	 */
	DbInteger orderValue = new DbInteger(DbValue.INTEGER_DESC);	
	DbChar groupNameValue = new DbChar(DbValue.CHAR_DESC);
	/**
	 * Comparison operand holder, created lazily in compareCell as a clone of the first cell
	 * compared and reused afterwards.
	 */
	DbValue probe=null;
	
	private static DSLog log = DSLog.getDSLog(RangGroupBreaker.class.getName());

	public RangGroupBreaker(GroupModel model)
	{
		this.model = model;
	}

	public static int getDefaultOperator()
	{
		return EQUAL;
	}

	/**
	 * Operators offered for selection; IN and NOT|IN are absent here although the other static
	 * methods accept them.
	 */
	public static int[] getAvailableOperators()
	{
		return new int[]{BETWEEN,GREATER,LESS,EQUAL,NOT|BETWEEN,
						 NOT|GREATER,NOT|LESS,NOT|EQUAL};
	}

	/**
	 * Inverse of getPresentationName; "<=" and ">=" map to the negations of ">" and "<", and an
	 * unknown name throws.
	 */
	public static int getOperatorByName(String name)
	{
		int op;
		if(name.equals(BETWEEN_NAME))op=BETWEEN;else
		if(name.equals(IN_NAME))op=IN;else
		if(name.equals(GREATER_NAME))op=GREATER;else
		if(name.equals(LESS_NAME))op=LESS;else
		if(name.equals(EQUAL_NAME))op=EQUAL;else
		if(name.equals(NOT_BETWEEN_NAME))op=NOT|BETWEEN;else
		if(name.equals(NOT_IN_NAME))op=NOT|IN;else
		if(name.equals(LESS_EQUAL_NAME))op=NOT|GREATER;else
		if(name.equals(GREATER_EQUAL_NAME))op=NOT|LESS;else
		if(name.equals(NOT_EQUAL_NAME))op=NOT|EQUAL;	
		else
		throw new RuntimeException("Illegal operator name:"+name);

		return op;
	}

	public static String getPresentationName(int operator)
	{
		String s = null;
		switch(operator)
		{
			case BETWEEN:
			s= BETWEEN_NAME;
			break;
			case IN:
			s= IN_NAME;
			break;
			case GREATER:
			s= GREATER_NAME;
			break;
			case LESS:
			s= LESS_NAME;
			break;
			case EQUAL:
			s= EQUAL_NAME;
			break;
			case NOT|BETWEEN:
			s= NOT_BETWEEN_NAME;
			break;
			case NOT|IN:
			s= NOT_IN_NAME;
			break;
			case NOT|GREATER:
			s= LESS_EQUAL_NAME;
			break;
			case NOT|LESS:
			s= GREATER_EQUAL_NAME;
			break;
			case NOT|EQUAL:
			s= NOT_EQUAL_NAME;
			break;
		default :throw new RuntimeException("Illegal operator type:"+operator);
		}
		return s;
	}

	/**
	 * Number of operand strings the operator produces; IN counts as one because all its values are
	 * joined into a single string.
	 */
	public static int getOprandCount(int operator)
	{
		int count=-1;
		switch(operator)
		{
			case BETWEEN:
			case NOT|BETWEEN:
			count=2;
			break;
			case IN:
			case GREATER:
			case LESS:
			case EQUAL:
			case NOT|IN:
			case NOT|GREATER:
			case NOT|LESS:
			case NOT|EQUAL:
			count=1;
			break;
			default :throw new RuntimeException("Illegal operator type:"+operator);
		}
		return count;
	}

	private static String SEPARATOR=",";

	public static String[] getStringForOprands(int operator,Vector vector)
	{

		String[] s = new String[getOprandCount(operator)];
		switch(operator)
		{
			case BETWEEN:
			case NOT|BETWEEN:
			s[0] = vector.elementAt(0).toString();
			s[1] = vector.elementAt(1).toString();
			break;
			case IN:
			case NOT|IN:
			// Joins every element with SEPARATOR into s[0], e.g. elements 1, 2, 3 give "1,2,3"; an
			// empty vector leaves s[0] null.
			for(int i=0;i<vector.size();i++)
			{
				s[0] = (i>0?s[0]+SEPARATOR:"")+vector.elementAt(i).toString();
			}
			break;
			case GREATER:
			case LESS:
			case EQUAL:
			case NOT|GREATER:
			case NOT|LESS:
			case NOT|EQUAL:
			// Only the first element is used; an empty vector makes firstElement throw
			// NoSuchElementException.
			s[0] = vector.firstElement().toString();
			break;
			default :
				throw new RuntimeException("Illegal operator type:"+operator);
		}
		return s;
	}


	/**
	 * Reports whether src is valid operand text for a java.sql.Types code; parse failures are
	 * logged and give false, and an unlisted type code throws.
	 */
	public static boolean checkString(int sqlType, String src)
		{
			boolean isRight = false;
			switch(sqlType)
				{
					//Long
					case    -5:
							//Integer
					case	4:
							//short
					case    5:
							//TINYINT
					case	-6:
					try{
						Integer.parseInt(src);
						isRight = true;

					}
					catch(NumberFormatException e)
						{
							log.error(4072,e);
							isRight = false;
						}
					break;
							//Double
					case	8:
							//Float
					case	6:
							//Real
					case	7:
							//Decimal
					case	3:
							//Numeric
					case	2:
					try{
						Double.valueOf(src);
						isRight = true;
					}
					catch(NumberFormatException e)
						{
							log.error(4073,e);
							isRight = false;
						}
					break;
							//Bit
					case	-7:
					isRight = src.equalsIgnoreCase("true") ||
							  src.equalsIgnoreCase("false");
					break;
							//Date
					case	91:
					try{
						DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						Date date = format.parse(src);
						isRight = !(date == null);
					}
					catch (ParseException e)
					{
						log.error(4074,e);
						isRight = false;
					}
					break;
							//Time
					case	92:
					try{
						DateFormat format = new SimpleDateFormat("hh:mm:ss");
						Date date = format.parse(src);
						isRight = !(date == null);
					}
					catch (ParseException e)
					{
						log.error(4075,e);
						isRight = false;
					}
					break;
							//TimeStamp
					case	93:
					try{
						DateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
						Date date = format.parse(src);
						isRight = !(date == null);
					}
					catch (ParseException e)
					{
						log.error(4076,e);
						isRight =false;
					}
					break;
						//char java.lang.String
					case	1:
						//varchar java.lang.String
					case	12:
						//longvarchar java.lang.String
					case	-1:
						// String operands must be wrapped in double quotes with no other quote
						// inside: "\"ab\"" passes, while "\"a\"b\"" fails because its second quote
						// is at index 2, not at the last index 4.
						isRight = src.length()>1 && src.indexOf('\"')==0 &&
								  src.indexOf('\"',1) == src.length()-1;
					break;
					default:throw new RuntimeException("Unknown sqlType : "+sqlType);
				}
			return isRight;
		}


	@Override
	public DbValue execOrderValue(Record record)
	{
		// Reads the grouping cell through the parent's column map when mapped (the entry's second
		// element is the record index), else by column name, else by column index.
		DbValue cellValue=null;
		if(model.parent.isMapped){
			int i[] =	(int[]) model.parent.source.columnMap.get(model.mapKey);
			cellValue = record.getCell(i[1]);
		}else if(model.columnName!=null){
			cellValue = record.getCell(model.columnName);
		}
		else{
			cellValue = record.getCell(model.columnIndex);
		}
		// A record matching no range gets the index after the last range.
		orderValue.set(operatorCodes.length);
		// First match wins: with conditions BETWEEN 1 and 10, then > 10, a cell of 10 gets 0, a
		// cell of 11 gets 1, and a cell of 0 keeps 2, the "other" index.
		for(int i = 0;i<operatorCodes.length;i++){
			// Masking off the NOT bit leaves the base operator; each case then checks the NOT bit
			// separately to decide whether a hit or a miss counts as a match.
			switch(operatorCodes[i]&0x7FFFFFFF)
			{
				case BETWEEN:
					int ret  = compareCell(i,0,cellValue);
					// Inclusive range test: cell >= first operand and cell <= second. The checks
					// test for exactly 1 and -1, so they rely on compareTo returning only -1, 0 or
					// 1.
					if(((ret==0 || ret==1) && ((ret = compareCell(i,1,cellValue))==0 || ret==-1 ))){
						if((operatorCodes[i]&NOT)==0){
							orderValue.set(i);
							return orderValue;
						} else{
							// A negated condition whose range contains the cell fails; break
							// leaves the switch and moves on to the next condition.
							break;
						}
					}
					if((operatorCodes[i]&NOT)!=0){
						orderValue.set(i);
						return orderValue;
					}
					break;
				case IN:
					// Plain IN matches on the first equal operand; NOT IN matches only after every
					// operand has compared unequal.
					for(int ii=0;ii< values[i].length;ii++)
					{
						ret = compareCell(i,ii,cellValue);
						if(ret == 0 && (operatorCodes[i]&NOT)==0){
							orderValue.set(i);
							return orderValue;
						}
					}
					if((operatorCodes[i]&NOT)!=0){
						orderValue.set(i);
						return orderValue;
					}
					break;
				case GREATER:
					ret=compareCell(i,0,cellValue);
					if(ret==1&&(operatorCodes[i]&NOT)==0){
						orderValue.set(i);
						return orderValue;
					} else if(ret!=1&&(operatorCodes[i]&NOT)!=0){
						orderValue.set(i);
						return orderValue;
					}
					
					break;
				case LESS:
					ret=compareCell(i,0,cellValue);
					if(ret==-1&&(operatorCodes[i]&NOT)==0){
						orderValue.set(i);
						return orderValue;
					} else if(ret!=-1&&(operatorCodes[i]&NOT)!=0){
						orderValue.set(i);
						return orderValue;
					}
					break;
				case EQUAL:
					ret=compareCell(i,0,cellValue);
					if(ret==0&&(operatorCodes[i]&NOT)==0){
						orderValue.set(i);
						return orderValue;
					} else if(ret!=0&&(operatorCodes[i]&NOT)!=0){
						orderValue.set(i);
						return orderValue;
					}
					break;
				default:
					throw new RuntimeException("Error operator : "+operatorCodes[i]);
			}
		}
		return orderValue;
	}

	@Override
	public DbValue execGroupName(Record record)
	{
		DbValue cellValue=null;
		if(model.parent.isMapped){
			int i[] =	(int[]) model.parent.source.columnMap.get(model.mapKey);
			cellValue = record.getCell(i[1]);
		}else if(model.columnName!=null){
			cellValue = record.getCell(model.columnName);
		}
		else{
			cellValue = record.getCell(model.columnIndex);
		}
		// Starts from the "other" name so a cell matching no condition gets the trailing names
		// entry; the conditions are tested in the same order and way as in execOrderValue.
		groupNameValue.set(names[operatorCodes.length]);
		for(int i = 0;i<operatorCodes.length;i++){
			switch(operatorCodes[i]&0x7FFFFFFF)
			{
				case BETWEEN:
					int ret  = compareCell(i,0,cellValue);

					if(((ret==0 || ret==1) && ((ret = compareCell(i,1,cellValue))==0 || ret==-1 ))){
						if((operatorCodes[i]&NOT)==0){
								groupNameValue.set(names[i]);
								return groupNameValue;
						} else{
							break;
						}
					}
					if((operatorCodes[i]&NOT)!=0){
					groupNameValue.set(names[i]);
						return groupNameValue;
					}
					break;
				case IN:
					for(int ii=0;ii< values[i].length;ii++)
					{
						ret = compareCell(i,ii,cellValue);
						if(ret == 0 && (operatorCodes[i]&NOT)==0){
							groupNameValue.set(names[i]);
							return groupNameValue;
						}
					}
					if((operatorCodes[i]&NOT)!=0){
						groupNameValue.set(names[i]);
						return groupNameValue;
					}
					break;
				case GREATER:
					ret=compareCell(i,0,cellValue);
					if(ret==1){
						if((operatorCodes[i]&NOT)==0){
							groupNameValue.set(names[i]);
							return groupNameValue;
						}
					} else if((operatorCodes[i]&NOT)!=0){
						groupNameValue.set(names[i]);
						return groupNameValue;
					}
					break;
				case LESS:
					ret=compareCell(i,0,cellValue);
					if(ret==-1){
						if((operatorCodes[i]&NOT)==0){
								groupNameValue.set(names[i]);
								return groupNameValue;
						}
					} else if((operatorCodes[i]&NOT)!=0){
						groupNameValue.set(names[i]);
						return groupNameValue;
					}
					break;
				case EQUAL:
					ret=compareCell(i,0,cellValue);
					if(ret==0){
							if((operatorCodes[i]&NOT)==0){
								groupNameValue.set(names[i]);
								return groupNameValue;
							}
					} else if((operatorCodes[i]&NOT)!=0){
						groupNameValue.set(names[i]);
						return groupNameValue;
					}
					break;
				default:
					throw new RuntimeException("Error operator : "+operatorCodes[i]);
			}
		}
		return groupNameValue;
	}

	@Override
	public DbValue getLastOrderValue()
	{
		// The value left by the most recent execOrderValue call; nothing is recomputed here.
		return orderValue;
	}

	@Override
	public String otherName(){
		return names[operatorCodes.length];
	}

	@Override
	public boolean isDiscard(Record record){
		// Discards records whose computed group name equals the "other" name when other rows are
		// hidden; the test is by name, so a condition named like the other group is discarded too.
		if(!model.showOther && names[operatorCodes.length].equals(execGroupName(record).toString()))
		{
			return true;
		}
		else
		return false;
	}

	// Compares the cell with the configured operand, reusing a probe value of the cell's type.
	private final synchronized int compareCell(int groupIndex, int compareIndex, DbValue cellValue)
	{
		try{
			// On the first call probe is null, so setValue throws NullPointerException and the
			// catch builds the probe as a clone of the cell, giving it the cell's type; later
			// calls reuse it. The method is synchronized because probe is shared by every call on
			// this instance.
			probe.setValue(values[groupIndex][compareIndex]);
		}catch(NullPointerException e){
			probe = (DbValue)cellValue.clone();
			probe.setValue(values[groupIndex][compareIndex]);
		}
		return cellValue.compareTo(probe);
	}

	/**
	 * Must run before either exec method; the arrays are kept by reference, and names needs one
	 * more entry than operatorCodes.
	 */
	public void setProperties(int[] operatorCodes,String[] names,String[][] values)
	{
		this.operatorCodes = operatorCodes;
		this.names     = names;
		this.values    = values;
	}
}
