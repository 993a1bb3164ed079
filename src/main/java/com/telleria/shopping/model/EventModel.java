/*
 * Event parameters stored as string keys and values in a HashMap.
 */
package com.telleria.shopping.model;

import java.util.HashMap;

/**
 * 统计事件参数
 */
public class EventModel extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;
}
