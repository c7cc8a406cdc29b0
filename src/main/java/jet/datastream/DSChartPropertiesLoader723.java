package jet.datastream;

/**
 * The properties loader of a chart read from an older result file. Its properties were renamed to
 * the current ones when the template was read, so it loads them as any chart does; its kind tells
 * the exporters to write the chart in the older form.
 */
public class DSChartPropertiesLoader723 extends DSChartPropertiesLoader
{
	DSChartPropertiesLoader723(DSChartPlatform platform, DSChartDataLoader723 dataLoader)
	{
		super(platform);
	}
}
