/*
 * Loads the data file into '|'-split records, skipping blank lines and lines starting with '#'. It
 * then answers every path through one synchronized handler, which merges the form-body and query
 * parameters, dispatches on the exact path, and replies with a JSON object, or with a 404 Not
 * Found for an unknown path. Saved rows are held in memory under their save-script name and
 * numbered from one counter that all tables share.
 */
package lcsstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the company's server, which no machine here serves. It listens on 127.0.0.1 only and
 * serves each PHP script that the app posts to, under the script's folder and name: it checks
 * logins, stores the rows that the save scripts send, lists them back in the shape each screen
 * reads, and changes their status. Users, departments, employees and suppliers come from
 * stubs/lcs-data.txt. The app reaches it when the system property lcs.server holds its address.
 */
public class LcsServer {
    /** The approver: the lists with approve buttons show this user every user's rows. */
    public static final String APPROVER = "42";

    private final HttpServer http;
    private final List<String[]> data = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    private int nextId = 1;

    private LcsServer(int port, String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                data.add(line.split("\\|", -1));
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the stand-in on the port (0 takes a free one) with the data file stubs/lcs-data.txt. */
    public static LcsServer start(int port) throws IOException {
        return new LcsServer(port, System.getProperty("lcs.data", "stubs/lcs-data.txt"));
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The rows that one save script stored, e.g. rows("saveMeal.php"). */
    public synchronized List<Map<String, String>> rows(String saveScript) {
        return tables.computeIfAbsent(saveScript, k -> new ArrayList<>());
    }

    public static void main(String[] args) throws IOException {
        LcsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Company server stand-in at " + server.url());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        for (String part : (body + "&" + (query == null ? "" : query)).split("&")) {
            if (part.isEmpty()) continue;
            String[] kv = part.split("=", 2);
            p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        Object reply = route(ex.getRequestURI().getPath(), p);
        byte[] out = (reply == null ? "Not Found" : new JSONObject((Map<?, ?>) reply).toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply == null ? "text/plain" : "application/json");
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String path, Map<String, String> p) {
        switch (path) {
            case "/PHP_APP/checklogin.php":
                for (String[] u : records("user")) {
                    if (u[2].equals(p.get("txtUserName")) && u[3].equals(p.get("txtPassword"))) {
                        return obj("error", 0, "uid", u[1], "UserName", u[2], "FullName", u[4], "EmailId", u[5],
                                "LWP", u[6], "SL", u[7], "CL", u[8], "Contigency", u[9], "PL", u[10], "HD", u[11], "SHLV", u[12]);
                    }
                }
                return obj("error", 1, "error_msg", "Invalid User Name or Password");
            case "/PHP_APP/saveLeave.php":
                return save("saveLeave.php", p, "UserId", "EdDDfST", "EdDDtST", "EdReasonST", "LeaveType");
            case "/PHP_APP/ShowLeaveHistory.php": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> r : mine("saveLeave.php", p.get("tpid"), false)) {
                    out.add(obj("frmdate", r.get("EdDDfST"), "toDte", r.get("EdDDtST"), "applyDate", r.get("saved"),
                            "leavStatus", r.get("status")));
                }
                return obj("success", 1, "products", out);
            }
            case "/PHP_APP/saveMeal.php":
                return save("saveMeal.php", p, "EmpIdFrom", "MealOption");
            case "/PHP_APP/getDeptData.php":
            case "/PHP_LCSEMPAPP/getDeptData.php":
            case "/app/getDeptData.php":
                return list("dept", "DeptName");
            case "/app/getEmpData.php":
                return list("emp", "EmpName");
            case "/PHP_APP/getSupplyData.php":
                return list("supplier", "SupplyName");
            case "/PHP_LCSEMPAPP/saveSpecialAllow.php":
                return save("saveSpecialAllow.php", p, "UserId", "DeptId", "txtBAmt", "txtIncentiveType", "txtApproveBy", "txtSanctionBy");
            case "/PHP_LCSEMPAPP/GetAllSpallowData.php": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> r : mine("saveSpecialAllow.php", p.get("UserId"), true)) {
                    String purid = String.join("-", r.get("id"), r.get("DeptName"), r.get("txtApproveBy"), r.get("txtBAmt"), r.get("txtSanctionBy"));
                    out.add(obj("purid", purid, "EmpNm", r.get("EmployeeName"), "ReqDate", r.get("txtIncentiveType"),
                            "Purpose", r.get("txtRemarks"), "status", r.get("status")));
                }
                return rowsReply(out);
            }
            case "/PHP_LCSEMPAPP/updatePurReg.php":
                return update("saveSpecialAllow.php", p.getOrDefault("PurId", "").split("-")[0], code(p.get("Status")), null);
            case "/PHP_EMPAPP/saveBillingData.php":
                return save("saveBillingData.php", p, "UserId", "txtClientName", "txtJobName", "txtBAmt");
            case "/PHP_EMPAPP/GetAllReqData.php":
                return paRows("saveBillingData.php", p, "txtdateTime", "txtClientName", "txtBAmt");
            case "/PHP_EMPAPP/saveJobOder.php":
                return save("saveJobOder.php", p, "EmpIdFrom", "EdReason");
            case "/mobileapp/saveApprovalNote.php":
                return save("saveApprovalNote.php", p, "UserId", "Tital", "Subject", "AprFrom");
            case "/mobileapp/GetAllApproData.php": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> r : mine("saveApprovalNote.php", p.get("UserId"), true)) {
                    out.add(obj("AppId", r.get("id"), "Tital", r.get("Tital"), "dateTime", r.get("dateTime"),
                            "Subject", r.get("Subject"), "AprFrom", r.get("AprFrom"), "Remark", r.get("Remark"),
                            "Priority", r.get("Priority"), "EmpCode", r.get("UserId"), "ApiCode", "AN" + r.get("id"),
                            "Status", r.get("status") + "-" + r.get("Cost"), "EmpName", r.get("Tital") + "/" + r.get("Subject")));
                }
                return rowsReply(out);
            }
            case "/mobileapp/updateAppNote.php":
                return update("saveApprovalNote.php", p.get("Appid"), p.get("Status"), p.get("Comments"));
            case "/PHP_APP/savePurchaseIndent.php":
                return save("savePurchaseIndent.php", p, "EmpIdFrom", "DeptId", "ReqByST", "PurposeST", "AppCostST");
            case "/PHP_APP/GetAllPurchaseIndent.php": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> r : mine("savePurchaseIndent.php", p.get("UserId"), true)) {
                    out.add(obj("purid", r.get("id"), "EmpNm", r.get("ReqByST"), "ReqDate", r.get("txtReqdate"),
                            "Purpose", r.get("PurposeST"), "status", r.get("status") + "-" + r.get("AppCostST")));
                }
                return rowsReply(out);
            }
            case "/PHP_APP/updatePurReg.php":
                return update("savePurchaseIndent.php", p.get("PurId"), code(p.get("Status")), null);
            case "/PHP_APP/savePAData.php":
                p.put("SupplyName", name("supplier", p.get("SpId")));
                return save("savePAData.php", p, "UserId", "SpId", "PaDate", "TotalAmt");
            case "/PHP_APP/GetAllPAData.php":
                return paRows("savePAData.php", p, "PaDate", "SupplyName", "TotalAmt");
            case "/app/getsaveSuggestion.php":
                p.put("Amount", "0");
                return save("getsaveSuggestion.php", p, "EmpIdFrom", "DeptId", "EmpIdTo", "Suggestion");
            case "/app/GetAllPAData.php":
                return paRows("getsaveSuggestion.php", p, "saved", "Suggestion", "Amount");
            default:
                return null;
        }
    }

    /** Stores the row for its user, or refuses it when a required field is empty. */
    private Object save(String table, Map<String, String> p, String... required) {
        for (String key : required) {
            String value = p.get(key);
            if (value == null || value.trim().isEmpty()) {
                return obj("error", 1, "error_msg", "Please fill " + key);
            }
        }
        Map<String, String> row = new LinkedHashMap<>(p);
        row.put("id", String.valueOf(nextId++));
        row.put("user", p.get(required[0]));
        row.put("status", "Pending");
        row.put("saved", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        rows(table).add(row);
        return obj("error", 0);
    }

    private List<Map<String, String>> mine(String table, String user, boolean approverSeesAll) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows(table)) {
            if (r.get("user").equals(user) || (approverSeesAll && APPROVER.equals(user))) {
                out.add(r);
            }
        }
        return out;
    }

    /** PaNo, PaDate, PaStatus, SupplyName, TotalAmt rows, as PAAdapter shows them. */
    private Object paRows(String table, Map<String, String> p, String date, String name, String amount) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : mine(table, p.get("UserId"), false)) {
            out.add(obj("PaNo", r.get("id"), "PaDate", r.get(date), "PaStatus", r.get("status"),
                    "SupplyName", r.get(name), "TotalAmt", r.get(amount)));
        }
        return rowsReply(out);
    }

    private static Object rowsReply(List<Object> rows) {
        return obj("error", 0, "POSMain", rows);
    }

    private Object update(String table, String id, String status, String comments) {
        for (Map<String, String> r : rows(table)) {
            if (r.get("id").equals(id) && status != null) {
                r.put("status", status);
                if (comments != null) r.put("Comments", comments);
                return obj("error", 0);
            }
        }
        return obj("error", 1, "msg", "No such request: " + id);
    }

    private static String code(String status) {
        return "A".equals(status) ? "Approved" : "R".equals(status) ? "Rejected" : null;
    }

    private List<String[]> records(String kind) {
        List<String[]> out = new ArrayList<>();
        for (String[] d : data) {
            if (d[0].equals(kind)) out.add(d);
        }
        return out;
    }

    private Object list(String kind, String nameKey) {
        List<Object> out = new ArrayList<>();
        for (String[] d : records(kind)) {
            out.add(obj("id", d[1], nameKey, d[2]));
        }
        return obj("serviceTypeArr", out);
    }

    private String name(String kind, String id) {
        for (String[] d : records(kind)) {
            if (d[1].equals(id)) return d[2];
        }
        return "";
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
