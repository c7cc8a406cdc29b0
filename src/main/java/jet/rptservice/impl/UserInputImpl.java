package jet.rptservice.impl;

import java.util.Date;

import jet.parameter.UserInput;

/**
 * A parameter value the caller gave as text: a plain value, no expression and no date picked.
 */
public class UserInputImpl implements UserInput {

	private String userInput;

	/**
	 * The text is kept as given, null included, so toString may return null.
	 */
	public UserInputImpl(String userInput) {
		this.userInput = userInput;
	}

	public String getUserInput() {
		return userInput;
	}

	public boolean isExpression() {
		return false;
	}

	public String getExpressionName() {
		return null;
	}

	public Date getSelectedDate() {
		return null;
	}

	public String toString() {
		return userInput;
	}
}
