package toolkit.db.sql.comments;

/**
 * Takes the comments out of SQL text.
 */
public class SqlCommentsTool {

    /**
     * @return sql without its "--" line comments and its slash-star block comments; text in
     *         single or double quotes is kept as it is, and a block comment becomes one blank so
     *         that the words around it stay apart
     */
    public static String removeComments(String sql) {
        if (sql == null)
            return null;
        StringBuffer out = new StringBuffer(sql.length());
        int n = sql.length();
        int i = 0;
        while (i < n) {
            char c = sql.charAt(i);
            // Comment marks inside quotes are text, so the whole quoted span is copied before
            // anything else is looked at.
            if (c == '\'' || c == '"') {
                int end = i + 1;
                while (end < n) {
                    if (sql.charAt(end) == c) {
                        // A doubled quote inside quotes stands for one quote and does not end the
                        // span.
                        if (end + 1 < n && sql.charAt(end + 1) == c) {
                            end += 2;
                            continue;
                        }
                        break;
                    }
                    end++;
                }
                // An unclosed quote keeps the rest of the text; min keeps end from passing n.
                end = Math.min(end + 1, n);
                out.append(sql, i, end);
                i = end;
            } else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
                // The line break itself is kept, so the next line stays a line of its own.
                while (i < n && sql.charAt(i) != '\n' && sql.charAt(i) != '\r')
                    i++;
            } else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
                int close = sql.indexOf("*/", i + 2);
                // An unclosed block comment removes everything up to the end of the text.
                i = close < 0 ? n : close + 2;
                out.append(' ');
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }
}
