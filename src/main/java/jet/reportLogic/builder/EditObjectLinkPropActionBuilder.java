package jet.reportLogic.builder;

import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.report.JetLink;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.SubReportLinks;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

/**
 * Build composite undo action of jet object when changing its link property.
 *
 */
public class EditObjectLinkPropActionBuilder extends EditingPropertyActionBuilder {

	private IReport report;

	/**
	 * link type, never changed from 0
	 */
	private int linkType = 0;

	private SubReportLinks subReportLinks;

	private boolean transferStyle;
	
	/**
	 * Index into EnumerationConstant.LINKURLTARGETFRAME_STR_NAMES. The value 5 also writes
	 * CusTargetFrame.
	 */
	private int targetFrameIndex;
	// custom target frame, used when target frame index is 5
	private String assembleRptName;
	/**
	 * last target object for LINK, default value.
	 */
	private String defTargetCompInst;

	/**
	 * target containers for LINK, every item string is comp inst id uses ';' as split tag.
	 */
	private Vector targetComponents;

	/**
	 * target conditions for LINK, key[index of target container] value[Vector of jet link cond string]
	 */
	private Hashtable targetConditions;

	private Vector objects;


	public EditObjectLinkPropActionBuilder(
			Object report,
			Vector objects, // selected objs
			String rptName, // target rpt
			String rptPath,
			Vector containers, // jetRptSubLinkContainer
			Vector subLinks, // subLinks                 
			String defTargetCompInst,
			boolean transferStyle,
			int targetFrameIndex,
			String assembleRptName)  {

		this.report = (IReport) report;
		this.objects = objects;
		this.defTargetCompInst = defTargetCompInst;
		this.transferStyle = transferStyle;
		this.targetFrameIndex = targetFrameIndex;
		this.assembleRptName = assembleRptName;
		this.subReportLinks = new SubReportLinks();
		subReportLinks.links = subLinks;
		// The target report name is combined with its path before it is stored in the link.
		subReportLinks.rptName = JetRptField.assembleRptName(rptName, rptPath, null);

		targetComponents = new Vector(containers.size());
		targetConditions = new Hashtable(containers.size());
		Vector tempVec;
		String tempStr;

		ListIterator iterator = containers.listIterator();
		JetRptSubLinkContainer cont;
		int num = 0;

		while (iterator.hasNext()) {

			cont = (JetRptSubLinkContainer) iterator.next();

			tempVec = cont.targetCompInst.get();
			// Containers without target components are skipped, and num counts only the others,
			// so condition keys are positions in targetComponents: with containers A (empty) and
			// B, B's conditions sit under "0".
			if (tempVec.size() != 0) {

				tempStr = (String) tempVec.get(0);
				for (int i = 1; i < tempVec.size(); i++) {
					// Component ids are joined with ';', e.g. ["a","b"] becomes "a;b".
					tempStr = tempStr + ";" + tempVec.get(i);
				}
				targetComponents.add(tempStr);

				List list = cont.getSubLinks();
				Vector tempV = new Vector(list.size());
				// Containers without sub links get no entry in targetConditions.
				if (list.size() != 0) {
					for (int i = 0; i < list.size(); i++) {
						tempV.add(JetLink.getString((JetRptSubLink)list.get(i)));
					}
					targetConditions.put(String.valueOf(num), tempV);
				}
				num++;
			}
		}
	}

	public Action build() {

		// Link: target rpt & conditions
		// TransferStyle
		// LinkURLTargetFrame
		JetRptObject o;

		for (int i = 0; i < objects.size(); i++) {

			o = (JetRptObject) objects.get(i);

			setLinkProperty(o, "Link", JetLink.getString(linkType, subReportLinks));
			setLinkProperty(o, "TransferStyle", String.valueOf(transferStyle));
			setLinkProperty(o, "LinkURLTargetFrame", EnumerationConstant.LINKURLTARGETFRAME_STR_NAMES[targetFrameIndex]);
			if(targetFrameIndex == 5){
				setLinkProperty(o, "CusTargetFrame", assembleRptName);
			}

			if (linkType == 0) {

				setLinkProperty(o, "LinkDefTargetCompInst", defTargetCompInst);
				// The first object gets the builder's own Vector and Hashtable. Every later object
				// gets its own shallow clone, so no two objects share one container instance.
				if (i == 0) {
					setLinkProperty(o, "LinkTargetComponent", targetComponents);
					setLinkProperty(o, "LinkTargetCompCondition", targetConditions);
				} else {
					setLinkProperty(o, "LinkTargetComponent", targetComponents.clone());
					setLinkProperty(o, "LinkTargetCompCondition", targetConditions.clone());
				}
			}
		}

		return getAction();
	}

	private void setLinkProperty(JetRptObject obj, String name, Object value) {

		PropertyAction act = new PropertyAction();
		// Each property becomes its own atomic action against the current view, with the
		// change-by-other flag false.
		act.prepareToEditProperty(getCurrentViewObj(report), obj, name, value, false);
		getAction().addAtomicAction(act);
	}

}
