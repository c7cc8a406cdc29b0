/*
 * Decides which undoable edits a filter-control change needs and queues them as atomic actions on
 * the builder's composite action. The FilterControlInfo constructor compares the control's current
 * on-screen-filter entries with the new ones and sets appendMode and needsAction. build then adds,
 * in order: an optional column-change FilterCtrlAction, a PropertyAction for each property the
 * control owns, an apply-target FilterCtrlAction when the target set changed, and a format
 * PropertyAction. String comparisons throughout ignore case and treat null and whitespace-only
 * strings as equal.
 */
package jet.reportLogic.builder;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import jet.ireport.IReport;
import jet.report.JetRptFilterControl;
import jet.report.OnScreenFilter;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FilterCtrlAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.rptservice.api.infocenter.IReportViewCenter;

import toolkit.db.gui.MappingSQLType;

/**
 * 
 * The builder responsible for preparing FilterCtrlAction 
 * of changeing FitlterControl's colName or append colName.
 * 
 * @see jet.reportLogic.action.FilterCtrlAction
 */

public class ChangeFilterCtrlColumnActionBuilder extends EditingPropertyActionBuilder {
		
	private IReport report;
	private JetRptFilterControl filterControl;
	private IReportViewCenter viewCenter;

	/**
	 * Set when the entry lists differ in size, or when a new entry has no current entry with the
	 * same source, query, BL name and resource type; passed on to prepareToChangeColumn.
	 */
	private boolean appendMode = false;
    /**
     * Gates only the column-change action in build; property, apply-target and format actions are
     * considered regardless.
     */
    private boolean needsAction = false;
	private FilterControlInfo info;
	
	/**
	 * @deprecated
	 */
	public ChangeFilterCtrlColumnActionBuilder(Object report,
            JetRptFilterControl filterControl, String colName,
            String identifierType, IReportViewCenter viewCenter)
			throws ActionBuilderException {
		// Always throws; only the FilterControlInfo-based constructors give a usable builder.
		throw new ActionBuilderException("deprecated! not available for enhanced FC.");
    }

	/**
	 * @deprecated
	 */
	public ChangeFilterCtrlColumnActionBuilder(Object report,
            JetRptFilterControl filterControl, String colName,
            String identifierType, boolean appendMode,
            IReportViewCenter viewCenter) throws ActionBuilderException {
		throw new ActionBuilderException("deprecated! not available for enhanced FC.");
    }

	/**
	 * Requires a non-null info, because its entry list is read right after the fields are set;
	 * report, control and view center are checked explicitly.
	 */
	public ChangeFilterCtrlColumnActionBuilder(Object report,
			JetRptFilterControl filterControl, FilterControlInfo info,
			IReportViewCenter viewCenter) throws ActionBuilderException {
        if (report == null || filterControl == null || viewCenter == null)
			throw new ActionBuilderException(
					"Wrong parameters(null object). report: " + report
							+ "  filter control: " + filterControl
							+ "  viewCenter: " + viewCenter);
			this.report = (IReport) report;
		this.filterControl = filterControl;
		this.info = info;
		this.viewCenter = viewCenter;
        List curOSFEntries = filterControl.getFilterEntries();
        List newOSFEntries = this.info.getOSFEntryList();
        // Different entry counts mean entries were added or removed, so append mode is chosen
        // without comparing entries one by one.
        if (curOSFEntries.size() != newOSFEntries.size()){
            appendMode = true;
            needsAction = true;
            return;
        }
        try{
            // Worked case: two current and two new entries all share source, query and BL name; if
            // the second new entry names a different column, appendMode stays false but
            // needsAction becomes true, so build queues a non-append column change.
            for (int i = 0; i < newOSFEntries.size(); i++) {
                OnScreenFilter.OSFEntry newOSFEntry = (OnScreenFilter.OSFEntry) newOSFEntries.get(i);
                List similarOSFEntries = matchingEntries(curOSFEntries, newOSFEntry);
                // A new entry with no current counterpart switches to append mode and ends the
                // scan at once.
                if (similarOSFEntries == null || similarOSFEntries.size() == 0){
                    appendMode = true;
                    needsAction = true;
                    return;
                }
                // Once a column difference is known, later entries are only checked for a missing
                // counterpart, which can still turn on append mode.
                if (needsAction){
                    continue;
                }
                // j is declared outside the loop so that j equal to the list size afterwards means
                // no candidate had both the same column name and the same BL column name.
                int j = 0;
                for(j = 0; j<similarOSFEntries.size(); j++){
                    OnScreenFilter.OSFEntry curOSFEntry = (OnScreenFilter.OSFEntry)similarOSFEntries.get(j);
                    if (matchesIgnoreCase(curOSFEntry.getColumnName(), newOSFEntry.getColumnName()) &&
                            matchesIgnoreCase(curOSFEntry.getBLColumnName(), newOSFEntry.getBLColumnName())){
                        break;
                    }
                }
                if (j == similarOSFEntries.size())
                    needsAction = true;
            }
        }catch(Exception e){
            // Any failure while comparing, such as a list element that is not an OSFEntry, is
            // reported as a bad FilterControlInfo.
            throw new ActionBuilderException("Wrong parameters(FilterControlInfo).");
		}
	}

    /**
     * Collects the current entries whose data source, query and BL name match the new entry under
     * matchesIgnoreCase and whose resource type is exactly equal; returns an empty list, never
     * null, when none match.
     */
    private List matchingEntries(List curOSFEntries, OnScreenFilter.OSFEntry newOSFEntry) {
        List ret = new ArrayList();
        Iterator iter = curOSFEntries.iterator();
        while (iter.hasNext()){
            OnScreenFilter.OSFEntry osfEntry = (OnScreenFilter.OSFEntry)iter.next();
            if (matchesIgnoreCase(osfEntry.getDataSourceName(), newOSFEntry.getDataSourceName()) &&
                    matchesIgnoreCase(osfEntry.getQueryName(), newOSFEntry.getQueryName()) &&
                    matchesIgnoreCase(osfEntry.getBLName(), newOSFEntry.getBLName()) &&
                    (osfEntry.getDataResourceType() == newOSFEntry.getDataResourceType()))
            ret.add(osfEntry);
        }
        return ret;
    }

    /**
     * Skips the entry comparison: the caller chooses appendMode, and a column-change action is
     * always queued by build.
     */
    public ChangeFilterCtrlColumnActionBuilder(Object report,
            JetRptFilterControl filterControl, FilterControlInfo info,
            boolean appendMode, IReportViewCenter viewCenter) throws ActionBuilderException {
        if (report == null || filterControl == null || viewCenter == null)
            throw new ActionBuilderException(
                    "Wrong parameters(null object). report: " + report
                            + "  filter control: " + filterControl
                            + "  viewCenter: " + viewCenter);
        this.appendMode = appendMode;
        this.needsAction = true;
        this.report = (IReport) report;
        this.filterControl = filterControl;
        this.info = info;
        this.viewCenter = viewCenter;
    }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Action build() {
        // Queue order is fixed: column change first, then property edits, the apply-target change
        // and finally the format edit.
        if (needsAction){
    		FilterCtrlAction action = new FilterCtrlAction();
    		action.prepareToChangeColumn(report, filterControl, info, appendMode, viewCenter);
		getAction().addAtomicAction(action);
        }
		addPropertyActions();
        addFormatAction();
		return getAction();
	}

	private void addPropertyActions() {
		// A missing property table is treated as empty, so no property actions are queued from it.
		Hashtable propertyList = info.getProperties() == null ? new Hashtable()
				: info.getProperties();
		Hashtable propertyName2ChangeByOther = new Hashtable();
		Hashtable propertyName2EditMode = new Hashtable();
		if (propertyList != null) {
			Iterator iter = propertyList.keySet().iterator();
			while (iter.hasNext()) {
				String propertyName = (String) iter.next();
				// Index 1 is read as a Boolean change-by-other flag and index 2 as an Integer edit
				// mode; a property without a value array is skipped in this pass only.
				Object[] propValue = info.getPropertyValue(propertyName);
                if (propValue == null)
                    continue;
				// Only a true flag is recorded, and only edit modes 0 and 2: {.., TRUE, 2} records
				// mode 2; {.., TRUE, 1} records no mode, which later becomes 0; {.., FALSE, ..}
				// records nothing, so the control's own flag is used.
				if (((Boolean) (propValue[1])).booleanValue()) {
					propertyName2ChangeByOther.put(propertyName, Boolean.TRUE);
					if (((Integer) propValue[2]).intValue() == 0) {
						propertyName2EditMode.put(propertyName,
								Integer.valueOf(0));
					} else if (((Integer) propValue[2]).intValue() == 2) {
						propertyName2EditMode.put(propertyName,
								Integer.valueOf(2));
					}
				}
			}
		}
		Hashtable propertyName2EditFlag = new Hashtable();
		Enumeration enu = propertyList.keys();
		while (enu.hasMoreElements()) {
			String propertyName = (String) enu.nextElement();
            if (filterControl.nameToProperty(propertyName) == null){
                continue; // the control has no such property
            }
			boolean isContain = propertyList.containsKey(propertyName);
			boolean isContainFlag = propertyName2EditFlag
					.containsKey(propertyName);
			boolean isContainMode = propertyName2EditMode
					.containsKey(propertyName);
			// With no recorded override, the edit flag is the one the control's property already
			// has.
			int changedEditFlag = isContainFlag ? ((Integer) propertyName2EditFlag
					.get(propertyName)).intValue()
					: filterControl.nameToProperty(propertyName).getEditFlag();
			if (isContain) {
				// Falls back to the control property's current change-by-other flag when the first
				// pass recorded none.
				boolean changedByOther = propertyName2ChangeByOther
						.get(propertyName) == null ? filterControl
						.nameToProperty(propertyName).isChangeByOther()
						: ((Boolean) propertyName2ChangeByOther
								.get(propertyName)).booleanValue();
				// The edit mode stays 0 unless the property is changed by other and a mode of 0 or
				// 2 was recorded for it.
				int changedEditMode = 0;
				if (changedByOther) {
					changedEditMode = isContainMode ? ((Integer) propertyName2EditMode
							.get(propertyName)).intValue()
							: 0;
				}
				// When the inherited specailCase returns true, no PropertyAction is queued for
				// this property here.
				if(!specailCase(this.report, filterControl, propertyName, propertyList.get(propertyName), changedByOther)){
					PropertyAction action = new PropertyAction();
					if (report == null)
						action.prepareToEditProperty(null, filterControl,
								propertyName, propertyList.get(propertyName),
								changedByOther, changedEditMode, changedEditFlag);
					else
						action.prepareToEditProperty(getCurrentViewObj(report),
								filterControl, propertyName, propertyList
										.get(propertyName), changedByOther,
								changedEditMode, changedEditFlag);
					getAction().addAtomicAction(action);
				}
			} else if (isContainFlag) {
				PropertyAction action = new PropertyAction();
				if (report == null)
                    action.prepareToSetPropertyFlag(null, filterControl,
							propertyName, changedEditFlag);
				else
					action
							.prepareToSetPropertyFlag(
									getCurrentViewObj(report), filterControl,
									propertyName, changedEditFlag);
				getAction().addAtomicAction(action);
			}
        }
        // Queued when the apply-to-all flag differs or the target instance lists differ as sets;
        // the action carries the info's flag and its instance names for the "~@IDCURRENT@~" key.
        if (filterControl.isApplyToAllDataContainer() != info.isApplyToAll() 
                || !sameApplyTarget(filterControl, info)){
            FilterCtrlAction action = new FilterCtrlAction();
            action.prepareToChangeAppliedComp(report, filterControl, info.isApplyToAll(), info.getApplyToInstNames("~@IDCURRENT@~"), viewCenter);
            getAction().addAtomicAction(action);            
        }
	}

    /**
     * Examples: null vs "  " gives true, "Col" vs "COL" gives true, null vs "Col" gives false.
     */
    private boolean matchesIgnoreCase(String str1, String str2) {
        if (isBlank(str1) && isBlank(str2))
            return true;
        else if (isBlank(str1) || isBlank(str2))
            return false;
        return str1.equalsIgnoreCase(str2);
    }

    private boolean isBlank(String str1) {
        return str1 == null || str1.trim().length() == 0;
    }

    /**
     * Lists are compared by membership only, so [A, B] and [B, A, A] are the same target; two null
     * lists match, but a null list against a non-null one does not.
     */
    private boolean sameApplyTarget(JetRptFilterControl filterControl2, FilterControlInfo info2) {
        // A control that applies to all matches only an info that also applies to all.
        if (filterControl2.isApplyToAllDataContainer("~@IDCURRENT@~")){
            return info2.isApplyToAll();
        }
        if (info2.isApplyToAll()){
            return false;
        }
        // both not to all ? compare by list
        List oldCompNames = filterControl2.getApplyToInstNames("~@IDCURRENT@~");
        List newCompNames = info2.getApplyToInstNames("~@IDCURRENT@~");
        if (oldCompNames == null && newCompNames == null){
            return true;
        }
        if (oldCompNames != null && newCompNames != null){
            return (newCompNames.containsAll(oldCompNames) && oldCompNames.containsAll(newCompNames));
        }
        return false;
    }
    /**
     * An explicit format wins; otherwise a default format is derived only when the artificial data
     * type is set and differs from the control's type.
     */
    private void addFormatAction(){
        if (info.getFormat() != null){
            PropertyAction action = new PropertyAction();
            action.prepareToEditProperty(getCurrentViewObj(report), filterControl,
                    "Format", info.getFormat(), false, 0, filterControl.nameToProperty("Format").getEditFlag());
            getAction().addAtomicAction(action);
        }else if(info.getArtificialDataType().equals("")){
            JRLog.trace(6, "ChangeFilterCtrlColumnActionBuilder, not get sqltype .");
            return;
        }else if(!info.getArtificialDataType().equals(filterControl.getArtificialDataType())){
            int sqlType = 0;
            // A type string that the mapper rejects is logged, and no format action is queued.
            try{
                sqlType = MappingSQLType.mergeParamTypeToSQLType(info.getArtificialDataType());
            }catch(Exception ex){
                JRLog.error(2, ex);
                return;
            }
            
            // The default format is chosen from the mapped SQL type.
            String newFormat = DataTypeUtils.getDefaultFormat(sqlType);
            PropertyAction action = new PropertyAction();
            // This edit is prepared with the report itself, while the explicit-format edit above
            // uses getCurrentViewObj(report).
            action.prepareToEditProperty(this.report, filterControl, "Format", newFormat, false, 0, filterControl.nameToProperty("Format").getEditFlag());
            getAction().addAtomicAction(action);
        }
        
    }
}
