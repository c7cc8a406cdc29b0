package jet.reportLogic.objectLogic.tabularLogic;

/**
 * Hands out the addresses of the tabular cells of one tabular, each once, in increasing order.
 */
public class IdHandler {
    private int next;

    /**
     * @param start the first address to hand out
     */
    public IdHandler(int start) {
        next = start;
    }

    public int generateAddress() {
        // Returns the address and then advances, so a start of 5 gives 5, 6, 7.
        return next++;
    }

    /**
     * Makes sure no address up to currentMax, which is already in use, is handed out.
     */
    public void markMaxAddress(int currentMax) {
        // This only ever raises next. With next at 10, markMaxAddress(3) changes nothing; with
        // next at 2 it makes next 4.
        if (next <= currentMax) {
            next = currentMax + 1;
        }
    }
}
