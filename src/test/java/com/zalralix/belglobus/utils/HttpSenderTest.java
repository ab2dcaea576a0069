/*
 * Checks HttpSender's POST against a JDK HttpServer on a free local port. One context echoes the
 * request body back with status 200, and another answers 404 with no body. The success case must
 * return the body unchanged, and the failure case the status code together with an exception
 * object instead of a thrown one.
 */
package com.zalralix.belglobus.utils;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.net.InetSocketAddress;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HttpSenderTest {

    /** A POST gives back the status and body, or the status and the error. */
    @Test
    public void postReturnsTheStatusAndBodyOrTheError() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress when
        // building the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            // Copies the request body in 256-byte chunks until read returns 0 or -1.
            for (int read; (read = exchange.getRequestBody().read(buffer)) > 0; ) {
                body.write(buffer, 0, read);
            }
            exchange.sendResponseHeaders(200, body.size());
            body.writeTo(exchange.getResponseBody());
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            // A length of -1 sends the 404 with no response body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://localhost:" + server.getAddress().getPort();
            HttpSender.Response echo = HttpSender.getInstance().sendPostRequest(base + "/echo", "{\"id\":\"mir\"}".getBytes(UTF_8));
            assertTrue(echo.isSuccess());
            assertEquals("{\"id\":\"mir\"}", new String(echo.getData(), UTF_8));

            HttpSender.Response missing = HttpSender.getInstance().sendPostRequest(base + "/missing", new byte[]{1});
            assertFalse(missing.isSuccess());
            assertEquals(404, missing.getResponseCode());
            // For the 404, the error is expected to be a FileNotFoundException returned in the
            // response rather than thrown.
            assertTrue(missing.getException() instanceof FileNotFoundException);
        } finally {
            // stop(0) releases the port at once, even when an assertion above failed.
            server.stop(0);
        }
    }
}
