package chart.properties;

import java.util.Vector;

/**
 * The messages (event to action list) of one chart element, such as a show value, for a chart
 * type.
 */
public class ChartMessageProperties
{
    /** The message belongs to a show value. */
    public static final int MESSAGE_TYPE_VALUE = 0;

    /**
     * MESSAGE_TYPE_VALUE is the only type declared here; the constructor stores any number it is
     * given.
     */
    private int messageType;
    private int chartType;
    private String name;
    private Vector eventToActionList;
    private String orignValueNames[];

    public ChartMessageProperties(int messageType, int chartType, String name, Vector eventToActionList)
    {
        this.messageType = messageType;
        this.chartType = chartType;
        this.name = name;
        // The vector is kept as given, not copied, so actions added to it later by the caller show
        // in these messages.
        this.eventToActionList = eventToActionList;
    }

    public int getMessageType()
    {
        return messageType;
    }

    public int getChartType()
    {
        return chartType;
    }

    public String getName()
    {
        return name;
    }

    public Vector getEventToActionList()
    {
        return eventToActionList;
    }

    /**
     * Returns the type, display name and name of the element the messages belong to.
     */
    public String[] getOrignValueNames()
    {
        // Null until setOrignValueNames is called. The array is kept as given, and nothing here
        // checks that it holds three entries.
        return orignValueNames;
    }

    public void setOrignValueNames(String orignValueNames[])
    {
        this.orignValueNames = orignValueNames;
    }
}
