package com.telrivel.peacantdoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivel.peacantdoctor.main.ui.MainActivity;
import com.telrivel.peacantdoctor.question.ui.MainFragment;
import com.telrivel.peacantdoctor.question.ui.QuestionListFragment;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.ui.LoginActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * Steps the tests share: waiting for the app's answers from the server stand-in, logging in through
 * the app's login screen, and looking at what a screen shows.
 */
final class TestApp {

    private TestApp() {
    }

    /** Runs the main looper until the condition holds; answers arrive on the network threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** Logs in on the app's password login screen, as a user does. */
    static void login(String phone, String password) throws Exception {
        // The app's static flag outlives a login in one JVM; left set, the next login screen closes
        // itself as it resumes.
        LoginActivity.loginSuccess = false;
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phonephoneEditText)).setText(phone);
        ((EditText) login.findViewById(R.id.password_edittext)).setText(password);
        click(login.findViewById(R.id.login_btn));
        // The screen closes once the answer is stored; an earlier session may still count as
        // logged in until then.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing() && UserManager.getInstance().isLoggedIn();
            }
        });
    }

    /**
     * A tap as a user taps: only on a view that shows, with a size once laid out; the app ignores
     * taps closer than 150 ms to the one before.
     */
    static void click(View view) throws InterruptedException {
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            throw new AssertionError("not tappable: " + view + " shown=" + view.isShown()
                    + " size=" + view.getWidth() + "x" + view.getHeight());
        }
        view.performClick();
    }

    /** Waits until the activity has started a screen of the given class, and returns its intent. */
    static Intent waitForStarted(final Activity activity, final Class<? extends Activity> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent next;
                while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                        found[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until a view with the id shows with a size, and returns it. */
    static View waitForShown(final View root, final int id) throws Exception {
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (found[0] = shown(root, id)) != null;
            }
        });
        return found[0];
    }

    /** The first view with the id in the tree that shows and has a size, or null. */
    static View shown(View view, int id) {
        if (view.getId() == id && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether some TextView in the tree shows the text. */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The list of the main screen's first question tab, turned to as a user does. */
    static RecyclerView firstTabList(MainActivity main) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof MainFragment) {
                // The question pages open on the second tab; the user turns to the first.
                ((ViewPager) page.getView().findViewById(R.id.view_pager)).setCurrentItem(0);
                shadowOf(Looper.getMainLooper()).idle();
                for (Fragment tab : page.getChildFragmentManager().getFragments()) {
                    if (tab instanceof QuestionListFragment && tab.getTag().endsWith(":0")) {
                        return findList(tab.getView());
                    }
                }
            }
        }
        throw new AssertionError("the first question tab is not shown");
    }
}
