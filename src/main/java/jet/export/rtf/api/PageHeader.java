package jet.export.rtf.api;

/**
 * The header of a page.
 */
public interface PageHeader extends PHeadFooter {
}
