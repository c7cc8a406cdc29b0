/*
 * Converts a tree of JetUWSElement nodes into W3C DOM elements and collects the names the tree
 * refers to. Nodes of element type 10 become DOM elements, and their children of type 11 become
 * attributes. A node whose value type is not 0 has its text treated as a name: value type 1 is
 * looked up among the parameter descriptions and value type 2 in the formula value map, and the
 * result is formatted as text. Two static walkers use the same name-stripping rule to gather
 * parameter names and formula names, upper-cased and without duplicates, before any values exist.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.api.datatypes.Types;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.connect.DbValue;
import jet.dataengine.api.datasource.xml.XsdToDsDataTypeMap;
import jet.dataengine.api.query.ParameterValueList;
import jet.formula.ParamDesc;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUConnection;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.webservice.JetUWSElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds W3C DOM elements from web service elements.
 */
public class WSElementToolkit {
    /**
     * Maps an upper-case formula name to its computed DbValue; buildElement reads it but never
     * changes it.
     */
    private Hashtable valueMap = null;
    private ParameterValueList parameterValues = null;
    private JetUConnection connection = null;

    public WSElementToolkit(Hashtable valueMap, ParameterValueList parameterValues,
                            JetUConnection connection) {
        this.valueMap = valueMap;
        this.parameterValues = parameterValues;
        this.connection = connection;
    }

    /**
     * Each root gets its own new Document, and the built element is appended as that document's
     * element. A null root, or a root whose type is not 10, returns null and leaves the document
     * empty.
     */
    public Element createW3CElement(JetUWSElement root) throws ParserConfigurationException {
        if (root == null)
            return null;

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
        Document document = documentBuilder.newDocument();
        document.setXmlVersion("1.0");

        Element element = buildElement(root, document);

        if (element != null)
            document.appendChild(element);
        return element;
    }

    /**
     * Recurses through type 10 nodes. Type 11 children become attributes of their parent, and
     * children of any other type come back null and are dropped.
     */
    private Element buildElement(JetUWSElement entry, Document document) {
        Element element = null;
        // Only elements of type 10 are built; any other type returns null, which the caller then
        // skips.
        if (entry.getElementType() == 10) {
            element = document.createElement(qualifiedName(entry));
            String text = entry.getValue();
            // With value type 0 the stored text is used as is; any other value type turns the text
            // into a lookup name.
            if (entry.getValueType().get() != 0) {
                String name = text;
                // strip a leading "@" or ":" and surrounding quotes to get the referenced name
                if (text.startsWith("@") || text.startsWith(":")) {
                    name = text.substring(1);
                    if (name.startsWith("\"") && name.endsWith("\"")) {
                        name = name.substring(1, name.length() - 1);

                    }
                }
                DbValue dbValue = null;
                // The XSD type of the node picks the SQL type name that getStringOfValue uses to
                // format the value.
                String sqlType = Types.sqlTypeToString(XsdToDsDataTypeMap.getBestMatchType(entry.getXsdType()));

                if (entry.getValueType().get() == 2) {
                    dbValue = (DbValue) (valueMap.get(name.toUpperCase()));
                } else if (entry.getValueType().get() == 1) {
                    ParamDesc[] parameterDescriptions = parameterValues.getParameterDescriptions();

                    // Parameter names are matched case-insensitively, and the first match wins.
                    // With no match, dbValue stays null and is passed on as null.
                    for (int i = 0; i < parameterDescriptions.length; i++) {
                        if (parameterDescriptions[i].getName().equalsIgnoreCase(name)) {
                            dbValue = parameterDescriptions[i].getValue();
                            break;
                        }
                    }
                }

                // Only the formatted string is kept; the DbValue itself is not stored in the DOM.
                text = PrepareInfoTools.getStringOfValue(sqlType, dbValue, connection.getUniverse(), connection,
                        false, connection.getSupportInfo());
            }
            element.setTextContent(text);

            Vector children = entry.getChildren();
            Element child = null;
            JetUWSElement childItem;

            // Children are handled in order. A type 11 child sets an attribute with its raw value,
            // with no lookup, so a repeated attribute name keeps the last value.
            for (int i = 0; i < children.size(); i++) {
                childItem = (JetUWSElement) children.get(i);

                if (childItem.getElementType() == 11) {
                    element.setAttribute(qualifiedName(childItem), childItem.getValue());

                } else {
                    child = buildElement(childItem, document);
                    if (child != null)
                        element.appendChild(child);
                }
            }
        }

        return element;
    }

    /**
     * An empty prefix gives the local part alone, an empty local part gives the prefix alone, and
     * otherwise both are joined with a colon; for example "soap" and "Body" give "soap:Body".
     */
    private String qualifiedName(JetUWSElement lElement) {
        String qualifiedName = null;

        if (lElement.getPrefix().equals("")) {
            qualifiedName = lElement.getLocalpart();

        } else if (lElement.getLocalpart().equals("")) {
            qualifiedName = lElement.getPrefix();

        } else {
            qualifiedName = lElement.getPrefix() + ":" + lElement.getLocalpart();
        }

        return qualifiedName;
    }

    /**
     * Appends to params the upper-case names of the parameters the tree needs. A value type 1 name
     * is added only if it resolves to a JetUParameter of databaseName. For value type 2, a
     * JetUFormula adds the parameter names that ReportTools reports for it. Recursion stops at
     * nodes that are not type 10, and type 11 children are skipped.
     */
    public static void getParameters(JetUWSElement entry, Vector params,
                                     JetUUniverse universe, String databaseName) {
        if (entry == null)
            return;

        if (entry.getElementType() == 10) {
            String text = entry.getValue();

            if (entry.getValueType().get() != 0) {
                String name = text;

                if (text.startsWith("@") || text.startsWith(":")) {
                    name = text.substring(1);

                    if (name.startsWith("\"") && name.endsWith("\"")) {
                        name = name.substring(1, name.length() - 1);
                    }
                }
                if (entry.getValueType().get() == 1) {
                    JetUResourceEntity param = universe.getMaterialByName(databaseName, name);

                    // Duplicates are checked on the upper-cased name, so "Rate" and "RATE" add a
                    // single entry.
                    if ((param instanceof JetUParameter) && !(params.contains(name.toUpperCase()))) {
                        params.addElement(name.toUpperCase());
                    }
                } else if (entry.getValueType().get() == 2) {

                    JetUResourceEntity formulaRes = universe.getMaterialByName(databaseName, name);
                    if (formulaRes instanceof JetUFormula) {
                        JetUFormula jetUFormula = (JetUFormula) formulaRes;

                        List paramNames = ReportTools.getParamNameList(universe, databaseName, jetUFormula);

                        if (paramNames != null) {
                            for (int i = 0; i < paramNames.size(); i++) {
                                String paramName = ((String) paramNames.get(i)).toUpperCase();

                                if (!params.contains(paramName)) {
                                    params.addElement(paramName);
                                }
                            }
                        }
                    }
                }
            }
            Vector children = entry.getChildren();
            JetUWSElement child = null;

            for (int i = 0; i < children.size(); i++) {
                child = (JetUWSElement) children.get(i);

                if (child.getElementType() != 11)
                    getParameters(child, params, universe, databaseName);
            }
        }
    }

    /**
     * Appends each value type 2 name in the tree, upper-cased and without duplicates, whether or
     * not such a formula exists. getSoapRespond resolves and checks these names afterwards.
     */
    public static void getDependentRefFormulaNames(JetUWSElement entry, Vector params) {
        if (entry == null)
            return;

        if (entry.getElementType() == 10) {
            String text = entry.getValue();

            if (entry.getValueType().get() != 0) {
                String name = text;

                if (text.startsWith("@") || text.startsWith(":")) {
                    name = text.substring(1);

                    if (name.startsWith("\"") && name.endsWith("\"")) {
                        name = name.substring(1, name.length() - 1);
                    }
                }

                if (entry.getValueType().get() == 2) {
                    if (!(params.contains(name.toUpperCase()))) {
                        params.addElement(name.toUpperCase());
                    }
                }
            }
            Vector children = entry.getChildren();
            JetUWSElement child = null;

            for (int i = 0; i < children.size(); i++) {
                child = (JetUWSElement) children.get(i);

                if (child.getElementType() != 11) {
                    getDependentRefFormulaNames(child, params);
                }
            }
        }
    }
}
