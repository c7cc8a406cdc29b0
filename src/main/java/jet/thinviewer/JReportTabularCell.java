package jet.thinviewer;

/**
 * The view of a cell of a tabular, with the results it holds; its background, border and title are drawn as for every container.
 */
public class JReportTabularCell extends JReportNewContainer {
}
