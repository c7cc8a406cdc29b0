package com.mirevo.dataservice.api.schema.schedule;

import jet.dataengine.api.DSException;

/**
 * This is an alternative factory
 * to create <code>Schedule</code>.
 * <br>
 * With single pattern, this interface provide a kind of extendable way
 * to create <code>Schedule</code>, as well create an specific sub-class
 * of interface <code>Schedule</code>
 */
public interface IScheduleFactory {
    /**
     * Create a hybrid direct factory to create all kinds of base segments' type.
     * @return IScheduleFactory
     * @throws DSException the exception that occurred, if factory did not created
     */
    IScheduleFactory instance() throws DSException;
    
    /**
     * Create a Schedule object with the configuration info in the hybrid factory
     * @return ISchedule
     * @throws DSException the exception that occurred, if schedule did not created
     */
    ISchedule createSchedule() throws DSException;
}
