/*
 * Records, as one composite undo/redo action, the property edits needed to resize a map to a
 * target actual size. The constructor turns the target width and height into per-axis scale
 * factors against the map's current actual size. build then scales the map's own width and height
 * and walks its direct children, handing areas, fields and polylines to helpers. Each helper
 * appends PropertyActions to the shared action returned by getAction(). Areas get their shape
 * coordinates rescaled, and the append flag then decides whether their fields are re-centred on
 * the area's largest shape or simply scaled.
 */
package jet.reportLogic.builder;

import java.util.List;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.ireport.IReport;
import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptField;
import jet.report.JetRptMap;
import jet.report.JetRptMapDBField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptPolyLine;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.util.MapUtil;

/** 
 * Build composite undo action of map object when changing actual size of map.
 *
 */
public class EditMapActualSizeActionBuilder extends EditingActionBuilder {

	/**
	 * May be null, in which case every action is prepared with a null view.
	 */
	private IReport report;

	private JetRptMap map;

	/**
	 * Target width over current actual width, e.g. a target of 300 against 200 gives 1.5.
	 */
	private double scaleX;

	private double scaleY;

	/**
	 * Chooses in editArea between re-centring an area's fields and only scaling them.
	 */
	private boolean append;


	/**
	 * Construct a builder to create actions when changing actual size of a map object
	 * @param report IReport
	 * @param map JetRptMap
	 * @param targetActWidth int
	 * @param targetActHeight int
	 */
	public EditMapActualSizeActionBuilder(Object report, JetRptMap map, int targetActWidth, int targetActHeight) {

		// Defaults append to true, so area fields are re-centred.
		this(report, map, targetActWidth, targetActHeight, true);
	}

	/**
	 * Construct a builder to create actions when changing actual size of a map object
	 * @param report IReport
	 * @param map JetRptMap
	 * @param targetActWidth int
	 * @param targetActHeight int
	 * @param append boolean
	 */
	public EditMapActualSizeActionBuilder(Object report, JetRptMap map, int targetActWidth, int targetActHeight, boolean append) {

		this.report = report == null ? null : (IReport)report;
		this.map = map;
		int actWidth = map.getActualWidth();
		int actHeight = map.getActualHeight();
		// The double cast keeps the fraction; integer division would turn 300/200 into 1.
		scaleX = targetActWidth / ((double) actWidth);
		scaleY = targetActHeight / ((double) actHeight);
		this.append = append;
	}

	/**
	 * Builds the undo/redo action.
	 * @return Action
	 */
	public Action build() {

		// An unchanged size adds nothing and returns the action as it stands.
		if (scaleX == 1 && scaleY == 1) return getAction();

		JetRptView rptView = null;
		if (report != null) {
			rptView = (JetRptView) getCurrentViewObj(report);
		}

		// map width & height
		scaleNumber(map, rptView, map.actWidth, scaleX);
		scaleNumber(map, rptView, map.actHeight, scaleY);

		JetObject temp;
		List children = map.getChildren();
		int childNum = children.size();

		// Only direct children are visited; types other than areas, fields and polylines are left
		// as they are.
		for (int i = 0; i < childNum; i++) {
			temp = (JetObject) children.get(i);
			if (temp instanceof JetRptArea) {
				editArea((JetRptArea) temp, rptView);
			} else if (temp instanceof JetRptField) {
				scaleField((JetRptField) temp, rptView);
			} else if (temp instanceof JetRptPolyLine) {
				scaleLine((JetRptPolyLine) temp, rptView);
			}
		}

		return getAction();
	}

	private void editArea(JetRptArea area, JetRptView rptView) {

		// Default-type areas are skipped entirely, including their children.
		if (area.isDefaultTypeArea()) return;

		int[][] pnts = area.parseShapeInUnit();
		StringBuffer coords = new StringBuffer();

		// scale points
		switch (area.type.intValue()) {
			// Type 1 holds four values, alternating x and y.
			case 1 :
				// The int cast truncates toward zero, so 15 * 1.5 = 22.5 becomes 22.
				coords.append((int) (pnts[0][0] * scaleX)).append(",");
				coords.append((int) (pnts[0][1] * scaleY)).append(",");
				coords.append((int) (pnts[0][2] * scaleX)).append(",");
				coords.append((int) (pnts[0][3] * scaleY)).append(",");
				break;
			case 2 :
				// center and radius
				coords.append((int) (pnts[0][0] * scaleX)).append(",");
				coords.append((int) (pnts[0][1] * scaleY)).append(",");
				// The radius uses the smaller factor, so scales of 2 and 0.5 halve it.
				coords.append((int) (pnts[0][2] * Math.min(scaleX, scaleY))).append(",");
				break;
			case 3 :
			case 4 :
				// Types 3 and 4 hold rows of flat x,y pairs.
				for (int i = 0; i < pnts.length; i++) {
					for (int j = 0; j < pnts[i].length; j++) {
						coords.append((int) (pnts[i][j] * scaleX)).append(",");
						coords.append((int) (pnts[i][j + 1] * scaleY)).append(",");
						// Together with the loop's own increment this steps one pair at a time.
						j++;
					}
				}
				break;
		}

		// drop the last comma
		PropertyAction act = new PropertyAction();
		// The substring drops the trailing comma left by the appends above.
		act.prepareToEditProperty(rptView, area, area.coords.getName(),
			coords.substring(0, coords.length() - 1), false, 0);
		getAction().addAtomicAction(act);

		// adjust objects on area, move to center
		List children = area.getChildren();
		int childNum = children.size();
		JetObject child;

		if (append) {

			// move one text field to the center of the area's largest shape
			JetRptAreaText text = null;
			for (int i = 0; i < childNum; i++) {
				child = (JetObject) children.get(i);
				if (child instanceof JetRptAreaText) {
					text = (JetRptAreaText) child;
					break;
				}
			}
			if (text != null) {

				// lshape[0][0] is used as the shape's area and lshape[1] as its points, both from
				// the unscaled coordinates.
				double[][] lshape = MapUtil.getLargestShapeResult(area.type.intValue(),
						area.coords.get(), area.coordParts.get());

				double[] center = MapUtil.getGeomertyCenterWithoutEmpty(area.type.intValue(),
						lshape[0][0], lshape[1]);

				// When the third value of the computed centre is zero, the centre is replaced by
				// the result of getNearestPointToGCenter.
				if (center[2] == 0) {
					center = MapUtil.getNearestPointToGCenter(lshape[1], center);
				}
				// The centre was computed from the old coordinates, so it is scaled like every
				// other point.
				center[0] *= scaleX;
				center[1] *= scaleY;

				// Area grows by the product of both factors: scales of 2 and 3 make it six times
				// larger.
				lshape[0][0] = lshape[0][0] * scaleX * scaleY; // now area max

				int txtW = text.width.getUnit();
				int txtH = text.height.getUnit();
				// The top-left corner centres the text box on the centre, e.g. a centre x of 100
				// with width 40 gives 80; negative results are clamped to 0.
				int tx = (int) (center[0] - txtW / 2);
				if (tx < 0) tx = 0;
				int ty = (int) (center[1] - txtH / 2);
				if (ty < 0) ty = 0;

				// The text is hidden when its box is larger than the scaled area.
				boolean invisible = (txtW * txtH > lshape[0][0]);
				moveField(text, rptView, invisible, tx, ty, (int) center[0], (int) center[1],
					(int) center[0], (int) center[1]);

				// move all fields
				ty += text.height.getUnit();
				for (int i = 0; i < childNum; i++) {
					child = (JetObject) children.get(i);
					if (child instanceof JetRptField && child != text) {
						moveField((JetRptField) child, rptView, invisible, tx, ty,
							(int) center[0], (int) center[1], (int) center[0], (int) center[1]);
						ty += text.height.getUnit();
					}
				}
			}

		} else { // !append: only scale its children

			for (int i = 0; i < childNum; i++) {
				child = (JetObject) children.get(i);
				if (child instanceof JetRptField) {
					scaleField((JetRptField) child, rptView);
				}
			}
		}
	}

	/**
	 * Sets the field's position and visibility, then sets every polyline inside it to the segment
	 * from (x1,y1) to (x2,y2) and makes it visible; callers pass the centre for both ends.
	 */
	private void moveField(JetRptField field, JetRptView rptView, boolean invisible,
		int x, int y, int x1, int y1, int x2, int y2) {

		PropertyAction act = new PropertyAction();
		act.prepareToEditProperty(rptView, field, field.x.getName(), String.valueOf(x),
		false, field.x.getEditFlag());
		getAction().addAtomicAction(act);
		act = new PropertyAction();
		act.prepareToEditProperty(rptView, field, field.y.getName(), String.valueOf(y),
		false, field.y.getEditFlag());
		getAction().addAtomicAction(act);
		act = new PropertyAction();
		act.prepareToEditProperty(rptView, field, field.invisible.getName(),
			String.valueOf(invisible), false, field.invisible.getEditFlag());
		getAction().addAtomicAction(act);

		// set all lines within to the given points and show them
		List children = ((JetContainable) field).getChildren();
		int childNum = children.size();
		JetObject child;

		for (int i = 0; i < childNum; i++) {
			child = (JetObject) children.get(i);
			if (child instanceof JetRptPolyLine) {
				StringBuffer sb = new StringBuffer();
				sb.append(x1).append(",").append(y1).append(",").append(x2).append(",").append(y2);
				act = new PropertyAction();
				act.prepareToEditProperty(rptView, child, "Coordinates", sb.toString(), false,
				0);
				getAction().addAtomicAction(act);
				act = new PropertyAction();
				act.prepareToEditProperty(rptView, child,
					((JetRptPolyLine) child).invisible.getName(), String.valueOf(false), false,
					((JetRptPolyLine) child).invisible.getEditFlag());
				getAction().addAtomicAction(act);
			}
		}
	}

	private void scaleField(JetRptField field, JetRptView rptView) {

		// Map text and map DB fields are never scaled.
		if (field instanceof JetRptMapTextField || field instanceof JetRptMapDBField) return;

		scaleNumber(field, rptView, field.x, scaleX);
		scaleNumber(field, rptView, field.y, scaleY);
		// Area text fields keep their size; only their position and inner lines are scaled.
		if (!(field instanceof JetRptAreaText || field instanceof JetRptAreaDBText)) {
			scaleNumber(field, rptView, field.width, scaleX);
			scaleNumber(field, rptView, field.height, scaleY);
		} else { // area text: scale its lines
			List children = ((JetContainable) field).getChildren();
			int childNum = children.size();
			JetObject child;

			for (int i = 0; i < childNum; i++) {
				child = (JetObject) children.get(i);
				if (child instanceof JetRptPolyLine) {
					scaleLine((JetRptPolyLine) child, rptView);
				}
			}

		}
	}

	private void scaleLine(JetRptPolyLine line, JetRptView rptView) {

		// Points are a flat x,y list, scaled pairwise like the area shapes.
		int[] pnts = line.parsePointsInUnit();
		StringBuffer coords = new StringBuffer();

		for (int j = 0; j < pnts.length; j++) {
			coords.append((int) (pnts[j] * scaleX)).append(",");
			coords.append((int) (pnts[j + 1] * scaleY)).append(",");
			j++;
		}

		PropertyAction act = new PropertyAction();
		act.prepareToEditProperty(rptView, line, "Coordinates",
			coords.substring(0, coords.length() - 1), false, 0);
		getAction().addAtomicAction(act);
	}

	// scale a number and record the change as a property action
	private void scaleNumber(JetObject obj, JetRptView rptView, JetUnitNumber num, double scale) {

		// Values flagged as changed by another object, by BL or by formatting are left alone.
		if (num.isChangeByOther() || num.isChangeByBL() || num.isChagneByFmtt()) return;

		int unit = num.getUnit();
		// Uses the scale's magnitude: a unit of 10 with scale -2 gives 20.
		int val = (int) (unit * scale * (scale < 0 ? -1 : 1));
		// No action is recorded when the truncated value equals the current one.
		if (unit != val) {
			PropertyAction act = new PropertyAction();
			act.prepareToEditProperty(rptView, obj, num.getName(),
				String.valueOf(val), false, num.getEditFlag());
			getAction().addAtomicAction(act);
		}
	}
}
