/*
 * Builds an action that either rotates a whole cross tab or pivots named row and column headers.
 * Which path build takes depends only on whether the constructor set names. The single-name and
 * array constructors set names and an empty headerNames; the two-argument constructor leaves both
 * null. Each pivot or rotation is one CrosstableAction added to the shared action returned by
 * getAction.
 */
package jet.reportLogic.builder;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

/**
 * Inverse the crosstable template.
 */

public class PivotCrossTabActionBuilder extends PivotingActionBuilder
{
	private JetRptReport report;
	private JetRptCTCrossTab crossTab;
	private String[] names;	
	private String[] headerNames;
	private int rotation;	
	
	/**
	 * Constructor
	 * @param report
	 * @param crossTab
	 * @param name
	 * @param rotation
	 */
	public PivotCrossTabActionBuilder(Object report, Object crossTab, String name, int rotation)
	{
		// The name is wrapped in a one-element array, so names is never null here and build takes
		// the per-name path even when name itself is null.
		this(report, crossTab, new String[]{name}, rotation);		
	}
	
	/**
	 * Constructor
	 * @param report
	 * @param crossTab
	 * @param names
	 * @param rotation
	 */
	public PivotCrossTabActionBuilder(Object report, Object crossTab, String[] names, int rotation) 
	{
		this.report = (JetRptReport)report;
		this.crossTab = (JetRptCTCrossTab)crossTab;		
		this.names = names;
		// Starting empty means the header loop in build adds nothing for builders made this way.
		this.headerNames = new String[0];
		this.rotation = rotation;
	}

	/**
	 * Constructor
	 * @param report
	 * @param crossTab
	 */
	public PivotCrossTabActionBuilder(Object report, Object crossTab)
	{
		this.report = (JetRptReport)report;
		this.crossTab = (JetRptCTCrossTab)crossTab;
	}
	
	@Override
	public Action build() {
		CrosstableAction atomicAction = null;		
		
		// Only the two-argument constructor leaves names null; headerNames is null too then, but
		// this branch never reads it.
		if (names == null)
		{
			atomicAction = new CrosstableAction();
			atomicAction.prepareToRotate(crossTab);	
			getAction().addAtomicAction(atomicAction);
		}
		else
		{
			//pivot row/column fields
			for (int i = names.length - 1; i >= 0; i--)
			{
				atomicAction = new CrosstableAction();
				atomicAction.prepareToPivotHeader(crossTab, names[i], rotation);	
				getAction().addAtomicAction(atomicAction);
			}
			
			//pivot header names
			for (int i = headerNames.length - 1; i >= 0; i--)
			{
				atomicAction = new CrosstableAction();
				atomicAction.prepareToPivotHeader(crossTab, headerNames[i], rotation);	
				getAction().addAtomicAction(atomicAction);
			}
		}
		
		return getAction();
	}

}
