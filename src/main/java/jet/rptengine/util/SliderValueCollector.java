package jet.rptengine.util;

import com.mirevo.util.JRLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.datastream.DSTemplatible;

import toolkit.db.gui.MappingSQLType;

/**
 * Builds the value lists and thumb positions for report sliders from ascending distinct column
 * values. Interval codes, such as 1 for year or 21 for half month, select the date step unit.
 */
public class SliderValueCollector {

  private DSTemplatible template;
  private int specfunInterval;
  private Locale locale;

  public SliderValueCollector() {
  }

  public void setTemplate(DSTemplatible template) {
    this.template = template;
  }

  public void setSpecfunInterval(int specfunInterval) {
    this.specfunInterval = specfunInterval;
  }

  /**
   * clean up the selected value list for selected colomn registered in slider
   *
   * @param currSelectValueList current selected value list in slider
   * @param slideValueList      value list used by slider
   * @return currSelectValueList clean up result
   */
  public List cleanupSelectedValues(List currSelectValueList, List slideValueList) {
    List newSelectedValues = new ArrayList();

    // The template must be set and must hold SliderType as an Integer. Type 0 keeps only the first
    // selected value, and only when the slider list contains it.
    int sliderType = ((Integer) template.getPropertyByName("SliderType").getObject()).intValue();

    // slider type 0: single selected value
    if (sliderType == 0) {
      newSelectedValues = keepIfSelected(currSelectValueList, slideValueList);

    } else if (((DbValue) currSelectValueList.get(0)).getSqlType() == Types.VARCHAR) {

      // A selected value that is missing from the slider list is dropped; the others are kept in
      // order.
      for (int i = 0; i < currSelectValueList.size(); i++) {
        if (slideValueList.contains(currSelectValueList.get(i))) {
          newSelectedValues.add(currSelectValueList.get(i));
        }
      }

    } else {
      // Range case: both ends of the selection are clamped into the slider's first and last
      // values, so the result always has exactly two entries. Both lists must be ascending and
      // non-empty.
      DbValue minOfSlideValue = (DbValue) slideValueList.get(0);
      DbValue maxOfSlideValue = (DbValue) slideValueList.get(slideValueList.size() - 1);

      DbValue minOfSelectValue = (DbValue) currSelectValueList.get(0);
      DbValue maxOfSelectValue = (DbValue) currSelectValueList.get(currSelectValueList.size() - 1);

      if (minOfSelectValue.compareTo(minOfSlideValue) <= 0) {
        newSelectedValues.add(minOfSlideValue);
      } else if (minOfSelectValue.compareTo(maxOfSlideValue) >= 0) {
        newSelectedValues.add(maxOfSlideValue);
      } else {
        newSelectedValues.add(minOfSelectValue);
      }

      if (maxOfSelectValue.compareTo(minOfSlideValue) <= 0) {
        newSelectedValues.add(minOfSlideValue);
      } else if (maxOfSelectValue.compareTo(maxOfSlideValue) >= 0) {
        newSelectedValues.add(maxOfSlideValue);
      } else {
        newSelectedValues.add(maxOfSelectValue);
      }
    }

    return newSelectedValues;
  }

  /**
   * keep the value if it contains in selected value list
   *
   * @param selectedValueList scaled selected value list
   * @param slideValueList    slide value list
   * @return
   */
  private List keepIfSelected(List selectedValueList, List slideValueList) {
    List newSelectedValues = new ArrayList();

    // An empty selection throws IndexOutOfBoundsException here.
    DbValue dbValue = (DbValue) selectedValueList.get(0);
    if (slideValueList.contains(dbValue)) {
      newSelectedValues.add(dbValue);
    }

    return newSelectedValues;
  }

  /**
   * extract values for numeric slider
   *
   * @param distinctValueList
   * @return
   */
  public List extractIntRangeValues(List distinctValueList) {

    List longValueList = new ArrayList();
    //1. get values for int column datetype
    for (int i = 0; i < distinctValueList.size(); i++) {
      longValueList.add(new Long(((DbBigInt) distinctValueList.get(i)).get()));
    }
    //2. expand iterated values
    List expandedLongValueList = buildLongSequence(((Long) longValueList.get(0)).longValue(),
                                                   ((Long) longValueList.get(longValueList.size() - 1)).longValue());

    return cloneValueList(((DbValue) distinctValueList.get(0)).getColDesc(), expandedLongValueList);
  }

  /**
   * extract values for date col
   *
   * @param distinctValueList
   * @return
   */
  public List extractDateRangeValues(List distinctValueList) {
    List valueList = new ArrayList();
    List longValueList = new ArrayList();

    //1. get values of date col
    for (int i = 0; i < distinctValueList.size(); i++) {
      longValueList.add(new Long(((DbDateTime) distinctValueList.get(i)).get()));
    }
    //2. expand iterated values
    DbDateTime startDate = (DbDateTime) distinctValueList.get(0);
    DbDateTime endDate = (DbDateTime) distinctValueList.get(distinctValueList.size() - 1);
    Calendar start4CalculationDiff = Calendar.getInstance();
    Calendar end4CalculationDiff = Calendar.getInstance();
    start4CalculationDiff.setTimeInMillis(startDate.get());
    end4CalculationDiff.setTimeInMillis(endDate.get());

    // Index 0 holds the Calendar field to add and index 1 holds the amount per step.
    int[] calendarParams = unitCalendarParams(specfunInterval);
    int calendarUnit = calendarParams[0];
    int amount = calendarParams[1];

    List dateValueList = buildLongSequence(0, diffInUnits(startDate, endDate, specfunInterval));
    /* under the half-month interval (21), Calendar has not specfic unit constant exist for adding operation,
       so it need to handle month step for easy understanding.
    */
    boolean specfunHmCase = (specfunInterval == 21) ? true : false;

    // One column descriptor copy is shared by every generated date value.
    DbColDesc colDesc = (DbColDesc) ((DbValue) distinctValueList.get(0)).getColDesc().clone();
    // reverse the process above to divide date: add rather than diff,
    // in order to avoid exact matching case failing for Date
    for (int i = 0, size = dateValueList.size(); i < size; i++) {
      long val = ((Long) dateValueList.get(i)).longValue();
      // each offset is counted from the start date
      start4CalculationDiff.setTimeInMillis(startDate.get());
      if (specfunHmCase) {
        // as Calender not has constant mapping half-month, and amount value is just
        // half-month, then we must add each two of value to current val to add 1 month
        start4CalculationDiff.add(calendarUnit, (int) (amount * val / 2));
        //and if another half-month remains calculate, we add 15 days in the step
        if (((int) (val % 2)) > 0) {
          start4CalculationDiff.add(Calendar.DAY_OF_YEAR, 15);
        }
      } else {
        start4CalculationDiff.add(calendarUnit, (int) (amount * val));
      }

      long date = start4CalculationDiff.getTimeInMillis();

      DbValue tmpValue = DbValue.makeDbValue(colDesc);
      ((DbDateTime) tmpValue).set(date);
      valueList.add(tmpValue);
    }
    return valueList;
  }

  /**
   * extract values for float slider
   *
   * @param distinctValueList
   * @return
   */
  public List extractNumberRangeValues(List distinctValueList) {
    List numberValueList = new ArrayList();
    List stringValueList = new ArrayList();

    //1.  get float/double value list
    if(((DbValue)distinctValueList.get(0)).getSqlType() == Types.DECIMAL)
    {
      // DECIMAL values are used directly. Other numbers pass through double, so precision is
      // limited to what a double holds. Only the first and last values are used.
      numberValueList.add (((DbDecimal)distinctValueList.get (0)).get ());
      numberValueList.add (((DbDecimal)distinctValueList.get(distinctValueList.size()-1)).get ());
    }
    else
    {
      numberValueList.add(BigDecimal.valueOf(((DbNumber) distinctValueList.get(0)).doubleValue()));
      numberValueList.add(BigDecimal.valueOf(((DbNumber) distinctValueList.get(distinctValueList.size() - 1)).doubleValue()));
    }
    numberValueList = computeBounds((BigDecimal) numberValueList.get(0),
                                    (BigDecimal) numberValueList.get(numberValueList.size() - 1));

    //2. from BigDecimal to String value for clone method
    for (int i = 0; i < numberValueList.size(); i++) {
      //user viewable, DbValue setValue() will process it.
      stringValueList.add(((BigDecimal) numberValueList.get(i)).toPlainString());
    }
    return cloneValueList(((DbValue) distinctValueList.get(0)).getColDesc(), stringValueList);
  }

  /**
   * build fill-vacant long type list values from origin span
   *
   * @param startValue
   * @param endValue
   * @return
   */
  private List buildLongSequence(long startValue, long endValue) {
    List buildLongList = new ArrayList();
    long rangeValue = endValue - startValue;
    long tmpValue = 0;
    long step = 1;
    // If end is before start, size is zero or negative and the list is empty. Equal values give a
    // single element.
    long size = 1 + rangeValue / step;

    for (int i = 0; i < size; i++) {
      tmpValue = startValue + step * i;
      buildLongList.add(new Long(tmpValue));
    }

    return buildLongList;
  }

  /**
   * process bound values
   *
   * @param minValue min value
   * @param maxValue max value
   * @return
   */
  private List computeBounds(BigDecimal minValue, BigDecimal maxValue) {
    //1. get float slider step value
    float step = ( Float ) template.getPropertyByName ("NumberSliderUnitIncrement").getObject();
    BigDecimal stepValue;
    // When the increment is wider than the whole span, a step of 0.01 is used instead. A zero
    // increment within the span is kept and makes divideAndRemainder throw ArithmeticException.
    if( step > maxValue.subtract (minValue).floatValue ())
      stepValue = BigDecimal.valueOf (0.01);
    else
      stepValue = new BigDecimal (Float.toString (step));

    BigDecimal tmpMin = minValue;
    BigDecimal tmpMax = maxValue;


    //2. compute left value
    BigDecimal [] min_arr = minValue.divideAndRemainder(stepValue);

    // The bounds are widened outward to step multiples. For example, with min 1.23, max 4.56 and
    // step 0.5, the result is 1.00 and 5.00. A negative bound has a remainder of zero or less and
    // is left unchanged.
    if(min_arr [1].compareTo (BigDecimal.ZERO) > 0)
      tmpMin = minValue.subtract (min_arr[1]);
    //3. compute right value
    BigDecimal [] max_arr = maxValue.divideAndRemainder(stepValue);

    if(max_arr [1].compareTo (BigDecimal.ZERO) > 0)
      tmpMax = maxValue.add(stepValue).subtract (max_arr[1]);
    //4. collect the bounds
    List boundList = new ArrayList();
    boundList.add(tmpMin);
    boundList.add(tmpMax);
    return boundList;
  }

  private long diffInUnits(DbDateTime startDate, DbDateTime endDate, int specfunInterval) {
    long diffInUnits = 0;
    Calendar start4CalculationDiff = Calendar.getInstance();
    Calendar end4CalculationDiff = Calendar.getInstance();
    start4CalculationDiff.setTimeInMillis(startDate.get());
    end4CalculationDiff.setTimeInMillis(endDate.get());

    switch (specfunInterval) {
      // year
      case 1:
        // The calendar-field cases compare field values only, so Dec 31 to Jan 1 counts as one
        // year and the day of month is ignored.
        diffInUnits = end4CalculationDiff.get(Calendar.YEAR) - start4CalculationDiff.get(Calendar.YEAR);
        break;
      // month
      case 2:
        diffInUnits = ((end4CalculationDiff.get(Calendar.YEAR) - start4CalculationDiff.get(Calendar.YEAR)) * 12
                + (end4CalculationDiff.get(Calendar.MONTH) - start4CalculationDiff.get(Calendar.MONTH)));
        break;
      // half year
      case 20:
        // This counts half-year boundaries crossed, not elapsed time; MONTH / 6 is 0 for January
        // to June and 1 for July to December. For example, March 2020 to August 2021 gives 2 - 0 +
        // 1 = 3.
        diffInUnits = ((end4CalculationDiff.get(Calendar.YEAR) - start4CalculationDiff.get(Calendar.YEAR)) * 2
                - start4CalculationDiff.get(Calendar.MONTH) / 6 + end4CalculationDiff.get(Calendar.MONTH) / 6);
        break;
      // quarter
      case 22:
        diffInUnits = ((end4CalculationDiff.get(Calendar.YEAR) - start4CalculationDiff.get(Calendar.YEAR)) * 4
                - start4CalculationDiff.get(Calendar.MONTH) / 3 + end4CalculationDiff.get(Calendar.MONTH) / 3);
        break;
      // half month
      case 21:
        diffInUnits = ((end4CalculationDiff.get(Calendar.YEAR) - start4CalculationDiff.get(Calendar.YEAR)) * 12
                + (end4CalculationDiff.get(Calendar.MONTH) - start4CalculationDiff.get(Calendar.MONTH)))
                * 2;
        break;
      // week
      case 24:
        long diff = (end4CalculationDiff.getTimeInMillis()
                - start4CalculationDiff.getTimeInMillis());
        long mod = diff % (7 * 24 * 60 * 60 * 1000);
        long days = diff / (7 * 24 * 60 * 60 * 1000);
        // A partial unit rounds up. For example, 8 days at weekly interval gives 1 week plus a
        // remainder, so 2. A zero difference gives 0. A difference that is not positive but leaves
        // a remainder gives 1.
        diffInUnits = days > 0 ? ((mod == 0) ? days : days + 1) : ((mod == 0) ? 0 : 1);
        break;
      // two weeks
      case 23:
        diff = (end4CalculationDiff.getTimeInMillis()
                - start4CalculationDiff.getTimeInMillis());
        mod = diff % (14 * 24 * 60 * 60 * 1000);
        days = diff / (14 * 24 * 60 * 60 * 1000);
        diffInUnits = days > 0 ? ((mod == 0) ? days : days + 1) : ((mod == 0) ? 0 : 1);
        break;
      // day
      case 5:
        diff = (end4CalculationDiff.getTimeInMillis()
                - start4CalculationDiff.getTimeInMillis());
        mod = diff % (24L * 60 * 60 * 1000);
        days = diff / (24L * 60 * 60 * 1000);
        diffInUnits = days > 0 ? ((mod == 0) ? days : days + 1) : ((mod == 0) ? 0 : 1);
        break;
      // hour
      case 10:
        diff = (end4CalculationDiff.getTimeInMillis()
                - start4CalculationDiff.getTimeInMillis());
        mod = diff % (60 * 60 * 1000);
        days = diff / (60 * 60 * 1000);
        diffInUnits = days > 0 ? ((mod == 0) ? days : days + 1) : ((mod == 0) ? 0 : 1);
        break;
      // minute
      case 12:
        diff = (end4CalculationDiff.getTimeInMillis()
                - start4CalculationDiff.getTimeInMillis());
        mod = diff % (60 * 1000);
        days = diff / (60 * 1000);
        diffInUnits = days > 0 ? ((mod == 0) ? days : days + 1) : ((mod == 0) ? 0 : 1);
        break;
      // second
      case 13:
        diff = (end4CalculationDiff.getTimeInMillis()
                - start4CalculationDiff.getTimeInMillis());
        mod = diff % 1000;
        days = diff / 1000;
        diffInUnits = days > 0 ? ((mod == 0) ? days : days + 1) : ((mod == 0) ? 0 : 1);
        break;
      default:
        // Any unlisted interval code is measured in raw milliseconds, which matches the
        // MILLISECOND unit with amount 1 from unitCalendarParams.
        diffInUnits = (end4CalculationDiff.getTimeInMillis()
                - start4CalculationDiff.getTimeInMillis());
    }
    return diffInUnits;
  }

  private int[] unitCalendarParams(int specfunInterval) {

    int[] calendarParams = new int[2];
    int calendarUnit = Calendar.MILLISECOND;
    int amount = 1;
    switch (specfunInterval) {
      // year
      case 1:
        calendarUnit = Calendar.YEAR;
        break;
      // month
      case 2:
        calendarUnit = Calendar.MONTH;
        break;
      // half year
      case 20:
        calendarUnit = Calendar.MONTH;
        amount = 6;
        break;
      // quarter
      case 22:
        calendarUnit = Calendar.MONTH;
        amount = 3;
        break;
      // half month
      case 21:
        calendarUnit = Calendar.MONTH;
        //Calendar NOT supports this, should handle it explicilty.
        break;
      // week
      case 24:
        calendarUnit = Calendar.DAY_OF_YEAR;
        amount = 7;
        break;
      // two weeks
      case 23:
        calendarUnit = Calendar.DAY_OF_YEAR;
        amount = 2 * 7;

        break;
      // day
      case 5:
        calendarUnit = Calendar.DAY_OF_YEAR;
        break;
      // hour
      case 10:
        calendarUnit = Calendar.HOUR;
        break;
      // minute
      case 12:
        calendarUnit = Calendar.MINUTE;
        break;
      // second
      case 13:
        calendarUnit = Calendar.SECOND;
        break;
      default:
        break;
    }

    calendarParams[0] = calendarUnit;
    calendarParams[1] = amount;
    return calendarParams;
  }

  /**
   * get ratio of selected thumb
   *
   * @param thumbValue
   * @param distinctList
   * @return
   */
  public double calRangeThumbPosScale(DbValue thumbValue, List distinctList) {
    double scaleRatio = 0.0;
    // A single value always puts the thumb at the end. Any SQL type not listed below yields 0.
    if (distinctList.size() == 1)
      scaleRatio = 1.00;
    else {
      //MAKE SURE distinctList sequene follows up ascending order
      DbValue startValue = (DbValue) distinctList.get(0);
      DbValue endValue = (DbValue) distinctList.get(distinctList.size() - 1);

      switch (thumbValue.getSqlType()) {
        case Types.VARCHAR:
          // The thumb's position is 1-based, so the first of four values gives 0.25 and a thumb
          // not found gives 0. The numeric and date cases give 0 at the start value.
          scaleRatio = ((float) distinctList.indexOf(thumbValue) + 1) / distinctList.size();
          break;
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
          scaleRatio = dateRatio((DbDateTime) thumbValue, (DbDateTime) distinctList.get(0),
                                 (DbDateTime) distinctList.get(distinctList.size() - 1));
          break;
        case Types.BIGINT:
        case Types.INTEGER:
          long longDiffInThumb = ((DbNumber) thumbValue).longValue() - ((DbNumber) startValue).longValue();
          long longDiffInRatio = ((DbNumber) endValue).longValue() - ((DbNumber) startValue).longValue();
          // The ratio is rounded to four places HALF_UP, so 1 of 3 gives 0.3333. Equal start and
          // end values make divide throw ArithmeticException.
          scaleRatio = BigDecimal.valueOf(longDiffInThumb).divide(BigDecimal.valueOf(longDiffInRatio),
                                                                  4, RoundingMode.HALF_UP).doubleValue();
          break;
        case Types.DOUBLE:
          double doubleDiffInThumb = ((DbNumber) thumbValue).doubleValue() - ((DbNumber) startValue).doubleValue();
          double doubleDiffInRatio = ((DbNumber) endValue).doubleValue() - ((DbNumber) startValue).doubleValue();
          scaleRatio = doubleDiffInThumb / doubleDiffInRatio;
          break;
        case Types.DECIMAL:
          BigDecimal start = BigDecimal.valueOf(((DbNumber) startValue).doubleValue());
          BigDecimal end = BigDecimal.valueOf(((DbNumber) endValue).doubleValue());
          scaleRatio = BigDecimal.valueOf(((DbNumber) thumbValue).doubleValue()).subtract(start)
                  .divide(end.subtract(start), 4, RoundingMode.HALF_UP).doubleValue();
          break;
      }
    }
    return scaleRatio;
  }

  private double dateRatio(DbDateTime thumbSelectedValue, DbDateTime startValue, DbDateTime endValue) {
    double scaleRatio = 0.0;
    long diffMonths4Thumb = diffInUnits(startValue, thumbSelectedValue, specfunInterval);
    long diffMonths4Ratio = diffInUnits(startValue, endValue, specfunInterval);
    // Both spans are measured in the current specfunInterval units, so the interval must be set
    // before ratios are computed. A zero span throws ArithmeticException.
    scaleRatio = BigDecimal.valueOf(diffMonths4Thumb).divide(BigDecimal.valueOf(diffMonths4Ratio), 4, RoundingMode.HALF_UP).doubleValue();
    return scaleRatio;
  }

  /**
   * clone a new element list from a small list with different DbColDesc
   *
   * @param colDesc
   * @param baseValueList
   * @return
   */
  private List cloneValueList(DbColDesc colDesc, List baseValueList) {
    List valueList = new ArrayList();

    //1. reinitial a new tmp colDesc
    DbColDesc tmpColDesc = (DbColDesc) colDesc.clone();

    boolean isDateCase = false;
    int sqlType = colDesc.sqlType;

    switch (sqlType) {
      case Types.DATE:
      case Types.TIME:
      case Types.TIMESTAMP:
        isDateCase = true;
        break;
      default:
    }

    for (int i = 0, size = baseValueList.size(); i < size; i++) {
      //2. generate a new tmp dbValue
      DbValue tmpValue = DbValue.makeDbValue(tmpColDesc);
      if (isDateCase) {
        ((DbDateTime) tmpValue).set(parseDateString(baseValueList.get(i).toString(), sqlType));
      } else
        tmpValue.setValue(baseValueList.get(i).toString());

      valueList.add(tmpValue);
    }
    //3. return value list
    return valueList;
  }

  public List convertStrToDbValue(List strValueList, String dataType) {
    DbColDesc colDesc = new DbColDesc(null, MappingSQLType.mergeParamTypeToSQLType(dataType), 0, 0, 2);
    return cloneValueList(colDesc, strValueList);
  }

  private long parseDateString(String sv, int dbDateTimeType) {
    String format = "yyyy-MM-dd";            //default date value
    switch (dbDateTimeType) {
      case Types.TIME:
        format = "HH:mm:ss";
        break;
      case Types.TIMESTAMP:
        format = "yyyy-MM-dd HH:mm:ss";
        break;
    }
    // The locale must be set before date values are parsed, since SimpleDateFormat rejects a null
    // locale.
    SimpleDateFormat f = new SimpleDateFormat(format, locale);
    long val = 0;
    try {
      java.util.Date date = f.parse(sv);
      val = date.getTime();
    } catch (ParseException e) {
      if (JRLog.isError(2)) {
        JRLog.error(2, "reversely parse date string with format " + format, e);
      }
    }
    return  val;
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }


}
