/*
 * Builds one local join condition between two indexed relations from a binary expression whose
 * operands must both be column references of the same indexable data type. The constructor checks
 * the operands, maps the operator code to a condition constant, and may swap the two sides so that
 * the smaller relation comes first, mirroring the condition and recording the swap. Callers read
 * the resulting sides, column names, condition and cost through getters. Static predicates split a
 * combined join code, where the tens part is the outer kind and the units digit is the condition.
 */
package com.mirevo.dataservice.relational.localrelation.util;

import com.mirevo.dataservice.api.exceptions.LocalJoinException;
import com.mirevo.dataservice.relational.localrelation.LocalRelationManager;
import com.mirevo.dataservice.relational.localrelation.index.sorted.SortedLocalIndex;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.variable.IReference;

/**
 * 连接关系
 */
public class LRelationShip {
    /**
     * Condition codes live in the units digit of a combined join code. Values run from 1 to 7 and
     * 5 is not assigned.
     */
    public static final int LESSTHAN = 1;
    public static final int NOMORETHAN = 2;
    public static final int EQUALS = 3;
    public static final int NOTEQUALS = 4;
    public static final int NOLESSTHAN = 6;
    public static final int MORETHAN = 7;

    /**
     * Outer kinds are multiples of ten so they can be added to a condition. For example 13 is
     * LEFTOUTER plus EQUALS, and the static predicates below take it apart again with % 10 and
     * range checks.
     */
    public static final int LEFTOUTER = 10;
    public static final int RIGHTOUTER = 20;
    public static final int FULLOUTER = 30;

    /**
     * Threshold for swapSides: the sides swap only when the first relation is more than 10% larger
     * than the second.
     */
    private static final double SIZE_RATIO = 1.1;

    private static final String ERROR_CODE = "DSLR042";

    private IndexLocalRelation secondView;  //右边的

    private IndexLocalRelation firstView;   //左边的

    private String firstQualifyName;    //左边字段名

    private String secondQualifyName;   //右边字段名

    private int conditionType;   //小于,小于等于.......

    /**
     * Holds the join code exactly as the constructor receives it; the -1 default is always
     * overwritten there.
     */
    private int joinType = -1;    //内连接外连接

    /**
     * True after swapSides has swapped the sides, meaning the first view and name now come from
     * the expression's second operand.
     */
    private boolean changed;  //是否交换

    /**
     * Throws IllegalArgumentException if an operand is not a reference, if the two data types
     * differ, or if SortedLocalIndex cannot index the type. An unknown operator raises
     * LocalJoinException from toJoinType.
     */
    public LRelationShip(IndexLocalRelation firstView, IBinaryConditionExpression expression, IndexLocalRelation secondView, int joinType) throws DSException {
        this.joinType = joinType;
        this.conditionType = this.toJoinType(expression.getOperator().operatorType());
        IExpression expression1 = expression.getExpression1();
        IExpression expression2 = expression.getExpression2();
        if (!ExpressionToolKit.isReference(expression1.expressionType())) {
            throw new IllegalArgumentException("expression1 type error, not IReference");
        } else if (!ExpressionToolKit.isReference(expression2.expressionType())) {
            throw new IllegalArgumentException("expression2 type error, not IReference");
        } else {
            IReference reference1 = (IReference) expression1;
            IReference reference2 = (IReference) expression2;
            if (reference1.getDataType() != reference2.getDataType()) {
                throw new IllegalArgumentException("join collumns data type must be the same, first: " + reference1.toString() + ", dataType: " + reference1.getDataType() + ", second: " + reference2.toString() + ", dataType: " + reference2.getDataType());
            } else if (!SortedLocalIndex.canIndexing(reference1.getDataType())) {
                throw new IllegalArgumentException("not support join collumn data type, name: " + reference1.toString() + ", dataType: " + reference1.getDataType());
            } else if (!SortedLocalIndex.canIndexing(reference2.getDataType())) {
                throw new IllegalArgumentException("not support join collumn data type, name: " + reference2.toString() + ", dataType: " + reference2.getDataType());
            } else {
                this.firstQualifyName = ((IReference) expression1).getAttributeName();
                this.secondQualifyName = ((IReference) expression2).getAttributeName();
                this.firstView = firstView;
                this.secondView = secondView;
                this.changed = false;
                // Must run last, because swapSides reads the views, names and condition assigned
                // above.
                this.swapSides();
            }
        }
    }

    /**
     * 转换操作符类型
     *
     * @param operatorType 操作符类型
     * @return 转换后类型
     * @throws DSException 异常
     */
    private int toJoinType(int operatorType) throws DSException {
        // Each recognised operator code maps to one condition constant, for example the first case
        // returns 3 (EQUALS). Any other code throws LocalJoinException with ERROR_CODE.
        switch (operatorType) {
            case 556793872:
                return 3;
            case 556793888:
                return 4;
            case 556793920:
                return 7;
            case 556793984:
                return 6;
            case 556794112:
                return 1;
            case 556794368:
                return 2;
            default:
                throw new LocalJoinException(ERROR_CODE, "join type error", null);
        }
    }


    public String getFirstQualifyName() {
        return this.firstQualifyName;
    }

    public String getSecondQualifyName() {
        return this.secondQualifyName;
    }

    public IndexLocalRelation getFirstView() {
        return this.firstView;
    }

    public IndexLocalRelation getSecondView() {
        return this.secondView;
    }

    public int getConditionType() {
        return this.conditionType;
    }

    /**
     * Delegates the outer-kind test to LocalRelationManager, so this result follows its coding of
     * joinType rather than the static predicates in this class.
     */
    public boolean isOuter() {
        return LocalRelationManager.isLeftOutJoin(this.joinType) || LocalRelationManager.isRightOutJoin(this.joinType);
    }

    /**
     * 左边数据量比右边大10%以上则互相交换位置
     */
    private void swapSides() {
        // Only theta joins are swapped. For example, with sizes 120 and 100 the test is 120 > 110,
        // so the sides swap; with 110 and 100 it is 110 > 110, so they do not.
        if (LocalRelationManager.isThetaJoin(this.joinType) && (double) this.firstView.size() > (double) this.secondView.size() * SIZE_RATIO) {
            String str = this.firstQualifyName;
            IndexLocalRelation view = this.firstView;
            this.firstQualifyName = this.secondQualifyName;
            this.firstView = this.secondView;
            this.secondQualifyName = str;
            this.secondView = view;

            //调整内连接操作符
            if (this.conditionType != EQUALS) {
                switch (this.getConditionType()) {
                    case MORETHAN:
                        this.conditionType = LESSTHAN;
                        break;
                    case LESSTHAN:
                        this.conditionType = MORETHAN;
                        break;
                    case NOMORETHAN:
                        this.conditionType = NOLESSTHAN;
                        break;
                    case NOLESSTHAN:
                        this.conditionType = NOMORETHAN;
                        break;
                    default:
                        break;
                }
            }

            // The flag toggles once per swap, and swapSides runs only from the constructor, so it
            // ends true exactly when a swap happened.
            this.toggleChanged();
        }

    }

    private void toggleChanged() {
        this.changed = !this.changed;
    }

    public boolean isChanged() {
        return this.changed;
    }

    /**
     * 计算成本
     */
    public int getCost() {
        // Weights the first side by 1.5, so sizes 100 and 200 give 150 + 200 = 350. The cast
        // truncates any fraction.
        return (int) ((double) this.firstView.size() * 1.5D + (double) this.secondView.size());
    }

    public static boolean isEquals(int joinType) {
        // Only the units digit is checked, so both 3 and 13 count as EQUALS. The other condition
        // predicates below use the same rule.
        if (joinType % 10 == EQUALS) {
            return true;
        }
        return false;
    }

    public static boolean isNotEquals(int joinType) {
        if (joinType % 10 == NOTEQUALS) {
            return true;
        }
        return false;
    }

    public static boolean isMoreThan(int joinType) {
        if (joinType % 10 == MORETHAN) {
            return true;
        }
        return false;
    }

    public static boolean isNoLessThan(int joinType) {
        if (joinType % 10 == NOLESSTHAN) {
            return true;
        }
        return false;
    }

    public static boolean isLessThan(int joinType) {
        if (joinType % 10 == LESSTHAN) {
            return true;
        }
        return false;
    }

    public static boolean isNoMoreThan(int joinType) {
        if (joinType % 10 == NOMORETHAN) {
            return true;
        }
        return false;
    }

    public static boolean isTheta(int joinType) {
        // Any code below 10 counts as theta, including zero and negative values.
        if (joinType < 10) {
            return true;
        }
        return false;
    }

    public static boolean isLeftOuter(int joinType) {
        // Both bounds are exclusive, so 10 itself is not left outer; its units digit 0 also
        // matches no condition. The right and full checks below follow the same pattern.
        if (joinType > 10 && joinType < 20) {
            return true;
        }
        return false;
    }

    public static boolean isRightOuter(int joinType) {
        if (joinType > 20 && joinType < 30) {
            return true;
        }
        return false;
    }

    public static boolean isFull(int joinType) {
        if (joinType > 30 && joinType < 40) {
            return true;
        }
        return false;
    }

    public static boolean isAllEquals(int joinType) {
        // Returns true whenever the units digit is EQUALS, whatever the tens part. For example 3,
        // 13, 23 and 33 all give true, because each extra disjunct also requires isEquals.
        return isEquals(joinType) || isEquals(joinType) && isFull(joinType) || isEquals(joinType) && isLeftOuter(joinType) || isEquals(joinType) && isRightOuter(joinType);
    }

    /**
     * Same form as isAllEquals, applied to NOTEQUALS. The remaining isAll methods repeat it for
     * their own conditions.
     */
    public static boolean isAllNotEquals(int joinType) {
        return isNotEquals(joinType) || isNotEquals(joinType) && isFull(joinType) || isNotEquals(joinType) && isLeftOuter(joinType) || isNotEquals(joinType) && isRightOuter(joinType);
    }

    public static boolean isAllNoLessThan(int joinType) {
        return isNoLessThan(joinType) || isNoLessThan(joinType) && isFull(joinType) || isNoLessThan(joinType) && isLeftOuter(joinType) || isNoLessThan(joinType) && isRightOuter(joinType);
    }

    public static boolean isAllNoMoreThan(int joinType) {
        return isNoMoreThan(joinType) || isNoMoreThan(joinType) && isFull(joinType) || isNoMoreThan(joinType) && isLeftOuter(joinType) || isNoMoreThan(joinType) && isRightOuter(joinType);
    }

    public static boolean isAllMoreThan(int joinType) {
        return isMoreThan(joinType) || isMoreThan(joinType) && isFull(joinType) || isMoreThan(joinType) && isLeftOuter(joinType) || isMoreThan(joinType) && isRightOuter(joinType);
    }

    public static boolean isAllLessThan(int joinType) {
        return isLessThan(joinType) || isLessThan(joinType) && isFull(joinType) || isLessThan(joinType) && isLeftOuter(joinType) || isLessThan(joinType) && isRightOuter(joinType);
    }
}
