/*
 * Walks an expression tree to gather the variable names it uses, then checks each one, ignoring
 * case, against the alias names of an attribute container. It throws a DSException for the first
 * name with no match. collectNames recurses through the nodes and passes the child results to
 * mergeNames, which concatenates them. Null means "no names" throughout, so checkNames has nothing
 * to check when it gets null.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

class NamingCheck {

    /**
     * Private, so the class is used only through its static methods.
     */
    private NamingCheck() {
    }

    /**
     * Each expression name must equal some alias under equalsIgnoreCase; for example, "price"
     * passes against alias "PRICE". A name that appears twice in the expression is checked twice.
     */
    static void checkNames(AttributeContainer att_cont, IExpression exp)
            throws DSException {
        String[] exp_names = (String[]) collectNames(exp);
        // Null means the expression uses no variables, for example only constants, so the
        // container is never read.
        if (exp_names == null)
            return;
        // getContainerNames throws when the container returns a null attribute array. An empty
        // array instead makes the first name fail below.
        String[] cont_names = getContainerNames(att_cont);
        boolean success;
        for (int i = 0; i < exp_names.length; i++) {
            success = false;
            for (int j = 0; j < cont_names.length; j++) {
                if (exp_names[i].equalsIgnoreCase(cont_names[j])) {
                    success = true;
                    break;
                }
            }
            if (!success)
                throw new DSException(5049, new Object[]{"not found exp name '" + exp_names[i] + "' in att container"});
        }
    }

    /**
     * Names from different branches are concatenated, so a binary node over A and B yields [A, B],
     * and a name used in two branches appears twice. Only a variable list removes duplicates.
     */
    static String[] collectNames(IExpression exp)
            throws DSException {
        List namesList = new ArrayList(10);
        if (ExpressionToolKit.isVariableExp(exp.expressionType())) {
            try {
                if (ExpressionToolKit.isFormula(exp.expressionType()) || ExpressionToolKit.isParameter(exp.expressionType()) || ExpressionToolKit.isReference(exp.expressionType())) {
                    return new String[]{exp.getName()};
                } else if (ExpressionToolKit.isVariableList(exp.expressionType())) {
                    IVariableList var_list = (IVariableList) exp;
                    // The HashSet drops repeated and constant members, so the result order does
                    // not follow the list order.
                    Set sets = new HashSet();
                    int var_list_size = var_list.size();
                    for (int i = 0; i < var_list_size; i++) {
                        if (!ExpressionToolKit.isConstant(var_list.getVariableExp(i).expressionType()))
                            sets.add(var_list.getVariableExp(i).getName());
                    }
                    // An empty list, or one made only of constants, gives null like the other
                    // name-less leaves.
                    if (sets.size() < 1)
                        return null;
                    else
                        return (String[]) (String[]) sets.toArray(new String[0]);
                } else if (ExpressionToolKit.isConstant(exp.expressionType()))
                    return null;
            } catch (ConditionException ce) {
                throw new DSException(5050, new Object[]{"Condition Exception"});
            }
        } else if (!ExpressionToolKit.isSingleExp(exp.expressionType()) || ExpressionToolKit.isSetExp(exp.expressionType())) {
            if (ExpressionToolKit.isBinaryExp(exp.expressionType())) {
                namesList.add(collectNames(((IBinary) exp).getExpression1()));
                namesList.add(collectNames(((IBinary) exp).getExpression2()));
            } else if (ExpressionToolKit.isTripleExp(exp.expressionType())) {
                namesList.add(collectNames(((ITriple) exp).getExpression1()));
                namesList.add(collectNames(((ITriple) exp).getExpression2()));
                namesList.add(collectNames(((ITriple) exp).getExpression3()));
            } else if (ExpressionToolKit.isMultiExp(exp.expressionType())) {
                IExpression exps[] = ((IMulti) exp).getExpressions();
                for (int i = 0; i < exps.length; i++)
                    namesList.add(collectNames(exps[i]));
                exps = null;
            }
        } else {
            // A single, non-set node wraps one child, so its names are that child's names.
            return collectNames(((ISingle) exp).getExpression());
        }
        return mergeNames(namesList);
    }

    /**
     * Joins the arrays in list order and treats null entries as empty: [["a"], null, ["b","c"]]
     * sums to 3 and yields ["a","b","c"]. A total of zero returns null, not an empty array.
     */
    private static String[] mergeNames(List names_list) {
        String mas[] = new String[0];
        int merged_length = 0;
        int current_pos = 0;
        int names_list_size = names_list.size();
        for (int i = 0; i < names_list_size; i++) {
            String curr_ar[] = (String[]) (String[]) names_list.get(i);
            if (curr_ar == null) {
                // Writing the empty array back into the list lets the copy loop below run without
                // a null check.
                names_list.set(i, mas);
                curr_ar = mas;
            }
            merged_length += curr_ar.length;
        }

        if (merged_length == 0)
            return null;
        String result[] = new String[merged_length];
        names_list_size = names_list.size();
        for (int i = 0; i < names_list_size; i++) {
            String curr_ar[] = (String[]) (String[]) names_list.get(i);
            System.arraycopy(curr_ar, 0, result, current_pos, curr_ar.length);
            current_pos += curr_ar.length;
        }

        return result;
    }

    /**
     * Uses alias names, not attribute names, because these are what checkNames compares against.
     */
    static String[] getContainerNames(AttributeContainer att_cont)
            throws DSException {
        JAttribute atts[] = att_cont.getAllElements();
        if (atts == null)
            throw new DSException(5051, new Object[]{"container have not any attribues"});
        String names[] = new String[atts.length];
        for (int i = 0; i < atts.length; i++)
            names[i] = atts[i].getAliasName();

        return names;
    }
}
