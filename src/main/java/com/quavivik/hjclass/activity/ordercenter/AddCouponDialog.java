package com.quavivik.hjclass.activity.ordercenter;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.CouponModel;
import com.quavivik.hjclass.loader.CheckCouponLoader;
import com.quavivik.hjclass.utils.HJToast;

/**
 * Adds a coupon by its code: the code is checked with the server (CheckCouponLoader) and the
 * coupon it names is handed to the listener; an unknown code only shows a toast.
 */
public class AddCouponDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<Object> {

    public interface TempCouponListener {
        void onCouponAdded(CouponModel.Coupon tempCoupon);
    }

    private TempCouponListener listener;
    private EditText codeView;

    public void setTempCouponListener(TempCouponListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_coupon, container, false);
        codeView = (EditText) view.findViewById(R.id.et_add_coupon_code);
        view.findViewById(R.id.btn_add_coupon_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeView.getText().toString().trim();
                if (code.length() == 0) {
                    HJToast.show(R.string.add_coupon_empty);
                    return;
                }
                Bundle args = new Bundle();
                args.putString("code", code);
                getLoaderManager().restartLoader(0, args, AddCouponDialog.this);
            }
        });
        return view;
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new CheckCouponLoader(getActivity(), args.getString("code"));
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        getLoaderManager().destroyLoader(0);
        CouponModel model = data instanceof CouponModel ? (CouponModel) data : null;
        if (model == null || model.content.coupon_list.isEmpty()) {
            HJToast.show(R.string.add_coupon_invalid);
            return;
        }
        codeView.setText("");
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onCouponAdded(model.content.coupon_list.get(0));
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }
}
