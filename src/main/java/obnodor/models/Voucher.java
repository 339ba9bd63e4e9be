/*
 * Carries a voucher's gift text, discount and code as read by Gson, and picks the code text shown
 * to users.
 */
package obnodor.models;

import com.google.gson.annotations.SerializedName;

import obnodor.util.I18n;

import java.io.Serializable;

public class Voucher implements Serializable{

	private static final long serialVersionUID = 1L;
	
	@SerializedName("voucher_brinde")
	private String brinde;
	
	@SerializedName("voucher_discount")
	private Double discount;
	
	@SerializedName("voucher_code")
	private String code;

	/**
	 * True for any non-null gift value, even an empty string.
	 */
	public Boolean isBrinde(){
		return null != this.brinde;
	}
	
	public String getBrinde() {
		return brinde;
	}

	public void setBrinde(String brinde) {
		this.brinde = brinde;
	}

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	public String getReceiptVisibleCode(){
		return getNeemoConnectVisibleCode();
	}
	
	/**
	 * An empty code shows the translated "automatic" text; a null code is returned as null.
	 */
	public String getNeemoConnectVisibleCode(){
		return "".equals(code)?I18n.translate("automatic"):code;
	}
	
}
