/*
 * Adds nothing to OnHidePanelAndKeyboardListener; it is only a second name for it.
 */
package o;

public interface HidePanelListener extends OnHidePanelAndKeyboardListener {
}
