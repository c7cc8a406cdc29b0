package jet.parameter;

import java.util.Date;

/**
 * What the user typed for a parameter value: a value or an expression, the expression's template
 * name, and the date picked in the calendar.
 */
public interface UserInput {

    String getUserInput();

    /**
     * When true, getUserInput holds an expression rather than a literal value.
     */
    boolean isExpression();

    String getExpressionName();

    Date getSelectedDate();
}
