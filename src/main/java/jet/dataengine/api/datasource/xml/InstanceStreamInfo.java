package jet.dataengine.api.datasource.xml;

import jet.datasource.InputStreamFactory;

/**
 * Tells where an XML instance is read from when it comes as a stream: the factory that opens
 * the stream.
 */
public class InstanceStreamInfo
{
    private final InputStreamFactory streamFactory;

    public InstanceStreamInfo(InputStreamFactory streamFactory)
    {
        this.streamFactory = streamFactory;
    }

    public InputStreamFactory getStreamFactory()
    {
        return streamFactory;
    }
}
