/*
 * Runs an HttpRequestTask through a TaskManager and checks which callback it reaches. In the first
 * test, a local JDK HttpServer echoes the query and the body arrives in onResult. In the second, a
 * port with nothing listening makes the request fail and reach onError. Both tests go through run,
 * which blocks on the Recorder's latch for up to ten seconds.
 */
package com.huawei.tep.component.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.huawei.softclient.common.global.Context;
import com.huawei.tep.component.task.TaskManager;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest
{
    /**
     * Keeps the body or the error from whichever callback fires, and releases the waiting test.
     */
    static class Recorder extends SimpleHttpCallback
    {
        /**
         * Count 1, so either callback releases the waiter; a second call changes nothing.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String body;
        Exception error;

        @Override
        public void onResult(IHttpRequest request, IResponse response)
        {
            // The response bytes are decoded as UTF-8.
            body = new String(response.getBytes(), StandardCharsets.UTF_8);
            done.countDown();
        }

        @Override
        public void onError(IHttpRequest request, Exception e)
        {
            error = e;
            done.countDown();
        }
    }

    private Recorder run(String url) throws Exception
    {
        // The shared Context is initialised with Robolectric's application before any request is
        // built.
        Context.init(RuntimeEnvironment.getApplication());
        Request request = new Request();
        request.setRequestUrl(url);
        Recorder callback = new Recorder();
        // Each call builds its own TaskManager with 5 passed to it.
        new TaskManager(5).runTask(new HttpRequestTask(request, callback));
        // Fails instead of hanging if neither callback arrives within ten seconds.
        assertTrue(callback.done.await(10, TimeUnit.SECONDS));
        return callback;
    }

    @Test
    public void taskManagerRunsRequestAndCallbackGetsBody() throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hello", exchange -> {
            // Echoes the raw query, so "a=1" comes back as "<resp>a=1</resp>".
            byte[] bytes = ("<resp>" + exchange.getRequestURI().getQuery() + "</resp>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try
        {
            Recorder callback = run("http://127.0.0.1:" + server.getAddress().getPort() + "/hello?a=1");
            assertEquals("<resp>a=1</resp>", callback.body);
        }
        finally
        {
            server.stop(0);
        }
    }

    @Test
    public void refusedConnectionReachesErrorCallback() throws Exception
    {
        int port;
        // Opening and then closing a socket on an ephemeral port yields a port with nothing
        // listening, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        Recorder callback = run("http://127.0.0.1:" + port + "/none");
        // Only the presence of an error is checked, not its type.
        assertNotNull(callback.error);
    }
}
