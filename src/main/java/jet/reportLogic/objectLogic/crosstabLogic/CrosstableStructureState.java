/*
 * Builds a snapshot of a crosstab's layout from its child objects. It records column and row
 * header infos by depth, summary infos and aggregate definitions by aggregate index, label flags,
 * and the single-total cell properties used when an axis has no header. The constructor and
 * refreshCrossTabState fill one set of public fields, and each refresh resets them through init
 * before scanning the children once. Summary infos are built only after that scan, because
 * CTSumFldInfo and CTSpecialFldInfo receive the finished row and column vectors. isSpecialAgg
 * rescans the children for each aggregate to choose which info class to build.
 */
package jet.reportLogic.objectLogic.crosstabLogic;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class CrosstableStructureState {
	/**
	 * Properties of the row-axis text field plus its renderer under "RENDERER_PROPERTY_NAME";
	 * filled only when the crosstab has no row header, and init does not reset it, so a later
	 * refresh adds to or overwrites its entries.
	 */
	private Hashtable rowSingleTotals = new Hashtable();
	private Hashtable colSingleTotals = new Hashtable();


	/**
	 * Returns a new table with the same entries, so callers can add or remove keys without
	 * changing this state; the values themselves are shared.
	 */
	public Hashtable getRowSingleTotalProperties() {
		Hashtable result = new Hashtable(rowSingleTotals.size());
		result.putAll(rowSingleTotals);
		return result;
	}

	public Hashtable getColumnSingleTotalProperties() {
		Hashtable result = new Hashtable(colSingleTotals.size());
		result.putAll(colSingleTotals);
		return result;
	}

	/**
	 * columnSize and rowSize are one more than the highest header depth seen, and aggInfoSize is
	 * one more than the highest aggregate index; depths or indexes never seen leave null slots,
	 * e.g. column headers at depths 0 and 2 give columnSize 3 and vecCol [info, null, info].
	 */
	public int columnSize = 0, rowSize = 0, aggInfoSize = 0;
	public Vector vecCol = new Vector();
	public Vector vecRow = new Vector();
	public Vector vecSum = new Vector();
    
	/**
	 * Aggregate definitions stored at their own index, parallel to the summary infos in vecSum.
	 */
	public Vector aggInfos = new Vector();
	
	public int boundaryValue;
	public boolean isVertical;

	public boolean has_M_Label = false;//是否含有"m”label
	public boolean has_D_Label = false;//是否含有"d"label
	public boolean hasSpecialAgg = false;//是否含有"汇总"字段
	public boolean isRepeatAgg = false;

	public CrosstableStructureState(JetRptCTCrossTab crosstab) {
		refreshCrossTabState(crosstab);
	}

	private void init() {
		columnSize = 0;
		rowSize = 0;
		aggInfoSize = 0;
		vecCol.clear();
		vecRow.clear();
		vecSum.clear();

		aggInfos.clear();

		boundaryValue = 0;
		isVertical = false;
		has_M_Label = false;
		has_D_Label = false;
		hasSpecialAgg = false;
		isRepeatAgg = false;
	}

	public CrosstableStructureState refreshCrossTabState(JetRptCTCrossTab crosstab) {
		init();

		int value = crosstab.boundaryValue.get();
		// A value of zero or below is stored as -1, e.g. 0 becomes -1 while 3 stays 3.
		this.boundaryValue = value > 0 ? value : -1;
		this.isVertical = crosstab.verticalLayout.get();
		this.isRepeatAgg = crosstab.repeatAgg.get();	

		Vector children = crosstab.getChildren();

		// This local list shadows the field and keeps aggregates in child order; the field is
		// filled by index in the second loop.
		Vector aggInfos = new Vector(5);

		JetRptCTHdTextField rowSingleTotal = null;
		JetRptCTHdTextField columnSingleTotal = null;

		// index -> label text
		Hashtable labels = new Hashtable();

		for (int i = 0; i < children.size(); i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField db = (JetRptCTHdDBField) obj;
				boolean isColumnHeader = db.isXheader.get();
				CTHdFldInfo ctHdInfo = new CTHdFldInfo(crosstab, (JetRptCTHdDBField) db);
				int depth = db.depth.get();
				if (isColumnHeader) {
					// setSize pads with nulls so that setElementAt at this depth is in range; a
					// later header at the same depth replaces the earlier one.
					if (depth >= columnSize) {
						columnSize = depth + 1;
						this.vecCol.setSize(columnSize);
					}
					this.vecCol.setElementAt(ctHdInfo, depth);
				} else {
					if (depth >= rowSize) {
						rowSize = depth + 1;
						this.vecRow.setSize(rowSize);
					}
					this.vecRow.setElementAt(ctHdInfo, depth);
				}
			} else if (obj instanceof JetRptCTAggInfo) {
				aggInfos.add(obj);
			} else if (obj instanceof JetRptCTHdDBTitleField) {
				has_D_Label = true;
			} else if (obj instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField lable = (JetRptCTHdLabelField) obj;
				Integer key = new Integer(lable.index.get());
				// Only the first label for an index is kept; later labels with the same index are
				// ignored.
				if (!labels.containsKey(key)) {
					labels.put(key, lable.text.get());
				}
				has_M_Label = true;
			} else if (obj instanceof JetRptCTHdTextField) {
				JetRptCTHdTextField single = (JetRptCTHdTextField) obj;
				// When several text fields sit on one axis, the last one in child order wins.
				if (single.isXheader.get()) {
					columnSingleTotal = single;
				} else {
					rowSingleTotal = single;
				}
			}
		}

		for (int i = 0; i < aggInfos.size(); i++) {
			CTSumFldInfo ctSumInfo = null;
			JetRptCTAggInfo aggInfo = (JetRptCTAggInfo) aggInfos.elementAt(i);

			// True when a special aggregate field with this index comes before any plain aggregate
			// field with the same index.
			boolean isSpace = isSpecialAgg(crosstab, aggInfo);			
			if (isSpace) {
				ctSumInfo = new CTSpecialFldInfo(crosstab, aggInfo, this.vecRow, this.vecCol);
				this.hasSpecialAgg = true;
			} else {
				ctSumInfo = new CTSumFldInfo(crosstab, aggInfo, this.vecRow, this.vecCol);
			}
			int aggIndex = ((JetRptCTAggInfo) aggInfo).index.get();
			
			// Both vectors grow together so vecSum and aggInfos keep the same length and stay
			// aligned by index.
			if (aggIndex >= this.aggInfoSize) {	
				this.aggInfoSize = aggIndex + 1;
				this.vecSum.setSize(aggInfoSize);
				this.aggInfos.setSize(aggInfoSize); 
			}
			this.vecSum.setElementAt(ctSumInfo, aggIndex);
		
			// apply the label text stored under the same index
			Integer key = new Integer(((JetRptCTAggInfo) aggInfo).index.get());
			// The collected label overwrites the aggregate's own label, after its summary info has
			// already been built.
			if (labels.containsKey(key)) {
				((JetRptCTAggInfo) aggInfo).label.set((String) labels.get(key));
			}
			this.aggInfos.setElementAt(aggInfo, aggIndex);
		}
    
		// Single-total properties are recorded only for an axis without any header field.
		if (vecCol.size() <= 0) {
			CTInfo.copyAllJetProperties(columnSingleTotal.getProperties(), colSingleTotals);
			colSingleTotals.put("RENDERER_PROPERTY_NAME", ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(columnSingleTotal));
		}

		if (vecRow.size() <= 0) {
			CTInfo.copyAllJetProperties(rowSingleTotal.getProperties(), rowSingleTotals);
			rowSingleTotals.put("RENDERER_PROPERTY_NAME", ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(rowSingleTotal));
		}
		return this;
	}

	/**
	 * Scans the children in order and lets the first special or plain aggregate field whose index
	 * matches decide; no match gives false, e.g. children [plain index 1, special index 1] give
	 * false for index 1.
	 */
	private boolean isSpecialAgg(JetRptCTCrossTab crosstab, JetRptCTAggInfo aggInfo) {
		Vector aggFields = crosstab.getChildren();
		for (int i = 0; i < aggFields.size(); i++) {
			Object tmp = aggFields.get(i);
			if (tmp instanceof JetRptCTAggSpecialField) {
				if (aggInfo.index.get() == ((JetRptCTAggSpecialField) tmp).index.get())
					return true;
			} else if (tmp instanceof JetRptCTAggField && aggInfo.index.get() == ((JetRptCTAggField) tmp).index.get()) {
				return false;
			}
		}
		return false;
	}
}
