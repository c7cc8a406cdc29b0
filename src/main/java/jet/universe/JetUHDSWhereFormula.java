/*
 * Keeps a where-formula's filter condition in two forms: serialized strings in the Conditions
 * vector and a UFilterExpression tree held as a child. afterInit parses the strings into an
 * unchecked binary expression tree, and fillCondition converts that tree into the child.
 * getConditions converts the first child back into an IExpression, rebuilding from the strings
 * first if there are no children. Static tables give property indexes and property groups for the
 * formula's properties.
 */
package jet.universe;

import com.mirevo.dataservice.expression.unchecked.UnCheckedOperatorImpl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetVector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.IExpression2Jet;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;
import jet.util.HashVector;

public class JetUHDSWhereFormula extends JetUWhereFormula implements JetContainable
{
	/**
	 * Serialized condition groups, one string per group; getConds parses them and afterInit only
	 * reads them when no child exists yet.
	 */
	public JetVector conditions = new JetVector(this, "Conditions");

	/**
	 * fillCondition replaces the UFilterExpression kept here, and getConditions reads only index
	 * 0, so that element must be the condition tree.
	 */
	Vector children = new Vector();
	/**
	 * Both delimiters are matched as literal text by splitString, not as patterns.
	 */
	private static final String OUTER_DELIMITER = "[@']";
	private static final String INNER_DELIMITER = "['$]";

	public JetUHDSWhereFormula()
	{
		super();
	}
	public JetUHDSWhereFormula(String name, String desc, String expression, IExpression condition)
	{
		super(name, desc, expression);
		fillCondition(condition);

	}
	public JetUHDSWhereFormula(String name, String desc, String expression)
	{
		super(name, desc, expression);
	}
	public void fillCondition(IExpression condition)
	{
		// Only the first UFilterExpression found is removed; the break also keeps the loop from
		// indexing past the shrunk vector.
		int i = children.size();
		for (int j=0; j<i; j++)
		{
			Object obj = children.get(j);
			if (obj instanceof UFilterExpression)
			{
				children.remove(obj);
				break;
			}
		}

		IExpression2Jet e2j = new IExpression2Jet();
		UFilterExpression fe = null;
		try{fe = e2j.convert(condition);}
		catch(ConditionException ex){}
		// If conversion throws, fe stays null and we return with the previous condition already
		// removed, so the formula ends up with no condition.
		if(fe == null) return;
		add(fe);
		// add does not set the parent, so it is set here after adding.
		fe.setParent(this);
	}
	public IExpression getConditions()
	{
		if(children.size()==0)
		{
			// Lazily builds the tree from the serialized strings; a second empty check covers the
			// case where nothing could be parsed.
			afterInit();
			if(children.size()==0) return null;
		}
		Jet2IExpression j2e = new Jet2IExpression();
		IExpression top = null;
		try{top = j2e.convert((UFilterExpression)children.get(0), null, null, null);}
		catch(ConditionException ex){}
		return top;
	}

	// Builds the condition tree from the serialized conditions when no child exists yet.
	public void afterInit()
	{
		super.afterInit();
		// Once a child exists, the serialized strings are ignored, so a tree set through
		// fillCondition wins over Conditions.
		if(children.size()!=0) return;

		Vector conds = getConds(conditions);
		IExpressionFactory factory = null;
		IUnCheckedBinaryExpression exp_unchecked = null, top = null;
		String o1_str = null, o2_str = null, right_str = null;
		try{
			factory = ExpressionFactoryCreator.getIExpressionFactory();
			String str = null, f_str = null, op = null;
			Vector each_conds = null;
			int size1 = conds.size(), size2 = 0;
			for(int i=0; i<size1; i++)
			{
				each_conds = (Vector)conds.elementAt(i);
				exp_unchecked = null;
				op = null;
				size2 = each_conds.size();
				for(int j=0; j<size2; j++)
				{
					str = (String)((String[])each_conds.elementAt(j))[0];
					f_str = ((String[])each_conds.elementAt(j))[1];
					o1_str = (String)((String[])each_conds.elementAt(j))[2];
					o2_str = (String)((String[])each_conds.elementAt(j))[3];
					// The right-hand value o1_str is also wrapped as a variable expression; f_str
					// is the comparison operator.
					IUnCheckedVariableExpression pre_var = factory.createUnCheckedVariableExpression(str), o2 = factory.createUnCheckedVariableExpression(o1_str);
					IUnCheckedBinaryExpression exp = factory.createUnCheckedBinaryExpression(new UnCheckedOperatorImpl(f_str), pre_var, o2);
					// Inside a group, entries chain left to right, joined by the connector stored
					// in the previous entry. For example, {a,=,1,AND},{b,>,2,OR} gives ((a = 1)
					// AND (b > 2)) and leaves op = OR.
					if(exp_unchecked == null)
						exp_unchecked = exp;
					else	exp_unchecked = factory.createUnCheckedBinaryExpression(new UnCheckedOperatorImpl(op), exp_unchecked, exp);
					op = o2_str;
				}
				if(top == null)
					top = exp_unchecked;
				else	top = factory.createUnCheckedBinaryExpression(new UnCheckedOperatorImpl(right_str), top, exp_unchecked);
				// The last entry's connector joins this group to the next one. Continuing the
				// example, a next group {c,<,3,""} makes top = (group1) OR (c < 3).
				right_str = op;
			}
		}
		catch(ConditionException ce){}
		fillCondition(top);
	}

	// Splits each condition string into groups of {left, operator, right, connector} arrays.
	public static Vector getConds(JetVector conditions)
	{
		Vector result = new Vector();
		Vector conds = conditions.get();
		if(conds == null || conds.size()==0) return result;
		Vector each_conds = new Vector();
		Vector strings = null, conds_tmp = null;
		int size = conds.size();

		for(int i=0; i<size; i++)
		{
			// For example, "a['$]=['$]1['$]AND[@']b['$]>['$]2" gives the group
			// [{a,=,1,AND},{b,>,2,""}].
			strings = splitString((String)conds.elementAt(i), OUTER_DELIMITER);
			for(int j=0; j<strings.size(); j++)
			{
				int k2 = 0;
				conds_tmp = splitString((String)strings.elementAt(j), INNER_DELIMITER);
				// Missing fields stay "" and any fields past the fourth are dropped, so every
				// entry has exactly four strings.
				String[] pre_array = {"","","",""};
				for(k2=0; k2<conds_tmp.size() && k2<4; k2++)
					pre_array[k2] = (String)conds_tmp.elementAt(k2);
				each_conds.addElement(pre_array);
			}
			// The same each_conds vector is reused for every group, so a copy is stored before it
			// is cleared.
			result.addElement(each_conds.clone());
			each_conds.removeAllElements();
		}
		return result;
	}
	private static Vector splitString(String str, String delimiter)
	{
		if(str == null || str.length() == 0) return null;

		Vector strings = new Vector();
		String each_string = new String();
		int index = 0, index2 = 0;

		// With no delimiter, the whole string is the only piece.
		if(str.indexOf(delimiter) == -1)
		{
			strings.addElement(str.substring(0));
			return strings;
		}
		do
		{
			index2 = str.indexOf(delimiter,index);
			if(index2 == -1)
				each_string = str.substring(index);
			else	each_string = str.substring(index,index2);
			// Empty pieces from a leading delimiter or adjacent delimiters are skipped rather than
			// stored.
			if(each_string == null || each_string.length() == 0)
			{
				index2 += delimiter.length();
				index = index2;
				continue;
			}
			strings.addElement(each_string);
			index2 += delimiter.length();
			index = index2;
		}
		while(index2 >= delimiter.length() && index < str.length());
		return strings;
	}
	public JetUWhereFormula cloneEntity()
	{
		JetUHDSWhereFormula where = new JetUHDSWhereFormula(getResourceName(), getDesc(), getExpression());
		where.fillCondition(getConditions());
		where.rptFormula = getRptFormula();
		where.HandleRptFormula();
		where.createProperties();
		return where;
	}

    public String getInstancePrefix()
    {
        return "HDSWhereFormula";
    }
    /**
     * Maps each property name to a fixed index from 0 to 41. getIndecialMap returns this shared
     * static map itself, so any change to it affects every instance.
     */
    private static final HashMap indecialMap = new HashMap(42);
    static
    {
      indecialMap.put("SQLType", new Integer(0));
      indecialMap.put("padding-right", new Integer(1));
      indecialMap.put("RightLine", new Integer(2));
      indecialMap.put("HorizontalAlignment", new Integer(3));
      indecialMap.put("Expression", new Integer(4));
      indecialMap.put("PatternStyle", new Integer(5));
      indecialMap.put("Format", new Integer(6));
      indecialMap.put("Precision", new Integer(7));
      indecialMap.put("Length", new Integer(8));
      indecialMap.put("Bold", new Integer(9));
      indecialMap.put("AutoFit", new Integer(10));
      indecialMap.put("Width", new Integer(11));
      indecialMap.put("formulainfo", new Integer(12));
      indecialMap.put("GUIField", new Integer(13));
      indecialMap.put("Height", new Integer(14));
      indecialMap.put("Radix", new Integer(15));
      indecialMap.put("Conditions", new Integer(16));
      indecialMap.put("padding-bottom", new Integer(17));
      indecialMap.put("Name", new Integer(18));
      indecialMap.put("ShadowColor", new Integer(19));
      indecialMap.put("BottomLine", new Integer(20));
      indecialMap.put("padding-top", new Integer(21));
      indecialMap.put("Description", new Integer(22));
      indecialMap.put("BorderWidth", new Integer(23));
      indecialMap.put("Background", new Integer(24));
      indecialMap.put("Scale", new Integer(25));
      indecialMap.put("DisplayWidth", new Integer(26));
      indecialMap.put("VerticalAlignment", new Integer(27));
      indecialMap.put("PatternColor", new Integer(28));
      indecialMap.put("TopLine", new Integer(29));
      indecialMap.put("FontSize", new Integer(30));
      indecialMap.put("Underline", new Integer(31));
      indecialMap.put("LeftLine", new Integer(32));
      indecialMap.put("FontFace", new Integer(33));
      indecialMap.put("Alignment", new Integer(34));
      indecialMap.put("padding-left", new Integer(35));
      indecialMap.put("WordWrap", new Integer(36));
      indecialMap.put("Italic", new Integer(37));
      indecialMap.put("StrikeOut", new Integer(38));
      indecialMap.put("BorderColor", new Integer(39));
      indecialMap.put("Foreground", new Integer(40));
      indecialMap.put("Shadow", new Integer(41));
    }

    public HashMap getIndecialMap()
    {
        return indecialMap;
    }

    /**
     * Seven named groups, each listing the property names shown under it.
     */
    private static final HashVector propGroups = new HashVector(7);
    static
    {
      String name = null;
      Vector props = null;

      name = "General";
      props = new Vector(11);
      props.add("Name");
      props.add("Description");
      props.add("GUIField");
      props.add("DisplayWidth");
      props.add("SQLType");
      props.add("Precision");
      props.add("Scale");
      props.add("Length");
      props.add("Radix");
      props.add("Expression");
      props.add("formulainfo");
      propGroups.put(name, props);
      name = "TextFormat";
      props = new Vector(11);
      props.add("FontFace");
      props.add("FontSize");
      props.add("Bold");
      props.add("Italic");
      props.add("StrikeOut");
      props.add("Underline");
      props.add("Format");
      props.add("AutoFit");
      props.add("WordWrap");
      props.add("VerticalAlignment");
      props.add("HorizontalAlignment");
      propGroups.put(name, props);
      name = "Padding";
      props = new Vector(4);
      props.add("padding-top");
      props.add("padding-bottom");
      props.add("padding-left");
      props.add("padding-right");
      propGroups.put(name, props);
      name = "Geometry";
      props = new Vector(2);
      props.add("Width");
      props.add("Height");
      propGroups.put(name, props);
      name = "Color";
      props = new Vector(2);
      props.add("Background");
      props.add("Foreground");
      propGroups.put(name, props);
      name = "Border";
      props = new Vector(8);
      props.add("BorderWidth");
      props.add("TopLine");
      props.add("BottomLine");
      props.add("LeftLine");
      props.add("RightLine");
      props.add("Shadow");
      props.add("BorderColor");
      props.add("ShadowColor");
      propGroups.put(name, props);
      name = "Pattern";
      props = new Vector(2);
      props.add("PatternColor");
      props.add("PatternStyle");
      propGroups.put(name, props);
    }

    public HashVector getPropGrpsDesc()
    {
        return propGroups;
    }

	public Vector getChildren()
	{
		// Returns a shallow copy, so callers can't change the list but do share the child objects.
		return (Vector) children.clone();
	}

	public JetObject add(JetObject child)
	{
		// No duplicate check and no parent is set; callers such as fillCondition set the parent
		// themselves.
		this.children.add(child);
		return child;
	}

	public JetObject remove(JetObject child)
	{
		// Marks the object modified even when the child isn't present; the parent is cleared only
		// for a child that was actually held.
		this.objectModified();
		if (children.contains(child))
		{
			children.removeElement(child);
			child.setParent(null);
		}
		return child;
	}

	public void broadcast(JetObject data, int action)
	{
		// Size is read once at the start, and data itself is skipped so it is not sent back to the
		// object that sent it.
		for (int i = 0, size = children.size(); i < size;)
		{
			JetObject temp = (JetObject) children.elementAt(i++);
			if (!temp.equals(data) && temp instanceof JetContainable)
				((JetContainable) temp).broadcast(data, action);
		}
	}
}
