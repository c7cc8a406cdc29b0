package jet.dataservice.api.adapter;

/**
 * A piece of the data of a query, extracted by a data adapter in the form its reader needs
 * (such as a list of values or a crosstab model).
 */
public interface DataFragment
{
}
