/*
 * Groups what a trigger needs: the event condition, an optional time condition, case branches,
 * unconditional actions and the operands it observes. All six parts are final and set in the
 * constructor. The getters return them, and the lists are shared rather than copied.
 */
package com.quavivik.ocs.player.djinni;

/** A trigger of a page, layer or element: a condition, an optional time, cases and actions, and the variables it watches. */
public class Trigger {
    final String mTrigerId;
    final TriggerCondition mTriggerConditionInfo;
    /**
     * May be null when the trigger has no time, since the constructor does not require one.
     */
    final TimeCondition mTimeConditionInfo;
    final java.util.ArrayList<Case> mCaseListInfo;
    /**
     * Actions held directly by the trigger, separate from the per-case action lists in the case
     * list.
     */
    final java.util.ArrayList<TriggerAction> mActionList;
    final java.util.ArrayList<Operand> mObservables;

    public Trigger(String trigerId, TriggerCondition triggerConditionInfo, TimeCondition timeConditionInfo, java.util.ArrayList<Case> caseListInfo, java.util.ArrayList<TriggerAction> actionList, java.util.ArrayList<Operand> observables) {
        mTrigerId = trigerId;
        mTriggerConditionInfo = triggerConditionInfo;
        mTimeConditionInfo = timeConditionInfo;
        mCaseListInfo = caseListInfo;
        mActionList = actionList;
        mObservables = observables;
    }

    public String getTrigerId() {
        return mTrigerId;
    }

    public TriggerCondition getTriggerConditionInfo() {
        return mTriggerConditionInfo;
    }

    public TimeCondition getTimeConditionInfo() {
        return mTimeConditionInfo;
    }

    public java.util.ArrayList<Case> getCaseListInfo() {
        return mCaseListInfo;
    }

    public java.util.ArrayList<TriggerAction> getActionList() {
        return mActionList;
    }

    public java.util.ArrayList<Operand> getObservables() {
        return mObservables;
    }
}
