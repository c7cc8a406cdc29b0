package jet.universe.businesslogic.joinpathtools.graph;

/**
 * An element of the graph of joined tables, known by its key.
 */
public class GraphElement {

    /**
     * The only state: set once by the constructor and never changed.
     */
    private String key;

    public GraphElement(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
