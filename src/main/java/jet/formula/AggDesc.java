/*
 * Describes one aggregation by function code, field name, group name and an optional special
 * function, and writes that description to a data stream and reads it back. A group name that
 * parses as an integer marks a dynamic summary, and both the constructors and readFromStream set
 * that flag by trying the parse. On the stream the special function travels inside the group
 * string after delim, and readFromStream splits it out again. The int fields pass, grpidx, aggidx
 * and calIndex start at -1 and are carried by clone but not by the stream.
 */
package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 聚集的描述类，聚集应该有三个属性：<BR>
 * 聚集函数名，聚集函数处理的域以及分组名称
 */
public class AggDesc
{

    //聚集函数
    public int aggCode;
    //聚集函数处理的字段名
    public String fieldname;
    //聚集的分组名称，<BR>
    public String groupname;
	public boolean onFml;
	public int pass = -1;
    public int grpidx = -1;
    public int aggidx = -1;
    public int calIndex = -1;

	//附加在分组名称之后的特殊函数，以delim分隔
	public String specFunc;

    private int sumSqlType = 0;
    //separates the group name and the special function
    public static String delim = "    ";
    private boolean append = false;

    public boolean isDynamicSummary()
    {
        return append;
    }

    public void setDynamicSummary(boolean bAppend)
    {
        this.append = bAppend;
    }

    public AggDesc()
    {
        sumSqlType = 0;
    }

    /**
     * The dynamic flag follows from the group name: 3 parses and sets it, while Group1 or a null
     * name throws inside parseInt and clears it.
     */
    public AggDesc(String _fieldname, String _groupname, int aggType)
    {
        this.fieldname = _fieldname;
        this.groupname = _groupname;
        this.aggCode = aggType;
		this.onFml = false;
        //the group row number can be parsed to int which means is dynamic summary
        try
        {
            Integer.parseInt(_groupname);
            append = true;
        }
        catch (Exception e)
        {
            append = false;
        }
        sumSqlType = 0;
    }

    public AggDesc(String _fieldname, String _groupname, int aggType, boolean _onFml)
    {
        this(_fieldname, _groupname, aggType);
        this.onFml = _onFml;
        sumSqlType = 0;
    }

    public AggDesc(String _fieldname, String _groupname, int aggType, boolean _onFml, String _specFunc)
    {
        this(_fieldname, _groupname, aggType, _onFml);
        this.specFunc = _specFunc;
    }

    public AggDesc(String _fieldname, String _groupname, int aggType, String _specFunc)
    {
        this(_fieldname, _groupname, aggType);
        this.specFunc = _specFunc;
    }

    /**
     * Compares field, group, code and special function only; onFml, pass, the indexes and the
     * dynamic flag are ignored. A null specFunc equals only another null.
     */
    @Override
    public boolean equals(Object o)
    {
       AggDesc ggDesc = (AggDesc)o ;
       return (ggDesc.fieldname.equals(this.fieldname) &&
               ggDesc.groupname.equals(this.groupname) &&
               ggDesc.aggCode == this.aggCode &&
               (  ggDesc.specFunc == null?
                  this.specFunc == null : ggDesc.specFunc.equals(this.specFunc))
              ) ;
    }

    /**
     * Writes field, group, code and onFml in this order, which readFromStream must read in the
     * same order. Example: group G1 with specFunc F is written as G1, then the four-space delim,
     * then F.
     */
    public void writeToStream(DataOutputStream out) throws IOException
    {
        out.writeUTF(fieldname);
        if (specFunc != null)
            out.writeUTF(groupname + delim + specFunc);
        else
            out.writeUTF(groupname);
        out.writeInt(aggCode);
        out.writeBoolean(onFml);
	}

    public void readFromStream(DataInputStream in) throws IOException
    {
        fieldname = in.readUTF();
        groupname = in.readUTF();
        aggCode = in.readInt();
        onFml = in.readBoolean();
        // Splits off a special function packed in by writeToStream: G1 plus delim plus F becomes
        // groupname G1 and specFunc F. Without delim, specFunc keeps whatever value it had before.
        int index = groupname.indexOf(delim);

        if (index != -1)
        {
            specFunc = groupname.substring(index + delim.length());
            groupname = groupname.substring(0, index);
        }
        //the group row number can be parsed to int which means is dynamic summary
        try
        {
            // The flag is derived after the split, so a trailing special function does not stop an
            // integer group such as 3 from parsing.
            Integer.parseInt(groupname);
            append = true;
        }
        catch (Exception e)
        {
            append = false;
        }
    }

    /**
     * Gives a label for the eleven statistical codes; any other code, including NO_AGG_FUNC and
     * RECMIN through RECNOTSATISFY, throws Error, and so does toString for those codes. The labels
     * differ from the names mapCode accepts, e.g. Summary here but Sum there.
     */
    public static final String mapCodeToString(int aggType)
    {
        String lst;
        switch (aggType)
        {
        case Aggregation.CNT:
            lst = "Count";
            break;
        case Aggregation.SUM:
            lst = "Summary";
            break;
        case Aggregation.MIN:
            lst = "Minimum";
            break;
        case Aggregation.MAX:
            lst = "Maximum";
            break;
        case Aggregation.AVG:
            lst = "Average";
            break;
        case Aggregation.DCNT:
            lst = "Distinctcount";
            break;
        case Aggregation.SQRSUM:
            lst = "SQRSUM";
            break;
        case Aggregation.POPSTDDEV:
            lst = "PopulationStdDev";
            break;
        case Aggregation.POPVRNCE:
            lst = "PopulationVariance";
            break;
        case Aggregation.STDDV:
            lst = "StdDev";
            break;
        case Aggregation.VRNCE:
            lst = "Variance";
            break;
        default:
            throw new Error("error agg type : " + aggType);
        }
        return lst;
    }

    @Override
    public String toString()
    {
		if(specFunc != null)
			return mapCodeToString(aggCode) + "{" + fieldname + "," + groupname + "," + specFunc + "}";

        return mapCodeToString(aggCode) + "{" + fieldname + "," + groupname + "}";
    }

    /**
     * Copies every field, including the dynamic flag and sumSqlType that the stream does not
     * carry; the strings are shared, which is harmless because they are immutable.
     */
    @Override
    public Object clone()
    {
        AggDesc ad = new AggDesc();
        ad.fieldname = this.fieldname;
        ad.groupname = this.groupname;
        ad.aggCode = this.aggCode;
        ad.onFml = this.onFml;
        ad.pass = this.pass;
        ad.grpidx = this.grpidx;
        ad.aggidx = this.aggidx;
        ad.calIndex = this.calIndex;
        ad.sumSqlType = this.sumSqlType;
        ad.specFunc = specFunc;
        ad.setDynamicSummary(this.append);
        return ad;
    }

    public void setSumSqlType(int type)
    {
        this.sumSqlType = type;
    }

    public int getSumSqlType()
    {
        return this.sumSqlType;
    }

    /**
     * A null or blank specFunc gives the plain group name; otherwise it returns the same packed
     * form that writeToStream writes for a non-blank specFunc.
     */
    public String getFullGroupName()
    {
        if (specFunc == null || specFunc.trim().length() == 0)
            return groupname;
        else
            return groupname + delim + specFunc;
    }
}
