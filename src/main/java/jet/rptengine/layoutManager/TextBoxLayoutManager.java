package jet.rptengine.layoutManager;

/**
 * The flow layout manager of a text box: the box's children flow in the box less its borders.
 */
public class TextBoxLayoutManager extends BasicFlowLayoutManager {
}
