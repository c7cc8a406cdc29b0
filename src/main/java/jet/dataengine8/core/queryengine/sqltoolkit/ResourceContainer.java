/*
 * Resolves a resource name against an optional caller-supplied formula array and then against a
 * universe, and records what kind of node it found. `containsIgnoreCase` must run first, because
 * it sets the shared state: the node, the found flag and one kind flag. The other methods read
 * that state. `getStringValue` and `getCurrentMappingName` turn the node into text, the `wasX`
 * methods report its kind, and `getJAttribute` or the static `createDataField` turn field and
 * formula nodes into relational attribute objects with type, size, encoding and table metadata.
 * The kind flags are instance fields that later calls rewrite, so the order of calls decides what
 * the `wasX` methods return.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.util.SFT;
import jet.formula.FormulaInfo;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHDSWhereFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUPath;
import jet.universe.JetUPrejoin;
import jet.universe.JetUPrejoins;
import jet.universe.JetUProcField;
import jet.universe.JetUProcParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceContainer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUResourceField;
import jet.universe.JetUSummary;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWhereFormula;
import jet.universe.JetUWherePortion;
import jet.universe.JetUWorkingSet;

/**
 * A container to hold JetUResource ojbect.
 *
 */
public final class ResourceContainer {

    /**
     * Used only for a debug line in the constructor. It logs the universe's hash code so you can
     * tell which universe instance a container was built over.
     */
    DSLog logger = DSLog.getDSLog(this.getClass().getName());


    /**
     * Container resource JetUResource Node
     */
    private JetUDBTreeNode resourceNode = null;

    /**
     * Container resource JetUResource Node is a parameter 
     */
    private boolean isParameter;

    /**
     * Container resource JetUResource Node is a Formula 
     */
    private boolean isFormula;

    /**
     * Container resource JetUResource Node is a Filed 
     */
    private boolean isField;

    /**
     * Container resource JetUResource Node is a Query 
     */
    private boolean isQuery;

    /**
     * Container resource JetUResource Node is a WherePortion 
     */
    private boolean isWherePortion;

    /**
     * Found resource JetUResource Node or not
     */
    private boolean found;

    /**
     * Supplies runtime parameter values. When this is non-null, `getStringValue` reads a
     * parameter's value from here instead of from the parameter node. It is held as given, may be
     * null, and is returned unchanged by `getParameterValueList`.
     */
    private ParameterValueList parameterValues = null;

    /**
     * Container resource path
     */
    private String path;

    /**
     * Universe objects
     */
    private JetUUniverse universe;

    /**
     * A list of JetUFormula, defined in somewhere
     */
    private JetUFormula[] formulas;

    private String escapeCharacters = null;

    private String escapeReplaced = null;

    /**
     * @param universe
     * @param parameterValues could be null
     * @throws DSException 
     */
    public ResourceContainer(JetUUniverse universe, String path,
            ParameterValueList parameterValues) throws DSException {
        // Delegates with a null formula array, which the full constructor turns into an empty
        // array, so name lookup goes straight to the universe.
        this(universe, path, parameterValues, null);
    }

    /**
     * @param universe
     * @param parameterValues could be null
     * @param formulas Formula array
     * @throws DSException 
     */
    public ResourceContainer(JetUUniverse universe, String path,
            ParameterValueList parameterValues, JetUFormula[] formulas) throws DSException {
        // A null universe is rejected at construction because `containsIgnoreCase` and
        // `getProcedureParameterNames` call into it with no further null check.
        if (universe == null) {
            throw new RuntimeException("universe is null!");
        }
        this.path = path;
        this.universe = universe;
        // Storing an empty array instead of null lets the lookup loop in `containsIgnoreCase` run
        // zero times without a null guard.
        if (formulas == null) {
            this.formulas = new JetUFormula[0]; 
        } else {
            this.formulas = formulas;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Universe's hashCode :"+universe.hashCode());
        }
        // The list is kept by reference, so changes the caller makes to it later are seen by
        // `getStringValue`.
        this.parameterValues = parameterValues;
    }

    /**
     * Looks up a name and stores the result for the other methods. It returns true when a node was
     * found; otherwise the node is null and `found` is false. All kind flags are cleared first so
     * that a failed lookup cannot leave a flag from an earlier name.
     */
    public boolean containsIgnoreCase(String resourceFullName)  {
        isField = false;
        isFormula = false;
        isParameter = false;
        isQuery = false;
        isWherePortion = false;
        // Caller-supplied formulas win over universe resources with the same name, compared
        // case-insensitively. A match returns at once with only `isFormula` set, skipping the
        // universe lookup and the type checks below.
        for (int i = 0; i < formulas.length; i++) {
            if(formulas[i].getResourceName().equalsIgnoreCase(resourceFullName)){
                resourceNode = formulas[i];
                found = true;
                isFormula = true;
                return found;
            }
        }
        // The universe is searched in two steps: named resources under the path first, then
        // queriables such as queries and procedures. The second step runs only when the first
        // returns null.
        resourceNode = universe.getResourceByName(path, null,resourceFullName);
        
        if(resourceNode!=null) {
        	found = true;
        } else {
        	
            // The queriable result is cast to the tree-node type so it can be held in
            // `resourceNode` and classified by the same `instanceof` chain as other resources.
            resourceNode = (JetUDBTreeNode) universe.getQueriableByResourceName(path,resourceFullName);
            if(resourceNode!=null) {
            	found = true;
            } else {
            	resourceNode = null;
            	found = false;
            }
        }
        
        // Kinds are tested in a fixed order and only the first match sets a flag. A parameter is
        // checked before a formula, and a formula before the field types. A node that matches none
        // of them, or a null node, leaves every flag false.
        if (resourceNode instanceof JetUParameter) {
            isParameter = true;
        }   
        else if (resourceNode instanceof JetUFormula) {
            isFormula = true;
        } 
        else if ((resourceNode instanceof JetUProcField)
                || (resourceNode instanceof JetUFldQueryField)
                || (resourceNode instanceof JetUQueryField)
                || (resourceNode instanceof JetUFileQueryField)
                || (resourceNode instanceof JetUUDSField)
                || (resourceNode instanceof JetUCompColQueryField)
                || (resourceNode instanceof JetUField)) {
            // All the listed query, file, procedure, user-data-source and plain field types count
            // as fields, which is the flag `getAliasName` and `getCurrentMappingName` require.
            isField = true;
        } else if (resourceNode instanceof JetUQueriable) {
            // Anything queriable that is not a parameter, formula or field is treated as a query.
            // Where portions are tested only after that.
            isQuery = true;
        } else if (resourceNode instanceof JetUWherePortion) {
            isWherePortion = true;
        }

        return found;
    }

    /**
     * Returns the resource name of the found field, formula or parameter, picked by the kind flag
     * and then by the concrete type. Query and where-portion nodes, unmatched subtypes and a
     * failed lookup all yield "" instead of null.
     */
    public String getCurrentMappingName(){
        String mappingName = null;
        // The kind flags read here are the ones left by the last call that set them. After
        // `getStringValue` or `getFormulaPushDownString` they may differ from what
        // `containsIgnoreCase` set.
        if (found && resourceNode != null ) {
            if (isField ) {
                if (resourceNode instanceof JetUProcField){
                    mappingName = ((JetUProcField)resourceNode).getResourceName();
                }
                else if (resourceNode instanceof JetUFldQueryField){
                    mappingName = ((JetUFldQueryField)resourceNode).getResourceName();
                }
                else if (resourceNode instanceof JetUQueryField){
                    mappingName = ((JetUQueryField)resourceNode).getResourceName();
                } 
                else if (resourceNode instanceof JetUResourceField){
                    mappingName = ((JetUResourceField)resourceNode).getResourceName();
                } 
                else if (resourceNode instanceof JetUFileQueryField){
                    mappingName = ((JetUFileQueryField)resourceNode).getResourceName();
                } 
                else if (resourceNode instanceof JetUUDSField){
                    mappingName = ((JetUUDSField)resourceNode).getResourceName();
                } 
                
            } else if (isFormula ){
                if (resourceNode instanceof JetUFormula){
                    mappingName = ((JetUFormula)resourceNode).getResourceName();
                } else if (resourceNode instanceof JetUWhereFormula){
                    mappingName = ((JetUWhereFormula)resourceNode).getResourceName();
                } else if (resourceNode instanceof JetUSummary){
                    mappingName = ((JetUSummary)resourceNode).getResourceName();
                }
                
            } else if (isParameter) {
                if (resourceNode instanceof JetUParameter){
                    mappingName = ((JetUParameter)resourceNode).getResourceName();
                } else if (resourceNode instanceof JetUProcParameter) {
                    mappingName = ((JetUProcParameter)resourceNode).getResourceName();
                }
            }
        }
        // Callers always get a string, so concatenating the result never inserts the text "null".
        if (mappingName == null){
            mappingName = "";
        }
        return mappingName;
    }

    /**
     * Builds the text that stands for the current node: SQL for queries, the where clause for
     * where portions, the expression for formulas, summaries and computed columns, the resource
     * name for plain fields, and the value for parameters. It also resets the kind flags and sets
     * them again from the node's actual type, so the `wasX` methods then describe this call.
     */
    public String getStringValue() {
        String strValue = "";
        if (resourceNode == null) {
            return strValue;
        }
        // The reset happens after the null check. With no node the flags keep their earlier
        // values, but `found` is then false, so the `wasX` methods still return false.
        isField = false;
        isFormula = false;
        isParameter = false;
        isQuery = false;
        isWherePortion = false;
        // Prejoins, connections and working sets produce "" with every flag cleared. A later
        // `wasQuery` therefore returns false even when `containsIgnoreCase` marked the node as a
        // query.
        if( resourceNode instanceof JetUPrejoin) {
        	return strValue;
        }

        // Container nodes such as queries, procedures and where portions are handled here. Entity
        // nodes such as fields, formulas and parameters are handled in the next branch. Any other
        // node type throws.
        if( resourceNode instanceof JetUResourceContainer ) {
            if (resourceNode instanceof JetUConnection) {
            	return strValue;
            } else if (resourceNode instanceof JetUFileQuery) {
                strValue = ((JetUFileQuery)resourceNode).getSQLString();
                isQuery = true;
            } else if (resourceNode instanceof JetUHDSTable ) {
                // A hierarchical table is accepted only when it is also a hierarchical data
                // source, and even then it adds no text. Any other hierarchical table throws a
                // runtime exception with no message.
                if (!(resourceNode instanceof JetUHierDataSource)) {
                    throw new RuntimeException();
                }

            } else if (resourceNode instanceof JetUPath ) {

            } else if (resourceNode instanceof JetUPrejoins ) {

            } else if (resourceNode instanceof JetUProcedure ) {


            } else if (resourceNode instanceof JetUQuery ) {
                // Paths, prejoins, procedures and user data sources fall through their empty
                // branches, so they give "" and leave `isQuery` false even though they are
                // queriable.
                strValue += ((JetUQuery)resourceNode).getSQLString();
                isQuery = true;
            } else if (resourceNode instanceof JetUUserDataSource) {
                // user data sources produce no string value
            } else if (resourceNode instanceof JetUWherePortion ) {
                strValue += ((JetUWherePortion)resourceNode).getWherePortion();
                isWherePortion = true;
            } else {
                // Any container subtype not named above stops the call, so a new container type
                // must be given a branch here before it can be resolved.
                throw new RuntimeException("Unknow the resourceNode type: " + resourceNode.getClass().getName());
            }
        } else if (resourceNode instanceof JetUResourceEntity) {

            // Procedure parameters cannot be turned into text; they fail with the node's class
            // name in the message.
            if (resourceNode instanceof JetUProcParameter) {

                throw new RuntimeException("Unknow the resourceNode type: " + resourceNode.getClass().getName());

            } else if (resourceNode instanceof JetUQueryField) {

                // A computed column contributes its expression text, while a field-based query
                // column contributes only its resource name. Formula-based query columns and any
                // other query field types throw.
                if (resourceNode instanceof JetUCompColQueryField) {
                    JetUCompColQueryField field = (JetUCompColQueryField)resourceNode;
                    strValue += field.getExpression();
                    isField = true;
                } else if( resourceNode instanceof JetUFldQueryField) {
                    JetUFldQueryField field = (JetUFldQueryField)resourceNode;
                    strValue += field.getResourceName();
                    isField = true;
                } else if (resourceNode instanceof JetUFmlQueryField) {
                    throw new RuntimeException("Unknow the resourceNode type: " + resourceNode.getClass().getName());
                } else {
                    throw new RuntimeException("Unknow the resourceNode type: " + resourceNode.getClass().getName());
                }

            } else if (resourceNode instanceof JetUResourceField) {

                // Plain, file-query, procedure and user-data-source fields all yield their
                // resource name and set `isField`, so the caller gets a column reference rather
                // than a value.
                if (resourceNode instanceof JetUField) {
                    strValue += ((JetUField)resourceNode).getResourceName();
                    isField = true;
                } else if (resourceNode instanceof JetUFileQueryField) {
                    strValue += ((JetUFileQueryField)resourceNode).getResourceName();
                    isField = true;
                }  else if (resourceNode instanceof JetUFormula) {

                    // Summaries and where formulas are subtypes of formula and are tested before
                    // the general case. Each takes its own `getExpression`, and every branch sets
                    // `isFormula`.
                    if (resourceNode instanceof JetUSummary) {
                        strValue += ((JetUSummary)resourceNode).getExpression();
                        isFormula = true;
                    } else if (resourceNode instanceof JetUWhereFormula) {

                        // Hierarchical where formulas are rejected even though they are where
                        // formulas. Only the non-hierarchical kind returns its expression.
                        if (resourceNode instanceof JetUHDSWhereFormula) {
                            throw new RuntimeException("Unknow the resourceNode type: " + resourceNode.getClass().getName());
                        } else {
                            strValue += ((JetUWhereFormula)resourceNode).getExpression();
                            isFormula = true;
                        }
                    } else {
                        strValue += ((JetUFormula)resourceNode).getExpression();
                        isFormula = true;
                    }

                } else if (resourceNode instanceof JetUHDSField) {

                    throw new RuntimeException("Unknow the resourceNode type: " + resourceNode.getClass().getName());

                } else if (resourceNode instanceof JetUParameter ) {
                    // Resolution order for a parameter: the supplied value list first, then the
                    // node's single value, then its list of values. If none is present, the text
                    // stays "".
                    JetUParameter parameter = (JetUParameter)resourceNode;
                    // When a value list was given, the description for this parameter's name is
                    // read and its value converted to text. This replaces the text instead of
                    // appending to it.
                    if (parameterValues != null ) {
                        strValue = parameterValues.getParameterDescription(parameter.getResourceName()).getValue().toString();
                    } else {
                        // A single value takes priority over the values list; the list is read
                        // only when `getValue()` returns null.
                        if (parameter.getValue() != null ) {
                            strValue += parameter.getValue().toString();
                        } else if ((parameter.getValues() != null) && (parameter.getValues().size() > 0)) {
                            // The list's elements are cast to `DbValue`, so it must hold only that
                            // type or the cast throws.
                            List values = parameter.getValues();
                            String value = null;
                            int size = values.size();
                            for (int i = 0; i < size; i++) {
                                value = ((DbValue)values.get(i)).toString();
                                // Values are joined with commas and no spaces or quotes. For
                                // example, values 10, 20 and 30 give "10,20,30", and one value 7
                                // gives "7".
                                strValue += (i > 0 ? "," : "") + value;
                            }
                        }
                    }
                    isParameter = true;

                } else if (resourceNode instanceof JetUProcField ) {
                    strValue += ((JetUProcField)resourceNode).getResourceName();
                    isField = true;
                } else if (resourceNode instanceof JetUUDSField ) {
                    strValue += ((JetUUDSField)resourceNode).getResourceName();
                    isField = true;
                } else {
                    throw new RuntimeException("Unknow the resourceNode type: " + resourceNode.getClass().getName());
                }

            } else {
                throw new RuntimeException("Unknow the resourceNode type: " + resourceNode.getClass().getName());
            }

        } else if ( resourceNode instanceof JetUWorkingSet ) {


        } else {
            throw new RuntimeException("Unknow the resourceNode type: " + resourceNode.getClass().getName());
        }
        return strValue;
    }

    /**
     * Returns the text held at the root of the formula's parsed info, or "" when that info or its
     * root is missing. Unlike `getStringValue`, it sets `isFormula` without clearing the other
     * flags, and it throws for any node that is not a formula.
     */
    public String getFormulaPushDownString(){
        String strValue = "";
        if (resourceNode == null) {
            return strValue;
        }
        if (resourceNode instanceof JetUFormula){
            JetUFormula jetUFormula = (JetUFormula)resourceNode;
            isFormula =true;
            // A formula that has no parsed info, or whose info has no root, gives "" instead of
            // throwing.
            if (jetUFormula.formulainfo == null || jetUFormula.formulainfo.root == null ){
                return "";
            }
            strValue = jetUFormula.formulainfo.root.getValue();
            return strValue;
        } else {
            throw new RuntimeException("resourceNode type is not a JetUFormula : " + resourceNode.getClass().getName());
        }
    }



    /**
     * Each `wasX` method returns false whenever the last lookup failed, whatever the flag holds,
     * so flags from an earlier successful lookup are never reported.
     */
    public boolean wasParameter() {
        return found?isParameter:false;
    }

    public boolean wasFormula() {
        return found?isFormula:false;
    }

    public boolean wasField() {
        return found?isField:false;
    }

    public boolean wasQuery() {
        return found?isQuery:false;
    }

    public boolean wasWherePortion() {
        return found?isWherePortion:false;
    }

    /**
     * Lists the parameter names of a procedure found by name under a path. It returns an empty
     * array when the name is not a procedure. Special fields are skipped, and repeated names are
     * kept only once, in first-seen order.
     */
    public static String[] getProcedureParameterNames(JetUUniverse universe, String path, String name){

        JetUQueriable resource = universe.getQueriableByResourceName(path,name);
        List paramsName = new ArrayList();
        // The shared zero-length array is the result when nothing qualifies, and it also serves as
        // the type template for `toArray`.
        String[] paramNamesArray = SFT.ZERO_STRING_ARRAY;
        if (resource instanceof JetUProcedure) {
            List params = ((JetUProcedure)resource).getParameters();
            JetUProcParameter procParam= null;
            String paramName = null;
            int size = params.size();
            for (int i=0; i<size; i++) {
                procParam = (JetUProcParameter)params.get(i);
                // Parameters flagged as special fields are left out of the list.
                if (!procParam.getIsSpecialField()) {
                    paramName = procParam.getResourceName();
                    // `contains` does an exact, case-sensitive check. For example, parameters
                    // named A, B, A give ["A","B"], while A and a would both be kept.
                    if (!paramsName.contains(paramName)) {
                        paramsName.add(paramName);
                    }
                }
            }
            // A zero-length template makes `toArray` allocate an array of the exact size, typed as
            // `String[]`.
            paramNamesArray = (String[])paramsName.toArray(SFT.ZERO_STRING_ARRAY);
        }
        return paramNamesArray;
    }

    /**
     * Turns the current node into a relational attribute. Plain, file-query, procedure and
     * user-data-source fields, as well as field-based and computed query columns, go to
     * `createDataField`. Formulas go to `formulaAttribute`, and parameters to
     * `parameterAttribute`.
     */
    public JAttribute getJAttribute() throws DSException {
        JetUResourceEntity jetUResourceEntity = null;
        if (resourceNode instanceof JetUResourceEntity) {
            jetUResourceEntity = (JetUResourceEntity) resourceNode;
            if (jetUResourceEntity instanceof JetUProcParameter) {

            } else if (jetUResourceEntity instanceof JetUQueryField) {

                if (jetUResourceEntity instanceof JetUCompColQueryField) {
                    return createDataField((JetUCompColQueryField)jetUResourceEntity);
                } else if( jetUResourceEntity instanceof JetUFldQueryField) {
                    return createDataField((JetUQueryField)jetUResourceEntity);
                } else if (jetUResourceEntity instanceof JetUFmlQueryField) {

                } else {

                }

            } else if (jetUResourceEntity instanceof JetUResourceField) {
                JetUResourceField jetUResourceField = (JetUResourceField) jetUResourceEntity;
                if (jetUResourceField instanceof JetUField ||
                    jetUResourceField instanceof JetUFileQueryField ||
                    jetUResourceField instanceof JetUProcField ||
                    jetUResourceField instanceof JetUUDSField) {
                    return createDataField(jetUResourceField);
                } else if (jetUResourceField instanceof JetUFormula) {
                    return formulaAttribute(jetUResourceField);
                } else if (jetUResourceField instanceof JetUParameter) {
                    return parameterAttribute(jetUResourceField);
                } else if (jetUResourceField instanceof JetUHDSField){

                } else {

                }

            } else {

            }


        } else {

        }
        // Every kind without a `return` above falls through to here, among them procedure
        // parameters, hierarchical fields, formula-based query columns and non-entity nodes. The
        // error carries code 2070 and the node's class name.
        throw new DSException(2070, new Object[]{resourceNode.getClass().getName()});
    }

    /**
     * Parameters reach this method through `getJAttribute` and come back as null, so callers must
     * handle a null attribute.
     */
    private JAttribute parameterAttribute(JetUResourceField jetUResourceField) {
        // parameters are not mapped to attributes
        return null;
    }

    /**
     * Wraps a formula in a relational formula object under its resource name, then in a mapping
     * named after that formula.
     */
    private JAttribute formulaAttribute(JetUResourceField jetUResourceField) throws DSException {
        if (jetUResourceField instanceof JetUFormula) {
            JetUFormula formula = (JetUFormula) jetUResourceField;
            String fullName = formula.getResourceName();
            Formula rdbFormula = new Formula(fullName, formula);

            FormulaMapping attribute = new FormulaMapping(rdbFormula.getName(), rdbFormula);
            // Case sensitivity is the reverse of the column descriptor's ignore-case flag, so the
            // formula must have a column descriptor.
            attribute.setCaseSensitive(!formula.getColDesc().isIgnoreCase());
            return attribute;
        } else {
            assert false : "resourceNode not JetUFormula";
        }

        return null;
    }

    /**
     * Builds an `RdbDataField` with a relation model from a field-like entity. Each entity kind
     * fills a different subset of name, table, type, size, alias and encoding values. Formulas and
     * parameters return null. Any value a branch does not set keeps its default: null, false, or
     * -1.
     */
    public static JAttribute createDataField(JetUResourceEntity jetUResourceField) throws DSException {

        String name = null;
        String mappingName = null;
        String tableName = null;
        String owner = null;
        String qual = null;
        String tableAliasName = null;
        boolean isTableAlias = false;
        // The -1 defaults stay in the result for every integer a branch does not set. A computed
        // column, for example, keeps `fieldIndex` at -1, and a null or unmatched entity keeps
        // every integer at -1.
        int fieldIndex = -1;
        int dataType = -1;
        int isNullable = -1;
        int precision = -1;
        int scale = -1;
        int length = -1;

        int fromEncoding = -1;
        int toEncoding = -1;
        boolean useExp = false;
        String expression = null;
        int scanMode = -1;

        DbColDesc colDesc = null;
        // The descriptor is read once here and used only to set case sensitivity. For a null
        // entity it stays null, and that step is skipped.
        if(jetUResourceField!=null){
        	colDesc = jetUResourceField.getColDesc();
        }
        

        // The branches are tested in this order, so a subtype matching an earlier branch never
        // reaches a later one.
        if (jetUResourceField instanceof JetUFldQueryField) {
            JetUFldQueryField jetUFldQueryField = (JetUFldQueryField)jetUResourceField;
            tableName = jetUFldQueryField.getTable().getTableName();
            name = jetUFldQueryField.getFldName();
            dataType = Types.sqlTypeToType(jetUFldQueryField.getSqlType());
            fieldIndex = jetUFldQueryField.getColDesc().getColIndex();
            isNullable = jetUFldQueryField.getNullable();
            precision = jetUFldQueryField.getPrecision();
            // Length is taken from precision here and in every later branch, so the field's length
            // and precision always match.
            length = jetUFldQueryField.getPrecision();
            scale = jetUFldQueryField.getScale();
            // For a field-based query column, the alias is the owning query's resource name, not
            // the column's own name.
            mappingName = jetUFldQueryField.getQuery().getResourceName();
            tableAliasName = jetUFldQueryField.getTableAlias();
            // The query column counts as aliased exactly when it reports a table alias, and that
            // alias becomes the relation model's alias name.
            isTableAlias = tableAliasName != null;
            fromEncoding =
                jetUFldQueryField.getColDesc().getFromEncoding();
            toEncoding = jetUFldQueryField.getColDesc().getToEncoding();
        } else if(jetUResourceField instanceof JetUFormula ||
                  jetUResourceField instanceof JetUParameter) {
            // Formulas and parameters give no data field; `getJAttribute` handles formulas through
            // `formulaAttribute` instead.
            return null;
        } else if (jetUResourceField instanceof JetUField) {
            JetUField field = (JetUField)jetUResourceField;
            tableName = field.getTable().getTableName();
            name = field.getFldName();
            dataType = Types.sqlTypeToType(field.getSqlType());
            fieldIndex = field.getColDesc().getColIndex();
            isNullable = field.getNullable();
            precision = field.getPrecision();
            length = field.getPrecision();
            scale = field.getScale();
            // For plain fields, the table's resource name is the relation alias and the table's
            // own flag says whether it is an alias.
            tableAliasName = field.getTable().getResourceName();
            isTableAlias = field.getTable().isAlias();
            mappingName = field.getResourceName();
            fromEncoding = field.getColDesc().getFromEncoding();
            toEncoding = field.getColDesc().getToEncoding();
            // Only the plain-field branch fills owner and qualifier, which become the schema and
            // catalog names. Every other kind leaves both null.
            owner = field.getTable().getOwner();
            qual = field.getTable().getQualifier();
        } else if (jetUResourceField instanceof JetUFileQueryField) {
            JetUFileQueryField field = (JetUFileQueryField)jetUResourceField;
            tableName = field.getTableName();
            name = field.getFldName();
            dataType = Types.sqlTypeToType(field.getSqlType());
            fieldIndex = field.getColIndex();
            isNullable = field.getNullable();
            precision = field.getPrecision();
            length = field.getPrecision();
            scale = field.getScale();
            mappingName = field.getResourceName();
            tableAliasName = field.getTable().getResourceName();
            isTableAlias = field.getTable().isAlias();
            fromEncoding = field.getColDesc().getFromEncoding();
            toEncoding = field.getColDesc().getToEncoding();
        } else if (jetUResourceField instanceof JetUProcField){
             JetUProcField field = (JetUProcField)jetUResourceField;
            tableName = field.getTableName();
            name = field.getFldName();
            dataType = Types.sqlTypeToType(field.getSqlType());
            fieldIndex = field.getColIndex();
            isNullable = field.getNullable();
            precision = field.getPrecision();
            length = field.getPrecision();
            scale = field.getScale();
            mappingName = field.getResourceName();
            tableAliasName = field.getTable().getResourceName();
            isTableAlias = field.getTable().isAlias();
            fromEncoding = field.getColDesc().getFromEncoding();
            toEncoding = field.getColDesc().getToEncoding();
        } else if (jetUResourceField instanceof JetUUDSField) {
            JetUUDSField field = (JetUUDSField)jetUResourceField;
            tableName = field.getTableName();
            name = field.getFldName();
            dataType = Types.sqlTypeToType(field.getSqlType());
            fieldIndex = field.getColIndex();
            isNullable = field.getNullable();
            precision = field.getPrecision();
            length = field.getPrecision();
            scale = field.getScale();
            mappingName = field.getResourceName();
            tableAliasName = field.getTable().getResourceName();
            isTableAlias = field.getTable().isAlias();
            fromEncoding = field.getColDesc().getFromEncoding();
            toEncoding = field.getColDesc().getToEncoding();
        } else if (jetUResourceField instanceof JetUCompColQueryField) {
            // A computed column has no table: the relation model gets a null table name, and the
            // column's SQL expression is used instead.
            JetUCompColQueryField field = (JetUCompColQueryField)jetUResourceField;
            name = field.getFldName();
            // Array columns are forced to the SQL ARRAY type code whatever their declared SQL
            // type. Other columns are converted from their SQL type.
            if(field.getColDesc().isArray()){
            	// SQL ARRAY type code
            	dataType = 2003;
            	Types.sqlTypeToType(field.getSqlType());
            }else{
            	dataType = Types.sqlTypeToType(field.getSqlType());
            }
            isNullable = field.getNullable();
            precision = field.getPrecision();
            length = field.getPrecision();
            scale = field.getScale();
            mappingName = field.getResourceName();
            expression = field.getExpression();
            fromEncoding =
                field.getColDesc().getFromEncoding();
            toEncoding = field.getColDesc().getToEncoding();

            // A computed column with a null or blank expression, even one of only spaces, fails
            // here, because the expression is the only thing it can be read from.
            if (StringTools.isEmptyStringWithTrim(expression)){
                throw new RuntimeException("jetUCompColQueryField.expression is null or \"\"!");
            }
            useExp = true;
        }

    	// The field name may be null when the entity matched no branch. The builder still returns
    	// a field with all the defaults.
    	RdbDataField dataField = new RdbDataField(name);
        // Without a descriptor, the field's case sensitivity is left at its default.
        if(colDesc!=null) {
        	dataField.setCaseSensitive(!colDesc.isIgnoreCase());
        }
        
        dataField.setFieldIndex(fieldIndex);
        dataField.setDataType(dataType);
        dataField.setIsNullable(isNullable);
        dataField.setLength(length);
        dataField.setPrecision(precision);
        dataField.setScale(scale);
        dataField.setAliasName(mappingName);
        dataField.setFromEncoding(fromEncoding);
        dataField.setToEncoding(toEncoding);

        // A new relation model is built on every call, so two fields from the same table get
        // separate model objects.
        RdbRelationModel resourceData = new RdbRelationModel(tableName);
        resourceData.setAliasName(tableAliasName);
        resourceData.setAlias(isTableAlias);
        resourceData.setSchemaName(owner) ;
        resourceData.setCatalogName(qual);
        dataField.setRelationModel(resourceData);

        // Only computed columns set this flag, and then the expression is attached to the field
        // instead of a plain column reference.
        if(useExp)
        {
            dataField.setUseExpression(true);
            dataField.setExpression(expression);
        }

        return dataField;
    }

    /**
     * @return Returns the parameterValues.
     */
    public ParameterValueList getParameterValueList() {
        return parameterValues;
    }

    /**
     * @return Returns the alias name of current container.
     */
    public String getAliasName() {
        // Returns the resource name of the found field, or "" when the last lookup failed or the
        // node is not classed as a field.
        String aliasName = "";
        // Needs both `found` and `isField`, so the result depends on the flags left by the last
        // classifying call.
        if (found && isField) {
            if (resourceNode instanceof JetUField) {
                return ((JetUField)resourceNode).getResourceName();
            }
            if(resourceNode instanceof JetUFileQueryField) {
                return ((JetUFileQueryField)resourceNode).getResourceName();
            }
            if(resourceNode instanceof JetUProcField) {
                return ((JetUProcField)resourceNode).getResourceName();
            }
            if(resourceNode instanceof JetUUDSField) {
                return ((JetUUDSField)resourceNode).getResourceName();
            }
            if (resourceNode instanceof JetUFldQueryField) {
                return ((JetUFldQueryField)resourceNode).getResourceName();
            }
            if (resourceNode instanceof JetUCompColQueryField) {
                return ((JetUCompColQueryField)resourceNode).getResourceName();
            }
            assert false : "Unknow dataField!" ;
        }

        return aliasName;
    }

    /**
     * Returns true when the current node is a constant formula that refers
     * to no other formulas and no parameters.
     */
    public boolean wasConstantFornula() {
        // With no node the result is false; otherwise the formula is evaluated for constancy
        // below.
        if (resourceNode == null) {
            return false;
        }
        if (resourceNode instanceof JetUFormula) {
            JetUFormula jetUFormula = (JetUFormula)resourceNode;
            // This builds a fresh formula instance to ask whether it is constant. A formula counts
            // as constant only when that holds and its parsed info refers to no other formula and
            // no parameter.
            return jetUFormula.createNewJetRptFmlInstance().isConstant() &&
                   hasNoReferences(jetUFormula);
        }
        return false;
    }

    private boolean hasNoReferences(JetUFormula jetUFormula) {
        FormulaInfo formulaInfo = jetUFormula.getFormulaInfo();
        // The formula's parsed info must exist, since its reference lists are read directly. Any
        // non-empty list means the formula is not free of references.
        return (formulaInfo.refFormula.size()>0 ||
                formulaInfo.refParameter.size()>0)?false:true;
    }

    /**
     * @param escapeCharacters The escapeCharacters to set.
     */
    public void setEscapeCharacters(String escapeCharacters) {
        this.escapeCharacters = escapeCharacters;
    }

    /**
     * @return Returns the escapeCharacters.
     */
    public String getEscapeCharacters() {
        return escapeCharacters;
    }

    /**
     * @param escapeReplaced The escapeReplaced to set.
     */
    public void setEscapeReplaced(String escapeReplaced) {
        this.escapeReplaced = escapeReplaced;
    }

    /**
     * @return Returns the escapeReplaced.
     */
    public String getEscapeReplaced() {
        return escapeReplaced;
    }

}
