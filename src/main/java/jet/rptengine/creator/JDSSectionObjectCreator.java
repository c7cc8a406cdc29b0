package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSSubReport;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.rptengine.JDSSection;
import jet.rptengine.SectionPanelCreator;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.rptengine.layoutManager.JSectionObjectFLM;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Lays out a section object (a banded report) on its data set. The bands come from the group
 * tree: the headers of each panel with the first record of its group, the nested group panels once
 * for each subgroup, the detail once for each record, and the footers with the last record. Each
 * call fills the space it is given with the next bands, between a page header and a page footer,
 * and returns that part; the object breaks while bands remain, and before a band set on a new page.
 */
public class JDSSectionObjectCreator extends ContainerCreator {
	private final JetRptSectionObject sectionObject;
	private final JSectionObjectFLM objectLayout;
	private LayoutManager parentManager;
	private Group groupTree;
	/** the record of the data set's buffer, moved to each band's record */
	private JRecord bufferRecord;
	private JRecord record;
	/** each band: the section panel and the index of the record it runs on (-1 none) */
	private ArrayList bands;
	private int nextBand;
	private int partNumber;
	private final HashMap sectionCreators = new HashMap();
	/** the record the global formulas last ran for */
	private int globalRecord = -1;

	public JDSSectionObjectCreator(JetRptSectionObject sectionObject, ExecuteEnv env) {
		this.sectionObject = sectionObject;
		this.template = sectionObject;
		this.env = env;
		objectLayout = new JSectionObjectFLM();
		objectLayout.init(sectionObject, env);
		objectLayout.setHorizontal(sectionObject.horizontal.get());
		layoutManager = objectLayout;
	}

	/**
	 * Reads the data set and lists the bands; a creator that broke goes on with its bands.
	 */
	public void init(LayoutManager parentManager) throws JRScheduleException, JRStopEngineException {
		this.parentManager = parentManager;
		// A creator that broke keeps its band list and position, so the init for the next space
		// does not read the data again.
		if (bands != null && stateCode == BREAKED) {
			return;
		}
		groupTree = env.getGroupTree(sectionObject, sectionObject.cache.get(), null, parentManager);
		objectLayout.setGroupTree(groupTree);
		boolean noRecord = true;
		try {
			if (groupTree != null) {
				noRecord = groupTree.isNoRecord();
				// The plain buffer is used if there is one, else the parameter buffer at its
				// current branch.
				bufferRecord = groupTree.getDbBuffer() != null ? groupTree.getDbBuffer().createRecord()
						: groupTree.getParaDbBuffer().createRecord(groupTree.getParaDbBuffer().getCurrentBranceIndex());
				groupTree.peekFirstAvailRecord(bufferRecord);
				bufferRecord.refresh(false);
			} else {
				// With no group tree, a fake buffer still gives the bands a record.
				bufferRecord = new FakeDbBufferCursor(new FakeRecordModel()).createRecord();
			}
		} catch (DSException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
		env.setNoRecord(noRecord);
		objectLayout.setCurrentRecord(bufferRecord);
		env.calculatePLFormula(objectLayout, sectionObject, this);
		// The formulas may hand back another record. moveTo then refreshes both records.
		record = objectLayout.getCurrentRecord();
		env.initialFormulaValueStorage(this, parentManager);

		// Bands run in this order: section headers at the first record, the page's bands, then
		// section footers at the last record. For a tree with groups [0,1] and [2] and one group
		// container, this gives SH@0, GH@0, D@0, D@1, GF@1, GH@2, D@2, GF@2, SF@2. With no records
		// every band gets -1.
		bands = new ArrayList();
		Vector children = sectionObject.getChildren();
		int[] all = groupTree == null || noRecord ? new int[0] : groupTree.allRecords();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof JetRptSectionHeader) {
				addBand((JetRptSection) children.get(i), first(all), null);
			}
		}
		if (sectionObject.getPage() != null) {
			collectBands(sectionObject.getPage(), noRecord ? null : groupTree);
		}
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof JetRptSectionFooter) {
				addBand((JetRptSection) children.get(i), last(all), null);
			}
		}
		nextBand = 0;
		partNumber = 0;
		stateCode = BREAKED;
	}

	private void collectBands(JetRptBreakContainer container, Group group) {
		Vector children = container.getChildren();
		int[] records = group == null ? new int[0] : group.allRecords();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof JetRptHeaderPanel && !(child instanceof JetRptPageHeaderPanel)) {
				// Page header and footer panels are left out here; doLayout places them on every
				// part.
				addBand((JetRptSection) child, first(records), group == null ? null : group.getGroupValue());
			}
		}
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof JetRptBreakContainer) {
				Vector subgroups = group == null ? null : group.getAvailSubgroups();
				// A group with no subgroups adds no bands for the nested container.
				for (int j = 0; subgroups != null && j < subgroups.size(); j++) {
					collectBands((JetRptBreakContainer) child, (Group) subgroups.get(j));
				}
			} else if (child instanceof JetRptDetailPanel) {
				for (int j = 0; j < records.length; j++) {
					addBand((JetRptSection) child, records[j], null);
				}
			}
		}
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof JetRptFooterPanel && !(child instanceof JetRptPageFooterPanel)) {
				addBand((JetRptSection) child, last(records), group == null ? null : group.getGroupValue());
			}
		}
	}

	private void addBand(JetRptSection panel, int recordIndex, DbValue groupValue) {
		// A band is [panel, record index, group value]. The group value is null for details and
		// for section headers and footers.
		bands.add(new Object[] { panel, new Integer(recordIndex), groupValue });
	}

	private static int first(int[] records) {
		return records.length == 0 ? -1 : records[0];
	}

	private static int last(int[] records) {
		return records.length == 0 ? -1 : records[records.length - 1];
	}

	/**
	 * Fills the space with the next bands, between the page header and the page footer.
	 */
	public JRVisiableResult doLayout(boolean lastTime) throws UserException, JRScheduleException, DSException,
			JRStopEngineException {
		DSSubReport part = new DSSubReport();
		part.setTemplate(sectionObject);
		part.setTemplateIndex((short) sectionObject.getTemplateIndex());
		// partNumber counts parts across calls. The total is set only on the last part.
		part.setPageNumber(++partNumber);
		part.setFirstPart(partNumber == 1);
		part.setX(objectLayout.spaceManager.getX());
		part.setY(objectLayout.spaceManager.getY());
		objectLayout.currentResult = part;
		objectLayout.setCurSecIterateLastTime(isIterateLastTime());

		boolean horizontal = objectLayout.isHorizontal();
		int size = horizontal ? objectLayout.spaceManager.getContainerWidth()
				: objectLayout.spaceManager.getContainerHeight();
		JetRptSection pageHeader = findPagePanel(true);
		JetRptSection pageFooter = findPagePanel(false);
		int footerSize = pageFooter == null ? 0 : (horizontal ? pageFooter.iNWidth : pageFooter.iNHeight);

		int pos = 0;
		// Unbounded space reserves no footer room. For example, a size of 800 with a footer of 50
		// lets bands end at 750 at most.
		objectLayout.setBottom(size == Integer.MAX_VALUE ? size : size - footerSize);
		if (pageHeader != null) {
			// The page header runs on the record of the next band, or of the last band once all
			// are placed.
			pos = place(part, pageHeader, bands.isEmpty() ? -1 : ((Integer) ((Object[]) bands.get(Math.min(nextBand,
					bands.size() - 1)))[1]).intValue(), null, pos, Integer.MAX_VALUE);
		}
		int top = pos;
		while (nextBand < bands.size()) {
			if (isStopped()) {
				informeChildrenStop();
			}
			Object[] band = (Object[]) bands.get(nextBand);
			// New-page is checked only after a band is placed in this part. Otherwise a new-page
			// band would break every part before itself forever.
			if (pos > top) {
				// a band set on a new page starts the next part
				moveTo(((Integer) band[1]).intValue());
				if (((JetRptSection) band[0]).getOnNewPage(part, record)) {
					break;
				}
			}
			// The first band of a part gets no limit, so a band taller than the space is still
			// placed and the layout moves on.
			int limit = size == Integer.MAX_VALUE || pos == top ? Integer.MAX_VALUE : size - footerSize;
			int end = place(part, (JetRptSection) band[0], ((Integer) band[1]).intValue(), (DbValue) band[2], pos, limit);
			// The band stays at nextBand and is placed first in the next call.
			if (end < 0) {
				break;
			}
			pos = end;
			nextBand++;
		}
		if (pageFooter != null) {
			// The page footer runs on the record of the last placed band, or -1 when none has been
			// placed yet.
			pos = place(part, pageFooter, nextBand == 0 ? -1 : ((Integer) ((Object[]) bands.get(nextBand - 1))[1])
					.intValue(), null, pos, Integer.MAX_VALUE);
		}
		if (horizontal) {
			part.setWidth(pos);
			part.setHeight(objectLayout.spaceManager.getContainerHeight());
		} else {
			part.setHeight(pos);
			part.setWidth(objectLayout.spaceManager.getContainerWidth());
		}
		stateCode = nextBand < bands.size() ? BREAKED : FINISHED;
		if (stateCode == FINISHED) {
			part.setTotalPageNumber(partNumber);
		}
		env.setTOCNodeInfo(objectLayout, part, record);
		setLinkReport(part, env, record);
		return part;
	}

	/**
	 * Lays out one band at pos; its end, or -1 when it would pass the limit (the band waits for
	 * the next space). A suppressed or invisible band takes no space.
	 */
	private int place(DSSubReport part, JetRptSection panel, int recordIndex, DbValue groupValue, int pos, int limit)
			throws UserException, DSException, JRStopEngineException, JRScheduleException {
		moveTo(recordIndex);
		// the global formulas run once for each record, in layout order; their values go back to
		// the buffer, where a band laid out again reads them
		if (panel instanceof JetRptDetailPanel && recordIndex != globalRecord) {
			env.calculateGlobalFormulas(sectionObject, groupTree, record, this);
			globalRecord = recordIndex;
		}
		// Suppression is checked after the move and the global formulas, so those formulas still
		// run for a suppressed detail.
		if (env.isSuppressed(panel, record) || (env.isNoRecord() && env.isSuppressIfNoRecord(panel, record))) {
			return pos;
		}
		// One SectionPanelCreator per panel is reused for every band of that panel.
		SectionPanelCreator creator = (SectionPanelCreator) sectionCreators.get(panel);
		if (creator == null) {
			creator = new SectionPanelCreator(panel, env);
			sectionCreators.put(panel, creator);
		}
		objectLayout.setCurY(pos);
		objectLayout.setCurrentRecord(record);
		creator.init(env.engine, record, part, objectLayout, panel.getObjectType(), panel.bFSuppressed);
		JDSSection section = creator.getResult();
		if (objectLayout.isSecInvisible() || section == null) {
			return pos;
		}
		section.groupValue = groupValue;
		boolean horizontal = objectLayout.isHorizontal();
		int extent = horizontal ? section.getWidth() : section.getHeight();
		// A band that does not fit is left out of the part; only the position -1 reports it.
		if (limit != Integer.MAX_VALUE && pos + extent > limit) {
			return -1;
		}
		// The band is stretched across the container's other extent.
		if (horizontal) {
			section.setX(pos);
			section.setY(0);
			section.setHeight(objectLayout.spaceManager.getContainerHeight());
		} else {
			section.setX(0);
			section.setY(pos);
			section.setWidth(objectLayout.spaceManager.getContainerWidth());
		}
		part.add(section);
		return pos + extent;
	}

	/**
	 * Moves the buffer record to the record of a band; -1 keeps it where it is.
	 */
	private void moveTo(int recordIndex) {
		if (recordIndex < 0 || bufferRecord == null || groupTree == null) {
			return;
		}
		bufferRecord.setPosition(recordIndex);
		bufferRecord.refresh(false);
		if (record != bufferRecord) {
			record.refresh(false);
		}
	}

	private JetRptSection findPagePanel(boolean header) {
		if (sectionObject.getPage() == null) {
			return null;
		}
		Vector children = sectionObject.getPage().getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (header ? child instanceof JetRptPageHeaderPanel : child instanceof JetRptPageFooterPanel) {
				return (JetRptSection) child;
			}
		}
		return null;
	}

	public JRObjectTemplate getTemplate() {
		return sectionObject;
	}
}
