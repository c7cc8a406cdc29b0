package jet.reportLogic.objectLogic.paragraphLogic;

/**
 * A paragraph of flowing text: its children are runs of text and replace elements, each of which
 * stands for a report object placed in the flow.
 */
public interface Paragraph {
}
