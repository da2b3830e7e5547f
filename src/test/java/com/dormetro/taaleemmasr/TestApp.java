package com.dormetro.taaleemmasr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dormetro.taaleemmasr.webservice.ApiClient;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsstub.NewsServer;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Starts the stub news server once and points the app at it, as its README's start does.
 */
public final class TestApp {
    public static final NewsServer SERVER = new NewsServer("stubs/news.json");
    private static Retrofit replaced;
    private static HttpServer fixed;
    private static volatile int fixedStatus;
    private static volatile String fixedBody;

    static {
        // Retrofit hands its callbacks to the main thread only on Dalvik, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            System.setProperty("news.base.url", "http://127.0.0.1:" + SERVER.start(0) + "/");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private TestApp() {
    }

    /** Starts an activity as the system does, the intent may be null; the server is up first. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Points the app at a free port where nothing listens yet, so its calls fail to connect, and
     * returns that port; a NewsServer started on it later answers them. Undo with finish().
     */
    public static int refuseConnections() throws java.io.IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        replaced = ApiClient.getApiClient();
        ApiClient.retrofit = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + port + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return port;
    }

    /**
     * Points the app at a server that answers every call with this status and body, as a server
     * in trouble would; a later call changes the answer. Undo with finish().
     */
    public static void answerAll(int status, String body) throws java.io.IOException {
        fixedStatus = status;
        fixedBody = body;
        if (fixed == null) {
            fixed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            fixed.createContext("/", exchange -> {
                byte[] bytes = fixedBody.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(fixedStatus, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            fixed.start();
        }
        if (replaced == null) replaced = ApiClient.getApiClient();
        ApiClient.retrofit = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + fixed.getAddress().getPort() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Ends a test: the app's calls in flight answer within it, not in the next test, and the app
     * gets its own client at the stub server back. Picasso's one instance is shut down too, so the
     * next test starts a fresh one, as an app start does: its threads would otherwise carry queued
     * work across the host's reset of the clock and loopers, out of order. A row bound while the
     * main looper runs may make a new instance; that one is shut down too, or the next test would
     * unregister its receiver from a host that no longer has it.
     */
    public static void finish() {
        settle();
        replaced = null;
        ApiClient.retrofit = null;
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                Picasso picasso = (Picasso) singleton.get(null);
                if (picasso == null) break;
                singleton.set(null, null);
                picasso.shutdown();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the app's calls in flight answer on the main thread. */
    public static void settle() {
        waitFor(() -> idle(ApiClient.retrofit) && idle(replaced));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean idle(Retrofit retrofit) {
        return retrofit == null || ((OkHttpClient) retrofit.callFactory()).dispatcher().runningCallsCount() == 0;
    }

    /** Scrolls to row `position` of a list and taps it once it is laid out. */
    public static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Runs the main looper, its clock moving on for layout passes, until the condition holds: the
     * server answers on another thread.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
