/*
 * Backend stand-in (not the real server): the company's departments and people, external friends
 * and friend requests (seed-chat.json "friends", "friendApplies").
 */
package com.torleto.pt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ContactRoutes {

    private final BackendServer server;

    ContactRoutes(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("manage-service/app/dept/getAllDeptByUserId", this::deptTree);
        server.route("manage-service/app/dept/getUserByDeptId", this::deptUsers);
        server.route("user-service/contacts/list", this::friendList);
        server.route("user-service/contacts/apply/list", this::applyList);
        server.route("user-service/contacts", this::applyNum);
        server.route("user-service/contacts/search", this::search);
        server.route("user-service/contacts/addfriends", this::addFriends);
    }

    // ---- departments

    /** the current company's departments as a tree of DeptBean.ChildListBean, each with its people */
    private Object deptTree(Call call) {
        return children(call.user.get("deptId").getAsInt(), 0, call.userId());
    }

    private JsonArray children(int companyId, int parentId, int me) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("departments")) {
            JsonObject dept = e.getAsJsonObject();
            if (dept.get("companyId").getAsInt() == companyId && dept.get("parentId").getAsInt() == parentId) {
                JsonObject node = new JsonObject();
                node.addProperty("id", dept.get("id").getAsInt());
                node.addProperty("name", dept.get("name").getAsString());
                node.add("childList", children(companyId, dept.get("id").getAsInt(), me));
                node.add("deptUserBeanList", people(dept, me));
                list.add(node);
            }
        }
        return list;
    }

    private Object deptUsers(Call call) {
        JsonObject dept = server.find("departments", "id", call.need("deptId", "请选择部门"));
        if (dept == null || !ChatRoutes.has(call.user.getAsJsonArray("companyIds"), dept.get("companyId").getAsInt())) {
            throw new Call.Fail(500, "部门不存在");
        }
        return people(dept, call.userId());
    }

    private JsonArray people(JsonObject dept, int me) {
        JsonArray list = new JsonArray();
        int companyId = dept.get("companyId").getAsInt();
        for (JsonElement e : server.list("users")) {
            JsonObject user = e.getAsJsonObject();
            if (ChatRoutes.has(user.getAsJsonArray("departmentIds"), dept.get("id").getAsInt())
                    && ChatRoutes.has(user.getAsJsonArray("companyIds"), companyId)) {
                list.add(userVO(user, companyId, me));
            }
        }
        return list;
    }

    /** DeptBean.UserVO: id = userId; isFriend 2 friend / 1 not; origin "province-city-area" */
    private JsonObject userVO(JsonObject user, int companyId, int me) {
        int userId = user.get("userId").getAsInt();
        JsonObject company = server.find("companies", "id", companyId);
        JsonArray deptNames = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("departmentIds")) {
            JsonObject dept = server.find("departments", "id", id.getAsInt());
            if (dept != null && dept.get("companyId").getAsInt() == companyId) {
                deptNames.add(dept.get("name").getAsString());
            }
        }
        JsonObject vo = new JsonObject();
        vo.addProperty("id", userId);
        vo.addProperty("userId", userId);
        vo.addProperty("membersId", userId);
        vo.addProperty("userName", user.get("userName").getAsString());
        vo.addProperty("icon", ChatRoutes.str(user, "icon"));
        vo.addProperty("phone", user.get("phone").getAsString());
        vo.addProperty("position", ChatRoutes.str(user, "position"));
        vo.addProperty("companyName", company == null ? "" : company.get("deptName").getAsString());
        vo.addProperty("isFriend", friends(me, userId) ? 2 : 1);
        vo.addProperty("sex", user.get("sex").getAsInt());
        vo.addProperty("origin", origin(user));
        vo.add("deptNames", deptNames);
        return vo;
    }

    private static String origin(JsonObject user) {
        JsonElement origin = user.get("origin");
        if (origin == null || !origin.isJsonObject()) {
            return "";
        }
        List<String> parts = new ArrayList<>();
        for (String key : new String[]{"province", "city", "area"}) {
            JsonElement part = origin.getAsJsonObject().get(key);
            if (part != null && part.isJsonObject() && part.getAsJsonObject().has("value")) {
                parts.add(part.getAsJsonObject().get("value").getAsString());
            }
        }
        return String.join("-", parts);
    }

    // ---- friends

    boolean friends(int a, int b) {
        for (JsonElement e : server.list("friends")) {
            JsonObject f = e.getAsJsonObject();
            int x = f.get("userId").getAsInt();
            int y = f.get("friendId").getAsInt();
            if ((x == a && y == b) || (x == b && y == a)) {
                return true;
            }
        }
        return false;
    }

    /** ExternalAddressBookBean.RecordsDTO of a user */
    private JsonObject record(int userId, int applyId, int status) {
        JsonObject user = server.user(userId);
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("userName", user.get("userName").getAsString());
        row.addProperty("phone", user.get("phone").getAsString());
        row.addProperty("icon", ChatRoutes.str(user, "icon"));
        row.addProperty("position", ChatRoutes.str(user, "position"));
        row.addProperty("applyId", applyId);
        row.addProperty("status", status);
        return row;
    }

    private Object friendList(Call call) {
        int me = call.userId();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.list("friends")) {
            JsonObject f = e.getAsJsonObject();
            int x = f.get("userId").getAsInt();
            int y = f.get("friendId").getAsInt();
            if (x == me || y == me) {
                rows.add(record(x == me ? y : x, f.get("applyId").getAsInt(), 2));
            }
        }
        return BackendServer.page(rows, call.integer("current", 1), call.integer("size", 10));
    }

    /** requests sent to the caller, newest first; status 1 pending, 2 accepted, 3 refused */
    private Object applyList(Call call) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray applies = server.list("friendApplies");
        for (int i = applies.size() - 1; i >= 0; i--) {
            JsonObject apply = applies.get(i).getAsJsonObject();
            if (apply.get("toUserId").getAsInt() == call.userId()) {
                rows.add(record(apply.get("fromUserId").getAsInt(), apply.get("applyId").getAsInt(), apply.get("status").getAsInt()));
            }
        }
        return BackendServer.page(rows, call.integer("current", 1), call.integer("size", 10));
    }

    private Object applyNum(Call call) {
        int count = 0;
        for (JsonElement e : server.list("friendApplies")) {
            JsonObject apply = e.getAsJsonObject();
            if (apply.get("toUserId").getAsInt() == call.userId() && apply.get("status").getAsInt() == 1) {
                count++;
            }
        }
        return count;
    }

    /** SearchExternalFriendResultBean of the user with that phone, or null when nobody has it */
    private Object search(Call call) {
        JsonObject user = server.find("users", "phone", call.need("phone", "请输入手机号").trim());
        if (user == null) {
            return null;
        }
        int userId = user.get("userId").getAsInt();
        JsonObject row = record(userId, 0, 0);
        row.remove("applyId");
        row.remove("status");
        row.addProperty("friend", friends(call.userId(), userId));
        return row;
    }

    /** type 1 asks userId; 2 accepts, 3 refuses the request applyId */
    private Object addFriends(Call call) {
        int type = call.integer("type", 0);
        if (type == 1) {
            return ask(call);
        }
        if (type == 2 || type == 3) {
            return answer(call, type == 2);
        }
        throw new Call.Fail(500, "不支持的操作");
    }

    private Object ask(Call call) {
        int me = call.userId();
        int to = call.integer("userId", 0);
        if (server.user(to) == null) {
            throw new Call.Fail(500, "用户不存在");
        }
        if (to == me) {
            throw new Call.Fail(500, "不能添加自己为好友");
        }
        if (friends(me, to)) {
            throw new Call.Fail(500, "对方已是你的好友");
        }
        for (JsonElement e : server.list("friendApplies")) {
            JsonObject apply = e.getAsJsonObject();
            if (apply.get("fromUserId").getAsInt() == me && apply.get("toUserId").getAsInt() == to && apply.get("status").getAsInt() == 1) {
                throw new Call.Fail(500, "已发送过好友申请，请等待对方处理");
            }
        }
        JsonObject apply = new JsonObject();
        apply.addProperty("applyId", server.newId());
        apply.addProperty("fromUserId", me);
        apply.addProperty("toUserId", to);
        apply.addProperty("status", 1);
        apply.addProperty("createTime", System.currentTimeMillis());
        server.list("friendApplies").add(apply);
        server.emitTo(to, "addfriends_event", BackendServer.GSON.toJson(record(me, apply.get("applyId").getAsInt(), 1)));
        return null;
    }

    private Object answer(Call call, boolean accept) {
        int me = call.userId();
        JsonObject apply = server.find("friendApplies", "applyId", call.need("applyId", "好友申请不存在"));
        if (apply == null || apply.get("toUserId").getAsInt() != me) {
            throw new Call.Fail(500, "好友申请不存在");
        }
        if (apply.get("status").getAsInt() != 1) {
            throw new Call.Fail(500, "该申请已处理");
        }
        apply.addProperty("status", accept ? 2 : 3);
        if (!accept) {
            return null;
        }
        int from = apply.get("fromUserId").getAsInt();
        // a request the other way round is settled by this acceptance too
        for (JsonElement e : server.list("friendApplies")) {
            JsonObject other = e.getAsJsonObject();
            if (other.get("fromUserId").getAsInt() == me && other.get("toUserId").getAsInt() == from && other.get("status").getAsInt() == 1) {
                other.addProperty("status", 2);
            }
        }
        if (!friends(me, from)) {
            JsonObject friend = new JsonObject();
            friend.addProperty("userId", from);
            friend.addProperty("friendId", me);
            friend.addProperty("applyId", apply.get("applyId").getAsInt());
            server.list("friends").add(friend);
        }
        server.emitTo(from, "addfriends_event", BackendServer.GSON.toJson(record(me, apply.get("applyId").getAsInt(), 2)));
        return null;
    }
}
