/*
 * Wraps the result of an account link sync request and turns it into a user message, a success
 * flag and a link URL.
 */
package com.quavivik.hjclass.model;

import android.text.TextUtils;

import com.quavivik.hjclass.adapter.model.BaseModel;

import java.io.Serializable;

public class SyncLinkedinModel extends BaseModel {

    public static final String OK_MSG = "认证成功";
    public static final String ERROR_MSG = "认证失败，请稍后再试";

    public SyncLinkedinModel.ResponseModel data;


    /**
     * A non-empty inherited message wins. Otherwise result codes -2, -1 and 0 map to ERROR_MSG and
     * any other code maps to OK_MSG. A null data also gives ERROR_MSG.
     */
    public String getResultMsg() {
        //优先取错发papi传回的error Message
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        if (data != null) {
            switch (data.result) {
                case -2://清空该绑定，是否继续授权？
                    return ERROR_MSG;
                case -1://您的该笔领英profile已经绑定其他用户，请更换账号后继续授权
                    return ERROR_MSG;
                case 0://您的该笔授权已计入领英指定账号
                    return ERROR_MSG;
                default://授权成功
                    return OK_MSG;
            }
        }
        return ERROR_MSG;
    }

    public boolean isResultOK() {
        return data != null && data.result == 1;
    }

    /**
     * {linkUrl: 链接地址, result: -2}
     */
    public String geUrl() {
        return data == null ? null : data.linkUrl;
    }


    static class ResponseModel implements Serializable {

        public int result;
        public String linkUrl;

    }
}
