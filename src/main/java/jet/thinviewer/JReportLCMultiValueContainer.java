/*
 * Builds a scrolled list control from a multi-value container. setProperty keeps the container and
 * its resolution and, when there is a config render, calls treatRender. treatRender fills the list
 * with the render's texts, selects the ones it names and styles the list. It then adds the list in
 * a bordered scroll pane at the render's bounds in pixels. The texts the list starts with are kept
 * as its default value.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

import jet.datastream.DSMultiValueContainer;
import jet.datastream.render.Render;
import jet.datastream.render.RenderList;
import jet.util.PropertySetable;

/**
 * A list of a logic control view, shown from a DSMultiValueContainer's list render; the texts it
 * starts with are its default value, which a reset button puts back.
 */
public class JReportLCMultiValueContainer extends JReportNewContainer implements JReportLCObject {
	private DSMultiValueContainer container;
	private JList list = new JList();
	private Vector defaultValue = new Vector();

	public void setProperty(PropertySetable prop) {
		container = (DSMultiValueContainer) prop;
		resolution = container.getResolution();
		Render render = container.getConfigRender();
		if (render != null)
			treatRender(render);
	}

	public void treatRender(Render render) {
		RenderList renderList = (RenderList) render;
		// Render bounds are given in units and become pixels at the container's resolution, which
		// setProperty sets before this runs.
		int x = Unit.convertUnitToPixel(render.getX(), resolution);
		int y = Unit.convertUnitToPixel(render.getY(), resolution);
		int w = Unit.convertUnitToPixel(render.getWidth(), resolution);
		int h = Unit.convertUnitToPixel(render.getHeight(), resolution);
		// A missing text list gives an empty list.
		defaultValue = renderList.getTexts() == null ? new Vector() : new Vector(renderList.getTexts());
		list.setListData(defaultValue);
		Vector selected = renderList.getSelectedText();
		if (selected != null) {
			// Selected texts are matched to their first equal position; texts that are not in the
			// list are dropped, and the array is trimmed to the matches. For example, texts [a, b,
			// c] with selection [c, x] select {2}.
			int[] indexes = new int[selected.size()];
			int n = 0;
			for (int i = 0; i < selected.size(); i++) {
				int index = defaultValue.indexOf(selected.get(i));
				if (index != -1)
					indexes[n++] = index;
			}
			int[] found = new int[n];
			System.arraycopy(indexes, 0, found, 0, n);
			list.setSelectedIndices(found);
		}
		list.setFont(render.getFont());
		Color bg = JReportLCUtil.getColorPropertyByName(container, "Background");
		Color fg = JReportLCUtil.getColorPropertyByName(container, "Foreground");
		if (bg != null)
			list.setBackground(bg);
		if (fg != null)
			list.setForeground(fg);
		JScrollPane pane = new JScrollPane(list);
		pane.setBorder(new LineBorder(JReportLCUtil.getBorderColor(container),
				JReportLCUtil.getBorderWidth(container, container.getResolution())));
		pane.setBounds(x, y, w, h);
		add(pane);
	}

	public JList getList() {
		return list;
	}

	/** The texts the list started with. */
	public Vector getDefaultValue() {
		return defaultValue;
	}

	public void actionPerformed(ActionEvent e) {
	}
}
