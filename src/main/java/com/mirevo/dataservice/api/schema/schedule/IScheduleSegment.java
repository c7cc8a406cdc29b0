package com.mirevo.dataservice.api.schema.schedule;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * This is a more generic interface that exists in many segment that sliced
 * up from the source record model.
 */
public interface IScheduleSegment {
    /**
     * Get the type of the implementing schedule segment, examples of 
     * supported types are localrelation, project, aggregation group, etc
     * @return type of the implementing schedule segment, one of {@link SegmentType}
     */
    int scheduleSegmentType();

    /**
     * To load a schedule segment
     * @param is the stream to load
     */
    void load(InputStream is);

    /**
     * To save the schedule segment into a stream
     * @param os output stream
     */
    void save(OutputStream os);

    /**
     * Define all possible segment type of schedule
     */
    class SegmentType {
        /**
         * Indicating segment is to existed selected columns
         */
        public static final int PROJECT = 0;
        /**
         * Indicating segment is to existed selection filter info
         */
        public static final int SELECTION = 1;
        /**
         * Indicating segment is to extended other information
         */
        public static final int EXTEND = 2;
        /**
         * Indicating segment is to existed local join information
         */
        public static final int LOCALJOIN = 3;
        /**
         * Indicating segment is to existed local relation information
         */
        public static final int LOCALRELATION = 4;
        /**
         * Indicating segment is to defined some complicated aggregation
         * function information, used for some special cases
         */
        public static final int AGGREGATIONGROUP = 5;
        /**
         * Indicating segment is only to existed XML based record model
         */
        public static final int XMLRECORDMODEL = 6;
        /**
         * Indicating segment is only to existed RDBMS based record model
         */
        public static final int RDBRECORDMODEL = 7;
    }
}
