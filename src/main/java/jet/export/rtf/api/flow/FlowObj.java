package jet.export.rtf.api.flow;

/**
 * An object of the page that is written in the flow of the text, in the order it is added.
 */
public interface FlowObj {

	/** the RTF of the object */
	String getContents();
}
