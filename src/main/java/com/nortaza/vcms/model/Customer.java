/*
 * Carries a customer's profile: identity, contact details, password, address and personal details,
 * a free-text resume or signature, a remark, avatar path and file name, and an app-settings
 * string. The no-arg constructor blanks every field except OrderNo, and the full constructor
 * copies eighteen positional strings. Apart from one field shared by two accessor pairs, each
 * accessor pair maps directly to one field.
 */
package com.nortaza.vcms.model;

public class Customer {	
	/**
	 * Set by neither constructor, so it is null until setOrderNo is called, unlike every other
	 * String field here.
	 */
	private String OrderNo;
	private String CustID;
	private String CustName;
	private String NickName;
	private String Sex;
	private String RegType;
	private String Tel;
	private String Email;
	private String Pwd;
	private String Position;
	private String Address;
	private String Birthday;
	private String NativePlace;
	private String LocationCity;
	private String IndividualResume;
	/**
	 * Backs two accessor pairs, the IndividualSignature and the IndividualResume getters and
	 * setters, so a write through either pair is seen through both.
	 */
	private String Remark;
	private String ImagePath;
	private String ImageFName;
	
	/**
	 * Stored as one opaque string; any structure inside it is left to the code that reads it.
	 */
	private String APPSetting;
		
	public Customer(){
		CustID = "";
		CustName = "";
		NickName = "";
		Sex = "";
		RegType = "";
		Tel = "";
		Email = "";
		Pwd = "";
		Position = "";
		Address = "";
		Birthday = "";
		NativePlace = "";
		LocationCity = "";
		IndividualResume = "";
		Remark = "";
		ImagePath = "";
		ImageFName = "";
		APPSetting = "";
	}
	
	/**
	 * Takes eighteen Strings in a fixed order with no checks; the IndividualSignature argument is
	 * stored in IndividualResume. A misordered call still compiles.
	 */
	public Customer(String CustID, String CustName,String NickName,String Sex,String RegType,String Tel,String Email,
			String Pwd,String Position,String Address,String Birthday,String NativePlace,String LocationCity,String IndividualSignature,
			String Remark,String ImagePath,String ImageFName,String APPSetting)
	{
		this.CustID = CustID;
		this.CustName = CustName;
		this.NickName  = NickName;
		this.Sex = Sex;
		this.RegType = RegType;
		this.Tel = Tel;
		this.Email = Email;
		this.Pwd = Pwd;
		this.Position = Position;
		this.Address  = Address;
		this.Birthday  = Birthday;
		this.NativePlace  = NativePlace;
		this.LocationCity  = LocationCity;
		this.IndividualResume  = IndividualSignature;
		this.Remark  = Remark;
		this.ImagePath  = ImagePath;
		this.ImageFName  = ImageFName;
		this.APPSetting  = APPSetting;
	}

	public String getCustID() {
		return CustID;
	}

	public void setCustID(String custID) {
		CustID = custID;
	}

	public String getCustName() {
		return CustName;
	}

	public void setCustName(String custName) {
		CustName = custName;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}	

	public String getRegType() {
		return RegType;
	}

	public void setRegType(String RegType) {
		this.RegType = RegType;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String Tel) {
		this.Tel = Tel;
	}

	public String getPwd() {
		return Pwd;
	}

	public void setPwd(String Pwd) {
		this.Pwd = Pwd;
	}

	public String getPosition() {
		return Position;
	}

	public void setPosition(String Position) {
		this.Position = Position;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String Address) {
		this.Address = Address;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String Birthday) {
		this.Birthday = Birthday;
	}

	public String getNativePlace() {
		return NativePlace;
	}

	public void setNativePlace(String NativePlace) {
		this.NativePlace = NativePlace;
	}

	public String getLocationCity() {
		return LocationCity;
	}

	public void setLocationCity(String LocationCity) {
		this.LocationCity = LocationCity;
	}

	/**
	 * Returns the same field as getIndividualResume.
	 */
	public String getIndividualSignature() {
		return IndividualResume;
	}

	/**
	 * Overwrites the same field as setIndividualResume.
	 */
	public void setIndividualSignature(String IndividualSignature) {
		this.IndividualResume = IndividualSignature;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String Remark) {
		this.Remark = Remark;
	}

	public String getImagePath() {
		return ImagePath;
	}

	public void setImagePath(String ImagePath) {
		this.ImagePath = ImagePath;
	}

	public String getAPPSetting() {
		return APPSetting;
	}

	public void setAPPSetting(String APPSetting) {
		this.APPSetting = APPSetting;
	}	

	public String getSex() {
		return Sex;
	}

	public void setSex(String Sex) {
		this.Sex = Sex;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String Email) {
		this.Email = Email;
	}

	public String getImageFName() {
		return ImageFName;
	}

	public void setImageFName(String ImageFName) {
		this.ImageFName = ImageFName;
	}

	public String getIndividualResume() {
		return IndividualResume;
	}	

	public String getOrderNo() {
		return OrderNo;
	}

	public void setIndividualResume(String IndividualResume) {
		this.IndividualResume = IndividualResume;
	}

	public void setOrderNo(String OrderNo) {
		this.OrderNo = OrderNo;
	}
}
