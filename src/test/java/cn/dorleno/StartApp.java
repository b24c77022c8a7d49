/*
 * Launches the app's launcher activity under Robolectric and prints a text outline of what it
 * shows. The launcher class comes from the package manager's launch intent for the package. It is
 * built with that intent and taken through its lifecycle, and then its window's view tree is
 * walked depth-first by print. Last, the activity's shadow reports whether it asked to start
 * another activity.
 */
package cn.dorleno;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: launches the manifest's launcher activity under Robolectric and prints its
 * screen and the activity it opened next. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.dorleno");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup runs create, start and resume, so views added in any of those callbacks are part
        // of the tree printed next.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Launcher: " + launcher.getName());
        print(activity.getWindow().getDecorView(), "  ");
        // Takes the earliest queued start request; null means the activity started nothing while
        // being set up.
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("Opened next: " + (next == null ? "nothing" : next.getComponent().getClassName()));
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree, so only what could be
        // on screen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
