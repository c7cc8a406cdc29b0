package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * An edge of a cube view (rows, columns or pages): the dimension views laid along it.
 */
public interface EdgeView extends Ordinate
{
}
