/*
 * Backend stand-in (not the real server): the socket.io events the app emits. The app sends each
 * payload as a JSON string (Gson) and reads acks with args[0].toString(), so acks go back as JSON
 * strings. Handlers run under the server's lock, like the HTTP routes.
 */
package com.torleto.pt.server;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class SocketEvents {

    private final BackendServer server;

    SocketEvents(BackendServer server) {
        this.server = server;
    }

    void register(SocketIOServer socket) {
        ChatRoutes chat = new ChatRoutes(server);
        socket.addEventListener("send_chat_event", Object.class, (client, data, ack) -> {
            JsonObject reply;
            synchronized (server) {
                reply = chat.sendChat(signedIn(client), json(data));
            }
            answer(ack, reply);
        });
        socket.addEventListener("revocation_chat_event", Object.class, (client, data, ack) -> {
            JsonObject reply;
            synchronized (server) {
                reply = chat.revoke(signedIn(client), json(data));
            }
            answer(ack, reply);
        });
        socket.addEventListener("confirm_receive_chat", Object.class, (client, data, ack) -> {
            Integer userId = signedIn(client);
            if (userId != null) {
                synchronized (server) {
                    chat.confirm(userId, json(data));
                }
            }
        });
    }

    /** the client's user while its login token is still valid, else null */
    private Integer signedIn(SocketIOClient client) {
        return server.userOf(client.getHandshakeData().getSingleUrlParam("token"));
    }

    /** a payload sent as a JSON string (as the app does) or as a JSON object */
    private static JsonObject json(Object data) {
        try {
            if (data instanceof String) {
                return new JsonParser().parse((String) data).getAsJsonObject();
            }
            return BackendServer.GSON.toJsonTree(data).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static void answer(AckRequest ack, JsonObject reply) {
        if (ack.isAckRequested()) {
            ack.sendAckData(BackendServer.GSON.toJson(reply));
        }
    }
}
