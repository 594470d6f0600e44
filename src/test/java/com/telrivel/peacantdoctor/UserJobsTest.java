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

import com.telrivel.peacantdoctor.base.widget.select.SelectCityActivity;
import com.telrivel.peacantdoctor.base.widget.select.SelectDistrictActivity;
import com.telrivel.peacantdoctor.base.widget.select.SelectProvinceActivity;
import com.telrivel.peacantdoctor.main.ui.MainActivity;
import com.telrivel.peacantdoctor.msg.ui.MsgListActivity;
import com.telrivel.peacantdoctor.push.PDUmengPushIntentService;
import com.telrivel.peacantdoctor.question.ui.MySnippetListActivity;
import com.telrivel.peacantdoctor.store.expert.ui.AddressEditctivity;
import com.telrivel.peacantdoctor.store.expert.ui.AddressManagerActivity;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.ui.EditUserInfoActivity;
import com.telrivel.peacantdoctor.user.ui.LoginActivity;
import com.telrivel.peacantdoctor.user.ui.Register1Activity;
import com.telrivel.peacantdoctor.user.ui.Register2Activity;
import com.telrivel.peacantdoctor.user.ui.SettingActivity;
import com.telrivel.peacantdoctor.user.ui.SubmitUsernameActivity;
import com.telrivel.peacantdoctor.user.ui.UserAskReplyActivity;
import com.telrivel.peacantdoctor.user.ui.UserPopularListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The user's own jobs through the app's screens against the API server stand-in: registering with
 * the SMS code, logging in with a wrong password, renaming oneself, following another user,
 * reading the messages and the unread counts a push brings.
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
    public void theMePageListsMySnippets() throws Exception {
        TestApp.login("13800000003", "123456");
        int me = server.store().userByPhone("13800000003").optInt("id");
        server.store().add("snippets", new JSONObject().put("uid", me).put("content", "注意通风降湿"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tab_mine));
        shadowOf(Looper.getMainLooper()).idle();
        click(main.findViewById(R.id.iv_answers));
        Activity mine = Robolectric.buildActivity(UserAskReplyActivity.class,
                TestApp.waitForStarted(main, UserAskReplyActivity.class)).setup().get();
        click(mine.findViewById(R.id.user_ask_reply_temp));
        Activity snippets = Robolectric.buildActivity(MySnippetListActivity.class,
                TestApp.waitForStarted(mine, MySnippetListActivity.class)).setup().get();
        RecyclerView list = TestApp.findList(snippets.getWindow().getDecorView());
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        layout(list);
        assertTrue(TestApp.showsText(list.findViewHolderForAdapterPosition(0).itemView, "注意通风降湿"));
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

    @Test
    public void logoutFromTheSettingsHoldsAfterARestart() throws Exception {
        TestApp.login("13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start's /entrance answer (it stores the update address) comes before the logout.
        waitFor(() -> UserManager.getInstance().getUpdateUrl().endsWith("/h5/download"));
        click(main.findViewById(R.id.tab_mine));
        shadowOf(Looper.getMainLooper()).idle();
        click(main.findViewById(R.id.iv_settings));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                TestApp.waitForStarted(main, SettingActivity.class)).setup().get();
        click(settings.findViewById(R.id.setting_logout));
        assertTrue(settings.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());

        UserManager.getInstance().setUpdateUrl("");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> UserManager.getInstance().getUpdateUrl().endsWith("/h5/download"));
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void theAddressPickerReachesADistrictOfAnyProvince() throws Exception {
        TestApp.login("13800000001", "123456");
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        click(manager.findViewById(R.id.addr_add_btn));
        AddressEditctivity edit = Robolectric.buildActivity(AddressEditctivity.class,
                TestApp.waitForStarted(manager, AddressEditctivity.class)).setup().get();
        click(edit.findViewById(R.id.id_province));
        Activity provinces = Robolectric.buildActivity(SelectProvinceActivity.class,
                TestApp.waitForStarted(edit, SelectProvinceActivity.class)).setup().get();
        click(rowShowing(provinces, "云南省"));
        Activity cities = Robolectric.buildActivity(SelectCityActivity.class,
                TestApp.waitForStarted(provinces, SelectCityActivity.class)).setup().get();
        click(rowShowing(cities, "昆明市"));
        Activity districts = Robolectric.buildActivity(SelectDistrictActivity.class,
                TestApp.waitForStarted(cities, SelectDistrictActivity.class)).setup().get();
        click(rowShowing(districts, "呈贡区"));

        assertTrue(provinces.isFinishing() && cities.isFinishing() && districts.isFinishing());
        assertEquals("云南省", ((TextView) edit.findViewById(R.id.id_province)).getText().toString());
        assertEquals("昆明市", ((TextView) edit.findViewById(R.id.id_city)).getText().toString());
        assertEquals("呈贡区", ((TextView) edit.findViewById(R.id.id_district)).getText().toString());
    }

    /** The row of the screen's list that shows the text, once the list holds it. */
    private static View rowShowing(Activity screen, String text) throws Exception {
        RecyclerView list = TestApp.findList(screen.getWindow().getDecorView());
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount() && row[0] == null; i++) {
                list.scrollToPosition(i);
                layout(list);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                row[0] = holder != null && TestApp.showsText(holder.itemView, text) ? holder.itemView : null;
            }
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void aPushWithCountsShowsTheMePageDotAndTheCircleBadge() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dot = main.getMineFragment().getView().findViewById(R.id.msg_red_dot);
        TextView badge = main.getHomeFragment().getView().findViewById(R.id.tv_quan_count);
        push("{\"reply\":2,\"quan\":3}");
        waitFor(() -> dot.getVisibility() == View.VISIBLE && badge.getVisibility() == View.VISIBLE
                && "3".equals(badge.getText().toString()));
        push("{\"quan\":5}");
        waitFor(() -> "5".equals(badge.getText().toString()));
    }

    /** A push message as the push SDK hands it to the app's push service. */
    private static void push(String custom) throws Exception {
        Intent message = new Intent().putExtra("body", new JSONObject().put("custom", custom).toString());
        Robolectric.buildService(PDUmengPushIntentService.class, message).create().startCommand(0, 1);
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
        // The first card also holds the stub's button to the friends list under the same id; the
        // follow button is the one beside the profile.
        return ((View) card[0].findViewById(R.id.profile_area).getParent()).findViewById(R.id.follow_button);
    }

    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }
}
