/*
 * Backend stand-in (not the real server): profile edits, signature, company switch, real-name authentication,
 * SMS code checks (verfiyKey), password reset / recovery, phone change and registration.
 */
package com.torleto.pt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SettingsRoutes {

    private final BackendServer server;
    /** verfiyKey → {phone, code, type}: a checked SMS code, used once by a later step of the same purpose */
    private final Map<String, JsonObject> verified = new HashMap<>();
    /** users who proved their current phone in the phone-change flow */
    private final Set<Integer> phoneChangeAllowed = new HashSet<>();

    SettingsRoutes(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("user-service/update", this::update);
        server.route("user-service/signature", this::signature);
        server.route("user-service/switch-identity", this::switchIdentity);
        server.route("user-service/authentication", this::authentication);
        server.route("sms-service/verify", this::verify);
        server.route("user-service/pwd/reset", this::resetPassword);
        server.route("user-service/pwd/recover", this::recoverPassword);
        server.route("user-service/update-user", this::changePhone);
        server.route("user-service/register", this::register);
    }

    /** one profile field per call; answers the user as current-info does */
    private Object update(Call call) {
        JsonObject user = call.user;
        JsonObject p = call.params;
        if (p.has("userName")) {
            String name = call.need("userName", "请输入姓名").trim();
            if (name.length() > 10) {
                throw new Call.Fail(500, "姓名最多10个字符");
            }
            user.addProperty("userName", name);
        }
        if (p.has("sex")) {
            int sex = call.integer("sex", 0);
            if (sex < 1 || sex > 3) {
                throw new Call.Fail(500, "性别不正确");
            }
            user.addProperty("sex", sex);
        }
        if (p.has("birthdayType")) {
            int type = call.integer("birthdayType", 0);
            if (type != 1 && type != 2) {
                throw new Call.Fail(500, "生日类型不正确");
            }
            user.addProperty("birthdayType", type);
        }
        if (p.has("birthday")) {
            long birthday = call.number("birthday", Long.MIN_VALUE);
            if (birthday == Long.MIN_VALUE || birthday > System.currentTimeMillis()) {
                throw new Call.Fail(500, "生日不正确");
            }
            user.addProperty("birthday", birthday);
        }
        if (p.has("origin")) {
            if (!p.get("origin").isJsonObject()) {
                throw new Call.Fail(500, "籍贯不正确");
            }
            user.add("origin", p.get("origin").deepCopy());
        }
        if (p.has("icon")) {
            user.addProperty("icon", call.need("icon", "头像上传失败"));
        }
        if (p.has("mainCompanyId")) {
            int companyId = call.integer("mainCompanyId", 0);
            if (!contains(user.getAsJsonArray("companyIds"), companyId)) {
                throw new Call.Fail(500, "您不是该企业成员");
            }
            if (server.find("companies", "id", companyId).get("accountStopStatus").getAsInt() == 2) {
                throw new Call.Fail(500, "该企业账号已停用");
            }
            user.addProperty("mainCompanyId", companyId);
        }
        if (p.has("handWrittenSignature")) {
            user.addProperty("handWrittenSignature", call.need("handWrittenSignature", "签名上传失败"));
        }
        return server.account.userInfo(user);
    }

    private Object signature(Call call) {
        String signature = call.str("signature");
        if (signature != null && signature.length() > 50) {
            throw new Call.Fail(500, "个性签名最多50个字符");
        }
        call.user.addProperty("signature", signature == null ? "" : signature);
        return server.account.userInfo(call.user);
    }

    /** to a company of the user that is not stopped (companyId), or to the personal identity (switchIdentity 1 / companyId 0) */
    private Object switchIdentity(Call call) {
        JsonObject user = call.user;
        int companyId = call.integer("companyId", call.integer("deptId", 0));
        if (call.integer("switchIdentity", 0) == 1 || companyId == 0) {
            user.addProperty("switchIdentity", 1);
            user.addProperty("deptId", 0);
            user.addProperty("deptName", "");
            return server.account.userInfo(user);
        }
        JsonObject company = server.find("companies", "id", companyId);
        if (company == null || !contains(user.getAsJsonArray("companyIds"), companyId)) {
            throw new Call.Fail(500, "您不是该企业成员");
        }
        if (company.get("accountStopStatus").getAsInt() == 2) {
            throw new Call.Fail(500, "该企业账号已停用");
        }
        user.addProperty("switchIdentity", 0);
        user.addProperty("deptId", companyId);
        user.addProperty("deptName", company.get("deptName").getAsString());
        return server.account.userInfo(user);
    }

    /** stored in "authentications" (UserInfoBean has no fields for it) */
    private Object authentication(Call call) {
        String name = call.need("userName", "请输入真实姓名");
        String card = call.need("identityCard", "请输入身份证号").trim().toUpperCase();
        if (!card.matches("\\d{17}[\\dX]")) {
            throw new Call.Fail(500, "身份证号格式不正确");
        }
        JsonObject row = server.find("authentications", "userId", call.userId());
        if (row == null) {
            row = new JsonObject();
            row.addProperty("id", server.newId());
            row.addProperty("userId", call.userId());
            server.list("authentications").add(row);
        }
        row.addProperty("userName", name);
        row.addProperty("identityCard", card);
        row.addProperty("cardFront", call.need("cardFront", "请上传身份证正面照"));
        row.addProperty("cardReverse", call.need("cardReverse", "请上传身份证反面照"));
        row.addProperty("status", 1);
        row.addProperty("createTime", System.currentTimeMillis());
        return null;
    }

    /** checks (and uses up) the SMS code last sent to phone; answers the verfiyKey as a string */
    private Object verify(Call call) {
        String phone = call.need("phone", "请输入手机号");
        String type = call.str("type");
        JsonObject owner = server.find("users", "phone", phone);
        if ("forget_password".equals(type) && owner == null) {
            throw new Call.Fail(500, "该手机号未注册");
        }
        if ("register".equals(type) && owner != null) {
            throw new Call.Fail(500, "该手机号已注册");
        }
        String code = call.need("code", "请输入验证码");
        server.account.useSmsCode(phone, type, code);
        String key = UUID.randomUUID().toString().replace("-", "");
        JsonObject entry = new JsonObject();
        entry.addProperty("phone", phone);
        entry.addProperty("code", code);
        entry.addProperty("type", type);
        verified.put(key, entry);
        if (call.user != null && phone.equals(call.user.get("phone").getAsString()) && "change_information".equals(type)) {
            phoneChangeAllowed.add(call.userId());
        }
        return key;
    }

    /** uses up a verfiyKey issued for phone and purpose (and code, when sent) */
    private void useKey(Call call, String phone, String type) {
        JsonObject entry = verified.get(call.str("verfiyKey"));
        String code = call.str("code");
        if (entry == null || !entry.get("phone").getAsString().equals(phone) || !entry.get("type").getAsString().equals(type)
                || (code != null && !code.equals(entry.get("code").getAsString()))) {
            throw new Call.Fail(500, "验证已失效，请重新获取验证码");
        }
        verified.remove(call.str("verfiyKey"));
    }

    private static String password(Call call) {
        String password = call.need("password", "请输入密码");
        if (!password.matches("[0-9a-f]{32}")) {
            throw new Call.Fail(500, "密码格式不正确");
        }
        return password;
    }

    private Object resetPassword(Call call) {
        String password = password(call);
        useKey(call, call.user.get("phone").getAsString(), "forget_password");
        call.user.addProperty("password", password);
        server.dropTokens(call.userId());
        return null;
    }

    private Object recoverPassword(Call call) {
        String phone = call.need("phone", "请输入手机号");
        JsonObject user = server.find("users", "phone", phone);
        if (user == null) {
            throw new Call.Fail(500, "该手机号未注册");
        }
        String password = password(call);
        useKey(call, phone, "forget_password");
        user.addProperty("password", password);
        server.dropTokens(user.get("userId").getAsInt());
        return null;
    }

    /** the new login phone: the current phone was verified first, then the new one ({phone, code, verfiyKey}) */
    private Object changePhone(Call call) {
        String phone = call.need("phone", "请输入新手机号");
        if (!phoneChangeAllowed.contains(call.userId())) {
            throw new Call.Fail(500, "请先验证原手机号");
        }
        if (phone.equals(call.user.get("phone").getAsString())) {
            throw new Call.Fail(500, "新手机号不能与原手机号相同");
        }
        if (server.find("users", "phone", phone) != null) {
            throw new Call.Fail(500, "该手机号已被注册");
        }
        useKey(call, phone, "change_information");
        phoneChangeAllowed.remove(call.userId());
        call.user.addProperty("phone", phone);
        return server.account.userInfo(call.user);
    }

    /** a new personal user (no company); the code is checked directly or through a verfiyKey; answers {result: userId} */
    private Object register(Call call) {
        String phone = call.need("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new Call.Fail(500, "手机号格式不正确");
        }
        if (server.find("users", "phone", phone) != null) {
            throw new Call.Fail(500, "该手机号已注册");
        }
        String password = password(call);
        if (call.str("verfiyKey") != null) {
            useKey(call, phone, "register");
        } else {
            server.account.useSmsCode(phone, "register", call.need("code", "请输入验证码"));
        }
        int userId = server.newId();
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        String name = call.str("userName");
        user.addProperty("userName", name == null || name.trim().isEmpty() ? "用户" + phone.substring(7) : name.trim());
        user.addProperty("sex", 1);
        user.addProperty("position", "");
        user.addProperty("icon", "");
        user.addProperty("birthdayType", 1);
        user.addProperty("birthday", 0);
        JsonObject origin = new JsonObject();
        for (String level : new String[]{"province", "city", "area"}) {
            JsonObject value = new JsonObject();
            value.addProperty("value", "");
            origin.add(level, value);
        }
        user.add("origin", origin);
        user.addProperty("signature", "");
        user.addProperty("handWrittenSignature", "");
        user.addProperty("switchIdentity", 1);
        user.addProperty("mainCompanyId", 0);
        user.addProperty("deptId", 0);
        user.addProperty("deptName", "");
        user.add("departmentIds", new JsonArray());
        user.add("companyIds", new JsonArray());
        server.list("users").add(user);
        JsonObject data = new JsonObject();
        data.addProperty("result", userId);
        return data;
    }

    private static boolean contains(JsonArray ids, int id) {
        for (JsonElement e : ids) {
            if (e.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }
}
