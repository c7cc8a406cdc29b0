/*
 * Draws a bubble chart in which each series/category item becomes a circle placed by its x and y
 * values and sized by its z value. init() must run first: it reads the data into flat arrays
 * indexed by series * categoryCount + category, builds the hover texts and works out pixel
 * positions and diameters. locate() turns those positions into screen circles, which paint() fills
 * and outlines. search() and searchSeries() then hit-test the same shapes to find which bubble or
 * series lies under the mouse.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

/**
 * Bubble chart over series/categories: x and y give the position, the z value gives the size of the bubble.
 */
public class Graph2DBubble extends Chart2DObject
{
	/**
	 * One path per series that gathers the circles of all its items; the contour is drawn on it
	 * and searchSeries() tests against it.
	 */
	private Shape[] seriesShapes;

	/**
	 * Circle of each item, rebuilt by locate(); an item with a missing x, y or z keeps an empty
	 * path, so it is neither painted nor found by search().
	 */
	private Shape[][] itemShapes;

	private ChartPenStyle contourPen;


	private float maxX, minX;

	private int seriesCount;

	private int categoryCount;

	private int mode;

	private int extra;

	private float pixelsPerX;

	private float pixelsPerY;

	/**
	 * Chart-space pixel offsets per item as {x, y}; locate() maps them into screenPositions
	 * through the layer.
	 */
	private float[][] positions;

	private float[][] screenPositions;

	/**
	 * Raw {x, y} data per item; filled by init() or, when category and series are shown, by
	 * hintLabelShowCategoryAndSeries().
	 */
	private float[][] values;

	private float[] zValues;

	/**
	 * Bubble diameters in pixels, never below 6 once init() has run.
	 */
	private float[] bubbleSizes;

	/**
	 * Largest z seen; every diameter is scaled against it, so the largest z gets the full tick
	 * width.
	 */
	private float maxZ;

	private double tickPace;

	// The mouse point the label value of
	private String hintValues[][][];

	/**
	 * Overwritten in init() from the graph properties, so a value set before init() does not last.
	 */
	private boolean cutByXYArea = true;

	/**
	 * The constructor
	 * 
	 * @param dataset
	 *            Data set
	 * @param paper
	 *            Drawing board
	 * @param layer
	 *            Level
	 */
	Graph2DBubble(final ChartDataSet dataset, final Chart2DPaper paper, final Chart2DLayer layer)
	{
		super(dataset, paper, layer);
	}

	@Override
	public void init()
	{
		super.init();

		contourPen = objectProperties.getContourPen();
		seriesCount = dataset.getSeriesSize();
		categoryCount = dataset.getCategorySize();
		pixelsPerX = layer.unitX();
		pixelsPerY = layer.unitY();

		// Every per-item array is flat with the index series * categoryCount + category; for
		// example, with 4 categories, series 1 category 2 is at 6.
		zValues = new float[seriesCount * categoryCount];
		bubbleSizes = new float[seriesCount * categoryCount];
		positions = new float[seriesCount * categoryCount][2];
		screenPositions = new float[seriesCount * categoryCount][2];
		values = new float[seriesCount * categoryCount][2];
		itemShapes = new Shape[seriesCount][categoryCount];
		seriesShapes = new Shape[seriesCount];
		hintValues = new String[seriesCount][categoryCount][3];

		for (int i = 0; i < seriesCount; i++)
		{
			for (int j = 0; j < categoryCount; j++)
			{
				itemShapes[i][j] = new GeneralPath();
			}

			seriesShapes[i] = new GeneralPath();
		}

		// Related value array of value
		StringBuffer hintText = new StringBuffer();

		for (int i = 0; i < seriesCount; i++)
		{
			for (int j = 0; j < categoryCount; j++)
			{
				// X value
				Number xValue = ((Chart3DDataSet) dataset).getX(i, j);

				// This branch leaves values and zValues to be filled as a side effect of the hint
				// builder, which returns five hint entries instead of three.
				if (layer.isShowCategoryAndSeries())
				{
					hintValues[i][j] = hintLabelShowCategoryAndSeries(5, i, j, xValue);
				} else
				{
					String[] valueNames = ((Chart3DDataSet) dataset).getValueNames();

					if (xValue != null)
					{
						values[i * categoryCount + j][0] = xValue.floatValue();

						// An even count of value names is taken to mean that no name exists for x,
						// so the category label names the x value instead.
						if (valueNames.length % 2 == 0)
						{
							hintText.append(paper.model.getCategoryNmae());
							hintText.append(" : ");

							if (((Chart3DDataSet) dataset).isUseCategoryAsX())
							{
								Object tt = paper.model.getCategoryNames().get(j);

								if (tt != null)
								{
									hintText.append(tt.toString());
								}
							} else
							{
								hintText.append(dataset.getFormatedHintValue(xValue));
							}
						} else
						{
							hintText.append(valueNames[0]);
							hintText.append(" : ");
							hintText.append(dataset.getFormatedHintValue(xValue));
						}

						hintValues[i][j][0] = hintText.toString();
						hintText.setLength(0);
					}

					xValue = ((Chart3DDataSet) dataset).getY(i, j);

					if (xValue != null)
					{
						values[i * categoryCount + j][1] = xValue.floatValue();

						// Picks the value-name pair for this series group; with a model of 2
						// series, series 3 is in group 1, so with an odd name count y uses name 3.
						int index = i / paper.model.getSeriesCount();

						int k = valueNames.length % 2 == 0 ? 2 * index : 2 * index + 1;
						k = clampName(k, valueNames);

						hintText.append(valueNames[k]);
						hintText.append(" : ");
						hintText.append(dataset.getFormatedHintValue(xValue));

						hintValues[i][j][1] = hintText.toString();
						hintText.setLength(0);
					}

					xValue = ((Chart3DDataSet) dataset).getZ(i, j);

					if (xValue != null)
					{
						zValues[i * categoryCount + j] = xValue.floatValue();

						int index = i / paper.model.getSeriesCount();

						int k = valueNames.length % 2 == 0 ? 2 * index + 1 : 2 * index + 2;

						k = clampName(k, valueNames);

						hintText.append(valueNames[k]);
						hintText.append(" : ");
						hintText.append(dataset.getFormatedHintValue(xValue));

						hintValues[i][j][2] = hintText.toString();
						hintText.setLength(0);
					}
				}

				// Kept inside the loop so that the maximum is known before any diameter is worked
				// out below.
				maxZ = maxZ < zValues[i * categoryCount + j] ? zValues[i * categoryCount + j] : maxZ;
			}
		}

		// The size of search axes
		boolean useCategoryNames = false;

		// A numeric x axis gives a scale in data units; any other axis is treated as a category
		// axis whose tick pace is already in pixels.
		if (layer.getAxisX() instanceof ChartNumericAxis)
		{
			maxX = (float) ((ChartNumericAxis) layer.getAxisX()).getMax();
			minX = (float) ((ChartNumericAxis) layer.getAxisX()).getMin();
			tickPace = ((ChartNumericAxis) layer.getAxisX()).getTickPace();
		} else
		{
			tickPace = layer.getAxisX().getUnit(paper.getGraphArea().width);
			useCategoryNames = true;
		}

		cutByXYArea = paper.getProperties().getGraphProperties().getCutBubble();

		// Count coordinates
		for (int i = 0; i < seriesCount; i++)
		{
			for (int j = 0; j < categoryCount; j++)
			{
				if (!useCategoryNames)
				{
					positions[i * categoryCount + j][0] = pixelsPerX
							* layer.availableValueX(values[i * categoryCount + j][0]);
				} else
				{
					// On a category axis the bubble is placed at the category index scaled by
					// pixelsPerX, not at its x value.
					positions[i * categoryCount + j][0] = pixelsPerX * j;
				}

				positions[i * categoryCount + j][1] = pixelsPerY
						* layer.availableValue(values[i * categoryCount + j][1]);

				// Avoids division by zero when all z values are 0; each diameter then computes to
				// 0 and is raised to the 6-pixel minimum.
				if (maxZ == 0f)
				{
					maxZ = 1;
				}

				if (!useCategoryNames)
				{
					// Example: z = 5, maxZ = 10, tick pace 2 and 20 pixels per unit gives 0.5 * 2
					// * 20 = 20 pixels; on a category axis with tick pace 40 the same z gives 0.5
					// * 40 = 20.
					bubbleSizes[i * categoryCount + j] = (float) ((zValues[i * categoryCount + j] / maxZ) *
     tickPace
							* layer.getAxisX().getUnit(paper.getGraphArea().width));
				} else
				{
					bubbleSizes[i * categoryCount + j] = (float) ((zValues[i * categoryCount + j] / maxZ) *
     tickPace);
				}

				// Keeps small or zero bubbles large enough to see and to hit with the mouse.
				bubbleSizes[i * categoryCount + j] = bubbleSizes[i * categoryCount + j] < 6f ? 6f
						: bubbleSizes[i * categoryCount + j];
			}
		}
	}

	@Override
	public void locate()
	{
		// Clears the previous layout so that repeated calls do not pile up circles in the series
		// paths.
		for (int i = 0; i < seriesCount; i++)
		{
			for (int j = 0; j < categoryCount; j++)
			{
				((GeneralPath) itemShapes[i][j]).reset();
			}

			((GeneralPath) seriesShapes[i]).reset();
		}

		// Must happen before the loop below, which reads screenPositions as bubble centres.
		layer.transformPositions(positions, screenPositions);

		// Locate
		for (int i = 0; i < seriesCount; i++)
		{
			for (int j = 0; j < categoryCount; j++)
			{
				// Items missing any of the three coordinates are skipped, since their arrays still
				// hold zeros and would draw a bubble at the origin.
				if (((Chart3DDataSet) dataset).getX(i, j) == null
						|| ((Chart3DDataSet) dataset).getY(i, j) == null
						|| ((Chart3DDataSet) dataset).getZ(i, j) == null
						|| bubbleSizes[i * categoryCount + j] < 0)
				{
					continue;
				}

				// A full 360-degree arc whose bounding box is centred on the screen position,
				// giving a circle of the computed diameter.
				itemShapes[i][j] = new GeneralPath(new Arc2D.Double(screenPositions[i *
     categoryCount + j][0]
						- (int) bubbleSizes[i * categoryCount + j] / 2.0F,
						screenPositions[categoryCount * i + j][1] - bubbleSizes[i * categoryCount + j] / 2.0F,
						bubbleSizes[i * categoryCount + j], bubbleSizes[i * categoryCount + j], 0.0, 360.0, 0));

				((GeneralPath) seriesShapes[i]).append(itemShapes[i][j], false);
			}
		}
	}

	@Override
	public void paint(final Graphics2D g)
	{
		// Series are painted in index order, so a later series covers earlier ones where bubbles
		// overlap.
		for (int i = 0; i < seriesCount; i++)
		{
			drawBubble(g, i);
		}
	}

	/**
	 * Draws the bubbles of one series
	 * 
	 * @param g
	 *            The Graphics2D object
	 * @param index
	 *            Subscript series
	 */
	public void drawBubble(final Graphics2D g, final int index)
	{
		// A sign line box
		boolean contour = true;

		// Fill graphics
		if (seriesPattern[index] != null)
		{
			for (int j = 0; j < categoryCount; j++)
			{
				// With the 3D fill the outline is turned off for the series, so the contour is
				// drawn only for flat fills.
				if (objectProperties.isUse3DEffect())
				{
					ChartGraphicsUtil.get3DEffectFill(seriesPattern[index]).fill(g,
							!cutByXYArea ? itemShapes[index][j] : clipToGraphArea(itemShapes[index][j]));

					contour = false;
				} else
				{
					seriesPattern[index].fill(g, !cutByXYArea ? itemShapes[index][j]
							: clipToGraphArea(itemShapes[index][j]));
				}
			}
		}

		// Draw line box
		if (objectProperties.isContour())
		{
			if (contour)
			{
				// The outline is drawn once on the joined series path, not per item.
				contourPen.draw(g, !cutByXYArea ? seriesShapes[index] : clipToGraphArea(seriesShapes[index]));
			}
		}
	}

	/**
	 * Returns the shape clipped to the graph area
	 * 
	 * @param shape
	 *            The original Shape
	 * @return The cutoff Shape
	 */
	Area clipToGraphArea(final Shape shape)
	{
		if (shape == null)
		{
			return null;
		}

		// Intersecting with the graph area cuts off the parts of bubbles that stick out past the
		// plot bounds.
		Area areaSource = new Area(shape);
		areaSource.intersect(new Area(paper.getGraphArea()));

		return areaSource;
	}

	@Override
	float[][] getStaticHintLocation()
	{
		return null;
	}

	@Override
	public Shape getShapeBySeries(final int index)
	{
		return seriesShapes[index];
	}

	@Override
	public Shape getShapeByItem(final int index, final int item)
	{
		return itemShapes[index][item];
	}

	@Override
	public Shape[][] getItemShapes()
	{
		return itemShapes;
	}

	@Override
	public String[] search(final int x, final int y)
	{
		drilldown = null;

		// Scans in reverse paint order so that, where bubbles overlap, the one drawn on top wins.
		for (int i = seriesCount - 1; i >= 0; i--)
		{
			for (int j = categoryCount - 1; j >= 0; j--)
			{
				if (itemShapes[i][j].contains(x, y))
				{
					// Records the series and category of the hit for drill-down; it stays null
					// when nothing is hit.
					drilldown = new int[2];
					drilldown[0] = i;
					drilldown[1] = j;
					// Holds x, y and z texts, or series, category, x, y and z texts when category
					// and series are shown; entries whose data was null stay null.
					return hintValues[i][j];
				}
			}
		}

		return null;
	}

	public boolean contains(final int x, final int y)
	{
		return false;
	}

	@Override
	public int searchSeries(final int x, final int y)
	{
		// Unlike search(), this scans forward, so with overlapping series the lowest index is
		// returned.
		for (int i = 0; i < seriesShapes.length; i++)
		{
			if (seriesShapes[i].contains(x, y))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Mouse point the information that you want to pass to the user
	 * 
	 * @param len
	 *            An array of size
	 * @param i
	 *            Series index
	 * @param j
	 *            Index categories
	 * @param xValue
	 *            X value
	 * @return Mouse point Information
	 */
	public String[] hintLabelShowCategoryAndSeries(final int len, final int i, final int j, Number xValue)
	{
		StringBuffer hintText = new StringBuffer();
		// Slots are series, category, x, y and z in that order; len must be at least 5.
		String[] hValues = new String[len];

		if (paper.model.getSeriesN() != null)
		{
			hintText.append(paper.model.getSeriesN() + ": ");
			hintText.append(dataset.getFormatedHintSeriesValue(paper.model.getSeriesNames().get(
					i % paper.model.getSeriesNames().size()), i % paper.model.getSeriesNames().size()));
			hValues[0] = hintText.toString();
			hintText.setLength(0);
		} else
		{
			hValues[0] = "";
			hintText.setLength(0);
		}

		if (paper.model.getCategoryNmae() != null)
		{
			hintText.append(paper.model.getCategoryNmae());

			Object tt = paper.model.getCategoryName(j);

			if (tt != null)
			{
				hintText.append(" : ");
				hintText.append(tt.toString());
			}

			hValues[1] = hintText.toString();
			hintText.setLength(0);
		}

		String[] valueNames = ((Chart3DDataSet) dataset).getValueNames();

		// When categories serve as x, the x text shows the category name, yet the numeric x is
		// still stored for positioning.
		if (((Chart3DDataSet) dataset).isUseCategoryAsX())
		{
			Object tt = paper.model.getCategoryNames().get(j);

			if (tt != null)
			{
				hintText.append(paper.model.getCategoryNmae() == null ? "X" : paper.model.getCategoryNmae());
				hintText.append(" : ");
				hintText.append(tt.toString());
				hValues[2] = hintText.toString();
				hintText.setLength(0);
			}

			if (xValue != null)
			{
				values[i * categoryCount + j][0] = xValue.floatValue();
			}
		} else
		{
			if (xValue != null)
			{
				values[i * categoryCount + j][0] = xValue.floatValue();

				if (valueNames.length % 2 == 0)
				{
					Object tt = paper.model.getCategoryNames().get(j);

					if (tt != null)
					{
						hintText.append(paper.model.getCategoryNmae() == null ? "X" : paper.model.getCategoryNmae());
						hintText.append(" : ");
						hintText.append(tt.toString());
					}
				} else
				{
					hintText.append(valueNames[0]);
					hintText.append(" : ");
					hintText.append(xValue.toString());
				}

				hValues[2] = hintText.toString();
				hintText.setLength(0);
			}
		}

		xValue = ((Chart3DDataSet) dataset).getY(i, j);

		if (xValue != null)
		{
			values[i * categoryCount + j][1] = xValue.floatValue();

			// As in init(), this k is clamped so that it stays inside valueNames.
			int k = (valueNames.length % 2 == 0 ? 2 * (i / paper.model.getSeriesCount()) : 2 *
     (i / paper.model.getSeriesCount()) + 1);
			k = clampName(k, valueNames);

			hintText.append(valueNames[k]);
			hintText.append(" : ");
			hintText.append(xValue.toString());

			hValues[3] = hintText.toString();
			hintText.setLength(0);
		}

		xValue = ((Chart3DDataSet) dataset).getZ(i, j);

		if (xValue != null)
		{
			zValues[i * categoryCount + j] = xValue.floatValue();

			int k = (valueNames.length % 2 == 0 ? 2 * (i / paper.model.getSeriesCount()) + 1 : 2 *
     (i / paper.model.getSeriesCount()) + 2);
			k = clampName(k, valueNames);

			hintText.append(valueNames[k]);
			hintText.append(" : ");
			hintText.append(xValue.toString());

			hValues[4] = hintText.toString();
			hintText.setLength(0);
		}

		return hValues;
	}

	/**
	 * Clamps a value-name index to 0 first, then to the last entry of valueNames.
	 */
	private int clampName(int k, String[] valueNames)
	{
		// Indexes past the end fall back to the last name, so extra series groups share the final
		// labels.
		k = k < 0 ? 0 : k;
		return k >= valueNames.length ? valueNames.length - 1 : k;
	}

	/**
	 * Returns whether the bubbles are clipped to the XY area
	 * 
	 * @return true to clip, otherwise false
	 */
	public boolean getIsCutByXYArea()
	{
		return this.cutByXYArea;
	}

	/**
	 * Set whether the cut XY area
	 * 
	 * @param cutByXYArea
	 *            true to clip, otherwise false
	 */
	public void setIsCutByXYArea(final boolean cutByXYArea)
	{
		this.cutByXYArea = cutByXYArea;
	}
}
