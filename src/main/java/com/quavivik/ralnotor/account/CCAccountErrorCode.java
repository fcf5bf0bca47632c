/*
 * Translates raw account error codes into the 9001xxxx range and defines numeric reasons for a
 * logout.
 */
package com.quavivik.ralnotor.account;

import o.BaseErrorCode;

public class CCAccountErrorCode extends BaseErrorCode {

    public static final int ERROR_CODE_3 = 3;
    public static final int ERROR_CODE_24 = 24;
    public static final int ERROR_CODE_25 = 25;

    /**
     * Switch lookup. Any code not listed, including 2 and codes above 14, falls back to 90010001,
     * the same result as 1. For example, 3 maps to 90010002 and 12 maps to 90010011.
     */
    public static int mapErrorCode(int oldCode){
        int newCode = 90010001;
        switch (oldCode){
            case 1:
                newCode = 90010001;
                break;
            case ERROR_CODE_3:
                newCode = 90010002;
                break;
            case 4:
                newCode = 90010003;
                break;
            case 5:
                newCode = 90010004;
                break;
            case 6:
                newCode = 90010005;
                break;
            case 7:
                newCode = 90010006;
                break;
            case 8:
                newCode = 90010007;
                break;
            case 9:
                newCode = 90010008;
                break;
            case 10:
                newCode = 90010009;
                break;
            case 11:
                newCode = 90010010;
                break;
            case 12:
                newCode = 90010011;
                break;
            // Codes 13 and 14 break the consecutive pattern: 13 gives 90010221 and 14 gives
            // 90010101.
            case 13:
                newCode = 90010221;
                break;
            case 14:
                newCode = 90010101;
                break;
            // Negative codes are mapped too: -10005 to 90010012 and -10002 to 90010013.
            case -10005:
                newCode = 90010012;
                break;
            case -10002:
                newCode = 90010013;
                break;
        }
        return newCode;
    }

    /**
     * 登出的原因状态码
     */
    public enum LogoutReason {
        eLogoutReason_null(0),
        eLogoutReason_yidi(1),
        eLogoutReason_forbidid(2),
        eLogoutReason_forbidip(3),
        eLogoutReason_changepwd(4);

        private int mValue;

        /**
         * Each constant keeps the number in its declaration, which getValue returns;
         * eLogoutReason_forbidip is 3.
         */
        LogoutReason(int i){
            mValue = i;
        }

        public int getValue(){
            return mValue;
        }
    }

}
