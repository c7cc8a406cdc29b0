package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.SFT;

/**
 * Holds the attributes (database fields, formula mappings and parameter mappings) of a query's
 * tuples, in the order they were added, and finds them by alias or attribute name. The display
 * mapping names pick, in their order, the attributes that the query outputs.
 */
public class AttributeContainer
{
	private List elements = new ArrayList();

	private String[] displayMappingNames;

	public AttributeContainer()
	{
	}

	/**
	 * Appends an attribute; its index is the number of attributes added before it.
	 */
	public void add(JAttribute element)
	{
		elements.add(element);
	}

	public int size()
	{
		return elements.size();
	}

	public JAttribute[] getAllElements()
	{
		return (JAttribute[]) elements.toArray(SFT.ZERO_JATTRIBUTE_ARRAY);
	}

	/**
	 * Returns the first attribute whose alias name equals the given name, or null.
	 */
	public JAttribute getElementByAliasName(String aliasName) throws DSException
	{
		for (int i = 0; i < elements.size(); i++)
		{
			JAttribute attribute = (JAttribute) elements.get(i);
			if (aliasName != null && aliasName.equals(attribute.getAliasName()))
			{
				return attribute;
			}
		}
		return null;
	}

	/**
	 * Returns the first attribute whose attribute name equals the given name, or null.
	 */
	public JAttribute getElementByAttributeName(String name) throws DSException
	{
		for (int i = 0; i < elements.size(); i++)
		{
			JAttribute attribute = (JAttribute) elements.get(i);
			if (name != null && name.equals(attribute.getAttributeName()))
			{
				return attribute;
			}
		}
		return null;
	}

	public String[] getDisplayMappingNames()
	{
		return displayMappingNames;
	}

	public void setDisplayMappingNames(String[] names)
	{
		displayMappingNames = names;
	}

	/**
	 * All formula mappings, in the order they were added.
	 */
	public FormulaMapping[] getAllFunctions()
	{
		List list = new ArrayList();
		for (int i = 0; i < elements.size(); i++)
		{
			if (elements.get(i) instanceof FormulaMapping)
			{
				list.add(elements.get(i));
			}
		}
		return (FormulaMapping[]) list.toArray(new FormulaMapping[0]);
	}

	/**
	 * The database fields the query outputs: those named by the display mapping names, in their
	 * order, or every database field when no display names are set.
	 */
	public JDSDataField[] getOutputDBFields()
	{
		return (JDSDataField[]) getOutput(JDSDataField.class).toArray(new JDSDataField[0]);
	}

	/**
	 * The formula mappings the query outputs, chosen as {@link #getOutputDBFields()} chooses fields.
	 */
	public FormulaMapping[] getOutputFunctions()
	{
		return (FormulaMapping[]) getOutput(FormulaMapping.class).toArray(new FormulaMapping[0]);
	}

	/**
	 * The display mapping names that name neither a database field nor a parameter held here:
	 * the formulas the query outputs, which may not be added yet.
	 */
	public String[] getOutputFunctionMappingNames()
	{
		List list = new ArrayList();
		if (displayMappingNames == null)
		{
			FormulaMapping[] functions = getAllFunctions();
			for (int i = 0; i < functions.length; i++)
			{
				list.add(functions[i].getAliasName());
			}
			return (String[]) list.toArray(SFT.ZERO_STRING_ARRAY);
		}
		for (int i = 0; i < displayMappingNames.length; i++)
		{
			JAttribute attribute = findByAlias(displayMappingNames[i]);
			if (!(attribute instanceof JDSDataField) && !(attribute instanceof ParameterMapping))
			{
				list.add(displayMappingNames[i]);
			}
		}
		return (String[]) list.toArray(SFT.ZERO_STRING_ARRAY);
	}

	private List getOutput(Class type)
	{
		List list = new ArrayList();
		if (displayMappingNames == null)
		{
			for (int i = 0; i < elements.size(); i++)
			{
				if (type.isInstance(elements.get(i)))
				{
					list.add(elements.get(i));
				}
			}
			return list;
		}
		for (int i = 0; i < displayMappingNames.length; i++)
		{
			JAttribute attribute = findByAlias(displayMappingNames[i]);
			if (type.isInstance(attribute))
			{
				list.add(attribute);
			}
		}
		return list;
	}

	private JAttribute findByAlias(String aliasName)
	{
		for (int i = 0; i < elements.size(); i++)
		{
			JAttribute attribute = (JAttribute) elements.get(i);
			if (aliasName != null && aliasName.equals(attribute.getAliasName()))
			{
				return attribute;
			}
		}
		return null;
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < elements.size(); i++)
		{
			if (i > 0)
			{
				buffer.append(',');
			}
			buffer.append(((JAttribute) elements.get(i)).getAliasName());
		}
		return buffer.toString();
	}
}
