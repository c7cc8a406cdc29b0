package jet.export.rtf.api;

/**
 * A text box of a page.
 */
public interface TextBox {
}
