/*
 * Validates and formats account input for the account screens. It masks a phone number or email
 * for display, flags weak passwords by exact match against a fixed list, and checks user names,
 * emails and phone numbers with byte-length and regex rules. The user-name check runs its tests in
 * a fixed order and returns the first failing status code, showing a toast if asked. Option
 * lookups combine the SDK's account options with values stored through PreferenceHelper. The
 * domain helpers pick fixed strings from the running app's package name, read through
 * EnvironmentProvider.
 */
package com.quavivik.account.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.HJAccountSDK;
import com.quavivik.account.R;
import com.quavivik.common.preference.PreferenceHelper;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import o.Crypto;
import common.EnvironmentProvider;
import common.ToastUtils;

/**
 * 账号相关操作类
 * 
 */
public class AccountUtils {

	/**
	 * 用户名允许的最大字节数
	 */
	private static final int USER_NAME_UP_LIMIT = 20;
	/**
	 * 用户名允许的最小字节数
	 */
	private static final int USER_NAME_LOW_LIMIT = 4;

	/**
	 * 检测用户名边界状态 用户名是空
	 */
	public static final int CHECK_USERNAME_STATUS_EMPTY = 1;
	/**
	 * 检测用户名边界状态 用户名长度错误
	 */
	public static final int CHECK_USERNAME_STATUS_LENGTH_ERROR = 2;
	/**
	 * 检测用户名边界状态 含非法字符
	 */
	public static final int CHECK_USERNAME_STATUS_INVALID_CHAR = 3;
	/**
	 * 检测用户名边界状态 用户名合法
	 */
	public static final int CHECK_USERNAME_STATUS_VALID = 0;

	/**
	 * 将手机号或邮箱变成隐藏账号的样式
	 * 
	 * @param accountName
	 * 
	 * @return 部分隐藏后的账号
	 */
	public static String convertToSecretEmail(String accountName) {
		// Null or empty input gives an empty string, so callers can display the result without a
		// null check.
		if (TextUtils.isEmpty(accountName)) {
			return "";
		}

		String email;

		// Input without '@' is treated as a phone number and fully masked, one star per character:
		// an 11-digit number becomes 11 stars.
		if (!accountName.contains("@")) {
			/* hide phone */
			return generateStars(accountName.length());
		} else {
			// The split uses the first '@'; everything from it onward is kept unchanged and
			// appended back at the end.
			int atIndex = accountName.indexOf("@");
			email = accountName.substring(0, atIndex);
			if (email.length() <= 4) {
				email = email + generateStars(4);
			} else {
				int num = email.length();
				email = email.substring(0, 3) + generateStars(num - 4)
						+ email.substring(num - 1, num);
			}
			/* hide email */
			System.out.println(email);
			System.out.println(accountName.substring(atIndex));
			email = email + accountName.substring(atIndex);
		}
		return email;
	}

	public static String convertToSecretPhoneNum(String phoneNum) {
		return phoneNum;
	}

	/**
	 * Returns count asterisks; a zero or negative count gives an empty string.
	 */
	private static String generateStars(int count) {
		if (count <= 0) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < count; i++) {
			builder.append("*");
		}
		return builder.toString();
	}

	// 常见的简单密码列表 出现新的简单密码时在这里更新
	private static final String[] WEAK_PASSWORD = { "000000", "111111",
			"11111111", "112233", "123123", "123456", "123321", "123456",
			"12345678", "654321", "666666", "888888", "abcdef", "abcabc",
			"abc123", "a1b2c3", "aaa111", "123qwe", "qwerty", "qweasd",
			"admin", "password", "p@ssword", "passwd", "iloveyou", "5201314",
			"password", "123456", "12345678", "qwerty", "abc123", "monkey",
			"1234567", "letmein", "trustno1", "dragon", "baseball", "master",
			"sunshine", "ashley", "bailey", "passw0rd", "shadow", "123123",
			"654321", "superman", "qazwsx", "michael", "football",

	};

	/**
	 * 检查输入的密码是否属于简单密码
	 * 
	 * @param password
	 * 
	 * @return true 简单密码 false 非简单密码
	 */
	public static boolean checkWeakPwd(String password) {
		// Matching is exact and case-sensitive, so "Password" is not flagged while "password" is;
		// a null password matches no entry and returns false.
		boolean isWeakPwd = false;
		for (int index = 0; index < WEAK_PASSWORD.length; index++) {
			if (TextUtils.equals(password, WEAK_PASSWORD[index])) {
				isWeakPwd = true;
				break;
			}
		}
		return isWeakPwd;
	}

	/**
	 * 校验用户名格式合法性
	 * 
	 * @param context
	 * @param userName
	 * @param isShowToast
	 *            是否需要toast提示
	 * @return 校验状态码 CHECK_USERNAME_STATUS_VALID 表示格式校验成功
	 */
	public static int checkUserNameValidation(Context context, String userName,
			boolean isShowToast) {
		// 检查用户名是否为空，是否含有非法字符
		if (TextUtils.isEmpty(userName)) {
			if (isShowToast) {
				ToastUtils.show(context, R.string.user_name_empty);
			}
			return CHECK_USERNAME_STATUS_EMPTY;
		}

		// Length is counted in GBK bytes, where each Chinese character takes two bytes: a
		// two-character Chinese name counts 4 and passes the minimum, while "abc" counts 3 and
		// fails. If the encoding is unavailable, the count stays 0 and the name is reported as a
		// length error.
		int nCount = 0;
		try {
			nCount = userName.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Bounds are inclusive, 4 to 20 bytes. The length check runs before the character check,
		// so a name that is both too short and has bad characters reports a length error.
		if (nCount < USER_NAME_LOW_LIMIT || nCount > USER_NAME_UP_LIMIT) {
			if (isShowToast) {
				ToastUtils.show(context, R.string.msg_username_length_error);
			}
			return CHECK_USERNAME_STATUS_LENGTH_ERROR;
		}

		// Allowed characters are underscore, ASCII letters, digits and the CJK ideograph range
		// U+4E00 to U+9FA5; a space or punctuation mark anywhere fails the match.
		if (!Pattern.matches("[_a-zA-Z0-9\u4E00-\u9FA5]+", userName)) {
			if (isShowToast) {
				ToastUtils.show(context, R.string.msg_invalid_char);
			}
			return CHECK_USERNAME_STATUS_INVALID_CHAR;
		}

		return CHECK_USERNAME_STATUS_VALID;
	}

	/**
	 * 校验用户名格式合法性
	 * 
	 * @param context
	 * @param userName
	 * @return 校验状态码 CHECK_USERNAME_STATUS_VALID 表示格式校验成功
	 */
	public static int checkUserNameValidation(Context context, String userName) {
		// Always shows a toast on failure; use the three-argument form to validate silently.
		return checkUserNameValidation(context, userName, true);
	}

	/**
	 * 校验用户名格式合法性
	 * 
	 * @param context
	 * @param userName
	 * @return true:格式校验成功 false：格式校验失败
	 */
	public static boolean isValidUserName(Context context, String userName) {
		return checkUserNameValidation(context, userName, true) == CHECK_USERNAME_STATUS_VALID;
	}

	/**
	 * @param str
	 * @return boolean 是否为邮箱地址
	 */
	public static boolean isValidEmail(String str) {
		String REGEX = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

		Pattern pattern = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

	/**
	 * 检查是否为合法的手机号
	 * 
	 * @param phoneNum
	 * @return 当手机号合法时返回true
	 */
	public static boolean isValidPhoneNumber(String phoneNum) {
		// Requires exactly 11 digits starting with 1, e.g. "13800001111"; a leading + or country
		// code is not accepted.
		String pattern = "^1\\d{10}$";

		if (!TextUtils.isEmpty(phoneNum)) {
			return phoneNum.matches(pattern);
		}

		return false;
	}

	/**
	 * 对密码进行加密
	 * 
	 * @param password
	 *            密码原文
	 * 
	 * @return 密码密文
	 */
	public static String encryptPassword(String password) {
		return Crypto.u2ca.encrypt(password);
	}

	/**
	 * Maps an option key to a flag. When the SDK account option for the key is off, the result is
	 * false. When it is on, the result mostly comes from the preference stored under that case's
	 * key, with isAutoRegister as the default when nothing is stored. For example, with trial
	 * enabled in the SDK options and no stored value, "support_trial" returns isAutoRegister.
	 * Unknown keys return false, and a null key throws from the string switch.
	 */
	public static boolean isOptionEnable(Context context, String type,
			boolean isAutoRegister) {
		boolean isOptionEnable;
		switch (type) {
		case "support_trial":
			// 试听是否可见
			if (HJAccountSDK.getInstance().getAccountOption().isTrial()) {
				isOptionEnable = PreferenceHelper.getInstance(context)
						.getBoolean("is_support_trial", isAutoRegister)
						& HJAccountSDK.getInstance().getAccountOption()
								.isTrial();
			} else {
				isOptionEnable = HJAccountSDK.getInstance().getAccountOption()
						.isTrial();
			}
			break;
		case "hide_closebtn":
			// 关闭按钮是否可控
			if (HJAccountSDK.getInstance().getAccountOption()
					.isShowCloseButton()) {
				isOptionEnable = PreferenceHelper.getInstance(context)
						.getBoolean("is_support_close_button", isAutoRegister)
						& HJAccountSDK.getInstance().getAccountOption()
								.isShowCloseButton();
			} else {
				isOptionEnable = HJAccountSDK.getInstance().getAccountOption()
						.isShowCloseButton();
			}
			break;
		case "support_savepwd":
			// 是否记住密码可控
			if (HJAccountSDK.getInstance().getAccountOption().isSavePassword()) {
				isOptionEnable = PreferenceHelper.getInstance(context)
						.getBoolean("is_support_save_password", isAutoRegister)
						& HJAccountSDK.getInstance().getAccountOption()
								.isSavePassword();
			} else {
				isOptionEnable = HJAccountSDK.getInstance().getAccountOption()
						.isSavePassword();
			}
			break;

		case "skip_interest":
			// 注册时是否跳过兴趣选择
			if (HJAccountSDK.getInstance().getAccountOption()
					.isRegisterSkipInterest()) {
				isOptionEnable = PreferenceHelper.getInstance(context)
						.getBoolean("is_skip_interest", isAutoRegister)
						& HJAccountSDK.getInstance().getAccountOption()
								.isRegisterSkipInterest();
			} else {
				isOptionEnable = HJAccountSDK.getInstance().getAccountOption()
						.isRegisterSkipInterest();
			}
			break;
		case "mail_register_disabled":
			if (HJAccountSDK.getInstance().getAccountOption()
					.isMailRegisterDisabled()) {
				isOptionEnable = PreferenceHelper.getInstance(context)
						.getBoolean("is_mail_register_disabled", isAutoRegister)
						& HJAccountSDK.getInstance().getAccountOption()
								.isMobileRegisterGiveGifts();
			} else {
				isOptionEnable = HJAccountSDK.getInstance().getAccountOption()
						.isMailRegisterDisabled();
			}
			break;
		case "disable_show_savepwd":
			if (HJAccountSDK.getInstance().getAccountOption().isShowSavePwd()) {
				isOptionEnable = HJAccountSDK.getInstance().getAccountOption()
						.isShowSavePwd()
						& PreferenceHelper.getInstance(context).getBoolean(
								"disable_show_savepwd", isAutoRegister);
			} else {
				isOptionEnable = HJAccountSDK.getInstance().getAccountOption()
						.isShowSavePwd();
			}
			break;
		default:
			isOptionEnable = false;
			break;
		}
		return isOptionEnable;

	}

	/**
	 * 获取默认的user域名
	 */
	public static String getDefaultUserDomain() {
		// Only the one listed package maps to "cc"; every other package, including those listed in
		// the overload below, gets "hj".
		if ("com.quavivik.ralnotor".equals(EnvironmentProvider.getInstance()
				.getContext().getPackageName())) {
			return "cc";
		}
		return "hj";
	}

	/**
	 * 获取默认的user域名
	 */
	public static String getDefaultUserDomain(String defDomain) {

		// Unlike the no-argument form, a package that is not listed returns the caller's defDomain
		// instead of "hj".
		switch (EnvironmentProvider.getInstance().getContext()
				.getPackageName()) {
		case "com.quavivik.ralnotor":
			return "cc";
		case "com.quavivik.hjclass":
		case "com.quavivik.dict":
		case "com.hjwordgames":
			return "hj";
		default:
			return defDomain;
		}
	}

	/**
	 * 获取默认的业务域名
	 */
	public static String getDefaultBusinessDomain() {
		// Each of the four known packages has its own business domain; any other package falls
		// back to "apd_public_api".
		String packageName = EnvironmentProvider.getInstance().getContext()
				.getPackageName();
		if ("com.quavivik.ralnotor".equals(packageName)) {
			return "apd_ralnotor";
		}
		if ("com.quavivik.hjclass".equals(packageName)) {
			return "apd_class";
		}
		if ("com.quavivik.dict".equals(packageName)) {
			return "apd_xiaodi";
		}
		if ("com.hjwordgames".equals(packageName)) {
			return "apd_cichang";
		}
		return "apd_public_api";
	}

}
