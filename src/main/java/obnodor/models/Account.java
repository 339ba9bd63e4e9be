/*
 * Holds one account's credentials, identifiers, logo URL and list of delivery-scheduling
 * integrations, plus static helpers that search account lists, read flags from a local printer.ini
 * file and read billing status from JSON objects. The scheduling list is a single final list owned
 * by the account: callers get read-only snapshots, the setter replaces its contents, and the Loggi
 * and Uber Direct methods append shared static entries to it. Uber Direct is added in two steps:
 * setUberDirectModuleEnabled must be called before
 * addUberDirectOrderDeliverySchedulingIfEnabledAndNotAdded, which does nothing while the flag is
 * unset.
 */
package obnodor.models;

import obnodor.HttpClient;
import obnodor.db.AccountDb;
import obnodor.util.Util;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.json.JSONArray;
import org.json.JSONObject;

public class Account {

	public static final String						UBER_DIRECT_MODULE_KEY					= "uber_direct";
	/**
	 * One shared instance for all accounts; it is added by reference, so every account that
	 * enables the module holds this same object.
	 */
	private static final OrderDeliveryScheduling	UBER_DIRECT_ORDER_DELIVERY_SCHEDULING	= new OrderDeliveryScheduling(
			"Uber Direct",
			UBER_DIRECT_MODULE_KEY,
			null,
			new ImageIcon(Account.class.getResource("/obnodor/images/uber_direct.png")));

	/**
	 * Shared Loggi entry, likewise added by reference to each account's list.
	 */
	private static final Webhook	LOGGI_WEBHOOK	= new Webhook(
			Webhook.LOGGI_WEBHOOK_ID,
			Webhook.LOGGI_WEBHOOK_NAME,
			null,
			new ImageIcon(Account.class.getResource("/obnodor/images/loggi-icon.png")));

	private String		accessToken;
	private String		appName;
	private String		modified;
	private Integer		id;
	private String		logo;
	private int			accountType;
	private Integer		outId;
	private Boolean		opened;
	/**
	 * One-way flag: it can be set but nothing here clears it.
	 */
	private boolean		isUberDirectModuleEnabled				= false;
	private final List<OrderDeliveryScheduling>	orderDeliverySchedulings		= new ArrayList<>();

	public static final int TYPE_ABRAFOOD = 1;
	public static final int TYPE_DELIVERYAPP = 2;

	public Account() {
	}

	public Account(String accessToken, String appName) {
		this.accessToken = accessToken;
		this.appName = appName;
	}

	/**
	 * The logo string is parsed as a URL and read over the network; a malformed URL is an
	 * IOException too, so it yields null the same way a failed read does.
	 */
	public BufferedImage loadImgLogo() {
		if (logo != null && !logo.isEmpty()) {
			try {
				final URL url = new URL(logo);
				return ImageIO.read(url);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

		} else {
			return null;
		}
	}

	/**
	 * Joins tokens in list order, e.g. tokens "a", "b", "c" give "a,b,c"; the comma is skipped
	 * after the last element. A null or empty list gives null, and a null token is appended as the
	 * text "null".
	 */
	public static String convertAccessTokenListToCommaSeparatedString(List<Account> list) {
		if (list == null || list.size() == 0)
			return null;

		StringBuilder accessTokens = new StringBuilder();
		for (int j = 0; j < list.size(); j++) {
			accessTokens.append(list.get(j).getAccessToken());
			if (j < list.size() - 1)
				accessTokens.append(',');
		}
		return accessTokens.toString();
	}

	/**
	 * Returns the access token of the first account whose id equals the given id. Comparing
	 * against a null id unboxes it and throws, which is caught and logged, so null ids and no
	 * match both give an empty string.
	 */
	public static String getAppNameInAccounts(List<Account> accounts, int id) {
		try {

			if (accounts != null) {
				for (Account a : accounts) {
					if (id == a.getId()) {
						return a.getAccessToken();
					}
				}
			}

			return "";
		} catch (Exception e) {
			Util.logger(Account.class.getName(), e);
		}

		return "";
	}

	/**
	 * Asks the server for the account behind this access token, saves the returned outId to the
	 * database under this account's id and returns it. The outId field of this object is left
	 * unchanged; null is returned when validation gives no account.
	 */
	public Integer searchAndUpdateOutId() {
		Account a = new HttpClient(accessToken).validateAccount();

		if (a != null) {
			new AccountDb().updateOutId(a.getOutId(), id);
			return a.getOutId();
		} else {
			return null;
		}
	}

	/**
	 * First account whose outId equals the given value; accounts with a null outId are skipped.
	 */
	public static Account getAccountInAccounts(List<Account> accounts, int outId) {
		if (accounts == null) return null;

		for(Account a : accounts) {
			if(a.getOutId() != null && a.getOutId().intValue() == outId) return a;
		}

		return null;
	}

	/**
	 * Scans printer.ini in the working directory for lines containing "pckcf=" that do not start
	 * with "#". Any one line whose text after the key is exactly "SIM" makes the result true, and
	 * later lines cannot reset it. "pckcf=SIM" counts, "pckcf=SIM " with a trailing space does
	 * not. A missing file gives false.
	 */
	public static boolean hasCheffIntegration() {
		try {
			BufferedReader br;
			String linha;
			boolean on = false;

			File file = new File("printer.ini");
			if (file.exists()) {
				FileInputStream is = new FileInputStream(file);

				br = new BufferedReader(new InputStreamReader(is));
				while ((linha = br.readLine()) != null) {
					int ini = linha.indexOf("pckcf=");

					if (ini >= 0 && !linha.startsWith("#")) {
						linha = linha.substring(ini + "pckcf=".length(), linha.length());

						if (linha.equals("SIM")) {
							on = true;
						}
					}
				}
				br.close();
			}
			System.out.println(on);
			return on;
		} catch (IOException e) {
			Util.logger(Account.class, e);
			return false;
		}
	}

	/**
	 * Looks the message up by this account's outId; any exception, such as a null map, is
	 * swallowed and gives null.
	 */
	public String getFinanceiroMessage(HashMap<Integer, String> map) {
		try {
			return map.get(this.getOutId());
		} catch (Exception e) {
		}
		return null;
	}

	 /**
	  * True only when "Bloqueio" is present and its "bloqueado" field is true; a missing key gives
	  * false, and a value of the wrong type throws, is logged and also gives false.
	  */
	 public static boolean isBlocked(JSONObject ob) {
        try {

            if(false == ob.has("Bloqueio")) return false;

            JSONObject blockJsonOb = ob.getJSONObject("Bloqueio");
            if(false == blockJsonOb.has("bloqueado")) return false;

            boolean bloqueado = blockJsonOb.getBoolean("bloqueado");

            if(false == bloqueado) return false;

            return true;

        } catch (Exception e) {
            Util.logger(Account.class.getName(), e);
        }
        return false;
    }

	/**
	 * True when "Inadimplencias" holds an array with at least one element; a non-array value
	 * throws, is logged and gives false.
	 */
	public static boolean hasInadimplence(JSONObject ob) {
		try {

			if(false == ob.has("Inadimplencias")) return false;

			JSONArray imArray = ob.getJSONArray("Inadimplencias");
			if(imArray.length() <= 0){
				return false;
			}
			return true;
		} catch (Exception e) {
			Util.logger(Account.class.getName(), e);
		}
		return false;
	}

	/**
	 * Copies the FinanceiroMessage text into the map under its account_id; a missing or null
	 * FinanceiroMessage, or one lacking either field, leaves the map unchanged. A second message
	 * for the same id replaces the first.
	 */
	public static void getFinanceiroMessage(JSONObject ob, HashMap<Integer, String> map) {
		try {
			if(false == ob.has("FinanceiroMessage") || true == ob.isNull("FinanceiroMessage")) return;
			System.out.println("-------> no method");
			System.out.println(ob);

			JSONObject msg = ob.getJSONObject("FinanceiroMessage");
			if(false == msg.has("message") || false == msg.has("account_id") ) return;

			String message = msg.getString("message");
			Integer accountId = msg.getInt("account_id");

			map.put(accountId, message);
		} catch (Exception e) {
			Util.logger(Account.class.getName(), e);
		}
	}

	/**
	 * Same scan of printer.ini as hasCheffIntegration, for the "linx_degust=" key; here every
	 * exception, not only I/O errors, is logged and gives false.
	 */
	public static boolean hasLinxIntegration() {
		try {
			BufferedReader br;
			String linha;
			boolean linxOn = false;

			File file = new File("printer.ini");
			if (file.exists()) {
				FileInputStream is = new FileInputStream(file);

				br = new BufferedReader(new InputStreamReader(is));
				while ((linha = br.readLine()) != null) {
					int ini = linha.indexOf("linx_degust=");

					if (ini >= 0 && !linha.startsWith("#")) {
						linha = linha.substring(ini + "linx_degust=".length(), linha.length());

						if (linha.equals("SIM")) {
							linxOn = true;
						}
					}
				}
				br.close();
			}

			return linxOn;
		} catch (Exception e) {
			Util.logger(Account.class, e);
			return false;
		}
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public Integer getOutId() {
		return outId;
	}

	public void setOutId(Integer outId) {
		this.outId = outId;
	}

	public Boolean isOpened() {
		return opened;
	}

	public void setOpened(Boolean opened) {
		this.opened = opened;
	}

	/**
	 * Returns a copy, so later changes to the account do not show in lists already handed out.
	 */
	public List<OrderDeliveryScheduling> getOrderDeliverySchedulings() {
		return Collections.unmodifiableList(new ArrayList<>(this.orderDeliverySchedulings));
	}

	/**
	 * The field is final, so its contents are replaced in place; a null list is rejected before
	 * anything is cleared.
	 */
	public void setOrderDeliverySchedulings(List<OrderDeliveryScheduling> orderDeliverySchedulings) {
		Objects.requireNonNull(orderDeliverySchedulings);
		this.orderDeliverySchedulings.clear();
		this.orderDeliverySchedulings.addAll(orderDeliverySchedulings);
	}

	/**
	 * Appends unconditionally, so calling this twice adds the entry twice.
	 */
	public void addLoggiWebhookToOrderDeliverySchedulings() {
		orderDeliverySchedulings.add(LOGGI_WEBHOOK);
	}
	
	/**
	 * Returns the first Webhook entry that reports itself as Loggi, or null if none does.
	 */
	public OrderDeliveryScheduling getLoggiWebhook() {
		if(orderDeliverySchedulings != null) {
			for(OrderDeliveryScheduling ods : orderDeliverySchedulings) {
				if(ods instanceof Webhook && ((Webhook)ods).isLoggi()) {
					return ods;
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "AppName:" + appName + "|OutId:" + outId + "|id:" + id;
	}

	public void setUberDirectModuleEnabled() {
		if(false == isUberDirectModuleEnabled) {
			isUberDirectModuleEnabled = true;
		}
	}
	
	/**
	 * Matches existing entries by key, so any entry with the Uber Direct key, not only the shared
	 * instance, prevents a second one from being added.
	 */
	public void addUberDirectOrderDeliverySchedulingIfEnabledAndNotAdded() {
		if(isUberDirectModuleEnabled) {
		    final boolean isUberDirectOrderDeliverySchedulingAlreadyAdded = orderDeliverySchedulings.stream()
		                                                                                            .anyMatch(scheduling -> scheduling.getKey().equals(UBER_DIRECT_MODULE_KEY));

		    if(false == isUberDirectOrderDeliverySchedulingAlreadyAdded) {
		        orderDeliverySchedulings.add(UBER_DIRECT_ORDER_DELIVERY_SCHEDULING);
		    }
		}
	}

}
