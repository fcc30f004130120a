/*
 * PostUtils' reply handling: a plain reply is decoded with the context charset of the bank
 * parameters, whatever the platform default charset is.
 */
package kd.ebg.aqap.banks.cbs.opa.service.util;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import kd.ebg.egf.common.context.EBContext;

import org.apache.http.client.methods.HttpPost;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Serves a reply encoded in GBK from a local HttpServer, sets the EBContext charset to GBK, and
 * expects PostUtils.PostCbsByClient to return the original text unchanged.
 */
class PostUtilsTest {
    @Test
    void replyIsDecodedWithTheContextCharset() throws Exception {
        String text = "{\"code\":\"1\",\"msg\":\"账户余额不足\"}";
        byte[] reply = text.getBytes("GBK");
        // Port 0 lets the system choose a free port, which is read back from the server address
        // when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The content length is the byte count of the GBK reply, not the character count of
            // the text.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        EBContext.getContext().setCharsetName("GBK");
        try {
            assertEquals(text, PostUtils.PostCbsByClient(new HttpPost("http://127.0.0.1:" + server.getAddress().getPort() + "/")));
        } finally {
            // Resets the context charset to UTF-8 and stops the server even if the assertion
            // fails.
            EBContext.getContext().setCharsetName("UTF-8");
            server.stop(0);
        }
    }
}
