/*
 * One search record: an int ID and a video name, each with a plain getter and setter.
 */
package com.nortaza.vcms.model;

/**
 * 搜索记录
 */
public class SearchShowInfo {
	private int ID;
	private String VideoName;

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		ID = id;
	}

	public String getVideoName() {
		return VideoName;
	}

	public void setVideoName(String videoName) {
		VideoName = videoName;
	}

}
