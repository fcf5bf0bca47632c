/*
 * Lets the user send a request to join a group, with an editable reason message that has a length
 * limit. The group id comes from the launching intent. The message is pre-filled with the user's
 * alias or user id. Tapping the header text trims the message and calls joinGroup. On success the
 * screen closes, and for groups with verify type 1 it first shows a toast and posts a Close
 * notification. On failure it shows a generic toast, posts the Close notification and closes,
 * except for a refusal with a blacklist reason, which shows a dialog and waits for the user to
 * confirm.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupJoinRefuseVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import o.ActivityCloser;
import o.CallbackWrapper;
import o.DialogButtonListener;
import o.DialogFactory;
import o.InteractionManager;
import o.JsonUtils;
import o.RequestCallback2;
import o.ToastMaker;
import o.UserIdProvider;

public class AddGroupConfirmActivity extends AbstractActivity implements View.OnClickListener
{
    private ImageView mImageBack;
    private ImageView mImageSearch;
    private TextView mTextTitle;
    /**
     * Kept as a long but cast to int for both the local group lookup and the join request.
     */
    private long mGroupId;
    private TextView mSendText;

    private EditText mEditText;

    private Dialog mCommonDialog;

    /**
     * Counted in calculateLength units, where ASCII characters weigh half. So 24 allows about 48
     * ASCII characters or 24 other characters.
     */
    private static final int MAX_LENGTH = 24;

    private int mEditStart;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_add_group_confirm);

        initView();
        initData();
    }

    private void initView()
    {
        mImageBack = (ImageView) findViewById(R.id.image_back);
        mImageSearch = (ImageView) findViewById(R.id.search);
        mTextTitle = (TextView) findViewById(R.id.actionbar_title);
        mSendText = (TextView) findViewById(R.id.text_header);

        mEditText = (EditText) findViewById(R.id.edit_invite);

        // TextUtils.isEmpty also treats null as empty, so a missing alias falls back to the user
        // id.
        String alias = UserIdProvider.getInstance().getAlias();
        String text = "";
        if (TextUtils.isEmpty(alias))
        {
            text = UserIdProvider.getInstance().getUserId();
        }
        else
        {
            text = alias;
        }
        // The text is set before the watcher is attached, so this initial text is not
        // length-checked.
        mEditText.setText(getString(R.string.live_add_group_confirm_text_hint, text));
        mEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The watcher is detached while trimming because setText would re-enter it.
                // Characters are removed just before the caret, one at a time, until the length
                // fits or the caret reaches 0. Example: with the caret after 50 ASCII characters,
                // the length is 25, then 49 gives round(24.5)=25, then 48 gives 24 and the loop
                // stops.
                mEditStart = mEditText.getSelectionStart();
                mEditText.removeTextChangedListener(this);
                while (calculateLength(s.toString()) > MAX_LENGTH && mEditStart >= 1)//当输入字符个数超过限制的大小时，进行截断操作
                {
                    s.delete(mEditStart - 1, mEditStart);
                    mEditStart--;
                    mEditText.setText(s);
                    mEditText.setSelection(mEditStart);
                }
                mEditText.addTextChangedListener(this);
            }
        });


        mSendText.setOnClickListener(this);
        mImageBack.setOnClickListener(this);
        mSendText.setVisibility(View.VISIBLE);
        mImageBack.setVisibility(View.VISIBLE);
        mImageSearch.setVisibility(View.GONE);
        mTextTitle.setText(getString(R.string.live_add_group_confirm));
    }

    private void initData()
    {
        Bundle bundle = getIntent().getExtras();

        // If the key is missing, getLong returns 0.
        mGroupId = bundle.getLong("extra_group_id");
    }

    @Override
    protected void onDestroy()
    {
        dismissCommonDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.image_back)
        {
            finish();
            ActivityCloser.close(AddGroupConfirmActivity.this);
        }
        else if (id == R.id.text_header)
        {
            // The message is trimmed but not checked for emptiness, so an empty reason is still
            // sent.
            String reason = mEditText.getText().toString().trim();
            requestAddGroup(reason);
        }
    }

    /**
     * Returns -1 when the group is not in the local group manager, so the verify-type check in
     * onSuccess fails for unknown groups.
     */
    private int getGroupVerifyType(int mGroupId)
    {
        GroupVo groupVo = InteractionManager.getInstance().getGroupManager().getGroupById(mGroupId);
        if (groupVo == null)
        {
            return -1;
        }
        return groupVo.getVerifyType();
    }

    private void requestAddGroup(String reason)
    {
        try
        {
            // Only exceptions thrown while making the call are caught here; results arrive later
            // through the wrapped callback.
            InteractionManager.getInstance().getGroupRequest().joinGroup((int) mGroupId, reason, true, CallbackWrapper.wrap(new RequestCallback2<String>()
            {
                @Override
                public void onSuccess(String s)
                {
                    // Only verify type 1 gets the success toast and the Close notification; other
                    // types just finish.
                    if (getGroupVerifyType((int) mGroupId) == 1)
                    {
                        ToastMaker.makeText(AddGroupConfirmActivity.this, R.string.live_apply_join_group_success, Toast.LENGTH_LONG).show();
                        GroupNotifyInfo notifyInfo = new GroupNotifyInfo();
                        notifyInfo.setGroupId(mGroupId);
                        notifyInfo.setNotifyType(GroupNotifyInfo.NotifyType.Close);

                        InteractionManager.getInstance().getNotifyManager().update(notifyInfo);

                    }

                    finish();
                }

                @Override
                public void onFail(Integer code, String describe)
                {
                    // For this refusal code, describe is parsed as JSON. A dialog is shown only
                    // when the parsed object has blacklist info; otherwise the code takes the same
                    // generic path as any other failure.
                    if (code == 32813)
                    {//被拒绝了
                        String tips = "";
                        if (!TextUtils.isEmpty(describe))
                        {
                            TGroupJoinRefuseVo joinRefuseVo = JsonUtils.fromJson(describe, TGroupJoinRefuseVo.class);
                            if (joinRefuseVo != null && joinRefuseVo.getGroupBlackInfo() != null)
                            {
                                tips = getString(R.string.live_blacklist_forbid_enter_free_group, joinRefuseVo.getGroupBlackInfo().getReason());
                            }
                        }
                        if (!TextUtils.isEmpty(tips))
                        {
                            //显示提示
                            showDialog(tips);
                        }
                        else
                        {
                            ToastMaker.makeText(AddGroupConfirmActivity.this, R.string.live_apply_join_group_fail, Toast.LENGTH_LONG).show();
                            notifyGroupCard();
                            finish();
                        }
                    }
                    else
                    {
                        ToastMaker.makeText(AddGroupConfirmActivity.this, R.string.live_apply_join_group_fail, Toast.LENGTH_LONG).show();
                        notifyGroupCard();
                        finish();
                    }
                }
            }));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts a Close notification for this group id; the success branch builds the same
     * notification inline.
     */
    private void notifyGroupCard()
    {
        GroupNotifyInfo notifyInfo = new GroupNotifyInfo();
        notifyInfo.setGroupId(mGroupId);
        notifyInfo.setNotifyType(GroupNotifyInfo.NotifyType.Close);

        InteractionManager.getInstance().getNotifyManager().update(notifyInfo);
    }

    /**
     * Does nothing if the activity is already finishing, so no dialog is attached to a closing
     * window. Any earlier dialog is dismissed first so that only one is tracked in mCommonDialog.
     */
    private void showDialog(String describe)
    {
        if (isFinishing())
        {
            return;
        }
        dismissCommonDialog();
        mCommonDialog = DialogFactory.create(this, describe, getString(R.string.common_known), new DialogButtonListener()
        {
            @Override
            public void onPositive()
            {
                dismissCommonDialog();
                notifyGroupCard();
                finish();
            }

            @Override
            public void onNegative()
            {

            }
        });
    }

    private void dismissCommonDialog()
    {
        // The reference is cleared only when the dialog is showing; a dialog that is already
        // hidden stays referenced.
        if (mCommonDialog != null && mCommonDialog.isShowing())
        {
            mCommonDialog.dismiss();
            mCommonDialog = null;
        }
    }

    /**
     * Weighted length: characters with codes 1 to 126 count 0.5 and all others count 1. The total
     * is rounded half up, so "abc" gives 1.5, rounded to 2. Each UTF-16 unit is counted
     * separately, so a character stored as a surrogate pair counts 2.
     */
    private long calculateLength(CharSequence c)
    {
        double len = 0;
        for (int i = 0; i < c.length(); i++)
        {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127)
            {
                len += 0.5;
            }
            else
            {
                len++;
            }
        }
        return Math.round(len);
    }
}
