/*
 * Wraps one parsed predicate object and prints it as SQL through that object's own toString.
 * isLocal decides whether the predicate depends on the report rather than on the database. It
 * walks down from obj through the expression classes, reads the local flag of each MappingName it
 * meets, and treats any "@" function call as local.
 */
package toolkit.db.sql;

/**
 * One predicate of a search condition. type: 0 comparison, 1 quantified comparison, 2 between,
 * 3 in, 4 like, 5 null, 6 exists, 7 unique, 8 match, 9 overlaps; obj holds the predicate.
 */
public class Predicate {

    public Object obj;
    public int type;

    /**
     * A predicate is local when it refers to a name that the finder resolved to a value the
     * report computes itself; such a predicate cannot be handed to the database.
     */
    public boolean isLocal(NameFinder finder) {
        // The finder is only checked for null, so with no finder every predicate counts as not
        // local, whatever flags its names carry.
        return finder != null && refersLocal(obj);
    }

    /**
     * Each branch casts to the class it tests and ORs the results of that object's parts, so one
     * local name anywhere in the tree makes the whole predicate local; null parts, such as an
     * absent ESCAPE value or an absent tail, give false.
     */
    private static boolean refersLocal(Object o) {
        if (o == null)
            return false;
        if (o instanceof MappingName)
            return ((MappingName) o).local;
        if (o instanceof PredicateComparison)
            return refersLocal(((PredicateComparison) o).rowVal1) || refersLocal(((PredicateComparison) o).rowVal2);
        if (o instanceof PredicateBetween) {
            PredicateBetween p = (PredicateBetween) o;
            return refersLocal(p.rowVal1) || refersLocal(p.rowVal2) || refersLocal(p.rowVal3);
        }
        // The tested row and each value of the IN list are walked; an IN subquery is not.
        if (o instanceof PredicateIn)
            return refersLocal(((PredicateIn) o).rowVal) || anyLocal(((PredicateIn) o).valueList);
        if (o instanceof PredicateLike) {
            PredicateLike p = (PredicateLike) o;
            return refersLocal(p.charVal1) || refersLocal(p.charVal2) || refersLocal(p.charVal3);
        }
        if (o instanceof PredicateNull)
            return refersLocal(((PredicateNull) o).rowVal);
        // For quantified and MATCH predicates only the row is walked, never the subquery.
        if (o instanceof PredicateQuantified)
            return refersLocal(((PredicateQuantified) o).rowVal);
        if (o instanceof PredicateMatch)
            return refersLocal(((PredicateMatch) o).rowVal);
        if (o instanceof PredicateOverlaps)
            return refersLocal(((PredicateOverlaps) o).rowVal1) || refersLocal(((PredicateOverlaps) o).rowVal2);
        if (o instanceof RowValueConstructor)
            return refersLocal(((RowValueConstructor) o).obj);
        if (o instanceof RowValueConstructorList)
            return anyLocal(((RowValueConstructorList) o).elements);
        if (o instanceof RowValueConstructorElement)
            return refersLocal(((RowValueConstructorElement) o).valExp);
        if (o instanceof ValueExpression)
            return refersLocal(((ValueExpression) o).obj);
        if (o instanceof NumericValueExpression)
            return refersLocal(((NumericValueExpression) o).term) || refersLocal(((NumericValueExpression) o).numExp1);
        if (o instanceof NumericValueExpression1)
            return refersLocal(((NumericValueExpression1) o).term) || refersLocal(((NumericValueExpression1) o).numExp1);
        if (o instanceof Term)
            return refersLocal(((Term) o).fct) || refersLocal(((Term) o).term1);
        if (o instanceof Term1)
            return refersLocal(((Term1) o).fct) || refersLocal(((Term1) o).term1);
        if (o instanceof Factor)
            return refersLocal(((Factor) o).numPrim);
        if (o instanceof NumericPrimary)
            return refersLocal(((NumericPrimary) o).obj);
        if (o instanceof ValueExpressionPrimary)
            return refersLocal(((ValueExpressionPrimary) o).obj);
        if (o instanceof CharValueExpression)
            return refersLocal(((CharValueExpression) o).cf) || refersLocal(((CharValueExpression) o).charVal1);
        if (o instanceof CharValueExpression1)
            return refersLocal(((CharValueExpression1) o).cf) || refersLocal(((CharValueExpression1) o).charVal1);
        if (o instanceof CharFactor)
            return refersLocal(((CharFactor) o).cp);
        if (o instanceof CharPrimary)
            return refersLocal(((CharPrimary) o).obj);
        if (o instanceof SetFunction)
            return refersLocal(((SetFunction) o).valExp);
        // A function written with "@" counts as local by itself, before any of its arguments are
        // looked at.
        if (o instanceof OtherFunction)
            return ((OtherFunction) o).atId || anyLocal(((OtherFunction) o).args);
        // Any other object, such as a Literal, a ColumnReference, a subquery or an EXISTS or
        // UNIQUE predicate, ends that branch of the walk with false.
        return false;
    }

    /**
     * Stops at the first local item and returns true; an empty list gives false.
     */
    private static boolean anyLocal(Iterable<?> items) {
        for (Object item : items) {
            if (refersLocal(item))
                return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // String.valueOf prints "null" for a predicate with no object instead of throwing.
        return String.valueOf(obj);
    }
}
