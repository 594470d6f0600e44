package com.telrivel.peacantdoctor;

import static com.telrivel.peacantdoctor.TestApp.click;
import static com.telrivel.peacantdoctor.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivel.peacantdoctor.eshop.ui.ShopLoginDayActivity;
import com.telrivel.peacantdoctor.msg.ui.MsgListActivity;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.ui.EditUserInfoActivity;
import com.telrivel.peacantdoctor.user.ui.LoginActivity;
import com.telrivel.peacantdoctor.user.ui.LoginNewActivity;
import com.telrivel.peacantdoctor.user.ui.Register1Activity;
import com.telrivel.peacantdoctor.user.ui.Register2Activity;
import com.telrivel.peacantdoctor.user.ui.SignDetailActivity;
import com.telrivel.peacantdoctor.user.ui.SpinVcodeActivity;
import com.telrivel.peacantdoctor.user.ui.SubmitUsernameActivity;
import com.telrivel.peacantdoctor.user.ui.UserPopularListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The user's own jobs through the app's screens against the API server stand-in: registering with
 * the SMS code, logging in with a wrong password, renaming oneself, the daily sign-in, following
 * another user and reading the messages.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest extends ServerTestBase {

    @Test
    public void registerTakesOnlyTheSmsCodeTheServerSent() throws Exception {
        String phone = "13900000011";
        Register1Activity first = Robolectric.buildActivity(Register1Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) first.findViewById(R.id.register_phone_input)).setText(phone);
        click(first.findViewById(R.id.next_button));
        Intent next = TestApp.waitForStarted(first, Register2Activity.class);

        Register2Activity second = Robolectric.buildActivity(Register2Activity.class, next).setup().get();
        waitFor(() -> server.store().codeFor(phone) != null);
        ((EditText) second.findViewById(R.id.code_input)).setText("000000");
        ((EditText) second.findViewById(R.id.pwd_input)).setText("abc123");
        click(second.findViewById(R.id.next_button));
        waitFor(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(server.store().userByPhone(phone));
        assertFalse(second.isFinishing());

        ((EditText) second.findViewById(R.id.code_input)).setText(server.store().codeFor(phone));
        click(second.findViewById(R.id.next_button));
        waitFor(second::isFinishing);
        assertEquals(server.store().userByPhone(phone).optInt("id"), UserManager.getInstance().getUserModel().userId);
        assertEquals(phone, UserManager.getInstance().getUserModel().phone);
    }

    @Test
    public void theSmsLoginSendsTheTypedCodeAfterTheSliderCheck() throws Exception {
        LoginActivity.loginSuccess = false;
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phonephoneEditText)).setText("13800000004");
        click(login.findViewById(R.id.login_btn));
        shadowOf(login).receiveResult(TestApp.waitForStarted(login, SpinVcodeActivity.class), 0, null);
        View screen = login.getWindow().getDecorView();
        assertTrue(TestApp.showsText(TestApp.waitForShown(screen, R.id.tv_phone), "13800000004"));
        int[] boxes = {R.id.code_box_1, R.id.code_box_2, R.id.code_box_3, R.id.code_box_4};
        for (int box : boxes) {
            ((EditText) screen.findViewById(box)).setText("1");
        }
        click(TestApp.shown(screen, R.id.submit_button));
        // No SMS code was issued for the phone, so the server refuses and the boxes are cleared.
        EditText first = screen.findViewById(R.id.code_box_1);
        waitFor(() -> first.getText().length() == 0);
        assertFalse(login.isFinishing());
    }

    @Test
    public void aWrongPasswordDoesNotLogIn() throws Exception {
        UserManager.getInstance().writeUserInfo("");
        LoginActivity.loginSuccess = false;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.phonephoneEditText)).setText("13800000002");
        ((EditText) login.findViewById(R.id.password_edittext)).setText("654321");
        click(login.findViewById(R.id.login_btn));
        waitFor(() -> "手机号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aNewNicknameShowsOnTheServerAndTheProfile() throws Exception {
        TestApp.login("13800000001", "123456");
        ActivityController<EditUserInfoActivity> profile = Robolectric.buildActivity(EditUserInfoActivity.class).setup();
        TextView nameRow = profile.get().findViewById(R.id.text_username);
        assertEquals("张大叔", nameRow.getText().toString());
        click(nameRow);
        Intent edit = TestApp.waitForStarted(profile.get(), SubmitUsernameActivity.class);

        SubmitUsernameActivity rename = Robolectric.buildActivity(SubmitUsernameActivity.class, edit).setup().get();
        ((EditText) rename.findViewById(R.id.user_name)).setText("大棚张三");
        click(rename.findViewById(R.id.rightBtn));
        waitFor(rename::isFinishing);
        assertEquals("大棚张三", server.store().userByPhone("13800000001").optString("name"));

        profile.pause().resume();
        assertEquals("大棚张三", nameRow.getText().toString());
    }

    @Test
    public void theDailySignInCountsOncePerDay() throws Exception {
        TestApp.login("13800000004", "123456");
        int score = server.store().userByPhone("13800000004").optInt("score");
        for (int visit = 0; visit < 2; visit++) {
            TextView days = Robolectric.buildActivity(ShopLoginDayActivity.class).setup().get().findViewById(R.id.text_sign_day);
            waitFor(() -> "1".equals(days.getText().toString()));
        }
        assertEquals(score + 5, server.store().userByPhone("13800000004").optInt("score"));

        SignDetailActivity detail = Robolectric.buildActivity(SignDetailActivity.class).setup().get();
        RecyclerView list = detail.findViewById(R.id.recv_main);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        layout(list);
        assertTrue(TestApp.showsText(list.findViewHolderForAdapterPosition(0).itemView, "已领取"));
        assertTrue(TestApp.showsText(list.findViewHolderForAdapterPosition(1).itemView, "点击领取"));
    }

    @Test
    public void followingAPopularUserStaysFollowed() throws Exception {
        TestApp.login("13800000004", "123456");
        int me = server.store().userByPhone("13800000004").optInt("id");
        int expert = server.store().userByPhone("13800000002").optInt("id");
        TextView button = popularUsersFollowButton("李专家");
        assertEquals("关注", button.getText().toString());
        click(button);
        waitFor(() -> "已关注".equals(button.getText().toString()));
        assertTrue(server.store().marked("followuser", me, expert));

        TextView again = popularUsersFollowButton("李专家");
        assertEquals("已关注", again.getText().toString());
    }

    @Test
    public void theMessagesScreenListsTheServersMessages() throws Exception {
        TestApp.login("13800000001", "123456");
        MsgListActivity messages = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = TestApp.findList(messages.getWindow().getDecorView());
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        layout(list);
        assertTrue(TestApp.showsText(list.findViewHolderForAdapterPosition(0).itemView, "欢迎使用农医生"));
    }

    /** The follow button on the user's card in the popular users screen. */
    private static TextView popularUsersFollowButton(String name) throws Exception {
        Activity screen = Robolectric.buildActivity(UserPopularListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = TestApp.findList(screen.getWindow().getDecorView());
        View[] card = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount() && card[0] == null; i++) {
                list.scrollToPosition(i);
                layout(list);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                card[0] = holder != null && TestApp.showsText(holder.itemView, name) ? holder.itemView : null;
            }
            return card[0] != null;
        });
        return card[0].findViewById(R.id.follow_button);
    }

    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }
}
