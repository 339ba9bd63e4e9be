/*
 * Serves every request through one synchronized handler: route parses the query, the JSON body and
 * the first number in the path as the id, then rewrites numbers to # to pick a case, and it ends
 * each answer by throwing a Reply that carries the status and the body Gson writes out. A request
 * that matches no case falls through to 404. Any other RuntimeException, such as a missing field
 * or a bad number, becomes 400 with its text. Only POST /login runs without the X-Access-Token
 * header; every other route needs at least one store whose token is in that comma-separated
 * header, and the first such store is the current one. Handlers change the seeded JsonObjects in
 * place, so later calls see the new status, times, opening and courier. The record method counts
 * each logged kind, and that count numbers the tracking links.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * STAND-IN, NOT THE REAL SERVICE: a small working imitation of the ordering platform's web API, so
 * obnodor and its tests can run on this machine (127.0.0.1) without the platform. Its state lives
 * in memory, seeded from stubs/data/seed.json (classpath /seed.json) with times relative to the
 * start; every call works on that state and nothing is kept after it stops. Billing stays unpaid:
 * nothing in it pays an invoice. Environment info, webhook calls, Loggi and Uber Direct dispatches
 * are recorded, and their answers come from that record.
 * <p>
 * Start: {@code main [port]} (default 8099), then set api_base_url=http://127.0.0.1:8099 in the
 * program's config.properties.
 */
public class ApiStandIn {

    private static final DateTimeFormatter API_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new Gson();
    /** Status progression: new 0, confirmed 1, ready/dispatched 4, finished 2; 3, 5-7 cancelled. */
    private static final List<Integer> PROGRESSION = Arrays.asList(0, 1, 4, 2);

    private final HttpServer server;
    private final List<JsonObject> stores = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> deliverymen = new ArrayList<>();
    private final List<JsonObject> webhooks = new ArrayList<>();
    private final List<JsonObject> customers = new ArrayList<>();
    private final List<JsonObject> records = new ArrayList<>();

    private ApiStandIn(int port) throws IOException {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                Objects.requireNonNull(ApiStandIn.class.getResourceAsStream("/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        LocalDateTime now = LocalDateTime.now();
        seed.getAsJsonArray("stores").forEach(e -> stores.add(e.getAsJsonObject()));
        seed.getAsJsonArray("deliverymen").forEach(e -> deliverymen.add(e.getAsJsonObject()));
        seed.getAsJsonArray("webhooks").forEach(e -> webhooks.add(e.getAsJsonObject()));
        seed.getAsJsonArray("customers").forEach(e -> customers.add(e.getAsJsonObject()));
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            // Seed times are minutes from the start; the API speaks "yyyy-MM-dd HH:mm:ss".
            for (String key : new String[] {"created_at", "scheduled_at"}) {
                if (order.has(key)) {
                    order.addProperty(key, now.plusMinutes(order.get(key).getAsLong()).format(API_DATE));
                }
            }
            orders.add(order);
        }
        for (JsonObject customer : customers) {
            for (JsonElement e : customer.getAsJsonArray("orders")) {
                JsonObject order = e.getAsJsonObject();
                order.addProperty("created_at", now.plusDays(order.get("created_at").getAsLong()).format(API_DATE));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Port 0 picks a free one. */
    public static ApiStandIn start(int port) throws IOException {
        return new ApiStandIn(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("API stand-in (not the real platform) on http://127.0.0.1:" + standIn.getPort());
    }

    private static final class Reply extends RuntimeException {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    private static Reply reply(int status, Object body) {
        return new Reply(status, body);
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            route(exchange);
            reply = reply(404, map("message", "not found"));
        } catch (Reply r) {
            reply = r;
        } catch (RuntimeException e) {
            reply = reply(400, map("message", String.valueOf(e)));
        }
        byte[] bytes = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        Matcher m = Pattern.compile("/(\\d+)").matcher(path);
        int id = m.find() ? Integer.parseInt(m.group(1)) : 0;
        String route = exchange.getRequestMethod() + " " + path.replaceAll("/\\d+", "/#");

        if (route.equals("POST /login")) {
            JsonObject store = stores.stream().filter(s -> s.get("email").getAsString().equalsIgnoreCase(body.get("email").getAsString())
                    && s.get("account_type").getAsInt() == body.get("account_type").getAsInt()).findFirst()
                    .orElseThrow(() -> reply(404, map("message", "Conta não encontrada")));
            if (false == store.get("password").getAsString().equals(body.get("password").getAsString())) {
                throw reply(401, map("message", "E-mail ou senha incorretos"));
            }
            throw reply(200, map("account", account(store)));
        }
        String header = exchange.getRequestHeaders().getFirst("X-Access-Token");
        List<JsonObject> mine = stores.stream().filter(s -> header != null
                && Arrays.asList(header.split(",")).contains(s.get("access_token").getAsString())).collect(Collectors.toList());
        if (mine.isEmpty()) {
            throw reply(401, map("message", "Token inválido"));
        }
        JsonObject store = mine.get(0);
        int storeId = store.get("id").getAsInt();

        switch (route) {
            case "POST /environment":
                throw reply(200, map("success", true, "recorded", record("environment", store, body)));
            case "GET /account":
                throw reply(200, account(store));
            case "GET /account/settings":
                throw reply(200, map("painel_admin_url", store.get("painel_admin_url").getAsString(),
                        "show_central_delivery_button", store.get("account_type").getAsInt() == 2,
                        "scheduling", store.get("scheduling").getAsBoolean(), "loggi", store.get("loggi").getAsBoolean()));
            case "GET /webhooks":
                throw reply(200, ofStore(webhooks, storeId));
            case "POST /webhooks/#/calls": {
                JsonObject order = order(mine, body.get("order_id").getAsInt());
                if (ofStore(webhooks, storeId).stream().noneMatch(w -> w.get("id").getAsInt() == id)) {
                    throw reply(404, map("success", false, "message", "Webhook desconhecido"));
                }
                body.addProperty("webhook_id", id);
                throw reply(200, map("success", true, "calls", record("webhook", store, body), "order_id", order.get("id")));
            }
            case "GET /stores":
                throw reply(200, mine.stream().map(this::account).collect(Collectors.toList()));
            case "GET /store/times":
                throw reply(200, store.get("times"));
            case "PUT /store/times": {
                JsonObject times = store.getAsJsonObject("times").deepCopy();
                body.entrySet().forEach(e -> times.add(e.getKey(), e.getValue()));
                if (times.entrySet().stream().anyMatch(e -> e.getValue().getAsInt() < 0)
                        || times.get("delivery_time").getAsInt() > times.get("end_delivery_time").getAsInt()
                        || times.get("min_time_balcao").getAsInt() > times.get("max_time_balcao").getAsInt()) {
                    throw reply(400, map("message", "Tempos inválidos"));
                }
                store.add("times", times);
                throw reply(200, times);
            }
            case "GET /store/contact":
                throw reply(200, store.get("contact"));
            case "PUT /store/open": {
                boolean open = body.get("open").getAsBoolean();
                if (open && blocked(store)) {
                    throw reply(409, map("message", "Loja bloqueada por fatura em atraso"));
                }
                store.addProperty("opened", open);
                throw reply(200, map("opened", open));
            }
            case "GET /orders": {
                LocalDateTime from = LocalDateTime.parse(query.get("created_at"), API_DATE);
                int limit = Integer.parseInt(query.get("limit"));
                int page = Integer.parseInt(query.get("page"));
                Comparator<JsonObject> byDate = Comparator.comparing(o -> o.get("created_at").getAsString());
                List<JsonObject> list = orders.stream()
                        .filter(o -> mine.stream().anyMatch(s -> s.get("id").equals(o.get("account_id"))))
                        .filter(o -> false == LocalDateTime.parse(o.get("created_at").getAsString(), API_DATE).isBefore(from))
                        .filter(o -> false == query.containsKey("status") || o.get("status").getAsString().equals(query.get("status")))
                        .sorted(String.valueOf(query.get("order_by")).endsWith("asc") ? byDate : byDate.reversed())
                        .collect(Collectors.toList());
                List<JsonObject> summaries = list.stream().skip((long) (page - 1) * limit).limit(limit).map(o -> {
                    JsonObject summary = o.deepCopy();
                    summary.keySet().removeIf(k -> Character.isUpperCase(k.charAt(0)) && false == k.equals("Motoboy"));
                    return summary;
                }).collect(Collectors.toList());
                throw reply(200, map("code", 200, "Orders", summaries, "paging", map("total", list.size(), "page", page, "limit", limit)));
            }
            case "GET /orders/#":
                throw reply(200, order(mine, id));
            case "GET /orders/#/account": {
                JsonObject order = order(stores.stream().filter(s -> s.get("owner").equals(store.get("owner"))).collect(Collectors.toList()), id);
                throw reply(200, map("account_id", order.get("account_id")));
            }
            case "PUT /orders/#/status": {
                JsonObject order = order(mine, id);
                int from = order.get("status").getAsInt();
                int to = body.get("status").getAsInt();
                boolean allowed = PROGRESSION.contains(from) && from != 2
                        && (to == 3 || PROGRESSION.indexOf(to) > PROGRESSION.indexOf(from));
                if (false == allowed) {
                    throw reply(409, map("message", "Mudança de status não permitida"));
                }
                order.addProperty("status", to);
                throw reply(200, map("id", id, "status", to));
            }
            case "PUT /orders/#/lancado": {
                JsonObject order = order(mine, id);
                order.addProperty("lancado", body.get("lancado").getAsInt() == 1);
                throw reply(200, map("id", id, "lancado", order.get("lancado")));
            }
            case "GET /deliverymen": {
                List<JsonObject> list = ofStore(deliverymen, storeId).stream()
                        .filter(d -> false == "true".equals(query.get("active")) || d.get("active").getAsBoolean())
                        .collect(Collectors.toList());
                throw reply(200, map("message", list.isEmpty() ? "Nenhum entregador cadastrado" : "Selecione o entregador", "Motoboys", list));
            }
            case "PUT /orders/#/deliveryman": {
                JsonObject order = order(mine, id);
                int deliverymanId = body.get("deliveryman_id").getAsInt();
                JsonObject deliveryman = ofStore(deliverymen, order.get("account_id").getAsInt()).stream()
                        .filter(d -> d.get("id").getAsInt() == deliverymanId).findFirst()
                        .orElseThrow(() -> reply(404, map("success", false, "message", "Entregador desconhecido")));
                if (order.get("forma_entrega").getAsInt() != 1 || cancelled(order)) {
                    throw reply(409, map("success", false, "message", "Pedido não é uma entrega em aberto"));
                }
                JsonObject motoboy = new JsonObject();
                motoboy.add("id", deliveryman.get("id"));
                motoboy.add("name", deliveryman.get("name"));
                order.add("Motoboy", motoboy);
                throw reply(200, map("success", true, "Motoboy", motoboy));
            }
            case "POST /orders/#/loggi":
                throw dispatch("loggi", store, order(mine, id), body, store.get("loggi").getAsBoolean());
            case "POST /orders/#/uber-direct":
                throw dispatch("uber_direct", store, order(mine, id), body, store.getAsJsonArray("modules").toString().contains("\"uber_direct\""));
            case "GET /billing/status":
                throw reply(200, mine.stream().map(s -> map("account_id", s.get("id"), "account_name", s.get("name"), "blocked", blocked(s),
                        "overdue", false == unpaid(s).isEmpty(), "link", "https://billing.example.com/pendencias/" + s.get("id")))
                        .collect(Collectors.toList()));
            case "GET /billing/invoices": {
                List<JsonObject> unpaid = unpaid(store);
                throw reply(200, map("Bloqueio", map("bloqueado", blocked(store)), "Inadimplencias", unpaid.stream().map(i -> {
                    int days = i.get("days_overdue").getAsInt();
                    double value = i.get("value").getAsDouble() * (1.02 + 0.00033 * days);
                    return map("data_vc", LocalDate.now().minusDays(days).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), "dias_atraso", days,
                            "valor_corrigido", Math.round(value * 100) / 100.0,
                            "link_2via", "https://billing.example.com/boleto/" + i.get("number").getAsString(), "msg_2via", "Emitir 2ª via do boleto");
                }).collect(Collectors.toList()), "FinanceiroMessage", unpaid.isEmpty() ? null
                        : map("account_id", storeId, "message", "Há " + unpaid.size() + " fatura(s) em atraso")));
            }
            case "GET /customers/#":
                throw reply(200, customer(storeId, id).get("info"));
            case "GET /customers/#/addresses":
                throw reply(200, customer(storeId, id).get("addresses"));
            case "GET /customers/#/orders": {
                List<JsonObject> list = new ArrayList<>();
                customer(storeId, id).getAsJsonArray("orders").forEach(e -> list.add(e.getAsJsonObject()));
                Comparator<JsonObject> comparator = "total".equals(query.get("sort_by"))
                        ? Comparator.comparingDouble(o -> o.get("total").getAsDouble())
                        : Comparator.comparing(o -> o.get("created_at").getAsString());
                list.sort("desc".equals(query.get("sort_order")) ? comparator.reversed() : comparator);
                int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : Math.max(1, list.size());
                int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
                throw reply(200, map("Orders", list.stream().skip((long) (page - 1) * limit).limit(limit).collect(Collectors.toList()),
                        "paging", map("total", list.size(), "page", page, "limit", limit)));
            }
            default:
                break;
        }
    }

    /** Loggi needs a confirmed or dispatched delivery; Uber Direct the store's module and an open delivery. */
    private Reply dispatch(String kind, JsonObject store, JsonObject order, JsonObject body, boolean enabled) {
        int status = order.get("status").getAsInt();
        boolean loggi = kind.equals("loggi");
        if (false == enabled || order.get("forma_entrega").getAsInt() != 1 || (loggi ? status != 1 && status != 4 : cancelled(order) || status == 2)) {
            String message = "Pedido não pode ser enviado por este serviço";
            return loggi ? reply(409, map("message", message, "error", "refused")) : reply(403, map("code", 403, "message", message));
        }
        body.add("order_id", order.get("id"));
        int count = record(kind, store, body);
        String url = "https://tracking.example.com/" + kind + "/" + order.get("id").getAsString() + "-" + count;
        order.addProperty("delivery_tracking_url", url);
        return loggi ? reply(200, map("message", "Pedido enviado", "error", "", "url", url))
                : reply(201, map("code", 201, "message", "Entrega agendada", "tracking_url", url));
    }

    /** Appends to the record; returns how many of that kind it now holds. */
    private int record(String kind, JsonObject store, JsonObject body) {
        JsonObject entry = body.deepCopy();
        entry.addProperty("kind", kind);
        entry.add("store_id", store.get("id"));
        records.add(entry);
        return (int) records.stream().filter(r -> r.get("kind").getAsString().equals(kind)).count();
    }

    private Map<String, Object> account(JsonObject store) {
        return map("id", store.get("id"), "access_token", store.get("access_token"), "name", store.get("name"), "logo", store.get("logo"),
                "account_type", store.get("account_type"), "opened", store.get("opened"), "modules", store.get("modules"));
    }

    private JsonObject order(List<JsonObject> ofStores, int id) {
        return orders.stream().filter(o -> o.get("id").getAsInt() == id && ofStores.stream().anyMatch(s -> s.get("id").equals(o.get("account_id"))))
                .findFirst().orElseThrow(() -> reply(404, map("message", "Pedido não encontrado")));
    }

    private JsonObject customer(int storeId, int id) {
        return ofStore(customers, storeId).stream().filter(c -> c.get("id").getAsInt() == id).findFirst()
                .orElseThrow(() -> reply(404, map("message", "Cliente não encontrado")));
    }

    private static List<JsonObject> ofStore(List<JsonObject> list, int storeId) {
        return list.stream().filter(e -> e.get("store_id").getAsInt() == storeId).collect(Collectors.toList());
    }

    private static boolean cancelled(JsonObject order) {
        return false == PROGRESSION.contains(order.get("status").getAsInt());
    }

    private static List<JsonObject> unpaid(JsonObject store) {
        List<JsonObject> list = new ArrayList<>();
        store.getAsJsonArray("invoices").forEach(i -> {
            if (false == i.getAsJsonObject().get("paid").getAsBoolean()) {
                list.add(i.getAsJsonObject());
            }
        });
        return list;
    }

    /** A store is blocked once an invoice is more than 30 days overdue. */
    private static boolean blocked(JsonObject store) {
        return unpaid(store).stream().anyMatch(i -> i.get("days_overdue").getAsInt() > 30);
    }
}
