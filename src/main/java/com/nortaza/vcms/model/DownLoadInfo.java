/*
 * Tracks one video download: which video, when it was queued, the total file size and the current
 * position reached, a status string, where the file sits and how it is stored, the last update
 * time, and optionally the full VideoInfo. Callers update the position and status through the
 * setters as the transfer advances; the fields stay independent and none is derived from another.
 */
package com.nortaza.vcms.model;

public class DownLoadInfo {
	private String VideoCode;
	private String AddTime;
	/**
	 * Progress can be worked out from these two, for example position 2500 of size 10000 gives 25
	 * percent; nothing here keeps the position within the size.
	 */
	private long VideoFileSize;
	private long CurrFilePos;
	private String DStatus;
	private String FileLocation;
	/**
	 * Set only at its declaration and through setStoreType; neither constructor touches it, so it
	 * stays "" after both.
	 */
	private String storeType = "";
	private String UpdateTime;
	/**
	 * Not assigned by either constructor, so it begins false.
	 */
	private boolean Flag;
	/**
	 * May be null; the no-arg constructor leaves it null.
	 */
	private VideoInfo videoInfo = null;
	
	public DownLoadInfo(){
		this.VideoCode = "";
		this.AddTime  = "";
		this.VideoFileSize  = 0;
		this.CurrFilePos = 0;
		this.DStatus = "";
		this.FileLocation  = "";
		this.UpdateTime  = "";
		videoInfo = null;
	}
	
	/**
	 * The size and position are primitive longs, so 0 rather than null marks an unknown value.
	 */
	public DownLoadInfo(String VideoCode, String AddTime,long VideoFileSize,long CurrFilePos,String DStatus,
			String FileLocation,String UpdateTime,VideoInfo videoInfo){
		this.VideoCode = VideoCode;
		this.AddTime  = AddTime;
		this.VideoFileSize  = VideoFileSize;
		this.CurrFilePos  = CurrFilePos;
		this.DStatus  = DStatus;
		this.FileLocation  = FileLocation;
		this.UpdateTime  = UpdateTime;
		this.videoInfo = videoInfo;
	}

	public String getVideoCode() {
		return VideoCode;
	}

	public void setVideoCode(String VideoCode) {
		this.VideoCode = VideoCode;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String AddTime) {
		this.AddTime = AddTime;
	}

	public long getVideoFileSize() {
		return VideoFileSize;
	}

	public void setVideoFileSize(long VideoFileSize) {
		this.VideoFileSize = VideoFileSize;
	}

	public long getCurrFilePos() {
		return CurrFilePos;
	}

	public void setCurrFilePos(long CurrFilePos) {
		this.CurrFilePos = CurrFilePos;
	}

	public String getDStatus() {
		return DStatus;
	}

	public void setDStatus(String DStatus) {
		this.DStatus = DStatus;
	}

	public String getFileLocation() {
		return FileLocation;
	}

	public void setFileLocation(String FileLocation) {
		this.FileLocation = FileLocation;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String UpdateTime) {
		this.UpdateTime = UpdateTime;
	}

	public boolean isFlag() {
		return Flag;
	}

	public void setFlag(boolean Flag) {
		this.Flag = Flag;
	}

	public VideoInfo getVideoInfo() {
		return videoInfo;
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}

	public String getStoreType() {
		return storeType;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}
}
