/*
 * Logs a second user in through the app's own HTTP API and opens an independent socket.io
 * connection with that user's token, so tests can act as another member. Incoming chat and
 * withdrawal events are parsed to JSON and appended to lists that the tests poll. send and
 * withdraw emit an event and block until the server acknowledges, returning the acknowledgement.
 * The constructor returns only once connected, and close must be called to end the connection.
 */
package com.torleto.pt.chat;

import static com.torleto.pt.TestBackend.waitFor;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.login.bean.LoginBean;
import com.torleto.pt.net.api.Api;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.utils.Md5Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * A second signed-in user on another device: a plain socket.io client that sends chat messages
 * and keeps what it receives.
 */
public class OtherUser {

    /**
     * Copy-on-write lists because socket callbacks append on the socket's thread while the test
     * thread reads them.
     */
    public final List<JsonObject> received = new CopyOnWriteArrayList<>();
    public final List<JsonObject> withdrawn = new CopyOnWriteArrayList<>();
    public final String token;
    private final Socket socket;

    public OtherUser(String phone) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", Md5Util.toLong("123456"));
        map.put("loginType", 1);
        BasicResponse<LoginBean> login = IdeaApi.getApiService().login("blockPuzzle", TestBackend.captcha(), "1", map).blockingFirst();
        // The token is the token type and the access token joined by one space, the same form used
        // in the socket query.
        token = login.getData().getToken_type() + " " + login.getData().getAccess_token();
        IO.Options options = new IO.Options();
        // The space is encoded as %20 so the token survives inside the query string.
        options.query = "token=" + token.replace(" ", "%20");
        // forceNew gives this client its own connection instead of reusing a cached manager for
        // the same URL, such as the app's.
        options.forceNew = true;
        socket = IO.socket(Api.socketApi, options);
        // Handlers are registered before connecting, so no event that arrives right after the
        // connection is missed.
        socket.on("receive_chat_event", args -> received.add(json(args[0])));
        socket.on("receive_revocation_chat_event", args -> withdrawn.add(json(args[0])));
        socket.connect();
        waitFor(socket::connected);
    }

    /**
     * Returns the server's acknowledgement; the tests read the new message's id from
     * result.chatId.
     */
    public JsonObject send(int roomId, int roomType, int chatType, String content) throws Exception {
        JsonObject msg = new JsonObject();
        msg.addProperty("chatType", chatType);
        msg.addProperty("roomType", roomType);
        msg.addProperty("roomId", roomId);
        msg.addProperty("content", content);
        return emit("send_chat_event", msg);
    }

    public JsonObject withdraw(int roomId, int chatId) throws Exception {
        JsonObject msg = new JsonObject();
        msg.addProperty("roomId", roomId);
        msg.addProperty("chatId", chatId);
        return emit("revocation_chat_event", msg);
    }

    private JsonObject emit(String event, JsonObject payload) throws Exception {
        // A one-element array holds the reply because the lambda cannot assign a local variable,
        // and the latch makes the write visible before it is read.
        JsonObject[] ack = new JsonObject[1];
        CountDownLatch done = new CountDownLatch(1);
        socket.emit(event, payload.toString(), (Ack) args -> {
            ack[0] = json(args[0]);
            done.countDown();
        });
        // Without an acknowledgement within 10 seconds the call fails the test rather than
        // hanging.
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("no acknowledgement for " + event);
        }
        return ack[0];
    }

    /**
     * Returns the first received message whose content equals the given text, or null if there is
     * none.
     */
    public JsonObject receivedWith(String content) {
        for (JsonObject msg : received) {
            if (content.equals(msg.get("content").getAsString())) {
                return msg;
            }
        }
        return null;
    }

    public void close() {
        socket.disconnect();
        socket.close();
    }

    /**
     * String.valueOf lets both JSON objects and strings from the socket be parsed the same way.
     */
    private static JsonObject json(Object arg) {
        return new JsonParser().parse(String.valueOf(arg)).getAsJsonObject();
    }
}
