/*
 * Turns the grouped rows a chart's data stream delivers into the chart library's data model, and
 * evaluates the chart's conditional fill rules over every plotted cell. buildChartDataSetModel
 * first asks getChartDatasets for one dataset per runtime value name. It sorts their category and
 * series values through an index permutation, converts each DbValue with getChartData, and caches
 * categories, series and the value cube on the platform, so later calls reuse them once
 * isDataReady holds. It then wraps the cached data in a ChartDataSetModel configured from platform
 * properties and hands the model's cells to creatConditionalProperties, which builds DbValue rows,
 * runs them through the calculating manager and stores the chosen expression indexes and fill
 * colors on each show value. Fields for encodings, SQL types and group swapping carry state from
 * the loading phase to the conditional phase, and init has to run first because both phases read
 * def.
 */
package jet.datastream;

import chart.ChartDefinition;
import chart.ChartShowValueInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartDefaultValueMap;
import chart.data.ChartTypeInfo;
import chart.util.ChartProprtyManage;

import com.mirevo.util.JRLog;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.datastream.chartConditionFC.cache.CacheChartInfo;
import jet.datastream.chartConditionFC.cache.CacheShowValue_ConditionInfo;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.datastream.chartConditionFC.calculating.CalculatingManager;
import jet.datastream.chartConditionFC.context.ExpressionContext;
import jet.datastream.chartConditionFC.context.ExpressionContextImpl;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ControlledProperty;
import jet.util.CharBinaryFormat;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;

/**
 * Keeps per-chart state across calls: the SQL type fields are written while the data is first
 * loaded, and canSwitchGroup, swapedGroups and displayNameMap are written while the model is
 * built, then read by creatConditionalProperties.
 */
public class DSChartDataLoader
{
	/**
	 * Value encodings for the X and Z axes, chosen from GroupValueFormat and SeriesValueEncoding
	 * and exchanged for 3D charts; fillStringValueMap uses them to re-encode character keys.
	 */
	protected String encodingX;
	protected String encodingZ;

	/**
	 * Supplies every property, data stream, cached category, series and cube list, and the
	 * conditional object this loader works on.
	 */
	protected DSChartPlatform platform;
	protected ChartDefinition def;

	private boolean initialized = false;

	/**
	 * SQL type, precision and scale of the first non-null category and series values, sampled only
	 * while the conditional is not yet ready and then copied onto it; they stay 0 when no value
	 * was seen.
	 */
	int categorySqlType = 0;
	int seriesSqlType = 0;
	int categoryPrecision = 0;
	int seriesPrecision = 0;
	int categoryScale = 0;
	int seriesScale = 0;
	/**
	 * One row per dataset holding {sql type, precision, scale} of that dataset's first non-null Y
	 * value; a dataset with no non-null value keeps a row of zeros.
	 */
	int[][] sqlTypeInfo;

	/**
	 * canSwitchGroup is copied from the model's isTurnedXZ result, and swapedGroups is true only
	 * when the model can switch groups and reports them swapped; creatConditionalProperties picks
	 * its traversal from the pair.
	 */
	boolean canSwitchGroup = false;
	boolean swapedGroups = false;
	
	/**
	 * Maps column names to display names; it exists only when IsBVData is true and is used to
	 * rewrite condition labels in dealwithDSExpressionP.
	 */
	Hashtable displayNameMap = null;
	
	DSChartDataLoader( DSChartPlatform platform) {
		this.platform = platform;
	}

	/**
	 * Parses the chart definition string held by the ChartDefinition property into def;
	 * buildChartDataSetModel, getChartDatasets and the conditional code all read def, so this runs
	 * before them.
	 */
	public void init() {
		def = new ChartDefinition();
		def.readFromString( (String) platform.getPropertyByName( "ChartDefinition").getObject() );
		def.getCategory();
		def.getSeries();
		markInitialized();
	}

	/**
	 * Sets the flag on the first call; later calls return with no change.
	 */
	private void markInitialized() {
		if (initialized) return;
		initialized = true;
	}

	// sort: 0 = none, 1 = ascending, 2 = descending
	public int[] sort(List values, int sort) {
		int[] index = null;
		if (values != null) {
			boolean swap = true;
			int tmp = 0;
			int cnt = values.size();
			int j = 0;
			index = new int[cnt];
			for (int i = 0; i < cnt; i++) index[i] = i;
			// With no sort requested, the identity permutation comes back without any comparison.
			if (sort == 0)
				return index;

			// Passes repeat until one makes no swap, so the loop can cost up to n passes of n-1
			// comparisons.
			while (swap) {
				swap = false;
				for (int i = 0; i < cnt - 1; i++) {
					j = ((DbValue) values.get(index[i])).compareTo(((DbValue) values.get(index[i + 1])));
					if (sort == 1 && j == 1 || sort == 2 && j == -1) {
						tmp = index[i];
						index[i] = index[i + 1];
						index[i + 1] = tmp;
						swap = true;
					}
				}
			}
		}
		return index;
	}

	/**
	 * Converts a database value to the plain Java object the chart model stores: the integer kinds
	 * become Integer, BigInt a Long, bit a Boolean, real a Float, the date and time kinds the
	 * java.sql types built from their value field, and decimal whatever its get returns. Null and
	 * SQL-null values give null, and any other kind falls back to its string form.
	 */
	public static Object getChartData( DbValue elem) {
		Object data = null;
		if (elem == null || elem.isNull()) {
			data = null;
		} else if (elem instanceof DbBigInt) {
			data = new Long(((DbBigInt) elem).get());
		} else if (elem instanceof DbDecimal) {
			data = ((DbDecimal) elem).get();
		} else if (elem instanceof DbDate) {
			data = new Date(((DbDate) elem).value);
		} else if (elem instanceof DbTime) {
			data = new Time(((DbTime) elem).value);
		} else if (elem instanceof DbTimestamp) {
			data = new Timestamp(((DbTimestamp) elem).value);
		} else if (elem instanceof DbInteger) {
			data = new Integer(((DbInteger) elem).get());
		} else if (elem instanceof DbSmallInt) {
			data = new Integer(((DbSmallInt) elem).get());
		} else if (elem instanceof DbTinyInt) {
			data = new Integer(((DbTinyInt) elem).get());
		} else if (elem instanceof DbBit) {
			data = new Boolean(((DbBit) elem).get());
		} else if (elem instanceof DbReal) {
			data = new Float(((DbReal) elem).get());
		} else {
			data = elem.toString();
		}
		return data;
	}

	/**
	 * Loads data once per ready cycle: when the platform is not yet data-ready, it builds, sorts
	 * and converts the datasets, caches categories, series and cube on the platform, then marks it
	 * ready. Every call then builds a fresh model from those cached lists, applies window,
	 * filters, names and swap settings, and runs the conditional pass, which does its work only
	 * once per conditional. Returns null when the first dataset yields no X values; data-ready is
	 * not set then, so the next call loads again.
	 */
	ChartDataSetModel buildChartDataSetModel() {
		if (!platform.isDataReady()) {
			// Every dataset is registered with the stream communicator here; the first dataset
			// alone decides 3D handling, encodings and group indexes.
			DSChartDataset[] chartDatasets = getChartDatasets();
			int cnt = chartDatasets.length;
			int xsort = 0;
			int zsort = 0;

			// For 3D charts the group format and the series encoding trade places, because the
			// dataset's X axis becomes the platform's series and its Z axis the categories (see
			// the swap before setDataReady).
			if (!chartDatasets[0].is3D()) {
				encodingX = (String) platform.getPropertyByName( "GroupValueFormat").getObject();
				encodingZ = ChartProprtyManage.getStringPropertyByName( this.platform, "SeriesValueEncoding");
			} else {
				encodingZ = (String) platform.getPropertyByName( "GroupValueFormat").getObject();
				encodingX = ChartProprtyManage.getStringPropertyByName( this.platform, "SeriesValueEncoding");
			}

			// GotoDetail is cast straight to Boolean, so the property has to exist and hold a
			// Boolean.
			boolean b = ((Boolean) platform.getPropertyByName( "GotoDetail").getObject()).booleanValue();
			if (b) {// 只有存在下级报表的时候，求stringValueMap
				// A fresh map is installed before filling, so entries from an earlier load never
				// remain.
				Hashtable hash = new Hashtable();
				platform.setStringValueMap( hash);
				this.fillStringValueMap( chartDatasets[0].xGroupValues, chartDatasets[0].xValues, chartDatasets[0].zLabels, chartDatasets[0].zUnique);
				// When the dataset has a Z group index, the platform's X and Z group indexes are
				// taken crosswise from it, matching the swapped axis roles; otherwise only the X
				// index is set.
				if (chartDatasets[0].zGroupIndex != -1) {
					platform.setXGroupIndex( chartDatasets[0].zGroupIndex);
					platform.setZGroupIndex( chartDatasets[0].xGroupIndex);
				} else {
					platform.setXGroupIndex( chartDatasets[0].xGroupIndex);
				}
			}
			try {
				// In 3D the SortCategory property orders Z and SortSeries orders X, again because
				// of the axis swap; a 2D chart reads only SortCategory.
				if (chartDatasets[0].is3D()) {
					zsort = ((Number) platform.getPropertyByName( "SortCategory").getObject()).intValue();
					xsort = ((Number) platform.getPropertyByName( "SortSeries").getObject()).intValue();
				} else {
					xsort = ((Number) platform.getPropertyByName( "SortCategory").getObject()).intValue();
				}
			} catch (JRInterruptedException e) {
				if (JRLog.isError( 2)) {
					JRLog.error( 2, "get JRInterruptedException ", e);
				}
				throw e;
			} catch (Exception e) {
				JRLog.trace( 2, e);
			}

			Vector categories = new Vector();
			Vector serieses = new Vector();
			// Y holds one cube per dataset, and Ys collects them in dataset order as the
			// platform's data cube.
			Vector[] Y = new Vector[cnt];
			Vector Ys = new Vector();
			Object[] X = chartDatasets[0].getX( encodingX);
			// Once the conditional is ready, its SQL types were already captured, so the type
			// sampling below is skipped.
			boolean isReady = false;
			if (this.platform.getDSChartConditional() != null) {
				isReady = this.platform.getDSChartConditional().isReady();
			}
			// This return happens before setDataReady, so nothing is cached for an empty category
			// set.
			if (X == null || X.length < 1) return null;
			int[] sortIndex = sort(X, xsort);
			// Repeats the map fill from above, now that getX has run, but only when the first fill
			// left the map empty.
			if (b && platform.getStringValueMap().size() == 0) {// 只有存在下级报表的时候，求stringValueMap
				Hashtable hash = new Hashtable();
				platform.setStringValueMap( hash);
				this.fillStringValueMap( chartDatasets[0].xGroupValues, chartDatasets[0].xValues, chartDatasets[0].zLabels, chartDatasets[0].zUnique);
				if (chartDatasets[0].zGroupIndex != -1) {
					platform.setXGroupIndex( chartDatasets[0].zGroupIndex);
					platform.setZGroupIndex( chartDatasets[0].xGroupIndex);
				} else {
					platform.setXGroupIndex( chartDatasets[0].xGroupIndex);
				}
			}
			boolean ok = false;
			// Categories are appended in sorted order; the first non-null value fixes the category
			// SQL type, precision and scale.
			for (int i = 0; i < X.length; i++) {
				DbValue dv = (DbValue) X[sortIndex[i]];
				categories.addElement( DSChartDataLoader.getChartData( dv));
				if (!isReady && ok == false && dv != null) {
					categorySqlType = dv.getSqlType();
					categoryPrecision = dv.getPrecision();
					categoryScale = dv.getScale();
					ok = true;
				}
			}

			// Z exists only for 3D datasets; sort returns null for a null array, so pSortIndex is
			// null in 2D and is read only on 3D paths.
			Object[] Z = chartDatasets[0].is3D() ? chartDatasets[0].getZ( encodingZ) : null;
			int[] pSortIndex = sort(Z, zsort);
			if (Z != null) {
				boolean complete = false;
				for (int i = 0; i < Z.length; i++) {
					DbValue dv = (DbValue) Z[pSortIndex[i]];
					serieses.addElement( DSChartDataLoader.getChartData( dv));
					if (!isReady && complete == false && dv != null) {
						seriesSqlType = dv.getSqlType();
						seriesPrecision = dv.getPrecision();
						seriesScale = dv.getScale();
						complete = true;
					}
				}
			}
			// Rebuilt on each load, with one {sqlType, precision, scale} row per dataset.
			sqlTypeInfo = new int[cnt][3];
			for (int j = 0; j < cnt; j++) {
				DSChartDataset ds = chartDatasets[j];
				Y[j] = new Vector();
				// A 3D dataset gives one row per X value in sorted X order, each row reordered by
				// the Z permutation; with sortIndex [1,0] and pSortIndex [1,0], row 0 holds
				// getY(1) in reverse. A 2D dataset gives a single row ordered by sortIndex.
				if (ds.is3D()) {
					boolean status = false;
					for (int i = 0; i < X.length; i++) {
						Object[] p = ds.getY( sortIndex[i]);
						Vector row = new Vector();
						for (int k = 0; k < p.length; k++) {
							DbValue dv = (DbValue) p[pSortIndex[k]];
							row.addElement( DSChartDataLoader.getChartData( dv));
							if (!isReady && status == false && dv != null) {
								sqlTypeInfo[j][0] = dv.getSqlType();
								sqlTypeInfo[j][1] = dv.getPrecision();
								sqlTypeInfo[j][2] = dv.getScale();
								status = true;
							}
						}
						Y[j].addElement( row);
					}
				} else {
					// getY(0) holds every value of a 2D dataset and is read through sortIndex, so
					// it needs at least as many entries as X.
					Object[] p = ds.getY( 0);
					Vector row = new Vector();
					boolean status = false;
					for (int i = 0; i < p.length; i++) {
						DbValue dv = ((DbValue) p[sortIndex[i]]);
						row.addElement( DSChartDataLoader.getChartData( dv));
						if (!isReady && status == false && dv != null) {
							sqlTypeInfo[j][0] = dv.getSqlType();
							sqlTypeInfo[j][1] = dv.getPrecision();
							sqlTypeInfo[j][2] = dv.getScale();
							status = true;
						}
					}
					Y[j].addElement( row);
				}
				Ys.add( Y[j]);
			}
			// Copies the sampled types to the conditional, then sets SQL type data on each show
			// value with fill type 1 or 5, pairing it with a definition entry through isEqual.
			if (!isReady && this.platform.getDSChartConditional() != null) {
				this.platform.getDSChartConditional().setCategorySqlType( categorySqlType);
				this.platform.getDSChartConditional().setCategoryPrecision( categoryPrecision);
				this.platform.getDSChartConditional().setCategoryScale( categoryScale);
				this.platform.getDSChartConditional().setSeriesSqlType( seriesSqlType);
				this.platform.getDSChartConditional().setSeriesPrecision( seriesPrecision);
				this.platform.getDSChartConditional().setSeriesScale( seriesScale);

				List list = this.platform.getDSChartConditional().getShowValueInfos();
				int size = list.size();
				List tmpList = this.def.getShowValueInfoList();
				for (int i = 0; i < size; i++) {
					DSChartShowValueInfo dschartshowvalueinfo = (DSChartShowValueInfo) list.get(i);
					if (dschartshowvalueinfo.getFillType() == 1
							|| dschartshowvalueinfo.getFillType() == 5) {
						// num counts only non-calculation entries, so it is the matching dataset's
						// row in sqlTypeInfo. Example: definition value types [0, 1, 0] map the
						// first entry to row 0, give the calculation entry a fixed type, and map
						// the third entry to row 1.
						int num = 0;
						for (int j = 0; j < tmpList.size(); j++) {
							if ( ((ChartShowValueInfo)tmpList.get(j)).getValueType() != 1 ) {    //calculation type show value is excluded
								if ( ((ChartShowValueInfo)tmpList.get(j)).isEqual(dschartshowvalueinfo.getShowValueInfo())) {
									dschartshowvalueinfo.setSqlType( sqlTypeInfo[num][0]);
									dschartshowvalueinfo.setPrecision( sqlTypeInfo[num][1]);
									dschartshowvalueinfo.setScale( sqlTypeInfo[num][2]);
								}
								num ++;
							} else if (((ChartShowValueInfo)tmpList.get(j)).isEqual(dschartshowvalueinfo.getShowValueInfo())) {
								dschartshowvalueinfo.setSqlType( 3); // calculation type show value gets a fixed sql type
								dschartshowvalueinfo.setPrecision( 0);
								dschartshowvalueinfo.setScale( 0);
							}
						}
					}
				}
			}
			// The cube keeps the dataset's X-by-Z layout; in 3D its rows line up with the platform
			// series, which is why categories and series are stored crosswise below.
			this.platform.setDataCube( Ys);
			if (chartDatasets[0].is3D()) {
				platform.setCategories( serieses);
				platform.setSerieses( categories);
			} else {
				platform.setCategories( categories);
				platform.setSerieses( serieses);
			}
			// Marking ready comes last, so an exception above makes the next call reload from
			// scratch.
			this.platform.setDataReady( true);
		}
		// For on-demand inherited charts with detail reports, the string value map and group
		// indexes are rebuilt on every call, even when the data came from the cache.
		if( platform.isOnDemandAndInherit() && ((Boolean) platform.getPropertyByName( "GotoDetail").getObject()).booleanValue() )
				reloadStringValueMap();
		
		ChartDataSetModel chartModel = null;
		// The model always starts from the platform's cached lists, whether they were loaded just
		// now or on an earlier call.
		ChartDefaultValueMap valueMap = new ChartDefaultValueMap();
		chartModel = new ChartDataSetModel( platform.getCategories(), platform.getSerieses(), platform.getDataCube(), valueMap, def
				.getChartDataSetInfos(), def.getSeparatingIndex());

		// Definition version 257 and above also carries value types and all show values, which the
		// model receives before its names are set.
		int version = ChartDefinition.version;
		if( version >= 257 )
		{
			chartModel.setIndexValueTypes( def.getIndexedValueTypes() );
			chartModel.setAllShowValue( def.getAllShowValues() );
			chartModel.initSpecialValue();
			chartModel.setOrignValuesName( def.getAllShowValues() );
		}
		
		// The offsets are passed in the order category start, series start, category end, series
		// end.
		int s = ((Number) platform.getPropertyByName( "CategoryStartOffset").getObject()).intValue();
		int r = ((Number) platform.getPropertyByName( "CategoryEndOffset").getObject()).intValue();
		int n = ((Number) platform.getPropertyByName( "SeriesStartOffset").getObject()).intValue();
		int e = ((Number) platform.getPropertyByName( "SeriesEndOffset").getObject()).intValue();
		chartModel.setDataWindow( s, n, r, e);

		// Business-view data takes value names from the platform's display names instead of from
		// the definition.
		boolean isBvData = ((Boolean) platform.getPropertyByName( "IsBVData").getObject()).booleanValue();
		if (isBvData) {
				chartModel.setValuesName( platform.getDisplayValueNames());
		} else {
			chartModel.setValuesName( def.getIndexedValueNames() );
		}
		if( version >= 257 )
		{
			//强制把后添加到 IndexedValueNameList里的values 加入到 chartModel里
			chartModel.addValueNames();
			if( isBvData )
			{
				//chartModel 里 的 values 替换成bv values
				//这个需要在addValueNames 后调用
				chartModel.replaceShowValueNames();
			}
		}
		
		chartModel.setReverseSeries( ((Boolean) platform.getPropertyByName( "ReverseSeries").getObject()).booleanValue());
		chartModel.setReverseCategory( ((Boolean) platform.getPropertyByName( "ReverseCategory").getObject()).booleanValue());

		chartModel.setCategoryFilter( JetChartPropertyValues.mapChartDataFilter( (Vector) platform.getPropertyByName( "CategoryFilter").getObject()));
		chartModel.setSeriesFilter( JetChartPropertyValues.mapChartDataFilter( (Vector) platform.getPropertyByName( "SeriesFilter").getObject()));
		chartModel.setPrimFilter( JetChartPropertyValues.mapChartDataFilter( (Vector) platform.getPropertyByName( "PrimaryDataFilter").getObject()));
		chartModel.setSecFilter( JetChartPropertyValues.mapChartDataFilter( (Vector) platform.getPropertyByName( "SecondaryDataFilter").getObject()));
		chartModel.setHintFilter( JetChartPropertyValues.mapChartDataFilter( (Vector) platform.getPropertyByName( "HintFilter").getObject()));
		// When the chart has no HintPercentFilter property, a single 10.00% entry serves as the
		// default filter.
		if (null != platform.getPropertyByName( "HintPercentFilter")) {
			chartModel.setHintPercentFilter( JetChartPropertyValues.mapChartDataFilter( (Vector) platform.getPropertyByName( "HintPercentFilter").getObject()));
		} else {
			Vector percentvalue = new Vector();
			percentvalue.add( "10.00%");
			chartModel.setHintPercentFilter( JetChartPropertyValues.mapChartDataFilter( percentvalue));
		}

		// SwapGroup is only the request; whether groups really switch is read back from the model
		// after init.
		chartModel.setSwapGroup( ((Boolean) platform.getPropertyByName( "SwapGroup").getObject()).booleanValue());
		
		// Charts that support realtime data never allow group swapping, and the flag is set again
		// before the realtime data is created.
		boolean isIba =  def.supportRealtimeChart();
		if( isIba )
		{
			chartModel.setIsCanSwaproups(false);
		}

		String categoryName;
		String seriesName;
		if( isBvData )
		{
			categoryName = this.platform.getCategoryAndSeriesDisplayName()[ 0];
			seriesName = this.platform.getCategoryAndSeriesDisplayName()[ 1];
		}
		else
		{
			categoryName = this.def.getCategory();
			seriesName = this.def.getSeries();
		}

		// Names trade axes only when swapping is requested, the model allows it and the chart is
		// not a detail chart.
		if( chartModel.isSwapGroup() && chartModel.canSwitchGroup() && !this.def.isDetail() )
		{
			chartModel.setCategoryNmae( seriesName );
			chartModel.setSeriesN( categoryName );		
		}
		else
		{
			chartModel.setCategoryNmae( categoryName );
			chartModel.setSeriesN( seriesName );		
		}
	
		chartModel.setDetail( this.def.isDetail() );
		if( isIba )
		{
			chartModel.setIsCanSwaproups(false);
			chartModel.createRealtimeChartData( this.def );
		}
		// init follows every setter above, and the two swap flags are read from the model only
		// after it.
		chartModel.init();
		
		canSwitchGroup = chartModel.isTurnedXZ();
		swapedGroups = chartModel.canSwitchGroup() && chartModel.isSwapedGroups();

		List data = chartModel.getData();
		List categoryNames = null;
		if( chartModel.getCategoryNames() != null && chartModel.getCategoryNames().size() > 0 )
			categoryNames = chartModel.getCategoryNames();
		List seriesNames = null;
		if( chartModel.getSeriesNames() != null && chartModel.getSeriesNames().size() > 0 )
			seriesNames = chartModel.getSeriesNames();
		List allShowValues = def.getAllShowValues();
		// The definition's category and series names, at most one each, choose the traversal in
		// creatConditionalProperties, while the model's name lists set its loop sizes.
		List defCategory = new ArrayList();
		if( def.getCategory() != null )
			defCategory.add( def.getCategory() );
		List defSeries = new ArrayList();
		if( def.getSeries() != null )
			defSeries.add( def.getSeries() );
		// Does nothing when no conditional exists or it has already been processed.
		creatConditionalProperties(data, categoryNames, seriesNames, allShowValues, defCategory, defSeries);
		
		return chartModel;
	}

	/**
	 * Creates one dataset per runtime value name, each keyed by the upper-cased first runtime
	 * category and series names (alias names replace them when the platform has aliases). Each is
	 * registered with the owning data stream's communicator and its Z values are initialized with
	 * the group value format. RuntimeValue needs at least one name, since values is only allocated
	 * in that case.
	 */
	public DSChartDataset[] getChartDatasets() {
		boolean sameLevel = false;
		Propertiable sameLevelProperty = this.platform.getPropertyByName( "SameLevel");
		String format = (String) platform.getPropertyByName( "GroupValueFormat").getObject();
		if (sameLevelProperty != null) {
			sameLevel = ((Boolean) sameLevelProperty.getNormalObject()).booleanValue();
		}
		Vector category = null;
		Vector tmpSeries = null;
		String series = null;
		String value = null;
		String[] values = null;
		category = (Vector) platform.getPropertyByName( "RuntimeCategory").getNormalObject();
		tmpSeries = (Vector) platform.getPropertyByName( "RuntimeSeries").getNormalObject();
		Vector tmpValue = (Vector) ((Vector) platform.getPropertyByName( "RuntimeValue").getNormalObject());
		// Alias vectors replace the runtime ones for category and series only; value names always
		// come from RuntimeValue.
		if( platform.hasAliasName() )
		{
			category = platform.getAliasCategory();
			tmpSeries = platform.getAliasSeries();
		}
		if (tmpSeries != null && tmpSeries.size() > 0) {
			series = ((String) tmpSeries.elementAt( 0)).toUpperCase();
		}
		// A missing category yields an empty name, while a missing series leaves series null,
		// which makes the series flag passed at creation false.
		if (category != null && category.size() > 0) {
			value = ((String) category.elementAt( 0)).toUpperCase();
		} else {
			value = "";
		}
		if (tmpValue != null && tmpValue.size() > 0) {
			values = new String[tmpValue.size()];
			for (int ii = 0; ii < tmpValue.size(); ii++) {
				String va = (String) tmpValue.get(ii);
				values[ii] = va;
			}
		}
		int cnt = values.length;

		DSChartDataset[] dataset = new DSChartDataset[cnt];
		DSDataStreamable p = null;

		DSTableRow tableRow = null;

		// A chart inside a table cell reads from its table row's stream, and any other chart from
		// its section's stream; each dataset's section is chosen the same way.
		if ((this.platform.getParent()) instanceof DSTableCell) {
			DSContainer container = (DSContainer) this.platform.getParent();
			tableRow = (DSTableRow) container.getParent();
			p = tableRow.getDataStream();
		} else {
			p = this.platform.getSection().getDataStream();
		}
		String sr = null;
		for (int i = 0; i < cnt; i++) {
			if (series != null) {
				sr = series.toUpperCase();
			}
			String ca;
			if (value != null) {
				ca = value.toUpperCase();
			} else {
				ca = "";
			}
			// The detail flag is passed inverted, and the flag after true is set only when a
			// non-empty series name exists.
			dataset[i] = new DSChartDataset(ca, values[i], sr, !def.isDetail(), true, (sr != null && sr.length() != 0), null);
			if (tableRow != null) {
				dataset[i].setDSSection( tableRow);
			} else {
				dataset[i].setDSSection( platform.getSection());
			}
			if (sameLevel) {
				dataset[i].setSLevel( sameLevel);
			}
			// add the dataset to the communicator
			p.getCommunicator().makeChartDataset( p.getSubIndex(), dataset[i]);
			dataset[i].initZ( format);
		}
		return dataset;
	}

	// sort: 0 = none, 1 = ascending, 2 = descending
	protected int[] sort(Object[] values, int sort) {
		int[] index = null;
		if (values != null) {
			boolean swap = true;
			int tmp = 0;
			int cnt = values.length;
			int j = 0;
			index = new int[cnt];
			for (int i = 0; i < cnt; i++)
				index[i] = i;
			if (sort == 0)
				return index;

			while (swap) {
				swap = false;
				for (int i = 0; i < cnt - 1; i++) {
					j = ((DbValue) values[index[i]]).compareTo(((DbValue) values[index[i + 1]]));
					if (sort == 1 && j == 1 || sort == 2 && j == -1) {
						tmp = index[i];
						index[i] = index[i + 1];
						index[i + 1] = tmp;
						swap = true;
					}
				}
			}
		}
		return index;
	}

	/**
	 * Builds and registers the full set of datasets again, then returns only the first, or null
	 * when there is none.
	 */
	public DSChartDataset getChartDataset() {
		DSChartDataset[] dataset = getChartDatasets();
		if (dataset.length > 0) {
			return dataset[0];
		}
		return null;
	}

	/**
	 * Copies the Value property's names into an array in the same order; the property has to hold
	 * a Vector of strings.
	 */
	public String[] getYNames() {
		Vector result = (Vector) platform.getPropertyByName( "Value").getNormalObject();
		String[] names = new String[result.size()];
		for (int i = 0; i < result.size(); i++) {
			String title = "";
			title = (String) result.elementAt( i);
			names[i] = title;
		}
		return names;
	}

	public ChartDefinition getChartDefinition() {
		return this.def;
	}

	/**
	 * Fills the platform map from two parallel pairs: each value of z (or z2) is keyed by the
	 * string form of its converted value and mapped to the entry of pNames (or pNames2) at the
	 * same index. Character values are re-encoded first, with encodingX for the first pair and
	 * encodingZ for the second. Null keys are skipped, and a repeated key keeps the later entry,
	 * so z2 wins over z. Nothing happens when the platform has no map.
	 */
	private void fillStringValueMap(Vector z, Vector pNames, Vector z2, Vector pNames2) {
		Hashtable stringValueMap = platform.getStringValueMap();

		if (stringValueMap != null) {
			Object key = null;
			DbValue dv = null;
			if (z != null) {
				for (int i = 0; i < z.size(); i++) {
					dv = (DbValue) z.elementAt( i);
					DbValue nDv;
					if (dv instanceof DbChar) {
						nDv = this.toDbChar( dv, this.encodingX);
					} else {
						nDv = dv;
					}
					key = DSChartDataLoader.getChartData( nDv);
					if (key != null)
						stringValueMap.put( key.toString(), pNames.get( i));
				}
			}
			if (z2 != null) {
				for (int i = 0; i < z2.size(); i++) {
					dv = (DbValue) z2.elementAt( i);
					DbValue nDv;
					if (dv instanceof DbChar) {
						nDv = this.toDbChar( dv, this.encodingZ);
					} else {
						nDv = dv;
					}

					key = DSChartDataLoader.getChartData( nDv);
					if (key != null)
						stringValueMap.put( key.toString(), pNames2.get( i));
				}
			}
		}
	}

	/**
	 * Formats the value's string form with a CharBinaryFormat for the given encoding and wraps the
	 * result in a new DbChar.
	 */
	private DbValue toDbChar(Object dv, String encoding) {
		CharBinaryFormat cbf = new CharBinaryFormat(encoding);
		DbChar nDv = new DbChar(cbf.format( dv.toString() ));
		return (DbValue)nDv;
	}

	/**
	 * 添加下级报表的情况下重新计算stringValueMap, XGroupIndex, ZGroupInedx的值
	 */
	private void reloadStringValueMap(){
		DSChartDataset chartDataset = null;
		DSDataStreamable p = null;

		DSTableRow tableRow = null;

		if ((this.platform.getParent()) instanceof DSTableCell) {
			DSContainer container = (DSContainer) this.platform.getParent();
			tableRow = (DSTableRow) container.getParent();
			p = tableRow.getDataStream();
		} else {
			p = this.platform.getSection().getDataStream();
		}
		if (tableRow != null) {
			chartDataset = new DSChartDataset();	
			chartDataset.setDSSection( tableRow);
		} else {
			chartDataset = new DSChartDataset(this.platform.getSection());
		}
		if( def.getSeries() != null){
			// The 3D flag is set before makeChartStringValue and also decides which encoding below
			// serves X and Z.
			chartDataset.b3D = true;
		}
		p.getCommunicator().makeChartStringValue( chartDataset);
		
		if( !chartDataset.b3D ){
			encodingX = (String) platform.getPropertyByName( "GroupValueFormat").getObject();
			encodingZ = ChartProprtyManage.getStringPropertyByName( this.platform, "SeriesValueEncoding");
		}else{
			encodingZ = (String) platform.getPropertyByName( "GroupValueFormat").getObject();
			encodingX = ChartProprtyManage.getStringPropertyByName( this.platform, "SeriesValueEncoding");
		}

		Hashtable hash = new Hashtable();
		platform.setStringValueMap( hash);
		this.fillStringValueMap( chartDataset.xGroupValues, chartDataset.xValues, chartDataset.zLabels, chartDataset.zUnique);
		if (chartDataset.zGroupIndex != -1) {
			platform.setXGroupIndex( chartDataset.zGroupIndex);
			platform.setZGroupIndex( chartDataset.xGroupIndex);
		} else {
			platform.setXGroupIndex( chartDataset.xGroupIndex);
		}

	}

	// indexes of the show values that have the same axis type and chart type
	private int[] getSameTypeIndexes(List list, DSChartShowValueInfo dschartshowvalueinfo){
		int chartType = dschartshowvalueinfo.getShowValueInfo().getChartType();
		int axisType = dschartshowvalueinfo.getShowValueInfo().getAixsType();
		Vector tmpVec = new Vector();
		for(int i=0; i<list.size();i++){
			if(((DSChartShowValueInfo)list.get(i)).getShowValueInfo() != null
			  && ((DSChartShowValueInfo)list.get(i)).getShowValueInfo().getAixsType() == axisType
			  && ((DSChartShowValueInfo)list.get(i)).getShowValueInfo().getChartType() == chartType)
				tmpVec.add(new Integer(i));
		}
		int index[] = new int[tmpVec.size()];
		for(int i=0; i<tmpVec.size(); i++)
			index[i] = ((Integer)tmpVec.get(i)).intValue(); 

		return index;
	}

	/**
	 * 将控制属性都出来放进上下文Context中
	 */
	public void creatConditionalProperties(List data, List categoryValues, List seriesValus, List tmpString, List categorys, List serieses){
		DSChartConditional dschartConditional = this.platform.getDSChartConditional();
		if( dschartConditional == null )
			return;
		if( dschartConditional.isReady() )
			return;
		dschartConditional.setIsReady( true );
		
		List showValueInfos = dschartConditional.getShowValueInfos();
		Vector category = null;
		Vector series = null;
		String aliasCategory = "";
		String aliasSeries = "";
		// valueNameMap maps upper-cased definition names to runtime names and is handed to the
		// expression context; the first mapping stored for a key wins.
		Hashtable valueNameMap = new Hashtable();
		category = (Vector) platform.getPropertyByName( "RuntimeCategory").getNormalObject();
		series = (Vector) platform.getPropertyByName( "RuntimeSeries").getNormalObject();
		Vector tmpValue = (Vector) ((Vector) platform.getPropertyByName( "RuntimeValue").getNormalObject());
		
		// These locals shadow the fields and come from the conditional, so a reload that skipped
		// type sampling still uses the types captured earlier.
		int categorySqlType = dschartConditional.getCategorySqlType();
		int seriesSqlType = dschartConditional.getSeriesSqlType();
		int categoryPrecision = dschartConditional.getCategoryPrecision();
		int seriesPrecision = dschartConditional.getSeriesPrecision();
		int categoryScale = dschartConditional.getCategoryScale();
		int seriesScale = dschartConditional.getSeriesScale();
		boolean isBvData = ((Boolean) platform.getPropertyByName( "IsBVData").getObject()).booleanValue();
		if( isBvData )
			displayNameMap = new Hashtable();
		// With alias names, only the first definition category and series are mapped, to their
		// upper-cased aliases.
		if( platform.hasAliasName() )
		{
			Vector tmpCategory = platform.getAliasCategory();
			Vector tmpSeries = platform.getAliasSeries();
			if (tmpSeries != null && tmpSeries.size() > 0) {
				aliasSeries = ((String) tmpSeries.elementAt( 0)).toUpperCase();
				if(serieses != null && serieses.size() > 0 
						&& !valueNameMap.containsKey(((String)serieses.get(0)).toUpperCase()))
					valueNameMap.put(((String)serieses.get(0)).toUpperCase(), aliasSeries);
			}
			if (tmpCategory != null && tmpCategory.size() > 0) {
				aliasCategory = ((String) tmpCategory.elementAt( 0)).toUpperCase();
				if(categorys != null && categorys.size() > 0 
						&& !valueNameMap.containsKey(((String)categorys.get(0)).toUpperCase()))
					valueNameMap.put(((String)categorys.get(0)).toUpperCase(), aliasCategory);
			}else{
				aliasCategory = "";
			}
		}else{
			// Without aliases, each definition name maps to the runtime name at the same position,
			// and in business-view mode also to the platform's category or series display name.
			for(int i=0; i<serieses.size();i++){
				if(!valueNameMap.containsKey(((String)serieses.get(i)).toUpperCase()))
					valueNameMap.put(((String)serieses.get(i)).toUpperCase(),(String)series.get(i));
				if(isBvData && !this.displayNameMap.containsKey( serieses.get(i) ) )
					this.displayNameMap.put( serieses.get(i), this.platform.getCategoryAndSeriesDisplayName()[1] );
			}
			if (series != null && series.size() > 0) {
				aliasSeries = (String) series.get(0);
			}
			for(int i=0;i<categorys.size();i++){
				if(!valueNameMap.containsKey(((String)categorys.get(i)).toUpperCase()))
					valueNameMap.put(((String)categorys.get(i)).toUpperCase(),(String)category.get(i));
				if(isBvData && !this.displayNameMap.containsKey( categorys.get(i) ) )
					this.displayNameMap.put( categorys.get(i), this.platform.getCategoryAndSeriesDisplayName()[0] );
			}
			if (category != null && category.size() > 0) {
				aliasCategory = (String) category.get(0);
			}
		}
		
		float[] maxValue = null;
		int valuesLen = tmpString.size();
		//  all or single value(virtual, calculation)
		int index = 0;
		Vector value_Name = new Vector();
		// Value type 0 maps its column to the next runtime value name, type 2 uses its own text
		// but still takes up a position, and other types use their own text without taking one.
		// Example: types [0, 2, 0, 1] give runtime names 0 and 2 to the first and third entries,
		// and their own texts to the second and fourth.
		for(int i=0; i<valuesLen; i++){
			if(Integer.parseInt(((String[])tmpString.get(i))[0]) == 0){
				if(!valueNameMap.containsKey(((String[])tmpString.get(i))[2].toUpperCase()))
					valueNameMap.put(((String[])tmpString.get(i))[2].toUpperCase(), (String)tmpValue.get(index));
				if(isBvData && !this.displayNameMap.containsKey( ((String[])tmpString.get(i))[2] ) )
					this.displayNameMap.put( ((String[])tmpString.get(i))[2], this.platform.getDisplayValueNames()[ index] );
				value_Name.add((String)tmpValue.get(index));
				index++;
			}else if(Integer.parseInt(((String[])tmpString.get(i))[0]) == 2){  //calculation type
				value_Name.add(((String[])tmpString.get(i))[1]);
				index++;
			}else{
				value_Name.add(((String[])tmpString.get(i))[1]);
			}
		}
		
		int len = showValueInfos.size();
		for(int i=0; i<len; i++){
			DSChartShowValueInfo dschartshowvalueinfo = (DSChartShowValueInfo)showValueInfos.get(i);
			int fillType = dschartshowvalueinfo.getFillType();
			// Only fill types 1, 4 and 5 are evaluated; other show values get no expression index
			// list.
			switch(fillType){
				  case 1:
				  case 4: 
				  case 5: 
		        		int sqlType = dschartshowvalueinfo.getSqlType();
		        		int precision = dschartshowvalueinfo.getPrecision();
		        		int scale = dschartshowvalueinfo.getScale();
		        		Vector dbValueVec = new Vector();
		        		DbValue[] vals = null;
		        		DbValue[] extraValues = null;
		        		Vector eleVec = null;
		        		boolean usePercent = dschartshowvalueinfo.getIsUsePercent();
		        		boolean f = isPieSummary(dschartshowvalueinfo.getShowValueInfo().getChartType());
		        		List indexList = new ArrayList();
		        		Vector _v = null;
		        		// Three layouts follow: with a series, every cube cell of this show value
		        		// is visited by series and category; with only a category, either a single
		        		// row or a switched layout is walked; with neither, the values alone are
		        		// evaluated.
		        		if(serieses != null && serieses.size() > 0){
		        			List list = null;
		        			list = (List)data.get(i);
		        			
		        			// For pie summaries the percent base comes from this show value's own
		        			// cube; otherwise it is summed over every show value that shares this
		        			// chart and axis type.
		        			if(usePercent){
		        				int[] activeIndex = getSameTypeIndexes(showValueInfos, dschartshowvalueinfo);
		        				Vector tmpUnits = new Vector();
		        				if(f)
		        					tmpUnits.add(data.get(i));
		        				else{
		        					for(int tmpIndex=0; tmpIndex<activeIndex.length;tmpIndex++)
		        						tmpUnits.add(data.get(activeIndex[tmpIndex]));
		        				}
		        				// Example without pie: one cube [[1,3],[2,4]] gives column bases
		        				// [3,7], so cell 3 becomes about 0.43.
		        				maxValue = getCubePercentBase(tmpUnits, seriesValus.size(), categoryValues.size(), f);
		        			}
	
		        			for(int index1=0; index1<seriesValus.size(); index1++){
		        				dbValueVec.removeAllElements();
	
		        				// Position 0 holds the series value; when groups are swapped, it
		        				// is typed and named like a category instead.
		        				if(!swapedGroups){
			        				dbValueVec.add(creatDbValue(seriesValus.get(index1), aliasSeries, seriesSqlType, seriesPrecision, seriesScale));	
		        				}
		        				else{
			        				dbValueVec.add(creatDbValue(seriesValus.get(index1), aliasCategory, categorySqlType, categoryPrecision, categoryScale));	
		        				}
		        				List tmpIndexList = new ArrayList();
		        				for(int index2=0; index2<categoryValues.size();index2++){
		        					// From the second category on, the previous value (index 2)
		        					// and category (index 1) are removed in that order, leaving
		        					// the series value at index 0; removing index 1 first would
		        					// shift the value down.
		        					if(dbValueVec.size() > 2){
		        						dbValueVec.removeElementAt(2);
		        						dbValueVec.removeElementAt(1);
		        					}
		            				if(!swapedGroups){
			        					dbValueVec.add(creatDbValue(categoryValues.get(index2), aliasCategory, categorySqlType, categoryPrecision, categoryScale));
		            				}
		            				else{
			        					dbValueVec.add(creatDbValue(categoryValues.get(index2), aliasSeries, seriesSqlType, seriesPrecision, seriesScale));
		            				}
		        					if(!usePercent){
		        						// Raw values keep the show value's own SQL type; a value
		        						// that fails to convert becomes SQL null in creatDbValue.
		        						dbValueVec.add(creatDbValue(((List)list.get(index1)).get(index2), (String)value_Name.get(i), sqlType, precision, scale));
		        					}else{
		        						Float tmpFloat = null;
		        						// A null cell yields a null percent, which becomes SQL
		        						// null; the base is the series row for pie summaries and
		        						// the category column otherwise.
		        						if(((List)list.get(index1)).get(index2) != null){
		        							if(f)
		        								tmpFloat = new Float(Float.parseFloat(((List)list.get(index1)).get(index2).toString())/maxValue[index1]);
		        							else
		        								tmpFloat = new Float(Float.parseFloat(((List)list.get(index1)).get(index2).toString())/maxValue[index2]);
		        						}
		        						// sql type 6 holds the percent value
		        						dbValueVec.add(creatDbValue(tmpFloat, (String)value_Name.get(i), 6, precision, scale));
		        					}
	
		        					// The row is split according to the show value's value type
		        					// and evaluated; entry 0 of the result is the matched
		        					// expression index or -1.
		        					eleVec = getDbValueS(dbValueVec, dschartshowvalueinfo);
		        					vals = (DbValue[])eleVec.get(0);
		        					extraValues = (DbValue[])eleVec.get(1);
		        					_v = getExpressionIndex(((DSChartShowValueInfo)showValueInfos.get(i)).controlObjKey, vals, extraValues, valueNameMap);
		        					int targetIndex = ((Integer)(Integer)_v.get(0)).intValue();
		        					tmpIndexList.add(Integer.valueOf(targetIndex));
		        					
		        					dealwithDSExpressionP( fillType, targetIndex, (DSChartShowValueInfo)showValueInfos.get(i), _v);
		        				}
		        				// indexList ends up with one list per series, each holding one
		        				// expression index per category.
		        				indexList.add(tmpIndexList);
		        			}
		        		}else if(categorys != null && categorys.size() > 0){
		        			// Unswitched category-only charts hold one row per show value, read
		        			// from list.get(0).
		        			if(!canSwitchGroup && !swapedGroups){
			        			List list = null;
			        			list = (List)data.get(i);
			        			List tmpIndexList = new ArrayList();
			        			if(usePercent){
			        				 int[] activeIndex = getSameTypeIndexes(showValueInfos, dschartshowvalueinfo);
			        				 Vector tmpUnits = new Vector();
			        				 for(int tmpIndex=0; tmpIndex<activeIndex.length;tmpIndex++)
			        					 tmpUnits.add(data.get(activeIndex[tmpIndex]));
			        				 // The count passed is the number of same-type show values;
			        				 // with a pie summary the base is picked by this show value's
			        				 // position i, otherwise by the category position.
			        				 maxValue = getStackedPercentBase(tmpUnits, tmpUnits.size(), categoryValues.size(), f);
		
			        				 for(int index1=0; index1<categoryValues.size();index1++){
			        					dbValueVec.removeAllElements();
			        					dbValueVec.add(creatDbValue(categoryValues.get(index1), aliasCategory, categorySqlType, categoryPrecision, categoryScale));
			        					
			        					Float tmpFloat = null;
			        					int tmpIndex = 0;
		        						if(f)
		        							tmpIndex = i;
		        						else
		        							tmpIndex = index1;
			        					if(((List)list.get(0)).get(index1) != null){
			        						tmpFloat = new Float(Float.parseFloat(((List)list.get(0)).get(index1).toString())/maxValue[tmpIndex]);
	            						}
			        					// Type 6 applies only when a percent was computed; a null
			        					// cell keeps the show value's own type and becomes SQL
			        					// null.
			        					dbValueVec.add(creatDbValue(tmpFloat, (String)value_Name.get(i), tmpFloat == null ? sqlType : 6, precision, scale));
			        					
			        					eleVec = getDbValueS(dbValueVec, dschartshowvalueinfo);
			        					vals = (DbValue[])eleVec.get(0);
				        				extraValues = (DbValue[])eleVec.get(1);
				        				_v = getExpressionIndex(((DSChartShowValueInfo)showValueInfos.get(i)).controlObjKey, vals, extraValues, valueNameMap);
				        				int targetIndex = ((Integer)(Integer)_v.get(0)).intValue();
				        				tmpIndexList.add(Integer.valueOf(targetIndex));
				        				dealwithDSExpressionP( fillType, targetIndex, (DSChartShowValueInfo)showValueInfos.get(i), _v);
			        				}
			        				indexList.add(tmpIndexList);
			        			}else{
			        				// Each category yields a two-value row: the category and this
			        				// show value's cell.
			        				for(int index1=0; index1<categoryValues.size();index1++){
			        					dbValueVec.removeAllElements();
			        					dbValueVec.add(creatDbValue(categoryValues.get(index1), aliasCategory, categorySqlType, categoryPrecision, categoryScale));
			        					dbValueVec.add(creatDbValue(((List)list.get(0)).get(index1), (String)value_Name.get(i), sqlType, precision, scale));
			        					
			        					eleVec = getDbValueS(dbValueVec, dschartshowvalueinfo);
			        					vals = (DbValue[])eleVec.get(0);
				        				extraValues = (DbValue[])eleVec.get(1);
				        				_v = getExpressionIndex(((DSChartShowValueInfo)showValueInfos.get(i)).controlObjKey, vals, extraValues, valueNameMap);
				        				int targetIndex = ((Integer)(Integer)_v.get(0)).intValue();
				        				tmpIndexList.add(Integer.valueOf(targetIndex));
				        				dealwithDSExpressionP( fillType, targetIndex, (DSChartShowValueInfo)showValueInfos.get(i), _v);
			        				}
			        				indexList.add(tmpIndexList);
			        			}
		        			}else {
			        			List list = null;
		        				if(swapedGroups)
		        					list = (List)data.get(0);
		        				else
		        					list = (List)data.get(i);
			        			if(usePercent){
			        				// Swapped groups pass all data and otherwise the same-type
			        				// show values, but getSwappedPercentBase sums only the first
			        				// cube of what it receives.
			        				if(swapedGroups)
			        					maxValue = getSwappedPercentBase(data, seriesValus.size(), categoryValues.size(), f);
			        				else{
		        						int activeIndex[] = getSameTypeIndexes(showValueInfos, dschartshowvalueinfo);
		        						Vector tmpUnits = new Vector();
		        						for(int tmpIndex=0; tmpIndex<activeIndex.length;tmpIndex++)
		        							tmpUnits.add(data.get(activeIndex[tmpIndex]));
		        						
			        					maxValue = getSwappedPercentBase(tmpUnits, seriesValus.size(), categoryValues.size(), f);
			        				}
			        			}
			        				
			        			for(int index1=0; index1<seriesValus.size(); index1++){
			        				dbValueVec.removeAllElements();
			        				// In this layout the series value is typed and named as a
			        				// category.
			        				dbValueVec.add(creatDbValue(seriesValus.get(index1),aliasCategory, categorySqlType, categoryPrecision, categoryScale));
		            				List tmpIndexList = new ArrayList();
		            					
		            				// Swapped layouts evaluate exactly one cell per series, so the
		            				// inner loop runs once and reads column i instead of index2.
		            				int tmpInt = categoryValues.size();
		            				if(swapedGroups)
		            					tmpInt = 1;
			        				for(int index2=0; index2<tmpInt;index2++){
		            					
			        					// Only the previous value is removed; index 0 keeps the
			        					// series value.
			        					if(dbValueVec.size() > 1){
			        						dbValueVec.removeElementAt(1);
			        					}
		            					if(!swapedGroups){
			        						if(!usePercent)
			        							dbValueVec.add(creatDbValue(((List)list.get(index1)).get(index2), (String)value_Name.get(i), sqlType, precision, scale));
			        						else
			        						{		        							
			        							Float tmpFloat = null;
			        							if(((List)list.get(index1)).get(index2) != null){
		                							// This divides by the base of the row when f,
		                							// otherwise by the base of column index2.
		                							tmpFloat = new Float(Float.parseFloat(((List)list.get(index1)).get(index2).toString())/maxValue[f ? index1 : index2]);
			        							}
		            							dbValueVec.add(creatDbValue(tmpFloat, (String)value_Name.get(i), 6, precision, scale));
		            						}
		            					}
		            					else{
		            						if(usePercent){
		            							Float tmpFloat = null;
		            							int tmpIndex1;
			        							// With a pie summary the base is that of row index1,
			        							// otherwise that of show value position i.
			        							if(f)
			        								tmpIndex1 = index1;
			        							else
			        								tmpIndex1 = i;
		            							if(((List)list.get(index1)).get(i) != null){
		                							tmpFloat = new Float(Float.parseFloat(((List)list.get(index1)).get(i).toString())/maxValue[tmpIndex1]);
		                						}
		            							dbValueVec.add(creatDbValue(tmpFloat, (String)value_Name.get(i), 6, precision, scale));
		            						}
		            						else
		            							dbValueVec.add(creatDbValue(((List)list.get(index1)).get(i), (String)value_Name.get(i), sqlType, precision, scale));
		            					}
										
			        					eleVec = getDbValueS(dbValueVec, dschartshowvalueinfo);
			        					vals = (DbValue[])eleVec.get(0);
				        				extraValues = (DbValue[])eleVec.get(1);
				        				_v = getExpressionIndex(((DSChartShowValueInfo)showValueInfos.get(i)).controlObjKey, vals, extraValues, valueNameMap);
				        				int targetIndex = ((Integer)(Integer)_v.get(0)).intValue();
				        				tmpIndexList.add(Integer.valueOf(targetIndex));
				        				dealwithDSExpressionP( fillType, targetIndex, (DSChartShowValueInfo)showValueInfos.get(i), _v);
			        				}
			        				// One list of indexes per series.
			        				indexList.add(tmpIndexList);
			        			}
		        			}
		        		}else{
		        			// With neither category nor series, only the value is passed, read
		        			// from the first row of this show value's cube.
		        			List list = (List)data.get(i);
		        			List tmpIndexList = new ArrayList();
		        			for(int index1=0; index1<list.size(); index1++){
		        				dbValueVec.removeAllElements();
		        				dbValueVec.add(creatDbValue(((List)list.get(0)).get(index1), (String)value_Name.get(i), sqlType, precision, scale));
		        				eleVec = getDbValueS(dbValueVec, dschartshowvalueinfo);
		        				vals = (DbValue[])eleVec.get(0);
		        				extraValues = (DbValue[])eleVec.get(1);
		        				
		        				_v = getExpressionIndex(((DSChartShowValueInfo)showValueInfos.get(i)).controlObjKey, vals, extraValues, valueNameMap);
		        				int targetIndex = ((Integer)(Integer)_v.get(0)).intValue();
		        				tmpIndexList.add(Integer.valueOf(targetIndex));
		        				
		        				dealwithDSExpressionP( fillType, targetIndex, (DSChartShowValueInfo)showValueInfos.get(i), _v);
		        			}
		        			indexList.add(tmpIndexList);
		        		}
		        		((DSChartShowValueInfo)showValueInfos.get(i)).setexpressionIndexList(indexList);	
		        		break;
				  default:
					  break;
			  }
		}
		
		// Registration comes after every show value has been processed, so the export time info
		// receives the conditional with all its index lists set.
		this.platform.getCommunicator().getExportTimeInfo().setDSChartConditionalInfo( 
					this.platform.getChartID() , dschartConditional );
			
	}

	/**
	 * Builds a typed DbValue for one column: the descriptor takes the alias name, SQL type,
	 * precision and scale, and the value is set from the object's string form, so conversion
	 * follows the given type. A null object gives SQL null; an interrupt is logged and rethrown,
	 * and any other conversion failure is logged and leaves SQL null instead of ending the
	 * evaluation.
	 */
	public DbValue creatDbValue(Object object, String aliasName, int sqlType, int precision, int scale){
		DbValue vals;
		vals = DbValue.makeDbValue(new DbColDesc(aliasName, sqlType, precision, scale, 2));
		try{
			if(object != null)
				vals.setValue(object.toString());
			else
				vals.setNull();
		}catch (JRInterruptedException e) {
			if (JRLog.isError( 2)) {
				JRLog.error( 2, "get JRInterruptedException ", e);
			}
			throw e;
		}catch(Exception ee){
			vals.setNull();
			if(object != null && object instanceof String )
				JRLog.error(3, object.toString() + " 's Sql type is [SQL.String] " + "  The gived Sql type is ["+ sqlType + "]");
			else
				JRLog.error(3, object.toString() + "Sql type is: ["+ sqlType + "]");
		}
		return vals;
	}

	/**
	 * Evaluates one row against a show value's conditions through the template's cached
	 * calculating manager. The expression context is cached per show value ID: it is created on
	 * first use with the name map, and later calls only pass new row values, so a later
	 * valueNameMap is not applied. Returns a three-entry Vector: the matched expression index (or
	 * -1), the controlled properties to apply, and the matched condition's text, which is empty
	 * when nothing matched.
	 */
	public Vector getExpressionIndex(String showValueID, DbValue[] rowValue, DbValue[] extraValues,Hashtable valueNameMap){
		Vector expressionInfo = new Vector();
		ConditionalExportTimeInfo expTimeInfo = this.platform.getCommunicator().getExportTimeInfo();
		CacheChartInfo cacheChartInfo = expTimeInfo.getCacheChartInfo( platform.getTemplate() );
		CalculatingManager calManager = expTimeInfo.getCalManagerFactory().getCalManager( platform.getTemplate() );
		CacheShowValue_ConditionInfo scacheshowvalueconditioninfo = cacheChartInfo.getConditionInfo( showValueID );
		Object tmpExpContext = scacheshowvalueconditioninfo.getExpContext();
		
		if( null == tmpExpContext )
		{
			try {
				tmpExpContext = new ExpressionContextImpl( rowValue, extraValues,valueNameMap );
			} catch (DSException e) {
				if( JRLog.isError(2) )
					JRLog.error( 2, e );
			}
			scacheshowvalueconditioninfo.setExpContext( (ExpressionContext)tmpExpContext );
		}
		else ((ExpressionContext)tmpExpContext).updateRecordVlaues( rowValue, extraValues );
		
		calManager.setExpressionContext( (ExpressionContext)tmpExpContext );
		calManager.setConditionalContrObj( scacheshowvalueconditioninfo.getControlObj() );

		try {
			// Evaluation errors are only logged; the index read next is whatever the manager then
			// holds.
			calManager.dealFormattingCalculation();
		} catch (DSException e) {
			if( JRLog.isError(2) )
				JRLog.error( 2, e );
		}
		int expressionIndex = calManager.getExpressionIdx();
		String condition = "";
		// The condition text is looked up only for a real match; a failure while reading it is
		// logged and leaves the text empty.
		if(expressionIndex != -1){
			try {	
			condition = ((ConditionalControlItem)scacheshowvalueconditioninfo.getControlObj().getConditionalControlItems().get(expressionIndex)).getCondition().getStringValue( false );
			} catch (ConditionException e) {
				if( JRLog.isError(2) )
					JRLog.error( 2, e );
			}
		}
		expressionInfo.add(Integer.valueOf(calManager.getExpressionIdx()));
		expressionInfo.add(calManager.getApplyControlledProperties());
		expressionInfo.add(condition);
		return expressionInfo;
	}

	/**
	 * Packs the row into a two-entry Vector of arrays. Value type 0 keeps every value in the first
	 * array and leaves the second null. For other types, [series, category, value] becomes first
	 * [series, category] and second [value].
	 */
	public Vector getDbValueS(Vector dbValueVec, DSChartShowValueInfo dschartshowvalueinfo){
		int len = 0;
		DbValue[] vals = null;
		DbValue[] extraValues = null;
		Vector eleVec = new Vector();
		if(dschartshowvalueinfo.getShowValueInfo().getValueType() == 0){
			len = dbValueVec.size();
			vals = new DbValue[len];
			for(int i=0; i<len; i++)
				vals[i] = (DbValue)dbValueVec.get(i);
		}else {
			// the last value goes to the extra values
			len = dbValueVec.size();
			vals = new DbValue[len-1];
			for(int i=0; i<len-1; i++)
				vals[i] = (DbValue)dbValueVec.get(i);
			extraValues = new DbValue[1];
			extraValues[0] = (DbValue)dbValueVec.get(len-1);
		}
		
		eleVec.add(vals);
		eleVec.add(extraValues);
		return eleVec;
	}

	/**
	 * Records a fill color once per expression index, and only for fill type 5. The color comes
	 * from controlled property 0 and the transparency from property 1, with later entries
	 * overriding earlier ones. A matched index yields c + color + transparency, so color X with
	 * transparency 50 gives cX50, while -1 keeps the No Fill default. In business-view mode each
	 * column name in the condition text is replaced by its display name; Hashtable key order is
	 * unspecified, so overlapping names may be replaced in any order.
	 */
	public void dealwithDSExpressionP( int fillType, int targetIndex, DSChartShowValueInfo dschartshowvalueinfo, Vector vec){
		if( fillType == 5  &&
				   !dschartshowvalueinfo.isExistDSExpression( targetIndex ) ){
					DSChartShowValueFillColorByExpression tmp = new DSChartShowValueFillColorByExpression();
					tmp.setExpressionIndex(targetIndex);
					List allShowValueControlledProperties = (List)vec.get(1);
					String color = "No Fill";
					String transparency = "0";
					
					for(int i=0;i<allShowValueControlledProperties.size();i++){
						if(((ControlledProperty)allShowValueControlledProperties.get(i)).getPropertyName() == 0)
							color = ((ControlledProperty)allShowValueControlledProperties.get(i)).getUnitStringValue();
						if(((ControlledProperty)allShowValueControlledProperties.get(i)).getPropertyName() == 1)
							transparency = ((ControlledProperty)allShowValueControlledProperties.get(i)).getUnitStringValue();
					}
					if(targetIndex != -1)
						color = "c"+color + transparency;
					tmp.setColor(color);
					String targetExpressionLabel = (String)vec.get(2);
					if( this.displayNameMap != null && displayNameMap.size() > 0 )
					{
						Enumeration keys = this.displayNameMap.keys();
						
						while( keys.hasMoreElements() )
						{
							String key = (String)keys.nextElement();
							if( targetExpressionLabel.indexOf( key ) != - 1 )
								targetExpressionLabel = targetExpressionLabel.replace( key, (String)this.displayNameMap.get( key ));
						}	
					}
					 
					
					tmp.setExpressionLabel( targetExpressionLabel );
					dschartshowvalueinfo.setShowValueFillColorByExpression( tmp );
				}
	}

	/**
	 * Judge if the pie chart is showing summary or single value
	 */   	
	protected boolean isPieSummary( int chartDescription)
	{
		if (ChartTypeInfo.getPrimType( chartDescription ) == 4)
			return true;
	
		return false;
	}
	
	/**
	 * 计算并返回给定行的数据总和
	 * */
	public float getSliceCubeRowSummary( List cube, int index )
	{
		if( cube == null )
			return 1;
		if( cube.size() <= 0 )
			return 1;
		int row = cube.size();
		if( (index < 0) || (index >= row) )
			return 1;
		float rowSummary = 0;
		List cubeRow = (List)cube.get( index );
		for( int i = 0; i < cubeRow.size(); ++i )
		{
			Number d = (Number)cubeRow.get( i );
			if( d != null )
				rowSummary += d.floatValue();
		}	
		
		return ( rowSummary == 0 ) ? 1 : rowSummary;
	}
	
	/**
	 * 计算并返回给定列的数据的总和
	 * */
	public float getSliceCubeColSummary( List cube, int index )
	{
		if( cube == null )
			return 1;
		if( cube.size() <= 0 )
			return 1;
		int col = ( (List)cube.get( 0 ) ).size();
		if( (index < 0) || (index >= col) )
			return 1;
		float colSummary = 0;
		for( int i = 0; i < cube.size(); ++i )
		{
			Number d = (Number)( (List)cube.get( i ) ).get( index );
			if( d != null )
				colSummary += d.floatValue();
		}
		return ( colSummary == 0 ) ? 1 : colSummary;
	}
	
	// percent base summed over all given cubes: per row when f, otherwise per column; zero sums become 1
	float[] getCubePercentBase(List list, int len, int len2, boolean f){
		if(list == null)
			return null;
		if(list.size() <= 0)
			return null;
		List innerList = null;
		float[] maxValue = null;
		if(f){
			maxValue = new float[len];
			for(int index=0;index<list.size();index++){
				innerList = (List)list.get(index);
				for(int index1=0;index1<len;index1++)
					if(innerList != null && innerList.size() > 0){
						for(int i=0; i<len2; i++)
							if(((List)innerList.get(index1)).get(i) != null)
								maxValue[index1] += Float.parseFloat(((List)innerList.get(index1)).get(i).toString());
					}
			}
			for(int i=0; i<maxValue.length; i++)
				maxValue[i] = maxValue[i] == 0 ? 1 : maxValue[i];
		}else{
			maxValue = new float[len2];
			for(int index=0;index<list.size();index++){
				innerList = (List)list.get(index);
				for(int index1=0;index1<len2;index1++)
					if(innerList != null && innerList.size() > 0){
						for(int i=0; i<len; i++)
							if(((List)innerList.get(i)).get(index1) != null)
								maxValue[index1] += Float.parseFloat(((List)innerList.get(i)).get(index1).toString());
					}
			}
			for(int i=0; i<maxValue.length; i++)
				maxValue[i] = maxValue[i] == 0 ? 1 : maxValue[i];
		}
		return maxValue;
	}

	// percent base from the first row of each cube: per cube when f, otherwise per column; zero sums become 1
	float[] getStackedPercentBase(List list, int len, int len2, boolean f){
		if(list == null)
			return null;
		if(list.size() <= 0)
			return null;
		List innerList = null;
		float[] maxValue = null;
		if(f){
			maxValue = new float[len];
			for(int index1=0;index1<len;index1++){
				float maxValuei = 0;
				innerList = (List)list.get(index1);
				if(innerList != null && innerList.size() > 0){
					for(int i=0; i<len2; i++)
						if(((List)innerList.get(0)).get(i) != null)
							maxValuei += Float.parseFloat(((List)innerList.get(0)).get(i).toString());
					maxValue[index1] = maxValuei;
				}
			}
			for(int i=0; i<maxValue.length; i++)
				maxValue[i] = maxValue[i] == 0 ? 1 : maxValue[i];
		}else{
			maxValue = new float[len2];
			for(int index1=0;index1<maxValue.length;index1++){
				float maxValuei = 0;
				for(int i=0; i<len; i++){
					innerList = (List)list.get(i);
					if(((List)innerList.get(0)).get(index1) != null)
						maxValuei += Float.parseFloat(((List)innerList.get(0)).get(index1).toString());
				}
				maxValue[index1] = maxValuei;
			}
			for(int i=0; i<maxValue.length; i++)
				maxValue[i] = maxValue[i] == 0 ? 1 : maxValue[i];
		}
		return maxValue;
	}

	// percent base from the first cube only: per row when f, otherwise per column; zero sums become 1
	float[] getSwappedPercentBase(List list, int len, int len2, boolean f){
		if(list == null)
			return null;
		if(list.size() <= 0)
			return null;
		List innerList = null;
		float[] maxValue = null;
		if(f){
			maxValue = new float[len];
			innerList = (List)list.get(0);
			for(int index=0;index<maxValue.length;index++){
				float maxValuei = 0;
				List valueList = (List)innerList.get(index);
				if(valueList != null){
					for(int i=0;i<valueList.size();i++)
						if(valueList.get(i) != null)
							maxValuei += Float.parseFloat(valueList.get(i).toString());
				}
				maxValue[index] = maxValuei == 0 ? 1 : maxValuei;
			}
		}else{
			maxValue = new float[len2];
			innerList = (List)list.get(0);
			for(int index=0;index<maxValue.length;index++){
				float maxValuei = 0;
				for(int i=0;i<len;i++){
					if(((List)innerList.get(i)).get(index) != null)
						maxValuei += Float.parseFloat(((List)innerList.get(i)).get(index).toString());
				}
				maxValue[index] = maxValuei == 0 ? 1 : maxValuei;
			}
		}
		return maxValue;
	}
}
