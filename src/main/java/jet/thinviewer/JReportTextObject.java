package jet.thinviewer;

/**
 * The view of a text object: the text fields it holds, in its border; its background, border and title are drawn as for every container.
 */
public class JReportTextObject extends JReportNewContainer {
}
