/*
 * Builds a fixed sample of forty-two CustomerOrder rows on each call, made of seven identical
 * blocks of six orders. Each block covers status codes 1 through 5, with status 4 appearing once
 * with formaEntrega 1 and once with formaEntrega 2. Each row's status text comes from the static
 * lookup in CustomerOrder, fed the same status and formaEntrega passed to the constructor, so text
 * and codes agree. Timestamps are read from the clock at call time, so the data may differ between
 * calls.
 */
package obnodor.jasperreports;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CustomerOrderDataSource {
	public static Collection<CustomerOrder> getCustomerOrders() {
		// A fresh list and fresh order objects are made per call, so callers may modify the result
		// without affecting later calls.
		List<CustomerOrder> orders = new ArrayList<>();
		
		// Status 1 gives Confirmado. Each LocalDateTime.now() reads the clock separately, so rows
		// may carry slightly different times. Order numbers run 1, 2, 3 and then repeat within the
		// block, so a number alone does not identify a row.
		orders.add(new CustomerOrder(1, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(1,1), 1, LocalDateTime.now(), "Rua Tal, 123", 80.0f));
		// Status 2 maps to Entregue.
		orders.add(new CustomerOrder(2, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(2,1), 2, LocalDateTime.now(), "Rua Tal, 456", 160.0f));
		// Status 3 has no case in the lookup, so its text falls through to Cancelado, the same
		// text that status 5 gets below.
		orders.add(new CustomerOrder(3, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(3,1), 3, LocalDateTime.now(), "Rua Tal, 789", 250.0f));
		// Status 4 with formaEntrega 1 yields Enviado. The total 80.367f is stored as the nearest
		// float, not exactly 80.367, so display code must round it.
		orders.add(new CustomerOrder(4, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(4,1), 1, LocalDateTime.now(), "Rua Tal, 128", 80.367f));
		// This row has the same status 4 but formaEntrega 2, which takes the other branch and
		// yields Pronto. It is the only row per block with formaEntrega 2.
		orders.add(new CustomerOrder(4, 2, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(4, 2), 2, LocalDateTime.now(), "Rua Tal, 452", 160.35f));
		// Status 5 is not a case in the lookup either, so it also reads Cancelado even though its
		// code differs from status 3.
		orders.add(new CustomerOrder(5, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(5,1), 3, LocalDateTime.now(), "Rua Tal, 781", 250.3f));
		
		// The first block is repeated verbatim here. Nothing filters duplicates, so every
		// combination appears once per block.
		orders.add(new CustomerOrder(1, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(1,1), 1, LocalDateTime.now(), "Rua Tal, 123", 80.0f));
		orders.add(new CustomerOrder(2, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(2,1), 2, LocalDateTime.now(), "Rua Tal, 456", 160.0f));
		orders.add(new CustomerOrder(3, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(3,1), 3, LocalDateTime.now(), "Rua Tal, 789", 250.0f));
		orders.add(new CustomerOrder(4, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(4,1), 1, LocalDateTime.now(), "Rua Tal, 128", 80.367f));
		orders.add(new CustomerOrder(4, 2, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(4, 2), 2, LocalDateTime.now(), "Rua Tal, 452", 160.35f));
		orders.add(new CustomerOrder(5, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(5,1), 3, LocalDateTime.now(), "Rua Tal, 781", 250.3f));
		
		// After this third copy the list holds 18 orders.
		orders.add(new CustomerOrder(1, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(1,1), 1, LocalDateTime.now(), "Rua Tal, 123", 80.0f));
		orders.add(new CustomerOrder(2, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(2,1), 2, LocalDateTime.now(), "Rua Tal, 456", 160.0f));
		orders.add(new CustomerOrder(3, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(3,1), 3, LocalDateTime.now(), "Rua Tal, 789", 250.0f));
		orders.add(new CustomerOrder(4, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(4,1), 1, LocalDateTime.now(), "Rua Tal, 128", 80.367f));
		orders.add(new CustomerOrder(4, 2, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(4, 2), 2, LocalDateTime.now(), "Rua Tal, 452", 160.35f));
		orders.add(new CustomerOrder(5, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(5,1), 3, LocalDateTime.now(), "Rua Tal, 781", 250.3f));
		
		orders.add(new CustomerOrder(1, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(1,1), 1, LocalDateTime.now(), "Rua Tal, 123", 80.0f));
		orders.add(new CustomerOrder(2, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(2,1), 2, LocalDateTime.now(), "Rua Tal, 456", 160.0f));
		orders.add(new CustomerOrder(3, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(3,1), 3, LocalDateTime.now(), "Rua Tal, 789", 250.0f));
		orders.add(new CustomerOrder(4, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(4,1), 1, LocalDateTime.now(), "Rua Tal, 128", 80.367f));
		orders.add(new CustomerOrder(4, 2, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(4, 2), 2, LocalDateTime.now(), "Rua Tal, 452", 160.35f));
		orders.add(new CustomerOrder(5, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(5,1), 3, LocalDateTime.now(), "Rua Tal, 781", 250.3f));
		
		// The totals of one block sum to 80.0 + 160.0 + 250.0 + 80.367 + 160.35 + 250.3 = 981.017,
		// so seven blocks give about 6867.119 before float rounding.
		orders.add(new CustomerOrder(1, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(1,1), 1, LocalDateTime.now(), "Rua Tal, 123", 80.0f));
		orders.add(new CustomerOrder(2, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(2,1), 2, LocalDateTime.now(), "Rua Tal, 456", 160.0f));
		orders.add(new CustomerOrder(3, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(3,1), 3, LocalDateTime.now(), "Rua Tal, 789", 250.0f));
		orders.add(new CustomerOrder(4, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(4,1), 1, LocalDateTime.now(), "Rua Tal, 128", 80.367f));
		orders.add(new CustomerOrder(4, 2, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(4, 2), 2, LocalDateTime.now(), "Rua Tal, 452", 160.35f));
		orders.add(new CustomerOrder(5, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(5,1), 3, LocalDateTime.now(), "Rua Tal, 781", 250.3f));
		
		orders.add(new CustomerOrder(1, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(1,1), 1, LocalDateTime.now(), "Rua Tal, 123", 80.0f));
		orders.add(new CustomerOrder(2, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(2,1), 2, LocalDateTime.now(), "Rua Tal, 456", 160.0f));
		orders.add(new CustomerOrder(3, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(3,1), 3, LocalDateTime.now(), "Rua Tal, 789", 250.0f));
		orders.add(new CustomerOrder(4, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(4,1), 1, LocalDateTime.now(), "Rua Tal, 128", 80.367f));
		orders.add(new CustomerOrder(4, 2, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(4, 2), 2, LocalDateTime.now(), "Rua Tal, 452", 160.35f));
		orders.add(new CustomerOrder(5, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(5,1), 3, LocalDateTime.now(), "Rua Tal, 781", 250.3f));
		
		// This seventh and last copy brings the list to 42 orders: 14 read Cancelado, and 7 each
		// read Confirmado, Entregue, Enviado and Pronto.
		orders.add(new CustomerOrder(1, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(1,1), 1, LocalDateTime.now(), "Rua Tal, 123", 80.0f));
		orders.add(new CustomerOrder(2, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(2,1), 2, LocalDateTime.now(), "Rua Tal, 456", 160.0f));
		orders.add(new CustomerOrder(3, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(3,1), 3, LocalDateTime.now(), "Rua Tal, 789", 250.0f));
		orders.add(new CustomerOrder(4, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(4,1), 1, LocalDateTime.now(), "Rua Tal, 128", 80.367f));
		orders.add(new CustomerOrder(4, 2, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(4, 2), 2, LocalDateTime.now(), "Rua Tal, 452", 160.35f));
		orders.add(new CustomerOrder(5, 1, CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(5,1), 3, LocalDateTime.now(), "Rua Tal, 781", 250.3f));
		
		// The list is returned typed as Collection, so callers see no index-based methods through
		// this type.
		return orders;
	}
}
