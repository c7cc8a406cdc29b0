package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * 任何表达式都可以看做一个JSON Array或JSON Object, 其中JSON Array由表达式操作符和子表达式组成, JSON Object即原子对象。
 * 例如表达式
 * 
 *         [IF, 
 *           [EQ, {"result SUMMARY":{"fieldId": 1, "exprId": 0, "operation": 0}},
 *                {"result_HR SUMMARY":{"fieldId": 1, "exprId": 0, "operation": 0}}],
 *           [SUBTRACT, 100,
 *                      {"result_HR DETAIL": {"fieldId": 1, "exprId": null, "operation": 0}}],
 *           {"result DETAIL": {"fieldId": 3, "operation": 0}}]
 * 
 * 解释为：
 * IF({result SUMMARY.fieldId=1, result SUMMARY.exprId=0, result SUMMARY.operation=0} == {result_HR SUMMARY.fieldId=1, result_HR SUMMARY.exprId=0, result_HR SUMMARY.operation=0}, 100 - {result_HR DETAIL.fieldId=1, result_HR DETAIL.operation=0}, {result DETAIL.fieldId=3, result DETAIL.operation=0})
 */
public final class Expression implements ResultObject {
	private static final long serialVersionUID = 8406345085445742774L;

	private String op;
	private List expressions;
	private Atom atom;

	public Expression(String op) {
		this.op = op;
		this.expressions = new ArrayList();
	}

	public Expression(Atom atom) {
		// An atom expression has no operator and a null sub-expression list, so getExpressions()
		// returns null for it.
		this.atom = atom;
	}

	/**
	 * Gets the Operator of the expression.
	 */
	public String getOP() {
		return this.op;
	}

	/**
	 * Sets the Operator of the expression.
	 * 
	 * @throws UnsupportedOperationException if this expression is an Atom
	 */
	public void setOP(String value) {
		if (isAtom()) {
			throw new UnsupportedOperationException();
		}
		this.op = value;
	}

    /**
	 * Indicates if this expression is a JSON object(Atom).
	 *
     * @return true if the expression is a atom, otherwise not.
     */
	public boolean isAtom() {
		return atom != null;
	}

	/**
	 * Gets the atom for this expression.
	 *
	 * @return the atom of this expression, or <code>null</code> if the expression is not a atom.
	 * @see #isAtom()
	 */
	public Atom getAtom() {
		return this.atom;
	}

	/**
	 * Gets the expression array in this this expression.
	 */
	public List getExpressions() {
		return this.expressions;
	}
	
	/**
	 * Adds a sub expression to this expression.
	 * 
	 * @throws UnsupportedOperationException if this expression is an Atom
	 */
	public Expression addExpression(Expression exp) {
		if (isAtom()) {
			throw new UnsupportedOperationException();
		}
		this.expressions.add(exp);
		return this;
	}

	/**
	 * Returns compact string of the expression.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			// Falls back to the Object-style text when serialization fails, so toString() never
			// throws.
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	public Object toJSONObject() throws JSONException {
		// An atom serializes as its own JSON object; any other expression as a JSON array headed
		// by its operator.
		return isAtom() ? atom.toJSONObject() : toJSONArray();
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	/**
	 * Returns a JSON array of the expression.
	 */
	private JSONArray toJSONArray() throws JSONException {
		JSONArray json = new JSONArray();
		json.put(op);
		// Checked because destroy() sets the list to null.
		if (expressions != null) {
			for (Iterator iter = expressions.iterator(); iter.hasNext();) {
				Expression exp = (Expression) iter.next();
				json.put(exp.toJSONObject());
			}
		}
		return json;
	}
	
	/**
	 * Parses the JSON object to an expression.
	 * 
	 */
	public static Expression parse(Object json) throws JSONException {
		if (json instanceof JSONObject) {
			return parseObject((JSONObject) json);
		} else if (json instanceof JSONArray) {
			return parseArray((JSONArray) json);
		} else if (json instanceof String) {
			// Strings are trimmed, then must begin with "{" or "["; anything else, like any other
			// type, ends in the RuntimeException below.
			String str = ((String)json).trim();
			if (str.startsWith("{")) {
				return parseObject(new JSONObject(str));
			} else if (str.startsWith("[")) {
				return parseArray(new JSONArray(str));
			}
		} else if (json instanceof Expression) {
			// An Expression is returned as is, so the result can be shared with the caller's tree.
			return (Expression) json;
		} else if (json instanceof Atom) {
			return new Expression((Atom) json);
		}
		throw new RuntimeException(json + " is not a valid expression.");
	}

	private static Expression parseObject(JSONObject json) throws JSONException {
		return new Expression(Atom.parse(json));
	}
	
	private static Expression parseArray(JSONArray json) throws JSONException {
		// An empty array becomes an operator expression with an empty operator and no children.
		if (json.length() == 0) {
			return new Expression("");
		}
		// Element 0 is the operator read with optString, so a non-string operator becomes its
		// string form; each later element is parsed recursively as a child.
		Expression exp = new Expression(json.optString(0));
		for (int i = 1, n = json.length(); i < n; i++) {
			exp.addExpression(parse(json.opt(i)));
		}
		return exp;
	}

	/**
	 * Recursively empties the whole tree; after this getExpressions() returns null, and
	 * addExpression on an operator expression fails with NullPointerException.
	 */
	public void destroy() {
		if (expressions != null) {
			for (Iterator iter = expressions.iterator(); iter.hasNext();) {
				Expression exp = (Expression) iter.next();
				exp.destroy();
				iter.remove();
			}
			expressions = null;
		}
		if (atom != null) {
			atom = null;
		}
	}

}
