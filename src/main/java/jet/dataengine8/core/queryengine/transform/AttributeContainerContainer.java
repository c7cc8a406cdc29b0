/*
 * Presents several AttributeContainer instances to callers as one container. The add and set
 * methods pass the same argument to each member in array order. Most array getters join the
 * members' arrays in that order without removing duplicates. Lookups stop at the first member that
 * gives a non-null result or true. A few scalar getters read only the member at index 0, so they
 * rely on the setters having been applied to all members.
 */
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
import java.util.List;
import java.util.TimeZone;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine8.util.SFT;

/**
 * Composite AttributeContainer whose behaviour comes entirely from the members it is given, except
 * for checkRelationModels, which is not delegated.
 */
public class AttributeContainerContainer extends AttributeContainer
{
    /**
     * Members, always consulted in index order. That order decides which member wins in
     * first-match lookups and which member supplies the values read from index 0.
     */
    private AttributeContainer[] containers;

    /**
     * Keeps the caller's array itself rather than a copy, so replacing a slot in that array later
     * changes the delegate. A null array makes any method that reads the array throw
     * NullPointerException.
     */
    public AttributeContainerContainer(AttributeContainer[] containers)
    {
        this.containers = containers;
    }

    @Override
    public void add(JAttribute element)
    {
        // The same attribute instance is handed to each member; nothing is copied here.
        for (int i = 0; i < containers.length; i++)
        {
            containers[i].add(element);
        }
    }

    @Override
    public RelationModel addAliasRelationModelFromParse(String aliasRelationModelName, RelationModel relationModel)
    {
        // The call reaches every member, but only the first non-null result is returned and later
        // results are dropped. For example, if three members return null, A and B, the result is A
        // and the third member still receives the model. The result is null when all members
        // return null or the array is empty.
        RelationModel result = null;
        for (int i = 0; i < containers.length; i++)
        {
            if (result != null)
            {
                containers[i].addAliasRelationModelFromParse(aliasRelationModelName, relationModel);
            }
            else
            {
                result = containers[i].addAliasRelationModelFromParse(aliasRelationModelName, relationModel);
            }
        }
        return result;
    }

    @Override
    public RelationModel addRelationModelFromParse(String relationModelName, RelationModel relationModel)
    {
        // Uses the same rule as the alias variant: every member is called and the first non-null
        // result wins.
        RelationModel result = null;
        for (int i = 0; i < containers.length; i++)
        {
            if (result != null)
            {
                containers[i].addRelationModelFromParse(relationModelName, relationModel);
            }
            else
            {
                result = containers[i].addRelationModelFromParse(relationModelName, relationModel);
            }
        }
        return result;
    }

    @Override
    public RdbRelationModel addRelationModelFromQuery(String relationModelName, RdbRelationModel relationModel)
    {
        // Uses the same first-non-null rule, typed to RdbRelationModel.
        RdbRelationModel result = null;
        for (int i = 0; i < containers.length; i++)
        {
            if (result != null)
            {
                containers[i].addRelationModelFromQuery(relationModelName, relationModel);
            }
            else
            {
                result = containers[i].addRelationModelFromQuery(relationModelName, relationModel);
            }
        }
        return result;
    }

    @Override
    public void addUsedRelationModel(String relationModelName, RdbRelationModel relationModel)
    {
        // Registers the model with each member; there is no return value to reconcile.
        for (int i = 0; i < containers.length; i++)
        {
            containers[i].addUsedRelationModel(relationModelName, relationModel);
        }
    }

    @Override
    public void checkRelationModels() throws DSException
    {
        // Not delegated: any call fails with an unchecked UnsupportedOperationException rather
        // than the declared DSException.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsAliasRelationModelInParse(String aliasRelationModelName)
    {
        // Short-circuits, so members after the first match are not asked. An empty array gives
        // false.
        for (int i = 0; i < containers.length; i++)
        {
            if (containers[i].containsAliasRelationModelInParse(aliasRelationModelName))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsRelationModelInParse(RelationModel relationModel)
    {
        // Returns true as soon as any member reports the model and skips the remaining members.
        for (int i = 0; i < containers.length; i++)
        {
            if (containers[i].containsRelationModelInParse(relationModel))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public AliasFieldMapping[] getAllAliasFieldMapping()
    {
        // Concatenates the members' arrays in member order. For example, [a,b] from member 0 and
        // [c] from member 1 give [a,b,c]. Duplicates are kept, and a member returning null would
        // throw NullPointerException when its length is read.
        List list = new ArrayList();
        AliasFieldMapping unused = null;
        for (int i = 0; i < containers.length; i++)
        {
            AliasFieldMapping[] mappings = containers[i].getAllAliasFieldMapping();
            for (int j = 0; j < mappings.length; j++)
            {
                list.add(mappings[j]);
            }
        }
        // A zero-length typed array is passed to toArray so that the list allocates an
        // AliasFieldMapping[] of the right size, which the cast needs.
        return (AliasFieldMapping[]) list.toArray(new AliasFieldMapping[0]);
    }

    @Override
    public AliasFieldMapping[][] getAllAliasFieldMappingDispenseRelationModels()
    {
        // Each member's outer rows are appended as they are. The result's row count is therefore
        // the sum of the members' row counts, and rows from different members are never merged.
        List list = new ArrayList();
        AliasFieldMapping[][] unused = (AliasFieldMapping[][]) null;
        for (int i = 0; i < containers.length; i++)
        {
            AliasFieldMapping[][] mappings = containers[i].getAllAliasFieldMappingDispenseRelationModels();
            for (int j = 0; j < mappings.length; j++)
            {
                list.add(mappings[j]);
            }
        }
        // The AliasFieldMapping[0][0] argument fixes the runtime type as a two-dimensional array
        // so that the cast succeeds.
        return (AliasFieldMapping[][]) list.toArray(new AliasFieldMapping[0][0]);
    }

    @Override
    public String[] getAllAliasRelationModelNames()
    {
        List list = new ArrayList();
        String unused = null;
        for (int i = 0; i < containers.length; i++)
        {
            // Names are concatenated without de-duplication, so a name held by two members appears
            // twice.
            String[] names = containers[i].getAllAliasRelationModelNames();
            for (int j = 0; j < names.length; j++)
            {
                list.add(names[j]);
            }
        }
        return (String[]) list.toArray(SFT.ZERO_STRING_ARRAY);
    }

    @Override
    public RelationModel[] getAllAliasRelationModels()
    {
        List list = new ArrayList();
        RelationModel[] unused = (RelationModel[]) null;
        for (int i = 0; i < containers.length; i++)
        {
            // Models are joined in member order; a model shared by members appears once per
            // member.
            RelationModel[] models = containers[i].getAllAliasRelationModels();
            for (int j = 0; j < models.length; j++)
            {
                list.add(models[j]);
            }
        }
        return (RelationModel[]) list.toArray(SFT.ZERO_RELATION_MODEL_ARRAY);
    }

    @Override
    public JDSDataField[] getAllDBFields()
    {
        List list = new ArrayList();
        JDSDataField[] unused = (JDSDataField[]) null;
        for (int i = 0; i < containers.length; i++)
        {
            // Concatenates each member's fields; no identity or name check is made across members.
            JDSDataField[] fields = containers[i].getAllDBFields();
            for (int j = 0; j < fields.length; j++)
            {
                list.add(fields[j]);
            }
        }
        return (JDSDataField[]) list.toArray(SFT.ZERO_JDSDATAFIELD_ARRAY);
    }

    @Override
    public JAttribute[] getAllElements()
    {
        List list = new ArrayList();
        JAttribute[] unused = (JAttribute[]) null;
        for (int i = 0; i < containers.length; i++)
        {
            // Collects every member's attributes in member order.
            JAttribute[] elements = containers[i].getAllElements();
            for (int j = 0; j < elements.length; j++)
            {
                list.add(elements[j]);
            }
        }
        return (JAttribute[]) list.toArray(SFT.ZERO_JATTRIBUTE_ARRAY);
    }

    @Override
    public JAttribute[] getAllElementsExceptParameters()
    {
        List list = new ArrayList();
        JAttribute[] unused = (JAttribute[]) null;
        for (int i = 0; i < containers.length; i++)
        {
            // Filtering out parameters is left to each member; this method only concatenates the
            // results.
            JAttribute[] elements = containers[i].getAllElementsExceptParameters();
            for (int j = 0; j < elements.length; j++)
            {
                list.add(elements[j]);
            }
        }
        return (JAttribute[]) list.toArray(SFT.ZERO_JATTRIBUTE_ARRAY);

    }

    @Override
    public String[] getAllFormulaMappingNames()
    {
        List list = new ArrayList();
        String unused = null;
        for (int i = 0; i < containers.length; i++)
        {
            // Concatenates the names in member order.
            String[] names = containers[i].getAllFormulaMappingNames();
            for (int j = 0; j < names.length; j++)
            {
                list.add(names[j]);
            }
        }
        return (String[]) list.toArray(SFT.ZERO_STRING_ARRAY);
    }

    @Override
    public FormulaMapping[] getAllFunctions()
    {
        List list = new ArrayList();
        FormulaMapping[] unused = (FormulaMapping[]) null;
        for (int i = 0; i < containers.length; i++)
        {
            // Joins all members' formula mappings in member order.
            FormulaMapping[] functions = containers[i].getAllFunctions();
            for (int j = 0; j < functions.length; j++)
            {
                list.add(functions[j]);
            }
        }
        return (FormulaMapping[]) list.toArray(SFT.ZERO_FORMULAMAPPING_ARRAY);
    }

    @Override
    public FormulaMapping[] getAllFunctionsExceptWhereFormula()
    {
        List list = new ArrayList();
        FormulaMapping[] unused = (FormulaMapping[]) null;
        for (int i = 0; i < containers.length; i++)
        {
            // Exclusion of the where formula happens inside each member; the results are just
            // appended.
            FormulaMapping[] functions = containers[i].getAllFunctionsExceptWhereFormula();
            for (int j = 0; j < functions.length; j++)
            {
                list.add(functions[j]);
            }
        }
        return (FormulaMapping[]) list.toArray(SFT.ZERO_FORMULAMAPPING_ARRAY);
    }

    @Override
    public ParameterMapping[] getAllParameters()
    {
        List list = new ArrayList();
        ParameterMapping[] unused = (ParameterMapping[]) null;
        for (int i = 0; i < containers.length; i++)
        {
            // Concatenates the parameter mappings from all members.
            ParameterMapping[] parameters = containers[i].getAllParameters();
            for (int j = 0; j < parameters.length; j++)
            {
                list.add(parameters[j]);
            }
        }
        return (ParameterMapping[]) list.toArray(SFT.ZERO_PARAMETERMAPPING_ARRAY);
    }

    @Override
    public RelationModel[] getAllRelationModelsFromParse()
    {
        List list = new ArrayList();
        RelationModel[] unused = (RelationModel[]) null;
        for (int i = 0; i < containers.length; i++)
        {
            // Joins the parse-time relation models of all members.
            RelationModel[] models = containers[i].getAllRelationModelsFromParse();
            for (int j = 0; j < models.length; j++)
            {
                list.add(models[j]);
            }
        }
        return (RelationModel[]) list.toArray(SFT.ZERO_RELATION_MODEL_ARRAY);
    }

    @Override
    public RdbRelationModel[] getAllRelationModelsFromQuery()
    {
        List list = new ArrayList();
        RdbRelationModel[] unused = (RdbRelationModel[]) null;
        for (int i = 0; i < containers.length; i++)
        {
            // Joins the query-time relation models of all members in member order.
            RdbRelationModel[] models = containers[i].getAllRelationModelsFromQuery();
            for (int j = 0; j < models.length; j++)
            {
                list.add(models[j]);
            }
        }
        return (RdbRelationModel[]) list.toArray(SFT.ZERO_RDB_RELATION_MODEL_ARRAY);
    }

    @Override
    public FormulaMapping[] getConstantFormula()
    {
        List list = new ArrayList();
        FormulaMapping[] unused = (FormulaMapping[]) null;
        for (int i = 0; i < containers.length; i++)
        {
            // Concatenates each member's constant formulas.
            FormulaMapping[] formulas = containers[i].getConstantFormula();
            for (int j = 0; j < formulas.length; j++)
            {
                list.add(formulas[j]);
            }
        }
        return (FormulaMapping[]) list.toArray(SFT.ZERO_FORMULAMAPPING_ARRAY);
    }

    @Override
    public String[] getDisplayMappingNames()
    {
        // Unlike the other array getters, this reads only the first member. An empty container
        // array makes it throw ArrayIndexOutOfBoundsException.
        return containers[0].getDisplayMappingNames();
    }

    @Override
    public JAttribute getElementByAliasName(String aliasName) throws DSException
    {
        // Returns the first member's non-null match. A DSException from a member propagates at
        // once, and later members are not consulted. The result is null when no member matches or
        // the array is empty.
        JAttribute attribute = null;
        for (int i = 0; i < containers.length; i++)
        {
            attribute = containers[i].getElementByAliasName(aliasName);
            if (attribute != null)
            {
                return attribute;
            }
        }
        return attribute;
    }

    @Override
    public JAttribute getElementByAttributeName(String name) throws DSException
    {
        JAttribute attribute = null;
        for (int i = 0; i < containers.length; i++)
        {
            // Uses the same first-non-null search, keyed by attribute name.
            attribute = containers[i].getElementByAttributeName(name);
            if (attribute != null)
            {
                return attribute;
            }
        }
        return attribute;
    }

    @Override
    public JAttribute getElementByName(RelationModel relationModel, String name)
    {
        JAttribute attribute = null;
        for (int i = 0; i < containers.length; i++)
        {
            // Uses the first-non-null search, passing both the relation model and the name to each
            // member.
            attribute = containers[i].getElementByName(relationModel, name);
            if (attribute != null)
            {
                return attribute;
            }
        }
        return attribute;
    }

    @Override
    public JAttribute getElementByNameInDsName(String name) throws DSException
    {
        JAttribute attribute = null;
        for (int i = 0; i < containers.length; i++)
        {
            // Uses the first-non-null search; a DSException from any member stops the search.
            attribute = containers[i].getElementByNameInDsName(name);
            if (attribute != null)
            {
                return attribute;
            }
        }
        return attribute;
    }

    @Override
    public Hashtable getFormatedParameters()
    {
        // Merges the tables with putAll in member order, so for a key found in several members the
        // later member's value wins. For example, {x=1} then {x=2} gives {x=2}. A member returning
        // null makes putAll throw NullPointerException.
        Hashtable parameters = new Hashtable();
        Hashtable unused = null;
        for (int i = 0; i < containers.length; i++)
        {
            parameters.putAll(containers[i].getFormatedParameters());
        }
        return parameters;
    }

    @Override
    public FormulaMapping[] getOutputConstantFunctions()
    {
        List list = new ArrayList();
        FormulaMapping[] unused = (FormulaMapping[]) null;
        for (int i = 0; i < containers.length; i++)
        {
            // Concatenates the output constant functions of all members.
            FormulaMapping[] functions = containers[i].getOutputConstantFunctions();
            for (int j = 0; j < functions.length; j++)
            {
                list.add(functions[j]);
            }
        }
        return (FormulaMapping[]) list.toArray(SFT.ZERO_FORMULAMAPPING_ARRAY);
    }

    @Override
    public JDSDataField[] getOutputDBFields()
    {
        List list = new ArrayList();
        JDSDataField[] unused = (JDSDataField[]) null;
        for (int i = 0; i < containers.length; i++)
        {
            // Joins the output fields in member order.
            JDSDataField[] fields = containers[i].getOutputDBFields();
            for (int j = 0; j < fields.length; j++)
            {
                list.add(fields[j]);
            }
        }
        return (JDSDataField[]) list.toArray(SFT.ZERO_JDSDATAFIELD_ARRAY);
    }

    @Override
    public String[] getOutputFunctionMappingNames()
    {
        List list = new ArrayList();
        String[] unused = (String[]) null;
        for (int i = 0; i < containers.length; i++)
        {
            // Concatenates the output function names without de-duplication.
            String[] names = containers[i].getOutputFunctionMappingNames();
            for (int j = 0; j < names.length; j++)
            {
                list.add(names[j]);
            }
        }
        return (String[]) list.toArray(SFT.ZERO_STRING_ARRAY);
    }

    @Override
    public FormulaMapping[] getOutputFunctions()
    {
        List list = new ArrayList();
        FormulaMapping[] unused = (FormulaMapping[]) null;
        for (int i = 0; i < containers.length; i++)
        {
            // Joins every member's output functions in member order.
            FormulaMapping[] functions = containers[i].getOutputFunctions();
            for (int j = 0; j < functions.length; j++)
            {
                list.add(functions[j]);
            }
        }
        return (FormulaMapping[]) list.toArray(SFT.ZERO_FORMULAMAPPING_ARRAY);
    }

    @Override
    public FormulaMapping[] getOutputFunctionWithoutConstantFunction()
    {
        List list = new ArrayList();
        FormulaMapping[] unused = (FormulaMapping[]) null;
        for (int i = 0; i < containers.length; i++)
        {
            // Exclusion of constant functions is done by each member; this method only appends the
            // results.
            FormulaMapping[] functions = containers[i].getOutputFunctionWithoutConstantFunction();
            for (int j = 0; j < functions.length; j++)
            {
                list.add(functions[j]);
            }
        }
        return (FormulaMapping[]) list.toArray(SFT.ZERO_FORMULAMAPPING_ARRAY);
    }

    @Override
    public ParameterMapping[] getOutputParamters()
    {
        List list = new ArrayList();
        ParameterMapping[] unused = (ParameterMapping[]) null;
        for (int i = 0; i < containers.length; i++)
        {
            // Concatenates the output parameters of all members.
            ParameterMapping[] parameters = containers[i].getOutputParamters();
            for (int j = 0; j < parameters.length; j++)
            {
                list.add(parameters[j]);
            }
        }
        return (ParameterMapping[]) list.toArray(SFT.ZERO_PARAMETERMAPPING_ARRAY);
    }

    @Override
    public ParameterMapping getParameterMappingByAliasNameIgnoreCase(String name)
    {
        ParameterMapping mapping = null;
        for (int i = 0; i < containers.length; i++)
        {
            // Matching, including case handling, is done by each member. The first non-null
            // mapping is returned, or null when none is found.
            mapping = containers[i].getParameterMappingByAliasNameIgnoreCase(name);
            if (mapping != null)
            {
                return mapping;
            }
        }
        return mapping;
    }

    @Override
    public int getQlfOpt()
    {
        // Reads the first member only, while setQlfOpt applies its value to all members. An empty
        // array throws ArrayIndexOutOfBoundsException.
        return containers[0].getQlfOpt();
    }

    @Override
    public TimeZone getTimeZone()
    {
        // Takes the time zone from the first member; setTimeZone gives all members the same value.
        return containers[0].getTimeZone();
    }

    @Override
    public FormulaMapping getWhereFormula()
    {
        // Reads the where formula from the first member only.
        return containers[0].getWhereFormula();
    }

    @Override
    public IExpression getWhereFormulaExpression()
    {
        // Reads the where expression from the first member only; setWhereFormulaExpression applies
        // it to all members.
        return containers[0].getWhereFormulaExpression();
    }

    @Override
    public boolean isContainsIgnoreCase(String name)
    {
        // Returns true if any member reports the name, checking members in order and stopping at
        // the first hit.
        for (int i = 0; i < containers.length; i++)
        {
            if (containers[i].isContainsIgnoreCase(name))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isOOJDBC()
    {
        // Reads the flag from the first member only.
        return containers[0].isOOJDBC();
    }

    @Override
    public boolean isUserDefineSQLStatement()
    {
        // Reads the flag from the first member only; setUserDefineSQLStatement applies it to all
        // members.
        return containers[0].isUserDefineSQLStatement();
    }

    @Override
    public void setDisplayMappingNames(String[]names)
    {
        // Passes the same array reference to each member without copying it.
        for (int i = 0; i < containers.length; i++)
        {
            containers[i].setDisplayMappingNames(names);
        }
    }

    @Override
    public void setIsOOJDBC(boolean isOOJDBC)
    {
        for (int i = 0; i < containers.length; i++)
        {
            // Applies the flag to each member so that isOOJDBC, which reads index 0, reflects it.
            containers[i].setIsOOJDBC(isOOJDBC);
        }
    }

    @Override
    public void setQlfOpt(int qlfOpt)
    {
        for (int i = 0; i < containers.length; i++)
        {
            // Applies the option to all members, keeping them consistent with getQlfOpt's read of
            // index 0.
            containers[i].setQlfOpt(qlfOpt);
        }
    }

    @Override
    public void setTimeZone(TimeZone timeZone)
    {
        for (int i = 0; i < containers.length; i++)
        {
            // Passes the same TimeZone object to every member.
            containers[i].setTimeZone(timeZone);
        }
    }

    @Override
    public void setUserDefineSQLStatement(boolean flag)
    {
        for (int i = 0; i < containers.length; i++)
        {
            // Applies the flag to each member; the getter reads it back from index 0.
            containers[i].setUserDefineSQLStatement(flag);
        }
    }

    @Override
    public void setWhereFormula(FormulaMapping whereFormula)
    {
        for (int i = 0; i < containers.length; i++)
        {
            // Hands the same FormulaMapping instance to all members.
            containers[i].setWhereFormula(whereFormula);
        }
    }

    @Override
    public void setWhereFormulaExpression(IExpression iexpression)
    {
        for (int i = 0; i < containers.length; i++)
        {
            // Passes the same expression instance to each member.
            containers[i].setWhereFormulaExpression(iexpression);
        }
    }

    @Override
    public int size()
    {
        // Sums the member sizes as plain ints, for example 3 + 4 = 7. An empty array gives 0.
        int total = 0;
        for (int i = 0; i < containers.length; i++)
        {
            total = total + containers[i].size();
        }
        return total;
    }

    @Override
    public String toString()
    {
        // Joins the member strings with no separator, for example "A" and "B" give "AB". An empty
        // array gives "".
        String result = "";
        for (int i = 0; i < containers.length; i++)
        {
            result = result + containers[i].toString();
        }
        return result;
    }

    @Override
    public boolean useAsName()
    {
        // Reads the answer from the first member only; an empty array throws
        // ArrayIndexOutOfBoundsException.
        return containers[0].useAsName();
    }

}
