/*
 * Holds the values for one entry of a ranking list: integer picture references, a play count kept
 * as text, a movie name, a comment count and a time string. It has no constructor of its own, so
 * every field starts at its Java default.
 */
package com.nortaza.vcms.model;

public class RankingListBean {
	/**
	 * The Integer picture fields start null, not 0, so unboxing them before they are set throws a
	 * NullPointerException.
	 */
	private Integer playPic;
	private Integer moviePic;
	/**
	 * Held as text, so it may carry formatted counts but must be parsed for arithmetic.
	 */
	private String playNum;
	private String movieName;
	private Integer closePic;
	private Integer sharePic;
	/**
	 * A primitive int, so it reads 0 before being set.
	 */
	private int commentNum;
	private String time;
	public Integer getPlayPic() {
		return playPic;
	}
	public void setPlayPic(Integer playPic) {
		this.playPic = playPic;
	}
	public Integer getMoviePic() {
		return moviePic;
	}
	
	public int getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
	public void setMoviePic(Integer moviePic) {
		this.moviePic = moviePic;
	}
	public String getPlayNum() {
		return playNum;
	}
	public void setPlayNum(String playNum) {
		this.playNum = playNum;
	}
	public Integer getClosePic() {
		return closePic;
	}
	public void setClosePic(Integer closePic) {
		this.closePic = closePic;
	}
	public Integer getSharePic() {
		return sharePic;
	}
	public void setSharePic(Integer sharePic) {
		this.sharePic = sharePic;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getMovieName() {
		return movieName;
	}
	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}
	
	
}
