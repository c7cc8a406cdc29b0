/*
 * Declares the summary functions with their argument and result types, and answers which built-in
 * operations apply to a SQL column type. Both lookup methods convert the SQL type with
 * DataTypeDef.SqlToFml and ask formula.findBuiltIn for a match in formula.functions2; a thrown
 * exception counts as no match. justifiedOperations gathers every matching name into a sorted list
 * without duplicates, while justify tests one name.
 */
package jet.formula;

import java.util.Enumeration;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class SumaryFuncs
{
    // Declarations of the summary functions; each returns null here.
    public static  DbNumber  Sum   (DbNumber   field)
    {return null;}
    public static  DbNumber  Sum   (DbNumber   field,DbChar name1)
    {return null;}
    public static  DbNumber  Sum   (DbNumber   field,DbChar name1,DbChar name2)
    {return null;}

    public static  DbBigInt  Count   (DbValue    field)
    {return null;}
    public static  DbBigInt  Count   (DbValue    field,DbChar name1)
    {return null;}
    public static  DbBigInt  Count   (DbValue    field,DbChar name1,DbChar name2)
    {return null;}

    public static  DbBigInt  DistinctCount    (DbValue    field)
    {return null;}
    public static  DbBigInt  DistinctCount    (DbValue    field,DbChar name1)
    {return null;}
    public static  DbBigInt  DistinctCount    (DbValue    field,DbChar name1,DbChar name2)
    {return null;}

    public static  DbDouble  Average   (DbDouble field)
    {return null;}
    public static  fCurrency Average (fCurrency field)
    {return null;}
    public static  DbDouble  Average   (DbDouble field,DbChar name1)
    {return null;}
    public static  fCurrency Average (fCurrency field,DbChar name1)
    {return null;}
    public static  fCurrency Average (fCurrency field,DbChar name1,DbChar name2)
    {return null;}

    public static  DbValue  Maximum  (DbValue    field)
    {return null;}
    public static  DbValue  Maximum  (DbValue    field,DbChar name1)
    {return null;}
    public static  DbValue  Maximum  (DbValue    field,DbChar name1,DbChar name2)
    {return null;}

    public static  DbValue  Minimum  (DbValue    field)
    {return null;}
    public static  DbValue  Minimum  (DbValue    field,DbChar name1)
    {return null;}
    public static  DbValue  Minimum  (DbValue    field,DbChar name1,DbChar name2)
    {return null;}

    public static  DbDouble  PopulationStdDev    (DbNumber   field)
    {return null;}
    public static  DbDouble  PopulationStdDev    (DbNumber   field,DbChar name1)
    {return null;}
    public static  DbDouble  PopulationStdDev    (DbNumber   field,DbChar name1,DbChar name2)
    {return null;}

    public static  DbDouble  PopulationVariance  (DbNumber   field)
    {return null;}
    public static  DbDouble  PopulationVariance  (DbNumber   field,DbChar name1)
    {return null;}
    public static  DbDouble  PopulationVariance  (DbNumber   field,DbChar name1,DbChar name2)
    {return null;}

    public static  DbDouble  StdDev        (DbNumber   field)
    {return null;}
    public static  DbDouble  StdDev        (DbNumber   field,DbChar name1)
    {return null;}
    public static  DbDouble  StdDev        (DbNumber   field,DbChar name1,DbChar name2)
    {return null;}

    public static  DbDouble  Variance      (DbNumber   field)
    {return null;}
    public static  DbDouble  Variance      (DbNumber   field,DbChar name1)
    {return null;}
    public static  DbDouble  Variance      (DbNumber   field,DbChar name1,DbChar name2)
    {return null;}

    // Sorted list of the built-in operation names usable with the given SQL type.
    public static Vector  justifiedOperations(int type) {
        // The returned Vector holds String names in ascending compareTo order and is empty when
        // nothing matches.
        Vector v = new Vector();
        int[] types={DataTypeDef.SqlToFml(type,false)};
        int n = 0;
        Enumeration enumm = formula.functions2.keys();
        while(enumm.hasMoreElements()){
            String name="";
            try{
                name=(String)enumm.nextElement();
                // Drops the key's last character to get the name passed to findBuiltIn; element 1
                // of its result becomes the listed name.
                name=name.substring(0,name.length()-1);
                name=(String)formula.findBuiltIn(name,types,formula.functions2)[1];
            }catch(Exception e){
                // Any failure, including a type that does not match, skips this key.
                name=null;
            }
            // contains screens out duplicates, so the search below never meets an equal element.
            if(name!=null && !v.contains(name)){
                // binary search for the sorted insert position
                int h=0,t=n,m=h,cp=0;
                while(h!=t){
                    m=(h+t)/2;
                    cp=name.compareTo((String)v.elementAt(m));
                    if(cp>=0)
                        h=m+1;
                    else
                        t=m;
                }
                v.insertElementAt(name,h);
                n++;
            }
        }
        return (v);
    }

    public static boolean justify(String name, int type)
    {
        try
        {
            // Binary and BLOB columns are refused before any lookup.
            if(type==java.sql.Types.LONGVARBINARY || type==java.sql.Types.BINARY ||
                    type==java.sql.Types.VARBINARY || type==java.sql.Types.BLOB)
                return(false);
            // Only the absence of an exception matters; the returned match is not used.
            formula.findBuiltIn(name,new int[]{DataTypeDef.SqlToFml(type,false)}
            ,formula.functions2);
        }
        catch(Exception ex){return(false);}
        return (true);
    }
}
