package jet.util;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Env;
import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

/**
<code>AllNumberFormat</code>提供了格式化和分析所有数字类型的办法。<br>
参见<code>jet.connect.DbNumber</code>以了解所有可能的数字类型。
<p>说明：<br>
模式的语法应当符合<code>DecimalFormat</code>的语法。另外，当所格式化的值是货币类型时，
模式应当以“JRD”开始，以避免其它一些不可预测的结果。如JRD0,00<br>

@see java.text.DecimalFormat
@see jet.connect.DbNumber
*/

public class AllNumberFormat extends DecimalFormat implements DbValueFormat {
	/**
	 * Pattern prefix that routes DbDecimal values to formatBig; formatBig then removes it from the
	 * formatted text.
	 */
	String marker="JRD";
/**
Constrcut with default locale setting.
*/
public AllNumberFormat(){}
/**
Constrcut with pattern and default locale setting.
@param s The pattern used in this construction.
@see java.text.DecimalFormat
*/
public AllNumberFormat(String s){
	super(s);
}

/**
Constrcut with pattern and symbols.
@param pattern The pattern used in this construction.
@see java.text.DecimalFormat
*/
public AllNumberFormat(String pattern,DecimalFormatSymbols symbols){
	super(pattern,symbols);
}

/**
据输入的值的数据类型调用适当的格式化函数。
@param val The value to format.
@see jet.connect.DbNumber
*/
public synchronized String format(DbValue val) {
	int sqlType=val.getSqlType();
	// Only DbDecimal values take the BigDecimal path. Other currency values, and all values when
	// the pattern starts with the marker, still go through the switch below.
	boolean isDecimal=getPattern().startsWith(marker) ||val.isCurrency();
	getPattern();
	if(isDecimal && (val instanceof DbDecimal))
		return formatBig(((DbDecimal)val).get());
	switch(sqlType){
	case Types.TINYINT:
	case Types.BIGINT:
	case Types.INTEGER:
	case Types.SMALLINT:
		// Formatting as long keeps every digit of a BIGINT; a double holds integers exactly only
		// up to 2^53.
		return format(((DbNumber)val).longValue());
	case Types.FLOAT:
	case Types.REAL:
	case Types.DOUBLE:
	case Types.DECIMAL:
	case Types.NUMERIC:
		double dx=((DbNumber)val).doubleValue();
		// Returns the literal "NaN" rather than the NaN string of the format symbols.
		if(Double.isNaN(dx))return "NaN";			 
		return format(dx);
	// Any other SQL type gives null.
	default:
		return null;
	}
}
/**
据输入的值的数据类型调用适当的格式化函数。
@param val The value to format.
@param delim The delimiter between items in a value array.
@see jet.connect.DbNumber
@see jet.connect.DbArray
*/
public synchronized String format(DbValue val,String delim){
	// The array is cast by SQL type, so the DbArray's backing array must match it. An empty array
	// or an unlisted type returns null, not "".
	int sqlType=val.getSqlType();
	String res=null;
	switch(sqlType){
	case Types.TINYINT:
		byte bItems[]=(byte[])((DbArray)val).getValue();
		// Delimiter goes only between items: {1,2,3} with "," gives "1,2,3".
		for(int i=0;i<bItems.length;i++){
			if( i==0)
				res=format(bItems[i]);     
			else res=res+delim+format(bItems[i]);
		}
		return res;
	case Types.BIGINT:
		long lItems[]=(long[])((DbArray)val).getValue();
		for(int i=0;i<lItems.length;i++){
			if( i==0)
				res=format(lItems[i]);     
			else res=res+delim+format(lItems[i]);
		}
		return res;
	case Types.INTEGER:
		int iItems[]=(int[])((DbArray)val).getValue();
		for(int i=0;i<iItems .length;i++){
			if( i==0)
				res=format(iItems [i]);     
			else res=res+delim+format(iItems [i]);
		}
		return res;
	case Types.SMALLINT:
		short sItems[]=(short[])((DbArray)val).getValue();
		for(int i=0;i<sItems.length;i++){
			if( i==0)
				res=format(sItems[i]);     
			else res=res+delim+format(sItems[i]);
		}
		return res;
	case Types.FLOAT:
	case Types.REAL:
		float fItems[]=(float[])((DbArray)val).getValue();
		for(int i=0;i<fItems .length;i++){
			if( i==0)
				res=format(fItems [i]);     
			else res=res+delim+format(fItems [i]);
		}
		return res;		
	case Types.DOUBLE:
		double dItems[]=(double[])((DbArray)val).getValue();
		for(int i=0;i<dItems .length;i++){
			if( i==0)
				res=format(dItems [i]);     
			else res=res+delim+format(dItems [i]);
		}
		return res;		
	case Types.DECIMAL:
	case Types.NUMERIC:
		BigDecimal decs[]=(BigDecimal[])((DbArray)val).getValue();
		for(int i=0;i<decs .length;i++){
			if( i==0)
				res=format(decs [i].doubleValue());     
			else res=res+delim+format(decs [i].doubleValue());
		}
		return res;
	}
	return res;
}
/**
Returns the pattern.
*/
public String getPattern(){return toPattern();}
/**
Returns the localized pattern.
*/
public String getLocalizedPattern(){return toLocalizedPattern();}
/**
Apply the pattern.
*/
public void applyPattern(String pattern){ super.applyPattern(pattern);}
/**
Apply the localized pattern.
@see java.text.DecimalFormat
*/
public void applyLocalizedPattern(String pattern){ super.applyLocalizedPattern(pattern);}
/**
 * Removes only the first occurrence; returns src unchanged when sub is absent.
 */
private String remove(String src,String sub){
   int index=src.indexOf(sub);
   if(index!=-1)
       src=src.substring(0,index)+src.substring(index+sub.length());
   return src;
}
/**
格式化输入的<code>BigDecimal</code>值然后返回一个<code>string</code>。
@param x The decimal value to format.
*/
public String formatBig(BigDecimal x){
   // When the flag is set, DecimalFormat formats the BigDecimal itself without going through
   // double. The marker is then cut from its output.
   if(Env.ifHighJVM5)
       return remove(format(x),marker);
   return jrFormatBig(x);
}
/**
格式化输入的<code>BigDecimal</code>值然后返回一个<code>string</code>。
@param x The decimal value to format.
*/
public String jrFormatBig(BigDecimal x) {
        StringBuffer result = new StringBuffer("");
        applyLocalizedPattern(getLocalizedPattern());
        DecimalFormatSymbols sym = getDecimalFormatSymbols();
        // Sign is taken before abs() strips it; null is treated as non-negative and formats to
        // just the affixes.
        boolean isNegative = x!=null ? (x.doubleValue() < 0.0) : false;
        int group = getGroupingSize();
        char groupSep = sym.getGroupingSeparator();
        // Names are swapped against what they hold: posSuffix and posPrefix carry the negative
        // affixes. The selections below pick the negative affixes for negative values.
        String posSuffix = getNegativeSuffix(); //反的
        String posPrefix = getNegativePrefix(); //反的
        String negSuffix = getPositiveSuffix();
        String negPrefix = getPositivePrefix();
        // Value is rounded half-up to exactly this many fraction digits: with 2, 1.005 becomes
        // 1.01.
        int precision = getMaximumFractionDigits();
        char dec = sym.getDecimalSeparator();
        // Index 0 is '.', the rest zeros, used as padding source; the buffer is later reused as
        // scratch for copying digit runs.
        char[] buf = new char[50];

        buf[0]='.';
        for(int i=1;i<50;i++) buf[i] = '0';

        if(x!=null) x = x.abs(); //去掉符号
        if(x!=null) x = x.setScale( precision,BigDecimal.ROUND_HALF_UP);

        String strX = (x==null) ? "" : x.toString();
        StringBuffer sb = new StringBuffer(strX);

        int dotIndex = strX.indexOf('.');
        // Number of zeros still missing: precision 3 and "1.5" gives 3-(3-1-1)=2, so "1.500". Used
        // only when strX has a dot.
        int toCarryf = precision - (strX.length() - dotIndex - 1);//要补足的零的个数

        if(dotIndex>=0 || precision>0) {//有点号或者(整数但有精度)
                if(dotIndex<0 && precision>0) {//为整数,但精度大于0,得补
                        // Integer with precision 2: "12" plus ".00" gives "12.00".
                        append(sb,buf,0,precision + 1);//+1是因为我们初始化的时候buf[0]='.';
                }
                else {
                        if(toCarryf>0) { //补零
                                append(sb,buf,1,toCarryf); //不用加上".",前头有了.
                        }
                        else if(toCarryf<0) //截掉多余的位
                                sb.setLength( sb.length()-toCarryf*-1 );
                }
        }//else 没点号也没精度

        String valFmt = sb.toString();
        int numSize = valFmt.length();

        //后缀
        result.append( isNegative ? posSuffix : negSuffix );

        //精度内容
        if (precision > 0) {
                // Copies the last precision digits, then the separator goes before them. numSize
                // drops by 1+precision to the integer digit count: "1234567.89" gives 10-3=7.
                valFmt.getChars(valFmt.length()-precision, valFmt.length(), buf, 0);
                insert(result,0,buf,0,precision);
                result.insert(0,dec);
                numSize -= (1+precision);
        }

        //分组
        if (group > 0 ) {
                // Peels group digits from the right while more than a group remain: 1234567 with
                // group 3 gives 567, then 234, leaving "1" for the step below.
                while (numSize > group) {
                        valFmt.getChars(numSize-group, numSize, buf, 0);
                        insert(result,0,buf,0,group);
                        result.insert(0,groupSep);
                        numSize -= group;
                }
        }

        //其他
        valFmt.getChars(0, numSize, buf, 0);
        // Leading integer digits, fewer than or equal to a group when grouping is on.
        insert(result,0,buf, 0, numSize);

        //前辍
        result.insert(0, isNegative ? posPrefix : negPrefix);

        // The marker can arrive through the prefix taken from the pattern; only its first
        // occurrence is removed.
        String rets=result.toString();
        //去掉结果中的模式标记
        int index=rets.indexOf(marker);
        if(index!=-1)
            rets=rets.substring(0,index)+rets.substring(index+marker.length());
        return rets;
    }


/**
 * end is a count of chars, not an end index. Each char goes at offset+i, keeping their order.
 */
public void insert(StringBuffer buffer,int offset,char[] chars,int start,int end){
	for(int i=0;i<end;i++){
		buffer.insert(offset+i,chars[i+start]);
	}

}
/**
 * end is a count of chars read from start.
 */
public void append(StringBuffer buffer,char[] chars,int start,int end){
	for(int i=0;i<end;i++){buffer.append(chars[i+start]);}
}
/**
Parse and give the result to the proper data type according to the data type of input value.

@param v The result of parse will be here.
@param str The string to parse.
@throws ParseException Thrown when parsed string this class can not understand..
@see jet.connect.DbNumber
*/
public void  parse(DbValue v,String str) throws ParseException{
    
    // parseObject throws ParseException when nothing parses; the result is narrowed per SQL type
    // below.
    Number num=(Number)parseObject(str);
    switch(v.getSqlType()){
    case Types.TINYINT:
        ((DbTinyInt)v).set(num.byteValue());
        break;
    case Types.BIGINT:
        ((DbBigInt)v).set(num.longValue());
        break;
    case Types.INTEGER:
        ((DbInteger)v).set(num.intValue());
        break;
    case Types.SMALLINT:
        ((DbSmallInt)v).set(num.shortValue());
        break;
    case Types.FLOAT:
    case Types.REAL:
        ((DbReal)v).set(num.floatValue());
        break;
    case Types.DOUBLE:
        ((DbDouble)v).set(num.doubleValue());
        break;
    // For SQL types not listed, v is left unchanged.
    case Types.DECIMAL:
    case Types.NUMERIC:
        ((DbDecimal)v).set(new BigDecimal(num.toString()));
        break;
    }
    
}
/**
Parse and give the result to the array to the proper data type according to the data type of input value.
@param v The result of parse will be here.
@param str The string to parse.
@param delim The delimiter between items in a value array.
@throws ParseException Thrown when parsed string this class can not understand..
@throws SQLException Thrown when this class can not parse value to the array of <code>v</code>.
@see jet.connect.DbNumber
@see jet.connect.DbArray
*/
public void  parse(DbValue v,String str,String delim) throws ParseException,SQLException{
    ArrayImpl arr=null;
    // Every char of delim separates tokens, and empty tokens are dropped: "1,,2" with "," yields
    // two items.
    StringTokenizer st=new StringTokenizer(str,delim);
    Vector vector=new Vector();
    while(st.hasMoreTokens()){
        vector.addElement(st.nextToken());
    }
    // The array gets v's SQL type and this formatter along with the tokens.
    arr=new ArrayImpl(v.getSqlType(),this);
    
    arr.setValue(vector);
    
    ((DbArray)v).set(arr);
}

}
