package com.telleria.shopping.library.http.query.callback;

/**
 * 请求结果状态
 */
public class AjaxStatus {
}
