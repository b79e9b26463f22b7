// Stand-in for the app's backend server, which can't be had here: keeps its data in memory, seeded from stubs/data.json.
package com.dranorex.finwork.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Loopback HTTP server answering the app's requests: POST /api/&lt;RequestSimpleName&gt; with the
 * request as JSON (plus "userId"), replied with "success", "errMsg" and the response's fields.
 */
public class BackendServer {
    private static final String[] PROJECT_FIELDS = {"name", "desc", "planStartTime", "planEndTime",
            "budgetState", "budgetType", "budgetHandling", "budgetTimePeriod", "budgetBillingWay"};
    private static final String[] MONEY_FIELDS = {"budget", "mpBudget", "incomeBudget", "incomeMpBudget"};
    private static final String[] THRESHOLD_FIELDS = {"amuountType", "amountTypeBudget", "mpAmountTypeBudget",
            "incomeAmountTypeId", "incomeAmountTypeBudget", "incomeMpAmountTypeBudget"};
    private static final String[] MONTH_FIELDS = {"type", "time", "amountMoney", "mpAmountMoney",
            "incomeAmountMoney", "incomeMpAmountMoney"};

    private final JsonObject mData;
    private final PrivateKey mPrivateKey;
    private final HttpServer mServer;
    private int mLastId;

    private BackendServer(int port) throws Exception {
        mData = JsonParser.parseString(read("stubs/data.json")).getAsJsonObject();
        byte[] der = Base64.getMimeDecoder().decode(read("stubs/rsa_private_key.txt").trim());
        mPrivateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        for (JsonElement p : mData.getAsJsonArray("projects")) {
            mLastId = Math.max(mLastId, Integer.parseInt(str(p.getAsJsonObject(), "id")));
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mServer.start();
    }

    /** Binds 127.0.0.1:port and serves fresh data seeded from stubs/data.json. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Changes the company's budget-warning setting ("0", "1" or "2"). */
    public synchronized void setBudgetState(String budgetState) {
        mData.addProperty("budgetState", budgetState);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18733;
        start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/api/");
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        JsonObject res;
        try {
            JsonElement body = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String path = exchange.getRequestURI().getPath();
            res = answer(path.substring(path.lastIndexOf('/') + 1),
                    body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
        } catch (RuntimeException e) {
            res = fail("请求格式错误");
        }
        byte[] out = res.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String name, JsonObject req) {
        if ("LoginReq".equals(name)) {
            return login(req);
        }
        String userId = str(req, "userId");
        JsonObject user = find("users", "userId", userId);
        if (user == null) {
            return fail("该用户无此权限");
        }
        JsonObject res = ok();
        switch (name) {
            case "CheckAuzPwdReq":
                return str(user, "password").equals(decrypt(str(req, "olsdpasswd"))) ? res : fail("密码错误");
            case "QueryDepartBudgeReq":
                res.addProperty("budgetState", str(mData, "budgetState"));
                return res;
            case "SaveWorkReq":
                mData.getAsJsonObject("works").addProperty(userId, str(req, "jsonStr"));
                return res;
            case "QueryWorkReq":
                res.addProperty("jsonStr", str(mData.getAsJsonObject("works"), userId));
                return res;
            case "AddProjectReq":
                return addProject(req, userId);
            case "QueryProjectListReq":
                JsonArray list = new JsonArray();
                for (JsonElement e : mData.getAsJsonArray("projects")) {
                    JsonObject p = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    copy(p, item, "id", "name", "parentProjectId");
                    item.addProperty("parentProjectName", parentName(p));
                    list.add(item);
                }
                res.add("projects", list);
                return res;
            case "GetProjectDetailReq":
                return projectDetail(req);
            case "UpdateProjectReq":
                return updateProject(req);
            case "DeleteProjectReq":
                return deleteProject(req);
            case "QueryWorkerListReq":
                res.add("workers", mData.get("workers").deepCopy());
                return res;
            case "CompanyAccountListReq":
                res.add("accounts", mData.get("accounts").deepCopy());
                return res;
            case "QueryAmountsTypeReq":
                res.add("payTypes", mData.get("payTypes").deepCopy());
                res.add("incomeTypes", mData.get("incomeTypes").deepCopy());
                return res;
            case "ProjectHandoverReq":
                return handover(req);
            case "LinkAccountReq":
                return linkAccounts(req);
            default:
                return fail("未知请求");
        }
    }

    private JsonObject login(JsonObject req) {
        for (JsonElement e : mData.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "account").equals(str(req, "account")) && str(u, "password").equals(str(req, "password"))) {
                JsonObject res = ok();
                copy(u, res, "userId", "name", "authtype");
                return res;
            }
        }
        return fail("账号或密码错误");
    }

    private String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, mPrivateKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private JsonObject addProject(JsonObject req, String userId) {
        String name = str(req, "name");
        if (isEmpty(name)) {
            return fail("项目名不能为空");
        }
        if (findProjectByName(name, null) != null) {
            return fail("项目名已存在");
        }
        String parentId = str(req, "parentProjectId");
        if (isEmpty(parentId)) {
            parentId = "-1";
        } else if (!"-1".equals(parentId) && find("projects", "id", parentId) == null) {
            return fail("上级项目不存在");
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", String.valueOf(++mLastId));
        p.addProperty("parentProjectId", parentId);
        storeFields(req, p);
        p.add("accountIds", strings(req.get("accountIds")));
        p.addProperty("projectStatus", "1");
        p.addProperty("projectHeadId", userId);
        mData.getAsJsonArray("projects").add(p);
        JsonObject res = ok();
        res.addProperty("id", str(p, "id"));
        return res;
    }

    private JsonObject updateProject(JsonObject req) {
        JsonObject p = find("projects", "id", str(req, "id"));
        if (p == null) {
            return fail("项目不存在");
        }
        String name = str(req, "name");
        if (isEmpty(name)) {
            return fail("项目名不能为空");
        }
        if (findProjectByName(name, p) != null) {
            return fail("项目名已存在");
        }
        String parentId = str(req, "parentProjectId");
        if (parentId != null && parentId.equals(str(p, "id"))) {
            return fail("上级项目不能是项目自身");
        }
        if (!isEmpty(parentId) && !"-1".equals(parentId) && find("projects", "id", parentId) == null) {
            return fail("上级项目不存在");
        }
        if (!isEmpty(parentId)) {
            p.addProperty("parentProjectId", parentId);
        }
        storeFields(req, p);
        if (!isEmpty(str(req, "projectStatus"))) {
            p.addProperty("projectStatus", str(req, "projectStatus"));
        }
        return ok();
    }

    private JsonObject deleteProject(JsonObject req) {
        String id = str(req, "id");
        JsonObject p = find("projects", "id", id);
        if (p == null) {
            return fail("项目不存在");
        }
        mData.getAsJsonArray("projects").remove(p);
        for (JsonElement e : mData.getAsJsonArray("projects")) {
            if (id.equals(str(e.getAsJsonObject(), "parentProjectId"))) {
                e.getAsJsonObject().addProperty("parentProjectId", "-1");
            }
        }
        return ok();
    }

    private JsonObject projectDetail(JsonObject req) {
        JsonObject p = find("projects", "id", str(req, "id"));
        if (p == null) {
            return fail("项目不存在");
        }
        JsonObject res = ok();
        copy(p, res, "id", "parentProjectId", "projectStatus", "projectHeadId");
        copy(p, res, PROJECT_FIELDS);
        copy(p, res, MONEY_FIELDS);
        res.addProperty("parentProjectName", parentName(p));
        res.addProperty("projectHeadName", personName(str(p, "projectHeadId")));
        JsonArray workers = new JsonArray();
        for (JsonElement w : p.getAsJsonArray("projectWorkerIds")) {
            JsonObject worker = new JsonObject();
            worker.add("projectWorkerId", w);
            workers.add(worker);
        }
        res.add("projectWorkerIds", workers);
        res.add("accountIds", p.get("accountIds").deepCopy());
        JsonArray thresholds = new JsonArray();
        for (JsonElement d : p.getAsJsonArray("details")) {
            thresholds.add(threshold(d.getAsJsonObject()));
        }
        res.add("budgetThresholds", thresholds);
        JsonArray months = new JsonArray();
        for (JsonElement m : p.getAsJsonArray("tempList")) {
            JsonObject month = new JsonObject();
            copy(m.getAsJsonObject(), month, MONTH_FIELDS);
            JsonArray subs = new JsonArray();
            for (JsonElement s : m.getAsJsonObject().getAsJsonArray("list")) {
                subs.add(threshold(s.getAsJsonObject()));
            }
            month.add("list", subs);
            months.add(month);
        }
        res.add("tempList", months);
        addGross(res, p.getAsJsonArray("accountIds"));
        return res;
    }

    private JsonObject handover(JsonObject req) {
        JsonObject p = find("projects", "id", str(req, "projectId"));
        if (p == null) {
            return fail("项目不存在");
        }
        if (find("workers", "id", str(req, "workerId")) == null) {
            return fail("交接人不存在");
        }
        p.addProperty("projectHeadId", str(req, "workerId"));
        return ok();
    }

    private JsonObject linkAccounts(JsonObject req) {
        JsonObject p = find("projects", "id", str(req, "projectId"));
        if (p == null) {
            return fail("项目不存在");
        }
        JsonArray ids = strings(req.get("accountIds"));
        for (JsonElement id : ids) {
            if (find("accounts", "accountId", id.getAsString()) == null) {
                return fail("账户不存在");
            }
        }
        p.add("accountIds", ids);
        JsonObject res = ok();
        addGross(res, ids);
        return res;
    }

    /** Copies the fields Add and Update both send into the stored project. */
    private void storeFields(JsonObject req, JsonObject p) {
        copy(req, p, PROJECT_FIELDS);
        for (String key : MONEY_FIELDS) {
            p.addProperty(key, money(str(req, key)));
        }
        p.add("projectWorkerIds", strings(req.get("projectWorkerIds")));
        JsonArray details = new JsonArray();
        for (JsonElement d : array(req.get("details"))) {
            JsonObject detail = new JsonObject();
            copy(d.getAsJsonObject(), detail, THRESHOLD_FIELDS);
            details.add(detail);
        }
        p.add("details", details);
        JsonArray months = new JsonArray();
        for (JsonElement m : array(req.get("tempList"))) {
            JsonObject month = new JsonObject();
            copy(m.getAsJsonObject(), month, MONTH_FIELDS);
            JsonArray subs = new JsonArray();
            for (JsonElement s : array(m.getAsJsonObject().get("list"))) {
                JsonObject sub = new JsonObject();
                copy(s.getAsJsonObject(), sub, THRESHOLD_FIELDS);
                subs.add(sub);
            }
            month.add("list", subs);
            months.add(month);
        }
        p.add("tempList", months);
    }

    private JsonObject threshold(JsonObject stored) {
        JsonObject t = new JsonObject();
        copy(stored, t, THRESHOLD_FIELDS);
        JsonObject type = find("incomeTypes", "id", str(stored, "incomeAmountTypeId"));
        t.addProperty("incomeAmountTypeName", type == null ? null : str(type, "name"));
        t.addProperty("budgetUsage", "0");
        t.addProperty("incomeBudgetUsage", "0");
        return t;
    }

    private void addGross(JsonObject res, JsonArray accountIds) {
        BigDecimal cost = BigDecimal.ZERO;
        BigDecimal income = BigDecimal.ZERO;
        for (JsonElement id : accountIds) {
            JsonObject a = find("accounts", "accountId", id.getAsString());
            if (a != null) {
                cost = cost.add(new BigDecimal(str(a, "cost")));
                income = income.add(new BigDecimal(str(a, "income")));
            }
        }
        res.addProperty("grossCost", cost.setScale(2, RoundingMode.HALF_UP).toPlainString());
        res.addProperty("grossIncome", income.setScale(2, RoundingMode.HALF_UP).toPlainString());
        res.addProperty("grossProfit", income.subtract(cost).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    private String parentName(JsonObject p) {
        JsonObject parent = find("projects", "id", str(p, "parentProjectId"));
        return parent == null ? "" : str(parent, "name");
    }

    private String personName(String id) {
        JsonObject person = find("workers", "id", id);
        if (person == null) {
            person = find("users", "userId", id);
        }
        return person == null ? null : str(person, "name");
    }

    private JsonObject findProjectByName(String name, JsonObject except) {
        JsonObject p = find("projects", "name", name);
        return p == except ? null : p;
    }

    private JsonObject find(String arrayKey, String idKey, String id) {
        if (id == null) {
            return null;
        }
        for (JsonElement e : mData.getAsJsonArray(arrayKey)) {
            JsonObject o = e.getAsJsonObject();
            if (id.equals(str(o, idKey))) {
                return o;
            }
        }
        return null;
    }

    private static JsonArray array(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonArray strings(JsonElement e) {
        JsonArray out = new JsonArray();
        for (JsonElement s : array(e)) {
            out.add(s.getAsString());
        }
        return out;
    }

    /** Amounts are kept with two decimals, as a money column would; other text is kept as sent. */
    private static String money(String s) {
        try {
            return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return s;
        }
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            to.addProperty(key, str(from, key));
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JsonObject ok() {
        JsonObject res = new JsonObject();
        res.addProperty("success", true);
        return res;
    }

    private static JsonObject fail(String errMsg) {
        JsonObject res = new JsonObject();
        res.addProperty("success", false);
        res.addProperty("errMsg", errMsg);
        return res;
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
