/*
 * Evaluates one two-operand node of a formula syntax tree. setContext passes the context and scope
 * down to both children. It then fixes this node's result data type from the operator id and the
 * children's data types. evaluate reads that type and the children's types, computes both
 * children, and dispatches on the operator id and then on the operand types. It casts each operand
 * to the matching value class and calls the private helpers, storing the outcome in theDbValue.
 * setContext must therefore run before evaluate.
 */
package jet.formula.syntaxtree;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.formula.JavaFormula;
import jet.formula.fArray;
import jet.formula.fCurrency;
import jet.formula.fRange;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/*
 * Operator ids: 3 add, 4 sub, 5 times, 6 divide, 7 percent,
 * 8 gt, 9 lt, 10 ge, 11 le, 12 eq, 13 ne, 14 in, 15 and, 16 or.
 * Data types: 1 int, 2 number, 3 decimal, 4 bool, 5 string,
 * 6 date, 7 time, 8 timestamp.
 */
public class BinaryExpression extends Expression {

    /**
     * Operator id from the table above, plus 17 for power and 18 for integer division. It is fixed
     * at construction and selects every branch in setContext and evaluate.
     */
    protected int operatorID;
    protected Expression expOne;
    protected Expression expTwo;
    @Override
    public int getOperator() {
        return operatorID;
    }
    @Override
    public Expression getOperandOne() {
        return expOne;
    }
    @Override
    public Expression getOperandTwo() {
        return expTwo;
    }

    /**
     * Both operands must be non-null, since setParent is called on each of them here; the null
     * checks in setContext are only reached after this.
     */
    public BinaryExpression(Expression expOne, Expression expTwo, int operatorID) {
        super(2);
        this.expOne = expOne;
        this.expTwo = expTwo;
        this.operatorID = operatorID;
        this.expOne.setParent(this);
        this.expTwo.setParent(this);
    }

    /**
     * Plain double arithmetic for ids 3 to 7, 17 (power) and 18 (integer division); any other id
     * gives 0. Division by zero gives Infinity or NaN rather than an exception. Percent is op1 *
     * 100 / op2, so 25 and 200 give 12.5.
     */
    private double applyArithmetic(double op1, double op2, int operatorID) {
        // Ids outside 3 to 7, 17 and 18 fall through the switch and leave this 0.
        double result = 0;
        switch (operatorID) {
            case 3:
                result = (op1 + op2);
                break;
            case 4:
                result = (op1 - op2);
                break;
            case 5:
                result = (op1 * op2);
                break;
            case 6:
                result = (op1 / op2);
                break;
            case 7:
                result = (op1 * 100.0 / op2);
                break;
            case 17:
                result = Math.pow(op1, op2);
                break;
            case 18:
                // The long cast truncates toward zero before widening back to double, so 7 and 2
                // give 3.0 and -7 and 2 give -3.0.
                result = (long) (op1 / op2);
                break;
        }
        return result;
    }

    private String concatNumber(String op1, double op2, int operatorID) {
        String result = null;
        switch (operatorID) {
            case 3:
                result = op1 + String.valueOf(op2);
                break;
        }
        return result;
    }

    private String concatStrings(String op1, String op2, int operatorID) {
        String result = null;
        switch (operatorID) {
            case 3:
                result = op1 + op2;
                break;
        }
        return result;
    }

    private String concatDecimal(String op1, BigDecimal op2, int operatorID) {
        String result = null;
        switch (operatorID) {
            case 3:
                result = op1 + String.valueOf(op2);
                break;
        }
        return result;
    }

    private boolean compareDoubles(int operatorID, double op1, double op2) {
        // Defaults to true, so any id other than 8 to 13 compares as true.
        boolean result = true;
        switch (operatorID) {
            case 8:
                result = op1 > op2;
                break;
            case 9:
                result = op1 < op2;
                break;
            case 10:
                result = op1 >= op2;
                break;
            case 11:
                result = op1 <= op2;
                break;
            case 12:
                // Uses primitive ==, so a NaN operand makes eq false and ne true.
                result = op1 == op2;
                break;
            case 13:
                result = op1 != op2;
                break;
        }
        return result;
    }

    /**
     * Ordering, eq and ne all use compareTo, so scale is ignored. Any other id returns false.
     */
    private boolean compareDecimals(int operatorID, BigDecimal op1, BigDecimal op2) {
        boolean result = false;
        int res = 0;
        switch (operatorID) {
            case 8:
                if (op1.compareTo(op2) == 1) {
                    result = true;
                }
                break;
            case 9:
                if (op1.compareTo(op2) == -1) {
                    result = true;
                }
                break;
            case 10:
                if (op1.compareTo(op2) >= 0) {
                    result = true;
                }
                break;
            case 11:
                if (op1.compareTo(op2) <= 0) {
                    result = true;
                }
                break;
            case 12:
                result = op1.compareTo(op2) == 0;
                break;
            case 13:
                result = op1.compareTo(op2) != 0;
                break;
        }
        return result;
    }

    /**
     * Ids 12 and 13 test equality of the two flags, and 15 and 16 combine them. Ordering ids such
     * as 8 return false.
     */
    private boolean applyBooleanOp(boolean op1, boolean op2, int operatorID) {
        boolean result = false;
        switch (operatorID) {
            case 12:
                result = op1 == op2;
                break;
            case 13:
                result = op1 != op2;
                break;
            case 15:
                result = op1 && op2;
                break;
            case 16:
                result = op1 || op2;
                break;
        }
        return result;
    }

    private String concatBoolean(String str, boolean b, int operatorID) {
        return str + String.valueOf(b);
    }

    /**
     * compareTo orders by UTF-16 code units and is case-sensitive, so "B" is less than "a". eq and
     * ne use equals rather than compareTo.
     */
    private boolean compareStrings(int operatorID, String op1, String op2) {
        boolean result = false;
        int res = 0;
        switch (operatorID) {
            case 8:
                if (op1.compareTo(op2) > 0) {
                    result = true;
                }
                break;
            case 9:
                if (op1.compareTo(op2) < 0) {
                    result = true;
                }
                break;
            case 10:
                if (op1.compareTo(op2) >= 0) {
                    result = true;
                }
                break;
            case 11:
                if (op1.compareTo(op2) <= 0) {
                    result = true;
                }
                break;
            case 12:
                result = op1.equals(op2);
                break;
            case 13:
                result = !op1.equals(op2);
                break;
        }
        return result;
    }

    /**
     * Divide and percent give a quotient of scale 5, rounded half up, as the compiled formula's
     * decimal arithmetic does: with op1 = 10 and op2 = 3 the divide gives 3.33333. Power goes
     * through double, and integer division drops the fraction. A zero divisor throws
     * ArithmeticException. Any other id returns null.
     */
    private BigDecimal applyDecimalArithmetic(BigDecimal op1, BigDecimal op2, int operatorID) {
        BigDecimal result = null;
        switch (operatorID) {
            case 3:
                result = op1.add(op2);
                break;
            case 4:
                result = op1.subtract(op2);
                break;
            case 5:
                result = op1.multiply(op2);
                break;
            case 6:
                result = op1.divide(op2, 5, BigDecimal.ROUND_HALF_UP);
                break;
            case 7:
                // Percent scales op1 by 100 before dividing.
                result = op1.multiply(new BigDecimal(100.0)).divide(op2, 5, BigDecimal.ROUND_HALF_UP);
                break;
            case 17:
                // Power goes through double and back via new BigDecimal(double), which keeps the
                // exact binary expansion. For example, 2 and 0.5 yield a long run of digits rather
                // than a short rounded value.
                result = new BigDecimal(Math.pow(op1.doubleValue(), op2.doubleValue()));
                break;
            case 18:
                // Scale 0 with ROUND_DOWN truncates toward zero, so 7 and 2 give 3 and -7 and 2
                // give -3.
                result = op1.divide(op2, 0, BigDecimal.ROUND_DOWN);
                break;
        }
        return result;
    }

    /**
     * The switch nesting is operator id, then left data type, then usually right data type. Each
     * operand is cast to the value class its declared data type implies, so an operand whose
     * runtime class does not match throws ClassCastException. Type combinations with no case leave
     * theDbValue as it was from any earlier call, and that value is what gets returned.
     */
    @Override
    public DbValue evaluate() throws ExecFormulaFailedException {
        double tmp = 0.0;
        double d1, d2;
        DbValue op1 = null;
        DbValue op2 = null;
        boolean bResult = false;
        String str1 = null;
        String str2 = null;
        // Both operands are evaluated, left first, before any operator is applied. So and, or and
        // in never skip the right operand; a failure there propagates even when the left side
        // already decides the result.
        op1 = expOne.evaluate();
        op2 = expTwo.evaluate();

        switch (operatorID) {
            //artithmatic
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 17:
            case 18:
                // Arithmetic ids 3 to 7, 17 and 18 are handled here, chosen first by the left
                // operand's type.
                switch (expOne.dataType) {
                    case 6: //date
                        switch (expTwo.dataType) {
                            case 1: //int
                                // Only id 3 adds days through DateAddNum. Every other arithmetic
                                // id, including times and divide, takes the DateSubNum path.
                                if (operatorID == 3) {
                                    Date da = JavaFormula.DateAddNum(((DbDate) op1).getDate(),
                                            ((DbBigInt) op2).value);
                                    theDbValue = new DbDate(da);
                                }
                                else {
                                    Date da = JavaFormula.DateSubNum(((DbDate) op1).getDate(),
                                            ((DbBigInt) op2).value);
                                    theDbValue = new DbDate(da);
                                }
                                break;
                            case 6: //date
                                // Date minus date converts the DateSubDate result to a long and
                                // wraps it as a Date. Any other arithmetic id yields a DbDate
                                // holding null.
                                if (operatorID == 4) {
                                    tmp = JavaFormula.DateSubDate(((DbDate) op1).getDate(),
                                            ((DbDate) op2).getDate());
                                    Date da = new Date((long) tmp);
                                    theDbValue = new DbDate(da);
                                }
                                else {
                                    theDbValue = new DbDate((Date) null);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 7: //time
                        switch (expTwo.dataType) {
                            case 1: //int
                                // Mirrors the date case: id 3 adds, any other arithmetic id
                                // subtracts. Time minus time wraps the TimeSubTime difference as a
                                // Time, and other ids give a null time.
                                if (operatorID == 3) {
                                    Time te = JavaFormula.TimeAddNum(((DbTime) op1).getTime(),
                                            ((DbBigInt) op2).value);
                                    theDbValue = new DbTime(te);
                                }
                                else {
                                    Time te = JavaFormula.TimeSubNum(((DbTime) op1).getTime(),
                                            ((DbBigInt) op2).value);
                                    theDbValue = new DbTime(te);
                                }
                                break;
                            case 7: //time
                                if (operatorID == 4) {
                                    tmp = JavaFormula.TimeSubTime(((DbTime) op1).getTime(),
                                            ((DbTime) op2).getTime());
                                    Time te = new Time((long) tmp);
                                    theDbValue = new DbTime(te);
                                }
                                else {
                                    theDbValue = new DbTime((Time) null);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 8: //timestamp
                        switch (expTwo.dataType) {
                            case 1:
                                // The integer operand is multiplied by 1000 before the operator is
                                // applied. The result then goes to Timestamp(long), which takes
                                // milliseconds, so adding 60 moves the timestamp by 60000 ms. Any
                                // arithmetic id is passed through, so times and divide also see
                                // the scaled operand.
                                tmp = applyArithmetic(((DbTimestamp) op1).value,
                                        ((DbBigInt) op2).value * 1000L, operatorID);
                                Timestamp ts = new Timestamp((long) tmp);
                                theDbValue = new DbTimestamp(ts);
                                break;
                            case 8:
                                tmp = applyArithmetic(((DbTimestamp) op1).value,
                                        ((DbTimestamp) op2).value, operatorID);
                                // The raw result is divided by 1000 before wrapping. Values 5000
                                // and 2000 under minus give 3000, then 3, then Timestamp(3).
                                tmp /= 1000;
                                Timestamp ts1 = new Timestamp((long) tmp);
                                theDbValue = new DbTimestamp(ts1);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                    case 2: //int/number
                        switch (expTwo.dataType) {
                            case 1:
                            case 2:
                                // Integers and numbers are both read through DbNumber.doubleValue,
                                // so the whole computation runs in double.
                                d1 = ((DbNumber) op1).doubleValue();
                                d2 = ((DbNumber) op2).doubleValue();
                                // With two integer operands, 7 divide 2 computes 3.5, and the long
                                // cast below yields 3. setContext types percent as number even for
                                // integers, so 25 percent 200 keeps 12.5 as a DbDouble.
                                tmp = applyArithmetic(d1, d2, operatorID);
                                // Two integers give an integer (this node's type); a number keeps
                                // its fraction.
                                theDbValue = super.dataType == 1 ? new DbBigInt((long) tmp) : new DbDouble(tmp);
                                break;
                            case 3:
                                d1 = ((DbNumber) op1).doubleValue();
                                BigDecimal d2_2 = ((fCurrency) op2).value;
                                // new BigDecimal(double) is exact in binary, so a left value of
                                // 0.1 enters as 0.1000000000000000055511… rather than 0.1.
                                BigDecimal res = applyDecimalArithmetic(new BigDecimal(d1), d2_2, operatorID);
                                theDbValue = new fCurrency(res);
                                break;
                        }
                        break;
                    case 3: //decimal
                        BigDecimal res1 = null;
                        BigDecimal d1_2 = null;
                        BigDecimal d2_2 = null;
                        switch (expTwo.dataType) {
                            case 1:
                                d1_2 = ((fCurrency) op1).value;
                                // A long converts to BigDecimal exactly with scale 0. A double in
                                // the number case below converts with its full binary expansion.
                                d2_2 = new BigDecimal(((DbBigInt) op2).value);
                                res1 = applyDecimalArithmetic(d1_2, d2_2, operatorID);
                                theDbValue = new fCurrency(res1);
                                break;
                            case 2:
                                d1_2 = ((fCurrency) op1).value;
                                d2_2 = new BigDecimal(((DbDouble) op2).value);
                                res1 = applyDecimalArithmetic(d1_2, d2_2, operatorID);
                                theDbValue = new fCurrency(res1);
                                break;
                            case 3:
                                d1_2 = ((fCurrency) op1).value;
                                d2_2 = ((fCurrency) op2).value;
                                res1 = applyDecimalArithmetic(d1_2, d2_2, operatorID);
                                theDbValue = new fCurrency(res1);
                                break;
                        }
                        break;
                    case 5: //string
                        // A string on the left appends the right operand's toString whatever the
                        // arithmetic id is, so minus or times also concatenate.
                        str1 = ((DbChar) op1).value;
                        str2 = str1 + op2.toString();
                        theDbValue = new DbChar(str2);
                        break;
                }
                break;

                // relation
            case 8:
            case 9:
            case 10:
            case 11:
            case 13:
            case 12:
                // Relation ids 8 to 13 choose their comparison by left type and then right type.
                // The result is always wrapped as a DbBit below.
                switch (expOne.dataType) {
                    case 1:
                        switch (expTwo.dataType) {
                            case 1:
                                bResult = compareDoubles(operatorID, ((DbBigInt) op1).value,
                                        ((DbBigInt) op2).value);
                                break;
                            case 2:
                                bResult = compareDoubles(operatorID, ((DbBigInt) op1).value,
                                        ((DbDouble) op2).value);
                                break;
                            case 3:
                                bResult = compareDecimals(operatorID, new BigDecimal(((DbBigInt) op1).value), ((fCurrency) op2).value);
                        }
                        break;
                    case 2:
                        switch (expTwo.dataType) {
                            case 1:
                                bResult = compareDoubles(operatorID, ((DbDouble) op1).value,
                                        ((DbBigInt) op2).value);
                                break;
                            case 2:
                                bResult = compareDoubles(operatorID, ((DbDouble) op1).value,
                                        ((DbDouble) op2).value);
                                break;
                            case 3:
                                bResult = compareDecimals(operatorID, new BigDecimal(((DbDouble) op1).value), ((fCurrency) op2).value);
                                break;
                        }
                        break;
                    case 3:
                        // decimal2 stays null when the right type is not int, number or decimal,
                        // and compareTo then throws NullPointerException.
                        BigDecimal decimal1 = ((fCurrency) op1).value;
                        BigDecimal decimal2 = null;
                        switch (expTwo.dataType) {
                            case 1:
                                decimal2 = new BigDecimal(((DbBigInt) op2).value);
                                break;
                            case 2:
                                decimal2 = new BigDecimal(((DbDouble) op2).value);
                                break;
                            case 3:
                                decimal2 = ((fCurrency) op2).value;
                                break;
                        }
                        bResult = compareDecimals(operatorID, decimal1, decimal2);
                        break;
                    case 4:
                        // Boolean operands go through applyBooleanOp, so only eq and ne give a
                        // meaningful answer; the ordering ids yield false.
                        bResult = applyBooleanOp(((DbBit) op1).value, ((DbBit) op2).value, operatorID);
                        break;
                    case 5:
                        str1 = ((DbChar) op1).value;
                        str2 = ((DbChar) op2).value;
                        bResult = compareStrings(operatorID, str1, str2);
                        break;
                    case 6:
                        // Dates, times and timestamps compare their stored numeric values through
                        // compareDoubles.
                        bResult = compareDoubles(operatorID,
                                ((DbDate) op1).value, ((DbDate) op2).value);
                        break;
                    case 7:
                        bResult = compareDoubles(operatorID,
                                ((DbTime) op1).value, ((DbTime) op2).value);
                        break;
                    case 8:
                        bResult = compareDoubles(operatorID,
                                ((DbTimestamp) op1).value, ((DbTimestamp) op2).value);
                        break;
                }
                // Left types with no case here leave bResult false, so the node still returns a
                // DbBit of false.
                theDbValue = new DbBit(bResult);
                break;

            //in
            case 14:
                Object obj = null;
                // The runtime class of the right operand picks the test: fRange goes to inrng and
                // fArray goes to inary. A DbChar uses a substring check, and any other value
                // leaves the result false.
                if (op2 instanceof fRange) {
                    DbValue[] dbv = ((fRange) op2).value;
                    switch (expOne.dataType) {
                        case 1:
                            bResult = JavaFormula.inrng(((DbBigInt) op1).value, dbv);
                            break;
                        case 2:
                            bResult = JavaFormula.inrng(((DbDouble) op1).value, dbv);
                            break;
                        case 3:
                            bResult = JavaFormula.inrng(((fCurrency) op1).value, dbv);
                            break;
                        case 4:
                            bResult = JavaFormula.inrng(((DbBit) op1).value, dbv);
                            break;
                        case 5:
                            bResult = JavaFormula.inrng(((DbChar) op1).value, dbv);
                            break;
                        case 6:
                            // Date, time and timestamp values are wrapped as java.util.Date from
                            // their numeric value before the range check. The same conversion is
                            // used for arrays below.
                            bResult = JavaFormula.inrng(new java.util.Date(((DbDate) op1).value), dbv);
                            break;
                        case 7:
                            bResult = JavaFormula.inrng(new java.util.Date(((DbTime) op1).value), dbv);
                            break;
                        case 8:
                            bResult = JavaFormula.inrng(new java.util.Date(((DbTimestamp) op1).value), dbv);
                            break;
                    }
                }
                else if (op2 instanceof fArray) {
                    DbValue[] dbv = ((fArray) op2).value;
                    switch (expOne.dataType) {
                        case 1:
                            bResult = JavaFormula.inary(((DbBigInt) op1).value, dbv);
                            break;
                        case 2:
                            bResult = JavaFormula.inary(((DbDouble) op1).value, dbv);
                            break;
                        case 3:
                            bResult = JavaFormula.inary(((fCurrency) op1).value, dbv);
                            break;
                        case 4:
                            bResult = JavaFormula.inary(((DbBit) op1).value, dbv);
                            break;
                        case 5:
                            bResult = JavaFormula.inary(((DbChar) op1).value, dbv);
                            break;
                        case 6:
                            bResult = JavaFormula.inary(new java.util.Date(((DbDate) op1).value), dbv);
                            break;
                        case 7:
                            bResult = JavaFormula.inary(new java.util.Date(((DbTime) op1).value), dbv);
                            break;
                        case 8:
                            bResult = JavaFormula.inary(new java.util.Date(((DbTimestamp) op1).value), dbv);
                            break;
                    }
                }
                else if (op2 instanceof DbChar) {
                    str1 = ((DbChar) op1).value;
                    // The left string must occur inside the right string. "ab" in "cabd" is true,
                    // and an empty left string is always found because indexOf("") returns 0.
                    bResult = ((DbChar) op2).value.indexOf(str1) >= 0;
                }
                theDbValue = new DbBit(bResult);
                break;

                //logic
            case 15:
            case 16:
                // Both flags are already computed at this point, so and and or only combine two
                // values here.
                bResult = applyBooleanOp(((DbBit) op1).value, ((DbBit) op2).value,
                        operatorID);
                theDbValue = new DbBit(bResult);
                break;
        }
        // The result is also kept in theDbValue on this node, so the same object is returned until
        // the next evaluation replaces it.
        return theDbValue;
    }

    /**
     * The children receive context first because their dataType must be settled before the switch
     * below reads it to type this node.
     */
    @Override
    public void setContext(Symbol context, Symbol scope) {
        this.theContext = context;
        this.scope = scope;
        // A null child is skipped here, but the switch below reads expOne.dataType and
        // expTwo.dataType unconditionally.
        if (expOne != null) {
            expOne.setContext(context, scope);
        }
        if (expTwo != null) {
            expTwo.setContext(context, scope);
        }

        // The default branch covers arithmetic ids 3 to 6, 17 and 18, and any unlisted id.
        switch (operatorID) {
            //artithmatic and any other operator
            default:
                // Int with int gives int, a mix with number gives number, and any decimal gives
                // decimal. A decimal on the left gives decimal whatever the right type is. String,
                // date, time and timestamp take the left type. A boolean on the left, or an
                // unlisted right type, leaves dataType unchanged.
                switch (expOne.dataType) {
                    case 1: //int
                        switch (expTwo.dataType) {
                            case 1: //int
                                super.dataType = 1;
                                break;
                            case 2: //number
                                super.dataType = 2;
                                break;
                            case 3: //decimal
                                super.dataType = 3;
                                break;
                        }

                        break;
                    case 2: //double
                        switch (expTwo.dataType) {
                            case 1: //int
                                super.dataType = 2;
                                break;
                            case 2: //double
                                super.dataType = 2;
                                break;
                            case 3: //decimal
                                super.dataType = 3;
                                break;
                        }
                        break;
                    case 3: //decimal
                        super.dataType = 3;
                        break;
                    case 5: //string
                        super.dataType = 5;
                        break;
                    case 6: //date
                        super.dataType = 6;
                        break;
                    case 7: //time
                        super.dataType = 7;
                        break;
                    case 8: //date time data
                        super.dataType = 8;
                        break;
                }

                break;
            // Percent is always typed number, so in evaluate two integers divide in double and
            // keep their fraction.
            case 7: //percent
                super.dataType = 2;
                break;
                //relation
            case 8:
            case 9:
            case 10:
            case 11:
            case 13:
            case 12:
            case 14:
                super.dataType = 4;
                break; //true false
                //logic
            case 16:
            case 15:
                super.dataType = 4;
                break; //logic
        }
    }

    @Override
    public String toString(boolean isPlugIn) {
        String rc = "";
        // When rendering for a plug-in and this node can be pushed down, the replaced name stands
        // in for the whole subtree.
        if (isPlugIn && canBePushDown) {
            rc = replacedName;
        }
        else {
            //get the string description of the binary expression
            rc = describe(isPlugIn);

        }
        return rc;
    }

    private String describe(boolean isPlugIn) {
        // Renders left, operator text and right separated by single spaces. Each child receives
        // the same flag, so a nested node that can be pushed down shows only its replaced name.
        return expOne.toString(isPlugIn) + " " + jet.formula.syntaxtree.Operator.operIDToString(operatorID) + " " + expTwo.toString(isPlugIn);
    }

    @Override
    public String createJavaCode() {
        return "";
    }

}
