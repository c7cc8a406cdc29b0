/*
 * Builds and edits a relational transform schema that maps an XML element tree, read from an XML
 * connection, onto relation models with fields, key fields and XML mapping rules.
 * automaticTransfrom walks the tree recursively through appendNode and buildRelationModel, giving
 * each element that is not a single simple child its own model with a node primary key, a node
 * foreign key to its parent, and columns for its attributes and single simple children. The public
 * editing methods then create, rename and remove models and fields in the shared relationSchema.
 * They rely on every model holding its XML rule at index 0. relationSchema must be set first,
 * either from the connection's stored schema, by automaticTransfrom or by createRelationSchema;
 * saveTransformSchemaToConnection writes jetSchema back.
 */
package jet.dataengine.api.datasource.xml;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingTarget;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNPKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRException;
import jet.dataengine.api.DSException;
import jet.universe.JetUTransformRelationSchema;
import jet.universe.JetUXMLConnection;

public class XmlTransformationService {

    /**
     * Suffix for primary key fields added by the editing methods; a model named Order gets the
     * field Order_PrimaryKey.
     */
    private static final String PRIMARY_KEY_SUFFIX = "_PrimaryKey";

    /**
     * Suffix for foreign key fields, appended to the referenced model's name; a reference to model
     * Customer becomes Customer_ForeignKey.
     */
    private static final String FOREIGN_KEY_SUFFIX = "_ForeignKey";

    JetUXMLConnection connection;

    /**
     * Passed to FieldJoinLoader after an automatic run, so joins are derived from this
     * connection's XML metadata.
     */
    MetadataContainer metadata;

    /**
     * The schema that every editing method reads and changes; it stays null until initState finds
     * a stored schema or a create or automatic call sets it.
     */
    TransformRelationSchema relationSchema;

    /**
     * Wrapper for relationSchema that automaticTransfrom returns and
     * saveTransformSchemaToConnection stores on the connection.
     */
    JetUTransformRelationSchema jetSchema;

    /**
     * Chooses the naming scheme in modelName: full XPath when true, ancestor-prefixed local names
     * when false.
     */
    boolean useLongName = false;

    /**
     * Model names handed out by modelName during one automatic run, used to resolve collisions;
     * automaticTransfrom clears it at the start.
     */
    HashSet usedNames = new HashSet();

    public XmlTransformationService(JetUXMLConnection connection)
            throws JRException {
        this.connection = connection;
        initState();
    }

    /**
     * Reloads metadata and the stored schema from the current connection. When the connection
     * holds no schema, relationSchema keeps whatever value it had before.
     */
    private void initState() throws JRException {
        this.metadata = connection.getXMLMetadata();
        this.jetSchema = connection.getTransformRelationSchema();
        if (jetSchema != null) {
            relationSchema = jetSchema.getTransformRelationSchema();
        }
        // A flag of 0 is rewritten as 2 on the connection, so later services skip this branch. A
        // flag of 1 selects long names. Any other value leaves useLongName unchanged: false on
        // first construction, and the previous value after setJetUXMLConnection.
        if (connection.isUseLongName.get() == 0) {
            connection.isUseLongName.set(2);
            useLongName = false;
        } else if (connection.isUseLongName.get() == 1) {
            useLongName = true;
        }
    }

    /**
     * Does nothing until a schema was loaded from the connection or produced by
     * automaticTransfrom.
     */
    public void saveTransformSchemaToConnection() throws DSException {
        if (jetSchema != null) {
            connection.setTransformRelationSchema(jetSchema);
        }
    }

    public JetUXMLConnection getJetUXMLConnection() {
        return this.connection;
    }

    /**
     * Rereads all connection state, but usedNames and the two stacks are left as they were.
     */
    public void setJetUXMLConnection(JetUXMLConnection connection) throws JRException {
        this.connection = connection;
        initState();
    }

    /**
     * Single simple children are flattened into columns of their parent's model; repeating or
     * complex children get models of their own.
     */
    private static boolean isSingleSimple(ElementTreeNode child)
            throws DSException {
        return child.isSimple() && !child.isMulti();
    }

    private static String plainName(String name) {
        return name;
    }

    /**
     * Fixed field name used for the generated primary key in every model that automaticTransfrom
     * builds.
     */
    public static String NPKName = "NodePrimaryKey";

    /**
     * Fixed field name used for the generated foreign key in every generated model whose element
     * has a parent.
     */
    public static String NFKName = "NodeForeignKey";

    /**
     * Element names along the current recursion path, checked by exceedsRepeat to limit how deeply
     * a recursive schema is unfolded.
     */
    Stack fieldStack;

    /**
     * Models along the current recursion path, pushed and popped in step with fieldStack.
     */
    Stack modelStack;

    /**
     * Adds a key field flagged as primary and an NPK mapping rule targeting it by name, so the
     * field and its rule stay paired.
     */
    private void addPrimaryKey(TransformRelationModel relation,
            XmlTransformToRelationRule xmlTruleToField) throws DSException {
        String name = NPKName;
        TransformDataField pk_field = new TransformDataField(name, 4,
                0, 0, 0, false, 0, true);
        pk_field.setPrimaryKey(true);
        relation.addTransformDataField(pk_field);
        XmlMappingTarget target = new XmlMappingTarget();
        target.setTransformDataFieldName(pk_field.getName());
        xmlTruleToField.addXmlMappingRule(new XmlNPKMappingRule(target));
    }

    /**
     * The NFK rule keeps parentNode as its source. A null parent raises DSException 11316,
     * although buildRelationModel only calls this when a parent exists.
     */
    private void addForeignKey(TransformRelationModel cRel,
            XmlTransformToRelationRule xmlTruleToField, TreeNode parentNode)
            throws DSException {
        if (parentNode == null) {
            throw new DSException(11316);
        }

        String name = NFKName;
        TransformDataField field = new TransformDataField(name, 4, 0,
                0, 0, false, 1, true);
        field.setForeignKey(true);
        cRel.addTransformDataField(field);
        XmlMappingTarget target = new XmlMappingTarget();
        target.setTransformDataFieldName(field.getName());
        xmlTruleToField
                .addXmlMappingRule(new XmlNFKMappingRule(parentNode, target));
    }

    /**
     * Uses the node's own name as the column name.
     */
    private void addNodeField(TransformRelationModel cRel,
            XmlTransformToRelationRule xmlTruleToField, TreeNode fieldNode)
            throws DSException {

        addFieldNamed(cRel, xmlTruleToField, fieldNode, fieldNode.getName());
    }

    /**
     * Converts the node's XSD type string to an int code, maps that to the best matching data
     * type, and takes the precision from Types.getMaxPrecision. Some cases leave the method early,
     * so neither a field nor a rule is added and the node quietly gets no column.
     */
    private void addFieldNamed(TransformRelationModel cRel,
            XmlTransformToRelationRule xmlTruleToField, TreeNode fieldNode,
            String fieldName) throws DSException {
        int squareType = XSDTypes.getXSDIntTypeByStr(fieldNode.getType());
        fieldName = plainName(fieldName);
        int jdbcType = XsdToDsDataTypeMap.getBestMatchType(squareType);
        int totalDigit = Types.getMaxPrecision(jdbcType);
        int scale = 0;

        switch (jdbcType) {
        // Code 3 gets a scale one below its maximum precision; if getMaxPrecision returned 20, the
        // scale would be 19.
        case 3:
            scale = totalDigit - 1;
            break;
        case 91:
        case 92:
        case 93:
            // For codes 91 to 93 with pattern type 1, an absent or empty pattern drops the field.
            if (fieldNode.getPatternIntType() == 1) {
                String pattern = fieldNode.getPattern();
                if (pattern == null || pattern.length() == 0) {
                    return;
                }
            }
            break;
        case 2004:
        case 2005:
            if (fieldNode.isArray()) {
                return;
            }
            break;
        // This code is never mapped to a column.
        case 2147483644:
            return;
        }
        TransformDataField field;
        // Array nodes become type 2003 with the matched type kept as the base type, and precision
        // and scale are left at 0.
        if (fieldNode.isArray()) {
            field = new TransformDataField(fieldName, 2003, 0, 0,
                    0, false, 2, true);
            field.setBaseType(jdbcType);
        } else {
            field = new TransformDataField(fieldName, jdbcType, totalDigit,
                    scale, 0, false, 2, true);
        }
        cRel.addTransformDataField(field);
        XmlMappingSource source = new XmlMappingSource(fieldNode);
        XmlMappingTarget target = new XmlMappingTarget();
        target.setTransformDataFieldName(field.getName());
        xmlTruleToField.addXmlMappingRule(new XmlMappingRule(source, target));
    }

    /**
     * Builds one model for an element. Fields are added in this order: primary key, foreign key
     * when there is a parent, then value columns. A simple element (one that repeats, since single
     * simple ones never get a model) holds its own value. A complex one gets its attributes, then
     * each single simple child's attributes followed by that child's value, then its text content.
     */
    private TransformRelationModel buildRelationModel(ElementTreeNode node,
            List fields) throws DSException {
        String relName = modelName(node);
        TransformRelationModel relation = new TransformRelationModel(relName);
        XmlTransformToRelation transform = new XmlTransformToRelation();
        XmlTransformToRelationRule xmlTruleToField = new XmlTransformToRelationRule(
                node);
        addPrimaryKey(relation, xmlTruleToField);
        ElementTreeNode parent = node.getParentTreeNode();
        if (parent != null) {
            addForeignKey(relation, xmlTruleToField, parent);
        }
        if (node.isSimple()) {
            addNodeField(relation, xmlTruleToField, node);
        } else {
            AttributeTreeNode[] attrs = node.getAttributeTreeNodes();
            if (attrs != null) {
                for (int i = 0; i < attrs.length; i++) {
                    addNodeField(relation, xmlTruleToField, attrs[i]);
                }
            }
            // names of the simple children, used to keep the text field name unique
            HashSet nodeNames = new HashSet();
            for (Iterator iter = fields.iterator(); iter.hasNext();) {
                ElementTreeNode element = (ElementTreeNode) iter.next();
                attrs = element.getAttributeTreeNodes();
                for (int i = 0; i < attrs.length; i++) {
                    addNodeField(relation, xmlTruleToField, attrs[i]);
                }
                addNodeField(relation, xmlTruleToField, element);
                nodeNames.add(element.getName());
            }
            // The text column takes the element's name unless a simple child already uses it.
            // Example: element note with a child note gets note_text. If note_text is also taken,
            // digits are appended in turn: note_text1, then note_text12.
            if (node.hasTextDef()) /* check for text node */ {
                String fieldName = node.getName();
                if (nodeNames.contains(fieldName)) {
                    fieldName += "_text";
                    int i = 1;
                    while (nodeNames.contains(fieldName)) {
                        fieldName += i;
                        i++;
                    }
                }
                addFieldNamed(relation, xmlTruleToField, node, fieldName);
            }
        }
        // Exactly one rule per model, which is what getRule expects at index 0.
        List rules = new ArrayList<>();
        rules.add(xmlTruleToField);
        transform.setTransformRules(rules);

        relation.setTransformToRelation(transform);
        return relation;
    }

    /**
     * Long names replace each slash of the XPath, so /a/b/c becomes _a_b_c; these are not checked
     * against or added to usedNames.
     */
    private String modelName(ElementTreeNode node) {
        if (useLongName) {
            return node.getXPathExpression().replace('/', '_');
        } else {
            // Short names prefix every ancestor up to the nearest global element: c under b under
            // global a gives a_b_c, and a global c stays c.
            String relName = node.getQName().getLocalPart();
            ElementTreeNode ancome = node;
            while (!ancome.isGlobal()) {
                ancome = ancome.getParentTreeNode();
                relName = ancome.getName() + "_" + relName;
            }
            // On a clash, the name keeps climbing past the global ancestor through the next global
            // one. Example: a taken c inside global p becomes p_c.
            while (usedNames.contains(relName)) {
                do {
                    ancome = ancome.getParentTreeNode();
                    relName = ancome.getName() + "_" + relName;
                } while (!ancome.isGlobal());
            }
            usedNames.add(relName);
            return relName;
        }
    }

    /**
     * Conflict nodes and their subtrees are skipped. The repeat check returns before the push, so
     * an early return needs no pop.
     */
    private void appendNode(ElementTreeNode node) throws DSException {
        if (node.isConflict()) {
            return;
        }

        if (exceedsRepeat(fieldStack, node.getName())) {
            return;
        }
        fieldStack.push(node.getName());
        ElementTreeNode[] children = node.getSubTreeNodes();
        List simpChild = new ArrayList();
        List nodeChild = new ArrayList();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                ElementTreeNode t = children[i];
                if (t.isConflict()) {
                    continue;
                }
                if (isSingleSimple(t)) {
                    simpChild.add(t);
                } else {
                    nodeChild.add(children[i]);
                }
            }
        }
        // The model is added to the schema before recursing, so parents always precede their child
        // models in schema order.
        TransformRelationModel rel = buildRelationModel(node, simpChild);
        relationSchema.addRelationModel(rel);

        modelStack.push(rel);

        for (Iterator iter = nodeChild.iterator(); iter.hasNext();) {
            ElementTreeNode element = (ElementTreeNode) iter.next();
            appendNode(element);
        }
        // The pops mirror the pushes above, keeping both stacks equal to the current path when the
        // recursion unwinds.
        modelStack.pop();
        fieldStack.pop();

    }

    /**
     * Highest number of same-named elements allowed on one recursion path.
     */
    private int maxRepeat = 10;

    // Stops recursion once the name occurs too often on the stack.
    private boolean exceedsRepeat(Stack stack, String str) {
        Vector vector = stack;
        // Count starts at 1 to include the node about to be pushed. With the name already on the
        // stack 10 times, count reaches 11 and recursion stops; with 9 it reaches 10 and the node
        // is pushed. An empty stack always passes.
        int count = 1;
        for (int i = 0; i < vector.size(); i++) {
            if (vector.get(i).equals(str)) {
                count++;
            }
            if (count > maxRepeat) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces relationSchema with a new one built from root, discarding any earlier manual edits.
     * An existing jetSchema is updated in place, so the object returned by earlier calls reflects
     * the new schema.
     */
    public JetUTransformRelationSchema automaticTransfrom(ElementTreeNode root,
            String schemaName) throws DSException {
        schemaName = plainName(schemaName);
        relationSchema = new TransformRelationSchema(schemaName);

        fieldStack = new Stack();
        modelStack = new Stack();
        usedNames.clear();
        // fieldStack, modelStack and usedNames are reset for every run, so earlier calls leave
        // no depth or names behind.
        appendNode(root);
        FieldJoinLoader.loadFieldJoin(metadata, relationSchema);
        if (this.relationSchema != null) {
            if (jetSchema == null) {
                jetSchema = new JetUTransformRelationSchema(this.relationSchema);
            } else {
                jetSchema.setTransformRelationSchema(this.relationSchema);
            }
        }
        return jetSchema;
    }

    /**
     * Starts an empty schema for manual editing; jetSchema is not touched here.
     */
    public void createRelationSchema(String name) throws DSException {
        relationSchema = new TransformRelationSchema(name);
    }

    public void renameRelationSchema(String name) throws DSException {
        relationSchema.setName(name);
    }

    /**
     * Creates a model with one XML rule and no fields. The name comes from the last XPath step and
     * is made unique by uniqueModelName. Key fields are added later through createField.
     */
    public TransformRelationModel createRelationModel(ElementTreeNode node)
            throws DSException {

        String modelName = uniqueModelName(node);
        TransformRelationModel model = new TransformRelationModel(modelName);
        relationSchema.addRelationModel(model);
        XmlTransformToRelationRule rule = new XmlTransformToRelationRule(node);
        XmlTransformToRelation relation = new XmlTransformToRelation();
        relation.addTransformRule(rule);
        model.setTransformToRelation(relation);

        return model;
    }

    /**
     * Each non-conflict single simple child goes through the public createField, whose path check
     * decides what kind of field it becomes.
     */
    public void createRelationModelWithChild(ElementTreeNode node)
            throws DSException {
        String modelName = uniqueModelName(node);
        TransformRelationModel model = new TransformRelationModel(modelName);
        relationSchema.addRelationModel(model);
        XmlTransformToRelationRule rule = new XmlTransformToRelationRule(node);
        XmlTransformToRelation relation = new XmlTransformToRelation();
        relation.addTransformRule(rule);
        model.setTransformToRelation(relation);
        ElementTreeNode[] children = node.getSubTreeNodes();
        for (int i = 0; i < children.length; i++) {
            ElementTreeNode child = children[i];
            if (!child.isConflict() && isSingleSimple(child)) {
                createField(model.getName(), child);
            }
        }
    }

    /**
     * A new name already in use raises 11317, including a rename to the same name. Key field names
     * built from the old model name stay unchanged.
     */
    public void RenameRelationModel(String oldName, String newName)
            throws DSException {
        if (hasModel(newName)) {
            throw new DSException(11317);
        }
        relationSchema.getRelationModel(oldName).setName(newName);
    }

    public void createField(String focusModelName, TreeNode node)
            throws DSException {
        String nPath = node.getXPathExpression();
        String modelXPath = getModelXPath(focusModelName);
        if (modelXPath.equals(nPath)) {
            addPrimaryKeyField(focusModelName, (ElementTreeNode) node);
        } else if (modelXPath.startsWith(nPath + "/")) {
            addForeignKeyField(focusModelName, (ElementTreeNode) node);
        } else if (nPath.startsWith(modelXPath + "/") || isParentPath(nPath, modelXPath)) {
            createField(getModel(focusModelName),
                    getRule(getModel(focusModelName)), node);
        } else {
            throw new DSException(11318);
        }
    }

    /**
     * Rejects an invalid pattern for the node's type with 11319. Unlike addFieldNamed, no type is
     * skipped, and precision and scale stay 0.
     */
    private void createField(TransformRelationModel model,
            XmlTransformToRelationRule rule, TreeNode node) throws DSException {
        String fieldName = plainName(node.getName());

        int dsType = XsdToDsDataTypeMap.getBestMatchType(node.getType());
        int patternType = node.getPatternIntType();
        if (!PatternTool.isValidPattern(node.getPattern(), patternType, dsType)) {
            throw new DSException(11319);
        }

        TransformDataField field;
        if (node.isArray()) {
            field = new TransformDataField(fieldName, 2003, 0, 0,
                    0, false, 2, true);
            field.setBaseType(dsType);
        } else {
            field = new TransformDataField(fieldName, dsType, 0, 0, 0, false,
                    2, true);
        }

        model.addTransformDataField(field);
        XmlMappingSource source = new XmlMappingSource(node);
        XmlMappingTarget target = new XmlMappingTarget(field.getName());
        rule.addXmlMappingRule(new XmlMappingRule(source, target));
    }

    // True if nPath is an attribute path and the model path starts with the
    // path of the attribute's element.
    private boolean isParentPath(String nPath, String modelXPath) {
        // Example: /a/b/@id matches model paths /a/b and /a/b/c but not /a.
        int pos = nPath.lastIndexOf("/@");
        if (pos == -1)
            return false;
        String fieldParentPath = nPath.substring(0, pos);
        return modelXPath.equals(fieldParentPath)
                || modelXPath.startsWith(fieldParentPath + "/");
    }

    /**
     * Renames both the field and the target of its mapping rule. Rules are found by field name, so
     * the two names must stay equal.
     */
    public void renameField(String modelName, String oldFieldName,
            String newFieldName) throws DSException {
        TransformRelationModel model = getModel(modelName);
        TransformDataField field = model.getTransformDataField(oldFieldName);
        field.setName(newFieldName);
        getRule(model).getXmlMappingRule(oldFieldName)
                .getXmlTransformTarget()
                .setTransformDataFieldName(newFieldName);
    }

    /**
     * A primary key that some NFK rule points at raises 11320 instead of leaving dangling
     * references.
     */
    public void removeField(String modelName, String fieldName)
            throws DSException {
        if (isReferencedAsForeignKey(modelName, fieldName)) {
            throw new DSException(11320);
        }
        getModel(modelName).removeFieldByName(fieldName);
    }

    /**
     * Cascading removal: foreign key fields in other models that point at this model are removed
     * first, then the key itself.
     */
    private void removeKeyField(String modelName, String fieldName)
            throws DSException {
        removeReferencingFields(modelName, fieldName);
        getModel(modelName).removeFieldByName(fieldName);
    }

    /**
     * Unlike removeRelationModel, this removes foreign keys that reference the model's primary
     * keys before deleting the model, so it does not fail with 11320.
     */
    public void removeRelationModelWithRefNFK(String modelName)
            throws DSException {
        TransformDataField[] fields = getModel(modelName)
                .getTransformDataFields();
        for (int j = 0; j < fields.length; j++) {
            if (fields[j].isPrimaryKey()) {
                removeKeyField(modelName, fields[j].getName());
            }
        }
        relationSchema.delRelationModel(modelName);
    }

    /**
     * Fails with 11320 if another model still references this model's primary key; in that case
     * the model is not deleted.
     */
    public void removeRelationModel(String modelName) throws DSException {
        TransformDataField[] fields = getModel(modelName)
                .getTransformDataFields();
        for (int j = 0; j < fields.length; j++) {
            if (fields[j].isPrimaryKey()) {
                removeField(modelName, fields[j].getName());
            }
        }
        relationSchema.delRelationModel(modelName);
    }

    /**
     * checkKeyRule ensures exactly one model for node exists and has a primary key, so models[0]
     * is present here. The field name uses that model's name, for example Customer_ForeignKey.
     */
    private void addForeignKeyField(String focusModelName,
            ElementTreeNode node) throws DSException {
        checkKeyRule(focusModelName, node);
        String xpath = node.getXPathExpression();

        TransformRelationModel[] models = findModels(node);

        String modelName = models[0].getName();
        String fieldName = modelName + FOREIGN_KEY_SUFFIX;
        TransformDataField fkField = new TransformDataField(fieldName,
                4, 0, 0, 0, false, 1,
                true);
        fkField.setForeignKey(true);
        getModel(focusModelName).addTransformDataField(fkField);
        XmlMappingTarget fk_target = new XmlMappingTarget(fkField.getName());
        XmlNFKMappingRule xmlNFKRule = new XmlNFKMappingRule(node, fk_target);
        getRule(getModel(focusModelName)).addXmlMappingRule(xmlNFKRule);
    }

    private void checkKeyRule(String focusModelName, ElementTreeNode node)
            throws DSException {
        String nPath = node.getXPathExpression();
        String modelXPath = getRule(getModel(focusModelName))
                .getXmlTransformSource().getXpath();
        // A plain string prefix test on the XPaths.
        if (!modelXPath.startsWith(nPath)) {
            throw new DSException(11321);
        }

        TransformRelationModel[] models = findModels(node);
        // With no model for node, one is created along with its primary key. A single model
        // lacking an NPK rule gets one. More than one raises 11322.
        if (models.length == 0) {
            TransformRelationModel ftModel = createRelationModel(node);
            addPrimaryKeyField(ftModel.getName(), node);
        } else if (models.length == 1) {
            if (!getRule(models[0]).isHaveNPK())
                addPrimaryKeyField(models[0].getName(), node);
        } else {
            throw new DSException(11322);
        }
    }

    /**
     * Returns the models whose rule source XPath equals the node's exactly; the array is empty
     * when there are none.
     */
    private TransformRelationModel[] findModels(ElementTreeNode node)
            throws DSException {
        TransformRelationModel[] models;
        JRelationModel[] rSchemaModels = relationSchema.getRelationModels();
        String nPath = node.getXPathExpression();
        List list = new ArrayList();
        for (int i = 0; i < rSchemaModels.length; i++) {
            TransformRelationModel ftModel = ((TransformRelationModel) rSchemaModels[i]);
            if (getRule(ftModel).getXmlTransformSource().getXpath()
                    .equals(nPath)) {
                list.add(rSchemaModels[i]);
            }
        }
        models = new TransformRelationModel[list.size()];
        list.toArray(models);
        return models;
    }

    private String getModelXPath(String focusModelName) throws DSException {
        return getRule(getModel(focusModelName)).getXmlTransformSource()
                .getXpath();
    }

    private void addPrimaryKeyField(String modelName, ElementTreeNode node)
            throws DSException {
        XmlTransformToRelationRule rule = getRule(getModel(modelName));
        assert node.getXPathExpression().equals(
                rule.getXmlTransformSource().getXpath());
        String fieldName = modelName + PRIMARY_KEY_SUFFIX;
        TransformDataField pField = new TransformDataField(fieldName,
                4, 0, 0, 0, false, 0, true);
        pField.setPrimaryKey(true);
        getModel(modelName).addTransformDataField(pField);
        XmlMappingTarget target = new XmlMappingTarget(fieldName);
        rule.addXmlMappingRule(new XmlNPKMappingRule(target));
    }

    /**
     * Assumes the model has at least one rule and that the first is the XML rule; models built
     * here hold exactly one.
     */
    private XmlTransformToRelationRule getRule(TransformRelationModel relation) {
        return (XmlTransformToRelationRule) ((relation
                .getTransformToRelation()).getTransformRules()[0]);
    }

    private TransformRelationModel getModel(String focusModelName)
            throws DSException {
        return (TransformRelationModel) relationSchema
                .getRelationModel(focusModelName);
    }

    /**
     * Linear scan with exact, case-sensitive name comparison.
     */
    private boolean hasModel(String modelName) throws DSException {
        JRelationModel[] rel = relationSchema.getRelationModels();
        for (int i = 0; i < rel.length; i++) {
            if (rel[i].getName().equals(modelName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the last XPath step, then the parent's last step joined with it. If both are taken,
     * counters are appended in turn to the first name: b becomes b2, then b23.
     */
    private String uniqueModelName(ElementTreeNode node) throws DSException {
        String xPathExpression = node.getXPathExpression();
        int pos = xPathExpression.lastIndexOf('/');
        String modelName = xPathExpression.substring(pos + 1,
                xPathExpression.length());

        if (hasModel(modelName)) {
            ElementTreeNode parent = node.getParentTreeNode();

            if (parent != null) {
                String parentXPathExpression = parent.getXPathExpression();
                pos = parentXPathExpression.lastIndexOf('/');
                String parentName = parentXPathExpression.substring(pos + 1,
                        parentXPathExpression.length());
                String tempName = parentName + "_" + modelName;
                if (!hasModel(tempName)) {
                    modelName = tempName;
                }
            }
            int i = 2;

            while (hasModel(modelName)) {
                modelName += i++;
            }
        }
        return modelName;
    }

    /**
     * Only primary keys can be referenced. The match uses the model's XPath against each NFK
     * rule's source XPath, so any foreign key pointing at this element counts, whatever its field
     * name. Rules of type 2 are treated as NFK rules.
     */
    private boolean isReferencedAsForeignKey(String focusModel, String fieldName)
            throws DSException {
        TransformDataField field = getModel(focusModel).getTransformDataField(
                fieldName);
        if (!field.isPrimaryKey()) {
            return false;
        }
        String modelXPath = getModelXPath(focusModel);
        JRelationModel[] models = relationSchema.getRelationModels();

        for (int i = 0; i < models.length; i++) {
            TransformRelationModel model = (TransformRelationModel) models[i];
            IXmlMappingRule[] rules = getRule(model).getXmlMappingRules();
            for (int j = 0; j < rules.length; j++) {

                if (rules[j].getType() == 2) {
                    if (modelXPath
                            .equals(((XmlNFKMappingRule) rules[j])
                                    .getSource_xpath())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Foreign key fields are not primary keys, so removeField deletes each one without hitting the
     * 11320 check.
     */
    private void removeReferencingFields(String focusModel, String fieldName)
            throws DSException {
        TransformDataField field = getModel(focusModel).getTransformDataField(
                fieldName);
        if (!field.isPrimaryKey()) {
            return;
        }
        String modelXPath = getModelXPath(focusModel);
        JRelationModel[] models = relationSchema.getRelationModels();

        for (int i = 0; i < models.length; i++) {
            TransformRelationModel model = (TransformRelationModel) models[i];
            IXmlMappingRule[] rules = getRule(model).getXmlMappingRules();
            for (int j = 0; j < rules.length; j++) {

                if (rules[j].getType() == 2) {
                    if (modelXPath
                            .equals(((XmlNFKMappingRule) rules[j])
                                    .getSource_xpath())) {
                        removeField(models[i].getName(), rules[j]
                                .getXmlTransformTarget()
                                .getTransformDataFieldName());
                    }
                }
            }
        }
    }

}
