package com.telrivel.peacantdoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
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

import java.time.Duration;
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

    /** Drags the list up with a finger, stroke after stroke, until its end shows. */
    static void dragToEnd(RecyclerView list) {
        View layout = (View) list.getParent();
        for (int i = 0; i < 200 && list.canScrollVertically(1); i++) {
            stroke(layout, layout.getHeight() * 4 / 5, 10);
        }
    }

    /**
     * Drags the list to its end, waits until it holds the rows, and checks that it stayed where
     * the finger left it, not back at its top.
     */
    static void dragToNextPage(final RecyclerView list, final int rows) throws Exception {
        dragToEnd(list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == rows;
            }
        });
        if (((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
            throw new AssertionError("the list went back to its top");
        }
    }

    /**
     * Drags the list down with a finger back to its top, in strokes too short to pull its header
     * out, and once the header is back up, once more to pull it out. When the first page of rows
     * is back, the header shows until it goes back up as the app's clock runs on.
     */
    static void pullToFirstPage(final RecyclerView list, final int rows) throws Exception {
        View layout = (View) list.getParent();
        for (int i = 0; i < 200 && list.canScrollVertically(-1); i++) {
            stroke(layout, 10, 160);
        }
        passTime(layout);
        stroke(layout, 10, layout.getHeight() - 10);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == rows;
            }
        });
        if (layout.getScrollY() >= 0) {
            throw new AssertionError("the pull did not show the header");
        }
        passTime(layout);
        if (layout.getScrollY() != 0) {
            throw new AssertionError("the header stays out: " + layout.getScrollY());
        }
    }

    /**
     * One stroke of a finger on the view, drawn as it goes; the finger rests before it lifts, so
     * what it moved comes to rest where the finger left it.
     */
    static void stroke(View view, int from, int to) {
        long down = SystemClock.uptimeMillis();
        long t = down;
        view.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        for (int y = from; y != to; y += Math.max(-20, Math.min(20, to - y))) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, t += 10, MotionEvent.ACTION_MOVE, 50, y, 0));
            draw(view);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, t += 500, MotionEvent.ACTION_MOVE, 50, to, 0));
        draw(view);
        view.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, 50, to, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's clock run on for two seconds, the screen drawn as it goes. */
    static void passTime(View view) {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            draw(view);
        }
    }

    /** Draws the view's screen, which runs its scroll animations (no frames are drawn here). */
    private static void draw(View view) {
        View root = view.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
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
