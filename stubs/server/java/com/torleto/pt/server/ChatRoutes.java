/*
 * Backend stand-in (not the real server): chat rooms and messages, the assistants' system messages
 * and company notices. All state lives in server.db (seed-chat.json), so a ChatRoutes made anywhere
 * with `new ChatRoutes(server)` works on the same data.
 */
package com.torleto.pt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class ChatRoutes {

    /** a message can be withdrawn by its sender within this time */
    static final long REVOKE_LIMIT = 2 * 60 * 1000L;
    /** chat types a client may send: text, image, audio, voice call, video call, group sign-in */
    static final List<Integer> CLIENT_TYPES = Arrays.asList(1, 2, 3, 10, 11, 12);

    private final BackendServer server;

    public ChatRoutes(BackendServer server) {
        this.server = server;
        if (!server.db.has("chatRooms")) {
            server.loadSeed("seed-chat.json");
        }
    }

    void register() {
        server.route("msg-service/chat/getRoom", this::getRoom);
        server.route("msg-service/chat/roomInfo", this::roomInfo);
        server.route("msg-service/chat/room/set", this::setRoom);
        server.route("msg-service/chat/room/invite", this::invite);
        server.route("msg-service/chat/room/kick", this::kick);
        server.route("msg-service/chat/group-manager/transfer", this::transfer);
        server.route("msg-service/chat/room/exit", this::exit);
        server.route("msg-service/chat/disturbing", this::disturbing);
        server.route("msg-service/chat/getUserChatRoomList", this::groupList);
        server.route("msg-service/chat/unconfirmed/list", this::unconfirmed);
        server.route("msg-service/chat/confirm", this::confirmAll);
        server.route("msg-service/rtc/token", this::rtcToken);
        server.route("msg-service/msg/all", this::msgList);
        server.route("msg-service/msg/page", this::msgPage);
        server.route("msg-service/msg/markread", this::markRead);
        server.route("manage-service/notice/getNoticeList", this::noticeList);
        server.route("manage-service/notice/getNoticeInfoById", this::noticeInfo);
        server.route("manage-service/notice/readNotice", this::readNotice);
    }

    // ---- rooms

    /** makes a room (type 1 private, 2 group, 3 company, 4 department, 5 project); other areas may use it */
    public JsonObject createRoom(int type, String name, int owner, int companyId, Collection<Integer> memberIds) {
        JsonObject room = new JsonObject();
        room.addProperty("roomId", server.newId());
        room.addProperty("type", type);
        room.addProperty("name", name);
        room.addProperty("groupHead", "");
        room.addProperty("groupOwner", owner);
        room.addProperty("companyId", companyId);
        JsonArray members = new JsonArray();
        for (int id : memberIds) {
            add(members, id);
        }
        room.add("members", members);
        room.add("shielded", new JsonArray());
        room.add("former", new JsonArray());
        server.list("chatRooms").add(room);
        return room;
    }

    private Object getRoom(Call call) {
        int me = call.userId();
        List<Integer> others = new ArrayList<>();
        for (int id : ids(call, "userIds")) {
            if (server.user(id) == null) {
                throw new Call.Fail(500, "用户不存在");
            }
            if (id != me && !others.contains(id)) {
                others.add(id);
            }
        }
        if ("PRIVATE_CHAT".equals(call.str("type"))) {
            if (others.size() != 1) {
                throw new Call.Fail(500, "请选择一位聊天对象");
            }
            JsonObject room = privateRoom(me, others.get(0));
            if (room == null) {
                room = createRoom(1, "", 0, 0, Arrays.asList(me, others.get(0)));
            }
            JsonObject other = server.user(others.get(0));
            return roomReply(room, other.get("userName").getAsString(), str(other, "icon"));
        }
        if ("GROUP_CHAT".equals(call.str("type"))) {
            if (others.size() < 2) {
                throw new Call.Fail(500, "群聊至少需要3人");
            }
            String name = call.str("name") == null || call.str("name").trim().isEmpty() ? "新建群聊" : call.str("name");
            List<Integer> members = new ArrayList<>();
            members.add(me);
            members.addAll(others);
            JsonObject room = createRoom(2, name, me, 0, members);
            roomNotice(room, me, 7, groupMsg(1, me, others, null), others);
            return roomReply(room, name, "");
        }
        throw new Call.Fail(500, "不支持的聊天类型");
    }

    private JsonObject privateRoom(int a, int b) {
        for (JsonElement e : server.list("chatRooms")) {
            JsonObject room = e.getAsJsonObject();
            JsonArray members = room.getAsJsonArray("members");
            if (type(room) == 1 && members.size() == 2 && has(members, a) && has(members, b)) {
                return room;
            }
        }
        return null;
    }

    private static JsonObject roomReply(JsonObject room, String name, String head) {
        JsonObject reply = new JsonObject();
        reply.addProperty("roomId", room.get("roomId").getAsInt());
        reply.addProperty("roomType", type(room));
        reply.addProperty("name", name);
        reply.addProperty("groupHead", head);
        return reply;
    }

    /** the room of the call's roomId; members and people who left or were removed may read it */
    private Object roomInfo(Call call) {
        JsonObject room = room(call);
        int me = call.userId();
        if (!has(room.getAsJsonArray("members"), me) && !has(room.getAsJsonArray("former"), me)) {
            throw new Call.Fail(500, "你不在该聊天中");
        }
        JsonObject chatRoom = new JsonObject();
        chatRoom.addProperty("id", room.get("roomId").getAsInt());
        chatRoom.addProperty("type", type(room));
        chatRoom.addProperty("groupOwner", room.get("groupOwner").getAsInt());
        chatRoom.addProperty("name", str(room, "name"));
        chatRoom.addProperty("groupHead", str(room, "groupHead"));
        chatRoom.addProperty("companyId", room.get("companyId").getAsInt());
        JsonArray contacts = new JsonArray();
        for (JsonElement id : room.getAsJsonArray("members")) {
            contacts.add(contact(id.getAsInt()));
        }
        JsonObject reply = new JsonObject();
        reply.add("chatRoom", chatRoom);
        reply.addProperty("disturbing", has(room.getAsJsonArray("shielded"), me));
        reply.add("contactsVOS", contacts);
        return reply;
    }

    /** name: anyone in a group (type 2), the owner in types 4/5, nobody in a company group; icon: the owner */
    private Object setRoom(Call call) {
        JsonObject room = memberRoom(call);
        int me = call.userId();
        String name = call.str("name");
        String head = call.str("groupHead");
        if (type(room) == 1) {
            throw new Call.Fail(500, "单聊不能设置");
        }
        if (head != null) {
            ownerOnly(room, me, "只有群主可以修改群头像");
        }
        if (name != null) {
            if (name.trim().isEmpty()) {
                throw new Call.Fail(500, "请输入群名称");
            }
            if (type(room) == 3) {
                throw new Call.Fail(500, "公司群不能修改群名称");
            }
            if (type(room) != 2) {
                ownerOnly(room, me, "只有群主可以修改群名称");
            }
        }
        if (head != null) {
            room.addProperty("groupHead", head);
        }
        if (name != null) {
            room.addProperty("name", name);
            roomNotice(room, me, 9, groupMsg(3, me, null, name), others(room, me));
        }
        return null;
    }

    private Object invite(Call call) {
        JsonObject room = memberRoom(call);
        int me = call.userId();
        if (type(room) == 1) {
            throw new Call.Fail(500, "单聊不能邀请成员");
        }
        if (type(room) != 2) {
            ownerOnly(room, me, "只有群主可以邀请成员");
        }
        List<Integer> added = new ArrayList<>();
        for (int id : ids(call, "userIds")) {
            if (server.user(id) != null && !has(room.getAsJsonArray("members"), id) && !added.contains(id)) {
                added.add(id);
            }
        }
        if (added.isEmpty()) {
            throw new Call.Fail(500, "该联系人已在群聊中");
        }
        for (int id : added) {
            add(room.getAsJsonArray("members"), id);
            remove(room.getAsJsonArray("former"), id);
        }
        roomNotice(room, me, 7, groupMsg(1, me, added, null), others(room, me));
        return null;
    }

    private Object kick(Call call) {
        JsonObject room = memberRoom(call);
        int me = call.userId();
        if (type(room) == 1) {
            throw new Call.Fail(500, "单聊不能移除成员");
        }
        ownerOnly(room, me, "只有群主可以移除成员");
        List<Integer> kicked = new ArrayList<>();
        for (int id : ids(call, "userIds")) {
            if (id != me && has(room.getAsJsonArray("members"), id) && !kicked.contains(id)) {
                kicked.add(id);
            }
        }
        if (kicked.isEmpty()) {
            throw new Call.Fail(500, "请选择要删除的群成员");
        }
        for (int id : kicked) {
            leave(room, id);
        }
        // the owner keeps no local note of a removal, so everyone still in the room and the removed one hear of it
        for (int id : kicked) {
            List<Integer> to = members(room);
            to.add(id);
            roomNotice(room, me, 8, groupMsg(2, id, null, null), to);
        }
        return null;
    }

    private Object transfer(Call call) {
        JsonObject room = memberRoom(call);
        int me = call.userId();
        if (type(room) == 1) {
            throw new Call.Fail(500, "单聊没有群主");
        }
        ownerOnly(room, me, "只有群主可以转让群主");
        int to = call.integer("userId", 0);
        if (to == me || !has(room.getAsJsonArray("members"), to)) {
            throw new Call.Fail(500, "请选择要转让的群成员");
        }
        room.addProperty("groupOwner", to);
        roomNotice(room, me, 6, groupMsg(4, me, Collections.singletonList(to), null), others(room, me));
        return null;
    }

    private Object exit(Call call) {
        JsonObject room = memberRoom(call);
        int me = call.userId();
        if (type(room) == 1) {
            throw new Call.Fail(500, "单聊不能退出");
        }
        if (room.get("groupOwner").getAsInt() == me && room.getAsJsonArray("members").size() > 1) {
            throw new Call.Fail(500, "请先转让群主");
        }
        leave(room, me);
        roomNotice(room, me, 8, groupMsg(2, me, null, null), members(room));
        return null;
    }

    private void leave(JsonObject room, int userId) {
        remove(room.getAsJsonArray("members"), userId);
        remove(room.getAsJsonArray("shielded"), userId);
        add(room.getAsJsonArray("former"), userId);
    }

    private Object disturbing(Call call) {
        JsonObject room = memberRoom(call);
        if (call.integer("disturbing", 0) == 1) {
            add(room.getAsJsonArray("shielded"), call.userId());
        } else {
            remove(room.getAsJsonArray("shielded"), call.userId());
        }
        return null;
    }

    /** the caller's group rooms (types 2..5), one entry per room type */
    private Object groupList(Call call) {
        Map<Integer, JsonArray> byType = new TreeMap<>();
        for (JsonElement e : server.list("chatRooms")) {
            JsonObject room = e.getAsJsonObject();
            if (type(room) >= 2 && has(room.getAsJsonArray("members"), call.userId())) {
                JsonObject row = new JsonObject();
                row.addProperty("roomId", room.get("roomId").getAsInt());
                row.addProperty("type", type(room));
                row.addProperty("name", str(room, "name"));
                row.addProperty("groupHead", str(room, "groupHead"));
                byType.computeIfAbsent(type(room), k -> new JsonArray()).add(row);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, JsonArray> e : byType.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("type", e.getKey());
            group.add("userChatRoomVOList", e.getValue());
            list.add(group);
        }
        return list;
    }

    /** a call token record for a private room's other member; no media server is behind it */
    private Object rtcToken(Call call) {
        JsonObject room = memberRoom(call);
        int me = call.userId();
        int callee = call.integer("userId", 0);
        if (callee == me || !has(room.getAsJsonArray("members"), callee)) {
            throw new Call.Fail(500, "对方不在该聊天中");
        }
        long now = System.currentTimeMillis();
        JsonObject token = new JsonObject();
        token.addProperty("channelId", room.get("roomId").getAsInt() + "-" + now);
        token.addProperty("userId", me);
        token.addProperty("calleeId", callee);
        token.addProperty("chatType", call.integer("chatType", 10));
        token.addProperty("role", call.integer("role", 1));
        token.addProperty("nonce", "AK-" + UUID.randomUUID());
        token.addProperty("timestamp", now / 1000 + 24 * 3600);
        token.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        server.list("rtcTokens").add(token);
        return token.deepCopy();
    }

    // ---- messages

    private JsonObject store(JsonObject room, int sender, int chatType, String content) {
        JsonObject msg = new JsonObject();
        msg.addProperty("chatId", server.newId());
        msg.addProperty("roomId", room.get("roomId").getAsInt());
        msg.addProperty("sender", sender);
        msg.addProperty("chatType", chatType);
        msg.addProperty("content", content);
        msg.addProperty("sendTime", System.currentTimeMillis());
        msg.add("unconfirmed", new JsonArray());
        server.list("chatMessages").add(msg);
        return msg;
    }

    /** hands a message to users: unconfirmed until they confirm it, sent live to those connected */
    private void deliver(JsonObject msg, JsonObject room, Collection<Integer> to) {
        for (int id : to) {
            add(msg.getAsJsonArray("unconfirmed"), id);
            server.emitTo(id, "receive_chat_event", BackendServer.GSON.toJson(msgBean(msg, room, id)));
        }
    }

    /** a group event (6 owner transfer, 7 members added, 8 member removed, 9 rename) as a room message */
    private void roomNotice(JsonObject room, int actor, int chatType, String content, Collection<Integer> to) {
        deliver(store(room, actor, chatType, content), room, to);
    }

    /** GroupSystemMsgBean: type 1 added, 2 removed, 3 renamed, 4 owner transferred */
    private String groupMsg(int type, int actor, List<Integer> targets, String groupName) {
        JsonObject bean = new JsonObject();
        bean.addProperty("type", type);
        bean.add("contactsVO", nameOnly(actor));
        if (targets != null) {
            JsonArray list = new JsonArray();
            for (int id : targets) {
                list.add(nameOnly(id));
            }
            bean.add("contactsVOS", list);
        }
        if (groupName != null) {
            bean.addProperty("groupName", groupName);
        }
        return bean.toString();
    }

    /** MsgBean as the app reads it; in a private room name/groupHead are the sender's and receiverVO is the reader */
    private JsonObject msgBean(JsonObject msg, JsonObject room, int to) {
        JsonObject bean = new JsonObject();
        JsonObject sender = contact(msg.get("sender").getAsInt());
        bean.addProperty("chatId", msg.get("chatId").getAsInt());
        bean.addProperty("roomId", msg.get("roomId").getAsInt());
        bean.addProperty("roomType", type(room));
        bean.addProperty("chatType", msg.get("chatType").getAsInt());
        bean.addProperty("content", str(msg, "content"));
        bean.addProperty("sendTime", msg.get("sendTime").getAsLong());
        if (type(room) == 1) {
            bean.addProperty("groupHead", str(sender, "icon"));
            bean.addProperty("name", str(sender, "userName"));
            bean.add("receiverVO", contact(to));
        } else {
            bean.addProperty("groupHead", str(room, "groupHead"));
            bean.addProperty("name", str(room, "name"));
        }
        bean.add("senderVO", sender);
        return bean;
    }

    /** socket send_chat_event: SendMsgBean in, SendMsgCallbackBean out; userId null when the login is gone */
    JsonObject sendChat(Integer userId, JsonObject bean) {
        try {
            if (userId == null) {
                throw new Call.Fail(10014, "登录已失效，请重新登录");
            }
            JsonObject room = server.find("chatRooms", "roomId", intOf(bean, "roomId"));
            if (room == null) {
                throw new Call.Fail(500, "该聊天不存在");
            }
            if (!has(room.getAsJsonArray("members"), userId)) {
                throw new Call.Fail(500, "你已不在该群聊中，无法发送消息");
            }
            int chatType = intOf(bean, "chatType");
            if (!CLIENT_TYPES.contains(chatType)) {
                throw new Call.Fail(500, "不支持的消息类型");
            }
            String content = str(bean, "content");
            if (content == null || content.trim().isEmpty()) {
                throw new Call.Fail(500, "消息内容不能为空");
            }
            JsonObject msg = store(room, userId, chatType, content);
            deliver(msg, room, others(room, userId));
            return ack(200, "发送成功", msg.get("chatId").getAsInt());
        } catch (Call.Fail f) {
            return ack(f.code, f.getMessage(), null);
        }
    }

    /** socket revocation_chat_event {roomId, chatId}: the sender within 2 minutes */
    JsonObject revoke(Integer userId, JsonObject bean) {
        try {
            if (userId == null) {
                throw new Call.Fail(10014, "登录已失效，请重新登录");
            }
            JsonObject msg = server.find("chatMessages", "chatId", intOf(bean, "chatId"));
            if (msg == null || msg.get("roomId").getAsInt() != intOf(bean, "roomId")) {
                throw new Call.Fail(500, "消息不存在");
            }
            if (msg.get("sender").getAsInt() != userId) {
                throw new Call.Fail(500, "只能撤回自己的消息");
            }
            if (msg.get("chatType").getAsInt() == 13) {
                throw new Call.Fail(500, "该消息已撤回");
            }
            if (System.currentTimeMillis() - msg.get("sendTime").getAsLong() > REVOKE_LIMIT) {
                throw new Call.Fail(500, "发送时间超过2分钟的消息不能撤回");
            }
            msg.addProperty("chatType", 13);
            msg.addProperty("content", server.user(userId).get("userName").getAsString() + "撤回了一条消息");
            JsonObject room = server.find("chatRooms", "roomId", msg.get("roomId").getAsInt());
            for (int id : others(room, userId)) {
                server.emitTo(id, "receive_revocation_chat_event", BackendServer.GSON.toJson(msgBean(msg, room, id)));
            }
            return ack(200, "撤回成功", msg.get("chatId").getAsInt());
        } catch (Call.Fail f) {
            return ack(f.code, f.getMessage(), null);
        }
    }

    /** socket confirm_receive_chat with the MsgBean the app received: that message is delivered to the user */
    void confirm(int userId, JsonObject bean) {
        JsonObject msg = server.find("chatMessages", "chatId", intOf(bean, "chatId"));
        if (msg != null) {
            remove(msg.getAsJsonArray("unconfirmed"), userId);
        }
    }

    private static JsonObject ack(int code, String text, Integer chatId) {
        JsonObject ack = new JsonObject();
        ack.addProperty("code", code);
        ack.addProperty("msg", text);
        if (chatId == null) {
            ack.add("result", null);
        } else {
            JsonObject result = new JsonObject();
            result.addProperty("chatId", chatId);
            ack.add("result", result);
        }
        return ack;
    }

    /** the caller's undelivered messages (MsgBean rows, oldest first), of one room if roomId is given */
    private Object unconfirmed(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject msg : pending(call)) {
            list.add(msgBean(msg, server.find("chatRooms", "roomId", msg.get("roomId").getAsInt()), call.userId()));
        }
        return list;
    }

    /** marks delivered: the given chatId / chatIds, else one room's (roomId), else all of the caller's */
    private Object confirmAll(Call call) {
        List<Integer> chatIds = ids(call, "chatIds");
        if (call.str("chatId") != null) {
            chatIds.add(call.integer("chatId", 0));
        }
        for (JsonObject msg : pending(call)) {
            if (chatIds.isEmpty() || chatIds.contains(msg.get("chatId").getAsInt())) {
                remove(msg.getAsJsonArray("unconfirmed"), call.userId());
            }
        }
        return null;
    }

    private List<JsonObject> pending(Call call) {
        int roomId = call.integer("roomId", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.list("chatMessages")) {
            JsonObject msg = e.getAsJsonObject();
            if (has(msg.getAsJsonArray("unconfirmed"), call.userId()) && (roomId == 0 || msg.get("roomId").getAsInt() == roomId)) {
                rows.add(msg);
            }
        }
        return rows;
    }

    // ---- system messages (assistants: 1 notices, 2 approvals, 3 tasks, 4 attendance)

    /**
     * Stores a system message for a user and pushes it live (push_event). object is the detail the
     * message list shows (SystemMsgObjectBean: noticeId, taskId, content ...); its companyId, if any,
     * is the message's company, else the user's current one.
     */
    public void systemMessage(int userId, int type, int bodyType, String title, JsonObject object) {
        JsonObject detail = object == null ? new JsonObject() : object.deepCopy();
        JsonObject user = server.user(userId);
        int companyId = detail.has("companyId") ? detail.get("companyId").getAsInt() : user.get("deptId").getAsInt();
        JsonObject company = server.find("companies", "id", companyId);
        String companyName = company == null ? "" : company.get("deptName").getAsString();
        long now = System.currentTimeMillis();
        JsonObject row = new JsonObject();
        row.addProperty("id", server.newId());
        row.addProperty("userId", userId);
        row.addProperty("type", type);
        row.addProperty("bodyType", bodyType);
        row.addProperty("title", title);
        row.addProperty("status", 1);
        row.addProperty("createTime", now);
        row.addProperty("companyId", companyId);
        row.addProperty("companyName", companyName);
        row.add("object", detail);
        server.list("sysMessages").add(row);
        JsonObject body = detail.deepCopy();
        if (!body.has("companyName")) {
            body.addProperty("companyName", companyName);
        }
        // the app casts push_event's args[0] to a JSONObject, so it goes out as a JSON object (a Map)
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("type", type);
        push.put("title", title);
        push.put("body", body.toString());
        push.put("createTime", now);
        server.emitTo(userId, "push_event", push);
    }

    private List<JsonObject> sysMessages(int userId, int type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.list("sysMessages")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("userId").getAsInt() == userId && (type == 0 || row.get("type").getAsInt() == type)) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("createTime").getAsLong()).reversed());
        return rows;
    }

    /** one row per assistant 1..4: last title and time, unread count */
    private Object msgList(Call call) {
        JsonArray list = new JsonArray();
        for (int type = 1; type <= 4; type++) {
            List<JsonObject> rows = sysMessages(call.userId(), type);
            int unread = 0;
            for (JsonObject row : rows) {
                unread += row.get("status").getAsInt() == 1 ? 1 : 0;
            }
            JsonObject item = new JsonObject();
            item.addProperty("type", type);
            item.addProperty("content", rows.isEmpty() ? "" : str(rows.get(0), "title"));
            item.addProperty("time", rows.isEmpty() ? 0 : rows.get(0).get("createTime").getAsLong());
            item.addProperty("unReadMsgNums", unread);
            list.add(item);
        }
        return list;
    }

    private Object msgPage(Call call) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : sysMessages(call.userId(), call.integer("type", 0))) {
            JsonObject copy = row.deepCopy();
            copy.remove("userId");
            rows.add(copy);
        }
        return BackendServer.page(rows, call.integer("current", 1), call.integer("size", 20));
    }

    /** marks one message (id) read, or all of the caller's when no id is given */
    private Object markRead(Call call) {
        int id = call.integer("id", 0);
        boolean found = id == 0;
        for (JsonObject row : sysMessages(call.userId(), 0)) {
            if (id == 0 || row.get("id").getAsInt() == id) {
                row.addProperty("status", 2);
                found = true;
            }
        }
        if (!found) {
            throw new Call.Fail(500, "消息不存在");
        }
        return null;
    }

    // ---- notices

    private Object noticeList(Call call) {
        int companyId = call.user.get("deptId").getAsInt();
        int type = call.integer("type", 0);
        String input = call.str("inputString") == null ? "" : call.str("inputString").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.list("notices")) {
            JsonObject notice = e.getAsJsonObject();
            if (notice.get("companyId").getAsInt() == companyId && (type == 0 || notice.get("type").getAsInt() == type)
                    && notice.get("title").getAsString().contains(input)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", notice.get("id").getAsInt());
                row.addProperty("title", notice.get("title").getAsString());
                row.addProperty("createTime", notice.get("createTime").getAsLong());
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("createTime").getAsLong()).reversed());
        return BackendServer.page(rows, call.integer("current", 1), call.integer("size", 10));
    }

    /** a notice of one of the caller's companies */
    private JsonObject notice(Call call) {
        JsonObject notice = server.find("notices", "id", call.need("id", "公告不存在"));
        if (notice == null || !has(call.user.getAsJsonArray("companyIds"), notice.get("companyId").getAsInt())) {
            throw new Call.Fail(500, "公告不存在");
        }
        return notice;
    }

    private Object noticeInfo(Call call) {
        JsonObject notice = notice(call);
        JsonObject company = server.find("companies", "id", notice.get("companyId").getAsInt());
        JsonArray readers = new JsonArray();
        for (JsonElement id : notice.getAsJsonArray("readUserIds")) {
            JsonObject user = server.user(id.getAsInt());
            JsonObject reader = new JsonObject();
            reader.addProperty("userName", user.get("userName").getAsString());
            reader.addProperty("icon", str(user, "icon"));
            readers.add(reader);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", notice.get("id").getAsInt());
        reply.addProperty("title", notice.get("title").getAsString());
        reply.addProperty("companyName", company == null ? "" : company.get("deptName").getAsString());
        reply.addProperty("sendTime", notice.get("sendTime").getAsLong());
        reply.addProperty("content", notice.get("content").getAsString());
        reply.addProperty("otherSet", notice.get("otherSet").getAsInt());
        reply.addProperty("readStatus", has(notice.getAsJsonArray("readUserIds"), call.userId()) ? 2 : 1);
        reply.add("readUserList", readers);
        return reply;
    }

    private Object readNotice(Call call) {
        add(notice(call).getAsJsonArray("readUserIds"), call.userId());
        return null;
    }

    // ---- helpers

    private JsonObject room(Call call) {
        JsonObject room = server.find("chatRooms", "roomId", call.need("roomId", "该聊天不存在"));
        if (room == null) {
            throw new Call.Fail(500, "该聊天不存在");
        }
        return room;
    }

    private JsonObject memberRoom(Call call) {
        JsonObject room = room(call);
        if (!has(room.getAsJsonArray("members"), call.userId())) {
            throw new Call.Fail(500, "你已不在该群聊中");
        }
        return room;
    }

    private static void ownerOnly(JsonObject room, int userId, String message) {
        if (room.get("groupOwner").getAsInt() != userId) {
            throw new Call.Fail(500, message);
        }
    }

    private static int type(JsonObject room) {
        return room.get("type").getAsInt();
    }

    private static List<Integer> members(JsonObject room) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : room.getAsJsonArray("members")) {
            ids.add(e.getAsInt());
        }
        return ids;
    }

    private static List<Integer> others(JsonObject room, int userId) {
        List<Integer> ids = members(room);
        ids.remove(Integer.valueOf(userId));
        return ids;
    }

    /** ChatUserInfoBean of a user */
    private JsonObject contact(int userId) {
        JsonObject user = server.user(userId);
        JsonObject vo = new JsonObject();
        vo.addProperty("userId", userId);
        vo.addProperty("userName", user == null ? "" : user.get("userName").getAsString());
        vo.addProperty("icon", user == null ? "" : str(user, "icon"));
        return vo;
    }

    private JsonObject nameOnly(int userId) {
        JsonObject vo = contact(userId);
        vo.remove("icon");
        return vo;
    }

    /** ids sent as a JSON array, or as "3,7,9" / "[3, 7, 9]" */
    static List<Integer> ids(Call call, String key) {
        List<Integer> ids = new ArrayList<>();
        JsonElement e = call.params.get(key);
        if (e == null || e.isJsonNull()) {
            return ids;
        }
        if (e.isJsonArray()) {
            for (JsonElement id : e.getAsJsonArray()) {
                ids.add(id.getAsInt());
            }
            return ids;
        }
        for (String s : e.getAsString().replaceAll("[\\[\\]\\s]", "").split(",")) {
            if (!s.isEmpty()) {
                ids.add((int) Double.parseDouble(s));
            }
        }
        return ids;
    }

    static boolean has(JsonArray ids, int id) {
        for (JsonElement e : ids) {
            if (e.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    static void add(JsonArray ids, int id) {
        if (!has(ids, id)) {
            ids.add(id);
        }
    }

    static void remove(JsonArray ids, int id) {
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (ids.get(i).getAsInt() == id) {
                ids.remove(i);
            }
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() ? 0 : (int) Double.parseDouble(e.getAsString());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
