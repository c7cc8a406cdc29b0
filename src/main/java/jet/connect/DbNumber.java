package jet.connect;

import java.math.BigDecimal;

/**
 * DbNumber : the numeric SQL values; each kind converts its value to the java number types.
 */
public abstract class DbNumber extends DbValue {

    public DbNumber() {
    }

    /**
     *@param    desc : column description
     */
    public DbNumber(DbColDesc desc) {
        super(desc);
    }

    public abstract byte byteValue();

    public abstract short shortValue();

    public abstract int intValue();

    public abstract long longValue();

    public abstract float floatValue();

    public abstract double doubleValue();

    public abstract boolean equals(DbNumber num);

    /**
     * set the value from a number of any kind
     */
    public abstract void setValue(DbNumber num);

    @Override
    public boolean equals(DbValue op) {
        if (op instanceof DbNumber)
            return equals((DbNumber) op);
        return false;
    }

    /**
     * copies the value of a DbNumber
     */
    @Override
    public void set(DbValue op) {
        setValue((DbNumber) op);
    }

    /**
     * compare the numbers whatever their kinds; a null value is the lower one.
     *@return   1:bigger, 0:equals, -1:smaller
     */
    public int compare(DbNumber num) {
        if (num.bNull)
            return bNull ? 0 : 1;
        if (bNull)
            return -1;
        int result;
        if (this instanceof DbDecimal || num instanceof DbDecimal)
            result = toBigDecimal(this).compareTo(toBigDecimal(num));
        else if (isFloating(this) || isFloating(num))
            result = Double.compare(doubleValue(), num.doubleValue());
        else
            result = Long.compare(longValue(), num.longValue());
        return Integer.signum(result);
    }

    private static boolean isFloating(DbNumber num) {
        return num instanceof DbDouble || num instanceof DbReal;
    }

    private static BigDecimal toBigDecimal(DbNumber num) {
        if (num instanceof DbDecimal)
            return ((DbDecimal) num).get();
        if (isFloating(num))
            return new BigDecimal(num.doubleValue());
        return BigDecimal.valueOf(num.longValue());
    }
}
