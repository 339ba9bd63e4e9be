/*
 * Holds a store's address parts and registration number, filled by Gson through the serialized
 * JSON names, and joins the address parts into one display line.
 */
package obnodor.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class StoreContactInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	@SerializedName("street")
	private String street;
	
	@SerializedName("number")
	private String number;
	
	@SerializedName("city")
	private String city;
	
	@SerializedName("neighborhood")
	private String neighborhood;
	
	@SerializedName("cep")
	private String cep;
	
	@SerializedName("state")
	private String state;
	
	@SerializedName("address_complement")
	private String addressComplement;
	
	@SerializedName("cnpj")
	private String cnpj;
	
	/**
	 * Street, number, city and state are always printed (null becomes empty), while complement,
	 * neighborhood and cep are added only when non-empty; e.g. street "Rua A", number "10",
	 * neighborhood "Centro", city "X", state "SP", cep "" gives "Rua A, 10 - Centro - X, SP".
	 */
	public String toCompleteAddressString(){
		StringBuilder sb = new StringBuilder(fromNullToEmptyString(street)+", "+fromNullToEmptyString(number));
		
		if(false == isNullOrEmpty(addressComplement)){
			sb.append(" - ").append(addressComplement);
		}
		
		if(false == isNullOrEmpty(neighborhood)){
			sb.append(" - ").append(neighborhood);
		}
		
		sb.append(" - ").append(fromNullToEmptyString(city)).append(", ").append(fromNullToEmptyString(state));
		
		if(false == isNullOrEmpty(cep)){
			sb.append(" - ").append(cep);
		}
		
		return sb.toString();
	}

	/**
	 * Also trims, so a whitespace-only value prints as nothing.
	 */
	private String fromNullToEmptyString(String str){
		if(null == str){
			return "";
		}
		else{
			return str.trim();
		}
	}
	
	private boolean isNullOrEmpty(String str){
		return null == str || str.isEmpty();
	}

	public String getCnpj() {
		return cnpj;
	}
	
}
