/*
 * Filters the relation produced by a dependent query task, can cap it to a maximum record count,
 * and for realtime queries combines new rows with earlier ones. The constructor records the
 * upstream original result. When a component filter exists, it also builds a FilterSortTask, which
 * filters eagerly in its own constructor. getCrroectResult picks the filtered or unfiltered
 * relation and builds rowIDs from it for getTotalRecord. It applies the record limit, and for
 * realtime queries it unions the rows after previousData and wraps them in BottomNRelationData
 * sized by getDisplayValueNumber.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.expression.relational.LocalUnionInformation;
import com.mirevo.dataservice.relational.BottomNRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.TopNRelationData;
import com.mirevo.dataservice.relational.localrelation.union.UnionEngine;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine8.query.ComponentFilterQuery;

public class ComponentFilterQueryTask extends ADependentQueryTask {

    private JComponentFilterQuery componentFilterQuery;

    private FilterSortTask filterSortTask;

    /**
     * Rows from an earlier realtime run. When set, the new filtered rows are unioned after these
     * instead of being used alone.
     */
    private IRelationData previousData;

    /**
     * Exposed through getOrgResult so that CrossTableQueryTask and GroupQueryTask can build a
     * reference adapter over it. It stays null if the dependent's getResult raises
     * JRStopEngineException.
     */
    private IRelationData orgResult;

    /**
     * Row IDs of the relation before any TopN cap. They stay null until getCrroectResult has run.
     */
    IRowID rowIDs;

    public ComponentFilterQueryTask(ComponentFilterQuery componFilterQuery, DataEngineOption option,
            AQueryTask dependTask, JRawDataQuery rawQuery, IRelationData previousData) throws DSException {
        this(componFilterQuery, option, dependTask, rawQuery);
        this.previousData = previousData;
    }

    public ComponentFilterQueryTask(ComponentFilterQuery componFilterQuery, DataEngineOption option,
            AQueryTask dependTask, JRawDataQuery rawQuery) throws DSException {
        super("ComponentFilterQueryTask", componFilterQuery, option, dependTask);
        this.componentFilterQuery = componFilterQuery;
        // An iterative dependent supplies its own original result; any other dependent supplies
        // its plain result.
        if (dependTask instanceof IterativeQueryTask) {
            this.orgResult = ((IterativeQueryTask) dependTask).getOrgResult();
        } else {
            try {
                this.orgResult = (IRelationData) dependTask.getResult();
            }
            catch (JRStopEngineException e) {
            }
        }
        // Parameters in the filter are replaced by their constant values before the filter task is
        // built. Without a filter, no FilterSortTask exists and the dependent's data passes
        // through unchanged.
        if (componFilterQuery.getComponentFilter() != null) {
            IExpression expression = componentFilterQuery.getComponentFilter();
            expression = ExpressionToolKit.changeParam2Constant(expression, componFilterQuery.getParameterValues()
                    .getParameterDescriptions());
            // Any dependent that is not a RawDataQueryTask is cast to IterativeQueryTask, so a
            // filtered query needs one of those two kinds.
            if (dependTask instanceof RawDataQueryTask) {
                filterSortTask = new FilterSortTask(rawQuery, option, expression, (RawDataQueryTask) dependTask);
            } else {
                filterSortTask = new FilterSortTask(rawQuery, option, expression, (IterativeQueryTask) dependTask);
            }
        }
    }

    protected void doTask()
            throws DSException, JRStopEngineException {
        if (filterSortTask != null) {
            filterSortTask.doTask();
        }
    }

    protected Object getCrroectResult() throws DSException, JRStopEngineException {

        IRelationData filterData = null;
        if (filterSortTask == null) {
            // A maxRecords of -1 means no limit. With a limit, rowIDs is still built from the full
            // relation, so getTotalRecord counts rows before the cap.
            if (componentFilterQuery.getQueryOption().getMaxRecords() == -1) {
                rowIDs = ((IRelationData) dependTask.getCrroectResult()).createRowID();
                filterData = (IRelationData) dependTask.getCrroectResult();
            } else {
                rowIDs = ((IRelationData) dependTask.getCrroectResult()).createRowID();
                filterData = new TopNRelationData((IRelationData) dependTask.getCrroectResult(),
                        (int) componentFilterQuery.getQueryOption().getMaxRecords());
            }
        } else {
            if (componentFilterQuery.getQueryOption().getMaxRecords() == -1) {
                rowIDs = ((IRelationData) filterSortTask.getCrroectResult()).createRowID();
                filterData = (IRelationData) filterSortTask.getCrroectResult();
            } else {
                rowIDs = ((IRelationData) filterSortTask.getCrroectResult()).createRowID();
                filterData = new TopNRelationData((IRelationData) filterSortTask.getCrroectResult(),
                        (int) componentFilterQuery.getQueryOption().getMaxRecords());
            }
        }
        // Non-realtime queries return the possibly capped relation here, with no display window.
        if (!this.componentFilterQuery.isRealtimeQuery()) {
            return filterData;
        }
        // The first realtime run has nothing to merge, so the display window is applied to the new
        // rows alone.
        if (this.previousData == null) {
            return new BottomNRelationData(filterData, this.componentFilterQuery.getDisplayValueNumber());
        }

        UnionEngine engine = null;
        try {
            // Later runs merge previousData with the new rows through a UnionEngine and apply the
            // display window to the merged result.
            engine = new UnionEngine(this.previousData, filterData, new LocalUnionInformation(1, 2, 1), "");
            engine.runEngine();
        }
        catch (ConditionException e) {
        }

        return new BottomNRelationData(engine.getResult(), this.componentFilterQuery.getDisplayValueNumber());
    }

    protected int getQueryId() throws DSException {
        return query.getQueryId();
    }

    public IRelationData getOrgResult() {
        return orgResult;
    }

    /**
     * Reports the row count captured by getCrroectResult, and 0 when size raises DSException.
     */
    public int getTotalRecord() {
        try {
            return rowIDs.size();
        }
        catch (DSException e) {
            return 0;
        }
    }

    protected void onClose() throws DSException {
        super.onClose();
        if (filterSortTask != null) {
            filterSortTask.close();
            filterSortTask = null;
        }
    }
}
