package jet.dataservice.api.adapter;

/**
 * A record of values handed out by a data adapter.
 */
public interface WRecord
{
}
