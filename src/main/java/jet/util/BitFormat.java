/*
 * Formats boolean database values, single or arrays, as one of two texts taken from a pattern
 * split at '/', and parses text back into them. Format and parse are not symmetric: parsing
 * recognizes only the word true.
 */
package jet.util;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

public class BitFormat implements DbValueFormat {
    /**
     * Text before the first '/' is shown for true and text after it for false; without '/', values
     * print as their toString.
     */
    private String pattern;

    public BitFormat(){}
    public BitFormat(String pt){
        pattern=pt;
    }
    public synchronized String format(DbValue val) {
        int pos=pattern.indexOf('/');
        // Example: pattern "Yes/No" gives "Yes" when the value's toString is "true" and "No"
        // otherwise.
        if(val.toString().equals("true"))
            if(pos>=0)
                return pattern.substring(0,pos);
            else
                return val.toString();
        else
            if(pos>=0)
                return pattern.substring(pos+1);
            else
                return val.toString();
     }
    public synchronized String format(DbValue val, String delim) {
        String res=null;
        String sg="";
        int pos=pattern.indexOf('/');
        boolean[] bs=(boolean[])((DbArray)val).getValue();
        for(int i=0;i<bs.length;i++){
            if(bs[i])
                if(pos>=0)
                    sg=pattern.substring(0,pos);
                else
                    sg=String.valueOf(bs[i]);
            else
                if(pos>=0)
                    sg=pattern.substring(pos+1);
                else
                    sg=String.valueOf(bs[i]);
            // Items are joined with delim; an empty array returns null.
            if(i==0)
               res=sg;
            else
               res=res+delim+sg;
        }
            return res;
    }
    public String getPattern(){return pattern;}
    public String getLocalizedPattern(){return pattern;}
    public void applyPattern(String pattern){ this.pattern=pattern;}
    public void applyLocalizedPattern(String pattern){ this.pattern=pattern;}

    /**
     * Only "true", in any case, gives true; pattern texts such as "Yes" parse as false.
     */
    public void  parse(DbValue v,String str) throws ParseException{
            ((DbBit)v).set(str.equalsIgnoreCase("true")?true:false);
    }

    public void  parse(DbValue v,String str,String delim) throws ParseException,SQLException{
        ArrayImpl arr=null;
        // Each character of delim separates tokens and empty tokens are dropped, so "true,,false"
        // with "," yields two items.
        StringTokenizer st=new StringTokenizer(str,delim);
        Vector vector=new Vector();
        while(st.hasMoreTokens()){
            vector.addElement(st.nextToken());
        }
        // The token strings go to an ArrayImpl whose base type is v's SQL type; v must be a
        // DbArray.
        arr=new ArrayImpl();
        arr.setBaseType(v.getSqlType());
        arr.setValue(vector);
            ((DbArray)v).set(arr);

    }
}
