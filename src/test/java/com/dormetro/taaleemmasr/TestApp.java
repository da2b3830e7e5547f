package com.dormetro.taaleemmasr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsstub.NewsServer;

/**
 * Starts the stub news server once and points the app at it, as its README's start does.
 */
public final class TestApp {
    public static final NewsServer SERVER = new NewsServer("stubs/news.json");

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
