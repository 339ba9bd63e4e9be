/*
 * Case-insensitive substring tests on possibly null strings.
 */
package obnodor.util;

public class StringUtils {
	
	public static boolean contains(String container, String ... contained){
		return containsIgnoringCase(container, contained);
	}
	
	/**
	 * True if any non-null, non-empty needle occurs in the container ignoring case; e.g. ("Pizza
	 * Hut", "", "hut") is true, while a null container gives false.
	 */
	private static boolean containsIgnoringCase(String container, String ... contained){
		boolean contains = false;
		
		if(null != container){
			for(String aContained : contained){
				if(false == isNullOrEmpty(aContained)){
					contains |= container.toLowerCase().contains(aContained.toLowerCase());
				}
			}
		}
		
		return contains;
	}
	
	public static boolean isNullOrEmpty(String str){
		return null == str || str.isEmpty();
	}

}
