package chart.properties;

/**
 * The properties of a chart part that a format action records and restores.
 */
public interface ChartPropertiesable
{
}
