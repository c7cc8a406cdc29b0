/*
 * Parses a boolean filter expression over record columns into a binary tree once, then evaluates
 * that tree against each record passed to compare. parseNode splits the text at the first
 * top-level || (else &&), stripping parentheses that wrap the whole text, until each leaf holds a
 * single comparison. parseCondition turns that comparison into a RecordValueComparer, stored in
 * comparers under the leaf's iNo. compare stores the record and walks the tree, handing each leaf
 * comparer the current parameter and special-field tables. The date formats must be set before
 * parsing, because literal date values are converted while the tree is built.
 */
package jet.connect;

import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

import jet.JResource;

import toolkit.db.DbTools;

public class RecordFilter {
    /**
     * The operator and marker tokens are static, so changing them alters parsing for every
     * instance created afterwards.
     */
    public static String orFlag = "||";
    public static String andFlag = "&&";
    public static char dbFlag = '@';
    public static char quoteFlag = '\"';

    /**
     * Tree node kinds; parseNode looks for OR_TYPE before AND_TYPE, which makes || bind looser
     * than &&.
     */
    private final int OR_TYPE = 0;
    private final int AND_TYPE = 1;

    String dateFormat = "yyyy-MM-dd";
    String dateTimeFormat = "yyyy-MM-dd HH:mm:ss.SSS";
    String timeFormat = "HH:mm:ss";

    Record record;
    FilterNode rootNode;
    StringBuffer filterText;
    Hashtable comparers = new Hashtable();
    /**
     * Column descriptors keyed by the field name as written after the @, used to give a literal
     * the type of the column it is compared with.
     */
    Hashtable colDescs;
    /**
     * fieldNames and specFields are only held here and passed to each leaf comparer on every
     * compare, so they must be set before compare to take effect.
     */
    Hashtable fieldNames;
    Hashtable specFields;

    public RecordFilter(String _filter, Hashtable _colDescs, String dateFormat, String dateTimeFormat, String timeFormat) {
        filterText = new StringBuffer(_filter);
        colDescs = _colDescs;
        // The formats are set before parseRoot because parsing converts date literals with them.
        setDataFormate(dateFormat, dateTimeFormat, timeFormat);
        rootNode = parseRoot();
    }

    public RecordFilter(String _filter, Hashtable _colDescs) {
        filterText = new StringBuffer(_filter);
        colDescs = _colDescs;
        setDataFormate(this.dateFormat, dateTimeFormat, timeFormat);
        rootNode = parseRoot();
    }

    /**
     * Stores the record for the leaf comparers and evaluates the whole tree; the result uses
     * whatever tables setParameters and setSpecFields hold at call time.
     */
    public boolean compare(Record record) {
        this.record = record;
        return compareNode(rootNode);
    }

    public boolean compareNode(FilterNode node) {
        if (node.isLeaf) {
            // A leaf with empty text, such as the one an empty filter produces, matches every
            // record.
            if (node.condition.length() > 0) {
                RecordValueComparer compare = (RecordValueComparer) comparers.get(new Integer(node.iNo));
                compare.setParameters(fieldNames);
                compare.setSpecFields(specFields);
                return compare.compare(record);
            }
            else {
                return true;
            }
        }

        // Java's short-circuit operators skip the right subtree once the left side decides the
        // result.
        if (node.nodeType == OR_TYPE) {
            return compareNode(node.left) || compareNode(node.right);
        }
        else {
            return compareNode(node.left) && compareNode(node.right);
        }
    }

    FilterNode parseRoot() {
        return parseNode(filterText);
    }

    FilterNode parseNode(StringBuffer filter) {
        // The text is trimmed and copied, so the parenthesis stripping done by indexOfFlag changes
        // this copy and the substrings below come from the stripped text; node.condition keeps the
        // text as it was before stripping.
        filter = new StringBuffer(filter.toString().trim());
        FilterNode node = new FilterNode(filter.toString());

        // Example: "a==1 && b==2 || c==3" splits at || into left "a==1 && b==2" and right "c==3",
        // and the left then splits at &&. With repeated flags the first one splits, so "a||b||c"
        // gives left "a" and right "b||c".
        int index = indexOfFlag(filter, OR_TYPE);

        if (index < 0) {
            index = indexOfFlag(filter, AND_TYPE);
            if (index < 0) {
                node.isLeaf = true;
                // A leaf with no recognised operator gets no comparer entry.
                RecordValueComparer comparer = parseCondition(filter);
                if (comparer != null) {
                    comparers.put(new Integer(node.iNo), comparer);
                }
                return node;
            }
            String left = filter.substring(0, index);
            String right = filter.substring(index + andFlag.length());
            node.isLeaf = false;
            node.nodeType = AND_TYPE;
            StringBuffer temp = new StringBuffer(left);
            node.left = parseNode(temp);
            temp = new StringBuffer(right);
            node.right = parseNode(temp);
            return node;
        }
        else {
            String left = filter.substring(0, index);
            String right = filter.substring(index + orFlag.length());
            node.isLeaf = false;
            node.nodeType = OR_TYPE;
            StringBuffer temp = new StringBuffer(left);
            node.left = parseNode(temp);
            temp = new StringBuffer(right);
            node.right = parseNode(temp);
            return node;
        }
    }

    /**
     * Returns the index of the first flag of the given type at nesting depth zero, or -1. A flag
     * is only tested when at least one character follows it. If the text starts with a ( whose
     * matching ) is the last character, both are removed from the buffer and the scan restarts, so
     * "((a||b))" is reduced to "a||b" and 1 is returned.
     */
    private int indexOfFlag(StringBuffer filter, int flagType) {
        int ind = -1;
        int _parent = 0;
        int len = filter.length();
        boolean removable = false;

        for (int i = 0; i < len; i++) {
            char ch = filter.charAt(i);
            if (ch == '(') {
                if (i == 0) {
                    removable = true;
                }
                _parent++;
            }
            else if (ch == ')') {
                _parent--;

                if (_parent == 0) {
                    // A closing parenthesis at depth zero before the end, as in "(a)||(b)", shows
                    // the outer parentheses do not wrap the whole text, so they are kept.
                    if (i < len - 1) {
                        removable = false;
                    }
                    else if (removable) {
                        filter.deleteCharAt(0);
                        // After the character at index 0 is deleted, the final ) sits at len - 2.
                        filter.deleteCharAt(len - 2);
                        return indexOfFlag(filter, flagType);
                    }
                }
            }
            else {
                if (flagType == OR_TYPE) {
                    if (i + orFlag.length() < len) {
                        String text = filter.substring(i, i + orFlag.length());
                        if (text.equalsIgnoreCase(orFlag) && _parent == 0) {
                            return i;
                        }
                    }
                }
                else if (flagType == AND_TYPE) {
                    if (i + andFlag.length() < len) {
                        String text = filter.substring(i, i + andFlag.length());
                        if (text.equalsIgnoreCase(andFlag) && _parent == 0) {
                            return i;
                        }
                    }
                }
            }
        }
        return ind;
    }

    public void setDataFormate(String dateFormat, String dateTimeFormat, String timeFormat) {
        this.dateFormat = dateFormat;
        this.dateTimeFormat = dateTimeFormat;
        this.timeFormat = timeFormat;
    }


    public RecordValueComparer parseCondition(StringBuffer text) {

        String op = null;
        String left = null;
        String right = null;
        int len = text.length();
        char c = ' ', nc = ' ';

        for (int i = 0; i < len; i++) {
            c = text.charAt(i);
            if (i + 1 < len) {
                nc = text.charAt(i + 1);
            }
            else {
                nc = ' ';
            }

            if (c == '<') {
                if (nc == '=') {
                    op = "<=";
                    right = text.substring(i + 2).trim();
                }
                else {
                    op = "<";
                    right = text.substring(i + 1).trim();
                }
            }
            else if (c == '>') {
                if (nc == '=') {
                    op = ">=";
                    right = text.substring(i + 2).trim();
                }
                else {
                    op = ">";
                    right = text.substring(i + 1).trim();
                }
            }
            else if (c == '=') {
                if (nc == '=') {
                    op = "==";
                    right = text.substring(i + 2).trim();
                }
            }
            else if (c == '!') {
                if (nc == '=') {
                    op = "!=";
                    right = text.substring(i + 2).trim();
                }
            }
            else if ((c == 'I' || c == 'i') && (nc == 'N' || nc == 'n')
                    && (i == 0 || !isNameChar(text.charAt(i - 1)))
                    && (i + 2 >= len || !isNameChar(text.charAt(i + 2)))) {
                // IN is matched in any case, and only as a separate word, so a name such as MAIN
                // or INDEX does not trigger it.
                op = "IN";
                right = text.substring(i + 2).trim();
            }

            if (op != null) {
                left = text.substring(0, i).trim();
                break;
            }
        }

        if (op != null) {
            DbValue objLeft = null, objRight = null;
            DbColDesc desLeft = null, desRight = null;

            // A field reference is looked up in colDescs under the name as written, then replaced
            // by its upper-cased name for the comparer.
            String fieldName = getFieldName(left);
            if (fieldName != null) {
                desLeft = (DbColDesc) colDescs.get(fieldName);
                left = fieldName.toUpperCase();
            }

            fieldName = getFieldName(right);
            if (fieldName != null) {
                desRight = (DbColDesc) colDescs.get(fieldName);
                right = fieldName.toUpperCase();
            }

            RecordValueComparer comparer = new RecordValueComparer();
            comparer.opLeft = left;
            comparer.opRight = right;
            comparer.operator = RecordValueComparer.getOperatorForName(op);

            // When exactly one side is a column, the other side's literal is converted to a value
            // of that column's type.
            if (desLeft != null) {
                if (desRight == null) {
                    objRight = DbValue.makeDbValue(desLeft);
                    objRight = setDBValue(objRight, right);
                    comparer.valRight = objRight;
                }
            }
            else {
                if (desRight != null) {
                    objLeft = DbValue.makeDbValue(desRight);
                    objLeft = setDBValue(objLeft, left);
                    comparer.valLeft = objLeft;
                }
                else {
                    // With no column on either side, two quoted strings or special fields are
                    // compared as VARCHAR, and an unquoted left operand makes both sides DECIMAL.
                    // A quoted left with an unquoted right sets no values, so both sides end up
                    // flagged as columns.
                    if (left.startsWith("\'") || left.startsWith("\"") || DbTools.isSpecialField(left) != -1) {
                        if (right.startsWith("\'") || right.startsWith("\"") || DbTools.isSpecialField(right) != -1) {
                            DbColDesc desc = new DbColDesc(null, Types.VARCHAR, 255, 0, 2);
                            objLeft = DbValue.makeDbValue(desc);
                            objLeft = setDBValue(objLeft, left);
                            comparer.valLeft = objLeft;

                            objRight = DbValue.makeDbValue(desc);
                            objRight = setDBValue(objRight, right);
                            comparer.valRight = objRight;
                        }
                    }
                    else {
                        DbColDesc desc = new DbColDesc(null, Types.DECIMAL, 30, 2, 2);
                        objLeft = DbValue.makeDbValue(desc);
                        objLeft = setDBValue(objLeft, left);
                        comparer.valLeft = objLeft;

                        objRight = DbValue.makeDbValue(desc);
                        objRight = setDBValue(objRight, right);
                        comparer.valRight = objRight;
                    }
                }
            }

            // A side left without a literal value is read from the record as a column.
            if (comparer.valLeft == null) {
                comparer.bLeftIsCol = true;
            }
            if (comparer.valRight == null) {
                comparer.bRightIsCol = true;
            }

            return comparer;
        }
        return null;
    }

    /**
     * Removes the first and last characters when the text starts with a quote, then fills the
     * value. Date and time values are parsed with the format that matches their subtype, and a
     * parse failure raises an Error carrying the text as given.
     */
    public DbValue setDBValue(DbValue value, String text) {
        String valTxt = text;
        if (valTxt.startsWith("\'") || valTxt.startsWith("\"")) {
            valTxt = valTxt.substring(1, valTxt.length() - 1);
        }

        if (value instanceof DbDateTime) {

            String formate;
            if (value instanceof DbDate) {
                formate = dateFormat;
            }
            else if (value instanceof DbTimestamp) {
                formate = dateTimeFormat;
            }
            else {
                formate = timeFormat;
            }

            SimpleDateFormat dateFormate = new SimpleDateFormat(formate);
            try {
                ((DbDateTime) value).set(dateFormate.parse(valTxt).getTime());
            }
            catch (Exception e) {
                throw new Error(JResource.getMessage("setDBValue", text));
            }
        }
        else {
            value.setValue(valTxt);
        }
        return value;

    }

    public String getFieldName(String text) {
        String fieldName = null;
        int len = text.length();
        if (len > 0) {
            if (text.charAt(0) == dbFlag) {
                if (len > 1) {
                    if (text.charAt(1) == quoteFlag) {
                        if (len > 2) {
                            if (text.charAt(len - 1) == quoteFlag) {
                                fieldName = text.substring(2, len - 1);
                            }
                        }
                    }
                    else {
                        fieldName = text.substring(1);
                    }
                }
            }
        }
        return fieldName;
    }

    /**
     * Used by the IN test to require a word boundary on both sides.
     */
    private static boolean isNameChar(char ch) {
        return Character.isLetterOrDigit(ch) || ch == '_';
    }

    public void setParameters(Hashtable parameters) {
        fieldNames = parameters;
    }

    public void setSpecFields(Hashtable specFields) {
        this.specFields = specFields;
    }

}
