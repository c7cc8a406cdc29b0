package jet.dataengine.api.datasource.xml;

/**
 * The key information of an element node that maps it to a relation; each element node of a
 * schema carries one.
 */
public class NPKNode
{
}
