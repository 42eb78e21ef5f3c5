package com.zennerix.thirdparty;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.util.StreamUtils;

/**
 * A local HTTP receiver that answers every POST with a set status and keeps the bodies it got;
 * it stands for a business application's notify URL and the DingTalk robot.
 */
public class LocalReceiver implements AutoCloseable {

    private final HttpServer server;

    public final List<String> bodies = new CopyOnWriteArrayList<>();

    public volatile int status = 200;

    public LocalReceiver(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            bodies.add(StreamUtils.copyToString(exchange.getRequestBody(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
