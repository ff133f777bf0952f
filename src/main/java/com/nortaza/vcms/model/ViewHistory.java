/*
 * Records one viewing of a video: customer and video codes, client IP, date, source, playback
 * position and a boolean flag, plus an optional VideoInfo. Text fields start empty, ViewPosition
 * at zero, Flag false and videoInfo null. The VideoInfo is held by reference, so changes made
 * through either holder show in both.
 */
package com.nortaza.vcms.model;

public class ViewHistory
{
	private String VideoCode = "", CustID = "", ClientIP = "", ViewDate = "", VideoFrom = "";
	private int ViewPosition;
	private VideoInfo videoInfo = null;
	private boolean Flag;
	
	public ViewHistory()
	{
		super();
	}
	
	/**
	 * Takes custID before videoCode, the reverse of the field order; both are Strings, so swapped
	 * arguments still compile. Flag stays false.
	 */
	public ViewHistory(String custID, String videoCode, int viewPosition, String clientIP, String viewDate, String videoFrom, VideoInfo videoInfo)
	{
		super();
		CustID = custID;
		VideoCode = videoCode;
		ViewPosition = viewPosition;
		ClientIP = clientIP;
		ViewDate = viewDate;
		VideoFrom = videoFrom;
		this.videoInfo = videoInfo;
	}

	/**
	 * @return the flag
	 */
	public boolean isFlag()
	{
		return Flag;
	}
	/**
	 * @param flag the flag to set
	 */
	public void setFlag(boolean flag)
	{
		Flag = flag;
	}
	public String getCustID()
	{
		return CustID;
	}
	
	public void setCustID(String custID)
	{
		CustID = custID;
	}
	
	public String getVideoCode()
	{
		return VideoCode;
	}
	
	public void setVideoCode(String videoCode)
	{
		VideoCode = videoCode;
	}
	
	public int getViewPosition()
	{
		return ViewPosition;
	}
	
	public void setViewPosition(int viewPosition)
	{
		ViewPosition = viewPosition;
	}
	
	public String getClientIP()
	{
		return ClientIP;
	}
	
	public void setClientIP(String clientIP)
	{
		ClientIP = clientIP;
	}
	
	public String getViewDate()
	{
		return ViewDate;
	}
	
	public void setViewDate(String viewDate)
	{
		ViewDate = viewDate;
	}
	
	public String getVideoFrom()
	{
		return VideoFrom;
	}
	
	public void setVideoFrom(String videoFrom)
	{
		VideoFrom = videoFrom;
	}
	
	public VideoInfo getVideoInfo()
	{
		return videoInfo;
	}
	
	public void setVideoInfo(VideoInfo videoInfo)
	{
		this.videoInfo = videoInfo;
	}
	
	/**
	 * Omits CustID, ClientIP, VideoFrom and the VideoInfo.
	 */
	@Override
	public String toString()
	{
		return "ViewHistory [VideoCode=" + VideoCode + ", ViewPosition=" + ViewPosition + ", ViewDate=" + ViewDate + ", Flag=" + Flag + "]";
	}
	
}
