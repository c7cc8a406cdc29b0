package jet.rptservice.api.design;

import java.util.List;

import jet.dataengine.api.group.GroupInfo;

/**
 * A result object that an action can start from: it tells the values of the groups it lies in,
 * as equality comparers, and the chain of those groups.
 */
public interface ActionWithValueInfo {
    /**
     * the name of the object in its report
     */
    String getObjectName();

    /**
     * the values of the groups the object lies in, as equality comparers
     */
    List getAvailableValues();

    /**
     * the groups the object lies in, from its own level up
     */
    GroupInfo[] getGroupInfoChain();
}
