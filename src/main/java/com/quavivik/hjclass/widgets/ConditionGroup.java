/*
 * Makes a horizontal row of ConditionItem children behave like a radio group, keeping one checked
 * id for the group. Children are wired as they are added: ChildChangeDispatcher gives each item an
 * id plus the group's checked and click listeners, then forwards the event to any outside
 * hierarchy listener. A check, from check() or from an item, unchecks the old item by id, and
 * setCheckedIdInternal reports the change to the group listener. The shared isUpdating flag stops
 * the group's own item updates from re-entering ItemCheckedHandler. Clicks follow a separate path
 * that only sets each item's selected state.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.concurrent.atomic.AtomicInteger;

import common.DebugLog;

public class ConditionGroup extends LinearLayout {

    /**
     * Id of the checked ConditionItem, or -1 when none is checked; -1 is also View.NO_ID.
     */
    private int checkedId = -1;
    private int previousId = -1;
    private ConditionItem.ItemCheckedListener itemCheckedHandler;
    private ChildChangeDispatcher hierarchyListener;
    private OnGroupCheckedListener checkedListener;
    private ConditionItem.ItemClickListener itemClickListener;
    /**
     * True while the group itself toggles items, so ItemCheckedHandler ignores the callbacks those
     * toggles cause instead of recursing.
     */
    private boolean isUpdating = false;

    public ConditionGroup(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        initListeners();
    }

    public ConditionGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        initListeners();
    }

    private void initListeners() {
        itemCheckedHandler = new ItemCheckedHandler();
        // Selection is independent of checking: children are matched by toString(), so the clicked
        // item becomes selected and every other ConditionItem is deselected.
        itemClickListener = new ConditionItem.ItemClickListener(){

            @Override
            public void onItemClick(ConditionItem v) {
                String id = v.toString();
                int count = getChildCount();
                View child = null;
                for (int i = 0; i < count; i++) {
                    child = getChildAt(i);
                    if (child instanceof ConditionItem && !(child.toString().equals(id))){
                        (child).setSelected(false);
                    }else if (child instanceof ConditionItem) {
                        (child).setSelected(true);
                    }
                }
            }
        };
        hierarchyListener = new ChildChangeDispatcher();
        // Default group listener that refreshes the item behind each reported id;
        // setOnCheckedChangeListener replaces it, and the updateState refresh goes with it.
        checkedListener = new OnGroupCheckedListener() {
            @Override
            public void onCheckedChanged(ConditionGroup group, int checkedId) {
                View child = findViewById(checkedId);
                if (child != null && child instanceof ConditionItem) {
                    ConditionItem ci = (ConditionItem)child;
                    DebugLog.log("id=" + ci.getId() + ", checked" + ci.isChecked());
                    ci.updateState();
                }
            }
        };

        // Registered on super so the overridden setOnHierarchyChangeListener below only sets a
        // delegate and cannot detach the wiring of new children.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        hierarchyListener.delegate = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // addView may already have set checkedId for a child inflated as checked; re-applying it
        // here fires the listener once the whole hierarchy exists.
        if (checkedId != -1) {
            isUpdating = true;
            setItemChecked(checkedId, true);
            isUpdating = false;
            setCheckedIdInternal(checkedId);
        }
    }

    @Override
    public void addView(View v, int index, ViewGroup.LayoutParams params) {
        // A child that arrives checked takes over before super.addView: it gets an id if it has
        // none, the old item is unchecked with handlers muted, and its id becomes checkedId.
        if (v instanceof ConditionItem) {
            ConditionItem child = (ConditionItem)v;
            if (child.isChecked()) {
                if (child.getId() == View.NO_ID) {
                    child.setId(generateViewId());
                }
                isUpdating = true;
                if (checkedId != -1) {
                    setItemChecked(checkedId, false);
                }
                isUpdating = false;
                setCheckedIdInternal(child.getId());
            }
        }

        super.addView(v, index, params);
    }

    public void check(int id) {
        // Checking the current id again does nothing, but check(-1) always runs, so clearCheck
        // notifies the listener with -1 even when nothing was checked.
        if (id != -1 && (id == checkedId)) {
            return;
        }

        if (checkedId != -1) {
            setItemChecked(checkedId, false);
        }

        if (id != -1) {
            setItemChecked(id, true);
        }

        setCheckedIdInternal(id);
    }

    /**
     * On a change the listener is called twice, old id first: going from 5 to 7 calls
     * onCheckedChanged(5) and then onCheckedChanged(7), while going from -1 to 7 makes only the
     * second call.
     */
    private void setCheckedIdInternal(int id) {
        if (checkedId != -1 && checkedId != id && checkedListener != null) {
            checkedListener.onCheckedChanged(this, checkedId);
        }

        checkedId = id;
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(this, checkedId);
        }
    }

    private void setItemChecked(int id, boolean checked) {
        // Ids that are not found, or that belong to a view other than a ConditionItem, are
        // ignored.
        View child = findViewById(id);
        if (child != null && child instanceof ConditionItem) {
            ((ConditionItem)child).setChecked(checked);
        }
    }

    public int getCheckedId() {
        return checkedId;
    }

    public void clearCheck() {
        check(-1);
    }

    public void setOnCheckedChangeListener(OnGroupCheckedListener listener) {
        checkedListener = listener;
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LinearLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return (p instanceof LinearLayout.LayoutParams);
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public static interface OnGroupCheckedListener {
        public void onCheckedChanged(ConditionGroup group, int checkedId);
    }

    /**
     * Returns null when the child at that index is not a ConditionItem, or when the index is out
     * of range.
     */
    public ConditionItem getConditionItem(int position) {
        View v = getChildAt(position);
        if (v != null && v instanceof ConditionItem){
            return (ConditionItem)v;
        }
        return null;
    }

    class ItemCheckedHandler implements ConditionItem.ItemCheckedListener {

        @Override
        public void onItemChecked(ConditionItem item) {
            if (isUpdating) {
                return;
            }

            DebugLog.log("oldCheckedId=" + checkedId + ", this=" + item.getId()+"-"+item.isChecked());
            isUpdating = true;
            // If the event comes from the item that is already checked, its own state is written
            // back unchanged; otherwise the old item is unchecked. In both cases checkedId becomes
            // this item's id, whether or not the item is still checked.
            if (checkedId != -1) {
                if (checkedId == item.getId()) {
                    setItemChecked(checkedId, item.isChecked());
                }else{
                    setItemChecked(checkedId, false);
                }
            }
            isUpdating = false;

            int id = item.getId();
            setCheckedIdInternal(id);
        }

    }

    /**
     * Starts at 1, so a generated id is never 0 or -1.
     */
    private static final AtomicInteger nextGeneratedId = new AtomicInteger(1);

    /**
     * Generate a value suitable for use in {@link #setId(int)}.
     *
     * @return a generated ID value
     */
    public static int generateViewId() {
        // Compare-and-set loop: if another thread moves the counter between get and compareAndSet,
        // it retries, so each caller gets its own value. At 0x00FFFFFF this call returns that
        // value and stores 1.
        for (;;) {
            final int result = nextGeneratedId.get();
            // clamp to the range up to 0x00FFFFFF
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (nextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    class ChildChangeDispatcher implements OnHierarchyChangeListener {

        private OnHierarchyChangeListener delegate;
        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct ConditionItem children are wired. Ids are also assigned here because
            // addView assigns one only to children that are already checked.
            if (parent == ConditionGroup.this && child instanceof ConditionItem){
                if (child.getId() == -1){
                    child.setId(generateViewId());
                }

                ((ConditionItem)child).setOnCheckedChangeListener(itemCheckedHandler);
                ((ConditionItem)child).setOnConditionItemClickListener(itemClickListener);
            }

            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // The checked listener is detached so that a removed item no longer changes this
            // group's checked id.
            if (parent == ConditionGroup.this && child instanceof ConditionItem) {
                ((ConditionItem)child).setOnCheckedChangeListener(null);
            }

            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }


}
