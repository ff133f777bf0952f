/*
 * Stores five on/off settings for the media player as booleans, each starting false and exposed
 * through a plain getter and setter pair.
 */
package com.nortaza.vcms.model;

/**
 * 媒体播放器各种设置实体类
 *
 */
public class SetInfo {    
	/**
	 * Every flag here defaults to false, so a freshly built SetInfo has all settings switched off
	 * until they are loaded or set.
	 */
	private boolean loadVideo = false; //运营商3G/3G流量提示
    private boolean playAlert = false;
    private boolean loadToInner = false;
    private boolean playControl = false;
    private boolean loadFinish = false;
    
	public boolean isLoadVideo() {
		return loadVideo;
	}
	public void setLoadVideo(boolean loadVideo) {
		this.loadVideo = loadVideo;
	}
	public boolean isLoadToInner() {
		return loadToInner;
	}
	public void setLoadToInner(boolean loadToInner) {
		this.loadToInner = loadToInner;
	}
	public boolean isLoadFinish() {
		return loadFinish;
	}
	public void setLoadFinish(boolean loadFinish) {
		this.loadFinish = loadFinish;
	}
	public boolean isPlayAlert() {
		return playAlert;
	}
	public void setPlayAlert(boolean playAlert) {
		this.playAlert = playAlert;
	}
	public boolean isPlayControl() {
		return playControl;
	}
	public void setPlayControl(boolean playControl) {
		this.playControl = playControl;
	}   
}
