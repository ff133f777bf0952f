/*
 * Holds one comment on a video: the video code and sequence number, the commenter's id and name,
 * the text, three reaction counters, a point value and a top flag. Only the constructor sets
 * defaults; everything else is read and written through simple accessors.
 */
package com.nortaza.vcms.model;

public class VideoComment {
	private String VideoCode;  	//视频编号
	private String Seqno;  	//序号
	private String CustID;  		//用户id
	private String CustName;	//评论人
	private String Content;	    //评论内容
	private int FavorTimes;	//关注次数
	private int LikeTimes;    //喜欢次数
	private int OppTimes;   //反对次数
	private int CurrPoint; 	//积分
	/**
	 * An int with no values defined here; callers decide what each number means.
	 */
	private int TopFlag;
	
	/**
	 * Only VideoCode and Seqno become ""; CustID, CustName and Content remain null and the int
	 * counters remain 0.
	 */
	public VideoComment(){
		VideoCode = "";
		Seqno = "";
	}
	
	public String getVideoCode() {
		return VideoCode;
	}
	public String getSeqno() {
		return Seqno;
	}
	public String getCustID() {
		return CustID;
	}
	public String getCustName() {
		return CustName;
	}
	public String getContent() {
		return Content;
	}
	public int getFavorTimes() {
		return FavorTimes;
	}
	public int getLikeTimes() {
		return LikeTimes;
	}
	public int getOppTimes() {
		return OppTimes;
	}
	public int getCurrPoint() {
		return CurrPoint;
	}
	public int getTopFlag() {
		return TopFlag;
	}
	public void setVideoCode(String videoCode) {
		VideoCode = videoCode;
	}
	public void setSeqno(String seqno) {
		Seqno = seqno;
	}
	public void setCustID(String custID) {
		CustID = custID;
	}
	public void setCustName(String custName) {
		CustName = custName;
	}
	public void setContent(String content) {
		Content = content;
	}
	public void setFavorTimes(int favorTimes) {
		FavorTimes = favorTimes;
	}
	public void setLikeTimes(int likeTimes) {
		LikeTimes = likeTimes;
	}
	public void setOppTimes(int oppTimes) {
		OppTimes = oppTimes;
	}
	public void setCurrPoint(int currPoint) {
		CurrPoint = currPoint;
	}
	public void setTopFlag(int topFlag) {
		TopFlag = topFlag;
	}
}
