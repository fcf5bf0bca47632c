/*
 * Stores one comparison as two operands around an operator string, fixed at construction. Because
 * the operator is kept as text, nothing here checks that it is one of the six listed.
 */
package com.quavivik.ocs.player.djinni;

/** One comparison of a case condition: left operator right (==, !=, >, <, >=, <=). */
public class Expression {
    final Operand mLeft;
    final String mOperator;
    final Operand mRight;

    public Expression(Operand left, String operator, Operand right) {
        mLeft = left;
        mOperator = operator;
        mRight = right;
    }

    public Operand getLeft() {
        return mLeft;
    }

    public String getOperator() {
        return mOperator;
    }

    public Operand getRight() {
        return mRight;
    }
}
