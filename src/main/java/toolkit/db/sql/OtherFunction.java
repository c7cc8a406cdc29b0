/*
 * Holds one scalar function call, given as a name, an optional "@" report marker and its argument
 * expressions, and prints it back as SQL text.
 */
package toolkit.db.sql;

import java.util.Vector;

/**
 * A call of a scalar function, "@" marking a function of the report.
 */
public class OtherFunction {

    public boolean atId;
    public String funcName;
    public Vector<ValueExpression> args = new Vector<ValueExpression>();

    public void addElement(ValueExpression arg) {
        args.addElement(arg);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (atId)
            sb.append('@');
        sb.append(funcName).append('(');
        // Arguments are joined by a comma and a blank: atId true, name f and arguments a and b
        // give "@f(a, b)", and no arguments give "f()".
        for (int i = 0; i < args.size(); i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(args.elementAt(i));
        }
        return sb.append(')').toString();
    }
}
