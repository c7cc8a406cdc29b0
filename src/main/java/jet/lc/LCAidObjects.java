package jet.lc;

import jet.controls.JetContainable;

/**
 * The helper objects of a library component: its modes, actions, conditional formats and
 * formulas.
 */
public interface LCAidObjects extends LCElement, JetContainable {
}
