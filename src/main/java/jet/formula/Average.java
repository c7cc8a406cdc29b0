/*
 * Computes an average from sibling count and sum aggregations instead of folding records itself.
 * calculate divides the sum result by the count result and gives a currency value when the sum is
 * currency, a double otherwise, and a null value when the count is zero.
 */
package jet.formula;

import java.math.BigDecimal;
import java.math.RoundingMode;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.log.JRLogger;

public class Average
    extends CompondAggregation
{

    public Average(AggDesc aggdesc)
    {
        super(aggdesc);
    }

    public Average()
    {
        super();
    }

    //usedAggs[1]=count
    //usedAggs[2]=sum

    @Override
    DbValue calculate()
    {
        DbValue dvRet = null;
        try
        {
            // The count part must hold a DbBigInt; its value decides the zero-count case in both
            // branches.
            int iTemp = ((DbBigInt) usedAggs[1].agg).intValue();
            if (usedAggs[2].agg.isCurrency())
            {
                dvRet = DataTypeDef.makeData(3);
                if (iTemp == 0)
                {
                    dvRet.bNull = true;
                    return dvRet;
                }
                if (((fCurrency) usedAggs[2].agg).value == null)
                {
                    dvRet.bNull = true;
                    return dvRet;
                }
                // Divides to five decimal places with half-down rounding, e.g. a sum of 10 over a
                // count of 4 gives 2.50000.
                BigDecimal dTemp = ( (fCurrency) usedAggs[2].agg).value.divide(new
                    BigDecimal( ( (DbNumber) usedAggs[1].agg).doubleValue()), 5, RoundingMode.HALF_DOWN);
                ( (fCurrency) dvRet).set(dTemp);
            }
            else
            {
                // Plain double division with no rounding, e.g. a sum of 7 over a count of 2 gives
                // 3.5.
                dvRet = DataTypeDef.makeData(2);
                if (iTemp == 0)
                {
                    dvRet.bNull = true;
                    return dvRet;
                }

                ( (DbDouble) dvRet).value = ( (DbNumber) usedAggs[2].agg).doubleValue() /
                    ( (DbNumber) usedAggs[1].agg).longValue();
            }
            dvRet.bNull = false;
        }
        catch (ArithmeticException ex)
        {
            // An arithmetic failure is only logged at debug level, and whatever value was built so
            // far is returned.
            if (logger.isDebugEnabled())
                logger.debug(ex.getMessage(), ex);
        }
        return dvRet;
    }
    private static JRLogger logger = JRLogger.getLogger(Average.class.getName());
}
