package jet.thinviewer;

import java.util.EventListener;

/**
 * Listens to the clicks on the objects of a report shown by a JReportViewer; a program that
 * embeds the viewer bean registers it on the bean, which hands it on to each viewer it loads.
 */
public interface ClickActionListener extends EventListener {
}
