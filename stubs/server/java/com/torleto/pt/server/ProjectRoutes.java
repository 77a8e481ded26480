/*
 * Backend stand-in (not the real server): projects (lists, basics, members, roles and powers, archive, recycle bin),
 * task groups, project and plain tasks (edits, stars, likes, privacy, comments, child tasks, recycle bin), the task
 * log and the project trends. Seeded from seed-projects.json; every answer is computed from that state.
 */
package com.torleto.pt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.WeakHashMap;

public class ProjectRoutes {

    /** the instance of each server, so the approval flow can call createFromFlow */
    private static final Map<BackendServer, ProjectRoutes> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());
    /** task powers that task role 3 (creator) and role 2 (executor) hold whatever the project role says */
    private static final List<Integer> TASK_CREATOR = Arrays.asList(10, 11, 12, 16, 17, 18, 19, 20, 21, 22, 23, 50, 51, 52, 53);
    private static final List<Integer> TASK_EXECUTOR = Arrays.asList(10, 11, 12, 18, 19, 20, 21, 22, 23, 50, 51, 52, 53);
    private static final String[] STATUS = {"未开始", "进行中", "已完成"};
    private static final String[] PRIORITY = {"最高", "较高", "普通", "较低"};
    private static final long DAY = 24L * 3600 * 1000;
    private static final int LEADER_ROLE = 1;
    private static final int MEMBER_ROLE = 3;

    private final BackendServer server;

    ProjectRoutes(BackendServer server) {
        this.server = server;
        if (!server.db.has("projects")) {
            server.loadSeed("seed-projects.json");
        }
        INSTANCES.put(server, this);
    }

    /** the project routes of a running server */
    public static ProjectRoutes of(BackendServer server) {
        return INSTANCES.get(server);
    }

    void register() {
        String p = "manage-service/project/";
        server.route(p + "projectList", this::projectList);
        server.route(p + "getProjectType", call -> server.list("projectTypes").deepCopy());
        server.route(p + "projectDictionariesList", this::dictionaries);
        server.route(p + "projectBasics", this::projectBasics);
        server.route(p + "editProjectBasics", this::editProjectBasics);
        server.route(p + "projectMembers", this::projectMembers);
        server.route(p + "addProjectMembers", this::addProjectMembers);
        server.route(p + "deleteProjectMembers", this::deleteProjectMembers);
        server.route(p + "projectMembersRole", this::projectMembersRole);
        server.route("manage-service/projectConfigure/projectRoleList", this::projectRoleList);
        server.route(p + "projectTrends", this::projectTrends);
        server.route(p + "exitProject", this::exitProject);
        server.route(p + "fileProject", this::fileProject);
        server.route(p + "abandon", this::abandon);
        server.route(p + "reduction", this::reduction);
        server.route(p + "deleteProject", this::deleteProject);
        String t = "manage-service/task/";
        server.route(t + "getProjectTaskConfig", call -> server.list("projectTaskTypes").deepCopy());
        server.route(t + "getTaskGroupByProjectId", this::taskGroups);
        server.route(t + "taskGroupSort", this::taskGroupSort);
        server.route(t + "taskGroupUpdate", this::taskGroupUpdate);
        server.route(t + "getTaskListByGroupId", this::projectTaskList);
        server.route(t + "addTask", this::addTask);
        server.route(t + "addNormalTask", this::addNormalTask);
        server.route(t + "myTaskList", this::myTaskList);
        server.route(t + "getTaskInfoById", this::taskInfo);
        server.route(t + "updateTask", this::updateTask);
        server.route(t + "taskVisible", this::taskVisible);
        server.route(t + "starTask", this::starTask);
        server.route(t + "supportTask", this::supportTask);
        server.route(t + "taskRemark", this::taskRemark);
        server.route(t + "recoverTask", this::recoverTask);
        server.route(t + "getRecoverTasks", this::recycledTasks);
        server.route(t + "recoveryTask", this::recoveryTask);
    }

    // ---- the approval flow hook

    /**
     * Creates the project of an approved "initiation" flow (moduleId 25): applyProject as CreateProjectFragment posts
     * it (projectName, projectCode, plannedStartDate, projectPlace, engineeringCost, currency, exchangeRate, rmb,
     * projectType, projectAttribute, projectBrief, leader, participants[], enclosure[]); userId is the applicant.
     */
    public void createFromFlow(JsonObject applyProject, int userId) {
        JsonObject user = server.user(userId);
        JsonObject project = new JsonObject();
        int id = server.newId();
        project.addProperty("id", id);
        project.addProperty("companyId", user == null ? 0 : num(user, "deptId"));
        for (String key : new String[]{"projectName", "projectCode", "projectPlace", "engineeringCost", "exchangeRate", "rmb", "projectBrief"}) {
            project.addProperty(key, text(applyProject, key));
        }
        project.addProperty("currency", num(applyProject, "currency"));
        project.addProperty("projectType", num(applyProject, "projectType"));
        project.addProperty("projectAttribute", num(applyProject, "projectAttribute"));
        project.addProperty("plannedStartDate", lng(applyProject, "plannedStartDate"));
        JsonArray states = dictionary(4);
        project.addProperty("projectState", states.size() == 0 ? 0 : num(states.get(0).getAsJsonObject(), "id"));
        project.addProperty("projectPublicity", 0);
        project.add("enclosure", files(applyProject.get("enclosure")));
        project.addProperty("creatorId", userId);
        project.addProperty("leader", num(applyProject, "leader"));
        project.addProperty("recycleBin", 0);
        project.addProperty("createTime", System.currentTimeMillis());
        project.addProperty("filingPerson", "");
        project.addProperty("filingDate", 0);
        project.addProperty("taskSeq", 0);
        project.addProperty("taskId", newTask(id, 0, "root", text(applyProject, "projectName"), userId).get("id").getAsInt());
        server.list("projects").add(project);
        addMember(project, userId, LEADER_ROLE);
        addMember(project, num(applyProject, "leader"), LEADER_ROLE);
        for (int participant : ints(applyProject.get("participants"))) {
            addMember(project, participant, MEMBER_ROLE);
        }
        trend(id, userId, "创建了项目", text(project, "projectName"));
    }

    /** the active projects a user belongs to in the current company, as {id, projectName} */
    public JsonArray associatedProjects(int userId) {
        JsonArray out = new JsonArray();
        for (JsonObject project : objects("projects")) {
            if (num(project, "recycleBin") == 0 && member(project, userId) != null && inCompany(project, userId)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", num(project, "id"));
                row.addProperty("projectName", text(project, "projectName"));
                out.add(row);
            }
        }
        return out;
    }

    // ---- projects

    /** recycleBin 0 company projects (public or mine), 1 my projects, 2 my recycled, 3 my archived; keyword optional */
    private Object projectList(Call call) {
        int me = call.userId();
        int bin = call.integer("recycleBin", 0);
        String keyword = call.str("keyword");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject project : objects("projects")) {
            boolean member = member(project, me) != null;
            int state = num(project, "recycleBin");
            boolean listed = bin == 0 ? state == 0 && (member || num(project, "projectPublicity") == 0)
                    : bin == 1 ? state == 0 && member : state == bin && member;
            if (listed && inCompany(project, me) && (keyword == null || text(project, "projectName").contains(keyword))) {
                found.add(project);
            }
        }
        found.sort(newestFirst(bin == 3 ? "filingDate" : "createTime"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject project : found) {
            rows.add(projectRow(project, me));
        }
        return BackendServer.page(rows, call.integer("current", 1), call.integer("size", 10));
    }

    private JsonObject projectRow(JsonObject project, int me) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "projectName", "projectCode", "taskId", "projectBrief", "projectPublicity",
                "projectState", "plannedStartDate", "filingPerson", "filingDate", "recycleBin", "createTime"}) {
            row.add(key, project.get(key));
        }
        row.add("power", toArray(powers(project, me)));
        row.addProperty("projectStateName", dictName(4, num(project, "projectState")));
        row.addProperty("projectTypeName", typeName(num(project, "projectType")));
        // the fields the older ProjectRecordsBean reads from the same path
        row.addProperty("projectType", typeName(num(project, "projectType")));
        row.addProperty("projectPerson", userName(num(project, "leader")));
        row.add("projectDate", project.get("plannedStartDate"));
        row.add("listLiaisonDetails", new JsonArray());
        return row;
    }

    private Object dictionaries(Call call) {
        JsonArray out = new JsonArray();
        String typeIds = call.str("typeIds");
        for (JsonObject dictionary : objects("projectDictionaries")) {
            if (typeIds == null || typeIds.isEmpty() || ints(typeIds).contains(num(dictionary, "type"))) {
                out.add(dictionary.deepCopy());
            }
        }
        return out;
    }

    private Object projectBasics(Call call) {
        JsonObject project = visibleProject(call.integer("id", 0), call.userId());
        JsonObject info = new JsonObject();
        for (String key : new String[]{"id", "projectName", "projectCode", "projectState", "projectBrief", "plannedStartDate",
                "projectPublicity", "projectPlace", "engineeringCost", "currency", "exchangeRate", "rmb", "projectType",
                "projectAttribute", "enclosure", "leader", "taskId", "recycleBin"}) {
            info.add(key, project.get(key));
        }
        info.addProperty("projectStateName", dictName(4, num(project, "projectState")));
        info.addProperty("projectTypeName", typeName(num(project, "projectType")));
        info.addProperty("currencyName", dictName(1, num(project, "currency")));
        info.addProperty("projectAttributeName", dictName(3, num(project, "projectAttribute")));
        info.addProperty("leaderName", userName(num(project, "leader")));
        info.add("participantsVo", memberVos(project));
        info.add("power", toArray(powers(project, call.userId())));
        return info;
    }

    /** the settings screen sends every field; a change of the basics needs power 1, of the publicity power 9 */
    private Object editProjectBasics(Call call) {
        int me = call.userId();
        JsonObject project = visibleProject(call.integer("id", 0), me);
        needActive(project);
        String name = call.need("projectName", "请输入项目名称");
        String code = call.str("projectCode") == null ? text(project, "projectCode") : call.str("projectCode");
        String brief = call.str("projectBrief") == null ? text(project, "projectBrief") : call.str("projectBrief");
        int state = call.integer("projectState", num(project, "projectState"));
        long start = call.number("plannedStartDate", lng(project, "plannedStartDate"));
        int publicity = call.integer("projectPublicity", num(project, "projectPublicity"));
        boolean basics = !name.equals(text(project, "projectName")) || !code.equals(text(project, "projectCode"))
                || !brief.equals(text(project, "projectBrief")) || state != num(project, "projectState")
                || start != lng(project, "plannedStartDate");
        if (basics) {
            needPower(project, me, 1);
        }
        boolean publicityChanged = publicity != num(project, "projectPublicity");
        if (publicityChanged) {
            needPower(project, me, 9);
        }
        if (publicity != 0 && publicity != 1) {
            throw fail("项目公开性不正确");
        }
        if (dictName(4, state).isEmpty()) {
            throw fail("项目状态不存在");
        }
        project.addProperty("projectName", name);
        project.addProperty("projectCode", code);
        project.addProperty("projectBrief", brief);
        project.addProperty("projectState", state);
        project.addProperty("plannedStartDate", start);
        project.addProperty("projectPublicity", publicity);
        if (basics || publicityChanged) {
            trend(num(project, "id"), me, "修改了项目信息", name);
        }
        return null;
    }

    private Object projectMembers(Call call) {
        return memberVos(visibleProject(call.integer("id", 0), call.userId()));
    }

    /** participants: the user ids to add, as 项目成员 */
    private Object addProjectMembers(Call call) {
        int me = call.userId();
        JsonObject project = visibleProject(call.integer("id", 0), me);
        needActive(project);
        needPower(project, me, 5);
        List<String> names = new ArrayList<>();
        for (int userId : ints(call.params.get("participants"))) {
            if (server.user(userId) == null) {
                throw fail("用户不存在");
            }
            if (member(project, userId) == null) {
                addMember(project, userId, MEMBER_ROLE);
                names.add(userName(userId));
            }
        }
        if (names.isEmpty()) {
            throw fail("所选人员已是项目成员");
        }
        trend(num(project, "id"), me, "添加了成员", String.join("、", names));
        return null;
    }

    private Object deleteProjectMembers(Call call) {
        int me = call.userId();
        JsonObject member = server.find("projectMembers", "id", call.integer("membersId", 0));
        if (member == null) {
            throw fail("成员不存在");
        }
        JsonObject project = visibleProject(num(member, "projectId"), me);
        needActive(project);
        needPower(project, me, 7);
        if (isLastLeader(project, member)) {
            throw fail("不能移除唯一的项目负责人");
        }
        server.list("projectMembers").remove(member);
        trend(num(project, "id"), me, "移除了成员", userName(num(member, "userId")));
        return null;
    }

    /** membersId and roleIds (comma separated) or roleId: the member's new roles */
    private Object projectMembersRole(Call call) {
        int me = call.userId();
        JsonObject member = server.find("projectMembers", "id", call.integer("membersId", 0));
        if (member == null) {
            throw fail("成员不存在");
        }
        JsonObject project = visibleProject(num(member, "projectId"), me);
        needActive(project);
        needPower(project, me, 6);
        List<Integer> roleIds = ints(call.params.has("roleIds") ? call.params.get("roleIds") : call.params.get("roleId"));
        if (roleIds.isEmpty()) {
            throw fail("请选择角色");
        }
        List<String> names = new ArrayList<>();
        for (int roleId : roleIds) {
            JsonObject role = server.find("projectRoles", "id", roleId);
            if (role == null) {
                throw fail("角色不存在");
            }
            names.add(text(role, "name"));
        }
        if (!roleIds.contains(LEADER_ROLE) && isLastLeader(project, member)) {
            throw fail("项目至少需要一位项目负责人");
        }
        member.add("roleIds", toArray(roleIds));
        trend(num(project, "id"), me, "修改了成员权限", userName(num(member, "userId")) + "：" + String.join("、", names));
        return null;
    }

    /** every role, with choose set on the roles of membersId */
    private Object projectRoleList(Call call) {
        JsonObject member = server.find("projectMembers", "id", call.integer("membersId", 0));
        List<Integer> chosen = member == null ? new ArrayList<>() : ints(member.get("roleIds"));
        JsonArray out = new JsonArray();
        for (JsonObject role : objects("projectRoles")) {
            JsonObject row = role.deepCopy();
            row.addProperty("choose", chosen.contains(num(role, "id")));
            out.add(row);
        }
        return out;
    }

    private Object projectTrends(Call call) {
        JsonObject project = visibleProject(call.integer("id", 0), call.userId());
        List<JsonObject> trends = new ArrayList<>();
        for (JsonObject trend : objects("projectTrends")) {
            if (num(trend, "projectId") == num(project, "id")) {
                trends.add(trend);
            }
        }
        trends.sort(newestFirst("createTime"));
        JsonArray out = new JsonArray();
        for (JsonObject trend : trends) {
            JsonObject row = trend.deepCopy();
            row.addProperty("userName", userName(num(trend, "userId")));
            row.addProperty("icon", userIcon(num(trend, "userId")));
            out.add(row);
        }
        return out;
    }

    private Object exitProject(Call call) {
        int me = call.userId();
        JsonObject project = visibleProject(call.integer("id", 0), me);
        JsonObject member = member(project, me);
        if (member == null) {
            throw fail("你不是该项目的成员");
        }
        if (isLastLeader(project, member)) {
            throw fail("你是唯一的项目负责人，不能退出项目");
        }
        server.list("projectMembers").remove(member);
        trend(num(project, "id"), me, "退出了项目", text(project, "projectName"));
        return null;
    }

    private Object fileProject(Call call) {
        int me = call.userId();
        JsonObject project = visibleProject(call.integer("id", 0), me);
        needPower(project, me, 2);
        if (num(project, "recycleBin") != 0) {
            throw fail("只能归档进行中的项目");
        }
        project.addProperty("recycleBin", 3);
        project.addProperty("filingPerson", userName(me));
        project.addProperty("filingDate", System.currentTimeMillis());
        trend(num(project, "id"), me, "归档了项目", text(project, "projectName"));
        return null;
    }

    private Object abandon(Call call) {
        int me = call.userId();
        JsonObject project = visibleProject(call.integer("id", 0), me);
        needPower(project, me, 3);
        if (num(project, "recycleBin") == 2) {
            throw fail("项目已在回收站中");
        }
        project.addProperty("recycleBin", 2);
        trend(num(project, "id"), me, "将项目放入回收站", text(project, "projectName"));
        return null;
    }

    /** brings an archived (power 2) or recycled (power 3) project back */
    private Object reduction(Call call) {
        int me = call.userId();
        JsonObject project = visibleProject(call.integer("id", 0), me);
        int state = num(project, "recycleBin");
        if (state == 0) {
            throw fail("项目未归档也不在回收站中");
        }
        needPower(project, me, state == 3 ? 2 : 3);
        project.addProperty("recycleBin", 0);
        project.addProperty("filingPerson", "");
        project.addProperty("filingDate", 0);
        trend(num(project, "id"), me, state == 3 ? "取消了归档" : "从回收站恢复了项目", text(project, "projectName"));
        return null;
    }

    /** deletes a recycled project with its members, tasks, logs and trends */
    private Object deleteProject(Call call) {
        int me = call.userId();
        JsonObject project = visibleProject(call.integer("id", 0), me);
        needPower(project, me, 3);
        if (num(project, "recycleBin") != 2) {
            throw fail("只能删除回收站中的项目");
        }
        int id = num(project, "id");
        for (JsonObject task : objects("tasks")) {
            if (num(task, "projectId") == id) {
                removeWhere("taskLogs", "taskId", num(task, "id"));
                server.list("tasks").remove(task);
            }
        }
        removeWhere("projectMembers", "projectId", id);
        removeWhere("projectTrends", "projectId", id);
        server.list("projects").remove(project);
        return null;
    }

    // ---- task groups

    private Object taskGroups(Call call) {
        JsonObject project = visibleProject(call.integer("projectId", 0), call.userId());
        JsonArray out = new JsonArray();
        for (JsonObject group : groups(project)) {
            JsonObject row = new JsonObject();
            row.add("id", group.get("id"));
            row.add("title", group.get("title"));
            row.add("projectId", project.get("id"));
            row.add("projectName", project.get("projectName"));
            row.add("taskGroupParentId", project.get("taskId"));
            out.add(row);
        }
        return out;
    }

    /** taskIds: the group ids in their new order */
    private Object taskGroupSort(Call call) {
        int me = call.userId();
        List<Integer> ids = ints(call.str("taskIds"));
        int order = 0;
        for (int id : ids) {
            JsonObject group = task(id);
            JsonObject project = visibleProject(num(group, "projectId"), me);
            if (!"group".equals(text(group, "kind"))) {
                throw fail("任务分组不存在");
            }
            needActive(project);
            List<Integer> powers = powers(project, me);
            if (!powers.contains(26) && !powers.contains(27)) {
                throw fail("无操作权限");
            }
            group.addProperty("sort", ++order);
        }
        return null;
    }

    /** type 1 renames (power 27), type 5 moves the group to the recycle bin (power 28) */
    private Object taskGroupUpdate(Call call) {
        int me = call.userId();
        JsonObject group = task(call.integer("id", 0));
        JsonObject project = visibleProject(num(group, "projectId"), me);
        if (!"group".equals(text(group, "kind")) || num(group, "isDraft") != 1) {
            throw fail("任务分组不存在");
        }
        needActive(project);
        int type = call.integer("type", 0);
        if (type == 1) {
            needPower(project, me, 27);
            String title = call.need("title", "请输入分组名称");
            trend(num(project, "id"), me, "将分组「" + text(group, "title") + "」重命名为", title);
            group.addProperty("title", title);
        } else if (type == 5) {
            needPower(project, me, 28);
            group.addProperty("isDraft", 2);
            group.addProperty("recycleTime", System.currentTimeMillis());
            trend(num(project, "id"), me, "将分组放入回收站", text(group, "title"));
        } else {
            throw fail("不支持的操作");
        }
        return null;
    }

    // ---- task lists

    /** type 5 the group's tasks; 0 all tasks, 1 mine to execute, 2 where I take part, 3 without executor */
    private Object projectTaskList(Call call) {
        int me = call.userId();
        JsonObject project = visibleProject(call.integer("projectId", 0), me);
        int type = call.integer("type", 5);
        int groupId = call.integer("groupId", 0);
        String keyword = call.str("keyword");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject task : objects("tasks")) {
            if (num(task, "projectId") != num(project, "id") || !"task".equals(text(task, "kind")) || !alive(task)) {
                continue;
            }
            boolean listed = type == 5 ? num(task, "parentId") == groupId
                    : type == 1 ? num(task, "executorUserId") == me
                    : type == 2 ? ints(task.get("participants")).contains(me)
                    : type == 3 ? num(task, "executorUserId") == 0 : type == 0;
            if (listed && (keyword == null || text(task, "title").contains(keyword))) {
                rows.add(taskRow(task, me));
            }
        }
        return BackendServer.page(rows, call.integer("current", 1), call.integer("size", 10));
    }

    /**
     * The user's tasks (creator, executor or participant; plain tasks and tasks of active projects they belong to).
     * completeType 1 to do / 2 done; createType 0 all, 1 created by me, 2 executed by me, 3 plain, 4 starred;
     * orderType 1 deadline, 2 updated, 3 created, 4 priority (0 like 3); keyword in the title.
     */
    private Object myTaskList(Call call) {
        int me = call.userId();
        int complete = call.integer("completeType", 0);
        int create = call.integer("createType", 0);
        String keyword = call.str("keyword");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject task : objects("tasks")) {
            if (!"task".equals(text(task, "kind")) || !alive(task)) {
                continue;
            }
            JsonObject project = projectOf(task);
            if (project != null && (num(project, "recycleBin") != 0 || member(project, me) == null)) {
                continue;
            }
            List<Integer> roles = roles(task, me);
            boolean starred = ints(task.get("stars")).contains(me);
            boolean listed = create == 1 ? roles.contains(3) : create == 2 ? roles.contains(2)
                    : create == 3 ? project == null && !roles.isEmpty() : create == 4 ? starred && canView(task, me) : !roles.isEmpty();
            int status = num(task, "status");
            boolean done = complete == 1 ? status != 3 : complete != 2 || status == 3;
            if (listed && done && (keyword == null || text(task, "title").contains(keyword))) {
                found.add(task);
            }
        }
        found.sort(taskOrder(call.integer("orderType", 0)));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject task : found) {
            rows.add(taskRow(task, me));
        }
        JsonObject result = new JsonObject();
        result.add("myTaskListVOIPage", BackendServer.page(rows, call.integer("current", 1), call.integer("size", 10)));
        return result;
    }

    private static Comparator<JsonObject> taskOrder(int orderType) {
        Comparator<JsonObject> newest = newestFirst("id");
        switch (orderType) {
            case 1:
                // tasks without a deadline last
                return Comparator.<JsonObject>comparingLong(t -> lng(t, "endTime") == 0 ? Long.MAX_VALUE : lng(t, "endTime")).thenComparing(newest);
            case 2:
                return newestFirst("updateTime").thenComparing(newest);
            case 4:
                return Comparator.<JsonObject>comparingInt(t -> num(t, "priority")).thenComparing(newest);
            default:
                return newestFirst("createTime").thenComparing(newest);
        }
    }

    /** a task row as ProjectTaskItemBean reads it */
    private JsonObject taskRow(JsonObject task, int me) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "title", "projectId", "parentId", "status", "priority", "taskVisible", "endTime",
                "executorUserId", "createTime", "updateTime"}) {
            row.add(key, task.get(key));
        }
        JsonObject project = projectOf(task);
        row.addProperty("isProjectTask", project == null ? 0 : 1);
        row.addProperty("projectName", project == null ? "" : text(project, "projectName"));
        row.addProperty("endType", endType(task));
        int executor = num(task, "executorUserId");
        row.addProperty("executorUserName", executor == 0 ? "" : userName(executor));
        row.addProperty("executorUserIcon", executor == 0 ? "" : userIcon(executor));
        int completes = 0;
        int open = 0;
        for (JsonObject child : children(task)) {
            if (num(child, "status") == 3) {
                completes++;
            } else {
                open++;
            }
        }
        row.addProperty("sonTaskCompletes", completes);
        row.addProperty("sonTaskNoCompletes", open);
        row.addProperty("support", ints(task.get("supports")).size());
        row.addProperty("isStar", ints(task.get("stars")).contains(me) ? 2 : 1);
        row.add("userPowers", toArray(taskPowers(task, me)));
        row.add("roles", toArray(roles(task, me)));
        return row;
    }

    /** 1 due within a day, 2 overdue, 3 no deadline, 4 otherwise (or done) */
    private static int endType(JsonObject task) {
        long end = lng(task, "endTime");
        long now = System.currentTimeMillis();
        if (end <= 0) {
            return 3;
        }
        if (num(task, "status") == 3) {
            return 4;
        }
        return end < now ? 2 : end - now < DAY ? 1 : 4;
    }

    // ---- creating tasks

    /** a group (parent = the project's root, power 26), a task (parent = a group, power 14) or a child task (power 53) */
    private Object addTask(Call call) {
        int me = call.userId();
        JsonObject project = visibleProject(call.integer("projectId", 0), me);
        needActive(project);
        JsonObject parent = server.find("tasks", "id", call.integer("parentId", 0));
        if (parent == null || num(parent, "projectId") != num(project, "id") || !alive(parent)) {
            throw fail("上级任务不存在");
        }
        String kind = text(parent, "kind");
        JsonObject task;
        if ("root".equals(kind)) {
            needPower(project, me, 26);
            task = newTask(num(project, "id"), num(parent, "id"), "group", call.need("title", "请输入分组名称"), me);
            task.addProperty("sort", groups(project).size() + 1);
            trend(num(project, "id"), me, "创建了分组", text(task, "title"));
        } else {
            if ("group".equals(kind)) {
                needPower(project, me, 14);
            } else {
                needTask(parent, me, 53);
            }
            task = newTask(num(project, "id"), num(parent, "id"), "task", call.need("title", "请输入任务标题"), me);
            fill(task, call, project);
            log(task, me, "group".equals(kind) ? "创建了任务" : "创建了子任务");
        }
        JsonObject reply = new JsonObject();
        reply.add("id", task.get("id"));
        return reply;
    }

    /** a task outside any project: title, executorUserId, taskAddUserIds, endTime, enclosure, describe */
    private Object addNormalTask(Call call) {
        int me = call.userId();
        JsonObject task = newTask(0, 0, "task", call.need("title", "请输入任务标题"), me);
        fill(task, call, null);
        log(task, me, "创建了任务");
        JsonObject reply = new JsonObject();
        reply.add("id", task.get("id"));
        return reply;
    }

    private JsonObject newTask(int projectId, int parentId, String kind, String title, int creatorId) {
        long now = System.currentTimeMillis();
        JsonObject task = new JsonObject();
        int id = server.newId();
        task.addProperty("id", id);
        task.addProperty("projectId", projectId);
        task.addProperty("parentId", parentId);
        task.addProperty("kind", kind);
        task.addProperty("title", title);
        task.addProperty("taskNo", "");
        if ("task".equals(kind)) {
            JsonObject project = projectId == 0 ? null : server.find("projects", "id", projectId);
            if (project == null) {
                task.addProperty("taskNo", "RW-" + id);
            } else {
                project.addProperty("taskSeq", num(project, "taskSeq") + 1);
                task.addProperty("taskNo", text(project, "projectCode") + "-" + num(project, "taskSeq"));
            }
        }
        JsonObject type = objects("projectTaskTypes").isEmpty() ? new JsonObject() : objects("projectTaskTypes").get(0);
        task.addProperty("type", num(type, "id"));
        task.addProperty("typeName", text(type, "name"));
        task.addProperty("status", 1);
        task.addProperty("priority", 3);
        task.addProperty("completionRate", 0);
        task.addProperty("endTime", 0);
        task.addProperty("content", "");
        task.addProperty("executorUserId", 0);
        task.add("participants", new JsonArray());
        task.add("enclosure", new JsonArray());
        task.addProperty("taskVisible", 1);
        task.addProperty("isDraft", 1);
        task.addProperty("creatorId", creatorId);
        task.addProperty("createTime", now);
        task.addProperty("updateTime", now);
        task.addProperty("sort", 0);
        task.add("stars", new JsonArray());
        task.add("supports", new JsonArray());
        server.list("tasks").add(task);
        return task;
    }

    /** the optional fields of a new task */
    private void fill(JsonObject task, Call call, JsonObject project) {
        int executor = call.integer("executorUserId", 0);
        if (executor != 0) {
            checkPerson(project, executor);
        }
        task.addProperty("executorUserId", executor);
        List<Integer> participants = new ArrayList<>();
        for (int userId : ints(call.params.get("taskAddUserIds"))) {
            checkPerson(project, userId);
            if (!participants.contains(userId)) {
                participants.add(userId);
            }
        }
        task.add("participants", toArray(participants));
        task.addProperty("endTime", call.number("endTime", 0));
        int priority = call.integer("priority", 3);
        task.addProperty("priority", priority < 1 || priority > 4 ? 3 : priority);
        if (call.params.has("type")) {
            JsonObject type = server.find("projectTaskTypes", "id", call.integer("type", 0));
            if (type == null) {
                throw fail("任务类型不存在");
            }
            task.addProperty("type", num(type, "id"));
            task.addProperty("typeName", text(type, "name"));
        }
        String content = call.str("content") != null ? call.str("content") : call.str("describe");
        task.addProperty("content", content == null ? "" : content);
        task.add("enclosure", files(call.params.get("enclosure")));
        task.addProperty("taskVisible", call.integer("taskVisible", 1) == 2 ? 2 : 1);
    }

    /** an executor or participant must exist and, for a project task, belong to the project */
    private void checkPerson(JsonObject project, int userId) {
        if (server.user(userId) == null) {
            throw fail("用户不存在");
        }
        if (project != null && member(project, userId) == null) {
            throw fail(userName(userId) + "不是项目成员");
        }
    }

    // ---- one task

    /** the task as ProjectTaskDetailBean reads it, with a page of its log (newest first) */
    private Object taskInfo(Call call) {
        int me = call.userId();
        JsonObject task = viewableTask(call.integer("id", 0), me);
        JsonObject project = projectOf(task);
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"id", "taskNo", "title", "type", "typeName", "completionRate", "priority", "status",
                "endTime", "content", "executorUserId", "parentId", "taskVisible", "projectId", "creatorId", "createTime", "updateTime"}) {
            detail.add(key, task.get(key));
        }
        int executor = num(task, "executorUserId");
        detail.addProperty("executorUserName", executor == 0 ? "" : userName(executor));
        detail.addProperty("executorUserIcon", executor == 0 ? "" : userIcon(executor));
        detail.addProperty("creatorName", userName(num(task, "creatorId")));
        detail.addProperty("isProjectTask", project == null ? 0 : 1);
        detail.addProperty("projectName", project == null ? "" : text(project, "projectName"));
        detail.addProperty("isDraft", alive(task) ? 1 : 2);
        detail.addProperty("isSupport", ints(task.get("supports")).contains(me) ? 2 : 1);
        detail.addProperty("isStar", ints(task.get("stars")).contains(me) ? 2 : 1);
        detail.add("roles", toArray(roles(task, me)));
        detail.add("powers", toArray(taskPowers(task, me)));
        detail.add("userVoList", userVos(ints(task.get("participants"))));
        detail.add("userSupport", userVos(ints(task.get("supports"))));
        JsonArray childList = new JsonArray();
        for (JsonObject child : children(task)) {
            childList.add(taskRow(child, me));
        }
        detail.add("childList", childList);
        detail.add("enclosureDTOList", task.getAsJsonArray("enclosure").deepCopy());
        List<JsonObject> logs = new ArrayList<>();
        for (JsonObject entry : objects("taskLogs")) {
            if (num(entry, "taskId") == num(task, "id")) {
                JsonObject row = entry.deepCopy();
                row.addProperty("userName", userName(num(entry, "userId")));
                row.addProperty("userIcon", userIcon(num(entry, "userId")));
                logs.add(row);
            }
        }
        logs.sort(newestFirst("createTime").thenComparing(newestFirst("id")));
        detail.add("taskAuditLogList", BackendServer.page(logs, call.integer("current", 1), call.integer("size", 10)));
        return detail;
    }

    /**
     * operationType 1 type/typeName (power 51), 2 completionRate (52), 3 status (19), 4 title (50),
     * 5 executorUserId, absent = no executor (10), 6 endTime (20), 7 content (22), 8 attachment removed and
     * 9 attachments added: enclosure = the new list, enclosureForOperation = the files concerned (21),
     * 10 participants added: taskAddUserIds (11), 11 participants removed: taskDeleteUserIds (12), 12 priority (18).
     */
    private Object updateTask(Call call) {
        int me = call.userId();
        JsonObject task = editableTask(call.integer("id", 0), me);
        JsonObject project = projectOf(task);
        int op = call.integer("operationType", 0);
        String remark;
        switch (op) {
            case 1: {
                needTask(task, me, 51);
                JsonObject type = server.find("projectTaskTypes", "id", call.integer("type", 0));
                if (type == null) {
                    throw fail("任务类型不存在");
                }
                if (num(type, "taskType") == 2 && !taskPowers(task, me).contains(24)) {
                    throw fail("无操作权限");
                }
                task.addProperty("type", num(type, "id"));
                task.addProperty("typeName", text(type, "name"));
                remark = "将任务类型修改为 " + text(type, "name");
                break;
            }
            case 2: {
                needTask(task, me, 52);
                int rate = call.integer("completionRate", -1);
                if (rate < 1 || rate > 100) {
                    throw fail("请输入1~100之间的整数");
                }
                task.addProperty("completionRate", rate);
                remark = "将完成率修改为 " + rate + "%";
                break;
            }
            case 3: {
                needTask(task, me, 19);
                int status = call.integer("status", 0);
                if (status < 1 || status > 3) {
                    throw fail("任务状态不正确");
                }
                task.addProperty("status", status);
                remark = "将任务状态修改为 " + STATUS[status - 1];
                break;
            }
            case 4:
                needTask(task, me, 50);
                task.addProperty("title", call.need("title", "请输入任务标题"));
                remark = "将任务标题修改为 " + text(task, "title");
                break;
            case 5: {
                needTask(task, me, 10);
                int executor = call.integer("executorUserId", 0);
                if (executor != 0) {
                    checkPerson(project, executor);
                }
                task.addProperty("executorUserId", executor);
                remark = executor == 0 ? "移除了执行人" : "将任务指派给了 " + userName(executor);
                break;
            }
            case 6: {
                needTask(task, me, 20);
                long end = call.number("endTime", 0);
                task.addProperty("endTime", end);
                remark = end == 0 ? "清除了截止时间" : "修改了截止时间";
                break;
            }
            case 7:
                needTask(task, me, 22);
                task.addProperty("content", call.str("content") == null ? "" : call.str("content"));
                remark = "修改了任务描述";
                break;
            case 8:
            case 9: {
                needTask(task, me, 21);
                JsonArray before = task.getAsJsonArray("enclosure");
                JsonArray after = files(call.params.get("enclosure"));
                List<String> names = new ArrayList<>();
                for (JsonElement f : op == 8 ? files(call.params.get("enclosureForOperation")) : after) {
                    boolean wasThere = containsFile(before, f.getAsJsonObject());
                    if (op == 8 ? wasThere : !wasThere) {
                        names.add(text(f.getAsJsonObject(), "fileName"));
                    }
                }
                task.add("enclosure", after);
                remark = (op == 8 ? "删除了附件 " : "添加了附件 ") + String.join("、", names);
                break;
            }
            case 10:
            case 11: {
                needTask(task, me, op == 10 ? 11 : 12);
                List<Integer> participants = ints(task.get("participants"));
                List<String> names = new ArrayList<>();
                for (int userId : ints(call.params.get(op == 10 ? "taskAddUserIds" : "taskDeleteUserIds"))) {
                    if (op == 10 && !participants.contains(userId)) {
                        checkPerson(project, userId);
                        participants.add(userId);
                        names.add(userName(userId));
                    } else if (op == 11 && participants.remove(Integer.valueOf(userId))) {
                        names.add(userName(userId));
                    }
                }
                if (names.isEmpty()) {
                    throw fail("参与人没有变化");
                }
                task.add("participants", toArray(participants));
                remark = (op == 10 ? "添加了参与人 " : "移除了参与人 ") + String.join("、", names);
                break;
            }
            case 12: {
                needTask(task, me, 18);
                int priority = call.integer("priority", 0);
                if (priority < 1 || priority > 4) {
                    throw fail("优先级不正确");
                }
                task.addProperty("priority", priority);
                remark = "将优先级修改为 " + PRIORITY[priority - 1];
                break;
            }
            default:
                throw fail("不支持的操作");
        }
        log(task, me, remark);
        return null;
    }

    /** taskVisible 1 public, 2 private (power 23) */
    private Object taskVisible(Call call) {
        int me = call.userId();
        JsonObject task = editableTask(call.integer("id", 0), me);
        needTask(task, me, 23);
        int visible = call.integer("taskVisible", 1) == 2 ? 2 : 1;
        task.addProperty("taskVisible", visible);
        log(task, me, visible == 2 ? "将任务设为隐私" : "将任务设为公开");
        return null;
    }

    /** isStar 2 stars the task for the caller, 1 removes the star */
    private Object starTask(Call call) {
        int me = call.userId();
        JsonObject task = viewableTask(call.integer("id", 0), me);
        task.add("stars", mark(task.get("stars"), me, call.integer("isStar", 1) == 2));
        return null;
    }

    /** isSupport 2 likes the task, 1 takes the like back */
    private Object supportTask(Call call) {
        int me = call.userId();
        JsonObject task = viewableTask(call.integer("id", 0), me);
        task.add("supports", mark(task.get("supports"), me, call.integer("isSupport", 1) == 2));
        return null;
    }

    /** a comment: remark and optional enclosure (file list) */
    private Object taskRemark(Call call) {
        int me = call.userId();
        JsonObject task = editableTask(call.integer("id", 0), me);
        JsonArray enclosure = files(call.params.get("enclosure"));
        String remark = call.str("remark") == null ? "" : call.str("remark");
        if (remark.trim().isEmpty() && enclosure.size() == 0) {
            throw fail("请输入评论内容");
        }
        JsonObject entry = logEntry(task, me, 2, remark);
        entry.add("enclosureDTOList", enclosure);
        server.list("taskLogs").add(entry);
        if (num(task, "projectId") != 0) {
            trend(num(task, "projectId"), me, "评论了任务", text(task, "title"));
        }
        return null;
    }

    // ---- recycle bin

    /** moves a task (with its child tasks) to the recycle bin (power 16) */
    private Object recoverTask(Call call) {
        int me = call.userId();
        JsonObject task = editableTask(call.integer("id", 0), me);
        needTask(task, me, 16);
        task.addProperty("isDraft", 2);
        task.addProperty("recycleTime", System.currentTimeMillis());
        log(task, me, "将任务放入回收站");
        return null;
    }

    /** type 1 task groups, 2 tasks, that the caller may see, last recycled first */
    private Object recycledTasks(Call call) {
        int me = call.userId();
        String kind = call.integer("type", 2) == 1 ? "group" : "task";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject task : objects("tasks")) {
            if (!kind.equals(text(task, "kind")) || num(task, "isDraft") != 2) {
                continue;
            }
            JsonObject parent = server.find("tasks", "id", num(task, "parentId"));
            if (parent != null && !alive(parent)) {
                continue;
            }
            JsonObject project = projectOf(task);
            boolean listed = project == null ? !roles(task, me).isEmpty()
                    : num(project, "recycleBin") == 0 && inCompany(project, me)
                    && (member(project, me) != null || "task".equals(kind) && !roles(task, me).isEmpty());
            if (listed) {
                found.add(task);
            }
        }
        found.sort(newestFirst("recycleTime"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject task : found) {
            JsonObject project = projectOf(task);
            JsonObject row = new JsonObject();
            row.add("id", task.get("id"));
            row.add("title", task.get("title"));
            row.add("projectId", task.get("projectId"));
            row.addProperty("isProjectTask", project == null ? 0 : 1);
            row.addProperty("projectName", project == null ? "" : text(project, "projectName"));
            row.add("taskVisible", task.get("taskVisible"));
            row.add("recycleTime", task.get("recycleTime"));
            row.add("taskRole", toArray(roles(task, me)));
            row.add("userPower", toArray(taskPowers(task, me)));
            rows.add(row);
        }
        return BackendServer.page(rows, call.integer("current", 1), call.integer("size", 10));
    }

    /**
     * type 1 restores (group: power 28; task: 16, into the group parentId when given), type 2 deletes for good
     * (group: 29; task: 17) with everything below it.
     */
    private Object recoveryTask(Call call) {
        int me = call.userId();
        JsonObject task = task(call.integer("id", 0));
        if (!canView(task, me) && !"group".equals(text(task, "kind"))) {
            throw fail("任务不存在");
        }
        if (num(task, "isDraft") != 2) {
            throw fail("任务不在回收站中");
        }
        JsonObject project = projectOf(task);
        if (project != null) {
            needActive(visibleProject(num(project, "id"), me));
        }
        boolean group = "group".equals(text(task, "kind"));
        int type = call.integer("type", 0);
        if (type == 1) {
            if (group) {
                needPower(project, me, 28);
            } else {
                needTask(task, me, 16);
                int parentId = call.integer("parentId", 0);
                if (project != null && parentId != 0 && parentId != num(task, "parentId")) {
                    JsonObject target = server.find("tasks", "id", parentId);
                    if (target == null || !"group".equals(text(target, "kind")) || num(target, "projectId") != num(project, "id") || !alive(target)) {
                        throw fail("任务分组不存在");
                    }
                    task.addProperty("parentId", parentId);
                }
            }
            JsonObject parent = server.find("tasks", "id", num(task, "parentId"));
            if (parent != null && !alive(parent)) {
                throw fail("原分组已不在，请选择任务分组");
            }
            task.addProperty("isDraft", 1);
            task.remove("recycleTime");
            if (group) {
                trend(num(project, "id"), me, "恢复了分组", text(task, "title"));
            } else {
                log(task, me, "从回收站恢复了任务");
            }
        } else if (type == 2) {
            if (group) {
                needPower(project, me, 29);
            } else {
                needTask(task, me, 17);
            }
            if (project != null) {
                trend(num(project, "id"), me, group ? "彻底删除了分组" : "彻底删除了任务", text(task, "title"));
            }
            deleteTree(task);
        } else {
            throw fail("不支持的操作");
        }
        return null;
    }

    private void deleteTree(JsonObject task) {
        for (JsonObject child : objects("tasks")) {
            if (num(child, "parentId") == num(task, "id")) {
                deleteTree(child);
            }
        }
        removeWhere("taskLogs", "taskId", num(task, "id"));
        server.list("tasks").remove(task);
    }

    // ---- rules

    private JsonObject member(JsonObject project, int userId) {
        for (JsonObject member : objects("projectMembers")) {
            if (num(member, "projectId") == num(project, "id") && num(member, "userId") == userId) {
                return member;
            }
        }
        return null;
    }

    private void addMember(JsonObject project, int userId, int roleId) {
        if (userId == 0 || server.user(userId) == null || member(project, userId) != null) {
            return;
        }
        JsonObject member = new JsonObject();
        member.addProperty("id", server.newId());
        member.addProperty("projectId", num(project, "id"));
        member.addProperty("userId", userId);
        member.add("roleIds", toArray(Collections.singletonList(roleId)));
        server.list("projectMembers").add(member);
    }

    private boolean isLastLeader(JsonObject project, JsonObject member) {
        if (!ints(member.get("roleIds")).contains(LEADER_ROLE)) {
            return false;
        }
        for (JsonObject other : objects("projectMembers")) {
            if (num(other, "projectId") == num(project, "id") && other != member && ints(other.get("roleIds")).contains(LEADER_ROLE)) {
                return false;
            }
        }
        return true;
    }

    /** the power codes of the user's project roles (none for a non-member) */
    private List<Integer> powers(JsonObject project, int userId) {
        TreeSet<Integer> codes = new TreeSet<>();
        JsonObject member = project == null ? null : member(project, userId);
        if (member != null) {
            for (int roleId : ints(member.get("roleIds"))) {
                JsonObject role = server.find("projectRoles", "id", roleId);
                if (role != null) {
                    codes.addAll(ints(role.get("powers")));
                }
            }
        }
        return new ArrayList<>(codes);
    }

    private void needPower(JsonObject project, int userId, int code) {
        if (!powers(project, userId).contains(code)) {
            throw fail("无操作权限");
        }
    }

    private static void needActive(JsonObject project) {
        if (num(project, "recycleBin") != 0) {
            throw fail(num(project, "recycleBin") == 3 ? "项目已归档，不能修改" : "项目已在回收站中，不能修改");
        }
    }

    private boolean inCompany(JsonObject project, int userId) {
        JsonObject user = server.user(userId);
        return user != null && num(project, "companyId") == num(user, "deptId");
    }

    /** a project the user may open: a member, or a public project of the user's current company */
    private JsonObject visibleProject(int id, int userId) {
        JsonObject project = server.find("projects", "id", id);
        if (project == null) {
            throw fail("项目不存在");
        }
        if (member(project, userId) == null && !(num(project, "projectPublicity") == 0 && inCompany(project, userId))) {
            throw fail("无权查看该项目");
        }
        return project;
    }

    private JsonObject projectOf(JsonObject task) {
        return num(task, "projectId") == 0 ? null : server.find("projects", "id", num(task, "projectId"));
    }

    private List<JsonObject> groups(JsonObject project) {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject task : objects("tasks")) {
            if (num(task, "parentId") == num(project, "taskId") && "group".equals(text(task, "kind")) && num(task, "isDraft") == 1) {
                groups.add(task);
            }
        }
        groups.sort(Comparator.<JsonObject>comparingInt(g -> num(g, "sort")).thenComparingInt(g -> num(g, "id")));
        return groups;
    }

    /** the live child tasks */
    private List<JsonObject> children(JsonObject task) {
        List<JsonObject> children = new ArrayList<>();
        for (JsonObject child : objects("tasks")) {
            if (num(child, "parentId") == num(task, "id") && "task".equals(text(child, "kind")) && num(child, "isDraft") == 1) {
                children.add(child);
            }
        }
        return children;
    }

    private JsonObject task(int id) {
        JsonObject task = server.find("tasks", "id", id);
        if (task == null || "root".equals(text(task, "kind"))) {
            throw fail("任务不存在");
        }
        return task;
    }

    /** neither the task nor a group or task above it is in the recycle bin */
    private boolean alive(JsonObject task) {
        for (JsonObject t = task; t != null; t = server.find("tasks", "id", num(t, "parentId"))) {
            if (num(t, "isDraft") == 2) {
                return false;
            }
            if (num(t, "parentId") == 0) {
                break;
            }
        }
        return true;
    }

    /** the caller's roles on a task: 1 participant, 2 executor, 3 creator */
    private static List<Integer> roles(JsonObject task, int userId) {
        List<Integer> roles = new ArrayList<>();
        if (ints(task.get("participants")).contains(userId)) {
            roles.add(1);
        }
        if (num(task, "executorUserId") == userId) {
            roles.add(2);
        }
        if (num(task, "creatorId") == userId) {
            roles.add(3);
        }
        return roles;
    }

    /** the project powers that apply to a task (none for a plain task) */
    private List<Integer> taskPowers(JsonObject task, int userId) {
        return powers(projectOf(task), userId);
    }

    /** as ProjectPowerCheckUtil.checkTaskPower: the creator and executor hold the task powers, else the project role */
    private void needTask(JsonObject task, int userId, int code) {
        List<Integer> roles = roles(task, userId);
        boolean allowed = roles.contains(3) ? TASK_CREATOR.contains(code) : roles.contains(2) && TASK_EXECUTOR.contains(code);
        if (!allowed && !taskPowers(task, userId).contains(code)) {
            throw fail("无操作权限");
        }
    }

    /** a private task (taskVisible 2) shows only to its creator, executor and participants */
    private boolean canView(JsonObject task, int userId) {
        JsonObject project = projectOf(task);
        List<Integer> roles = roles(task, userId);
        if (project == null) {
            return !roles.isEmpty();
        }
        boolean projectVisible = member(project, userId) != null || num(project, "projectPublicity") == 0 && inCompany(project, userId);
        return projectVisible && (num(task, "taskVisible") == 1 || !roles.isEmpty());
    }

    private JsonObject viewableTask(int id, int userId) {
        JsonObject task = task(id);
        if (!"task".equals(text(task, "kind"))) {
            throw fail("任务不存在");
        }
        if (!canView(task, userId)) {
            throw fail(num(task, "taskVisible") == 2 ? "无法查看隐私任务!" : "无权查看该任务");
        }
        return task;
    }

    private JsonObject editableTask(int id, int userId) {
        JsonObject task = viewableTask(id, userId);
        if (!alive(task)) {
            throw fail("任务已在回收站中，不能修改");
        }
        JsonObject project = projectOf(task);
        if (project != null) {
            needActive(project);
        }
        return task;
    }

    // ---- logs and trends

    private JsonObject logEntry(JsonObject task, int userId, int type, String remark) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", server.newId());
        entry.addProperty("taskId", num(task, "id"));
        entry.addProperty("type", type);
        entry.addProperty("userId", userId);
        entry.addProperty("remark", remark);
        entry.addProperty("createTime", System.currentTimeMillis());
        entry.add("enclosureDTOList", new JsonArray());
        return entry;
    }

    /** an operation line in the task log (and the project trends); also marks the task updated */
    private void log(JsonObject task, int userId, String remark) {
        server.list("taskLogs").add(logEntry(task, userId, 1, remark));
        task.addProperty("updateTime", System.currentTimeMillis());
        if (num(task, "projectId") != 0) {
            trend(num(task, "projectId"), userId, remark, text(task, "title"));
        }
    }

    private void trend(int projectId, int userId, String title, String taskName) {
        JsonObject trend = new JsonObject();
        trend.addProperty("id", server.newId());
        trend.addProperty("projectId", projectId);
        trend.addProperty("userId", userId);
        trend.addProperty("title", title);
        trend.addProperty("taskName", taskName);
        trend.addProperty("createTime", System.currentTimeMillis());
        server.list("projectTrends").add(trend);
    }

    // ---- people and names

    private JsonObject userVo(int userId) {
        JsonObject user = server.user(userId);
        JsonObject vo = new JsonObject();
        vo.addProperty("id", userId);
        vo.addProperty("userId", userId);
        vo.addProperty("userName", userName(userId));
        vo.addProperty("icon", userIcon(userId));
        vo.addProperty("phone", user == null ? "" : text(user, "phone"));
        vo.addProperty("position", user == null ? "" : text(user, "position"));
        vo.addProperty("sex", user == null ? 0 : num(user, "sex"));
        return vo;
    }

    private JsonArray userVos(List<Integer> userIds) {
        JsonArray out = new JsonArray();
        for (int userId : userIds) {
            out.add(userVo(userId));
        }
        return out;
    }

    /** the members as DeptBean.UserVO: id = userId, membersId, and their roles */
    private JsonArray memberVos(JsonObject project) {
        JsonArray out = new JsonArray();
        for (JsonObject member : objects("projectMembers")) {
            if (num(member, "projectId") == num(project, "id")) {
                JsonObject vo = userVo(num(member, "userId"));
                vo.addProperty("membersId", num(member, "id"));
                vo.add("roleIds", member.get("roleIds").deepCopy());
                List<String> names = new ArrayList<>();
                for (int roleId : ints(member.get("roleIds"))) {
                    JsonObject role = server.find("projectRoles", "id", roleId);
                    names.add(role == null ? "" : text(role, "name"));
                }
                vo.addProperty("roleNames", String.join("、", names));
                out.add(vo);
            }
        }
        return out;
    }

    private String userName(int userId) {
        JsonObject user = server.user(userId);
        return user == null ? "" : text(user, "userName");
    }

    private String userIcon(int userId) {
        JsonObject user = server.user(userId);
        return user == null ? "" : text(user, "icon");
    }

    private JsonArray dictionary(int type) {
        JsonObject dictionary = server.find("projectDictionaries", "type", type);
        return dictionary == null ? new JsonArray() : dictionary.getAsJsonArray("data");
    }

    private String dictName(int type, int id) {
        for (JsonElement e : dictionary(type)) {
            if (num(e.getAsJsonObject(), "id") == id) {
                return text(e.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    private String typeName(int id) {
        JsonObject type = server.find("projectTypes", "id", id);
        return type == null ? "" : text(type, "name");
    }

    // ---- JSON helpers

    private static Call.Fail fail(String message) {
        return new Call.Fail(500, message);
    }

    private List<JsonObject> objects(String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.list(list)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private void removeWhere(String list, String key, int value) {
        JsonArray rows = server.list(list);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (num(rows.get(i).getAsJsonObject(), key) == value) {
                rows.remove(i);
            }
        }
    }

    private static Comparator<JsonObject> newestFirst(String key) {
        return (a, b) -> Long.compare(lng(b, key), lng(a, key));
    }

    static int num(JsonObject o, String key) {
        return (int) lng(o, key);
    }

    static long lng(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return e.getAsLong();
        } catch (RuntimeException notLong) {
            try {
                return (long) e.getAsDouble();
            } catch (RuntimeException notNumber) {
                return 0;
            }
        }
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** user ids and the like: a JSON array, a number, or a comma separated string; zeros dropped */
    private static List<Integer> ints(JsonElement e) {
        List<Integer> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                out.addAll(ints(item));
            }
            return out;
        }
        return e.isJsonPrimitive() ? ints(e.getAsString()) : out;
    }

    private static List<Integer> ints(String csv) {
        List<Integer> out = new ArrayList<>();
        for (String s : (csv == null ? "" : csv.replaceAll("[\\[\\]\\s]", "")).split(",")) {
            try {
                int value = (int) Double.parseDouble(s);
                if (value != 0) {
                    out.add(value);
                }
            } catch (NumberFormatException notNumber) {
                // skip
            }
        }
        return out;
    }

    private static JsonArray toArray(List<Integer> values) {
        JsonArray out = new JsonArray();
        for (int value : values) {
            out.add(value);
        }
        return out;
    }

    /** adds or removes a user id in a list of ids */
    private static JsonArray mark(JsonElement ids, int userId, boolean on) {
        List<Integer> list = ints(ids);
        list.remove(Integer.valueOf(userId));
        if (on) {
            list.add(userId);
        }
        return toArray(list);
    }

    /** a file list as FileInfoChat reads it (a JSON array, or its text) */
    private static JsonArray files(JsonElement e) {
        JsonArray out = new JsonArray();
        if (e != null && e.isJsonPrimitive() && e.getAsString().trim().startsWith("[")) {
            e = new JsonParser().parse(e.getAsString());
        }
        if (e == null || !e.isJsonArray()) {
            return out;
        }
        for (JsonElement f : e.getAsJsonArray()) {
            if (f.isJsonObject()) {
                JsonObject file = new JsonObject();
                file.addProperty("fileName", text(f.getAsJsonObject(), "fileName"));
                file.addProperty("fileSize", lng(f.getAsJsonObject(), "fileSize"));
                file.addProperty("filePath", text(f.getAsJsonObject(), "filePath"));
                file.addProperty("fileSuffix", text(f.getAsJsonObject(), "fileSuffix"));
                out.add(file);
            }
        }
        return out;
    }

    private static boolean containsFile(JsonArray files, JsonObject file) {
        for (JsonElement f : files) {
            if (text(f.getAsJsonObject(), "filePath").equals(text(file, "filePath"))) {
                return true;
            }
        }
        return false;
    }
}
