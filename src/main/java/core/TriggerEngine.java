/*
 * Keeps one shared set of trigger definitions and text-valued variables: setVariable stores a
 * value and returns the triggers watching it, evaluateCondition decides whether a case applies,
 * and evaluateValue resolves value expressions. Element properties pass through readViewProperty
 * and writeViewProperty as the same kind of text values, so they compare like variables. clear()
 * drops the triggers between pages while variables stay; reset() drops both.
 */
package core;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quavivik.ocs.player.djinni.CompositeExpression;
import com.quavivik.ocs.player.djinni.Expression;
import com.quavivik.ocs.player.djinni.Operand;
import com.quavivik.ocs.player.djinni.OperandType;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.ui.ele.EleDynamicPanelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import o.ElementEvents.ElementObserver;

/**
 * The page's variables and the conditions of its trigger cases. A value is a constant, "var:x" (the
 * variable), "var:x+n" / "var:x-n" (it plus or minus a number) or "++var:x" / "--var:x" (which also
 * change it). Element properties: text, visible, alpha, checked and state (of a dynamic panel).
 * A trigger whose id is an element id followed by "_state" runs after that panel changes state.
 */
public class TriggerEngine {
    private static final TriggerEngine INSTANCE = new TriggerEngine();

    /**
     * Variable values are kept as text by variable id; clear() leaves them, so they carry from
     * page to page until reset().
     */
    private final Map<String, String> variables = new HashMap<>();
    /**
     * Registration order decides which trigger findTrigger returns and the order setVariable
     * returns watchers in.
     */
    private final List<Trigger> triggers = new ArrayList<>();

    public static TriggerEngine getInstance() {
        return INSTANCE;
    }

    public void registerTriggers(List<Trigger> list) {
        triggers.addAll(list);
    }

    public Trigger findTrigger(String elementId, String kind) {
        for (Trigger t : triggers) {
            // The id is elementId, an underscore and kind, e.g. "panel1" and "state" give
            // "panel1_state"; the first match wins, null when none.
            if ((elementId + "_" + kind).equals(t.getTrigerId())) {
                return t;
            }
        }
        return null;
    }

    public Map<String, String> getVariables() {
        return variables;
    }

    public String readVariable(String id) {
        String v = variables.get(id);
        // A variable never set reads as an empty string, which number() turns into 0.
        return v == null ? "" : v;
    }

    /** Sets a variable; the triggers that watch it are returned to be run. */
    public List<Trigger> setVariable(String id, String value, boolean isBoolean) {
        // A boolean variable is stored as "true" only for "true" in any case; any other text, such
        // as "yes" or "1", is stored as "false".
        variables.put(id, isBoolean ? String.valueOf(Boolean.parseBoolean(value)) : value);
        List<Trigger> watching = new ArrayList<>();
        for (Trigger t : triggers) {
            if (t.getObservables() == null) {
                continue;
            }
            for (Operand o : t.getObservables()) {
                if (o.getType() == OperandType.VARIABLE && id.equals(o.getSourceId())) {
                    watching.add(t);
                    // The break adds each trigger at most once, even if several of its operands
                    // watch this variable.
                    break;
                }
            }
        }
        // The triggers are only collected here; running them is left to the caller.
        return watching;
    }

    public boolean isBooleanValue(String value) {
        return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            // Null or non-numeric text counts as 0, since NullPointerException is caught as well
            // as NumberFormatException.
            return 0;
        }
    }

    private static String format(double d) {
        // Whole numbers print without a fraction: 3.0 becomes "3", 2.5 stays "2.5".
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    public String evaluateValue(String expression, ValueChangeListener listener) {
        if (expression == null) {
            return "";
        }
        String e = expression.trim();
        if (e.startsWith("++var:") || e.startsWith("--var:")) {
            String id = e.substring(6);
            // E.g. x is "4": "++var:x" stores and returns "5"; an unset x counts as 0 and becomes
            // "1".
            String value = format(number(readVariable(id)) + (e.startsWith("++") ? 1 : -1));
            variables.put(id, value);
            if (listener != null) {
                listener.onValueChanged(id, value);
            }
            return value;
        }
        if (e.startsWith("var:")) {
            String rest = e.substring(4);
            // Splits at the later of the first '+' and the first '-'; op > 0 requires an id before
            // it, and an id containing either sign is split there.
            int op = Math.max(rest.indexOf('+'), rest.indexOf('-'));
            if (op > 0) {
                double base = number(readVariable(rest.substring(0, op)));
                double n = number(rest.substring(op + 1));
                // E.g. x is "4": "var:x-1.5" gives "2.5" and "var:x+2" gives "6"; the variable
                // itself is not changed.
                return format(rest.charAt(op) == '+' ? base + n : base - n);
            }
            return readVariable(rest);
        }
        return e;
    }

    private String operandValue(Map<String, ElementObserver> elements, Operand o) {
        if (o.getType() == OperandType.VARIABLE) {
            return readVariable(o.getSourceId());
        }
        if (o.getType() == OperandType.PROPERTY) {
            ElementObserver element = elements == null ? null : elements.get(o.getSourceId());
            return element instanceof View ? readViewProperty((View) element, o.getSourceProperty()) : "";
        }
        return o.getValue();
    }

    private static boolean compare(String left, String op, String right) {
        // Numbers are compared by value only when both sides match this pattern: "10" is greater
        // than "9", but against "9a" it compares as text and is smaller.
        boolean numeric = left.matches("-?\\d+(\\.\\d+)?") && right.matches("-?\\d+(\\.\\d+)?");
        int c = numeric ? Double.compare(number(left), number(right)) : left.compareTo(right);
        switch (op) {
            case "!=":
                return c != 0;
            case ">":
                return c > 0;
            case "<":
                return c < 0;
            case ">=":
                return c >= 0;
            case "<=":
                return c <= 0;
            default:
                // Any operator not listed, such as "=" or "==", tests equality.
                return c == 0;
        }
    }

    /** Whether a case's condition holds: all its expressions (logic "and") or any ("or"). */
    public boolean evaluateCondition(Map<String, ElementObserver> elements, CompositeExpression condition, View layerView) {
        // Any logic other than "or", including null, means every expression must hold.
        boolean any = "or".equalsIgnoreCase(condition.getLogic());
        for (Expression x : condition.getExpressionListInfo()) {
            boolean holds = compare(operandValue(elements, x.getLeft()), x.getOperator(), operandValue(elements, x.getRight()));
            if (any && holds) {
                return true;
            }
            if (!any && !holds) {
                return false;
            }
        }
        // Reached when no expression decided early: an empty list holds for "and" but not for
        // "or".
        return !any;
    }

    public String readViewProperty(View view, String property) {
        if (view == null || property == null) {
            return "";
        }
        switch (property) {
            case "text":
                return view instanceof TextView ? ((TextView) view).getText().toString() : "";
            case "visible":
                return String.valueOf(view.getVisibility() == View.VISIBLE);
            case "alpha":
                // Going through the float's text keeps 0.3f as "0.3" rather than its longer double
                // digits; 1.0 reads as "1".
                return format(number(String.valueOf(view.getAlpha())));
            case "checked":
                return String.valueOf(view instanceof CompoundButton && ((CompoundButton) view).isChecked());
            case "state":
                return view instanceof EleDynamicPanelView ? String.valueOf(((EleDynamicPanelView) view).getCurrentState()) : "";
            default:
                return "";
        }
    }

    public void writeViewProperty(View view, String property, String value, TextCallback callback) {
        if (view != null && property != null) {
            switch (property) {
                case "text":
                    if (view instanceof TextView) {
                        ((TextView) view).setText(value);
                    }
                    break;
                case "visible":
                    // False hides with GONE, so the view also gives up its layout space.
                    view.setVisibility(Boolean.parseBoolean(value) ? View.VISIBLE : View.GONE);
                    break;
                case "alpha":
                    view.setAlpha((float) number(value));
                    break;
                case "checked":
                    if (view instanceof CompoundButton) {
                        ((CompoundButton) view).setChecked(Boolean.parseBoolean(value));
                    }
                    break;
                case "state":
                    if (view instanceof EleDynamicPanelView && !TextUtils.isEmpty(value)) {
                        ((EleDynamicPanelView) view).setState(value);
                    }
                    break;
                default:
                    break;
            }
        }
        if (callback != null) {
            // The callback gets the value even when the view is null, the property is unknown or
            // nothing was written.
            callback.onComplete(value);
        }
    }

    /** Forgets the page's triggers. */
    public void clear() {
        triggers.clear();
    }

    /** Forgets the triggers and the variables (a new lesson). */
    public void reset() {
        triggers.clear();
        variables.clear();
    }
}
