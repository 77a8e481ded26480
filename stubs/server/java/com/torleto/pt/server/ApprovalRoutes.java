/*
 * Backend stand-in (not the real server): the approval engine and the data the approval forms pick from
 * (leave types, durations in the user's attendance shifts, projects, fee types, payee accounts, invoice data, seals).
 * A flow is built from its module's chain in seed-approvals.json and moves through its steps in memory.
 * Passed flows feed the other areas: 立项 → ProjectRoutes.createFromFlow, 补卡 → AttendanceRoutes.addMakeUpClock,
 * 请假/出差/外出 → "attendanceHours" rows {userId, companyId, kind, amount, time}.
 */
package com.torleto.pt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApprovalRoutes {

    /** flow status, as the app labels it: 待审批, 审批中, 已通过, 被驳回, 撤回 */
    static final int WAITING = 1, RUNNING = 2, PASSED = 3, REJECTED = 4, WITHDRAWN = 5;
    /** flowOperation types */
    static final int AGREE = 1, REJECT = 2, CANCEL = 3, TRANSFER = 4, SEND_BACK = 5, COMMENT = 6;
    static final String[] ACCOUNT_TYPES = {"个人银行卡", "对公银行账户", "支付宝账号"};
    /** form keys copied under the names the detail beans read back */
    static final String[][] LIST_KEYS = {{"enclosure", "listEnclosure"}, {"individualAccount", "listIndividualAccount"},
            {"reimbursementDetails", "listReimbursementDetails"}, {"receiveDetails", "listReceiveDetails"},
            {"purchaseDetails", "listPurchaseDetails"}, {"sealDetails", "listSealDetails"},
            {"invoiceInformation", "listInvoiceInformation"}};
    /** id key → name key, the list holding it and that list's name field */
    static final String[][] NAMES = {{"leaveType", "leaveTypeName", "leaveTypes", "name"},
            {"costType", "costTypeName", "expenseTypes", "expenseName"}, {"sealGroupId", "sealGroupName", "sealGroups", "name"},
            {"sealTypeId", "sealTypeName", "sealTypes", "name"}, {"sealId", "sealName", "seals", "name"}};
    /** user id keys → the user list and joined names the meeting and project beans read */
    static final String[][] PEOPLE = {{"emcee", "emceeList", "emceeName"}, {"minutesBy", "minutesByList", "minutesByName"},
            {"participants", "participantsList", "participantsName"}, {"leader", "leaderList", "leaderName"}};

    private final BackendServer server;
    private boolean seeded;

    ApprovalRoutes(BackendServer server) {
        this.server = server;
        server.loadSeed("seed-approvals.json");
    }

    void register() {
        server.route("manage-service/app/flowUserModule/getUserFlowModuleList", this::moduleGroups);
        server.route("manage-service/flowModule/initiation", this::initiation);
        server.route("manage-service/flowModule/getUserFlowList", this::flowList);
        server.route("manage-service/flowModule/getFlowInfoById", this::flowInfo);
        server.route("manage-service/flowModule/flowOperation", this::flowOperation);
        server.route("manage-service/flowModule/repaymentAmount", this::repaymentAmount);
        server.route("manage-service/flowModule/individualAccount", this::accounts);
        server.route("manage-service/flowModule/addIndividualAccount", this::addAccount);
        server.route("manage-service/flowModule/deleteIndividualAccount", this::deleteAccount);
        server.route("manage-service/flowModule/invoiceInformation", this::invoiceInfos);
        server.route("manage-service/flowModule/addInvoiceInformation", this::addInvoiceInfo);
        server.route("manage-service/flowModule/deleteInvoiceInformation", this::deleteInvoiceInfo);
        server.route("manage-service/leave/leaveTypeList", call -> rows("leaveTypes", "id", "name", "unit"));
        server.route("attendance-service/leaveTime", this::leaveTime);
        server.route("attendance-service/overtime", this::overtime);
        server.route("attendance-service/goOutTime", this::goOutTime);
        server.route("manage-service/project/associatedProjects", this::myProjects);
        server.route("manage-service/project/expenseTypeList", this::expenseTypes);
        server.route("manage-service/seal/sealGroupList", this::sealGroups);
        server.route("manage-service/seal/sealTypeList", this::sealTypes);
        server.route("manage-service/seal/sealNameList", this::sealNames);
    }

    /**
     * seed "flowRequests": flows started and acted on through the same handlers the app calls, once the other
     * areas are loaded (on the first flow request); "yyyy-MM-dd HH:mm" texts in them become times.
     */
    private void replaySeedFlows() {
        if (seeded) {
            return;
        }
        seeded = true;
        for (JsonElement e : server.list("flowRequests")) {
            JsonObject request = e.getAsJsonObject().deepCopy();
            JsonArray actions = request.getAsJsonArray("actions");
            request.remove("actions");
            JsonObject starter = server.user(request.remove("userId").getAsInt());
            for (Map.Entry<String, JsonElement> field : request.entrySet()) {
                if (field.getValue().isJsonObject()) {
                    parseTimes(field.getValue().getAsJsonObject());
                }
            }
            int flowId = (Integer) start(new Call("manage-service/flowModule/initiation", request, new HashMap<>(), starter));
            for (JsonElement a : actions) {
                JsonObject action = a.getAsJsonObject().deepCopy();
                JsonObject actor = server.user(action.remove("userId").getAsInt());
                action.addProperty("flowId", flowId);
                operate(new Call("manage-service/flowModule/flowOperation", action, new HashMap<>(), actor));
            }
        }
    }

    private static void parseTimes(JsonObject o) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            String text = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : "";
            if (text.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) {
                try {
                    e.setValue(new JsonPrimitive(format.parse(text).getTime()));
                } catch (ParseException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
    }

    // ---- modules

    JsonObject module(int moduleId) {
        JsonObject module = server.find("flowModules", "moduleId", moduleId);
        if (module == null) {
            throw new Call.Fail(500, "该流程模块不存在");
        }
        return module;
    }

    /** the form modules in their groups, as MoudleListBean reads them */
    private Object moduleGroups(Call call) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement e : server.list("flowModules")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("id", m.get("id").getAsInt());
            row.addProperty("moduleId", m.get("moduleId").getAsInt());
            row.addProperty("companyModuleName", m.get("moduleName").getAsString());
            groups.computeIfAbsent(m.get("groupName").getAsString(), k -> new JsonArray()).add(row);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("companyModuleName", g.getKey());
            group.add("flowCompanyModuleList", g.getValue());
            list.add(group);
        }
        return list;
    }

    // ---- starting a flow

    private Object initiation(Call call) {
        replaySeedFlows();
        return start(call);
    }

    private Object start(Call call) {
        JsonObject module = module(call.integer("moduleId", 0));
        int deptId = call.integer("deptId", 0);
        JsonObject dept = server.find("departments", "id", deptId);
        if (dept == null || !ints(call.user.get("departmentIds")).contains(deptId)) {
            throw new Call.Fail(500, "请选择部门");
        }
        JsonObject apply = null;
        for (Map.Entry<String, JsonElement> e : call.params.entrySet()) {
            if (e.getKey().startsWith("apply") && e.getValue().isJsonObject()) {
                apply = e.getValue().getAsJsonObject();
            }
        }
        if (apply == null) {
            throw new Call.Fail(500, "申请内容不能为空");
        }
        int me = call.userId();
        int moduleId = module.get("moduleId").getAsInt();
        if (moduleId == 19) {
            checkRepayment(call, number(apply.get("repaymentAmount")));
        }
        JsonObject object = apply.deepCopy();
        object.addProperty("deptId", deptId);
        object.addProperty("deptName", dept.get("name").getAsString());
        for (String[] keys : LIST_KEYS) {
            if (object.has(keys[0])) {
                object.add(keys[1], object.get(keys[0]).deepCopy());
            }
        }
        addNames(object);
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    if (row.isJsonObject()) {
                        addNames(row.getAsJsonObject());
                    }
                }
            }
        }
        addPeople(object);

        long now = System.currentTimeMillis();
        JsonObject flow = new JsonObject();
        flow.addProperty("flowId", server.newId());
        flow.addProperty("companyId", companyOf(call));
        flow.addProperty("moduleId", moduleId);
        flow.addProperty("moduleName", module.get("moduleName").getAsString());
        flow.addProperty("deptId", deptId);
        flow.addProperty("startUserId", me);
        flow.addProperty("startTime", now);
        flow.addProperty("status", WAITING);
        flow.addProperty("step", 1);
        flow.addProperty("backOff", module.get("backOff").getAsInt());
        flow.addProperty("transfer", module.get("transfer").getAsInt());
        flow.addProperty("showSignature", module.get("showSignature").getAsInt());
        flow.add("object", object);
        flow.add("steps", steps(module, me, deptId, companyOf(call), now));
        JsonArray copies = new JsonArray();
        for (int id : ints(module.get("copyUserIds"))) {
            if (id != me) {
                copies.add(id);
            }
        }
        flow.add("copyUserIds", copies);
        flow.add("actorIds", new JsonArray());
        flow.add("logs", new JsonArray());
        server.list("flows").add(flow);
        settle(flow);
        notifyPending(flow, new HashSet<>());
        return flow.get("flowId").getAsInt();
    }

    /** step 0 is the applicant, then the module's chain, then the end node holding the copy-to users */
    private JsonArray steps(JsonObject module, int me, int deptId, int companyId, long now) {
        JsonArray steps = new JsonArray();
        steps.add(step(0, "发起申请", PASSED, now));
        for (JsonElement e : module.getAsJsonArray("steps")) {
            JsonObject chain = e.getAsJsonObject();
            JsonObject step = step(steps.size(), chain.get("stepName").getAsString(), WAITING, 0);
            int userType = chain.get("approveUserType").getAsInt();
            step.addProperty("approveUserType", userType);
            step.addProperty("approveType", chain.get("approveType").getAsInt());
            JsonArray approvers = new JsonArray();
            if (userType == 1) {
                approvers = chain.getAsJsonArray("userIds").deepCopy();
            } else if (userType == 2) {
                step.add("roleNames", chain.getAsJsonArray("roleNames").deepCopy());
                for (JsonElement role : chain.getAsJsonArray("roleNames")) {
                    for (int id : ints(server.find("approvalRoles", "name", role.getAsString()).get("userIds"))) {
                        approvers.add(id);
                    }
                }
            } else {
                approvers.add(leader(deptId, me, companyId));
            }
            step.add("approverIds", approvers);
            steps.add(step);
        }
        steps.add(step(steps.size(), "流程结束", WAITING, 0));
        return steps;
    }

    private static JsonObject step(int number, String name, int status, long time) {
        JsonObject step = new JsonObject();
        step.addProperty("step", number);
        step.addProperty("stepName", name);
        step.addProperty("status", status);
        step.addProperty("createTime", time);
        step.addProperty("approveUserType", 0);
        step.addProperty("approveType", 0);
        step.add("roleNames", new JsonArray());
        step.add("approverIds", new JsonArray());
        step.add("approveSuccessUserId", new JsonArray());
        return step;
    }

    /** the leader of the department, or of the one above it; at the top the company's head */
    private int leader(int deptId, int me, int companyId) {
        JsonObject dept = server.find("departments", "id", deptId);
        while (dept != null) {
            JsonObject leader = server.find("deptLeaders", "deptId", dept.get("id").getAsInt());
            if (leader != null && leader.get("userId").getAsInt() != me) {
                return leader.get("userId").getAsInt();
            }
            dept = server.find("departments", "id", dept.get("parentId").getAsInt());
        }
        JsonObject head = server.find("companyHeads", "companyId", companyId);
        return head == null ? me : head.get("userId").getAsInt();
    }

    /** fills the *Name fields for the ids a form sent (leave type, fee type, seals, project) */
    private void addNames(JsonObject o) {
        for (String[] n : NAMES) {
            if (o.has(n[0]) && (!o.has(n[1]) || o.get(n[1]).isJsonNull() || o.get(n[1]).getAsString().isEmpty())) {
                JsonObject row = server.find(n[2], "id", o.get(n[0]).getAsString());
                if (row != null) {
                    o.addProperty(n[1], row.get(n[3]).getAsString());
                }
            }
        }
        if (o.has("projectId") && (int) number(o.get("projectId")) > 0 && server.db.has("projects")) {
            JsonObject project = server.find("projects", "id", (int) number(o.get("projectId")));
            if (project != null) {
                o.addProperty("projectName", project.get("projectName").getAsString());
            }
        }
        if (o.has("currency") && o.has("projectAttribute") && server.db.has("projectDictionaries")) {
            o.addProperty("currencyName", dictionaryName(1, (int) number(o.get("currency"))));
            o.addProperty("projectAttributeName", dictionaryName(3, (int) number(o.get("projectAttribute"))));
        }
        if (o.has("projectType") && server.db.has("projectTypes")) {
            JsonObject type = server.find("projectTypes", "id", (int) number(o.get("projectType")));
            o.addProperty("projectTypeName", type == null ? "" : type.get("name").getAsString());
        }
    }

    /** a name in ProjectRoutes' "projectDictionaries" (type 1 currency, 3 project attribute) */
    private String dictionaryName(int type, int id) {
        for (JsonElement d : server.list("projectDictionaries")) {
            if (d.getAsJsonObject().get("type").getAsInt() == type) {
                for (JsonElement row : d.getAsJsonObject().getAsJsonArray("data")) {
                    if (row.getAsJsonObject().get("id").getAsInt() == id) {
                        return row.getAsJsonObject().get("name").getAsString();
                    }
                }
            }
        }
        return "";
    }

    /** the user lists and joined names of the meeting and project forms */
    private void addPeople(JsonObject o) {
        for (String[] p : PEOPLE) {
            if (!o.has(p[0])) {
                continue;
            }
            JsonArray list = new JsonArray();
            List<String> names = new ArrayList<>();
            for (int id : ints(o.get(p[0]))) {
                JsonObject user = server.user(id);
                if (user != null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("userId", id);
                    row.addProperty("userName", user.get("userName").getAsString());
                    row.addProperty("icon", user.get("icon").getAsString());
                    list.add(row);
                    names.add(user.get("userName").getAsString());
                }
            }
            o.add(p[1], list);
            o.addProperty(p[2], String.join("、", names));
        }
    }

    /** a repayment may not exceed what is still owed, counting repayments under approval */
    private void checkRepayment(Call call, double amount) {
        if (amount <= 0) {
            throw new Call.Fail(500, "请输入还款金额");
        }
        double owed = owed(call.userId(), companyOf(call), true);
        if (amount > owed + 0.001) {
            throw new Call.Fail(500, "还款金额不能大于需还款金额" + round2(owed));
        }
    }

    /** approved loans minus approved repayments (and, if asked, repayments still under approval) */
    private double owed(int userId, int companyId, boolean countRunning) {
        double owed = 0;
        for (JsonElement e : server.list("flows")) {
            JsonObject f = e.getAsJsonObject();
            int status = f.get("status").getAsInt();
            if (f.get("startUserId").getAsInt() != userId || f.get("companyId").getAsInt() != companyId) {
                continue;
            }
            JsonObject o = f.getAsJsonObject("object");
            if (f.get("moduleId").getAsInt() == 18 && status == PASSED) {
                owed += number(o.get("loanAmount"));
            } else if (f.get("moduleId").getAsInt() == 19
                    && (status == PASSED || countRunning && (status == WAITING || status == RUNNING))) {
                owed -= number(o.get("repaymentAmount"));
            }
        }
        return Math.max(0, owed);
    }

    private Object repaymentAmount(Call call) {
        replaySeedFlows();
        return round2(owed(call.userId(), companyOf(call), false));
    }

    // ---- moving a flow

    /** passes the current step when it is complete (the applicant's own approval counts) and moves on */
    private void settle(JsonObject flow) {
        JsonArray steps = flow.getAsJsonArray("steps");
        int starter = flow.get("startUserId").getAsInt();
        while (true) {
            int i = flow.get("step").getAsInt();
            JsonObject cur = steps.get(i).getAsJsonObject();
            long now = System.currentTimeMillis();
            if (i == steps.size() - 1) {
                cur.addProperty("status", PASSED);
                cur.addProperty("createTime", now);
                flow.addProperty("status", PASSED);
                flow.addProperty("step", steps.size());
                passed(flow);
                return;
            }
            cur.addProperty("status", RUNNING);
            JsonArray done = cur.getAsJsonArray("approveSuccessUserId");
            if (ints(cur.get("approverIds")).contains(starter) && !ints(done).contains(starter)) {
                done.add(starter);
            }
            if (!stepDone(cur)) {
                return;
            }
            cur.addProperty("status", PASSED);
            cur.addProperty("createTime", now);
            flow.addProperty("step", i + 1);
        }
    }

    /** hands a passed flow to the area it affects */
    private void passed(JsonObject flow) {
        JsonObject o = flow.getAsJsonObject("object");
        int userId = flow.get("startUserId").getAsInt();
        int companyId = flow.get("companyId").getAsInt();
        switch (flow.get("moduleId").getAsInt()) {
            case 6:
                double days = number(o.get("duration"));
                if ((int) number(o.get("unit")) == 1 && attendanceGroup(server.user(userId), companyId) != null) {
                    days = shiftTime(server.user(userId), companyId, (long) number(o.get("startTime")), (long) number(o.get("endTime")))[1];
                }
                attendanceHours(userId, companyId, "leave", days, (long) number(o.get("startTime")));
                break;
            case 8:
                attendanceHours(userId, companyId, "goOut", number(o.get("duration")), (long) number(o.get("startTime")));
                break;
            case 9:
                AttendanceRoutes.addMakeUpClock(server, userId, companyId, (long) number(o.get("clockTime")));
                break;
            case 10:
                attendanceHours(userId, companyId, "travel", number(o.get("duration")), (long) number(o.get("startTime")));
                break;
            case 25:
                if (ProjectRoutes.of(server) != null) {
                    ProjectRoutes.of(server).createFromFlow(o, userId);
                }
                break;
            default:
        }
    }

    private void attendanceHours(int userId, int companyId, String kind, double amount, long time) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("companyId", companyId);
        row.addProperty("kind", kind);
        row.addProperty("amount", amount);
        row.addProperty("time", time);
        server.list("attendanceHours").add(row);
    }

    /** 会签 (approveType 1) needs everyone, 或签 anyone */
    private static boolean stepDone(JsonObject step) {
        List<Integer> done = ints(step.get("approveSuccessUserId"));
        if (step.get("approveType").getAsInt() != 1) {
            return !done.isEmpty();
        }
        return done.containsAll(ints(step.get("approverIds")));
    }

    /** the users the current step still waits for */
    private Set<Integer> pending(JsonObject flow) {
        Set<Integer> users = new HashSet<>();
        int status = flow.get("status").getAsInt();
        if (status != WAITING && status != RUNNING) {
            return users;
        }
        JsonObject cur = current(flow);
        users.addAll(ints(cur.get("approverIds")));
        users.removeAll(ints(cur.get("approveSuccessUserId")));
        return users;
    }

    private static JsonObject current(JsonObject flow) {
        return flow.getAsJsonArray("steps").get(flow.get("step").getAsInt()).getAsJsonObject();
    }

    /** tells the approvers who now have the flow waiting for them (PushMsgBean type 2, 审批助手) */
    private void notifyPending(JsonObject flow, Set<Integer> before) {
        for (int userId : pending(flow)) {
            if (!before.contains(userId)) {
                Map<String, Object> push = new HashMap<>();
                push.put("type", 2);
                push.put("title", flow.get("moduleName").getAsString());
                push.put("body", String.valueOf(flow.get("flowId").getAsInt()));
                push.put("createTime", System.currentTimeMillis());
                server.emitTo(userId, "push_event", push);
            }
        }
    }

    private JsonObject flowOf(int flowId) {
        JsonObject flow = server.find("flows", "flowId", flowId);
        if (flow == null) {
            throw new Call.Fail(500, "流程不存在");
        }
        return flow;
    }

    /** the applicant, approvers, copy-to users and everyone who acted may see a flow */
    private boolean canSee(JsonObject flow, int userId) {
        if (flow.get("startUserId").getAsInt() == userId || ints(flow.get("copyUserIds")).contains(userId)
                || ints(flow.get("actorIds")).contains(userId)) {
            return true;
        }
        for (JsonElement s : flow.getAsJsonArray("steps")) {
            if (ints(s.getAsJsonObject().get("approverIds")).contains(userId)) {
                return true;
            }
        }
        return false;
    }

    private Object flowOperation(Call call) {
        replaySeedFlows();
        return operate(call);
    }

    private Object operate(Call call) {
        int type = call.integer("type", 0);
        if (type < AGREE || type > COMMENT) {
            throw new Call.Fail(500, "操作类型错误");
        }
        JsonObject flow = flowOf(call.integer("flowId", 0));
        int me = call.userId();
        String remark = call.str("remark") == null ? "" : call.str("remark").trim();
        if (type != AGREE && type != TRANSFER && remark.isEmpty()) {
            throw new Call.Fail(500, "内容不能为空");
        }
        if (!canSee(flow, me)) {
            throw new Call.Fail(500, "无权操作该流程");
        }
        Set<Integer> before = pending(flow);
        int status = flow.get("status").getAsInt();
        if (type != COMMENT && status != WAITING && status != RUNNING) {
            throw new Call.Fail(500, "该流程已结束");
        }
        if (type != CANCEL && type != COMMENT && !before.contains(me)) {
            throw new Call.Fail(500, "您不是当前步骤的审批人");
        }
        JsonObject log = new JsonObject();
        log.addProperty("flowType", type);
        log.addProperty("userId", me);
        log.addProperty("userName", call.user.get("userName").getAsString());
        log.addProperty("transferToName", "");
        log.addProperty("createTime", System.currentTimeMillis());
        log.addProperty("remark", remark);
        log.addProperty("handWrittenSignature", "");
        log.add("enclosureDTOList", new JsonArray());
        JsonObject cur = current(flow);
        int step = flow.get("step").getAsInt();
        switch (type) {
            case AGREE:
                agree(flow, cur, call, log);
                break;
            case REJECT:
                end(flow, cur, REJECTED, REJECTED);
                break;
            case CANCEL:
                if (flow.get("startUserId").getAsInt() != me) {
                    throw new Call.Fail(500, "只有发起人可以撤回");
                }
                end(flow, cur, WITHDRAWN, WITHDRAWN);
                break;
            case TRANSFER:
                transfer(flow, cur, me, call, log);
                break;
            case SEND_BACK:
                sendBack(flow, step, call.integer("backOffStep", 0));
                break;
            default:
                JsonElement files = call.params.get("enclosures");
                if (files != null && files.isJsonArray()) {
                    log.add("enclosureDTOList", files.deepCopy());
                }
        }
        if (type != CANCEL && type != COMMENT && !ints(flow.get("actorIds")).contains(me)) {
            flow.getAsJsonArray("actorIds").add(me);
        }
        flow.getAsJsonArray("logs").add(log);
        notifyPending(flow, before);
        return null;
    }

    private void agree(JsonObject flow, JsonObject cur, Call call, JsonObject log) {
        if (flow.get("showSignature").getAsInt() == 2) {
            JsonElement sign = call.user.get("handWrittenSignature");
            if (sign == null || sign.isJsonNull() || sign.getAsString().isEmpty()) {
                throw new Call.Fail(500, "请先设置手写签名");
            }
            log.addProperty("handWrittenSignature", sign.getAsString());
        }
        cur.getAsJsonArray("approveSuccessUserId").add(call.userId());
        flow.addProperty("status", RUNNING);
        if (stepDone(cur)) {
            cur.addProperty("status", PASSED);
            cur.addProperty("createTime", System.currentTimeMillis());
            flow.addProperty("step", flow.get("step").getAsInt() + 1);
            settle(flow);
        }
    }

    /** rejected or withdrawn: the step keeps the mark and time, the flow points past it */
    private static void end(JsonObject flow, JsonObject cur, int stepStatus, int flowStatus) {
        cur.addProperty("status", stepStatus);
        cur.addProperty("createTime", System.currentTimeMillis());
        flow.addProperty("status", flowStatus);
        flow.addProperty("step", flow.get("step").getAsInt() + 1);
    }

    /** hands my place in the current step to the chosen users */
    private void transfer(JsonObject flow, JsonObject cur, int me, Call call, JsonObject log) {
        if (flow.get("transfer").getAsInt() == 2) {
            throw new Call.Fail(500, "当前流程不允许转办");
        }
        List<Integer> targets = ints(call.params.get("tranUserId"));
        targets.remove(Integer.valueOf(me));
        if (targets.isEmpty()) {
            throw new Call.Fail(500, "请选择转办人");
        }
        List<String> names = new ArrayList<>();
        JsonArray approvers = new JsonArray();
        for (int id : ints(cur.get("approverIds"))) {
            if (id != me) {
                approvers.add(id);
            }
        }
        for (int id : targets) {
            JsonObject user = server.user(id);
            if (user == null || !ints(user.get("companyIds")).contains(flow.get("companyId").getAsInt())) {
                throw new Call.Fail(500, "转办人不在本公司");
            }
            if (!ints(approvers).contains(id)) {
                approvers.add(id);
            }
            names.add(user.get("userName").getAsString());
        }
        cur.add("approverIds", approvers);
        flow.addProperty("status", RUNNING);
        log.addProperty("transferToName", String.join("、", names));
    }

    /** back to an earlier approval step: that step and the ones after it start over */
    private void sendBack(JsonObject flow, int step, int target) {
        if (flow.get("backOff").getAsInt() == 2) {
            throw new Call.Fail(500, "当前流程不允许退回");
        }
        if (target < 1 || target >= step) {
            throw new Call.Fail(500, "请选择退回步骤");
        }
        JsonArray steps = flow.getAsJsonArray("steps");
        for (int j = target; j <= step; j++) {
            JsonObject s = steps.get(j).getAsJsonObject();
            s.addProperty("status", WAITING);
            s.addProperty("createTime", 0);
            s.add("approveSuccessUserId", new JsonArray());
        }
        flow.addProperty("step", target);
        flow.addProperty("status", RUNNING);
        settle(flow);
    }

    // ---- lists and detail

    /** type 1 待审批, 2 已审批, 3 抄送我的 (once passed), 4 我发起的; inputString matches module or applicant */
    private Object flowList(Call call) {
        replaySeedFlows();
        int type = call.integer("type", 1);
        int me = call.userId();
        int companyId = call.integer("companyId", companyOf(call));
        String q = call.str("inputString") == null ? "" : call.str("inputString").trim();
        List<JsonObject> rows = new ArrayList<>();
        JsonArray flows = server.list("flows");
        for (int i = flows.size() - 1; i >= 0; i--) {
            JsonObject f = flows.get(i).getAsJsonObject();
            if (f.get("companyId").getAsInt() != companyId || !inList(f, type, me)) {
                continue;
            }
            JsonObject starter = server.user(f.get("startUserId").getAsInt());
            String moduleName = f.get("moduleName").getAsString();
            if (!q.isEmpty() && !moduleName.contains(q) && !starter.get("userName").getAsString().contains(q)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("flowId", f.get("flowId").getAsInt());
            row.addProperty("moduleId", f.get("moduleId").getAsInt());
            row.addProperty("moduleName", moduleName);
            row.addProperty("startUserName", starter.get("userName").getAsString());
            row.addProperty("startUserPhoto", starter.get("icon").getAsString());
            row.addProperty("startTime", f.get("startTime").getAsLong());
            row.addProperty("status", f.get("status").getAsInt());
            rows.add(row);
        }
        return BackendServer.page(rows, Math.max(1, call.integer("current", 1)), Math.max(1, call.integer("size", 10)));
    }

    private boolean inList(JsonObject f, int type, int me) {
        switch (type) {
            case 1:
                return pending(f).contains(me);
            case 2:
                return ints(f.get("actorIds")).contains(me);
            case 3:
                return f.get("status").getAsInt() == PASSED && ints(f.get("copyUserIds")).contains(me);
            default:
                return f.get("startUserId").getAsInt() == me;
        }
    }

    private Object flowInfo(Call call) {
        replaySeedFlows();
        JsonObject flow = flowOf(call.integer("flowId", 0));
        if (!canSee(flow, call.userId())) {
            throw new Call.Fail(500, "无权查看该流程");
        }
        JsonObject starter = server.user(flow.get("startUserId").getAsInt());
        JsonObject company = server.find("companies", "id", flow.get("companyId").getAsInt());
        JsonObject detail = new JsonObject();
        detail.addProperty("flowId", flow.get("flowId").getAsInt());
        detail.addProperty("moduleId", String.valueOf(flow.get("moduleId").getAsInt()));
        detail.addProperty("moduleName", flow.get("moduleName").getAsString());
        detail.add("object", flow.get("object").deepCopy());
        for (String key : new String[]{"status", "step", "backOff", "transfer", "showSignature"}) {
            detail.addProperty(key, flow.get(key).getAsInt());
        }
        detail.addProperty("userName", starter.get("userName").getAsString());
        detail.addProperty("userPhoto", starter.get("icon").getAsString());
        detail.addProperty("companyName", company == null ? "" : company.get("deptName").getAsString());
        detail.addProperty("startTime", flow.get("startTime").getAsLong());
        JsonArray steps = new JsonArray();
        JsonArray all = flow.getAsJsonArray("steps");
        for (int i = 0; i < all.size(); i++) {
            steps.add(stepInfo(flow, all.get(i).getAsJsonObject(), i == all.size() - 1, starter));
        }
        detail.add("flowStepInfoVOS", steps);
        JsonArray logs = new JsonArray();
        for (JsonElement e : flow.getAsJsonArray("logs")) {
            JsonObject log = e.getAsJsonObject().deepCopy();
            log.remove("userId");
            logs.add(log);
        }
        detail.add("flowLogVOS", logs);
        return detail;
    }

    private JsonObject stepInfo(JsonObject flow, JsonObject s, boolean last, JsonObject starter) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"step", "status", "approveUserType", "approveType"}) {
            info.addProperty(key, s.get(key).getAsInt());
        }
        info.addProperty("stepName", s.get("stepName").getAsString());
        info.addProperty("createTime", s.get("createTime").getAsLong());
        info.add("roleNames", s.get("roleNames").deepCopy());
        info.add("approveSuccessUserId", s.get("approveSuccessUserId").deepCopy());
        info.addProperty("icon", s.get("step").getAsInt() == 0 ? starter.get("icon").getAsString() : "");
        JsonObject startUse = new JsonObject();
        startUse.addProperty("userName", starter.get("userName").getAsString());
        startUse.addProperty("icon", starter.get("icon").getAsString());
        info.add("startUse", startUse);
        JsonArray approvers = new JsonArray();
        for (int id : ints(s.get("approverIds"))) {
            JsonObject user = server.user(id);
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("userName", user.get("userName").getAsString());
            row.addProperty("icon", user.get("icon").getAsString());
            boolean left = !ints(user.get("companyIds")).contains(flow.get("companyId").getAsInt());
            row.addProperty("leaveOffice", left ? 2 : 1);
            approvers.add(row);
        }
        info.add("approveUsers", approvers);
        JsonArray copies = new JsonArray();
        if (last) {
            for (int id : ints(flow.get("copyUserIds"))) {
                JsonObject user = server.user(id);
                JsonObject row = new JsonObject();
                row.addProperty("id", id);
                row.addProperty("userName", user.get("userName").getAsString());
                row.addProperty("icon", user.get("icon").getAsString());
                copies.add(row);
            }
        }
        info.add("copyUsers", copies);
        return info;
    }

    // ---- durations, in the shifts of the user's attendance group (AttendanceRoutes' "attendanceGroups")

    private long[] range(Call call) {
        long start = call.number("startDate", 0);
        long end = call.number("endDate", 0);
        if (start <= 0 || end <= 0) {
            throw new Call.Fail(500, "请选择开始时间和结束时间");
        }
        if (end <= start) {
            throw new Call.Fail(500, "结束时间必须晚于开始时间");
        }
        return new long[]{start, end};
    }

    /** the attendance group holding one of the user's departments in the company */
    private JsonObject attendanceGroup(JsonObject user, int companyId) {
        for (JsonElement e : server.list("attendanceGroups")) {
            JsonObject group = e.getAsJsonObject();
            if (group.get("companyId").getAsInt() != companyId) {
                continue;
            }
            for (int dept : ints(user.get("departmentIds"))) {
                if (ints(group.get("deptIds")).contains(dept)) {
                    return group;
                }
            }
        }
        return null;
    }

    /** {hours, work days} of shift time inside [start, end); a day counts as its share of that day's shift */
    private double[] shiftTime(JsonObject user, int companyId, long start, long end) {
        JsonObject group = attendanceGroup(user, companyId);
        if (group == null) {
            throw new Call.Fail(500, "您未加入考勤组，无法计算时长");
        }
        double ms = 0;
        double days = 0;
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(start);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        while (day.getTimeInMillis() < end) {
            JsonObject shift = shiftOn(group, (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
            if (shift != null) {
                JsonArray times = shift.getAsJsonArray("times");
                double worked = 0;
                double length = 0;
                for (int i = 0; i + 1 < times.size(); i += 2) {
                    long from = at(day, times.get(i).getAsString());
                    long to = at(day, times.get(i + 1).getAsString());
                    worked += Math.max(0, Math.min(end, to) - Math.max(start, from));
                    length += to - from;
                }
                ms += worked;
                days += length > 0 ? worked / length : 0;
            }
            day.add(Calendar.DATE, 1);
        }
        return new double[]{ms / 3600000.0, days};
    }

    /** the shift of a weekday (1 = Monday), null on a rest day */
    private static JsonObject shiftOn(JsonObject group, int week) {
        for (JsonElement r : group.getAsJsonArray("rules")) {
            if (r.getAsJsonObject().get("week").getAsInt() == week) {
                int shiftId = r.getAsJsonObject().get("shiftId").getAsInt();
                for (JsonElement s : group.getAsJsonArray("shifts")) {
                    if (s.getAsJsonObject().get("id").getAsInt() == shiftId) {
                        return s.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static long at(Calendar day, String hhmm) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3, 5)));
        return c.getTimeInMillis();
    }

    /** rounded up to the next half */
    private static double half(double x) {
        return Math.ceil(Math.max(0, x * 2 - 1e-9)) / 2;
    }

    private double[] shiftTime(Call call, long[] range) {
        return shiftTime(call.user, call.integer("companyId", companyOf(call)), range[0], range[1]);
    }

    private Object leaveTime(Call call) {
        if (server.find("leaveTypes", "id", call.integer("leaveTypeId", 0)) == null) {
            throw new Call.Fail(500, "请先选择请假类型");
        }
        double[] time = shiftTime(call, range(call));
        JsonObject data = new JsonObject();
        data.addProperty("hour", half(time[0]));
        data.addProperty("day", half(time[1]));
        return data;
    }

    /** overtime counts the time outside the shifts */
    private Object overtime(Call call) {
        long[] range = range(call);
        return half((range[1] - range[0]) / 3600000.0 - shiftTime(call, range)[0]);
    }

    private Object goOutTime(Call call) {
        double[] time = shiftTime(call, range(call));
        JsonObject data = new JsonObject();
        data.addProperty("hour", half(time[0]));
        data.addProperty("day", half(time[1]));
        return data;
    }

    // ---- what the forms pick from

    /** the user's active projects, from ProjectRoutes */
    private Object myProjects(Call call) {
        ProjectRoutes projects = ProjectRoutes.of(server);
        return projects == null ? new JsonArray() : projects.associatedProjects(call.userId());
    }

    private Object expenseTypes(Call call) {
        int typeId = call.integer("typeId", 0);
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("expenseTypes")) {
            JsonObject t = e.getAsJsonObject();
            if (typeId == 0 || t.get("typeId").getAsInt() == typeId) {
                JsonObject row = new JsonObject();
                row.addProperty("id", t.get("id").getAsInt());
                row.addProperty("expenseName", t.get("expenseName").getAsString());
                list.add(row);
            }
        }
        return list;
    }

    private Object sealGroups(Call call) {
        return filtered("sealGroups", "companyId", companyOf(call));
    }

    private Object sealTypes(Call call) {
        call.need("groupId", "请先选择印章所属公司");
        return filtered("sealTypes", "groupId", call.integer("groupId", 0));
    }

    private Object sealNames(Call call) {
        JsonArray list = new JsonArray();
        call.need("groupId", "请先选择印章所属公司");
        call.need("typeId", "请先选择印章类型");
        int groupId = call.integer("groupId", 0);
        int typeId = call.integer("typeId", 0);
        for (JsonElement e : server.list("seals")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("groupId").getAsInt() == groupId && s.get("typeId").getAsInt() == typeId) {
                list.add(idName(s));
            }
        }
        return list;
    }

    private JsonArray filtered(String listName, String key, int value) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list(listName)) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) {
                list.add(idName(e.getAsJsonObject()));
            }
        }
        return list;
    }

    private static JsonObject idName(JsonObject o) {
        JsonObject row = new JsonObject();
        row.addProperty("id", o.get("id").getAsInt());
        row.addProperty("name", o.get("name").getAsString());
        return row;
    }

    /** copies of a seed list's rows with only the given keys */
    private JsonArray rows(String listName, String... keys) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list(listName)) {
            JsonObject row = new JsonObject();
            for (String k : keys) {
                row.add(k, e.getAsJsonObject().get(k).deepCopy());
            }
            list.add(row);
        }
        return list;
    }

    // ---- payee accounts (type 1 个人银行卡, 2 对公银行账户, 3 支付宝账号) and invoice data

    private Object accounts(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("payeeAccounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("userId").getAsInt() == call.userId()) {
                JsonObject row = new JsonObject();
                row.addProperty("accountId", a.get("accountId").getAsInt());
                row.addProperty("name", a.get("name").getAsString());
                row.addProperty("type", ACCOUNT_TYPES[a.get("type").getAsInt() - 1]);
                row.addProperty("number", a.get("number").getAsString());
                row.addProperty("bank", a.get("bank").getAsString());
                row.addProperty("bankBranch", a.get("bankBranch").getAsString());
                list.add(row);
            }
        }
        return list;
    }

    private Object addAccount(Call call) {
        int type = call.integer("type", 0);
        if (type < 1 || type > 3) {
            throw new Call.Fail(500, "账户类型错误");
        }
        JsonObject a = new JsonObject();
        a.addProperty("accountId", server.newId());
        a.addProperty("userId", call.userId());
        a.addProperty("type", type);
        a.addProperty("name", call.need("name", "请输入户名").trim());
        a.addProperty("number", call.need("number", type == 3 ? "请输入支付宝账号" : "请输入账号").trim());
        a.addProperty("bank", type == 3 ? "" : call.need("bank", "请输入开户行").trim());
        a.addProperty("bankBranch", call.str("bankBranch") == null ? "" : call.str("bankBranch").trim());
        server.list("payeeAccounts").add(a);
        return null;
    }

    private Object deleteAccount(Call call) {
        return remove("payeeAccounts", "accountId", call.integer("accountId", 0), call.userId(), "账户不存在");
    }

    private Object invoiceInfos(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("invoiceInfos")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == call.userId()) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.remove("userId");
                list.add(row);
            }
        }
        return list;
    }

    private Object addInvoiceInfo(Call call) {
        JsonObject i = new JsonObject();
        i.addProperty("invoiceId", server.newId());
        i.addProperty("userId", call.userId());
        i.addProperty("unitName", call.need("unitName", "请输入公司/单位名称").trim());
        i.addProperty("taxId", call.need("taxId", "请输入纳税人识别号").trim());
        for (String k : new String[]{"bankCardNumber", "bankBranch", "unitAddress", "landlineTelephone"}) {
            i.addProperty(k, call.str(k) == null ? "" : call.str(k).trim());
        }
        server.list("invoiceInfos").add(i);
        return null;
    }

    private Object deleteInvoiceInfo(Call call) {
        return remove("invoiceInfos", "invoiceId", call.integer("invoiceId", 0), call.userId(), "开票资料不存在");
    }

    private Object remove(String listName, String key, int id, int userId, String missing) {
        JsonArray list = server.list(listName);
        for (int i = 0; i < list.size(); i++) {
            JsonObject row = list.get(i).getAsJsonObject();
            if (row.get(key).getAsInt() == id && row.get("userId").getAsInt() == userId) {
                list.remove(i);
                return null;
            }
        }
        throw new Call.Fail(500, missing);
    }

    // ---- helpers

    static int companyOf(Call call) {
        return call.user.get("deptId").getAsInt();
    }

    /** ids from a JSON array, a single number or nothing */
    static List<Integer> ints(JsonElement e) {
        List<Integer> ids = new ArrayList<>();
        if (e == null || e.isJsonNull()) {
            return ids;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                ids.add((int) number(x));
            }
        } else {
            ids.add((int) number(e));
        }
        return ids;
    }

    /** a number sent as a number or as text; 0 when empty */
    static double number(JsonElement e) {
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive() || e.getAsString().trim().isEmpty()) {
            return 0;
        }
        try {
            return new BigDecimal(e.getAsString().trim()).doubleValue();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static double round2(double x) {
        return Math.round(x * 100) / 100.0;
    }
}
