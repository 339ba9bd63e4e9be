/*
 * Builds a mutable HashSet from varargs, so duplicates collapse and order is lost.
 */
package obnodor.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CollectionUtils {

	private CollectionUtils(){
		//ClasseUtils
	}
	
	public static<T> Set<T> createSet(T ... objects){
		return new HashSet<>(Arrays.asList(objects));
	}
	
}
