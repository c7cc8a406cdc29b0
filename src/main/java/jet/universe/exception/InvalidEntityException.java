package jet.universe.exception;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Thrown when entities are not valid to a query. Each entity is kept under its resource name
 * with the reason: 1 the entity cannot be found, 2 a formula error or a missing referenced
 * field, 3 the entity is not valid to the query.
 */
public class InvalidEntityException extends Exception {

    /**
     * Keeps entities in the order added; adding a name again replaces its reason but keeps its
     * place.
     */
    private Map invalidEntities = new LinkedHashMap();
    private StringBuffer details = new StringBuffer();

    public InvalidEntityException() {
    }

    /**
     * @param info the resource name of the entity, optionally followed by "," and a description
     *            of where it was found
     * @param reason 1, 2 or 3, see above
     */
    public void addInvalidEntity(String info, short reason) {
        int comma = info.indexOf(',');
        // "ORDERS,in the where" is kept under "ORDERS"; details gets the whole text.
        String name = comma < 0 ? info : info.substring(0, comma);
        invalidEntities.put(name, Short.valueOf(reason));
        // details records every call, repeated names included.
        details.append(details.length() == 0 ? "" : "; ").append(info).append(" (").append(reason).append(')');
    }

    /**
     * @return the invalid entities: resource name to reason
     */
    public Map getInvalidEntities() {
        return invalidEntities;
    }

    @Override
    public String getMessage() {
        return "Invalid entities: " + details;
    }
}
