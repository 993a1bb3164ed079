/*
 * One page of results for any item type T. Gson needs the full parameterized type to build T items
 * rather than generic maps.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分页数据
 */
public class BasePageModel<T> {

	@Expose
	@SerializedName("allPages")
	private int allPages;
	@Expose
	@SerializedName("results")
	private List<T> results;

	public int getAllPages() {
		return allPages;
	}

	public void setAllPages(int allPages) {
		this.allPages = allPages;
	}

	public List<T> getResults() {
		return results;
	}

	public void setResults(List<T> results) {
		this.results = results;
	}
}
