package jet.rptservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JQueryFactory;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Builds the raw data query of one query of the catalog, with the report's formulas, parameters
 * and filters, from the query factory of a data service.
 */
public interface RawDataQueryCreator {
	/**
	 * sorter sets the order of the rows; catalogKey names the catalog the query is read from.
	 */
	JRawDataQuery createRawDataQuery(JQueryFactory queryFactory, CatalogKey catalogKey, ISortExpression sorter) throws JRScheduleException;
}
