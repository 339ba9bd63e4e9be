/*
 * Checks AccountDb's insert, lookup, listing, update and out id update on tables that Migrate
 * creates. Without migration, reads give an empty list or false.
 */
package obnodor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import obnodor.models.Account;

import org.junit.Test;

public class AccountDbTest extends WorkingDirTestCase {

	@Test
	public void accountIsStoredFoundUpdatedAndGetsOutId() {
		new Migrate().runMigration();
		AccountDb db = new AccountDb();
		Account a = new Account("tok-1", "Loja 1");
		a.setLogo("http://127.0.0.1/logo.png");
		a.setAccountType(Account.TYPE_DELIVERYAPP);
		assertTrue(db.insert(a));
		assertTrue(db.insert(new Account("tok-2", "Loja 2")));

		assertTrue(db.accountExists("tok-1"));
		assertFalse(db.accountExists("tok-3"));
		List<Account> accounts = db.getAccounts();
		assertEquals(2, accounts.size());
		// getAccounts lists tok-1 first, the first one inserted.
		Account stored = accounts.get(0);
		assertEquals("Loja 1", stored.getAppName());
		assertEquals("http://127.0.0.1/logo.png", stored.getLogo());
		assertEquals(Account.TYPE_DELIVERYAPP, stored.getAccountType());
		// The out id stays null until updateOutId sets it.
		assertNull(stored.getOutId());

		stored.setAppName("Loja Um");
		assertTrue(db.update(stored));
		// Takes the out id first, then the account's row id.
		db.updateOutId(77, stored.getId());

		stored = db.getAccounts().get(0);
		assertEquals("Loja Um", stored.getAppName());
		// The token is kept through the update.
		assertEquals("tok-1", stored.getAccessToken());
		assertEquals(Integer.valueOf(77), stored.getOutId());
		assertEquals("Loja 2", db.getAccounts().get(1).getAppName());
	}

	@Test
	public void noTableGivesEmptyListAndNoAccount() {
		// With no table, the reads give empty results instead of throwing.
		assertTrue(new AccountDb().getAccounts().isEmpty());
		assertFalse(new AccountDb().accountExists("tok-1"));
	}
}
