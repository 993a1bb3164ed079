/*
 * Unchecked exception that carries a lower-level exception as its cause, so callers can rethrow it
 * without declaring it.
 */
package com.telleria.shopping.exception;

import android.content.Context;

/**
 * 程序异常, 包装底层异常后抛出
 */
public class ChannelProgramException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ChannelProgramException(Context context, Exception e) {
		super(e);
	}
}
