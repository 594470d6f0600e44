package com.telrivel.peacantdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivel.peacantdoctor.main.ui.MainActivity;
import com.telrivel.peacantdoctor.question.ui.MainFragment;
import com.telrivel.peacantdoctor.question.ui.QuestionListFragment;
import com.telrivel.peacantdoctor.question.ui.QuestionSuccessActivity;
import com.telrivel.peacantdoctor.question.ui.SubmitQuestionContentActivity;
import com.telrivel.peacantdoctor.server.ApiServer;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.ui.LoginActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app against the API server stand-in, reached through the JVM's proxy setting: the first
 * question tab lists the server's questions, and a question asked on the ask screen shows on top.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(Integer.getInteger("http.proxyPort"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void firstTabListsServerQuestionsAndAnAskedOne() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phonephoneEditText)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password_edittext)).setText("123456");
        Thread.sleep(200);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserManager.getInstance().isLoggedIn();
            }
        });

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = firstTabList(main);
        final int seeded = server.store().table("questions").size();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() >= seeded;
            }
        });

        String text = "玉米叶片出现褐色斑点怎么办";
        SubmitQuestionContentActivity ask = Robolectric.buildActivity(SubmitQuestionContentActivity.class).setup().get();
        ((EditText) ask.findViewById(R.id.et_question_text)).setText(text);
        Thread.sleep(200);
        ask.findViewById(R.id.rightBtn).performClick();
        final SubmitQuestionContentActivity asking = ask;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The ask screen also asks for its runtime permissions first.
                Intent next;
                while ((next = shadowOf(asking).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(QuestionSuccessActivity.class.getName())) {
                        return true;
                    }
                }
                return false;
            }
        });
        List<JSONObject> stored = server.store().where("questions", q -> text.equals(q.optString("content")), null);
        assertEquals(1, stored.size());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(seeded + 1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder top = list.findViewHolderForAdapterPosition(0);
        assertTrue(containsText(top.itemView, text));
    }

    private static RecyclerView firstTabList(MainActivity main) {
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

    private static RecyclerView findList(android.view.View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean containsText(android.view.View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
