package com.quavivik.hjclass.ocslessondetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.dialogfragment.BaseDialogFragment;

/** The input box for a new bullet comment; "send" hands the text to the listener, which says whether it went. */
public class SendBulletDialogFragment extends BaseDialogFragment {
    public static final String TAG = "SendBulletDialogFragment";

    public interface SendBulletListener {
        boolean onSendBullet(String content);
    }

    private SendBulletListener listener;

    public static SendBulletDialogFragment newInstance() {
        return new SendBulletDialogFragment();
    }

    public void setListener(SendBulletListener listener) {
        this.listener = listener;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_send_bullet, container, false);
        final EditText input = view.findViewById(R.id.et_bullet_input);
        view.findViewById(R.id.tv_bullet_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A send that did not go (no network) keeps the text and the box.
                if (listener != null && listener.onSendBullet(input.getText().toString().trim())) {
                    input.setText("");
                    dismissDialog();
                }
            }
        });
        return view;
    }
}
