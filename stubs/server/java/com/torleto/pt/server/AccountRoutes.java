/* Backend stand-in (not the real server): slider captcha, SMS codes, login, user info, departments, OSS credentials. */
package com.torleto.pt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Clock;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class AccountRoutes {

    /** paths that answer without a login */
    static final Set<String> OPEN = new HashSet<>(Arrays.asList("sms-service/captcha/get", "sms-service/captcha/check",
            "sms-service/sendSms", "sms-service/verify", "user-service/login", "user-service/register", "user-service/pwd/recover"));
    static final int PUZZLE_WIDTH = 310;
    static final int PUZZLE_HEIGHT = 155;
    static final int PIECE = 47;

    private final BackendServer server;
    private final Random random = new Random();
    /** captcha token → the x where the piece fits */
    private final Map<String, Integer> puzzles = new HashMap<>();
    private int lastGap;
    /** solved captcha values ("token---pointJson"), accepted in CAPTCHA-VER until a login uses them */
    final Set<String> solved = new HashSet<>();
    /** how long an SMS code stays valid */
    static final long SMS_CODE_VALID_MS = 5 * 60 * 1000;
    /** the purposes an SMS code can be sent for */
    static final Set<String> SMS_TYPES = new HashSet<>(Arrays.asList("login", "register", "forget_password", "change_information"));
    /** "phone type" → {code, sent at ms}: the last SMS code sent to a phone for one purpose */
    final Map<String, String[]> smsCodes = new HashMap<>();
    /** the stand-in's clock (a test may move it on to let codes expire) */
    public Clock clock = Clock.systemUTC();

    AccountRoutes(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("sms-service/captcha/get", this::captchaGet);
        server.route("sms-service/captcha/check", this::captchaCheck);
        server.route("sms-service/sendSms", this::sendSms);
        server.route("user-service/login", this::login);
        server.route("user-service/current-info", call -> userInfo(call.user));
        server.route("manage-service/dept/getUserCompanyDept", this::companyDepts);
        server.route("sms-service/oss/sts", this::sts);
    }

    private Object captchaGet(Call call) {
        int x = 60 + random.nextInt(PUZZLE_WIDTH - PIECE - 70);
        int y = 20 + random.nextInt(PUZZLE_HEIGHT - PIECE - 40);
        BufferedImage back = new BufferedImage(PUZZLE_WIDTH, PUZZLE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = back.createGraphics();
        for (int i = 0; i < PUZZLE_WIDTH; i += 10) {
            g.setColor(new Color(80 + random.nextInt(120), 120 + random.nextInt(100), 160 + random.nextInt(90)));
            g.fillRect(i, 0, 10, PUZZLE_HEIGHT);
        }
        BufferedImage piece = back.getSubimage(x, y, PIECE, PIECE);
        BufferedImage jigsaw = new BufferedImage(PIECE, PUZZLE_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        jigsaw.createGraphics().drawImage(piece, 0, y, null);
        g.setColor(new Color(255, 255, 255, 200));
        g.fillRect(x, y, PIECE, PIECE);
        g.dispose();
        String token = UUID.randomUUID().toString();
        puzzles.put(token, x);
        lastGap = x;
        System.out.println("[backend stand-in] puzzle " + token + " fits at x=" + x);
        JsonObject data = new JsonObject();
        data.addProperty("originalImageBase64", png(back));
        data.addProperty("jigsawImageBase64", png(jigsaw));
        data.addProperty("token", token);
        return captchaReply("0000", "成功", data);
    }

    /** where the piece of the latest puzzle fits, as the log prints it (for scripted runs) */
    public int lastPuzzleGap() {
        return lastGap;
    }

    private Object captchaCheck(Call call) {
        Integer x = puzzles.remove(call.str("token"));
        JsonObject data = new JsonObject();
        String pointJson = call.str("pointJson");
        boolean ok = false;
        if (x != null && pointJson != null) {
            double dx = new JsonParser().parse(pointJson).getAsJsonObject().get("x").getAsDouble();
            ok = Math.abs(dx - x) <= 5;
        }
        data.addProperty("result", ok);
        if (ok) {
            solved.add(call.str("token") + "---" + pointJson);
        }
        return captchaReply(ok ? "0000" : "6111", ok ? "验证成功" : "验证失败", data);
    }

    private static Object captchaReply(String repCode, String repMsg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("repCode", repCode);
        reply.addProperty("repMsg", repMsg);
        reply.addProperty("success", "0000".equals(repCode));
        reply.add("repData", data);
        return new BackendServer.Raw(reply);
    }

    private static String png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** refuses a call whose CAPTCHA-VER header is not a solved puzzle */
    void checkCaptcha(Call call) {
        if (!solved.contains(call.header("CAPTCHA-VER"))) {
            throw new Call.Fail(500, "请先完成滑块验证");
        }
    }

    private Object sendSms(Call call) {
        checkCaptcha(call);
        String phone = call.need("phone", "请输入手机号");
        String type = call.str("type");
        if (!SMS_TYPES.contains(type)) {
            throw new Call.Fail(500, "短信类型不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + " " + type, new String[]{code, String.valueOf(clock.millis())});
        System.out.println("[backend stand-in] SMS code for " + phone + " (" + type + "): " + code);
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        return data;
    }

    /** the last SMS code sent to a phone for a purpose, as the person reads it in the SMS (for scripted runs) */
    public String lastSmsCode(String phone, String type) {
        String[] sent = smsCodes.get(phone + " " + type);
        return sent == null ? null : sent[0];
    }

    /** checks and uses up the SMS code last sent to a phone for this purpose; refuses it after SMS_CODE_VALID_MS */
    void useSmsCode(String phone, String type, String code) {
        String[] sent = smsCodes.get(phone + " " + type);
        if (sent == null || code == null || !code.equals(sent[0])) {
            throw new Call.Fail(500, "验证码错误");
        }
        smsCodes.remove(phone + " " + type);
        if (clock.millis() - Long.parseLong(sent[1]) > SMS_CODE_VALID_MS) {
            throw new Call.Fail(500, "验证码已过期，请重新获取");
        }
    }

    private Object login(Call call) {
        checkCaptcha(call);
        JsonObject user = server.find("users", "phone", call.need("phone", "请输入手机号"));
        if ("2".equals(call.header("LOGIN-TYPE"))) {
            if (user == null) {
                throw new Call.Fail(500, "该手机号未注册");
            }
            useSmsCode(call.str("phone"), "login", call.str("code"));
        } else if (user == null || !user.get("password").getAsString().equals(call.str("password"))) {
            throw new Call.Fail(500, "账号或密码错误");
        }
        solved.remove(call.header("CAPTCHA-VER"));
        int userId = user.get("userId").getAsInt();
        server.emitTo(userId, "login_event", "您的账号在其他设备登录");
        server.dropTokens(userId);
        JsonObject data = new JsonObject();
        data.addProperty("token_type", "bearer");
        data.addProperty("access_token", server.newToken(userId));
        return data;
    }

    /** the user as UserInfoBean reads it: companies in deptVOS, the current one in deptId/deptName */
    JsonObject userInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        JsonArray companies = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("companyIds")) {
            companies.add(server.find("companies", "id", id.getAsInt()).deepCopy());
        }
        info.add("deptVOS", companies);
        JsonObject main = server.find("companies", "id", user.get("mainCompanyId").getAsInt());
        info.addProperty("mainCompanyName", main == null ? "" : main.get("deptName").getAsString());
        return info;
    }

    /** the user's departments in the current company, as {id, deptName} */
    private Object companyDepts(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement id : call.user.getAsJsonArray("departmentIds")) {
            JsonObject dept = server.find("departments", "id", id.getAsInt());
            if (dept.get("companyId").getAsInt() == call.user.get("deptId").getAsInt()) {
                JsonObject row = new JsonObject();
                row.addProperty("id", dept.get("id").getAsInt());
                row.addProperty("deptName", dept.get("name").getAsString());
                list.add(row);
            }
        }
        return list;
    }

    /** temporary OSS credentials; the OSS upload accepts only these */
    private Object sts(Call call) {
        JsonObject credentials = new JsonObject();
        credentials.addProperty("accessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        credentials.addProperty("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        credentials.addProperty("securityToken", UUID.randomUUID().toString());
        server.list("stsKeys").add(credentials.deepCopy());
        JsonObject role = new JsonObject();
        role.add("credentials", credentials);
        JsonObject data = new JsonObject();
        data.addProperty("bucketName", server.db.getAsJsonObject("oss").get("bucketName").getAsString());
        data.add("assumeRoleResponse", role);
        return data;
    }
}
