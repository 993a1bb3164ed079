package com.telleria.shopping.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Date;

/**
 * 搜索tag
 * @ClassName: SearchTagModel  
 */
@Table(name="tb_search_tag")
public class SearchTagModel {
	
	/**
	 * The primary key of tb_search_tag, managed through xUtils' database layer.
	 */
	@Id
	private int id;

	@Column(column="tagName")
	private String TagName;
	
	/**
	 * Boxed, so a row without this column reads back as null.
	 */
	@Column(column="tagFrom")
	private Integer TagFrom;
	
	/**
	 * Stored through xUtils' handling of java.util.Date.
	 */
	@Column(column="date")
	private Date date;

	

	/**  
	 * 获取TagName  
	 * @return TagName TagName  
	 */
	public String getTagName() {
		return TagName;
	}

	/**  
	 * 设置TagName    
	 * @param TagName TagName  
	 */
	public void setTagName(String TagName) {
		this.TagName = TagName;
	}

	/**  
	 * 获取TagFrom  
	 * @return TagFrom TagFrom  
	 */
	public Integer getTagFrom() {
		return TagFrom;
	}

	/**  
	 * 设置TagFrom    
	 * @param TagFrom TagFrom  
	 */
	public void setTagFrom(Integer TagFrom) {
		this.TagFrom = TagFrom;
	}

	/**  
	 * 获取date  
	 * @return date date  
	 */
	public Date getDate() {
		return date;
	}

	/**  
	 * 设置date    
	 * @param date date  
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	/**  
	 * 获取id  
	 * @return id id  
	 */
	public int getId() {
		return id;
	}

	/**  
	 * 设置id    
	 * @param id id  
	 */
	public void setId(int id) {
		this.id = id;
	}
	
}
