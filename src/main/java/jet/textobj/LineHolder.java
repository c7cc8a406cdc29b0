package jet.textobj;

/**
 * A line of a paragraph; it holds the tab segments of the line.
 */
public class LineHolder extends Holder {
}
