package com.mirevo.dataservice.api.schema.schedule;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * This is an interface for schedule that to generate the SQL statement,
 * the schedule include many segments that parsed from query.
 */
public interface ISchedule {
    /**
     * Create a new <code>IScheduleSegment</code> of a given 
     * <code>IScheduleSegment</code> type. <code>IScheduleSegment</code> 
     * types are available from {@link IScheduleSegment.SegmentType} class
     * @param type given type to create <code>IScheduleSegment</code>
     * @return <code>IScheduleSegment</code> object
     */
    IScheduleSegment createScheduleSegment(int type);

    /**
     * Add a <code>IScheduleSegment</code> to <code>ISchedule</code>, 
     * <code>IScheduleSegment</code> is added in order
     * @param segment added <code>IScheduleSegment</code> object
     */
    void addScheduleSegment(IScheduleSegment segment);

    /**
     * Remove a <code>IScheduleSegment</code> from <code>ISchedule</code>
     * at the given index
     * @param segIndex index of <code>IScheduleSegment</code> to removed
     * @return <code>IScheduleSegment</code> object removed
     */
    IScheduleSegment removeScheduleSegment(int segIndex);

    /**
     * Remove a <code>IScheduleSegment</code> from <code>ISchedule</code>
     * @param segment <code>IScheduleSegment</code> object removed
     * @return <code>IScheduleSegment</code> object removed
     */
    IScheduleSegment removeScheduleSegment(IScheduleSegment segment);

    /**
     * Get a <code>IScheduleSegment</code> from <code>ISchedule</code>
     * at the given index
     * @param segIndex index of <code>IScheduleSegment</code> to get
     * @return <code>IScheduleSegment</code> object got
     */
    IScheduleSegment getScheduleSegment(int segIndex);

    /**
     * @return size of all segments
     */
    int size();

    /**
     * To load a schedule
     * @param is the stream to load
     */
    void load(InputStream is);

    /**
     * To save the schedule into a stream
     * @param os output stream
     */
    void save(OutputStream os);
}
