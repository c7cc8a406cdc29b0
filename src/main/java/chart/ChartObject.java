package chart;

/**
 * Something of a chart that the user can pick with the mouse: a component (platform, paper,
 * legend, label), an axis or a graph. The platform hands it out from a point.
 */
public abstract class ChartObject
{
}
