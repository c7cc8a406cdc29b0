package jet.universe.businesslogic;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

/**
 * A filter of a business logic or business view: a condition on its data elements and on the
 * catalog's resources.
 */
public interface FilterInfo extends BLNode {

    String getTitle();

    /**
     * Gives the condition as a data engine expression. It can fail, whereas the getReferred
     * methods cannot.
     */
    IExpression getFilter() throws ConditionException;

    /**
     * @return the catalog resources the condition refers to
     */
    Vector getReferredResourceEntities();

    /**
     * @return the data elements the condition refers to
     */
    Vector getReferredDataElements();

    /**
     * renames the references to oldName in the condition
     */
    void updateReferenceName(String oldName, String newName);
}
