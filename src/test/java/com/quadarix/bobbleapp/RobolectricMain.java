package com.quadarix.bobbleapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import appserver.AppServer;
import appserver.ServerRoute;
import io.branch.referral.Branch;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the app under Robolectric outside the test suite, as Android would
 * (the manifest's Application, then the LAUNCHER activity), and prints what each screen shows:
 *   mvn -q test-compile exec:java [-Dexec.args="[activity class] [-a action] [-d uri] [-e key=value]..."]
 * Given an activity class, an action or a data URI, it opens that intent instead of the launcher.
 * (Not run by surefire: the name does not match *Test.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BobbleApp.class)
public class RobolectricMain {
    /** Screens followed at most, so that two screens that open each other do not loop. */
    private static final int MAX_SCREENS = 5;
    /** How long a screen may take to open the next one. */
    private static final long NEXT_SCREEN_WAIT_MS = 4000;

    public static void main(String[] args) throws Exception {
        // the app's own servers: the replacement server on loopback (its URL goes in a property
        // that the app's requests are routed by, before the app starts)
        System.out.println("server:      " + AppServer.start());
        // the Robolectric sandbox loads this class again: hand the arguments on as a property
        System.setProperty("launch.args", String.join("\u0000", args));
        Result result = new JUnitCore().run(RobolectricMain.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        // exit explicitly: Robolectric leaves non-daemon threads that exec:java would wait for
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Branch.setAPIUrl(System.getProperty(ServerRoute.PROPERTY) + "/branch/");
        System.out.println("application: " + app.getClass().getName());
        Intent intent = intentFrom(app, System.getProperty("launch.args", ""));
        if (intent == null) {
            System.out.println("launched:    none (the manifest declares no LAUNCHER activity)");
            return;
        }
        for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
            String name = resolve(app, intent);
            Class<? extends Activity> cls = activityClass(name);
            if (cls == null) {
                System.out.println("opens:       " + (name != null ? name + " (not in the build yet)" : intent));
                break;
            }
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowLooper.idleMainLooper();
            intent = shadowOf(activity).getNextStartedActivity();
            // a screen may open the next one after a delay (the splash waits 3 s): wait for it
            for (long waited = 0; intent == null && waited < NEXT_SCREEN_WAIT_MS; waited += 100) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                intent = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("screen:      " + cls.getName() + " title=\"" + activity.getTitle() + "\"");
            printTexts(activity.getWindow().getDecorView(), "  ");
        }
    }

    private static Intent intentFrom(Context app, String joined) {
        String[] args = joined.isEmpty() ? new String[0] : joined.split("\u0000");
        if (args.length == 0) return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Intent intent = new Intent();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "-a": intent.setAction(args[++i]); break;
                case "-d": intent.setData(Uri.parse(args[++i])); break;
                case "-e": {
                    String[] kv = args[++i].split("=", 2);
                    intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
                    break;
                }
                default: intent.setClassName(app, args[i]);
            }
        }
        if (intent.getComponent() == null) intent.setPackage(app.getPackageName());
        return intent;
    }

    /** The activity that Android would start for the intent: its component, else the one that resolves it (null if none). */
    private static String resolve(Context app, Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent().getClassName();
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    /** The built activity class of that name, or null when it is not in the build. */
    private static Class<? extends Activity> activityClass(String name) {
        try {
            return name == null ? null : Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }
}
