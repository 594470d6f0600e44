package com.telrivel.peacantdoctor;

import static com.telrivel.peacantdoctor.TestApp.click;
import static com.telrivel.peacantdoctor.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.telrivel.peacantdoctor.main.ui.MainActivity;
import com.telrivel.peacantdoctor.question.ui.QuestionSuccessActivity;
import com.telrivel.peacantdoctor.question.ui.SubmitQuestionContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The app against the API server stand-in, reached through the JVM's proxy setting: the first
 * question tab lists the server's questions, and a question asked on the ask screen shows on top.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest extends ServerTestBase {

    @Test
    public void firstTabListsServerQuestionsAndAnAskedOne() throws Exception {
        TestApp.login("13800000001", "123456");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = TestApp.firstTabList(main);
        final int seeded = server.store().table("questions").size();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() >= seeded;
            }
        });

        final String text = "玉米叶片出现褐色斑点怎么办";
        SubmitQuestionContentActivity ask = Robolectric.buildActivity(SubmitQuestionContentActivity.class).setup().get();
        ((EditText) ask.findViewById(R.id.et_question_text)).setText(text);
        click(ask.findViewById(R.id.rightBtn));
        TestApp.waitForStarted(ask, QuestionSuccessActivity.class);
        assertEquals(1, server.store().where("questions", q -> text.equals(q.optString("content")), null).size());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(seeded + 1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(TestApp.showsText(list.findViewHolderForAdapterPosition(0).itemView, text));
    }
}
