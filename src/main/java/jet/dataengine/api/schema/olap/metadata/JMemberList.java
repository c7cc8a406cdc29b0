package jet.dataengine.api.schema.olap.metadata;

import java.util.List;

/**
 * The list of the members of a dimension.
 */
public interface JMemberList
{
	/** the members of the list, each given by its name or value */
	List getMember();
}
