/*
 * Holds one video's catalog, pricing, image and counter data as a mutable bean with no logic
 * beyond field access. Every String field except shareImageUrl starts as an empty string, and
 * ActiveFlag is the only one with a non-empty default ("1"). Recommand starts at 9.0 and the other
 * numbers at zero. The tag list and shareImageUrl stay null until they are set. Getters and
 * setters pass references straight through, so a caller holding the tag list shares it with this
 * object.
 */
package com.nortaza.vcms.model;

import java.util.ArrayList;

/** 视频实体类 **/
public class VideoInfo
{
	/**
	 * The empty-string defaults let callers concatenate or compare these values without a null
	 * check, but only until a constructor or setter stores null.
	 */
	private String TypeCode = "", TypeName = "", VideoCode = "", VideoName = "",
			SortIndex = "", POS = "", ShortIntro = "", Description = "", MediaUnit = "", ShotTime = "",
			Director = "", Scenarist = "", Type1_1 = "", Type1_2 = "", Type2 = "", Type3 = "",
			VideoTagCode = "", VideoTagName = "", commentCnt = "",
			VideoURL = "",
			ActiveFlag = "1", TradeType = "", Rratio = "", ChargeStartDate = "", ChargeEndDate = "",
			ImageFPath1 = "", ImageFName1 = "",ImageFPath2 = "", ImageFName2 = "",
			ImageFPath3 = "", ImageFName3 = "",ImageFPath4 = "", ImageFName4 = "",
		    FullPath_PCID = "";
	/**
	 * This field has no initializer, so it is null until setShareImageUrl is called; neither
	 * constructor sets it.
	 */
	private String shareImageUrl;
	/**
	 * duration has no initializer and relies on Java's zero default, which gives the same value as
	 * the explicit zeros on the others.
	 */
	private int duration, TrialDuration = 0, PlayTimes = 0, FavorTimes = 0, CollectTimes = 0;
	/**
	 * A bean from the no-argument constructor reports a Recommand of 9.0 rather than zero unless
	 * it is overwritten.
	 */
	private double ChargePrice = 0.0, Recommand = 9.0;
	/**
	 * Neither constructor creates this list, so getVideoTagList returns null until setVideoTagList
	 * is called.
	 */
	private ArrayList<VideoTag> videoTagList;

	/**
	 * Leaves every field at its declared default.
	 */
	public VideoInfo()
	{
		super();
	}
	
	/**
	 * Copies each of its 25 arguments into the matching field. TypeCode, TypeName, SortIndex, POS,
	 * VideoTagCode, VideoTagName, commentCnt, the image paths and names, FullPath_PCID,
	 * shareImageUrl and the tag list keep their defaults. A null argument replaces an empty-string
	 * default with null.
	 */
	public VideoInfo(String videoCode, String videoName, int duration,
			String shortIntro, String description, String mediaUnit,
			String shotTime, String director, String scenarist, String type1_1,
			String type1_2, String type2, String type3, String videoURL,
			String activeFlag, String tradeType, String rratio,
			double chargePrice, String chargeStartDate, String chargeEndDate,
			int trialDuration, int playTimes, int favorTimes,
			int collectTimes, double recommand)
	{
		super();
		VideoCode = videoCode;
		VideoName = videoName;
		this.duration = duration;
		ShortIntro = shortIntro;
		Description = description;
		MediaUnit = mediaUnit;
		ShotTime = shotTime;
		Director = director;
		Scenarist = scenarist;
		Type1_1 = type1_1;
		Type1_2 = type1_2;
		Type2 = type2;
		Type3 = type3;
		VideoURL = videoURL;
		// Whatever is passed replaces the "1" default, including null.
		ActiveFlag = activeFlag;
		TradeType = tradeType;
		Rratio = rratio;
		ChargePrice = chargePrice;
		ChargeStartDate = chargeStartDate;
		ChargeEndDate = chargeEndDate;
		TrialDuration = trialDuration;
		PlayTimes = playTimes;
		FavorTimes = favorTimes;
		CollectTimes = collectTimes;
		// This overwrites the 9.0 default, so a caller who wants that value must pass it
		// explicitly.
		Recommand = recommand;
	}
	/**
	 * @return the fullPath_PCID
	 */
	public String getFullPath_PCID()
	{
		return FullPath_PCID;
	}

	/**
	 * @param fullPath_PCID the fullPath_PCID to set
	 */
	public void setFullPath_PCID(String fullPath_PCID)
	{
		FullPath_PCID = fullPath_PCID;
	}

	public String getShareImageUrl() {
		return shareImageUrl;
	}

	public void setShareImageUrl(String shareImageUrl) {
		this.shareImageUrl = shareImageUrl;
	}
	/**
	 * The four image path/name pairs are independent fields; setting a path never touches its
	 * matching name, so callers keep each pair consistent themselves.
	 */
	public String getImageFPath1()
	{
		return ImageFPath1;
	}

	public void setImageFPath1(String imageFPath1)
	{
		ImageFPath1 = imageFPath1;
	}

	public String getImageFName1()
	{
		return ImageFName1;
	}

	public void setImageFName1(String imageFName1)
	{
		ImageFName1 = imageFName1;
	}

	public String getImageFPath2()
	{
		return ImageFPath2;
	}

	public void setImageFPath2(String imageFPath2)
	{
		ImageFPath2 = imageFPath2;
	}

	public String getImageFName2()
	{
		return ImageFName2;
	}

	public void setImageFName2(String imageFName2)
	{
		ImageFName2 = imageFName2;
	}

	public String getImageFPath3()
	{
		return ImageFPath3;
	}

	public void setImageFPath3(String imageFPath3)
	{
		ImageFPath3 = imageFPath3;
	}

	public String getImageFName3()
	{
		return ImageFName3;
	}

	public void setImageFName3(String imageFName3)
	{
		ImageFName3 = imageFName3;
	}

	public String getImageFPath4()
	{
		return ImageFPath4;
	}

	public String getPOS()
	{
		return POS;
	}

	public void setPOS(String pOS)
	{
		POS = pOS;
	}

	public void setImageFPath4(String imageFPath4)
	{
		ImageFPath4 = imageFPath4;
	}

	public String getImageFName4()
	{
		return ImageFName4;
	}

	public void setImageFName4(String imageFName4)
	{
		ImageFName4 = imageFName4;
	}

	public String getVideoCode()
	{
		return VideoCode;
	}

	public void setVideoCode(String videoCode)
	{
		VideoCode = videoCode;
	}

	public String getVideoName()
	{
		return VideoName;
	}

	public void setVideoName(String videoName)
	{
		VideoName = videoName;
	}

	public int getDuration()
	{
		return duration;
	}

	public void setDuration(int duration)
	{
		this.duration = duration;
	}

	/**
	 * The sort order is held as text, so comparing two values as Strings orders them lexically,
	 * e.g. "10" before "9".
	 */
	public String getSortIndex()
	{
		return SortIndex;
	}

	public void setSortIndex(String sortIndex)
	{
		SortIndex = sortIndex;
	}

	public String getShortIntro()
	{
		return ShortIntro;
	}

	public void setShortIntro(String shortIntro)
	{
		ShortIntro = shortIntro;
	}

	public String getDescription()
	{
		return Description;
	}

	public void setDescription(String description)
	{
		Description = description;
	}

	public String getMediaUnit()
	{
		return MediaUnit;
	}

	public void setMediaUnit(String mediaUnit)
	{
		MediaUnit = mediaUnit;
	}

	public String getShotTime()
	{
		return ShotTime;
	}

	public void setShotTime(String shotTime)
	{
		ShotTime = shotTime;
	}

	public String getDirector()
	{
		return Director;
	}

	public void setDirector(String director)
	{
		Director = director;
	}

	public String getScenarist()
	{
		return Scenarist;
	}

	public void setScenarist(String scenarist)
	{
		Scenarist = scenarist;
	}

	public String getType1_1()
	{
		return Type1_1;
	}

	public void setType1_1(String type1_1)
	{
		Type1_1 = type1_1;
	}

	public String getType1_2()
	{
		return Type1_2;
	}

	public void setType1_2(String type1_2)
	{
		Type1_2 = type1_2;
	}

	public String getType2()
	{
		return Type2;
	}

	public void setType2(String type2)
	{
		Type2 = type2;
	}

	public String getType3()
	{
		return Type3;
	}

	public void setType3(String type3)
	{
		Type3 = type3;
	}

	public String getVideoURL()
	{
		return VideoURL;
	}

	public void setVideoURL(String videoURL)
	{
		VideoURL = videoURL;
	}

	public String getActiveFlag()
	{
		return ActiveFlag;
	}

	public void setActiveFlag(String activeFlag)
	{
		ActiveFlag = activeFlag;
	}

	public String getTradeType()
	{
		return TradeType;
	}

	public void setTradeType(String tradeType)
	{
		TradeType = tradeType;
	}

	public String getRratio()
	{
		return Rratio;
	}

	public void setRratio(String rratio)
	{
		Rratio = rratio;
	}

	public double getChargePrice()
	{
		return ChargePrice;
	}

	public void setChargePrice(double chargePrice)
	{
		ChargePrice = chargePrice;
	}

	public String getChargeStartDate()
	{
		return ChargeStartDate;
	}

	public void setChargeStartDate(String chargeStartDate)
	{
		ChargeStartDate = chargeStartDate;
	}

	public String getChargeEndDate()
	{
		return ChargeEndDate;
	}

	public void setChargeEndDate(String chargeEndDate)
	{
		ChargeEndDate = chargeEndDate;
	}

	public int getTrialDuration()
	{
		return TrialDuration;
	}
	
	public void setTrialDuration(int trialDuration)
	{
		TrialDuration = trialDuration;
	}
	
	public int getPlayTimes()
	{
		return PlayTimes;
	}
	
	public void setPlayTimes(int playTimes)
	{
		PlayTimes = playTimes;
	}

	public int getFavorTimes()
	{
		return FavorTimes;
	}

	public void setFavorTimes(int favorTimes)
	{
		FavorTimes = favorTimes;
	}
	public int getCollectTimes()
	{
		return CollectTimes;
	}
	
	public void setCollectTimes(int collectTimes)
	{
		CollectTimes = collectTimes;
	}
	
	public double getRecommand()
	{
		return Recommand;
	}

	public void setRecommand(double recommand)
	{
		Recommand = recommand;
	}

	/**
	 * Returns the stored list itself, which may be null; adding or removing tags through it
	 * changes this object.
	 */
	public ArrayList<VideoTag> getVideoTagList()
	{
		return videoTagList;
	}

	/**
	 * Stores the caller's list by reference.
	 */
	public void setVideoTagList(ArrayList<VideoTag> videoTagList)
	{
		this.videoTagList = videoTagList;
	}
	public String getTypeCode()
	{
		return TypeCode;
	}

	public void setTypeCode(String typeCode)
	{
		TypeCode = typeCode;
	}
	public String getTypeName()
	{
		return TypeName;
	}

	public void setTypeName(String typeName)
	{
		TypeName = typeName;
	}
	public String getVideoTagCode()
	{
		return VideoTagCode;
	}

	public void setVideoTagCode(String videoTagCode)
	{
		VideoTagCode = videoTagCode;
	}
	public String getVideoTagName()
	{
		return VideoTagName;
	}

	public void setVideoTagName(String videoTagName)
	{
		VideoTagName = videoTagName;
	}

	/**
	 * The comment count is kept as a String defaulting to empty, so Integer.parseInt on an unset
	 * value throws NumberFormatException.
	 */
	public String getCommentCnt() {
		return commentCnt;
	}

	public void setCommentCnt(String commentCnt) {
		this.commentCnt = commentCnt;
	}

	/**
	 * Prints only VideoName, ShortIntro, VideoURL and PlayTimes, so beans that differ only in
	 * other fields print identically.
	 */
	@Override
	public String toString()
	{
		return "VideoInfo [VideoName=" + VideoName + ", ShortIntro=" + ShortIntro + ", VideoURL="
				+ VideoURL + ", PlayTimes=" + PlayTimes + "]";
	}

}
