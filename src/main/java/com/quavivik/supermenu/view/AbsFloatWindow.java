/*
 * Base popup wrapper for the menu views. init takes the context from the view protocol, lets the
 * subclass build the PopupWindow, and installs a dismiss listener that removes the mask, notifies
 * the protocol's listeners and clears a showing flag shared by all instances. The show methods
 * return early when the host Activity is finishing or no popup exists. getWidth and getHeight fall
 * back from the popup's own size to the content view's size or a measured one, so positions can be
 * computed before first layout. addMask puts a half-transparent full-screen view into the window
 * manager, and removeMask takes it out.
 */
package com.quavivik.supermenu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.quavivik.supermenu.interf.IFloatWindow;
import com.quavivik.supermenu.interf.IViewProtocol;
import com.quavivik.supermenu.utils.Logger;
import com.quavivik.supermenu.utils.Tools;

public abstract class AbsFloatWindow implements IFloatWindow{
    protected PopupWindow popupWindow;
    private Context context;
    protected WindowManager windowManager;
    protected View maskView;
    /**
     * Static, so one instance setting it makes isShowing() true for every instance that has a
     * popup.
     */
    private static boolean isShowing = false;

    @Override
    public void init(final IViewProtocol viewProtocol) {
        context = viewProtocol.getContext();
        // The current popupWindow, null on first init, is handed over so the subclass can reuse or
        // replace it.
        popupWindow = createFloatWindow(context, popupWindow);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The mask goes first; the shared flag is cleared whether or not any dismiss
                // listener is registered.
                removeMask();
                for (IViewProtocol.OnDismissListener listener : viewProtocol.getOnDismissListener()) {
                    listener.onDismiss(AbsFloatWindow.this);
                }
                isShowing = false;
            }
        });
    }

    /**
     * 创建PopupWindow对象
     * @param context current context
     * @param win current window
     * @return created window
     */
    public abstract PopupWindow createFloatWindow(Context context, PopupWindow win);

    public Context getContext(){
        return popupWindow.getContentView().getContext();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    @Override
    public PopupWindow getFloatWindow() {
        return popupWindow;
    }

    @Override
    public boolean isShowing() {
        // True while the popup is on screen, or while the shared flag from setShowing is set, even
        // before the window appears.
        return popupWindow != null && (popupWindow.isShowing() || isShowing);
    }

    public boolean windowIsShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    @Override
    public void showAsDropDown(IViewProtocol protocol, int xoff, int yoff, int gravity) {
        if (protocol.getContext() instanceof Activity) {
            if (((Activity) protocol.getContext()).isFinishing()) {
                return;
            }
        }
        if (popupWindow == null) {
            return;
        }
        // The gravity overload of showAsDropDown exists only from API 19, so older versions ignore
        // gravity.
        if (Build.VERSION.SDK_INT < 19) {
            popupWindow.showAsDropDown(protocol.getView(), xoff, yoff);
        } else {
            popupWindow.showAsDropDown(protocol.getView(), xoff, yoff, gravity);
        }
    }

    @Override
    public void showAtLocation(IViewProtocol protocol, int x, int y, int gravity) {
        int[] location = protocol.getLocationInWindow();
        int height = this.getHeight();
        // The default placement centres the popup horizontally on the touch point and puts its
        // bottom 40 px above it.
        int left = x + ((int) protocol.getTouchX() + location[0] - this.getWidth() / 2);
        int top = y + ((int) protocol.getTouchY() + location[1] - height - 40);

        if (protocol.getContext() instanceof Activity) {
            if (((Activity) protocol.getContext()).isFinishing()) {
                return;
            }
        }
        if (popupWindow == null) {
            return;
        }
        popupWindow.showAtLocation(protocol.getView(), gravity, left, top);
    }

    @Override
    public void update(int x, int y, int width, int height, boolean force) {
        if (popupWindow == null) {
            return;
        }
        popupWindow.update(x, y, width, height, force);
    }

    @Override
    public int getHeight() {
        if (popupWindow == null) {
            return 0;
        }
        int height = popupWindow.getHeight();
        // A popup size of -1 or -2 is MATCH_PARENT or WRAP_CONTENT, not pixels, so the content
        // view is consulted instead.
        if (height >= 0) {
            return height;
        }

        View contentView = popupWindow.getContentView();
        if (contentView == null) {
            return 0;
        }
        height = contentView.getHeight();
        if (height == 0) {
            try {
                // measure(0,0) passes UNSPECIFIED specs. If it throws, the error is logged and the
                // measured height may still be 0.
                contentView.measure(0, 0);
            } catch (Exception e) {
                Logger.log("AbsFloatWindow::getHeight()::"+e.getMessage());
            }
            height = contentView.getMeasuredHeight();
        }

        return height;
    }

    @Override
    public int getWidth() {
        if (popupWindow == null) {
            return 0;
        }
        int width = popupWindow.getWidth();
        if (width >= 0) {
            return width;
        }

        View contentView = popupWindow.getContentView();
        if (contentView == null) {
            return 0;
        }
        width = contentView.getWidth();
        if (width == 0) {
            if (contentView.getLayoutParams() == null) {
                // With no layout params, the width is taken as 0.8889 of the screen. For example,
                // a 1080 px screen gives 960.
                width = (int) (Tools.getScreenWidth(getContext().getResources()) * 0.8889);
            } else {
                contentView.measure(0, 0);
                width = contentView.getMeasuredWidth();
            }
        }
        return width;
    }

    @Override
    public void dismiss() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    /**
     * 添加mask
     * @param token window token
     */
    protected void addMask(IBinder token) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // An application panel bound to the given window token, so the mask sits over that window
        // and needs a valid token.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.token = token;

        maskView = new View(context);
        maskView.setBackgroundColor(Color.parseColor("#80000000"));
        maskView.setFitsSystemWindows(false);
        windowManager.addView(maskView, layoutParams);
    }

    /**
     * 去掉mask
     */
    private void removeMask() {
        // The null check makes repeated calls, such as a second dismiss, do nothing.
        if (null != maskView) {
            windowManager.removeViewImmediate(maskView);
            maskView = null;
        }
    }

}
