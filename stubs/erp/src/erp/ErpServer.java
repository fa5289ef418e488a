/*
 * A replacement of the ERP server for this app, NOT the real one: a small HTTP server that answers the
 * SOAP web-service calls (path .../CAdxWebServiceXmlCC) and the PHP endpoints (/<name>.php) that the
 * app's jobs make, from the data file stubs/erp/data.json, and changes that data where a call writes.
 * It listens on 127.0.0.1 only. Start it with:  stubs/erp/run [port]   (default port 8765)
 * and run the app with the Java system property bf.server=http://127.0.0.1:<port>/ .
 *
 * SOAP (every call needs "authorization: Basic base64(user:password)" of a user in the data file, else the
 * reply holds "Authentication failed."):
 *   query ZWSBPS   suppliers (listSize)            query ZWSPOH   supplier orders matching all objectKeys
 *   read ZWSPOH    one order with its lines         save ZPTH      reception: records received qty/lots, adds stock
 *   run ZSTC       locations of ZFCY after ZLOCDEB  run ZITMLOC    stock of ZFCY/ZLOC, paged by ZPAG/ZREG
 *   run ZLOCBUN    stock of bundle ZBUN             run ZLOCLOT    stock of lot ZLOT (sub-lot ZSLO)
 *   run ZLISTSTK   stock of ZITMREF in ZSTOFCY      run ZWSCHGSTK  transfer ZQTY from ZLOC to ZLOCDES
 * PHP: mbm_lista_artigos.php, mbm_altera_codigo.php (ref, newcode), mbm_lista_clientes.php,
 *   mbm_pesq_artigo_barcode.php (artigo), wsa_reclamacao_insert.php (multipart recfoto1..3 + data).
 * Other operations are not served.
 *
 * Java API for tests (all synchronized; data rows are live Gson objects, read them, don't keep them):
 *   new ErpServer(Path dataFile)             loads the data; start(port) listens (0 = a free port); stop()
 *   url()                                    base URL "http://127.0.0.1:<port>/"; SOAP_PATH is the SOAP path under it
 *   reset()                                  reloads the data file (drops every change and stored complaint)
 *   stock(item, fcy, loc, bundle, lot, subLot)  total ZQTY of the stock rows matching; a null argument matches any
 *   stockRows()                              all stock rows (ZITM, ZFCY, ZLOC, ZBUN, ZLOT, ZSLO, ZSTA, ZQTY, ZQTYALOC)
 *   orderLine(pohnum, poplin)                an order line (RCPQTYSTU, lots [{BPSLOT, QTY, STA}], ...), or null
 *   receptions()                             saved receptions (PTH0_1 with its PTHNUM, PTH1_2)
 *   article(ref)                             an article (ref, design, barcode, ...), or null
 *   complaints()                             stored complaints: {"id", "data": {...}, "photos": [{"part", "filename", "size", "base64"}]}
 *   requests()                               "OP NAME" / "/path" of each call received, in order
 */
package erp;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ErpServer {
    public static final String SOAP_PATH = "soap-generic/syracuse/collaboration/syracuse/CAdxWebServiceXmlCC";

    private final Path dataFile;
    private JsonObject data;
    private final List<JsonObject> complaints = new ArrayList<>();
    private final List<JsonObject> receptions = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private HttpServer http;

    public ErpServer(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("bf.port", "8765"));
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/erp/data.json");
        ErpServer server = new ErpServer(file);
        server.start(port);
        System.out.println("ERP replacement on " + server.url() + " (SOAP: " + server.url() + SOAP_PATH + "), data " + file);
    }

    // ---------------------------------------------------------------- life cycle and test API

    public synchronized ErpServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() { if (http != null) http.stop(0); }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        complaints.clear();
        receptions.clear();
        requests.clear();
    }

    public synchronized double stock(String item, String fcy, String loc, String bundle, String lot, String subLot) {
        double total = 0;
        for (JsonObject r : rows())
            if (is(item, r, "ZITM") && is(fcy, r, "ZFCY") && is(loc, r, "ZLOC") && is(bundle, r, "ZBUN")
                    && is(lot, r, "ZLOT") && is(subLot, r, "ZSLO")) total += r.get("ZQTY").getAsDouble();
        return total;
    }

    public synchronized List<JsonObject> stockRows() { return rows(); }

    public synchronized JsonObject orderLine(String pohnum, String poplin) {
        JsonObject order = find(data.getAsJsonArray("orders"), "POHNUM", pohnum);
        return order == null ? null : find(order.getAsJsonArray("lines"), "POPLIN", poplin);
    }

    public synchronized List<JsonObject> receptions() { return new ArrayList<>(receptions); }

    public synchronized JsonObject article(String ref) { return find(data.getAsJsonArray("articles"), "ref", ref); }

    public synchronized List<JsonObject> complaints() { return new ArrayList<>(complaints); }

    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        String reply;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            synchronized (this) {
                if (path.equals("/" + SOAP_PATH)) {
                    type = "text/xml; charset=utf-8";
                    reply = soap(ex.getRequestHeaders().getFirst("Authorization"), new String(body, StandardCharsets.UTF_8));
                } else {
                    requests.add(path);
                    Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                    switch (path) {
                        case "/mbm_lista_artigos.php": reply = listArticles(); break;
                        case "/mbm_altera_codigo.php": reply = changeBarcode(q.get("ref"), q.get("newcode")); break;
                        case "/mbm_lista_clientes.php": reply = listCustomers(); break;
                        case "/mbm_pesq_artigo_barcode.php": reply = articleByBarcode(q.get("artigo")); break;
                        case "/wsa_reclamacao_insert.php":
                            reply = insertComplaint(ex.getRequestHeaders().getFirst("Content-Type"), body); break;
                        default: status = 404; reply = "{\"error\":\"not found\"}";
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = "{\"error\":" + new JsonPrimitive(String.valueOf(e)) + "}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    // ---------------------------------------------------------------- SOAP

    private String soap(String authorization, String env) {
        String op = first(env, "<(?:\\w+:)?(query|read|run|save)\\b");
        String name = unescape(first(env, "<publicName[^>]*>\\s*([^<]*?)\\s*</publicName>"));
        requests.add(op + " " + name);
        if (!authorized(authorization))
            return "<html><head><title>401</title></head><body><h1>Authentication failed.</h1></body></html>";
        String key = op + " " + name;
        switch (key) {
            case "query ZWSBPS": return result(op, limit(data.getAsJsonArray("suppliers"), env).toString());
            case "query ZWSPOH": return result(op, queryOrders(keys(env), env).toString());
            case "read ZWSPOH": {
                JsonObject o = readOrder(keys(env).get("POHNUM"));
                return o == null ? failure(op, "Registo inexistente") : result(op, o.toString());
            }
            case "save ZPTH": return saveReception(op, cdata(first(env, "<objectXml[^>]*>([\\s\\S]*?)</objectXml>")));
            case "run ZSTC": case "run ZITMLOC": case "run ZLOCBUN": case "run ZLOCLOT": case "run ZLISTSTK": case "run ZWSCHGSTK":
                return result(op, run(name, fields(cdata(first(env, "<inputXml[^>]*>([\\s\\S]*?)</inputXml>")))).toString());
            default: return failure(op, "Operação não disponível: " + key);
        }
    }

    private boolean authorized(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) return false;
        String pair;
        try {
            pair = new String(Base64.getMimeDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) { return false; }
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject o = u.getAsJsonObject();
            if (pair.equals(s(o, "login") + ":" + s(o, "password"))) return true;
        }
        return false;
    }

    private static String result(String op, String json) {
        return envelope(op, "<resultXml xsi:type=\"xsd:string\"><![CDATA[" + json + "]]></resultXml>"
                + "<status xsi:type=\"xsd:int\">1</status>", "");
    }

    private static String failure(String op, String message) {
        return envelope(op, "<messages href=\"#id0\"/><status xsi:type=\"xsd:int\">0</status>",
                "<multiRef id=\"id0\" xsi:type=\"wss:CAdxMessage\">" + escape(message) + "</multiRef>");
    }

    private static String envelope(String op, String inner, String after) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:wss=\"http://www.adonix.com/WSS\"><soapenv:Body><wss:" + op + "Response soapenv:encodingStyle="
                + "\"http://schemas.xmlsoap.org/soap/encoding/\"><" + op + "Return xsi:type=\"wss:CAdxResultXml\">" + inner
                + "</" + op + "Return></wss:" + op + "Response>" + after + "</soapenv:Body></soapenv:Envelope>";
    }

    private JsonArray queryOrders(Map<String, String> keys, String env) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            boolean match = true;
            for (Map.Entry<String, String> k : keys.entrySet()) match &= k.getValue().equals(s(o, k.getKey()));
            if (!match) continue;
            JsonObject h = new JsonObject();
            for (String f : new String[]{"ORDDAT", "POHNUM", "POHFCY", "BPSNUM", "ORDREF", "CLEFLG", "CLEFLG_LBL", "RCPFLG", "RCPFLG_LBL"})
                h.addProperty(f, s(o, f));
            out.add(h);
        }
        return limit(out, env);
    }

    private JsonObject readOrder(String pohnum) {
        JsonObject o = find(data.getAsJsonArray("orders"), "POHNUM", pohnum);
        if (o == null) return null;
        JsonObject r = new JsonObject(), h = new JsonObject(), h1 = new JsonObject();
        h.addProperty("POHFCY", Integer.parseInt(s(o, "POHFCY")));
        h.addProperty("POHNUM", s(o, "POHNUM"));
        h.addProperty("BPSNUM", s(o, "BPSNUM"));
        h1.addProperty("ZBPSINV", s(o, "ZBPSINV"));
        JsonArray lines = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject(), a = article(s(l, "ITMREF")), x = new JsonObject();
            x.addProperty("POPLIN", s(l, "POPLIN"));
            x.addProperty("ITMREF", s(l, "ITMREF"));
            x.addProperty("ITMDES", s(a, "design"));
            x.addProperty("ITMDES1", s(a, "design"));
            x.addProperty("ZITMDES2", "");
            x.addProperty("ZITMDES3", "");
            x.addProperty("STU", s(l, "STU"));
            x.add("QTYSTU", l.get("QTYSTU"));
            x.add("RCPQTYSTU", l.get("RCPQTYSTU"));
            x.add("PRHFCY", l.get("PRHFCY"));
            x.addProperty("ZMED1", s(a, "ZLAR"));
            x.addProperty("ZMED2", s(a, "ZCOM"));
            x.addProperty("ZMED3", s(a, "ZESP"));
            lines.add(x);
        }
        r.add("POH0_1", h);
        r.add("POH1_1", h1);
        r.add("POH2_1", lines);
        return r;
    }

    /** save ZPTH: every entry must name an order line; records lots and received quantity, adds stock at LOC. */
    private String saveReception(String op, String json) {
        JsonObject pth;
        try { pth = JsonParser.parseString(json).getAsJsonObject(); }
        catch (RuntimeException e) { return failure(op, "objectXml inválido"); }
        JsonObject head = pth.getAsJsonObject("PTH0_1");
        JsonArray entries = pth.getAsJsonArray("PTH1_2");
        if (head == null || entries == null || entries.size() == 0) return failure(op, "Receção sem linhas");
        String fcy = s(head, "PRHFCY");
        if (warehouse(fcy) == null) return failure(op, "Armazém inexistente: " + fcy);
        for (JsonElement e : entries) {
            JsonObject p = e.getAsJsonObject();
            if (orderLine(s(p, "POHNUM"), s(p, "POPLIN")) == null)
                return failure(op, "Linha inexistente: " + s(p, "POHNUM") + "/" + s(p, "POPLIN"));
            if (location(fcy, s(p, "LOC")) == null) return failure(op, "Localização inexistente: " + s(p, "LOC"));
        }
        for (JsonElement e : entries) {
            JsonObject p = e.getAsJsonObject(), line = orderLine(s(p, "POHNUM"), s(p, "POPLIN"));
            double qty = p.get("QTYUOM").getAsDouble();
            String sta = p.has("STA") ? s(p, "STA") : "A";
            line.addProperty("RCPQTYSTU", line.get("RCPQTYSTU").getAsDouble() + qty);
            JsonObject lot = new JsonObject();
            lot.addProperty("BPSLOT", s(p, "BPSLOT"));
            lot.addProperty("QTY", qty);
            lot.addProperty("STA", sta);
            line.getAsJsonArray("lots").add(lot);
            if (p.has("WSOLDE")) line.add("WSOLDE", p.get("WSOLDE"));
            addStock(s(line, "ITMREF"), fcy, s(p, "LOC"), "", s(p, "BPSLOT"), "", sta, qty);
        }
        head.addProperty("PTHNUM", String.format("REC%s-%04d", fcy, receptions.size() + 1));
        receptions.add(pth);
        return result(op, pth.toString());
    }

    private JsonObject run(String name, Map<String, String> in) {
        JsonObject r = new JsonObject(), grp1 = new JsonObject();
        JsonArray grp2 = new JsonArray();
        switch (name) {
            case "ZSTC": {  // locations of a warehouse after ZLOCDEB, in order, 20 a page
                JsonObject w = warehouse(in.get("ZFCY"));
                grp1.addProperty("ZFCY", in.get("ZFCY"));
                List<JsonObject> locs = new ArrayList<>();
                if (w != null) for (JsonElement e : w.getAsJsonArray("locations")) locs.add(e.getAsJsonObject());
                locs.sort(Comparator.comparing(l -> s(l, "ZLOC")));
                String after = in.getOrDefault("ZLOCDEB", "");
                for (JsonObject l : locs)
                    if (s(l, "ZLOC").compareTo(after) > 0 && grp2.size() < 20) {
                        JsonObject x = new JsonObject();
                        x.addProperty("ZLOC", s(l, "ZLOC"));
                        x.addProperty("ZDES", s(l, "ZDES"));
                        grp2.add(x);
                    }
                break;
            }
            case "ZITMLOC": {  // stock at a location, ZREG rows a page, page ZPAG (from 1)
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject s : rows())
                    if (s(s, "ZFCY").equals(in.get("ZFCY")) && s(s, "ZLOC").equals(in.get("ZLOC"))) found.add(s);
                int size = Math.max(1, num(in.get("ZREG"), 1000)), page = Math.max(1, num(in.get("ZPAG"), 1));
                for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) grp2.add(stockRow(found.get(i)));
                grp1.addProperty("ZFCY", in.get("ZFCY"));
                grp1.addProperty("ZLOC", in.get("ZLOC"));
                break;
            }
            case "ZLOCBUN":
                grp1.addProperty("ZBUN", in.get("ZBUN"));
                for (JsonObject s : rows()) if (!s(s, "ZBUN").isEmpty() && s(s, "ZBUN").equals(in.get("ZBUN"))) grp2.add(stockRow(s));
                break;
            case "ZLOCLOT": {
                String slo = in.getOrDefault("ZSLO", "");
                grp1.addProperty("ZLOT", in.get("ZLOT"));
                if (!slo.isEmpty()) grp1.addProperty("ZSLO", slo);
                for (JsonObject s : rows())
                    if (!s(s, "ZLOT").isEmpty() && s(s, "ZLOT").equals(in.get("ZLOT")) && (slo.isEmpty() || slo.equals(s(s, "ZSLO"))))
                        grp2.add(stockRow(s));
                break;
            }
            case "ZLISTSTK":
                grp1.addProperty("ZITMREF", in.get("ZITMREF"));
                grp1.addProperty("ZSTOFCY", in.get("ZSTOFCY"));
                for (JsonObject s : rows())
                    if (s(s, "ZITM").equals(in.get("ZITMREF")) && s(s, "ZFCY").equals(in.get("ZSTOFCY"))) grp2.add(stockRow(s));
                break;
            case "ZWSCHGSTK": {
                JsonObject echo = new JsonObject();
                for (Map.Entry<String, String> e : in.entrySet()) echo.addProperty(e.getKey(), e.getValue());
                String error = transfer(in);
                echo.addProperty("ZTRS", error == null ? "ZWEB" : "1");
                if (error != null) echo.addProperty("ZMSG", error);
                r.add("INPUT", echo);
                return r;
            }
        }
        r.add("GRP1", grp1);
        r.add("GRP2", grp2);
        return r;
    }

    /**
     * Moves ZQTY of item ZITM in ZFCY from ZLOC to ZLOCDES. Empty ZBUN/ZLOT/ZSLO/ZSTA match any value.
     * Takes from the free quantity (ZQTY - ZQTYALOC) of the matching rows in order. Returns an error text or null.
     */
    private String transfer(Map<String, String> in) {
        String fcy = in.getOrDefault("ZFCY", ""), from = in.getOrDefault("ZLOC", ""), to = in.getOrDefault("ZLOCDES", "");
        String item = in.getOrDefault("ZITM", ""), bun = in.getOrDefault("ZBUN", ""), lot = in.getOrDefault("ZLOT", "");
        String slo = in.getOrDefault("ZSLO", ""), sta = in.getOrDefault("ZSTA", "");
        double qty;
        try { qty = Double.parseDouble(in.getOrDefault("ZQTY", "").replace(',', '.')); }
        catch (NumberFormatException e) { return "Quantidade inválida"; }
        if (!"ZWEB".equals(in.get("ZTRS"))) return "Transação inválida";
        if (location(fcy, from) == null) return "Localização de origem inexistente: " + from;
        if (location(fcy, to) == null) return "Localização de destino inexistente: " + to;
        if (qty <= 0) return "Quantidade inválida";
        List<JsonObject> source = new ArrayList<>();
        double free = 0;
        for (JsonObject s : rows())
            if (s(s, "ZITM").equals(item) && s(s, "ZFCY").equals(fcy) && s(s, "ZLOC").equals(from) && is(bun, s, "ZBUN")
                    && is(lot, s, "ZLOT") && is(slo, s, "ZSLO") && is(sta, s, "ZSTA")) {
                source.add(s);
                free += s.get("ZQTY").getAsDouble() - s.get("ZQTYALOC").getAsDouble();
            }
        if (source.isEmpty()) return "Sem stock na origem";
        if (qty > free + 1e-9) return "Stock insuficiente: " + fmt(free);
        double left = qty;
        for (JsonObject s : source) {
            double take = Math.min(left, s.get("ZQTY").getAsDouble() - s.get("ZQTYALOC").getAsDouble());
            if (take <= 0) continue;
            s.addProperty("ZQTY", s.get("ZQTY").getAsDouble() - take);
            addStock(item, fcy, to, s(s, "ZBUN"), s(s, "ZLOT"), s(s, "ZSLO"), s(s, "ZSTA"), take);
            left -= take;
            if (left <= 1e-9) break;
        }
        Iterator<JsonElement> it = data.getAsJsonArray("stock").iterator();
        while (it.hasNext()) if (it.next().getAsJsonObject().get("ZQTY").getAsDouble() <= 1e-9) it.remove();
        return null;
    }

    private void addStock(String item, String fcy, String loc, String bun, String lot, String slo, String sta, double qty) {
        for (JsonObject s : rows())
            if (s(s, "ZITM").equals(item) && s(s, "ZFCY").equals(fcy) && s(s, "ZLOC").equals(loc) && s(s, "ZBUN").equals(bun)
                    && s(s, "ZLOT").equals(lot) && s(s, "ZSLO").equals(slo) && s(s, "ZSTA").equals(sta)) {
                s.addProperty("ZQTY", s.get("ZQTY").getAsDouble() + qty);
                return;
            }
        JsonObject s = new JsonObject();
        s.addProperty("ZITM", item); s.addProperty("ZFCY", fcy); s.addProperty("ZLOC", loc); s.addProperty("ZBUN", bun);
        s.addProperty("ZLOT", lot); s.addProperty("ZSLO", slo); s.addProperty("ZSTA", sta);
        s.addProperty("ZQTY", qty); s.addProperty("ZQTYALOC", 0);
        data.getAsJsonArray("stock").add(s);
    }

    /** A stock row as the app reads it: quantities as numeric strings, names of warehouse, location and item. */
    private JsonObject stockRow(JsonObject s) {
        JsonObject a = article(s(s, "ZITM")), w = warehouse(s(s, "ZFCY")), l = location(s(s, "ZFCY"), s(s, "ZLOC"));
        JsonObject x = new JsonObject();
        x.addProperty("ZFCY", s(s, "ZFCY"));
        x.addProperty("ZFCYDES", s(w, "name"));
        x.addProperty("ZITM", s(s, "ZITM"));
        x.addProperty("ZITMDES", s(a, "design"));
        x.addProperty("ZLOC", s(s, "ZLOC"));
        x.addProperty("ZDES", s(l, "ZDES"));
        x.addProperty("ZBUN", s(s, "ZBUN"));
        x.addProperty("ZLOT", s(s, "ZLOT"));
        x.addProperty("ZSLO", s(s, "ZSLO"));
        x.addProperty("ZSTA", s(s, "ZSTA"));
        x.addProperty("ZQTY", fmt(s.get("ZQTY").getAsDouble()));
        x.addProperty("ZQTYALOC", fmt(s.get("ZQTYALOC").getAsDouble()));
        x.addProperty("ZQTYUN", fmt(s.get("ZQTY").getAsDouble()));
        x.addProperty("ZQTYUOM", s(a, "uom"));
        x.addProperty("ZSTU", s(a, "unidade"));
        x.addProperty("ZLAR", s(a, "ZLAR"));
        x.addProperty("ZCOM", s(a, "ZCOM"));
        x.addProperty("ZESP", s(a, "ZESP"));
        return x;
    }

    // ---------------------------------------------------------------- PHP

    private String listArticles() {
        JsonArray posts = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject(), p = new JsonObject();
            p.addProperty("descricao", s(a, "design"));
            p.addProperty("ref", s(a, "ref"));
            p.addProperty("barcode", s(a, "barcode"));
            posts.add(post(p));
        }
        return posts(posts);
    }

    private String changeBarcode(String ref, String newcode) {
        JsonObject a = ref == null ? null : article(ref), r = new JsonObject();
        boolean ok = a != null && newcode != null && !newcode.trim().isEmpty();
        if (ok) a.addProperty("barcode", newcode.trim());
        r.addProperty("sucesso", ok ? 1 : 0);
        JsonObject out = new JsonObject();
        out.add("posts", r);
        return out.toString();
    }

    private String listCustomers() {
        JsonArray posts = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("customers")) posts.add(post(e.getAsJsonObject()));
        return posts(posts);
    }

    private String articleByBarcode(String code) {
        JsonArray posts = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (code == null || !code.trim().equals(s(a, "barcode"))) continue;
            JsonObject p = new JsonObject();
            for (String f : new String[]{"ref", "design", "unidade", "precosiva", "preco", "cor_tamanho", "stock"}) p.add(f, a.get(f));
            posts.add(post(p));
        }
        return posts(posts);
    }

    private String insertComplaint(String contentType, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        JsonObject c = new JsonObject(), resp = new JsonObject();
        JsonArray photos = new JsonArray();
        if (!m.find()) { resp.addProperty("dirty", 1); return wrap("response", resp); }
        String raw = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + m.group(1);
        for (String part : raw.split(Pattern.quote(sep))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = first(head, "name=\"([^\"]*)\""), file = first(head, "filename=\"([^\"]*)\"");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if ("data".equals(name)) c.add("data", JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)));
            else if (name != null && name.startsWith("recfoto")) {
                JsonObject p = new JsonObject();
                p.addProperty("part", name);
                p.addProperty("filename", file);
                p.addProperty("size", bytes.length);
                p.addProperty("base64", Base64.getEncoder().encodeToString(bytes));
                photos.add(p);
            }
        }
        if (!c.has("data")) { resp.addProperty("dirty", 1); return wrap("response", resp); }
        c.addProperty("id", complaints.size() + 1);
        c.add("photos", photos);
        complaints.add(c);
        resp.addProperty("dirty", 0);
        resp.addProperty("id", complaints.size());
        return wrap("response", resp);
    }

    private static JsonObject post(JsonObject p) { JsonObject o = new JsonObject(); o.add("post", p); return o; }

    private static String posts(JsonArray a) { JsonObject o = new JsonObject(); o.add("posts", a); return o.toString(); }

    private static String wrap(String k, JsonElement v) { JsonObject o = new JsonObject(); o.add(k, v); return o.toString(); }

    // ---------------------------------------------------------------- data helpers

    private List<JsonObject> rows() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("stock")) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject warehouse(String fcy) { return find(data.getAsJsonArray("warehouses"), "ZFCY", fcy); }

    private JsonObject location(String fcy, String loc) {
        JsonObject w = warehouse(fcy);
        return w == null ? null : find(w.getAsJsonArray("locations"), "ZLOC", loc);
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        if (a == null || value == null) return null;
        for (JsonElement e : a) if (value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    /** A field as text ("" when absent or the object is null). */
    private static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() ? fmt(e.getAsDouble()) : e.getAsString();
    }

    /** Null or empty `want` matches anything. */
    private static boolean is(String want, JsonObject o, String k) { return want == null || want.isEmpty() || want.equals(s(o, k)); }

    private static String fmt(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d); }

    private static int num(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return def; }
    }

    private JsonArray limit(JsonArray a, String env) {
        int n = num(first(env, "<listSize[^>]*>\\s*(\\d+)\\s*</listSize>"), Integer.MAX_VALUE);
        JsonArray out = new JsonArray();
        for (int i = 0; i < a.size() && i < n; i++) out.add(a.get(i));
        return out;
    }

    // ---------------------------------------------------------------- lenient request reading

    private static String first(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    /** objectKeys as key -> value, with or without CAdxParamKeyValue wrappers. */
    private static Map<String, String> keys(String env) {
        Map<String, String> k = new LinkedHashMap<>();
        String block = first(env, "<objectKeys[^>]*>([\\s\\S]*?)</objectKeys>");
        if (block == null) return k;
        Matcher m = Pattern.compile("<key[^>]*>([\\s\\S]*?)</key>\\s*<value[^>]*>([\\s\\S]*?)</value>").matcher(block);
        while (m.find()) k.put(unescape(m.group(1).trim()), unescape(m.group(2).trim()));
        return k;
    }

    /** FLD NAME="X">value</FLD> of a run's inputXml; values trimmed, escaped or not. */
    private static Map<String, String> fields(String xml) {
        Map<String, String> f = new LinkedHashMap<>();
        if (xml == null) return f;
        Matcher m = Pattern.compile("<FLD\\s+NAME=\"([^\"]*)\"[^>]*>([\\s\\S]*?)</FLD>").matcher(xml);
        while (m.find()) f.put(m.group(1), unescape(m.group(2).trim()));
        return f;
    }

    /** The text of an element: the CDATA section's content if there is one, else the text unescaped. */
    private static String cdata(String text) {
        if (text == null) return null;
        String c = first(text, "<!\\[CDATA\\[([\\s\\S]*?)\\]\\]>");
        return c != null ? c.trim() : unescape(text.trim());
    }

    private static String unescape(String s) {
        if (s == null) return null;
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            try {
                q.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
            } catch (IOException e) { throw new IllegalStateException(e); }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
