/*
 * Lists a sale's products in a dialog and reports taps through PropsListCallback: a row tap calls
 * onPropsClick, and the row's buy button calls onBuyClick. The dialog keeps its own list, which
 * setData replaces and the inner adapter reads. setPortrait only takes effect at the next show,
 * which sets the window's gravity and size. mode decides which price a row shows, and showTips
 * shows the tip line or hides it when its text is empty.
 */
package com.quavivik.ralnotor.sale.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.ralnotor.business.sales.object.ProductInfoVo;
import com.quavivik.ralnotor.sale.R;

import java.util.ArrayList;
import java.util.List;

import o.ImageLoadUtils;

/** The list of the courses on sale: a row opens the course's order, its buy button buys it; the latest buyer shows on top. */
public class SalesCourseDialog extends Dialog {

    public interface PropsListCallback {
        void onBuyClick(ProductInfoVo propsVo);

        void onPropsClick(ProductInfoVo propsVo);
    }

    private final int mode;
    /**
     * The adapter reads positions from this list, so it changes only through setData, which
     * notifies the adapter.
     */
    private final List<ProductInfoVo> products = new ArrayList<>();
    private boolean portrait;
    /**
     * May be null; clicks are then ignored. It is read at click time, so a callback set after the
     * rows were built still applies.
     */
    private PropsListCallback callback;
    private final TextView tips;
    private final CourseAdapter adapter = new CourseAdapter();

    public SalesCourseDialog(Context context, int mode, ArrayList<ProductInfoVo> list, boolean portrait) {
        super(context);
        this.mode = mode;
        this.portrait = portrait;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.live_dialog_sales_course);
        tips = (TextView) findViewById(R.id.tv_sales_course_tips);
        ListView listView = (ListView) findViewById(R.id.lv_sales_course);
        listView.setAdapter(adapter);
        // Runs after the list view has its adapter, so the first data shows at once; a null list
        // gives an empty dialog.
        setData(list);
    }

    public void setCallback(PropsListCallback callback) {
        this.callback = callback;
    }

    public void setData(List<ProductInfoVo> list) {
        // The items are copied into this dialog's own list, so later changes to the caller's list
        // do not reach the adapter.
        products.clear();
        if (list != null) {
            products.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /** Portrait: a sheet at the bottom; landscape: a panel at the right. */
    public void setPortrait(boolean portrait) {
        // Only stored here; the window layout is set in show, so a dialog already showing keeps
        // its placement until shown again.
        this.portrait = portrait;
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            // Portrait gives full width at the bottom with the content's height; landscape gives
            // full height at the right with the content's width. This is set before super.show().
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = portrait ? Gravity.BOTTOM : Gravity.RIGHT;
            lp.width = portrait ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = portrait ? WindowManager.LayoutParams.WRAP_CONTENT : WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        super.show();
    }

    public void showTips(String text) {
        tips.setText(text);
        // Null or empty text hides the line with GONE, so it takes no space.
        tips.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private class CourseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public ProductInfoVo getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids change whenever setData reorders the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when given. Its image, texts and both listeners are all set
            // again below, so nothing from the product it showed before remains.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.live_item_sales_course, parent, false);
            final ProductInfoVo product = getItem(position);
            ImageLoadUtils.displayRoundImage((ImageView) row.findViewById(R.id.iv_sales_course_img), product.getImg(), 8,
                    R.drawable.live_icon_props_placeholder, R.drawable.live_icon_props_placeholder);
            ((TextView) row.findViewById(R.id.tv_sales_course_title)).setText(product.getTitle());
            // A replay shows the activity price where there is one.
            String price = mode == LiveSaleView.MODE_REVIEW && !TextUtils.isEmpty(product.getActivityPrice())
                    ? product.getActivityPrice() : product.getPrice();
            ((TextView) row.findViewById(R.id.tv_sales_course_price)).setText(getContext().getString(R.string.live_sale_price, price));
            // Listeners are replaced on each bind and capture this row's product, so a recycled
            // row never reports its former product.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onPropsClick(product);
                    }
                }
            });
            row.findViewById(R.id.btn_sales_course_buy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onBuyClick(product);
                    }
                }
            });
            return row;
        }
    }
}
