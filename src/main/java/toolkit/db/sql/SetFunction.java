package toolkit.db.sql;

/**
 * COUNT(*), or a set function over a value expression with an optional quantifier.
 */
public class SetFunction {

    public boolean countAstId;
    public String funcName;
    public String quant;
    public ValueExpression valExp;

    @Override
    public String toString() {
        // When countAstId is set, funcName, quant and valExp are not read at all.
        if (countAstId)
            return "COUNT(*)";
        // The quantifier, when set, is written with one blank before the value expression, e.g.
        // "SUM(DISTINCT x)".
        return funcName + "(" + (quant != null ? quant + " " : "") + valExp + ")";
    }
}
