package jet.thinviewer;

/**
 * The view of a text box: the fields and labels it holds, in its border; its background, border and title are drawn as for every container.
 */
public class JReportTextBox extends JReportNewContainer {
}
