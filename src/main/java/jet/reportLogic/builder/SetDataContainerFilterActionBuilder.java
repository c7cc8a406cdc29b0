/*
 * Builds an undoable filter or sort change for a data container. Each constructor fixes the mode:
 * design-time filter, drill filter, browser filter or browser sort. Incoming IExpression filters
 * are converted into a JetFilterExpression with CvIExpression. build then calls the matching
 * DataContainerFilterAction prepare method, queues the single action into the shared action, and
 * rethrows any ActionException as ActionBuilderException.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class SetDataContainerFilterActionBuilder extends EditingActionBuilder {

	private IReport report;

	private JetRptDataContainer dataContainer;

	private JetFilterExpression filterExpression;

	private Vector sortItems;

	private boolean browserMode;

	private boolean sortMode;

	private boolean drill;

	/**
	 * Plain design-time filter: the same as the drill constructor with drill false.
	 */
	public SetDataContainerFilterActionBuilder(Object report,
			Object dataContainer, Object filterExpression)
			throws ConditionException {
		this(report, dataContainer, filterExpression, false);
	}

	public SetDataContainerFilterActionBuilder(Object report,
			Object dataContainer, Object filterExpression, boolean drill)
			throws ConditionException {
		this.report = report == null ? null : (IReport) report;
		this.dataContainer = (JetRptDataContainer) dataContainer;
		this.drill = drill;
		// data set type 3 is an HDS data set, which is not supported
		if(ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(this.dataContainer).getDatasetType()==3)
		{
			throw new UnsupportedOperationException("The data container is based on HDS data set. Now, not support it.");	
		}
		// A null filter stays null and is passed on as such; any other value must be an
		// IExpression.
		if (filterExpression == null) {
			this.filterExpression = null;
		} else {
			this.filterExpression = new CvIExpression()
					.cvIExpresstion((IExpression) filterExpression);
		}
	}

	public SetDataContainerFilterActionBuilder(Object report,
			Object dataContainer, Object filterExpression, boolean browserMode,
			boolean sortMode) throws ConditionException {
		this.report = report == null ? null : (IReport) report;
		this.dataContainer = (JetRptDataContainer) dataContainer;
		
		// The dataset type check applies only outside browser mode, so browser filters and sorts
		// are built even for type 3 data sets.
		if(!browserMode&&ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(this.dataContainer).getDatasetType()==3)
		{
			throw new UnsupportedOperationException("The data container is based on HDS data set. Now, not support it.");	
		}
		// In browser sort mode the third argument is taken as a Vector of sort items and
		// filterExpression stays null. In every other case it is treated as a filter expression.
		if (browserMode && sortMode) {
			this.sortItems = (Vector) filterExpression;
		} else {
			if (filterExpression == null) {
				this.filterExpression = null;
			} else {
				this.filterExpression = new CvIExpression()
						.cvIExpresstion((IExpression) filterExpression);
			}
		}
		// This constructor leaves drill false, and the drill constructor leaves both flags false,
		// so a drill filter never combines with browser mode.
		this.browserMode = browserMode;
		this.sortMode = sortMode;
	}
	
	public Action build() {
			// Branch order: browser sort, then browser filter, then drill filter, then the plain
			// filter set by prepareToSet.
			if( this.browserMode ) {
				if( this.sortMode ) {
					DataContainerFilterAction dataAction = new DataContainerFilterAction();
					try {
					dataAction.prepareToSetBrowserSort(this.dataContainer, this.sortItems);
					} catch (ActionException e) {
						throw new ActionBuilderException(e);
					}
					this.getAction().addAtomicAction(dataAction);
				}
				else {
					DataContainerFilterAction dataAction = new DataContainerFilterAction();
					try {
					dataAction.prepareToSetBrowserFilter(this.dataContainer, this.filterExpression);
					} catch (ActionException e) {
						throw new ActionBuilderException(e);
					}
					this.getAction().addAtomicAction(dataAction);
				}
			}
			else {
		DataContainerFilterAction dataAction = new DataContainerFilterAction();
		if (drill) {
				try {
					dataAction.prepareToSetDrillFilter(this.dataContainer, this.filterExpression);
				} catch (ActionException e) {
					throw new ActionBuilderException(e);
				}
		} else {
				try {
					dataAction.prepareToSet(this.dataContainer, this.filterExpression);
				} catch (ActionException e) {
					throw new ActionBuilderException(e);
				}
		}
		this.getAction().addAtomicAction(dataAction);
			}
		
		return this.getAction();
	}

}
