/*
 * Entry point that ties a selectable text view to its floating window and selection cursor
 * controllers. A click toggles the float window and starts a word lookup once a selection is made;
 * a long press shows the selection cursor and the context menu. All instances share the static
 * CURRENT_VIEW, which the static hide methods use to reach the active manager and then clear.
 * Switches and language are read from DefaultOption.
 */
package com.quavivik.supermenu;

import com.quavivik.supermenu.controller.FloatWindowController;
import com.quavivik.supermenu.controller.SelectionCursorController;
import com.quavivik.supermenu.controller.SplitController;
import com.quavivik.supermenu.interf.IViewProtocol;
import com.quavivik.supermenu.utils.Tools;
import com.quavivik.supermenu.view.AbsFloatWindow;
import com.quavivik.supermenu.view.MenuView;

import shared.EventTracker;

/**
 * 这是入口类
 */
public class SuperMenuManager {
    /**
     * 当前的view
     */
    public static IViewProtocol CURRENT_VIEW;

    /**
     * Window in milliseconds: a long press sooner than this after the previous accepted one is
     * swallowed. LAST_CLICK_TIME starts at class load, so a long press within 450 ms of that
     * moment is also swallowed.
     */
    public static long MAX_TIME = 450;
    public static long LAST_CLICK_TIME = System.currentTimeMillis();


    public SuperMenuManager(final IViewProtocol viewProtocol) {
        // The float controller is built first because the cursor controller needs its menu view.
        floatController = new FloatWindowController(viewProtocol);
        cursorController = new SelectionCursorController(viewProtocol, floatController.getMenuView());

        ((MenuView) floatController.getMenuView()).setOnMenuClickListener(new MenuView.OnMenuClickListener() {
            @Override
            public void onDictButtonClick() {
                // The menu is dismissed and the selection committed before the search starts.
                floatController.getMenuView().dismiss();
                viewProtocol.getSelectionInfo().select();
                // Resolves the unset "unknow" marker to SplitController.DEF_LANG and stores it, so
                // later lookups use it directly.
                String lang = "unknow".equals(DefaultOption.privateLanguage)? SplitController.DEF_LANG:DefaultOption.privateLanguage;
                DefaultOption.privateLanguage = lang;
                floatController.onSearchEvent(lang);
            }

            @Override
            public void onAllSelectionButtonClick() {
            }
        });
    }

    /**
     * 设置词义显示模式
     */
    public void setWordShowType(int type) {
        this.floatController.setWordType(type);
    }


    /**
     * Only the field is replaced. The dict button listener reads this field when clicked, so it
     * then searches through the new controller, while it stays attached to the menu view from the
     * constructor.
     */
    public SuperMenuManager setFloatController(FloatWindowController controller) {
        floatController = controller;
        return this;
    }

    public FloatWindowController getFloatController() {
        return floatController;
    }

    private FloatWindowController floatController;


    public SuperMenuManager setCursorController(SelectionCursorController controller) {
        cursorController = controller;
        return this;
    }

    public SelectionCursorController getCursorController() {
        return cursorController;
    }

    private SelectionCursorController cursorController;

    /**
     * 隐藏当前的浮动窗口及选取view
     */
    public static boolean hideFloatWindow() {
        IViewProtocol currentView = CURRENT_VIEW;
        if (null != currentView) {

            // CURRENT_VIEW is cleared whether or not the window was showing; true means a shown
            // window was hidden by this call.
            FloatWindowController controller = SuperMenuManager.CURRENT_VIEW.getSuperMenuManager().getFloatController();
            CURRENT_VIEW = null;

            if (controller.isInited() && controller.isShowing()) {
                controller.hideCursor();
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏游标
     */
    public static boolean hideCursorWindow() {
        // Returns false in every case, even after hiding the views.
        if (CURRENT_VIEW != null) {
            SuperMenuManager.CURRENT_VIEW.getSuperMenuManager().getCursorController().hideAllView();
            CURRENT_VIEW = null;
        }
        return false;
    }

    /**
     * 设置是否启用
     */
    public static void setEnable(boolean enable) {
        DefaultOption.enable = enable;
    }

    /**
     * 是否开启了
     */
    public static boolean enable() {
        return DefaultOption.enable;
    }

    public static void setLanguage(String language) {
        DefaultOption.privateLanguage = language;
    }

    public static String getSimpleLang(IViewProtocol viewProtocol) {
        String lang = DefaultOption.privateLanguage;
        // Only the "unknow" case changes anything: it falls back to SplitController.DEF_LANG and
        // saves that into DefaultOption.
        if ("unknow".equals(lang)) {
            if (!"unknow".equals(DefaultOption.privateLanguage)) {
                lang = DefaultOption.privateLanguage;
                SplitController.DEF_LANG = lang;
            } else {
                //这里以默认的语言进行查找
                lang = SplitController.DEF_LANG;
                DefaultOption.privateLanguage = lang;
            }
        }
        return lang;
    }


    public void onClick(IViewProtocol viewProtocol) {
        if (!DefaultOption.enable) {
            return;
        }

        // Returns early when Tools.isFastClick(600) is true, before any controller work.
        if (Tools.isFastClick(600)) {
            return;
        }

        // The float controller is initialised lazily with the first view that is clicked or
        // long-pressed.
        if (!floatController.isInited()) {
            floatController.init(viewProtocol);
        }

        // Toggle: a click while the window shows hides it instead of looking up again.
        if (floatController.isShowing()) {
            floatController.hideCursor();
        } else {
            // Set before the selection is shown, so the static hide methods can reach this manager
            // during the lookup.
            CURRENT_VIEW = viewProtocol;
            ((AbsFloatWindow) floatController.getLoadingView()).setShowing(true);
            try {
                // The search and the search_word event only happen when showSelection returns
                // true; any exception is printed and the click ends there.
                if (cursorController.showSelection()) {
                    String lang = getSimpleLang(viewProtocol);
                    floatController.onSearchEvent(lang);
                    EventTracker.getInstance().onEvent(viewProtocol.getContext(), "search_word");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void selectorTranslateHideAllView() {
        cursorController.hideAllView();
    }

    /**
     * 长按事件的回调
     */
    public boolean onLongClick(IViewProtocol viewProtocol) {
        if (!DefaultOption.enable) {
            return false;
        }
        //解决长按，click事件
        if (System.currentTimeMillis() - LAST_CLICK_TIME < MAX_TIME) {
            return true;
        }

        LAST_CLICK_TIME = System.currentTimeMillis();
        if (!floatController.isInited()) {
            floatController.init(viewProtocol);
        }

        // Hides whatever window the previous view left open and clears CURRENT_VIEW before this
        // view takes over.
        hideFloatWindow();
        if (floatController.isShowing()) {
            floatController.hideCursor();
        } else {
            try {
                CURRENT_VIEW = viewProtocol;
                // The context menu is shown only when a selection cursor could be placed.
                if (cursorController.showSelectionCursor()) {
                    floatController.showContextMenu();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Every long press while enabled is reported as handled.
        return true;
    }


    /**
     * 设置详情按钮已否显示
     */
    private void setShowDetailEntry(boolean value) {
        DefaultOption.showDetailEntry = value;
    }

    public static void setLongClickEnable(boolean enable) {
        DefaultOption.longClickEnable = enable;
    }

    public static boolean longClickEnable() {
        return DefaultOption.longClickEnable;
    }
}
