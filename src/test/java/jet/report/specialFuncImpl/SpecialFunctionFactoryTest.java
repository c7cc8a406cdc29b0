package jet.report.specialFuncImpl;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;

import org.junit.Test;

public class SpecialFunctionFactoryTest {

    /** A date grouping made with a time zone offset groups in that offset, not in the JVM's. */
    @Test
    public void dateGroupingKeepsTheGivenTimeZoneOffset() {
        int offset = TimeZone.getDefault().getRawOffset() / 60000 + 60;
        DateTimeIntervalGrpBy grpBy = (DateTimeIntervalGrpBy) SpecialFunctionFactory.createDateIntervalGrpBy(0L, 1L,
                Calendar.DATE, false, "", Calendar.SUNDAY, offset);
        assertEquals(offset, grpBy.getTimeZoneOffset());
    }
}
