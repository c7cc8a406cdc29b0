package jet.thinviewer;

/**
 * The view of a tabular: the grid of cells a tabular object lays out; its background, border and title are drawn as for every container.
 */
public class JReportTabular extends JReportNewContainer {
}
