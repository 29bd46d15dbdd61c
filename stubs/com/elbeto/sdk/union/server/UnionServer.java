/* Stand-in for the union server, the game's server that checks a channel token; it can't be had here. */
package com.elbeto.sdk.union.server;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Serves the token check at usdk_server_url: success when userID and token are given. */
public final class UnionServer {

    private UnionServer() {
    }

    public static HttpServer start(Context context) throws Exception {
        URL url = new URL(context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("usdk_server_url"));
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), UnionServer::verify);
        server.start();
        return server;
    }

    private static void verify(HttpExchange exchange) throws IOException {
        Uri form = Uri.parse("?" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String userId = form.getQueryParameter("userID"), token = form.getQueryParameter("token");
        String answer = TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)
                ? "{\"success\":false,\"msg\":\"userID and token are required\"}"
                : "{\"success\":true,\"msg\":\"ok\",\"data\":{\"userID\":" + JSONObject.quote(userId) + ",\"token\":" + JSONObject.quote(token) + "}}";
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
