package jet.textobj;

/**
 * The part of a line from its start or a tab to the next tab; it holds the runs standing there.
 */
public class TabHolder extends Holder {
}
