/*
 * Inflates the bottom-bar layout on request and wires its cancel and pay views to a single
 * listener. generateView must run first, because it finds the price view that setOrderDealPrice
 * writes into; before that, the price call does nothing. The listener field is read at tap time,
 * so it can be set before or after the view is generated.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;

/**
 * The bottom bar of a pending order's detail page: the price to pay, "cancel order" and "pay now".
 * The page adds the generated view to its bottom container and listens for the two taps.
 */
public class CommonOrderDetailBottomViewGenerator {

    public interface OnOrderDetailClickListener {
        void onPayClick();

        void onCancelClick();
    }

    private final Context context;
    private final ViewGroup parent;
    private TextView priceView;
    private OnOrderDetailClickListener mOrderDetailOnClickListener;

    public CommonOrderDetailBottomViewGenerator(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
    }

    public View generateView() {
        // The parent is used only for layout params and the view is not attached, so the caller
        // adds the returned view. Each call makes a new view, and later price updates go to the
        // newest one.
        View view = LayoutInflater.from(context).inflate(R.layout.view_order_detail_bottom, parent, false);
        priceView = (TextView) view.findViewById(R.id.tv_order_detail_bottom_price);
        view.findViewById(R.id.tv_order_detail_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrderDetailOnClickListener != null) {
                    mOrderDetailOnClickListener.onCancelClick();
                }
            }
        });
        view.findViewById(R.id.tv_order_detail_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrderDetailOnClickListener != null) {
                    mOrderDetailOnClickListener.onPayClick();
                }
            }
        });
        return view;
    }

    public void setmOrderDetailOnClickListener(OnOrderDetailClickListener listener) {
        mOrderDetailOnClickListener = listener;
    }

    public void setOrderDealPrice(String price) {
        if (priceView != null) {
            // Puts the price into the format argument of the order_detail_deal_price string
            // resource.
            priceView.setText(context.getString(R.string.order_detail_deal_price, price));
        }
    }
}
