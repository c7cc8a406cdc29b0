package jet.report;

import jet.controls.JetContainable;

/**
 * A node of the report tree that keeps its children itself, in its own order or places: a child
 * is added through add, never inserted into getChildren at an index.
 */
public interface JetRptVirtualNode extends JetContainable
{
}
