/*
 * Lays out the axes for a chart area that holds exactly one chart type. prepareWriting asks the
 * chart type which axes it needs and creates hidden placeholders for any the caller did not set.
 * It assigns fixed ids (category 0, x-value 1, value 2, series 3), points each axis at the axis it
 * crosses and copies crossing settings across. It then hands the ordered axes, the single chart
 * type and the matching id list to the plot area and the chart type. The axis and title setters
 * must therefore run before prepareWriting for their values to be used.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Vector;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.CatAxisInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.api.chart.TypeInfo;
import jet.export.excel.api.chart.ValAxisInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class SingleChartArea extends ChartArea {
	private CategoryAxis categoryAxis;

	private ValueAxis xValueAxis;

	private Title xAxisTitle;

	private ValueAxis valueAxis;

	private Title valueAxisTitle;

	private CommonChartType chartType;

	/**
	 * A null chart type is rejected at once because prepareWriting and the axis queries
	 * dereference it.
	 */
	public SingleChartArea(CommonChartType chartType) {
		if (chartType == null)
			throw new NullPointerException(
					"The parameter chartType can not be null.");
		this.chartType = chartType;
	}

	protected void prepareWriting() {
		super.prepareWriting();
		Vector axes = new Vector(3);
		Vector axisIds = new Vector(3);
		// The series axis is not stored on this area. It comes from a 3D chart type's own z axis
		// when one is set, and otherwise is created below only if the chart type needs it.
		SeriesAxis sAxis = null;
		if (chartType instanceof Common3DChartType) {
			Common3DChartType c3DChartType = (Common3DChartType) chartType;
			if (c3DChartType.getZAxis() != null) {
				sAxis = c3DChartType.getZAxis();
			}
		}
		int idCatAxis = -1;
		int idXValAxis = -1;
		int idValAxis = -1;
		int idZAxis = -1;
		// Ids depend on axis kind, not on how many axes exist. For example, a stock chart needing
		// only category and value axes gets ids 0 and 2.
		if (chartType.hasXCategoryAxis()) {
			idCatAxis = 0;
			// A needed axis the caller never set is created invisible, so the other axes still
			// have an id to cross.
			if (categoryAxis == null) {
				categoryAxis = new CategoryAxis();
				categoryAxis.setVisible(false);
			}
		}
		if (chartType.hasXValueAxis()) {
			idXValAxis = 1;
			if (xValueAxis == null) {
				xValueAxis = new ValueAxis();
				xValueAxis.setVisible(false);
			}
		}
		if (chartType.hasYAxis()) {
			idValAxis = 2;
			if (valueAxis == null) {
				valueAxis = new ValueAxis();
				valueAxis.setVisible(false);
			}
		}
		if (chartType.hasZAxis()) {
			idZAxis = 3;
			if (sAxis == null) {
				sAxis = new SeriesAxis();
				sAxis.setVisible(false);
			}
		}
		if (idCatAxis >= 0) {
			if (xAxisTitle != null) {
				categoryAxis.setTitle(xAxisTitle);
			}
			categoryAxis.setId(idCatAxis);
			if (idValAxis >= 0) {
				categoryAxis.setCrossAxisId(idValAxis);
				// A positive explicit crossing position wins over the max/min flag, and values of
				// 0 or below count as unset here. Crossing at the maximum maps to crosses 2, and
				// otherwise to 3.
				if (categoryAxis.getYAxisCrossPosition() > 0d) {
					valueAxis.setCrossesAt(categoryAxis
							.getYAxisCrossPosition());
				} else if (categoryAxis.getIsYAxisCrossMaxSet()) {
					if (categoryAxis.getIsYAxisCrossMax()) {
						valueAxis.setCrosses((byte) 2);
					} else {
						valueAxis.setCrosses((byte) 3);
					}
				}
				// When the y axis is set to sit on tick marks, the value axis gets crossBetween 2.
				if (categoryAxis.getIsYAxisOnTickMark()) {
					valueAxis.setCrossBetween((byte) 2);
				}
			} else if (idZAxis >= 0) {
				categoryAxis.setCrossAxisId(idZAxis);
			}
			// A radar chart that hides category labels gets tick mark label setting 0 on its
			// category axis.
			if (chartType instanceof RadarChartType
					&& !((RadarChartType) chartType)
							.getIsShowCategoryLabel()) {
				categoryAxis
						.setTickMarkLabel((byte) 0);
			}
			axes.add(categoryAxis);
			axisIds.add(idCatAxis);
		}
		if (idXValAxis >= 0) {
			if (xAxisTitle != null) {
				xValueAxis.setTitle(xAxisTitle);
			}
			xValueAxis.setId(idXValAxis);
			if (idValAxis >= 0) {
				xValueAxis.setCrossAxisId(idValAxis);
				// Unlike the category branch, this uses an explicit set flag, so a crossing
				// position of 0 is still copied to the value axis.
				if (xValueAxis.getCatAxisCrossPositionSet()) {
					valueAxis.setCrossesAt(xValueAxis
							.getCatAxisCrossPosition());
				} else if (xValueAxis.getIsXAxisCrossMaxSet()) {
					if (xValueAxis.getIsXAxisCrossMax()) {
						valueAxis.setCrosses((byte) 2);
					} else {
						valueAxis.setCrosses((byte) 3);
					}
				}
			} else if (idZAxis >= 0) {
				xValueAxis.setCrossAxisId(idZAxis);
			}
			axes.add(xValueAxis);
			axisIds.add(idXValAxis);
		}
		if (idValAxis >= 0) {
			if (valueAxisTitle != null) {
				valueAxis.setTitle(valueAxisTitle);
			}
			valueAxis.setId(idValAxis);
			// The value axis crosses the category axis if present, else the x-value axis, else the
			// series axis. Its own crossing settings are copied onto whichever of the first two it
			// crosses.
			if (idCatAxis >= 0) {
				valueAxis.setCrossAxisId(idCatAxis);
				if (valueAxis.getCatAxisCrossPositionSet()) {
					categoryAxis.setCrossesAt(valueAxis
							.getCatAxisCrossPosition());
				} else if (valueAxis.getIsXAxisCrossMaxSet()) {
					if (valueAxis.getIsXAxisCrossMax()) {
						categoryAxis.setCrosses((byte) 2);
					} else {
						categoryAxis.setCrosses((byte) 3);
					}
				}
			} else if (idXValAxis >= 0) {
				valueAxis.setCrossAxisId(idXValAxis);
				if (valueAxis.getCatAxisCrossPositionSet()) {
					xValueAxis.setCrossesAt(valueAxis
							.getCatAxisCrossPosition());
				} else if (valueAxis.getIsXAxisCrossMaxSet()) {
					if (valueAxis.getIsXAxisCrossMax()) {
						xValueAxis.setCrosses((byte) 2);
					} else {
						xValueAxis.setCrosses((byte) 3);
					}
				}
			} else if (idZAxis >= 0) {
				valueAxis.setCrossAxisId(idZAxis);
			}
			axes.add(valueAxis);
			axisIds.add(idValAxis);
		}
		if (idZAxis >= 0) {
			if (chartType instanceof Common3DChartType
					&& ((Common3DChartType) chartType).getZAxisTitle() != null) {
				sAxis.setTitle(((Common3DChartType) chartType)
						.getZAxisTitle());
			}
			sAxis.setId(idZAxis);
			// The series axis crosses the first present axis in id order, which is category, then
			// x-value, then value.
			if (idCatAxis >= 0) {
				sAxis.setCrossAxisId(idCatAxis);
			} else if (idXValAxis >= 0) {
				sAxis.setCrossAxisId(idXValAxis);
			} else if (idValAxis >= 0) {
				sAxis.setCrossAxisId(idValAxis);
			}
			axes.add(sAxis);
			axisIds.add(idZAxis);
		}
		// Axes are listed in id order with absent ones skipped, and axisIdsArr matches that order
		// position by position. For example, category, value and series axes give ids 0, 2, 3.
		Axis[] axisList = new Axis[axes.size()];
		for (int i = 0; i < axes.size(); ++i) {
			axisList[i] = (Axis) axes.get(i);
		}
		plotArea.setAxes(axisList);
		plotArea.setChartTypes(new ChartType[] { chartType });
		int[] axisIdsArr = new int[axisIds.size()];
		for (int i = 0; i < axisIdsArr.length; ++i) {
			axisIdsArr[i] = ((Integer) axisIds.get(i)).intValue();
		}

		chartType.setAxisIds(axisIdsArr);
	}

	/**
	 * The casts require this package's implementations. Any other CatAxisInfo or ValAxisInfo
	 * throws ClassCastException here rather than at write time.
	 */
	public void setXAxisInfo(CatAxisInfo catAxis) {
		categoryAxis = (CategoryAxis) catAxis;
	}

	public void setXAxisInfo(ValAxisInfo valAxis) {
		xValueAxis = (ValueAxis) valAxis;
	}

	public void setXAxisTitle(TitleInfo textString) {
		xAxisTitle = (Title) textString;
	}

	public void setValAxisInfo(ValAxisInfo valAxis) {
		valueAxis = (ValueAxis) valAxis;
	}

	public void setValueAxisTitle(TitleInfo textString) {
		valueAxisTitle = (Title) textString;
	}

	void write3DProps(XMLStreamWriter xmlStreamWriter, NoneRelsPart drawing)
			throws XlsxDocumentException {
		if (chartType instanceof Common3DChartType) {
			((Common3DChartType) chartType)
					.writeProps(xmlStreamWriter, drawing);
		}
	}

	public TypeInfo[] getTypeList() {
		TypeInfo[] list = { chartType };
		return list;
	}

	public boolean isComboChart() {
		return false;
	}

	public boolean isCatXAxisNeededShown() {
		if (chartType.hasXCategoryAxis()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isValAxisNeededShown() {
		return true;
	}

	public boolean isValXAxisNeededShown() {
		if (chartType.hasXValueAxis()) {
			return true;
		} else {
			return false;
		}
	}

	public TitleInfo getValueAxisTitle() {
		return valueAxisTitle;
	}

	public TitleInfo getXAxisTitle() {
		return xAxisTitle;
	}
}
