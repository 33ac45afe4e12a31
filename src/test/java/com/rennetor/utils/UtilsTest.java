/*
 * Robolectric tests for two utilities: DateManager.todayInRange, checked with dd/MM/yyyy strings
 * built around the current day, and HttpManager.post, checked against a local echo server first
 * with a network and then with the shadowed ConnectivityManager reporting none.
 */
package com.rennetor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.rennetor.utils.http.HttpManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void todayInRangeExcludesBothEnds() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        Calendar day = Calendar.getInstance();
        String today = format.format(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = format.format(day.getTime());
        // Adding 2 after subtracting 1 moves the same Calendar from yesterday to tomorrow, and
        // Calendar carries the change across month and year ends.
        day.add(Calendar.DAY_OF_MONTH, 2);
        String tomorrow = format.format(day.getTime());

        assertTrue(DateManager.todayInRange(yesterday, tomorrow));
        // A range that ends today is rejected, so the end date counts as outside the range.
        assertFalse(DateManager.todayInRange(yesterday, today));
        // Today lies outside a range that starts and ends tomorrow.
        assertFalse(DateManager.todayInRange(tomorrow, tomorrow));
    }

    @Test
    public void postSendsJsonAndReturnsTheBodyOrNullWhenOffline() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress; the reply joins
        // method, Content-Type and body with spaces, so one string checks all three.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        echo.start();
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/comment";
        try {
            assertEquals("POST application/json {\"a\":1}", HttpManager.post(app, url, "{\"a\":1}"));
            // Clearing the shadow's active network info makes the device look offline, and post is
            // then expected to return null.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            assertNull(HttpManager.post(app, url, "{\"a\":1}"));
        } finally {
            // Stopping the server in finally means a failed assertion does not leave it bound to
            // its port.
            echo.stop(0);
        }
    }
}
