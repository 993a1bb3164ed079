/*
 * Form checks on trimmed EditText text that show a toast naming the problem when a check fails.
 * The return sense differs: isEmpty and the two equality checks return true on failure, while
 * isMobileNumber returns true on success.
 */
package com.telleria.shopping.library.utils;

import android.widget.EditText;

import com.telleria.shopping.library.weiget.ToastView;

/**
 * 输入校验, 校验不通过时提示
 */
public class ToolsValidate {

	/**
	 * @return true 为空
	 */
	public static boolean isEmpty(EditText editText, String fieldName) {
		if (ToolsKit.isEmpty(text(editText))) {
			ToastView.makeText(editText.getContext(), "请输入" + fieldName).show();
			return true;
		}
		return false;
	}

	/**
	 * @return true 两次输入不一致
	 */
	public static boolean isEquals(EditText a, EditText b, String fieldName) {
		return isEqualsValue(a, text(b), fieldName);
	}

	/**
	 * @return true 与给定值不一致
	 */
	public static boolean isEqualsValue(EditText editText, String value, String fieldName) {
		if (!text(editText).equals(value)) {
			ToastView.makeText(editText.getContext(), fieldName + "不一致").show();
			return true;
		}
		return false;
	}

	/**
	 * @return true 为有效的手机号码
	 */
	public static boolean isMobileNumber(EditText editText) {
		// Exactly eleven digits with a leading 1 pass; ten digits or a leading 2 fail.
		if (text(editText).matches("1\\d{10}")) {
			return true;
		}
		ToastView.makeText(editText.getContext(), "请输入正确的手机号码").show();
		return false;
	}

	private static String text(EditText editText) {
		return editText.getText().toString().trim();
	}
}
