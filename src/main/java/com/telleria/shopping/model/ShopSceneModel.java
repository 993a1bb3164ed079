/*
 * One shop scene as the server sends it: an id, a title and a note, each with its own colour
 * string, and an image string. The colour and image values are kept as raw strings, and nothing
 * here parses or checks them.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 店铺场景
 */
public class ShopSceneModel {

	@Expose
	@SerializedName("sceneId")
	private int sceneId;
	@Expose
	@SerializedName("title")
	private String title;
	/**
	 * Each colour goes with the text field before it: titleColor with title, and noteColor with
	 * note.
	 */
	@Expose
	@SerializedName("titleColor")
	private String titleColor;
	@Expose
	@SerializedName("note")
	private String note;
	@Expose
	@SerializedName("noteColor")
	private String noteColor;
	@Expose
	@SerializedName("img")
	private String img;

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNoteColor() {
		return noteColor;
	}

	public void setNoteColor(String noteColor) {
		this.noteColor = noteColor;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
