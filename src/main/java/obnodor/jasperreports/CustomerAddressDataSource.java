/*
 * Builds a fixed in-memory sample of ten CustomerAddress rows on every call and returns them as a
 * plain Collection.
 */
package obnodor.jasperreports;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CustomerAddressDataSource {
	public static Collection<CustomerAddress> getCustomerAddresses() {
		// A new ArrayList and new address objects are made per call, so a caller that changes the
		// list does not affect later calls.
		List<CustomerAddress> addresses = new ArrayList<>();
		
		// The two rows of each pair differ only in title and number (123 versus 456). Complement
		// is null in every row, so consumers must cope with a missing complement.
		addresses.add(new CustomerAddress("Casa 1","Rua Tal","123",null,"Jardim Márcia","Agudos","17400-000","Perto da caixa d'água"));
		addresses.add(new CustomerAddress("Casa 2","Rua Tal","456",null,"Jardim Márcia","Agudos","17400-000","Perto da caixa d'água"));
		
		// The same pair is added five times, giving ten rows in which each address appears five
		// times. Nothing here removes the duplicates.
		addresses.add(new CustomerAddress("Casa 1","Rua Tal","123",null,"Jardim Márcia","Agudos","17400-000","Perto da caixa d'água"));
		addresses.add(new CustomerAddress("Casa 2","Rua Tal","456",null,"Jardim Márcia","Agudos","17400-000","Perto da caixa d'água"));
		
		addresses.add(new CustomerAddress("Casa 1","Rua Tal","123",null,"Jardim Márcia","Agudos","17400-000","Perto da caixa d'água"));
		addresses.add(new CustomerAddress("Casa 2","Rua Tal","456",null,"Jardim Márcia","Agudos","17400-000","Perto da caixa d'água"));
		
		addresses.add(new CustomerAddress("Casa 1","Rua Tal","123",null,"Jardim Márcia","Agudos","17400-000","Perto da caixa d'água"));
		addresses.add(new CustomerAddress("Casa 2","Rua Tal","456",null,"Jardim Márcia","Agudos","17400-000","Perto da caixa d'água"));
		
		addresses.add(new CustomerAddress("Casa 1","Rua Tal","123",null,"Jardim Márcia","Agudos","17400-000","Perto da caixa d'água"));
		addresses.add(new CustomerAddress("Casa 2","Rua Tal","456",null,"Jardim Márcia","Agudos","17400-000","Perto da caixa d'água"));

		return addresses;
	}
}
