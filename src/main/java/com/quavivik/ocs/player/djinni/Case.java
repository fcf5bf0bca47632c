package com.quavivik.ocs.player.djinni;

/** A branch of a trigger: its actions run when the condition holds (or, for an else case, when no earlier case ran). */
public class Case {
    final CompositeExpression mCompositeExpressionInfo;
    final boolean mElseEnabled;
    final java.util.ArrayList<TriggerAction> mActionList;

    public Case(CompositeExpression compositeExpressionInfo, boolean elseEnabled, java.util.ArrayList<TriggerAction> actionList) {
        mCompositeExpressionInfo = compositeExpressionInfo;
        mElseEnabled = elseEnabled;
        mActionList = actionList;
    }

    public CompositeExpression getCompositeExpressionInfo() {
        return mCompositeExpressionInfo;
    }

    public boolean getElseEnabled() {
        return mElseEnabled;
    }

    public java.util.ArrayList<TriggerAction> getActionList() {
        return mActionList;
    }
}
