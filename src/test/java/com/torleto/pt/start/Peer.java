package com.torleto.pt.start;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torleto.pt.TestBackend;
import com.torleto.pt.net.api.Api;
import com.torleto.pt.utils.Md5Util;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Another seed user at another device: logs in to the backend stand-in and acts there through its own HTTP calls and
 * socket, as a second copy of the app would.
 */
class Peer {

    private final OkHttpClient http = new OkHttpClient();
    private final String token;
    private Socket socket;

    /**
     * Login goes through send rather than post, because no token exists yet; the captcha headers
     * carry the value TestBackend.captcha() gives.
     */
    Peer(String phone) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        body.addProperty("password", Md5Util.toLong("123456"));
        body.addProperty("loginType", 1);
        JsonObject data = send(new Request.Builder().url(Api.api + "user-service/login")
                .header("CAPTCHA-TYP", "blockPuzzle")
                .header("CAPTCHA-VER", TestBackend.captcha())
                .header("LOGIN-TYPE", "1"), body).getAsJsonObject("data");
        // The Authorization value is token_type, a space, then access_token: a type T and token X
        // give "T X". A reply without either field throws here.
        token = data.get("token_type").getAsString() + " " + data.get("access_token").getAsString();
    }

    /** a REST call as this user; the stand-in's whole reply {code, msg, data} */
    JsonObject post(String path, JsonObject body) throws Exception {
        return send(new Request.Builder().url(Api.api + path).header("Authorization", token), body);
    }

    private JsonObject send(Request.Builder request, JsonObject body) throws Exception {
        RequestBody json = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        try (Response response = http.newCall(request.post(json).build()).execute()) {
            // The body is parsed whatever the HTTP status, so a failed call still returns its
            // {code, msg, data}. A body that is not a JSON object throws, and the try block closes
            // the response.
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /** sends a socket event as the app does (a JSON string) and returns the stand-in's ack */
    JsonObject emit(String event, JsonObject data) throws Exception {
        // The socket is only made on the first emit, so a peer that only posts never connects;
        // forceNew keeps it apart from any other socket in the same JVM.
        if (socket == null) {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            // The token's space is written as %20 because the value goes raw into the query
            // string.
            options.query = "token=" + token.replace(" ", "%20");
            socket = IO.socket(Api.socketApi, options);
            socket.connect();
        }
        CompletableFuture<String> ack = new CompletableFuture<>();
        // The payload goes as a JSON string, as the app sends it; the ack's first argument, turned
        // to text, completes the future.
        socket.emit(event, new Gson().toJson(data), (Ack) args -> ack.complete(String.valueOf(args[0])));
        // Blocks for at most 15 seconds; with no ack by then, get throws a TimeoutException and
        // the test fails.
        return new JsonParser().parse(ack.get(15, TimeUnit.SECONDS)).getAsJsonObject();
    }

    /**
     * Does nothing if emit was never called.
     */
    void close() {
        if (socket != null) {
            socket.disconnect();
        }
    }
}
