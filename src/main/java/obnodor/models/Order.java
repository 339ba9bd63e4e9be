/*
 * Carries one order as read from the API or restored from the Java-serialized cache. Gson fills
 * the annotated fields, the dates stay as API text and are parsed on each getter call in the
 * machine's time zone, and missing nested arrays are returned empty. Static helpers turn the
 * integer status and delivery form into display text, icon paths and background colors, and the
 * instance getters reuse them. Change, voucher sums and address text are derived on demand from
 * the stored fields. getPromotions relinks the promotion references each time it is called, and
 * equality and hashing use only the id.
 */
package obnodor.models;

import com.google.gson.annotations.SerializedName;

import obnodor.util.I18n;
import obnodor.util.Util;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

/**
 * Pedido. Lido com um Gson simples (lista) ou com os deserializers (pedido único) e gravado no
 * cache com serialização Java, por isso as datas ficam como texto e são convertidas nos getters.
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Formato das datas da API, no fuso da máquina. */
	private static final String API_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * These names are translated once, when the class is initialised, so they keep the language
	 * that was active at that moment.
	 */
	public static final String NOVO_PEDIDO_NAME = I18n.translate("newOrder");
	public static final String CONFIRMADO_NAME = I18n.translate("statusConfirmed");
	public static final String ENVIADO_NAME = I18n.translate("statusSent");
	public static final String PRONTO_NAME = I18n.translate("statusReady");
	public static final String ENTREGUE_NAME = I18n.translate("statusDelivered");
	public static final String CANCELADO_REST_NAME = I18n.translate("statusCancelled");

	public static final String LITERAL_OBS = "Obs:";
	public static final String LITERAL_OBSERVACOES_DO_PEDIDO = "Observações do pedido:";
	/** Sem acentos: a comanda os compara com linhas já sem acentos. */
	public static final String[] LITERAIS_QUE_SE_PRESENTES_DEVE_NEGRITAR = { "RETIRAR", "REMOVER" };

	/**
	 * This is the order's only identity: equals and hashCode compare nothing else.
	 */
	private int id;
	@SerializedName("account_id")
	private Integer accountId;
	@SerializedName("account_name")
	private String accountName;
	/**
	 * Set through setAccountType and read in this class only by getTextFromAccount.
	 */
	private int accountType;
	@SerializedName("order_number")
	private Integer orderNumber;
	/**
	 * Status codes: 0 new, 1 confirmed, 2 delivered, 4 sent or ready depending on the delivery
	 * form, and 3, 5, 6 and 7 cancelled. The value may be null.
	 */
	private Integer status;
	private Boolean lancado;
	/**
	 * This is a primitive, so it is false when the JSON has no printed key.
	 */
	private boolean printed;
	@SerializedName("forma_entrega")
	private Integer formaEntrega;
	/**
	 * Kept as API text in API_DATE_PATTERN form; getDate parses it again on every call.
	 */
	@SerializedName("created_at")
	private String createdAt;
	@SerializedName("scheduled_at")
	private String scheduledAt;
	/**
	 * delivery_time is the minimum and end_delivery_time the maximum, both in minutes. Forms other
	 * than delivery use the balcão pair instead.
	 */
	@SerializedName("delivery_time")
	private Integer minDeliveryTime;
	@SerializedName("end_delivery_time")
	private Integer maxDeliveryTime;
	@SerializedName("min_time_balcao")
	private Integer minCounterTime;
	@SerializedName("max_time_balcao")
	private Integer maxCounterTime;

	@SerializedName("client_id")
	private int clientId;
	@SerializedName("client_total_orders")
	private Integer clientTotalOrders;
	@SerializedName("client_observacao")
	private String clientObservacao;
	private String name;
	private String phone;
	private String email;
	private String cpf;
	@SerializedName("cpf_in_note")
	private String cpfInNote;

	private String street;
	private String number;
	private String neighborhood;
	@SerializedName("address_complement")
	private String complement;
	private String city;
	private String cep;
	@SerializedName("reference_point")
	private String referencePoint;

	@SerializedName("payment_method")
	private String paymentMethod;
	@SerializedName("payment_brand")
	private String paymentBrand;
	@SerializedName("payment_online")
	private boolean paymentOnline;
	private Double troco;

	private Double subtotal;
	private Double tax;
	private Double total;
	@SerializedName("total_discount")
	private Double totalDiscount;
	@SerializedName("taxa_extra")
	private Double taxaExtra;
	@SerializedName("taxa_extra_title")
	private String taxaExtraTitle;
	@SerializedName("fidelity_program_discount")
	private Double fidelityProgramDiscount;
	@SerializedName("fidelity_program_award")
	private String fidelityProgramAward;
	@SerializedName("fidelity_program_item")
	private String fidelityProgramItem;
	@SerializedName("central_delivery_discount")
	private Double centralDeliveryDiscount;
	private String notes;
	@SerializedName("delivery_tracking_url")
	private String deliveryTrackingUrl;

	@SerializedName("Motoboy")
	private Motoboy motoboy;
	@SerializedName("Vouchers")
	private Voucher[] vouchers;
	@SerializedName("Promotions")
	private List<Promotion> promotions;
	@SerializedName("ItemOrders")
	private ItemOrder[] itemOrders;
	@SerializedName("PizzaOrders")
	private PizzaOrder[] pizzaOrders;
	@SerializedName("ComboOrders")
	private ComboOrder[] comboOrders;
	@SerializedName("OrderAdditionalCategories")
	private OrderAdditionalCategory[] orderAdditionalCategories;

	/** Preenchido localmente (OrderShowWorker), não vem no JSON do pedido. */
	private StoreContactInfo storeContactInfo;
	private Double additionalConference;

	/** @return true se algum pedido da lista tem o status */
	public static boolean containsOrderWithStatus(List<Order> orders, int status) {
		// The null check must come first, because comparing a null Integer with the int unboxes it
		// and throws NullPointerException. An empty list returns false.
		for (Order order : orders) {
			if (order.getStatus() != null && order.getStatus() == status) {
				return true;
			}
		}
		return false;
	}

	/** Ícones da legenda da tela principal. */
	public static String getIconPathForOrderStatus(Integer status, Integer formaEntrega) {
		// status must be non-null, since a switch on a null Integer throws NullPointerException.
		// Code 3, codes above 4 and any unlisted value fall through to the cancelled icon. For
		// status 4, form 1 gives the sent icon, form 3 the table icon and anything else the ready
		// icon.
		switch (status) {
			case 0: return "/obnodor/images/novo_pedido.png";
			case 1: return "/obnodor/images/confirmado.png";
			case 2: return "/obnodor/images/entregue.png";
			case 4:
				if (formaEntrega != null && formaEntrega == 1) return "/obnodor/images/enviado.png";
				return formaEntrega != null && formaEntrega == 3 ? "/obnodor/images/mesa.png" : "/obnodor/images/pronto.png";
		}
		return "/obnodor/images/cancelado.png";
	}

	/** Status 4 é "enviado" na entrega (forma 1) e "pronto" nas demais; desconhecido é cancelado. */
	public static String getStatusText(int status, int formaEntrega) {
		// Unlike the icon, form 3 (table) has no text of its own here, so it gets the ready text
		// for status 4.
		switch (status) {
			case 0: return NOVO_PEDIDO_NAME;
			case 1: return CONFIRMADO_NAME;
			case 2: return ENTREGUE_NAME;
			case 4: return formaEntrega == 1 ? ENVIADO_NAME : PRONTO_NAME;
		}
		return CANCELADO_REST_NAME;
	}

	/** @return cor RGB do status (mesma paleta do detalhe do pedido) */
	public static int getStatusBgColor(int status) {
		// Codes 3, 5, 6 and 7 share one value, matching isCanceled; codes outside 0 to 7 get a
		// separate fallback value instead.
		switch (status) {
			case 0: return 0xFFFF00;
			case 1: return 0x5BC0DE;
			case 2: return 0x2FAE2F;
			case 4: return 0x712C91;
			case 3: case 5: case 6: case 7: return 0xD2211C;
		}
		return 0x7F7F7F;
	}

	public int getId() {
		return id;
	}

	public Integer getAccountId() {
		return accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getTextFromAccount() {
		// Any account type other than Account.TYPE_ABRAFOOD gets the delivery-app text.
		return accountType == Account.TYPE_ABRAFOOD ? I18n.translate("abrafood") : I18n.translate("deliveryApp");
	}

	public Integer getOrderNumber() {
		return orderNumber;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getStatusText() {
		// A null formaEntrega is passed as 0, which gives the ready text for status 4. A null
		// status throws when it is unboxed into the int parameter.
		return getStatusText(status, formaEntrega == null ? 0 : formaEntrega);
	}

	public boolean isCanceled() {
		// This uses the same code set as the shared case in getStatusBgColor; a null status counts
		// as not cancelled.
		return status != null && (status == 3 || status == 5 || status == 6 || status == 7);
	}

	public Boolean isLancado() {
		return lancado;
	}

	public void setLancado(Boolean lancado) {
		this.lancado = lancado;
	}

	public boolean isPrinted() {
		return printed;
	}

	/** @return 1 entrega, 2 balcão, 3 mesa */
	public Integer getFormaEntrega() {
		return formaEntrega;
	}

	public String getFormaEntregaText() {
		// A switch on a null formaEntrega throws NullPointerException. Form 2 and any unlisted
		// value give the takeout text.
		switch (formaEntrega) {
			case 1: return I18n.translate("deliveryTypeDelivery");
			case 3: return I18n.translate("deliveryTypeTable");
		}
		return I18n.translate("deliveryTypeTakeout");
	}

	public boolean isDelivery() {
		return formaEntrega != null && formaEntrega == 1;
	}

	public boolean isToGo() {
		return formaEntrega != null && formaEntrega == 2;
	}

	/** @return data de criação (created_at) ou null se ausente/inválida */
	public Date getDate() {
		try {
			// A new SimpleDateFormat is built on each call and parses in the default time zone.
			// DateFormat.parse(String) may stop before the end of the text, so trailing characters
			// after the seconds do not cause an error.
			return createdAt == null ? null : new SimpleDateFormat(API_DATE_PATTERN).parse(createdAt);
		} catch (ParseException e) {
			Util.logger(Order.class, e);
			return null;
		}
	}

	public boolean isScheduled() {
		// Text that is blank, such as only spaces, counts as not scheduled, so getScheduledAt
		// never tries to parse it.
		return scheduledAt != null && false == scheduledAt.isBlank();
	}

	/** @return data agendada, ou null se o pedido não é agendado */
	public ZonedDateTime getScheduledAt() {
		// Unlike getDate, text that does not match the pattern throws DateTimeParseException here
		// instead of returning null. The local time is then placed in the system default zone.
		return isScheduled() ? LocalDateTime.parse(scheduledAt, DateTimeFormatter.ofPattern(API_DATE_PATTERN)).atZone(ZoneId.systemDefault()) : null;
	}

	/** Agendado: a hora agendada. Senão: a criação mais o tempo de entrega/balcão. */
	public Instant getOrderReadyInstant() {
		if (isScheduled()) {
			return getScheduledAt().toInstant();
		}
		Integer min = getMinDeliveryOrCounterTimeInMinutes(), max = getMaxDeliveryOrCounterTimeInMinutes();
		// A positive minimum is used; so is the minimum when there is no maximum, and a null
		// minimum then means zero minutes. Otherwise the maximum is used. E.g. created 12:00 with
		// min 30 and max 40 gives 12:30; min 0 and max 40 gives 12:40.
		Integer minutes = (min != null && min > 0 || max == null) ? min : max;
		// Unscheduled orders need a parseable created_at, because the date from getDate is
		// dereferenced here without a null check.
		return getDate().toInstant().plusSeconds(minutes == null ? 0 : minutes * 60L);
	}

	/** Tempos de entrega para delivery (forma 1), de balcão nas demais. */
	public Integer getMinDeliveryOrCounterTimeInMinutes() {
		// A null formaEntrega also takes the counter times, because isDelivery returns false for
		// it.
		return isDelivery() ? minDeliveryTime : minCounterTime;
	}

	public Integer getMaxDeliveryOrCounterTimeInMinutes() {
		return isDelivery() ? maxDeliveryTime : maxCounterTime;
	}

	public int getClientId() {
		return clientId;
	}

	public Integer getClientTotalOrders() {
		return clientTotalOrders;
	}

	public String getClientObservacao() {
		return clientObservacao;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getCpf() {
		return cpf;
	}

	public String getCpfInNote() {
		return cpfInNote;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNeighborhood() {
		return neighborhood;
	}

	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}

	/** @return complemento do endereço */
	public String getComplement() {
		return complement;
	}

	public void setComplement(String complement) {
		this.complement = complement;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getReferencePoint() {
		return referencePoint;
	}

	/** @return "rua, número - bairro - cidade" (partes ausentes omitidas) */
	public String getCompleteAddress() {
		// E.g. street "Rua A", number "10", empty neighborhood and city "X" give "Rua A, 10 - X".
		// A null street becomes empty, so the text can start with ", 10". The number is checked
		// only for null, so an empty number still adds ", ".
		String address = Objects.toString(street, "") + (number == null ? "" : ", " + number);
		if (neighborhood != null && false == neighborhood.isEmpty()) address += " - " + neighborhood;
		if (city != null && false == city.isEmpty()) address += " - " + city;
		return address;
	}

	/** @return nome simples da forma de pagamento (comparado com pagamentos.ini) */
	public String getPaymentMethod() {
		return paymentMethod;
	}

	/** @return forma de pagamento com a bandeira, para a comanda */
	public String getCompletePaymentMethod() {
		// A null or empty brand leaves only the method, which may itself be null; e.g. "Crédito"
		// with brand "B" gives "Crédito - B".
		return paymentBrand == null || paymentBrand.isEmpty() ? paymentMethod : paymentMethod + " - " + paymentBrand;
	}

	public boolean isCashPayment() {
		// The substring test runs after Util.removeTextAccents and lower-casing, so "DINHEIRO"
		// matches, and so does any method that merely contains the word.
		return paymentMethod != null && Util.removeTextAccents(paymentMethod).toLowerCase().contains("dinheiro");
	}

	public boolean isPaymentOnline() {
		return paymentOnline;
	}

	/** @return valor em dinheiro entregue pelo cliente ("troco para") */
	public Double getTroco() {
		return troco;
	}

	public boolean hasTroco() {
		// Zero or a negative amount counts as no change requested.
		return troco != null && troco > 0;
	}

	/** @return troco a devolver (troco - total), ou null sem troco */
	public Double getValorTroco() {
		// E.g. troco 50.0 and total 37.5 give 12.5 after Util.roundDecimal. The result is computed
		// even when hasTroco is false: troco 0 yields the negated total, and it is negative
		// whenever troco is below total.
		return troco == null || total == null ? null : Util.roundDecimal(troco - total);
	}

	public Double getSubTotal() {
		return subtotal;
	}

	public Double getTax() {
		return tax;
	}

	public Double getTotal() {
		return total;
	}

	public Double getTotalDiscount() {
		return totalDiscount;
	}

	public Double getTaxaExtra() {
		return taxaExtra;
	}

	public String getTaxaExtraTitle() {
		return taxaExtraTitle;
	}

	public Double getFidelityProgramDiscount() {
		return fidelityProgramDiscount;
	}

	public String getFidelityProgramAward() {
		return fidelityProgramAward;
	}

	public String getFidelityProgramItem() {
		return fidelityProgramItem;
	}

	public boolean hasCentralDeliveryDiscount() {
		// A null or non-positive amount means there is no discount.
		return centralDeliveryDiscount != null && centralDeliveryDiscount > 0;
	}

	public Double getCentralDeliveryDiscount() {
		return centralDeliveryDiscount;
	}

	public boolean hasVouchers() {
		return vouchers != null && vouchers.length > 0;
	}

	public Voucher[] getVouchers() {
		return vouchers;
	}

	public double getVoucherDiscountTotal() {
		double sum = 0;
		// A missing array is iterated as empty, and a voucher with a null discount adds nothing;
		// e.g. discounts 5.0, null and 2.5 sum to 7.5.
		for (Voucher voucher : hasVouchers() ? vouchers : new Voucher[0]) {
			if (voucher.getDiscount() != null) sum += voucher.getDiscount();
		}
		return sum;
	}

	public String getVoucherCodes() {
		List<String> codes = new ArrayList<>();
		for (Voucher voucher : hasVouchers() ? vouchers : new Voucher[0]) {
			// The codes are joined with comma and space, and no vouchers gives an empty string. A
			// null code appears as the text "null", since String.join adds nulls that way.
			codes.add(voucher.getNeemoConnectVisibleCode());
		}
		return String.join(", ", codes);
	}

	public String getNotes() {
		return notes;
	}

	public String getDeliveryTrackingUrl() {
		return deliveryTrackingUrl;
	}

	public Motoboy getMotoboy() {
		return motoboy;
	}

	public StoreContactInfo getStoreContactInfo() {
		return storeContactInfo;
	}

	public void setStoreContactInfo(StoreContactInfo storeContactInfo) {
		this.storeContactInfo = storeContactInfo;
	}

	/**
	 * Liga cada promoção aos seus produtos, opções e complementos, que o Gson e o cache deixam
	 * sem essas referências. Ligar de novo não muda nada.
	 */
	public List<Promotion> getPromotions() {
		// Each promotion is changed in place on every call, and those without products are left
		// alone. A null list is returned as null, not as an empty list.
		if (promotions != null) {
			for (Promotion promotion : promotions) {
				if (promotion.hasAtLeastOneProduct()) promotion.setProductsPromotion();
			}
		}
		return promotions;
	}

	public boolean hasAtLeastOnePromotion() {
		// Null and empty lists both count as none, although getPromotions can still return null.
		return promotions != null && promotions.size() > 0;
	}

	/** Os arrays ausentes no JSON voltam vazios. */
	public ItemOrder[] getItemOrder() {
		// The empty array is created fresh and not stored, so the field stays null and each call
		// allocates a new one. A non-null array is returned itself, so callers share it and any
		// change they make to it.
		return itemOrders == null ? new ItemOrder[0] : itemOrders;
	}

	public PizzaOrder[] getPizzaOrders() {
		return pizzaOrders == null ? new PizzaOrder[0] : pizzaOrders;
	}

	public ComboOrder[] getComboOrders() {
		return comboOrders == null ? new ComboOrder[0] : comboOrders;
	}

	public OrderAdditionalCategory[] getOrderAdditionalCategories() {
		return orderAdditionalCategories == null ? new OrderAdditionalCategory[0] : orderAdditionalCategories;
	}

	public boolean hasAtLeastOneItem() {
		// Going through getItemOrder makes a missing array count as zero items.
		return getItemOrder().length > 0;
	}

	public boolean hasAtLeastOnePizza() {
		return getPizzaOrders().length > 0;
	}

	public Set<Map.Entry<String, List<ItemOrder>>> categoryItemOrdersEntrySet() {
		// A missing array gives an empty set, because getItemOrder turns it into an empty array
		// first.
		return groupByCategory(getItemOrder(), ItemOrder::getCategory);
	}

	public Set<Map.Entry<String, List<PizzaOrder>>> categoryPizzaOrdersEntrySet() {
		return groupByCategory(getPizzaOrders(), PizzaOrder::getCategory);
	}

	public Set<Map.Entry<String, List<ComboOrder>>> categoryComboOrdersEntrySet() {
		return groupByCategory(getComboOrders(), ComboOrder::getCategory);
	}

	/** Agrupa pela categoria na ordem em que aparecem; sem categoria fica "". */
	private static <T> Set<Map.Entry<String, List<T>>> groupByCategory(T[] orders, Function<T, String> category) {
		Map<String, List<T>> map = new LinkedHashMap<>();
		for (T order : orders) {
			// A null category and an empty one fall into the same "" group. E.g. categories A,
			// null, B, A give A with the 1st and 4th items, "" with the 2nd and B with the 3rd, in
			// first-seen order.
			map.computeIfAbsent(Objects.toString(category.apply(order), ""), k -> new ArrayList<>()).add(order);
		}
		// This returns the entry set of a map built just for this call, so changing it does not
		// touch the order's arrays.
		return map.entrySet();
	}

	public void setAdditionalConference(Double additionalConference) {
		this.additionalConference = additionalConference;
	}

	@Override
	public boolean equals(Object obj) {
		// Two orders with the same id are equal whatever their status or contents, so a set keeps
		// only one of them.
		return obj instanceof Order && ((Order) obj).id == id;
	}

	@Override
	public int hashCode() {
		// Hashing the same single field keeps this consistent with equals.
		return Integer.hashCode(id);
	}

}
