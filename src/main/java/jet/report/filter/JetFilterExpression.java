/*
 * Abstract base for filter expression nodes. It holds the numeric expression type as a JetNumber
 * property and adds a "type" entry to the parent's indexed-property map. Subclasses set their type
 * code in their constructors and chain their own getIndecialMap onto this one.
 */
package jet.report.filter;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptContainer;

/**
 * The base class of all filter expression
 */
public abstract class JetFilterExpression extends JetRptContainer
{
    /*
     * The type codes, as jet.dataengine.api.expression.ExpressionTypes gives them: 0x8000 marks a
     * variable, 0x4000 a calculation, 0x2000 a set and 0x101000 a tuple expression; 0x20000,
     * 0x40000, 0x80000 and 0x200000 tell one, two, three or any number of operands.
     */
    public static final int REFERENCE = 0x8001;
    public static final int CONSTANT = 0x8002;
    public static final int FORMULA = 0x8004;
    public static final int PARAMETER = 0x8008;
    public static final int VARIABLE_LIST = 0x8010;
    public static final int QUERYINFOREFERENCE = 0x8020;
    public static final int DATA_CONTAINER_REFERENCE = 0x8040;
    public static final int QUERYINFOFORMULA = 0x8080;
    public static final int DATA_CONTAINER_FORMULA = 0x8100;
    public static final int SINGLE_CALUCATE_EXP = 0x24000;
    /**
     * For example, 0x44000 is 0x40000 (two operands) plus 0x4000 (calculation); subclasses pass
     * these codes to setType in decimal, so this one appears as 278528.
     */
    public static final int BINARY_CALCULATE_EXP = 0x44000;
    public static final int TRIPLE_CALCULATE_EXP = 0x84000;
    public static final int SORT_EXP = 0x22001;
    public static final int TOPN_SORT_EXP = 0x22002;
    public static final int SINGLE_LOGIC_EXP = 0x121001;
    public static final int SINGLE_CONDITION_EXP = 0x121002;
    public static final int BINARY_LOGIC_EXP = 0x141001;
    public static final int BINARY_CONDITION_EXP = 0x141002;
    public static final int TRIPLE_CONDITION_EXP = 0x181002;
    public static final int MULTI_LOGIC_EXP = 0x301001;

    /**
     * Backing property for getType and setType; its name is looked up by id through
     * PropertyNameConstant.
     */
    protected JetNumber type = new JetNumber(this, PropertyNameConstant.getNameByID(2001));

    public JetFilterExpression()
    {
        super();
    }

    public int getType()
    {
        return type.get();
    }

    public void setType(int value)
    {
        type.set(value);
    }

    public boolean canBeBrowse()
    {
        return false;
    }

    /**
     * One map shared by all instances, built on first use.
     */
    private static HashMap indecialMapCache = null;

	/**
	 * Builds the map once with double-checked locking. It copies the parent's entries and adds
	 * "type" at the next index, so with n inherited entries "type" gets index n. Later callers get
	 * the same map object, and a change made through any caller is seen by all instances.
	 */
	public HashMap getIndecialMap()
	{
		if( JetFilterExpression.indecialMapCache == null )
		{
			synchronized( this.getClass() )
			{
				if( JetFilterExpression.indecialMapCache == null )
				{
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll( superMap );
					int indecialIndex = superMap.size();

					map.put("type", new Integer(indecialIndex++));

					JetFilterExpression.indecialMapCache = map;
				}
			}
		}
		return JetFilterExpression.indecialMapCache;
	}
}
