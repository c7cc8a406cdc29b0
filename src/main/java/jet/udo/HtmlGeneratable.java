package jet.udo;

import java.awt.Rectangle;

/**
 * A result that writes itself as HTML, with its style and its hyperlinks.
 */
public interface HtmlGeneratable {

    String toHTML();

    /** @return the CSS declarations of the object */
    String getStyle();

    /** @return the URLs of the hyperlinks, one for each area of getHyperLinkAreas() */
    String[] getHyperLinks();

    /**
     * The areas of the links, in the same order as getHyperLinks().
     */
    Rectangle[] getHyperLinkAreas();
}
