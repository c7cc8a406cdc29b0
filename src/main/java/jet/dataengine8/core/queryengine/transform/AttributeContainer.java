package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.relational.datasource.AliasFieldMapping;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine8.util.SFT;

/**
 * Holds the attributes (database fields, formula mappings and parameter mappings) of a query's
 * tuples, in the order they were added, and finds them by alias or attribute name. The display
 * mapping names pick, in their order, the attributes that the query outputs.
 * <p>
 * It also keeps, by name, the relation models the query is built from: those the query itself
 * names, those that parsing its fields and conditions found (and the alias models among them),
 * and those its fields use; and the query's where formula, the qualifier option of its table
 * names, the time zone of its data source and how its SQL statement is had.
 */
public class AttributeContainer
{
	/**
	 * Raw list of JAttribute in add order, where the position is the attribute's index. Duplicate
	 * alias names are allowed, and every lookup returns the first match. Elements must not be
	 * null, since the lookups call methods on each.
	 */
	private List elements = new ArrayList();

	/**
	 * Null means output every attribute of the kind asked for. An empty array means output
	 * nothing.
	 */
	private String[] displayMappingNames;

	/**
	 * Linked maps keep models in the order added. That order fixes the returned arrays and decides
	 * which missing model checkRelationModels names. Keys compare case-sensitively.
	 */
	private Map relationModelsFromParse = new LinkedHashMap();

	private Map aliasRelationModelsFromParse = new LinkedHashMap();

	private Map relationModelsFromQuery = new LinkedHashMap();

	private Map usedRelationModels = new LinkedHashMap();

	private FormulaMapping whereFormula;

	private IExpression whereFormulaExpression;

	/**
	 * Zero unless set.
	 */
	private int qlfOpt = 0;

	private TimeZone timeZone;

	private boolean isOOJDBC = false;

	private boolean userDefineSQLStatement = false;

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
		// Returns a new array for each non-empty list, so changing it leaves the container
		// untouched.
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
			// A null name never matches. The comparison is case-sensitive, unlike
			// isContainsIgnoreCase.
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
		return (FormulaMapping[]) getAll(FormulaMapping.class).toArray(SFT.ZERO_FORMULAMAPPING_ARRAY);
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
		// Without display names every formula's alias is listed, the where formula's included.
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
			// A name matching no attribute finds null, which is neither kind and so is listed.
			// Example: names {"a", "f1"}, where "a" is a database field and nothing is called
			// "f1", give {"f1"}.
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
		// Without display names this returns every attribute of the type in add order. With them
		// the order follows the names: a name given twice yields its attribute twice, and a name
		// matching nothing is dropped.
		if (displayMappingNames == null)
		{
			return getAll(type);
		}
		List list = new ArrayList();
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

	/**
	 * Keeps a relation model that parsing found under an alias name.
	 *
	 * @return the model held under that alias before, null when the alias is new
	 */
	public RelationModel addAliasRelationModelFromParse(String aliasRelationModelName, RelationModel relationModel)
	{
		// A second model under the same alias replaces the first.
		return (RelationModel) aliasRelationModelsFromParse.put(aliasRelationModelName, relationModel);
	}

	/**
	 * Keeps a relation model that parsing the query's fields and conditions found.
	 *
	 * @return the model held under that name before, null when the name is new
	 */
	public RelationModel addRelationModelFromParse(String relationModelName, RelationModel relationModel)
	{
		return (RelationModel) relationModelsFromParse.put(relationModelName, relationModel);
	}

	/**
	 * Keeps a table or view that the query names.
	 *
	 * @return the model held under that name before, null when the name is new
	 */
	public RdbRelationModel addRelationModelFromQuery(String relationModelName, RdbRelationModel relationModel)
	{
		return (RdbRelationModel) relationModelsFromQuery.put(relationModelName, relationModel);
	}

	/**
	 * Keeps a table or view that a field of the query is read from.
	 */
	public void addUsedRelationModel(String relationModelName, RdbRelationModel relationModel)
	{
		usedRelationModels.put(relationModelName, relationModel);
	}

	/**
	 * Each relation model that parsing found, other than an alias model, and each model a field
	 * uses must be one the query names.
	 *
	 * @throws DSException naming the first model the query does not name
	 */
	public void checkRelationModels() throws DSException
	{
		// Models found by parsing are checked before those that fields use. Within each, the first
		// missing name in add order is reported.
		checkInQuery(relationModelsFromParse.keySet().iterator());
		checkInQuery(usedRelationModels.keySet().iterator());
	}

	private void checkInQuery(Iterator names) throws DSException
	{
		while (names.hasNext())
		{
			String name = (String) names.next();
			// A name counts as in the query when the query names it or it is an alias found by
			// parsing.
			if (!relationModelsFromQuery.containsKey(name) && !aliasRelationModelsFromParse.containsKey(name))
			{
				throw new DSException("relation model " + name + " is not in the query");
			}
		}
	}

	public boolean containsAliasRelationModelInParse(String aliasRelationModelName)
	{
		return aliasRelationModelsFromParse.containsKey(aliasRelationModelName);
	}

	public boolean containsRelationModelInParse(RelationModel relationModel)
	{
		// Compared with equals against every value, not by name.
		return relationModelsFromParse.containsValue(relationModel);
	}

	public AliasFieldMapping[] getAllAliasFieldMapping()
	{
		return (AliasFieldMapping[]) getAll(AliasFieldMapping.class).toArray(new AliasFieldMapping[0]);
	}

	/**
	 * The alias field mappings grouped by the alias relation model they are read through, the
	 * groups in the order their first mapping was added.
	 */
	public AliasFieldMapping[][] getAllAliasFieldMappingDispenseRelationModels()
	{
		Map groups = new LinkedHashMap();
		AliasFieldMapping[] mappings = getAllAliasFieldMapping();
		for (int i = 0; i < mappings.length; i++)
		{
			// Grouped by the model's equals and hashCode; mappings with a null model form one
			// group. Example: m1 of A, m2 of B and m3 of A give [[m1, m3], [m2]].
			List group = (List) groups.get(mappings[i].getRelationModel());
			if (group == null)
			{
				group = new ArrayList();
				groups.put(mappings[i].getRelationModel(), group);
			}
			group.add(mappings[i]);
		}
		AliasFieldMapping[][] result = new AliasFieldMapping[groups.size()][];
		int i = 0;
		for (Iterator it = groups.values().iterator(); it.hasNext(); i++)
		{
			result[i] = (AliasFieldMapping[]) ((List) it.next()).toArray(new AliasFieldMapping[0]);
		}
		return result;
	}

	public String[] getAllAliasRelationModelNames()
	{
		// In the order the aliases were first added. Replacing a model keeps its alias's place.
		return (String[]) aliasRelationModelsFromParse.keySet().toArray(SFT.ZERO_STRING_ARRAY);
	}

	public RelationModel[] getAllAliasRelationModels()
	{
		return (RelationModel[]) aliasRelationModelsFromParse.values().toArray(SFT.ZERO_RELATION_MODEL_ARRAY);
	}

	public JDSDataField[] getAllDBFields()
	{
		return (JDSDataField[]) getAll(JDSDataField.class).toArray(SFT.ZERO_JDSDATAFIELD_ARRAY);
	}

	public JAttribute[] getAllElementsExceptParameters()
	{
		List list = new ArrayList();
		for (int i = 0; i < elements.size(); i++)
		{
			if (!(elements.get(i) instanceof ParameterMapping))
			{
				list.add(elements.get(i));
			}
		}
		return (JAttribute[]) list.toArray(SFT.ZERO_JATTRIBUTE_ARRAY);
	}

	/**
	 * The alias names of all formula mappings, in the order they were added.
	 */
	public String[] getAllFormulaMappingNames()
	{
		FormulaMapping[] functions = getAllFunctions();
		String[] names = new String[functions.length];
		for (int i = 0; i < functions.length; i++)
		{
			names[i] = functions[i].getAliasName();
		}
		return names;
	}

	/**
	 * All formula mappings but the where formula's.
	 */
	public FormulaMapping[] getAllFunctionsExceptWhereFormula()
	{
		List list = new ArrayList();
		FormulaMapping[] functions = getAllFunctions();
		for (int i = 0; i < functions.length; i++)
		{
			// Identity comparison: an equal but distinct mapping is kept.
			if (functions[i] != whereFormula)
			{
				list.add(functions[i]);
			}
		}
		return (FormulaMapping[]) list.toArray(SFT.ZERO_FORMULAMAPPING_ARRAY);
	}

	public ParameterMapping[] getAllParameters()
	{
		return (ParameterMapping[]) getAll(ParameterMapping.class).toArray(SFT.ZERO_PARAMETERMAPPING_ARRAY);
	}

	public RelationModel[] getAllRelationModelsFromParse()
	{
		return (RelationModel[]) relationModelsFromParse.values().toArray(SFT.ZERO_RELATION_MODEL_ARRAY);
	}

	public RdbRelationModel[] getAllRelationModelsFromQuery()
	{
		return (RdbRelationModel[]) relationModelsFromQuery.values().toArray(SFT.ZERO_RDB_RELATION_MODEL_ARRAY);
	}

	/**
	 * The formula mappings whose formula gives the same value for every record.
	 */
	public FormulaMapping[] getConstantFormula()
	{
		return constants(getAllFunctions(), true);
	}

	/**
	 * Returns the database field of the given relation model whose name, or name in the data
	 * source, equals the given name, or null.
	 */
	public JAttribute getElementByName(RelationModel relationModel, String name)
	{
		JDSDataField[] fields = getAllDBFields();
		for (int i = 0; i < fields.length; i++)
		{
			// The model is compared by identity. The name matches either the attribute name or the
			// name in the data source, and must not be null.
			if (fields[i].getRelationModel() == relationModel
				&& (name.equals(fields[i].getAttributeName()) || name.equals(fields[i].getNameInDs())))
			{
				return fields[i];
			}
		}
		return null;
	}

	/**
	 * Returns the first database field whose name in the data source equals the given name, or null.
	 */
	public JAttribute getElementByNameInDsName(String name) throws DSException
	{
		JDSDataField[] fields = getAllDBFields();
		for (int i = 0; i < fields.length; i++)
		{
			if (name != null && name.equals(fields[i].getNameInDs()))
			{
				return fields[i];
			}
		}
		return null;
	}

	/**
	 * The values of the parameters by their alias names; a parameter without a value is left out.
	 */
	public Hashtable getFormatedParameters()
	{
		Hashtable parameters = new Hashtable();
		ParameterMapping[] mappings = getAllParameters();
		for (int i = 0; i < mappings.length; i++)
		{
			// Skipped because Hashtable takes no null value; a null alias name would throw as
			// well.
			if (mappings[i].getConstant() != null)
			{
				parameters.put(mappings[i].getAliasName(), mappings[i].getConstant());
			}
		}
		return parameters;
	}

	public FormulaMapping[] getOutputConstantFunctions()
	{
		return constants(getOutputFunctions(), true);
	}

	public FormulaMapping[] getOutputFunctionWithoutConstantFunction()
	{
		return constants(getOutputFunctions(), false);
	}

	public ParameterMapping[] getOutputParamters()
	{
		return (ParameterMapping[]) getOutput(ParameterMapping.class).toArray(SFT.ZERO_PARAMETERMAPPING_ARRAY);
	}

	/**
	 * Returns the first parameter mapping whose alias name equals the given name ignoring case, or null.
	 */
	public ParameterMapping getParameterMappingByAliasNameIgnoreCase(String name)
	{
		ParameterMapping[] mappings = getAllParameters();
		for (int i = 0; i < mappings.length; i++)
		{
			// A null name never matches.
			if (mappings[i].getAliasName() != null && mappings[i].getAliasName().equalsIgnoreCase(name))
			{
				return mappings[i];
			}
		}
		return null;
	}

	/**
	 * @return how table names are qualified in the SQL statement (by catalog and/or owner)
	 */
	public int getQlfOpt()
	{
		return qlfOpt;
	}

	public void setQlfOpt(int qlfOpt)
	{
		this.qlfOpt = qlfOpt;
	}

	/**
	 * @return the time zone of the data source, null for the local one
	 */
	public TimeZone getTimeZone()
	{
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone)
	{
		this.timeZone = timeZone;
	}

	/**
	 * @return the formula mapping of the query's where formula, null for none
	 */
	public FormulaMapping getWhereFormula()
	{
		return whereFormula;
	}

	public void setWhereFormula(FormulaMapping whereFormula)
	{
		this.whereFormula = whereFormula;
	}

	public IExpression getWhereFormulaExpression()
	{
		return whereFormulaExpression;
	}

	public void setWhereFormulaExpression(IExpression whereFormulaExpression)
	{
		this.whereFormulaExpression = whereFormulaExpression;
	}

	/**
	 * Whether an attribute's alias name equals the given name ignoring case.
	 */
	public boolean isContainsIgnoreCase(String name)
	{
		for (int i = 0; i < elements.size(); i++)
		{
			String aliasName = ((JAttribute) elements.get(i)).getAliasName();
			// Case is ignored, and a null name matches nothing.
			if (aliasName != null && aliasName.equalsIgnoreCase(name))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @return whether the query runs through the object-oriented JDBC driver
	 */
	public boolean isOOJDBC()
	{
		return isOOJDBC;
	}

	public void setIsOOJDBC(boolean isOOJDBC)
	{
		this.isOOJDBC = isOOJDBC;
	}

	/**
	 * @return whether the SQL statement is given as written rather than built from the fields
	 */
	public boolean isUserDefineSQLStatement()
	{
		return userDefineSQLStatement;
	}

	public void setUserDefineSQLStatement(boolean flag)
	{
		userDefineSQLStatement = flag;
	}

	/**
	 * Whether the columns of a built SQL statement are named by their alias names (AS), which the
	 * object-oriented JDBC driver does not take.
	 */
	public boolean useAsName()
	{
		// Always the opposite of isOOJDBC, so true by default.
		return !isOOJDBC;
	}

	private List getAll(Class type)
	{
		List list = new ArrayList();
		for (int i = 0; i < elements.size(); i++)
		{
			if (type.isInstance(elements.get(i)))
			{
				list.add(elements.get(i));
			}
		}
		return list;
	}

	private static FormulaMapping[] constants(FormulaMapping[] functions, boolean constant)
	{
		List list = new ArrayList();
		for (int i = 0; i < functions.length; i++)
		{
			// The same check with true and with false splits the formulas into two disjoint sets.
			if (functions[i].isConstant() == constant)
			{
				list.add(functions[i]);
			}
		}
		return (FormulaMapping[]) list.toArray(SFT.ZERO_FORMULAMAPPING_ARRAY);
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
			// Aliases are joined by ',' without spaces, and a null alias is written as "null"; for
			// example "a,b".
			if (i > 0)
			{
				buffer.append(',');
			}
			buffer.append(((JAttribute) elements.get(i)).getAliasName());
		}
		return buffer.toString();
	}
}
