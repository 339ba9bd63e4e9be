package obnodor;

import obnodor.db.AppProperties;
import obnodor.deserializers.ComboOrderDeserializer;
import obnodor.deserializers.ItemOrderComplementCategoryDeserializer;
import obnodor.deserializers.OrderAdditionalCategoryDeserializer;
import obnodor.deserializers.PizzaOrderDeserializer;
import obnodor.deserializers.PizzaSaborOrderComplementCategoryDeserializer;
import obnodor.deserializers.PizzaSaborOrderDeserializer;
import obnodor.deserializers.PizzaTamanhoComplementCategoryDeserializer;
import obnodor.deserializers.PizzaTamanhoOrderDeserializer;
import obnodor.models.Account;
import obnodor.models.ComboOrder;
import obnodor.models.ConfigSettings;
import obnodor.models.ContactInfo;
import obnodor.models.CustomerAddress;
import obnodor.models.CustomerInfo;
import obnodor.models.CustomerOrderResponse;
import obnodor.models.DeliveryAndCounterTimes;
import obnodor.models.ItemOrderComplementCategory;
import obnodor.models.MonthlyPaymentStatus;
import obnodor.models.Order;
import obnodor.models.OrderAdditionalCategory;
import obnodor.models.PizzaOrder;
import obnodor.models.PizzaSaborOrder;
import obnodor.models.PizzaSaborOrderComplementCategory;
import obnodor.models.PizzaTamanhoOrder;
import obnodor.models.PizzaTamanhoOrderComplementCategory;
import obnodor.models.StoreContactInfo;
import obnodor.models.Webhook;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import kong.unirest.HttpRequestWithBody;
import kong.unirest.HttpResponse;
import kong.unirest.JsonNode;
import kong.unirest.Unirest;
import kong.unirest.UnirestException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the ordering platform's web API, on the static Unirest instance that Main configures.
 * The token is one store's access token, or several joined by commas for the multi-store calls; it
 * goes in the X-Access-Token header. The API base URL comes from the api_base_url key of
 * config.properties. Network failures come out as UnirestException.
 */
public class HttpClient {

    public static final String CENTRAL_DELIVERY_BASE_URL = "https://central.food-partner.example";
    public static final String PAINEL_ADMIN_BASE_URL = "https://painel.food-partner.example";
    public static final String API_BASE_URL_APP_PROPERTY = "api_base_url";
    private static final String DEFAULT_API_BASE_URL = "https://api.food-partner.example/v1";
    private static final String TOKEN_HEADER = "X-Access-Token";

    private static final Gson ORDER_GSON = new GsonBuilder()
            .registerTypeAdapter(ComboOrder.class, new ComboOrderDeserializer())
            .registerTypeAdapter(ItemOrderComplementCategory.class, new ItemOrderComplementCategoryDeserializer())
            .registerTypeAdapter(OrderAdditionalCategory.class, new OrderAdditionalCategoryDeserializer())
            .registerTypeAdapter(PizzaOrder.class, new PizzaOrderDeserializer())
            .registerTypeAdapter(PizzaSaborOrder.class, new PizzaSaborOrderDeserializer())
            .registerTypeAdapter(PizzaTamanhoOrder.class, new PizzaTamanhoOrderDeserializer())
            .registerTypeAdapter(PizzaSaborOrderComplementCategory.class, new PizzaSaborOrderComplementCategoryDeserializer())
            .registerTypeAdapter(PizzaTamanhoOrderComplementCategory.class, new PizzaTamanhoComplementCategoryDeserializer())
            .create();

    private final String accessToken;
    private final String baseUrl;

    /**
     * For the calls that carry no store token (login, environment info).
     */
    public HttpClient() {
        this(null);
    }

    public HttpClient(String accessToken) {
        this.accessToken = accessToken;
        String url = AppProperties.getInstance().read(API_BASE_URL_APP_PROPERTY);
        this.baseUrl = url == null || url.isBlank() ? DEFAULT_API_BASE_URL : url;
    }

    private HttpRequestWithBody request(String method, String path, String token) {
        HttpRequestWithBody request = Unirest.request(method, baseUrl + path).header("Content-Type", "application/json");
        return token == null ? request : request.header(TOKEN_HEADER, token);
    }

    private HttpResponse<String> get(String path, Map<String, Object> query) {
        HttpRequestWithBody request = request("GET", path, accessToken);
        query.forEach((name, value) -> {
            if (value != null) {
                request.queryString(name, value);
            }
        });
        return request.asString();
    }

    private HttpResponse<String> get(String path) {
        return get(path, Map.of());
    }

    private HttpResponse<String> send(String method, String path, JSONObject body) {
        return request(method, path, accessToken).body(body.toString()).asString();
    }

    /**
     * The body of a 2xx answer; any other status is thrown as UnirestException.
     */
    private static String bodyOf(HttpResponse<String> response) {
        if (false == response.isSuccess()) {
            throw new UnirestException("HTTP " + response.getStatus() + " " + response.getStatusText() + ": " + response.getBody());
        }
        return response.getBody();
    }

    private static JSONObject jsonOrEmpty(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    /**
     * Accounts are mapped by hand: Account has no JSON names. The Uber Direct module is enabled
     * when "modules" lists it.
     */
    private static Account toAccount(JSONObject json) {
        Account account = new Account(json.optString("access_token", null), json.optString("name", null));
        account.setOutId(json.has("id") ? (Integer) json.getInt("id") : null);
        account.setLogo(json.optString("logo", null));
        account.setAccountType(json.optInt("account_type"));
        if (json.has("opened") && false == json.isNull("opened")) {
            account.setOpened(json.getBoolean("opened"));
        }
        JSONArray modules = json.optJSONArray("modules");
        if (modules != null && modules.toList().contains(Account.UBER_DIRECT_MODULE_KEY)) {
            account.setUberDirectModuleEnabled();
        }
        return account;
    }

    /**
     * HTTP errors map to the LoginResponse of the same code; the server's "message" is the text
     * shown to the user.
     */
    public LoginResponse logIn(String email, char[] password, int accountType) throws JSONException {
        HttpResponse<String> response = request("POST", "/login", null)
                .body(new JSONObject().put("email", email).put("password", new String(password)).put("account_type", accountType).toString())
                .asString();
        JSONObject json = jsonOrEmpty(response.getBody());
        String message = json.optString("message", response.getStatusText());
        switch (response.getStatus()) {
            case 200:
                return LoginResponse.SUCCESS(toAccount(json.getJSONObject("account")));
            case 400:
                return LoginResponse.BAD_REQUEST(message);
            case 401:
                return LoginResponse.UNAUTHORIZED(message);
            case 404:
                return LoginResponse.NOT_FOUND(message);
            default:
                return LoginResponse.INTERNAL_SERVER_ERROR(message);
        }
    }

    public boolean sendEnvironmentInfo(String accessTokens, Map<String, String> stringInfo, Map<String, Integer> integerInfo) {
        JSONObject body = new JSONObject(stringInfo);
        integerInfo.forEach(body::put);
        HttpResponse<String> response = request("POST", "/environment", accessTokens).body(body.toString()).asString();
        return response.isSuccess() && jsonOrEmpty(response.getBody()).optBoolean("success");
    }

    /**
     * Null for an invalid token, and also when the server can't be reached, so an offline start
     * goes on.
     */
    public Account validateAccount() {
        try {
            HttpResponse<String> response = get("/account");
            if (response.getStatus() != 200) {
                return null;
            }
            Account account = toAccount(new JSONObject(response.getBody()));
            if (account.getAccessToken() == null) {
                account.setAccessToken(accessToken);
            }
            return account;
        } catch (UnirestException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private JSONObject getSettings() {
        return new JSONObject(bodyOf(get("/account/settings")));
    }

    public ConfigSettings getConfigSettings() {
        JSONObject json = getSettings();
        return new ConfigSettings(json.optString("painel_admin_url", PAINEL_ADMIN_BASE_URL), json.optBoolean("show_central_delivery_button"));
    }

    public boolean hasScheduling() {
        return getSettings().optBoolean("scheduling");
    }

    public boolean hasLoggiIntegrationEnabled() {
        return getSettings().optBoolean("loggi");
    }

    public List<Webhook> getWebhooks() {
        JSONArray array = new JSONArray(bodyOf(get("/webhooks")));
        List<Webhook> webhooks = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            webhooks.add(new Webhook(json.getInt("id"), json.getString("name"), json.optString("logo", null), null));
        }
        return webhooks;
    }

    /**
     * One account per token, with its token, out id, open state and modules. The body is read as
     * a JSON array whatever the status, so an error object fails as "A JSONArray text must start
     * with '['".
     */
    public List<Account> lastUpdateOnlineMultiStores() throws JSONException {
        JSONArray array = new JSONArray(get("/stores").getBody());
        List<Account> accounts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            accounts.add(toAccount(array.getJSONObject(i)));
        }
        return accounts;
    }

    /**
     * Minutes: delivery_time, end_delivery_time, min_time_balcao, max_time_balcao.
     */
    public JSONObject getDeliveryAndCounterTimes() throws JSONException {
        return new JSONObject(bodyOf(get("/store/times")));
    }

    /**
     * A null time is left out and the server keeps it. The answer holds the times in force.
     */
    public JSONObject setDeliveryAndCounterTimes(DeliveryAndCounterTimes times) throws JSONException {
        JSONObject body = new JSONObject()
                .put("delivery_time", times.getMinDeliveryTimeInMinutes())
                .put("end_delivery_time", times.getMaxDeliveryTimeInMinutes())
                .put("min_time_balcao", times.getMinCounterTimeInMinutes())
                .put("max_time_balcao", times.getMaxCounterTimeInMinutes());
        return new JSONObject(bodyOf(send("PUT", "/store/times", body)));
    }

    /**
     * Orders of every store of the token list created since createdAtFrom ("yyyy-MM-dd HH:mm:ss"),
     * as {"code":200,"Orders":[...],"paging":{"total":n}}. A null status asks for every status.
     */
    public JSONObject getOrders(String createdAtFrom, int limit, int page, Integer status, String orderBy) throws JSONException {
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("created_at", createdAtFrom);
        query.put("limit", limit);
        query.put("page", page);
        query.put("status", status);
        query.put("order_by", orderBy);
        return new JSONObject(get("/orders", query).getBody());
    }

    /**
     * Null when the server has no such order for this token.
     */
    public Order getOrder(int orderId) {
        HttpResponse<String> response = get("/orders/" + orderId);
        return response.getStatus() == 200 ? ORDER_GSON.fromJson(response.getBody(), Order.class) : null;
    }

    public StoreContactInfo getRestaurantContactInfo() {
        HttpResponse<String> response = get("/store/contact");
        return response.getStatus() == 200 ? new Gson().fromJson(response.getBody(), StoreContactInfo.class) : null;
    }

    public ContactInfo getContactInfo() {
        HttpResponse<String> response = get("/store/contact");
        return response.getStatus() == 200 ? new Gson().fromJson(response.getBody(), ContactInfo.class) : null;
    }

    /**
     * False when the server refuses the change, e.g. for a cancelled order.
     */
    public boolean orderUpdateStatus(int orderId, int status) {
        return send("PUT", "/orders/" + orderId + "/status", new JSONObject().put("status", status)).getStatus() == 200;
    }

    /**
     * lancado: 1 marks the order as sent to the system, 0 unmarks it.
     */
    public boolean orderUpdateStatusLancado(int orderId, int lancado) {
        return send("PUT", "/orders/" + orderId + "/lancado", new JSONObject().put("lancado", lancado)).getStatus() == 200;
    }

    /**
     * True when done, false when the server refuses (outside hours, blocked store), null on any
     * error.
     */
    public Boolean restaurantOpenClose(boolean open) {
        try {
            int status = send("PUT", "/store/open", new JSONObject().put("open", open)).getStatus();
            return status == 200 ? Boolean.TRUE : (status == 409 ? Boolean.FALSE : null);
        } catch (UnirestException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * {"message":..., "Motoboys":[{"id":..,"name":..}]}; somenteAtivos leaves out inactive ones.
     */
    public JSONObject getEntregadores(boolean somenteAtivos) throws JSONException {
        return new JSONObject(bodyOf(get("/deliverymen", Map.of("active", somenteAtivos))));
    }

    public JSONObject bindEntregadorToOrder(int motoboyId, int orderId) throws JSONException {
        return new JSONObject(send("PUT", "/orders/" + orderId + "/deliveryman", new JSONObject().put("deliveryman_id", motoboyId)).getBody());
    }

    public RespostaHttp200SendOrderToLoggi sendOrderToLoggi(int orderId, boolean trazerMaquinetaDaLoggi) throws JSONException {
        JSONObject json = new JSONObject(send("POST", "/orders/" + orderId + "/loggi", new JSONObject().put("card_machine", trazerMaquinetaDaLoggi)).getBody());
        return new RespostaHttp200SendOrderToLoggi(json.optString("message"), json.optString("error", null), json.optString("url", null));
    }

    public boolean callWebhook(int webhookId, int orderId) {
        HttpResponse<String> response = send("POST", "/webhooks/" + webhookId + "/calls", new JSONObject().put("order_id", orderId));
        return response.isSuccess() && jsonOrEmpty(response.getBody()).optBoolean("success");
    }

    /**
     * The raw answer: success is a 2xx status with a body whose "code" is 2xx.
     */
    public HttpResponse<JsonNode> scheduleOrderDeliveryThroughUberDirect(int orderId) {
        return request("POST", "/orders/" + orderId + "/uber-direct", accessToken).asJson();
    }

    public List<MonthlyPaymentStatus> getMonthlyPaymentStatuses() {
        return new Gson().fromJson(bodyOf(get("/billing/status")), new TypeToken<List<MonthlyPaymentStatus>>() {}.getType());
    }

    /**
     * The overdue-invoice check: {"Bloqueio":{"bloqueado":..}, "Inadimplencias":[{data_vc,
     * dias_atraso, valor_corrigido, link_2via, msg_2via}], "FinanceiroMessage":{message,
     * account_id} or null}, as Account.isBlocked, hasInadimplence, getFinanceiroMessage and
     * JPanelFinanceRow read it.
     */
    public JSONObject getFinanceiro() throws JSONException {
        return new JSONObject(bodyOf(get("/billing/invoices")));
    }

    /**
     * The out id of the store owning the order, among all of the token's user's stores; null if
     * none.
     */
    public Integer getAccountId(int orderId) {
        HttpResponse<String> response = get("/orders/" + orderId + "/account");
        return response.getStatus() == 200 ? (Integer) new JSONObject(response.getBody()).getInt("account_id") : null;
    }

    /**
     * {"Orders":[...],"paging":{"total":n}}; null limit and page ask for every order.
     */
    public CustomerOrderResponse getCustomerOrders(int customerId, Integer limit, Integer page, String sortBy, String sortOrder) {
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("limit", limit);
        query.put("page", page);
        query.put("sort_by", sortBy);
        query.put("sort_order", sortOrder);
        return new Gson().fromJson(bodyOf(get("/customers/" + customerId + "/orders", query)), CustomerOrderResponse.class);
    }

    /**
     * birthday ("yyyy-MM-dd") and observacao may be absent.
     */
    public CustomerInfo getCustomerInfo(int customerId) throws JSONException {
        JSONObject json = new JSONObject(bodyOf(get("/customers/" + customerId)));
        String birthday = json.optString("birthday", null);
        return new CustomerInfo(json.optString("name", null), json.optString("email", null), birthday == null ? null : LocalDate.parse(birthday),
                json.optString("ddd", null), json.optString("phone", null), json.optString("observacao", null));
    }

    /**
     * Keys title, street, number, complement, bairro, city, cep, reference_point.
     */
    public List<CustomerAddress> getCustomerAddresses(int customerId) {
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                .fromJson(bodyOf(get("/customers/" + customerId + "/addresses")), new TypeToken<List<CustomerAddress>>() {}.getType());
    }
}
