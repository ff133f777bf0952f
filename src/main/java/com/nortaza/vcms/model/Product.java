/*
 * Describes a purchasable product: code, name, description, a price as a double, a validity
 * length, a point count, an active flag, a sort position and a favourite flag. The no-arg
 * constructor gives the two flags defaults while the full constructor takes everything
 * positionally.
 */
package com.nortaza.vcms.model;

public class Product {
	private String ProdCode;
	private String ProdName;
	private String Content;
	/**
	 * A double price can pick up binary rounding, so sums of amounts may need rounding before
	 * display or comparison.
	 */
	private double Amount;
	private int ValidDuration;
	private int Points;
	private String ActiveFlag;
	private int SortIndex;
	private String FavFlag;
	
	/**
	 * Defaults ActiveFlag to "1" and FavFlag to "N" rather than blanks; Amount, ValidDuration,
	 * Points and SortIndex stay 0.
	 */
	public Product(){
		ProdCode = "";
		ProdName = "";
		Content = "";
		ActiveFlag = "1";
		FavFlag = "N";
	}
	
	/**
	 * No validation happens, so negative amounts or durations pass straight through.
	 */
	public Product(String ProdCode, String ProdName,String Content,double Amount,int ValidDuration,
			int Points,String ActiveFlag,int SortIndex,String FavFlag){
		this.ProdCode = ProdCode;
		this.ProdName = ProdName;
		this.Content = Content;
		this.Amount  = Amount;
		this.ValidDuration  = ValidDuration;
		this.Points  = Points;
		this.ActiveFlag  = ActiveFlag;
		this.SortIndex  = SortIndex;
		this.FavFlag  = FavFlag;
	}

	public String getProdCode() {
		return ProdCode;
	}

	public void setProdCode(String ProdCode) {
		this.ProdCode = ProdCode;
	}

	public String getProdName() {
		return ProdName;
	}

	public void setProdName(String ProdName) {
		this.ProdName = ProdName;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String Content) {
		this.Content = Content;
	}

	public double getAmount() {
		return Amount;
	}

	public void setAmount(double Amount) {
		this.Amount = Amount;
	}

	public int getValidDuration() {
		return ValidDuration;
	}

	public void setValidDuration(int ValidDuration) {
		this.ValidDuration = ValidDuration;
	}

	public int getPoints() {
		return Points;
	}

	public void setPoints(int Points) {
		this.Points = Points;
	}

	public String getActiveFlag() {
		return ActiveFlag;
	}

	public void setActiveFlag(String ActiveFlag) {
		this.ActiveFlag = ActiveFlag;
	}

	public int getSortIndex() {
		return SortIndex;
	}

	public void setSortIndex(int SortIndex) {
		this.SortIndex = SortIndex;
	}

	public String getFavFlag() {
		return FavFlag;
	}

	public void setFavFlag(String FavFlag) {
		this.FavFlag = FavFlag;
	}		
}
