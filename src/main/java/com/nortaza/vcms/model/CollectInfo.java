/*
 * Records one saved video for a customer: the video code and name, the customer id, the time it
 * was added, and optionally the full VideoInfo. A boolean flag rides along for callers, and
 * toString builds a readable dump of the record.
 */
package com.nortaza.vcms.model;

public class CollectInfo {
	private String VideoCode;
	private String CustID;
	private String AddTime;
	private String VideoName;
	/**
	 * Neither constructor sets this, so it begins false until setFlag is called.
	 */
	private boolean Flag;
	/**
	 * May stay null, and the no-arg constructor keeps it null, so readers must check before
	 * dereferencing it.
	 */
	private VideoInfo videoInfo = null;
	
	public CollectInfo(){
		VideoCode = "";
		CustID = "";
		AddTime = "";
		VideoName = "";
		videoInfo = null;
	}
	
	public CollectInfo(String VideoCode, String CustID,String AddTime,String VideoName,VideoInfo videoInfo){
		this.VideoCode = VideoCode;
		this.CustID = CustID;
		this.AddTime = AddTime;
		this.VideoName = VideoName;
		this.videoInfo = videoInfo;
	}

	public String getVideoCode() {
		return VideoCode;
	}

	public void setVideoCode(String VideoCode) {
		this.VideoCode = VideoCode;
	}

	public String getCustID() {
		return CustID;
	}

	public void setCustID(String CustID) {
		this.CustID = CustID;
	}
	
	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String AddTime) {
		this.AddTime = AddTime;
	}
	
	public String getVideoName() {
		return VideoName;
	}

	public void setVideoName(String VideoName) {
		this.VideoName = VideoName;
	}

	public VideoInfo getVideoInfo() {
		return videoInfo;
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}
	
	public boolean isFlag() {
		return Flag;
	}

	public void setFlag(boolean Flag) {
		this.Flag = Flag;
	}


	/**
	 * Embeds videoInfo through its own toString, printing "null" when absent; Flag is left out of
	 * the text.
	 */
	@Override
	public String toString() {
		return "CollectInfo [VideoCode=" + VideoCode + ", CustID=" + CustID
				+ ", AddTime=" + AddTime + ", VideoName=" + VideoName
				+ ", videoInfo=" + videoInfo + "]";
	}
}
