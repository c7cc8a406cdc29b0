package jet.export.rtf.api.writer;

import jet.export.rtf.api.PageFooter;

/**
 * A page footer written by the RTF writer.
 */
public interface PageFooterWriter extends PageFooter {
}
