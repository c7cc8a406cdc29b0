/*
 * Extends UserInput with a setter that stores input text, the expression flag, the expression name
 * and the selected date together.
 */
package jet.parameter.runtime.valuelist.item;

import java.util.Date;

import jet.parameter.UserInput;

public interface EvalueatedValueListItem extends UserInput {
    void setUserInput(String userInput, boolean isExpression, String expressionName, Date selectedDate);
}
