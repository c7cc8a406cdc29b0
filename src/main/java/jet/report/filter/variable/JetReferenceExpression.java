/*
 * Defines a field-reference operand: the field name, an attribute display name, length, precision,
 * scale, case and currency flags, a numeric nullability value, a qualified-name flag, and the
 * query the field comes from. Both constructors leave the type code at 32769, which
 * JetVariableListExpression refuses as a list item. getIndecialMap lists nine property names after
 * the parent's entries and then the seven query properties.
 */
package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

/**
 * 字段引用(Reference)的定义类
 * */
public class JetReferenceExpression extends JetVariableExpression
{
	protected JetString refName;   	//字段名称 JetString
	protected JetString refAttrName;//字段的attribute显名
	protected JetNumber     length;	 //长度 JetNumber
	protected JetNumber     precision; //精度 JetNumber
	protected JetNumber     scale;     //刻度 JetNumber
	protected JetBoolean caseSensitive;//是否区分大小写 JetBoolean
	protected JetBoolean currency;     //是否为货币字段
	/**
	 * Nullability is kept as a number rather than a boolean, which is why isNullable returns an
	 * int.
	 */
	protected JetNumber     nullAble;  //是否可以为空 JetNumber
	protected JetBoolean isQualifyName; //字段名称是否为限定名
	protected JetFilterQueryInfoProperty queryInfo;
	
	public JetReferenceExpression()
	{
		refName    = new JetString(this, PropertyNameConstant.getNameByID(1978));
		refAttrName= new JetString(this, PropertyNameConstant.getNameByID(1976));
		length     = new JetNumber(this, PropertyNameConstant.getNameByID(1235));
		precision  = new JetNumber(this, PropertyNameConstant.getNameByID(1402));
		scale      = new JetNumber(this, PropertyNameConstant.getNameByID(1484));
		caseSensitive  = new JetBoolean(this, PropertyNameConstant.getNameByID(552));
		currency   = new JetBoolean(this, PropertyNameConstant.getNameByID(608));
		nullAble   = new JetNumber(this, PropertyNameConstant.getNameByID(1287));
		// The literal name must match the "IsQualifyName" key in getIndecialMap.
		isQualifyName = new JetBoolean(this, "IsQualifyName"); 
		
		queryInfo = new JetFilterQueryInfoProperty(this);
		setType(32769);
	}
	
	
	/**
	 * Calls the no-argument constructor first so every property exists before the name and flag
	 * are written.
	 */
	public JetReferenceExpression(String refName, boolean isQualifyName)
	{
		this();
		setType(32769);
		this.refName.set(refName);
		this.isQualifyName.set(isQualifyName);
	}

	public String getName()
	{
		return refName.get();
	}
	/**
	 * The argument is written to refName; the attribute display name is set only through
	 * setAttributeName.
	 */
	public void setName(String attrName)
	{
		this.refName.set(attrName);
	}
	
	public void setAttributeName(String attrName)
	{
		this.refAttrName.set(attrName);
	}
	public String getAtrributeName()
	{
		return refAttrName.get();
	}
	
	public void setLength(int length)
	{
		this.length.set(length);
	}
	public int getLength()
	{
		return this.length.intValue();
	}
	
	public void setPrecision(int precision)
	{
		this.precision.set(precision);
	}
	public int getPrecision()
	{
		return this.precision.intValue();
	}
	
	public void setScale(int scale)
	{
		this.scale.set(scale);
	}
	public int getScale()
	{
		return this.scale.intValue();
	}
	
	public boolean isCaseSensitive()
	{
		return caseSensitive.booleanValue();
	}
	public void setCaseSensitive(boolean isCaseSensitive)
	{
		this.caseSensitive.set(isCaseSensitive);
	}
	public boolean isCurrency()
	{
		return currency.booleanValue();
	}
	public void setCurrency(boolean isCurrency)
	{
		this.currency.set(isCurrency);
	}
	/**
	 * Returns the stored number unchanged, not a boolean.
	 */
	public int isNullable()
	{
		return nullAble.intValue();
	}
	public void setNullable(int nullable)
	{
		this.nullAble.set(nullable);
	}
	
	public void setIsQualifyName(boolean isQualifyName)
	{
		this.isQualifyName.set(isQualifyName);
	}
	
	public boolean isQualifyName()
	{
		return isQualifyName.get();
	}
	
	
	public String getInstancePrefix()
	{
		return "FilterVariableReference";
	}
	
	public JetFilterQueryInfoProperty getQueryInfoProperty()
	{
		return queryInfo;
	}
	
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap()
	{
		if(indecialMapCache == null)
		{
			synchronized(this.getClass())
			{
				if(indecialMapCache == null)
				{
					HashMap m = new HashMap();
					HashMap superM = super.getIndecialMap();
					m.putAll(superM);
					int i    = superM.size();
					// Indices follow this listing order, not the order the fields are created in
					// the constructor. With a parent map of size n, refAttributeName is n,
					// Precision is n+8, and the query properties take n+9 to n+15.
					m.put("refAttributeName", new Integer(i++));
					m.put("refName",          new Integer(i++));
					m.put("IsQualifyName",    new Integer(i++));
					m.put("Scale",            new Integer(i++));
					m.put("NullAble",         new Integer(i++));
					m.put("CaseSensitive",    new Integer(i++));
					m.put("Length",           new Integer(i++));
					m.put("Currency",         new Integer(i++));
					m.put("Precision",        new Integer(i++));
					JetFilterQueryInfoProperty.fillPropsToIndecialMap(m, i);
					indecialMapCache      = m;
				}
			}			
		}
		return indecialMapCache;
	}
}
