/*
 * Bottom-anchored list dialog configured by a Builder: the constructor copies the builder's title,
 * items, colors, sizes and listener, then init inflates the layout, adds one centered TextView per
 * item with separator lines, and sizes the window full width at the screen bottom. Each item view
 * carries its list index as a tag; a tap hands that index to the listener and dismisses the
 * dialog. The title and its line are hidden when the title is null or empty.
 */
package com.quavivik.ralnotor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.uikit.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import o.DensityUtils;

/**
 * 底部列表栏
 */
public class BottomItemDialog extends Dialog {

    private TextView tvTitle;
    private View mLineView;
    /**
     * Pixel height of the thin separators between items; unlike mLineHeight it is not converted
     * from dp.
     */
    private static final int mDivideHeight = 1;
    private LinearLayout mItemContainer;

    private String mTitle;
    private List<Item> mItems;
    private int mItemTextSize;
    private int mTitleColor;
    private int mItemColor;
    private int mLineHeight;
    private int mLineColor;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer tag = (Integer) v.getTag();
            // With no listener set a tap does nothing and the dialog stays open; otherwise the tag
            // set in init is the item index passed to onItemClick.
            if (tag != null && mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(tag);
                dismiss();
            }
        }
    };

    /**
     * All views are built here, so builder changes made after build do not change this dialog's
     * views.
     */
    public BottomItemDialog(Builder builder) {
        super(builder.mContext);

        mContext = builder.mContext;
        mTitle = builder.mTitle;
        mItems = builder.mItems;
        mOnItemClickListener = builder.mOnItemClickListener;
        mItemTextSize = builder.mItemTextSize;
        mTitleColor = builder.mTitleColor;
        mItemColor = builder.mItemColor;
        mLineHeight = builder.mLineHeight;
        mLineColor = builder.mLineColor;

        init();
    }

    private void init() {
        // Inflated without a parent, since the view becomes the dialog content through
        // setContentView below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.cc_uikit_popwindow_bottom_layout, null);
        tvTitle = (TextView) view.findViewById(R.id.title);
        mLineView = view.findViewById(R.id.view_line);
        mItemContainer = (LinearLayout) view.findViewById(R.id.items);

        // set title
        if (TextUtils.isEmpty(mTitle)) {
            setTitleVisibility(false);
        } else {
            setTitleVisibility(true);
            tvTitle.setText(mTitle);
            tvTitle.setTextColor(mTitleColor);
        }

        // set items
        int size = mItems.size();
        // Separators go only between items, and the one just above the last item uses mLineHeight
        // in dp: with 4 items, i=0 and i=1 add a thin line, i=2 equals size-2 and adds the taller
        // line, i=3 adds none; a single item gets no line.
        for (int i = 0; i < size; i++) {
            Item string = mItems.get(i);
            View item = makeItem(string, mItemColor, mItemTextSize);
            // mClickListener reads this index back to report which item was tapped.
            item.setTag(i);
            mItemContainer.addView(item);
            if (size >= 2) {
                if (i == size - 2) {
                    mItemContainer.addView(makeLine(DensityUtils.dp2px(mContext, mLineHeight)));
                } else if (i < size - 1) {
                    mItemContainer.addView(makeLine(mDivideHeight));
                }
            }
        }

        // 设置参数
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before this call, because Android rejects feature
        // requests once content is set.
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.cc_uikit_popup_window_from_bottom);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Full width and content height, so the list spans the bottom edge and grows with its
        // items.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

    }

    private void setTitleVisibility(boolean visible) {
        if (visible) {
            tvTitle.setVisibility(View.VISIBLE);
            mLineView.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
        }
    }

    private TextView makeItem(Item text, int color, int size) {
        TextView tvItem = new TextView(mContext);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(mContext, 50));
        tvItem.setLayoutParams(lp1);
        tvItem.setText(text.text);
        tvItem.setTextColor(color);
        // The size is treated as dp and passed through DensityUtils.dp2px as a raw pixel value, so
        // the system font scale is not applied on top.
        tvItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(mContext, size));
        tvItem.setGravity(Gravity.CENTER);
        tvItem.setOnClickListener(mClickListener);
        tvItem.setBackgroundResource(R.drawable.cc_uikit_item_bottom_dialog_selecter);

        // Style 0 means none. A style is applied after the color and size, so any text color or
        // size it defines replaces the builder's values.
        if (text.style != 0) {
            // Below API 23 only the Context-taking setTextAppearance exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                tvItem.setTextAppearance(mContext, text.style);
            else
                tvItem.setTextAppearance(text.style);
        }

        return tvItem;
    }

    private View makeLine(int height) {
        View view = new View(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(lp);
        view.setBackgroundColor(mLineColor);
        return view;
    }

    /**
     * BottomItemDialog 的构造器
     */
    public static class Builder {

        private String mTitle;
        private List<Item> mItems = new ArrayList<>();
        /**
         * Item text size in dp, default 16.
         */
        private int mItemTextSize = 16;
        private int mTitleColor = 0xff999999;
        private int mItemColor = 0xff333333;
        /**
         * Height in dp of the separator above the last item, the only separator that uses it.
         */
        private int mLineHeight = 1;
        private int mLineColor = 0xffdfdfdf;
        private OnItemClickListener mOnItemClickListener;
        private Context mContext;

        /**
         * The context must be set before build, because the dialog constructor passes it to Dialog
         * and inflates from it.
         */
        public Builder setContext(Context mContext) {
            this.mContext = mContext;
            return this;
        }

        public Builder setTitle(String mTitle) {
            this.mTitle = mTitle;
            return this;
        }

        /**
         * A null array leaves the current items unchanged; otherwise the list is replaced, not
         * appended to.
         */
        public Builder setItems(String[] str) {
            if (str != null) {
                mItems.clear();
                for (String aStr : str) {
                    mItems.add(new Item(aStr));
                }
            }
            return this;
        }

        public Builder setItems(String[] str, int[] styles) {
            // Strings and styles are paired by index, so the arrays must be the same length.
            if (str.length != styles.length) {
                throw new IllegalArgumentException("string not format style");
            }

            mItems.clear();
            for (int i = 0; i < str.length; i++) {
                mItems.add(new Item(str[i], styles[i]));
            }

            return this;
        }

        public Builder setItems(Item[] items) {
            if (items != null) {
                mItems.clear();
                for (Item item : items) {
                    mItems.add(item);
                }
            }
            return this;
        }

        /**
         * Routes through the private Iterator overload, which clears and refills the items.
         */
        public Builder setItems(List<String> str) {
            if (str != null) {
                setItems(str.iterator());
            }
            return this;
        }

        private Builder setItems(Iterator<String> str) {
            if (str != null) {
                mItems.clear();
                while (str.hasNext())
                    mItems.add(new Item(str.next()));
            }
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.mOnItemClickListener = listener;
            return this;
        }

        public Builder setItemTextSize(int size) {
            this.mItemTextSize = size;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.mTitleColor = color;
            return this;
        }

        public Builder setItemColor(int color) {
            this.mItemColor = color;
            return this;
        }

        public Builder setLineHeight(int height) {
            this.mLineHeight = height;
            return this;
        }

        public Builder setLineColor(int color) {
            this.mLineColor = color;
            return this;
        }

        /**
         * Each call creates a new dialog from the builder's current values.
         */
        public BottomItemDialog build() {
            BottomItemDialog dialog = new BottomItemDialog(this);
            return dialog;
        }
    }

    /**
     * 对外的接口，用来处理点击了哪个item
     */
    public interface OnItemClickListener {
        /**
         * which is the zero-based position of the tapped item in the items list.
         */
        void onItemClick(int which);
    }

    public static class Item {
        /**
         * Stays 0 when created without a style, which makeItem treats as no style.
         */
        int style;
        String text;

        public Item(String text, int style) {
            this.style = style;
            this.text = text;
        }

        public Item(String text) {
            this.text = text;
        }
    }

}
