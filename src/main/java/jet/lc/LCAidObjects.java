package jet.lc;

/**
 * The helper objects of a library component: its modes, actions, conditional formats and
 * formulas.
 */
public interface LCAidObjects extends LCElement {
}
