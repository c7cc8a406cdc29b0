package jet.connect;

/**
 *DbCompCol : a computed column of a statement: an expression and the name it is selected as
 **/
public class DbCompCol {

    private String expression;
    private String name;

    /**
     *@param expression : the SQL expression
     *@param name : the name the column is selected as, may be null
     */
    public DbCompCol(String expression, String name) {
        this.expression = expression;
        // Neither argument is checked; getName returns null when no name was given.
        this.name = name;
    }

    public String getExpression() {
        return expression;
    }

    public String getName() {
        return name;
    }
}
