/*
 * Pairs a query task with the expression it was built for, so descriptors can be compared by
 * expression text. `setExp` stores the expression and caches its `toString()` text. `equals` and
 * `hashCode` use only that text, not the task. `close` and `cancel` forward to the task when one
 * is set.
 */
package jet.dataengine8.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.AQueryTask;
import jet.dataengine8.core.RawDataQueryTask;

class TaskDesc {

	private IExpression expression = null;

	AQueryTask task = null;

	private String expressionText = "";

	public TaskDesc() {

	}

	public TaskDesc(TaskDesc desc) {
		expression = desc.expression;
		expressionText = desc.expressionText;
		task = desc.task;
	}

	public void close() throws DSException {
		if (task != null) {
			task.close();
		}
	}

	public void cancel(CancelEvent event) throws DSException {
		// Cancel is forwarded only to a task that is neither already canceled nor in error.
		if (task != null && !task.isCanceled() && !task.isError()) {
			task.cancel(event);
		}
	}

	public int hashCode() {
		// Returns 0 when no expression is set. Otherwise it returns the hash of the cached text,
		// matching `equals`, which compares that same text.
		int result = 0;
		if (expression != null) {
			result += expressionText.hashCode();
		}
		return result;
	}

	public boolean isRawDataQueryTask() {
		return task instanceof RawDataQueryTask;
	}

	public boolean equlasExp(IExpression exp) {
		// Identical references, including both null, count as equal. If just one is null they
		// differ. Otherwise the cached text is compared with `exp.toString()`.
		if (expression != exp) {
			if (expression == null || exp == null) {
				return false;
			} else if (!expressionText.equals(exp.toString())) {
				return false;
			}
		}
		return true;
	}

	public boolean equals(Object d) {
		if (d == null) {
			return false;
		}
		TaskDesc desc = (TaskDesc) d;
		if (this == d) {
			return true;
		} else {
			return this.equlasExp(desc.expression);
		}
	}

	public void setExp(IExpression exp) {
		// Setting null keeps the earlier cached text, but `hashCode` then returns 0 and
		// `equlasExp` treats the expression as null.
		this.expression = exp;
		if (exp != null) {
			expressionText = expression.toString();
		}
	}
}
