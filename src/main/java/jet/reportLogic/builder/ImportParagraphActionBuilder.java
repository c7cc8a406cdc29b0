/*
 * Inserts paragraphs into a report at a flattened row position. build() first calls
 * findInsertIndex, which picks the container and walks its visible children, counting rows, to
 * turn position into a child index; a paragraph is split when the position falls inside it. Then
 * build() adds one insert action per paragraph at that index. container, insertIndex and action
 * are fields shared by the two methods, so findInsertIndex must run before the insert loop.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.ParagraphAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;

public class ImportParagraphActionBuilder extends EditingActionBuilder{
	private IReport report;
	private JetContainable container;
	private JetRptObject target;
	private JetRptParagraph[] paragraphs;
	private ParagraphLogic paragraphLogic;
	
	private AtomicAction action;
	private int position;
	private int insertIndex;
	
	public ImportParagraphActionBuilder(Object report, Object obj, int pos, JetRptParagraph[] paras){
		this.report = null==report? null:(IReport)report;
		this.target = (JetRptObject)obj;
		this.position = pos;
		this.paragraphs = paras;
		paragraphLogic = ObjectLogicFactory.getParagraphLogic();
	}
	
	public Action build() {
		findInsertIndex();
		// Inserting from the last paragraph to the first at one fixed index leaves them in array
		// order, because each new one lands in front of the one inserted before it.
		for (int index = paragraphs.length-1; index>=0; index--) {
			action = new OtherObjectAction();
			((OtherObjectAction)action).prepareToInsert(35, report, container, paragraphs[index], insertIndex);
			getAction().addAtomicAction(action);
		}
		return getAction();
	}

	private void findInsertIndex() {
		Vector objects = null;
		// For a data container, the candidates are all of its children and the default index is
		// the end. For a page start or page breaker, they are the following siblings up to the
		// next breaker or page end, and that boundary's index is the default.
		if (target instanceof JetRptDataContainer) {
			container = (JetContainable)target;
			objects = container.getChildren();
			insertIndex = objects.size();
		}
		else if(target instanceof JetRptPageStart || target instanceof JetRptPageBreaker){
			container = target.getParent();
			objects = new Vector();
			
			Vector children = container.getChildren();
			int index = target.getIndexInChildren()+1;
			for (; !(children.get(index) instanceof JetRptPageBreaker) && !(children.get(index) instanceof JetRptPageEnd); index++) {
				objects.add(children.get(index));
			}
			insertIndex = ((JetRptObject)children.get(index)).getIndexInChildren();
		}
		
		int count = 0;//number of rows before current object. If some object has more than one row, count plus the number of rows
		for (int index=0; index<objects.size(); index++) {
			JetRptObject current = (JetRptObject)objects.get(index);
			
			// Objects whose display property is false, or whose position key equals
			// FLOW_POSITION[2], take no rows and are skipped.
			if(current instanceof JRObjectTemplate && current.nameToProperty(((JRObjectTemplate)current).display.getName()).getInspValue().equalsIgnoreCase(Boolean.FALSE.toString()) ||
					current instanceof JRObjectTemplate && ((JRObjectTemplate)current).position.getCurKey().equalsIgnoreCase(EnumerationConstant.FLOW_POSITION[2]))
				continue;
			
			if(current instanceof JRObjectTemplate && !(current instanceof JetRptParagraph)){//Object nest [Object], Object nest [Object]
				// A non-paragraph template counts as two rows. A position equal to count inserts
				// before it, and count+1 or count+2 inserts after it. Example: with count 4,
				// position 5 or 6 inserts after the object, while position 7 moves on with count
				// 6.
				if(position>count+2){
					count += 2;
				}else{
					if(position == count){
						insertIndex = current.getIndexInChildren();
						return;
					}else if(position == count+1 || position == count+2){
						insertIndex = current.getIndexInChildren()+1;
						return;
					}
				}
			}else if(current instanceof JetRptParagraph){
				// A paragraph spans size plus one rows. An offset of 0 inserts before it, and an
				// offset of size or size+1 inserts after it. Any offset in between splits the
				// paragraph and inserts after it. Example: size 3, count 2 and position 4 give
				// offset 2, so the paragraph is split at 2.
				int size = paragraphLogic.getParagraphSize((JetRptParagraph)current);
				if(position>count+size+1){
					count = count+size+1;
				}else{
					if(position>=count){
						int offset = position-count;
						if(offset == 0){
							insertIndex = current.getIndexInChildren();
							return;
						}else if(offset == size || offset == size+1){
							insertIndex = current.getIndexInChildren()+1;
							return;
						}else{//need to split the paragraph
							action = new ParagraphAction();
							((ParagraphAction)action).prepareToSplite(current, offset);
							getAction().addAtomicAction(action);
							insertIndex = current.getIndexInChildren()+1;
							return;
						}
					}
				}
			}
		}
	}
}
