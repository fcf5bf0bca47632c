package com.quavivik.ocs.player.djinni;

/** The condition of a case: all expressions (logic AND) or any (OR). */
public class CompositeExpression {
    final String mLogic;
    final java.util.ArrayList<Expression> mExpressionListInfo;

    public CompositeExpression(String logic, java.util.ArrayList<Expression> expressionListInfo) {
        mLogic = logic;
        mExpressionListInfo = expressionListInfo;
    }

    public String getLogic() {
        return mLogic;
    }

    public java.util.ArrayList<Expression> getExpressionListInfo() {
        return mExpressionListInfo;
    }
}
