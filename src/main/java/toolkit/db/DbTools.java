package toolkit.db;

import java.util.Vector;

/**
 * Helpers for the SQL text the engine builds and reads: quoting of names, the "@name"
 * references of raw SQL and parameter strings, the special fields, and the merging of the
 * transaction settings of a connection and a query.
 */
public class DbTools {

    public static final String DEF_DATE_FORMAT = "yyyy-MM-dd";

    public static final String DEF_TIME_FORMAT = "HH:mm:ss";

    public static final String DEF_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The special fields a condition can refer to; a field's code is its index, the user name
     * being 0.
     */
    private static final String[] SPECIAL_FIELDS = {"UserName", "PrintDate", "PrintTime",
        "FetchDate", "FetchTime", "ModifiedDate", "ModifiedTime"};

    /**
     * Words that cannot stand unquoted as a name.
     */
    private static final String[] RESERVED = {"ALL", "AND", "ANY", "AS", "ASC", "BETWEEN", "BY",
        "CASE", "CROSS", "DELETE", "DESC", "DISTINCT", "ELSE", "END", "EXISTS", "FROM", "FULL",
        "GROUP", "HAVING", "IN", "INNER", "INSERT", "INTO", "IS", "JOIN", "LEFT", "LIKE", "NOT",
        "NULL", "ON", "OR", "ORDER", "OUTER", "RIGHT", "SELECT", "SET", "SOME", "TABLE", "THEN",
        "UNION", "UNIQUE", "UPDATE", "USER", "VALUES", "WHEN", "WHERE"};

    /**
     * @return the code of the special field of that name (any case), the user name being 0; -1
     *         when the name is no special field
     */
    public static int isSpecialField(String name) {
        // The name is trimmed and compared ignoring case, so " printdate " gives 1.
        if (name == null)
            return -1;
        String n = name.trim();
        for (int i = 0; i < SPECIAL_FIELDS.length; i++) {
            if (SPECIAL_FIELDS[i].equalsIgnoreCase(n))
                return i;
        }
        return -1;
    }

    /**
     * Takes the first "@name" reference out of src. A name is a run of letters, digits, "_", "$"
     * and "#", or any text in double quotes; references inside single quoted literals do not
     * count.
     *
     * @param src the text; on return it holds what follows the reference
     * @param passedByText on return it holds the text before the reference, or all of src when
     *            there is no reference
     * @return the name, or null when src holds no reference (src is then empty)
     */
    public static String getFirstParameterNameInString(StringBuffer src, StringBuffer passedByText) {
        // The buffer is cleared first, so it never keeps text from an earlier call.
        passedByText.setLength(0);
        boolean inLiteral = false;
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            // Each single quote toggles the literal state. A doubled quote toggles twice, so in
            // 'it''s @x' the @x still counts as inside the literal.
            if (c == '\'') {
                inLiteral = !inLiteral;
            } else if (c == '@' && !inLiteral && i + 1 < src.length()) {
                int end = nameEnd(src, i + 1);
                if (end > i + 1) {
                    String name = src.substring(i + 1, end);
                    // The quotes are stripped from a quoted name, so @"my col" gives the name my
                    // col. With no closing quote, nameEnd returns start and no reference is taken.
                    if (name.startsWith("\""))
                        name = name.substring(1, name.length() - 1);
                    passedByText.append(src.substring(0, i));
                    // For the text "a = @x and b", this returns "x", passedByText holds "a = " and
                    // src keeps " and b". The next call starts outside a literal, which is correct
                    // because the reference was found outside one.
                    src.delete(0, end);
                    return name;
                }
            }
        }
        // When there is no reference, all of src moves to passedByText and src is emptied. This is
        // what ends the loop in getMappingNamesInRawSql.
        passedByText.append(src);
        src.setLength(0);
        return null;
    }

    /** @return the index after the name that starts at start; start when none starts there */
    private static int nameEnd(StringBuffer s, int start) {
        // The caller makes sure start is below s.length().
        if (s.charAt(start) == '"') {
            int close = s.indexOf("\"", start + 1);
            return close < 0 ? start : close + 1;
        }
        int i = start;
        while (i < s.length() && isNameChar(s.charAt(i)))
            i++;
        return i;
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
    }

    /**
     * @return the names of the "@name" references in sql, each once, in their order
     */
    public static Vector getMappingNamesInRawSql(String sql) {
        Vector names = new Vector();
        if (sql == null)
            return names;
        StringBuffer src = new StringBuffer(sql);
        StringBuffer before = new StringBuffer();
        String name;
        // Each call consumes src, and the text between references is dropped. Names are compared
        // case-sensitively, so "@A" and "@a" are both kept.
        while ((name = getFirstParameterNameInString(src, before)) != null) {
            if (!names.contains(name))
                names.addElement(name);
        }
        return names;
    }

    /**
     * @param term a name
     * @param extraNameChars characters that may stand in an unquoted name besides letters,
     *            digits and "_" (what DatabaseMetaData.getExtraNameCharacters reports); may be
     *            null
     * @return whether term can stand unquoted as a name: it starts with a letter or "_", holds
     *         only name characters and is no reserved word
     */
    public static boolean canCastAsSQLIdentifier(String term, String extraNameChars) {
        if (term == null || term.length() == 0)
            return false;
        char first = term.charAt(0);
        // A leading digit or extra name character makes the term unusable unquoted, so "1a" is
        // rejected. Character.isLetter also accepts letters outside ASCII.
        if (!Character.isLetter(first) && first != '_')
            return false;
        for (int i = 1; i < term.length(); i++) {
            char c = term.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && !has(extraNameChars, c))
                return false;
        }
        // Only the built-in list is checked here; quotedWhenNeed adds the database's own keywords.
        return !isKeyword(term, null);
    }

    private static boolean has(String s, char c) {
        return s != null && s.indexOf(c) >= 0;
    }

    /**
     * @param extraKeywords the database's own keywords, separated by commas (what
     *            DatabaseMetaData.getSQLKeywords reports); may be null
     */
    private static boolean isKeyword(String term, String extraKeywords) {
        for (String word : RESERVED) {
            if (word.equalsIgnoreCase(term))
                return true;
        }
        if (extraKeywords != null) {
            // Each comma-separated word is trimmed and compared ignoring case.
            for (String word : extraKeywords.split(",")) {
                if (word.trim().equalsIgnoreCase(term))
                    return true;
            }
        }
        return false;
    }

    /**
     * @param s a name
     * @param extraNameChars see canCastAsSQLIdentifier
     * @param quote the string that quotes names (DatabaseMetaData.getIdentifierQuoteString); a
     *            blank or empty one means the database does not quote names
     * @param extraKeywords see isKeyword
     * @return s in quotes when it cannot stand unquoted: when it is no plain name or is a
     *         keyword; a name already quoted stays as it is
     */
    public static String quotedWhenNeed(String s, String extraNameChars, String quote, String extraKeywords) {
        // A null name, or a quote that is null or blank, gives s back unchanged, even when s is a
        // keyword.
        if (s == null || quote == null || quote.trim().length() == 0)
            return s;
        // To count as already quoted, the text must be longer than two quote strings, so a bare
        // pair of quotes is quoted again.
        if (s.length() > 2 * quote.length() && s.startsWith(quote) && s.endsWith(quote))
            return s;
        if (canCastAsSQLIdentifier(s, extraNameChars) && !isKeyword(s, extraKeywords))
            return s;
        // Quote strings inside the name are doubled. With the quote ", the name a"b becomes
        // "a""b".
        return quote + s.replace(quote, quote + quote) + quote;
    }

    /**
     * @return the correlation name of the copy number index of a table joined to itself
     */
    public static String getCorrelationNameOfTable(int index, String correlationName) {
        // Index 2 with correlation name "T" gives "T_2".
        return correlationName + "_" + index;
    }

    /**
     * @param connectionValue the isolation code of the connection
     * @param queryValue the isolation code of the query; TRANSACTION_DEFAULT (0) keeps the
     *            connection's
     * @return the isolation code to use
     */
    public static int mergeTransactionIsolation(int connectionValue, int queryValue) {
        // With a connection code of 2, a query code of 0 gives 2 and a query code of 8 gives 8.
        return queryValue == 0 ? connectionValue : queryValue;
    }

    /**
     * @param connectionValue the read-only code of the connection
     * @param queryValue the read-only code of the query; READ_ONLY_DEFAULT (1) keeps the
     *            connection's
     * @return the read-only code to use
     */
    public static int mergeReadOnly(int connectionValue, int queryValue) {
        // Only 1 means "keep", so a query code of 0 overrides the connection's code. With a
        // connection code of 2, a query code of 1 gives 2 and a query code of 0 gives 0.
        return queryValue == 1 ? connectionValue : queryValue;
    }

    /**
     * @return whether any of the selected columns (PsqlSelColumn) is a computed column
     */
    public static boolean hasCompCols(Vector selCols) {
        // A null list gives false, and elements that are not PsqlSelColumn are skipped.
        for (int i = 0; selCols != null && i < selCols.size(); i++) {
            Object col = selCols.elementAt(i);
            if (col instanceof PsqlSelColumn && ((PsqlSelColumn) col).isCompCol())
                return true;
        }
        return false;
    }
}
