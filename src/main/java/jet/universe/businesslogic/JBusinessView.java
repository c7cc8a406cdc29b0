package jet.universe.businesslogic;

/**
 * A business view of a catalog query: business logic arranged in groups, aggregations and
 * details.
 */
public interface JBusinessView extends JBusinessLogic {

    /** @return the mapping names of the groups, details and aggregations the query can use */
    String[] getAllAvailableNodes();
}
