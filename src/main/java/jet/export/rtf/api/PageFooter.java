package jet.export.rtf.api;

/**
 * The footer of a page.
 */
public interface PageFooter extends PHeadFooter {
}
