/*
 * Lays out and draws a bullet chart. The data rows are split into groups of qualitative range
 * rows, comparative measure rows and special-feature rows, and every row-by-column value becomes a
 * four-corner quad in the inherited vertex array. init computes those corners in value space,
 * using findPairedIndex to base each qualitative range on its next smaller neighbour of the same
 * sign so the ranges stack. locate shifts the corners for tick-mark labels, transforms them to
 * pixels, reshapes special-feature markers, and builds the item and series paths that paint fills
 * and the search methods hit-test. init must run before locate, and locate before paint or any
 * search, because each one reads the state the earlier step leaves.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.Vector;

public class Graph2DBullet extends Graph2DBar {

	/**
	 * Row counts per group: index 0 is qualitative ranges, 1 is comparative measures and 2 is
	 * special-feature measures, in that order, so row g*itemsPerGroup+k is qualitative when k <
	 * bulletData[0].
	 */
	private int[] bulletData = null;
	/**
	 * Fill patterns for qualitative rows, picked by k modulo their length in paint; an empty array
	 * or a null entry leaves that range unfilled.
	 */
	private ChartFillPattern[] qualitativeColors;
	/**
	 * Fill patterns for comparative rows, picked by (k - bulletData[0]) modulo their length.
	 */
	private ChartFillPattern[] comparativeColors;
	private float[] availableValue;
	private float[] closePath;
	/**
	 * Marker style for special-feature rows; values 0, 1 and 2 get their own geometry in init,
	 * locate and paint, but only while axisMin is positive.
	 */
	private int specialFeatureType;
	/**
	 * Y axis minimum captured in init; when it is not positive, special-feature rows become plain
	 * narrow bars from zero to their value.
	 */
	private float axisMin;
	/**
	 * Rows in one group, the sum of the three bulletData counts; rows are numbered g*itemsPerGroup
	 * + k.
	 */
	private int itemsPerGroup;
	/**
	 * Number of full groups, row / itemsPerGroup with integer division; 7 rows in groups of 3 give
	 * 2, and the seventh row gets no corners from init.
	 */
	private int groupCount;

	/**
	 * For each item row and column of the value array, the row index of the
	 * paired qualitative range bar, or -1 when the bar starts at zero.
	 */
	private int[][] sortedIndex = null;

	/**
	 * Only forwards to Graph2DBar; no bullet state exists until init runs.
	 */
	Graph2DBullet(ChartDataSet dataset, Chart2DPaper paper,
			Chart2DLayer layer) {
		super(dataset, paper, layer);
	}

	/**
	 * Also forwards idx to Graph2DBar; bullet state is still built only by init.
	 */
	Graph2DBullet(ChartDataSet dataset, Chart2DPaper paper,
			Chart2DLayer layer, int idx) {
		super(dataset, paper, layer, idx);
	}

	/**
	 * Builds every quad's corners in value space: for row r and column j, vertex[r*4*col + 4*j +
	 * 0..3] are base-left, base-right, value-right and value-left, where x runs across the
	 * category slot and y is a value scaled by unitY. Groups sit side by side inside the
	 * qualitative width of each slot.
	 */
	@Override
	public void init() {
		super.init();
		bulletData = objectProperties.getBulletData();
		// If the three counts sum to zero, the integer division on the next line throws
		// ArithmeticException.
		itemsPerGroup = bulletData[0] + bulletData[1] + bulletData[2];
		groupCount = row / itemsPerGroup;
		float barGap=objectProperties.getBarGap();
		float qualitativeWidth=unitX*objectProperties.getQualitativeRangesWidth()/100f;
		// Splits the qualitative width into groupCount partitions with gaps of barGap partitions;
		// unitX 100, width 80%, 2 groups and barGap 0.5 give qualitativeWidth 80, partitionWidth
		// 80/2.5 = 32 and gap 16, so in slot 0 group 0 spans 10..42 and group 1 spans 58..90.
		float partitionWidth=qualitativeWidth/(groupCount+(groupCount-1)*barGap);
		float comparativeWidth=objectProperties.getComparativeMeasureWidth()/100f;
		float specialFeatureTypeWidth=objectProperties.getSpecialFeatureMeasureWidth()/100f;
		float partitionGap=partitionWidth*barGap;
		qualitativeColors = objectProperties.getQualitativeRangesColorList();
		comparativeColors = objectProperties.getComparativeMeasureColorList();
		specialFeatureType = objectProperties.getSpecialFeatureMeasureType();
		// The cast needs a numeric Y axis on the layer; any other axis type throws
		// ClassCastException.
		axisMin = (float) ((ChartNumericAxis) layer.getAxisY()).getMin();
		// Clearing the cache makes findPairedIndex re-sort against the current values on its first
		// call below.
		sortedIndex = null;
		int subSetLen = getColumnCount();
		for (int g = 0; g <groupCount ; g++) {
			for (int k = 0; k < itemsPerGroup; k++) {
				for (int j = 0; j < subSetLen; j++) {
					// each group holds bulletData[0] qualitative ranges,
					// bulletData[1] comparative measures and
					// bulletData[2] special feature measures
					if (k < bulletData[0]) {
						// qualitative ranges on the background side
						vertex[(g * itemsPerGroup + k) * 4 * subSetLen + (4 * j)][0] = (float) (unitX
								- qualitativeWidth)
								/ 2 + j * unitX + g * (partitionWidth + partitionGap);
						// x corners 0 and 3 share the left edge and 1 and 2 share the right edge,
						// one partition apart.
						vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 1][0] = vertex[(g
								* itemsPerGroup + k)
								* 4
								* subSetLen + 4 * j][0] + partitionWidth;
						vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 2][0] = vertex[(g
								* itemsPerGroup + k)
								* 4
								* subSetLen + (4 * j + 1)][0];
						vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][0] = vertex[(g
								* itemsPerGroup + k)
								* 4
								* subSetLen + (4 * j)][0];
						// check if sorted Index is -1, if -1, bar is from 0
						// to
						// value
						if (findPairedIndex(g*itemsPerGroup+k,j) == -1) {
							vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j][1] = unitY
									* layer.availableValue(0);
							vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 1][1] = vertex[(g
									* itemsPerGroup + k)
									* 4
									* subSetLen + 4 * j][1];
							vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 2][1] = unitY
									* layer.availableValue(value[g*itemsPerGroup+k][j]);
							vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][1] = vertex[(g
									* itemsPerGroup + k)
									* 4
									* subSetLen + 4 * j + 2][1];
						}
						// handle the paired bar with positive and negative value
						else {
							// The base sits at the paired range's value, so stacked ranges show
							// only the band between neighbours; ranges 30, 50 and 70 become bars
							// 0..30, 30..50 and 50..70.
							vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j][1] = unitY
									* layer.availableValue(value[findPairedIndex(g*itemsPerGroup+k,j)][j]);
							vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 1][1] = vertex[(g
									* itemsPerGroup + k)
									* 4
									* subSetLen + 4 * j][1];
							vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 2][1] = unitY
									* layer.availableValue(value[g*itemsPerGroup+k][j]);
							vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][1] = vertex[(g
									* itemsPerGroup + k)
									* 4
									* subSetLen + 4 * j + 2][1];
						}
					} else if (k < bulletData[0] + bulletData[1]) {
						// comparative measure
						vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j][0] = (float) (unitX
								- qualitativeWidth)
								/ 2
								+ j
								* unitX
								+ g * (partitionWidth + partitionGap)
								+ partitionWidth * (1 - comparativeWidth) / 2;
						// Right edge is the left edge plus partitionWidth*comparativeWidth, and
						// the left offset partitionWidth*(1-comparativeWidth)/2 centres it; a
						// 32-wide partition at 25% gives a bar 8 wide starting 12 inside the
						// partition.
						vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 1][0] = vertex[(g
								* itemsPerGroup + k)
								* 4
								* subSetLen + 4 * j][0] + partitionWidth
								* comparativeWidth;
						vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 2][0] = vertex[(g
								* itemsPerGroup + k)
								* 4
								* subSetLen + (4 * j + 1)][0];
						vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][0] = vertex[(g
								* itemsPerGroup + k)
								* 4
								* subSetLen + (4 * j)][0];
						// we only need to separate them a little bit
						vertex[(g * itemsPerGroup + k) * 4 * subSetLen + +4 * j][1] = unitY
								* layer.availableValue(value[g*itemsPerGroup+k][j])
								- 1;
						// The base sits one unit below the value end, giving a thin line at the
						// value rather than a bar from zero.
						vertex[(g * itemsPerGroup + k) * 4 * subSetLen + (4 * j + 1)][1] = vertex[(g
								* itemsPerGroup + k)
								* 4
								* subSetLen + (4 * j)][1];
						vertex[(g * itemsPerGroup + k) * 4 * subSetLen + (4 * j + 2)][1] = unitY
								* layer.availableValue(value[g*itemsPerGroup+k][j]);
						vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][1] = vertex[(g
								* itemsPerGroup + k)
								* 4
								* subSetLen + 4 * j + 2][1];
					} else {
						// only use the special feature type if the axis
						// minimum is positive
						if (axisMin > 0) {
							// Every style uses the same centred x span of specialFeatureTypeWidth;
							// only the y span differs.
							switch (specialFeatureType) {
							// Style 0 starts as a one-unit strip like the comparative line; locate
							// later gives it a fixed pixel thickness.
							case 0:
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j][0] = (float) (unitX - qualitativeWidth)
										/ 2
										+ j
										* unitX
										+ g * (partitionWidth + partitionGap)
										+ partitionWidth * (1 - specialFeatureTypeWidth) / 2;
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 1][0] = vertex[(g * itemsPerGroup + k)
										* 4
										* subSetLen + 4 * j][0]
										+ partitionWidth * specialFeatureTypeWidth;
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 2][0] = vertex[(g * itemsPerGroup + k)
										* 4
										* subSetLen + 4 * j + 1][0];
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][0] = vertex[(g * itemsPerGroup + k)
										* 4
										* subSetLen + 4 * j][0];
								// we only need to separate them a little bit
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + +4 * j][1] = unitY
										* layer.availableValue(value[g*itemsPerGroup+k][j])
										- 1;
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + (4 * j + 1)][1] = vertex[(g * itemsPerGroup + k)
										* 4
										* subSetLen + (4 * j)][1];
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + (4 * j + 2)][1] = unitY
										* layer.availableValue(value[g*itemsPerGroup+k][j]);
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][1] = vertex[(g * itemsPerGroup + k)
										* 4
										* subSetLen + 4 * j + 2][1];
								break;

							// Style 1 puts both y pairs at the value, making a zero-height quad
							// that locate opens up in pixel space.
							case 1:
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j][0] = (float) (unitX - qualitativeWidth)
										/ 2
										+ j
										* unitX
										+ g * (partitionWidth + partitionGap)
										+ partitionWidth * (1 - specialFeatureTypeWidth) / 2;
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 1][0] = vertex[(g * itemsPerGroup + k)
										* 4
										* subSetLen + 4 * j][0]
										+ partitionWidth * specialFeatureTypeWidth;
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 2][0] = vertex[(g * itemsPerGroup + k)
										* 4
										* subSetLen + 4 * j + 1][0];
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][0] = vertex[(g * itemsPerGroup + k)
										* 4
										* subSetLen + 4 * j][0];
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + +4 * j][1] = unitY
										* layer.availableValue(value[g*itemsPerGroup+k][j]);
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + (4 * j + 1)][1] = vertex[(g * itemsPerGroup + k)
										* 4
										* subSetLen + (4 * j)][1];
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + (4 * j + 2)][1] = unitY
										* layer.availableValue(value[g*itemsPerGroup+k][j]);
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][1] = vertex[(g * itemsPerGroup + k)
										* 4
										* subSetLen + 4 * j + 2][1];
								break;

							// Style 2 starts with the same zero-height quad as style 1; locate
							// sizes it from the marker width.
							case 2:
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j][0] = (float) (unitX - qualitativeWidth)
										/ 2
										+ j
										* unitX
										+ g * (partitionWidth + partitionGap)
										+ partitionWidth * (1 - specialFeatureTypeWidth) / 2;
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 1][0] = vertex[(g * itemsPerGroup + k)
										* 4
										* subSetLen + 4 * j][0]
										+ partitionWidth * specialFeatureTypeWidth;
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 2][0] = vertex[(g * itemsPerGroup + k)
										* 4
										* subSetLen + 4 * j + 1][0];
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][0] = vertex[(g * itemsPerGroup + k)
										* 4
										* subSetLen + 4 * j][0];
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + +4 * j][1] = unitY
										* layer.availableValue(value[g*itemsPerGroup+k][j]);
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + (4 * j + 1)][1] = vertex[(g * itemsPerGroup + k)
										* 4
										* subSetLen + (4 * j)][1];
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + (4 * j + 2)][1] = unitY
										* layer.availableValue(value[g*itemsPerGroup+k][j]);
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][1] = vertex[(g * itemsPerGroup + k)
										* 4
										* subSetLen + 4 * j + 2][1];
								break;
							// Any other style gets an ordinary narrow bar from the zero line to
							// the value.
							default:
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j][0] = (float) (unitX - qualitativeWidth)
										/ 2
										+ j
										* unitX
										+ g * (partitionWidth + partitionGap)
										+ partitionWidth * (1 - specialFeatureTypeWidth) / 2;
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 1][0] = vertex[(g * itemsPerGroup + k)
										* 4
										* subSetLen + 4 * j][0]
										+ partitionWidth * specialFeatureTypeWidth;
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 2][0] = vertex[(g * itemsPerGroup + k)
										* 4
										* subSetLen + 4 * j + 1][0];
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][0] = vertex[(g * itemsPerGroup + k)
										* 4
										* subSetLen + 4 * j][0];
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + +4 * j][1] = unitY
										* layer.availableValue(0);
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + (4 * j + 1)][1] = vertex[(g * itemsPerGroup + k)
										* 4
										* subSetLen + (4 * j)][1];
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + (4 * j + 2)][1] = unitY
										* layer.availableValue(value[g*itemsPerGroup+k][j]);
								vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][1] = vertex[(g * itemsPerGroup + k)
										* 4
										* subSetLen + 4 * j + 2][1];
								break;
							}
						} else {
							// When the axis minimum is zero or below, every style gets a narrow
							// bar from zero.
							vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j][0] = (float) (unitX - qualitativeWidth)
									/ 2
									+ j
									* unitX
									+ g * (partitionWidth + partitionGap)
									+ partitionWidth * (1 - specialFeatureTypeWidth) / 2;
							vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 1][0] = vertex[(g * itemsPerGroup + k)
									* 4
									* subSetLen + 4 * j][0]
									+ partitionWidth * specialFeatureTypeWidth;
							vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 2][0] = vertex[(g * itemsPerGroup + k)
									* 4
									* subSetLen + 4 * j + 1][0];
							vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][0] = vertex[(g * itemsPerGroup + k)
									* 4
									* subSetLen + 4 * j][0];
							vertex[(g * itemsPerGroup + k) * 4 * subSetLen + +4 * j][1] = unitY
									* layer.availableValue(0);
							vertex[(g * itemsPerGroup + k) * 4 * subSetLen + (4 * j + 1)][1] = vertex[(g * itemsPerGroup + k)
									* 4
									* subSetLen + (4 * j)][1];
							vertex[(g * itemsPerGroup + k) * 4 * subSetLen + (4 * j + 2)][1] = unitY
									* layer.availableValue(value[g*itemsPerGroup+k][j]);
							vertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][1] = vertex[(g * itemsPerGroup + k)
									* 4
									* subSetLen + 4 * j + 2][1];
						}
					}
				}
			}
		}
	}

	/**
	 *@param index index of bar shape array 
	 *@param indexInY index of y array 
	 *@return index of shape array of paired bar
	 */
	private int findPairedIndex(int index,int indexInY){
		int colNum = getColumnCount();
		// Built once per init. For each column and group, the group's qualitative rows are
		// insertion-sorted by value. Each positive range then pairs with the next lower positive
		// range, and each other range pairs with the next higher negative one. -1 means the bar
		// starts at zero.
		if(sortedIndex==null){
		sortedIndex = new int[row][colNum];
		Vector<Integer> sortedVector = new Vector<Integer>();
		for (int j = 0; j < colNum; j++) {
			for (int i = 0; i < groupCount; i++) {
				sortedVector.removeAllElements();
				// sort the qualitative range items of the group by value
				for (int k = 1; k < bulletData[0]; k++) {
					// The first pass (k = 1) seeds the vector with rows k-1 and k in order; each
					// later row goes before the first larger value, or at the end.
					if (sortedVector.size() != 0) {
						for (int p = 0; p < sortedVector.size(); p++) {
							if (value[i*itemsPerGroup+k][j] < value[sortedVector.get(p)][j]) {
								sortedVector.add(p, new Integer(i*itemsPerGroup+k));
								break;
							} else if (p == sortedVector.size() - 1) {
								sortedVector.add(new Integer(i*itemsPerGroup+k));
								break;
							}
						}
					} else {
						if (value[i*itemsPerGroup+k - 1][j] < value[i*itemsPerGroup+k][j]) {
							sortedVector.add(new Integer(i*itemsPerGroup+k - 1));
							sortedVector.add(new Integer(i*itemsPerGroup+k));
						} else {
							sortedVector.add(new Integer(i*itemsPerGroup+k));
							sortedVector.add(new Integer(i*itemsPerGroup+k - 1));
						}
					}
				}
				
				// With one range the sorting loop never runs, so the lone row is added here; with
				// no ranges the vector stays empty and nothing is paired.
				if(bulletData[0]==1){
					// if the count of qualitative ranges equals one
					sortedVector.add(new Integer(i*itemsPerGroup));
				}
				// sortedVector now store the sorted y index, find out the pair
				// for each index
				for (int k = 0; k < bulletData[0]; k++) {
					for (int p = 0; p < sortedVector.size(); p++) {
						if (i*itemsPerGroup+k == sortedVector.get(p)) {
							// Negative example: -20 and -60 sort to [-60, -20], so -60 pairs with
							// -20 (a bar from -20 to -60), and -20, last in order, gets -1. A zero
							// value always gets -1, because nothing after it in order is negative.
							if (value[i*itemsPerGroup+k][j] > 0) {
								// pair with the next lower positive value
								if (p == 0 || value[sortedVector.get(p - 1)][j] <= 0) {
									sortedIndex[i*itemsPerGroup+k][j] = -1;
									
								} else {
									sortedIndex[i*itemsPerGroup+k][j] = sortedVector
											.get(p - 1);
								}
						
							} else {
								// pair with the next higher negative value
								if (p == (sortedVector.size() - 1)
										|| value[sortedVector.get(p + 1)][j] >= 0) {
									sortedIndex[i*itemsPerGroup+k][j] = -1;
								} else {
									sortedIndex[i*itemsPerGroup+k][j] = sortedVector
											.get(p + 1);
								}
							}
						}
					}
				}
			}
			
			
		}
		// Entries for comparative and special-feature rows keep their default 0; init reads only
		// qualitative rows.
		return sortedIndex[index][indexInY];
		}
		else
			return sortedIndex[index][indexInY];
	}
	
	/**
	 * Rebuilds all paths from vertex. It resets them, applies the tick-mark shift, transforms the
	 * corners into tVertex pixels, reshapes the special-feature markers there, and joins each quad
	 * into its item path and its row's series path. The tick-mark shift edits vertex in place, so
	 * calling locate again without init shifts the corners again.
	 */
	@Override
	public void locate() {
		int col = getColumnCount();
		for (int j = 0; j < row; j++) {
			((GeneralPath) seriesShapes[j]).reset();
			for (int i = 0; i < col; i++) {
				((GeneralPath) itemShapes[j][i]).reset();
			}
		}
		locateOnTickMark();
		// step 1:get graphic position of all vertex
		int subSetLen = col;
		// tVertex is filled from vertex here, so every later edit in this method is in pixels
		// while vertex keeps value-space coordinates.
		layer.transformVertices(vertex, tVertex);
		for (int g = 0; g < groupCount; g++) {

			for (int k = 0; k < itemsPerGroup; k++) {
				for (int j = 0; j < subSetLen; j++) {
					
				
					// Only special-feature rows (k at or past the first two counts) are reshaped,
					// and only when axisMin is positive, matching init.
					if (k >= bulletData[0] && k >= bulletData[0]+bulletData[1]) {
						if (axisMin > 0) {
							switch (specialFeatureType) {
							// Style 0: corner 1 takes corner 0's value coordinate, and corners 2
							// and 3 sit 3 pixels less in that coordinate, so the marker is a
							// 3-pixel strip whatever the data scale.
							case 0:
								if(objectProperties.getIsHorizontal()){
									tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 1][0] = tVertex[(g
											*itemsPerGroup+k)*4*subSetLen+4*j][0];
									tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 2][0] = tVertex[(g
											*itemsPerGroup+k)*4*subSetLen+4*j][0]-3;
									tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][0] = tVertex[(g
											*itemsPerGroup+k)*4*subSetLen+4*j + 2][0];
								}
								else{
									tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 1][1] = tVertex[(g
											*itemsPerGroup+k)*4*subSetLen+4*j][1];
									tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 2][1] = tVertex[(g
											*itemsPerGroup+k)*4*subSetLen+4*j][1]-3;
									tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][1] = tVertex[(g
											*itemsPerGroup+k)*4*subSetLen+4*j + 2][1];
								}
								break;
							// Style 1: the depth is half the marker's cross width, so in vertical
							// mode a 12-pixel-wide marker becomes 6 pixels deep; paint and search
							// draw an ellipse from these corners instead of the quad.
							case 1:
								if(objectProperties.getIsHorizontal()){
									tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 1][0] =tVertex[(g*itemsPerGroup+k)*4*subSetLen+4*j][0];
									
									tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 2][0] = tVertex[(g*itemsPerGroup+k)*4*subSetLen+4*j ][0]-(tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 1][1]-tVertex[(g*itemsPerGroup+k)*4*subSetLen+4*j][1])/2;
									tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][0] = tVertex[(g
											*itemsPerGroup+k)*4*subSetLen+4*j + 2][0];
									
								}
								else{
									tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 1][1] = tVertex[(g
											*itemsPerGroup+k)*4*subSetLen+4*j][1];
									
									tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 2][1] = tVertex[(g
											*itemsPerGroup+k)*4*subSetLen+4*j][1]-(tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 1][0]-tVertex[(g*itemsPerGroup+k)*4*subSetLen+4*j][0])/2;
									tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][1] = tVertex[(g
											*itemsPerGroup+k)*4*subSetLen+4*j + 2][1];
								}
							
								break;
							// Style 2: the depth equals the cross width, giving a square such as
							// 12 by 12 pixels.
							case 2:
								if(objectProperties.getIsHorizontal()){
									tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 1][0] = tVertex[(g * itemsPerGroup
											+ k) * 4 * subSetLen + 4 * j][0];
									tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 2][0] = tVertex[(g * itemsPerGroup
											+ k) * 4 * subSetLen + 4 * j][0]
											- tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4
													* j + 1][1]
											+ tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j][1];
									tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][0] = tVertex[(g * itemsPerGroup
											+ k) * 4 * subSetLen + 4 * j + 2][0];
								}
								else{
									tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 1][1] = tVertex[(g * itemsPerGroup
											+ k) * 4 * subSetLen + 4 * j][1];
									tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 2][1] = tVertex[(g * itemsPerGroup
											+ k) * 4 * subSetLen + 4 * j][1]
											- tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4
													* j + 1][0]
											+ tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j][0];
									tVertex[(g * itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][1] = tVertex[(g * itemsPerGroup
											+ k) * 4 * subSetLen + 4 * j + 2][1];
								}
								
								break;
							default:
								break;
							}
						}
					}
				}
			}
		}
		// Corners are read in 0-1-2-3 order, so each quad is a closed outline; appending with
		// connect false keeps a row's quads as separate subpaths.
		for (int j = 0; j < row; j++) {
			for (int i = 0; i < col; i++) {
				((GeneralPath) itemShapes[j][i]).moveTo((float) (tVertex[j * 4
						* col + 4 * i][0]), (float) (tVertex[j * 4 * col + 4
						* i][1]));
				((GeneralPath) itemShapes[j][i])
						.lineTo((float) (tVertex[j * 4 * col + 4 * i + 1][0]),
								(float) (tVertex[j * 4 * col + 4 * i + 1][1]));
				((GeneralPath) itemShapes[j][i])
						.lineTo((float) (tVertex[j * 4 * col + 4 * i + 2][0]),
								(float) (tVertex[j * 4 * col + 4 * i + 2][1]));
				((GeneralPath) itemShapes[j][i])
						.lineTo((float) (tVertex[j * 4 * col + 4 * i + 3][0]),
								(float) (tVertex[j * 4 * col + 4 * i + 3][1]));
				((GeneralPath) itemShapes[j][i]).closePath();
				((GeneralPath) seriesShapes[j])
						.append(itemShapes[j][i], false);
			}
		}
	}

	/**
	 * Fills each row by its role: qualitative ranges with qualitativeColors plus an optional
	 * contour, comparative lines with comparativeColors, and special features with seriesPattern.
	 * Rows are painted in index order, so later rows in a group cover earlier ones.
	 */
	@Override
	public void paint(Graphics2D g2d) {
		int col = getColumnCount();
		for (int g = 0; g < groupCount; g++) {
			for (int k = 0; k < itemsPerGroup; k++) {
				for (int j = 0; j < col; j++) {
					// With tick-mark labels, the first and last columns skip the groups that
					// shouldLabel marks for that edge.
					if (j == 0 || j == col - 1) {
						if (shouldLabel(g, j == 0)) {
							continue;
						}
					}
					// qualitative ranges
					if (k < bulletData[0]) {
						if(qualitativeColors.length!=0&&qualitativeColors[k%qualitativeColors.length]!=null)
						qualitativeColors[k%qualitativeColors.length]
								.fill(g2d,
										itemShapes[g*itemsPerGroup+k][j]);
					// The contour is drawn even when no qualitative pattern filled the shape.
					if (objectProperties.isContour()){
						objectProperties.getContourPen().draw(g2d,
								itemShapes[g*itemsPerGroup+k][j]);
						}
					} else if (k < bulletData[0] + bulletData[1]) {
						if(comparativeColors.length!=0&&comparativeColors[(k-bulletData[0])%comparativeColors.length]!=null)
						comparativeColors[(k-bulletData[0])%comparativeColors.length]
								.fill(g2d,
										itemShapes[g*itemsPerGroup+k][j]);
						// do not care about contour
					} else {
						// The pattern index is 0 unless colours vary by value, in which case it is
						// the column modulo the pattern count; the null check below guards every
						// special-feature branch, so a missing pattern draws nothing.
						int varColor = 0;
						if (objectProperties.isVaryColorbyValues()
								&& this.seriesPattern.length != 0)
							varColor = j % seriesPattern.length;
						if(seriesPattern.length!=0&&seriesPattern[varColor]!=null)
						if (axisMin > 0) {
							switch (specialFeatureType) {
							case 0:
					
								seriesPattern[varColor].fill(g2d,
										itemShapes[g*itemsPerGroup+k][j]);
								break;
							// Ellipse in vertical mode: origin at corner 0's x and corner 1's y,
							// width equal to the cross width, height half of it. In horizontal
							// mode the origin is corner 1, the width is half the y span from
							// corner 1 to corner 3, and the height is that full span.
							case 1:
								double overlayX =0.0;
								double overlayY = 0.0;
								double overlayW =0.0;
								double overlayH = 0.0;
								if(objectProperties.getIsHorizontal()){
									 overlayX = (double)tVertex[(g
									     	* itemsPerGroup + k) * 4 * col + 4 * j + 1][0];
									 overlayY = (double)tVertex[(g
											* itemsPerGroup + k) * 4 * col + 4 * j+1][1];
									 overlayW = (double)(tVertex[(g
											* itemsPerGroup + k) * 4 * col + 4 * j + 3][1]-tVertex[(g
											* itemsPerGroup + k) * 4 * col + 4 * j + 1][1])/2;
									 overlayH = overlayW*2;
								}
								else{
									 overlayX = (double)tVertex[(g
											* itemsPerGroup + k) * 4 * col + 4 * j][0];
									 overlayY = (double)tVertex[(g
											* itemsPerGroup + k) * 4 * col + 4 * j+1][1];
									 overlayW = (double)(tVertex[(g
										* itemsPerGroup + k) * 4 * col + 4 * j+1][0]-tVertex[(g
												* itemsPerGroup + k) * 4 * col + 4 * j][0]);
									 overlayH = overlayW/2;
								}
								

								Shape r_A2D1 = new Ellipse2D.Double(
									overlayX, overlayY,
										 overlayW, overlayH);
								seriesPattern[varColor].fill(g2d, r_A2D1);

								break;
							case 2:
								seriesPattern[varColor].fill(g2d,
										itemShapes[g*itemsPerGroup+k][j]);
								break;
							// Other styles draw nothing while axisMin is positive.
							default:
								break;
							}
						} else {
							// When the axis minimum is zero or below, the plain bar from init is
							// filled.
							seriesPattern[varColor].fill(g2d,
									itemShapes[g*itemsPerGroup+k][j]);
						}
					}
				}
			}
		}
	}

	
	/**
	 * Scans from the last row down because later rows are painted on top, so the visible row wins;
	 * returns -1 when no series path contains the point.
	 */
	@Override
	public int searchSeries(int x, int y) {
		for (int i = seriesShapes.length - 1; i >= 0; i--) {
			if (seriesShapes[i].contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @param x x coordinate
	 * @param y y coordinate
	 * @return integer array that has 3 values, the first is the qualitative range, the second is comparative measure, the third is the item index.
	 * -1 means not found
	 */
	public int[] searchBulletBar(int x, int y) {
		int[] findArray = new int[3];
		for (int i = 0; i < findArray.length; i++) {
			findArray[i] = -1;
		}
		int seriesFound = -1;
		int rangeFound = -1;
		int seriesValueFound = -1;
		// Finds the topmost row whose series path contains the point.
		for (int i = seriesShapes.length - 1; i >= 0; i--) {
			if (seriesShapes[i].contains(x, y)) {
				seriesFound = i;
				break;
			}
		}
		// The break leaves only the column loop, so the scan goes on to row 0 and keeps the column
		// from the lowest-numbered row containing the point.
		for (int i = row - 1; i >= 0; i--) {
			for (int j = getColumnCount() - 1; j >= 0; j--) {
				if (itemShapes[i][j].contains(x, y)) {
					seriesValueFound = j;
					break;
				}
			}
		}
		// Maps the row to its place in the group. With counts {3,1,1}, row 6 gives {1, 0, col} and
		// row 8 gives {0, 0, col}. With no hit, mod is -1 (Java remainder), which is below
		// bulletData[0], so the result is {-1, 0, col}.
		int mod=seriesFound%itemsPerGroup;
		if (mod< bulletData[0]) {
			findArray[0] = mod;
			findArray[1] = 0;
			findArray[2] = seriesValueFound;
		
		} else if(mod- bulletData[0]< bulletData[1]){
			findArray[0] = 0;
			findArray[1] =mod- bulletData[0];
			findArray[2] = seriesValueFound;
		}
		else {
			findArray[0] = 0;
			findArray[1] = 0;
			findArray[2] = seriesValueFound;
		}
		return findArray;
	}
	
	/**
	 * Returns the hint label under the point and records its row and column in drilldown; returns
	 * null, with drilldown null, when nothing is hit.
	 */
	@Override
	public String[] search(int x, int y) {
		this.drilldown = null;
		int subSetLen = getColumnCount();
		for (int g = 0; g < groupCount; g++) {
			for (int k = 0; k < itemsPerGroup; k++) {
				for (int j = 0; j < subSetLen; j++) {
					// Ellipse markers lie outside their item quads, so they are tested first.
					// drilldown here holds the full row, as in the item search below.
					if (k >= bulletData[0] && k >= bulletData[0]+bulletData[1]) {
						// Only style 1 needs its own test; its ellipse is rebuilt from tVertex
						// exactly as paint builds it.
						if (axisMin >= 0) {
							switch (specialFeatureType) {
							case 0:
								break;
							case 1:
								double overlayX =0.0;
								double overlayY = 0.0;
								double overlayW =0.0;
								double overlayH = 0.0;
								if(objectProperties.getIsHorizontal()){
									overlayX = (double)tVertex[(g
								     	* itemsPerGroup + k) * 4 * subSetLen + 4 * j + 1][0];
									overlayY = (double)tVertex[(g
										* itemsPerGroup + k) * 4 * subSetLen + 4 * j+1][1];
									overlayW = (double)(tVertex[(g
										* itemsPerGroup + k) * 4 * subSetLen + 4 * j + 3][1]-tVertex[(g
										* itemsPerGroup + k) * 4 * subSetLen + 4 * j + 1][1])/2;
									overlayH = overlayW*2;
								}
								else{
									overlayX = (double)tVertex[(g
										* itemsPerGroup + k) * 4 * subSetLen + 4 * j][0];
									overlayY = (double)tVertex[(g
										* itemsPerGroup + k) * 4 * subSetLen + 4 * j+1][1];
									overlayW = (double)(tVertex[(g
										* itemsPerGroup + k) * 4 * subSetLen + 4 * j+1][0]-tVertex[(g
										* itemsPerGroup + k) * 4 * subSetLen + 4 * j][0]);
									overlayH = overlayW/2;
								}
							

								Shape r_A2D1 = new Ellipse2D.Double(
									overlayX, overlayY,
									 overlayW, overlayH);
							
								if (r_A2D1.contains(x, y)) {
									drilldown = new int[2];
									drilldown[0] = g*itemsPerGroup+k;
									drilldown[1] = j;
									return hintLabel[g*itemsPerGroup+k][j];
								}
								break;
							default:
								break;
							}
							
						}
					}
				}
			}
		}
		// The item test runs from the last row down, matching paint's stacking, with columns
		// ascending.
		for (int i = row - 1; i >= 0; i--) {
			for (int j = 0; j < subSetLen; j++) {
				if (itemShapes[i][j].contains(x, y)) {
					drilldown = new int[2];
					drilldown[0] = i;
					drilldown[1] = j;
					return hintLabel[i][j];
				}
			}
		}
		return null;
	}

	/**
	 * Moves the layout half a slot left so each column's groups centre on the tick instead of
	 * between ticks; it edits vertex in place before transformation and does nothing unless
	 * labelOnTickmark is set.
	 */
	protected void locateOnTickMark() {
		
		if (!labelOnTickmark)
			return;
		// Half a slot: unitX 100 shifts every corner 50 to the left.
		float padding = unitX/2;
		ChartTypeInfo.getSubType(dataset.getChartDataSetInfo()
				.getChartType());
		for (int j = 0; j < vertex.length; j++) {
			// move the graphic to left
			vertex[j][0] = vertex[j][0] - padding;
		}
		float barGap=objectProperties.getBarGap();
		float partitionWidth=unitX*percentBarWidth/(row+(row-1)*barGap);
		int rows = dataset.getSeriesSize()/itemsPerGroup; 
		// keep the side of first and last bar in one group at a correct
		// position
		int rows1 =vertex.length/itemsPerGroup;
		// With a single group, shouldLabel hides nothing, so the outer edges are pulled inward
		// instead. rows1 covers one row's 4*col corners when vertex holds one group's rows:
		// rows1*j and +3 are column 0's left corners, and rows1*(j+1)-2 and -3 are the last
		// column's right corners. Each moves in by unitX*percentBarWidth/2.
		if (rows == 1) {
			float temp = unitX*percentBarWidth/2;
			for (int j = 0; j < itemsPerGroup; j++) {
				// the top_left & bottom_left
				vertex[rows1 * j][0] = vertex[rows1 * j][0] + temp;
				vertex[rows1 * j + 3][0] = vertex[rows1 * j + 3][0] + temp;

				// the top_right & bottom_right
				vertex[rows1 * (j + 1) - 2][0] = vertex[rows1* (j + 1)- 2][0]- temp;
				vertex[rows1* (j + 1) - 3][0] = vertex[rows1 * (j + 1) - 3][0]- temp;
			}
		}
	}
	
	/**
	 * True when tick-mark labels are on and the group lies in the lower half for the first column
	 * or the upper half for the last. With 4 groups, the first column hides 0 and 1 and the last
	 * hides 2 and 3. With 5 groups they hide 0-1 and 3-4, so group 2 shows at both edges. With 1
	 * group nothing is hidden.
	 */
	boolean shouldLabel(int series, boolean first) {
		int seriesCount = row / itemsPerGroup;
		if (seriesCount % 2 == 0) {
			return labelOnTickmark && ((first && series <= seriesCount / 2 - 1) ||
					(!first && series > seriesCount / 2 - 1));

		} else {
			return labelOnTickmark && ((first&& series<= seriesCount/2 - 1) ||
					(!first&& series > seriesCount / 2));

		}
	}

	
}
