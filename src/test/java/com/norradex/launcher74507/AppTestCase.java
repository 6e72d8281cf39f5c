package com.norradex.launcher74507;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norradex.inforino.core.R;
import com.norradex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Stream;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user does: the server stand-in (stubs/server) started on a copy of its sample data, the app
 * pointed at it by the inforino.server setting, and MainActivity started under Robolectric.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestCase {

    protected StubServer mServer;
    protected Path mData;
    protected ActivityController<MainActivity> mController;
    protected MainActivity mActivity;

    @Before
    public void copyData() throws IOException {
        // a fresh serial executor for the app's AsyncTasks: one a previous test left waiting can't hold this one up
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        // Run with -Dtest.log=true to print the app's log.
        if (Boolean.getBoolean("test.log")) {
            ShadowLog.stream = System.out;
        }
        // Each test gets its own copy, so editData changes and server state never reach another
        // test.
        mData = Files.createTempDirectory("stub-data");
        Path source = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk lists a directory before its contents, so directories exist before their
            // files are copied.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = mData.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy);
                }
            }
        }
    }

    @After
    public void stopServer() {
        // The property is cleared so the next test's launch points the app at its own port.
        System.clearProperty("inforino.server");
        if (mServer != null) {
            mServer.stop();
        }
        // Facebook's install report waits for Google's ad-id service, which never binds here, on a thread of
        // AsyncTask's pool: let it give up, or the pool runs out after some twenty app starts
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith("com.facebook.internal.AttributionIdentifiers")) {
                    thread.interrupt();
                    // One interrupt per thread is enough, so the search stops at the first
                    // matching frame.
                    break;
                }
            }
        }
    }

    /** Starts the stand-in on the test's copy of the data (unless the test started it), and MainActivity against it. */
    protected MainActivity launch() throws IOException {
        if (mServer == null) {
            // Port 0 lets the server take a free port, which getPort reads back.
            mServer = StubServer.start(mData, 0);
        }
        // The property must be set before the activity is built and set up.
        System.setProperty("inforino.server", "http://127.0.0.1:" + mServer.getPort());
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        return mActivity;
    }

    /** Changes one JSON file of the stand-in's data (a path below stubs/server/data) before the app starts. */
    protected void editData(String file, Consumer<JsonObject> edit) throws IOException {
        Path path = mData.resolve(file);
        // The file's top level must be a JSON object.
        JsonObject json = new Gson().fromJson(new String(Files.readAllBytes(path), StandardCharsets.UTF_8), JsonObject.class);
        edit.accept(json);
        Files.write(path, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The legacy style's JSON (legacy/GetStyles.json) with one flag set. */
    protected void setStyle(String name, Object value) throws IOException {
        // The value goes through Gson, so true becomes the JSON true and a string becomes a JSON
        // string.
        editData("legacy/GetStyles.json", style -> style.add(name, new Gson().toJsonTree(value)));
    }

    /** Starts the app and waits until the startup sync has ended and the home screen shows. */
    protected MainActivity startApp() throws IOException {
        launch();
        waitUntil("the home screen", () -> mActivity.findViewById(R.id.splash).getVisibility() == View.GONE
                && currentFragment() != null);
        return mActivity;
    }

    /** Starts the app and closes the first-order discount popup it shows on the first launch. */
    protected void startAppAndClosePopup() throws IOException {
        startApp();
        waitUntil("the first-order discount popup", () -> popup() != null && popup().getView() != null);
        click(popup().getView().findViewById(R.id.dialog_ok));
    }

    private Fragment popup() {
        return mActivity.getSupportFragmentManager().findFragmentByTag("BaseDialog");
    }

    protected Fragment currentFragment() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens a route as a home or drawer button does. */
    protected Fragment open(String route, Object... args) {
        // A single argument is passed as itself, and two or more are passed as one array.
        if (args.length == 0) {
            mActivity.performAction(route);
        } else if (args.length == 1) {
            mActivity.performAction(route, args[0]);
        } else {
            mActivity.performAction(route, args);
        }
        idle();
        return currentFragment();
    }

    /**
     * Runs the main looper until the condition holds, while the app's network and background work goes on:
     * Robolectric's clock is moved on with the real one, so delayed messages come due.
     */
    protected void waitUntil(String what, BooleanSupplier condition) {
        // There is a real-time limit of 60 s, and the condition is checked before each step.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            step();
        }
    }

    /** Lets pending main-thread work and the stand-in's answers to it run for half a second. */
    protected void idle() {
        // 25 steps of 20 ms give half a second.
        for (int i = 0; i < 25; i++) {
            step();
        }
    }

    private static void step() {
        try {
            // The real sleep lets the server and the background threads answer; then Robolectric's
            // clock moves by the same 20 ms.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    protected void click(View view) {
        view.performClick();
        idle();
    }

    /** The texts of the shown TextViews below a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view is skipped along with everything below it, and empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** The shown TextView below a view that shows exactly this text. */
    protected static TextView shownText(View root, String text) {
        TextView found = findShownText(root, text);
        if (found == null) {
            fail("no \"" + text + "\" in " + texts(root));
        }
        return found;
    }

    private static TextView findShownText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match must be exact; the first match in depth-first layout order is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findShownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of a class below a view. */
    protected static <T extends View> T find(View root, Class<T> type) {
        List<T> views = all(root, type);
        // The test fails when no view of the class is found.
        assertTrue("no " + type.getSimpleName(), !views.isEmpty());
        return views.get(0);
    }

    /** The views of a class below a view, in layout order. */
    protected static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> result = new ArrayList<>();
        // The root itself counts when it is of the class.
        if (type.isInstance(root)) {
            result.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                result.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return result;
    }

    /** The clickable view holding a view, e.g. the list item around its title. */
    protected static View clickableParent(View view) {
        // The view must have a clickable ancestor or be clickable itself.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The one post the app made to an endpoint of the stand-in ("order/create", "legacy/EnrollOffer"...). */
    protected JsonElement lastPosted(String name) {
        List<JsonObject> posted = mServer.posted(name);
        // An empty list fails with the endpoint's name instead of an index error.
        if (posted.isEmpty()) {
            fail("nothing posted to " + name);
        }
        // When there are several posts, the last one is returned.
        return posted.get(posted.size() - 1);
    }
}
