/*
 * Returns a new one-element list holding a single sample CustomerInfo.
 */
package obnodor.jasperreports;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CustomerInfoDataSource {
	public static Collection<CustomerInfo> getCustomerInfo() {
		List<CustomerInfo> info = new ArrayList<>();
		
		// The birthday is the current date at call time, and observacao is null.
		info.add(new CustomerInfo(1,"Fulano","fulano@cliente.example", LocalDate.now(),"14","912345678",null));
		
		return info;
	}
}
