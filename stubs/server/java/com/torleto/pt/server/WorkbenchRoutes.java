/*
 * Backend stand-in (not the real server): the workbench paths: the user's work modules (seed-workbench.json
 * "workModules") and the user's common form modules (rows {userId, companyId, id} in "userCommonModules",
 * ids of the form modules in seed-approvals.json "flowModules").
 */
package com.torleto.pt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class WorkbenchRoutes {

    private final BackendServer server;

    WorkbenchRoutes(BackendServer server) {
        this.server = server;
        server.loadSeed("seed-workbench.json");
    }

    void register() {
        server.route("manage-service/app/dept/getUserWorkModule", this::workModules);
        server.route("manage-service/app/flowUserModule/getUserCommonModules", this::commonModules);
        server.route("manage-service/app/flowUserModule/getModuleList", this::moduleList);
        server.route("manage-service/app/flowUserModule/addUserCommonModule", this::toggleModule);
    }

    private Object workModules(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("workModules")) {
            list.add(e.getAsJsonObject().deepCopy());
        }
        return list;
    }

    /** the user's common modules in the order they were added */
    private Object commonModules(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("userCommonModules")) {
            JsonObject row = e.getAsJsonObject();
            if (mine(row, call)) {
                JsonObject module = server.find("flowModules", "id", row.get("id").getAsInt());
                if (module != null) {
                    list.add(item(module));
                }
            }
        }
        return list;
    }

    /** every form module the workbench can open, status 2 when it is one of the user's common modules */
    private Object moduleList(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("flowModules")) {
            JsonObject module = e.getAsJsonObject();
            if (module.get("common").getAsBoolean()) {
                JsonObject item = item(module);
                item.addProperty("status", index(module.get("id").getAsInt(), call) >= 0 ? 2 : 1);
                list.add(item);
            }
        }
        return list;
    }

    /** type = the status the app shows: 1 (not added) adds the module, 2 removes it */
    private Object toggleModule(Call call) {
        int id = call.integer("id", 0);
        JsonObject module = server.find("flowModules", "id", id);
        if (module == null || !module.get("common").getAsBoolean()) {
            throw new Call.Fail(500, "该功能不存在");
        }
        int type = call.integer("type", 0);
        int at = index(id, call);
        if (type == 1 && at < 0) {
            JsonObject row = new JsonObject();
            row.addProperty("userId", call.userId());
            row.addProperty("companyId", call.user.get("deptId").getAsInt());
            row.addProperty("id", id);
            server.list("userCommonModules").add(row);
        } else if (type == 2 && at >= 0) {
            server.list("userCommonModules").remove(at);
        } else if (type != 1 && type != 2) {
            throw new Call.Fail(500, "操作类型错误");
        }
        return null;
    }

    private int index(int id, Call call) {
        JsonArray rows = server.list("userCommonModules");
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            if (mine(row, call) && row.get("id").getAsInt() == id) {
                return i;
            }
        }
        return -1;
    }

    private static boolean mine(JsonObject row, Call call) {
        return row.get("userId").getAsInt() == call.userId()
                && row.get("companyId").getAsInt() == call.user.get("deptId").getAsInt();
    }

    private static JsonObject item(JsonObject module) {
        JsonObject item = new JsonObject();
        item.addProperty("id", module.get("id").getAsInt());
        item.addProperty("moduleId", module.get("moduleId").getAsInt());
        item.addProperty("moduleName", module.get("moduleName").getAsString());
        item.addProperty("logoUrl", module.get("logoUrl").getAsString());
        return item;
    }
}
