package com.telrivel.peacantdoctor;

import static com.telrivel.peacantdoctor.TestApp.click;
import static com.telrivel.peacantdoctor.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.base.baidumap.LbsSelectActivity;
import com.telrivel.peacantdoctor.base.baidumap.SelectAddressActivity;
import com.telrivel.peacantdoctor.base.imageselect.ImageSelectActivity;
import com.telrivel.peacantdoctor.base.ui.BaseSubmitActivity;
import com.telrivel.peacantdoctor.base.widget.select.AddressManager;
import com.telrivel.peacantdoctor.base.widget.select.SelectCityActivity;
import com.telrivel.peacantdoctor.base.widget.select.SelectDistrictActivity;
import com.telrivel.peacantdoctor.base.widget.select.SelectProvinceActivity;
import com.telrivel.peacantdoctor.base.widget.select.event.DistrictEvent;
import com.telrivel.peacantdoctor.base.widget.select.model.ProvinceModel;
import com.telrivel.peacantdoctor.main.ui.MainActivity;
import com.telrivel.peacantdoctor.msg.ui.MsgListActivity;
import com.telrivel.peacantdoctor.push.PDUmengPushIntentService;
import com.telrivel.peacantdoctor.question.ui.MySnippetListActivity;
import com.telrivel.peacantdoctor.question.ui.QuestionListActivity;
import com.telrivel.peacantdoctor.question.ui.SpSubmitQuestionActivity;
import com.telrivel.peacantdoctor.search.ui.SearchListActivity;
import com.telrivel.peacantdoctor.share.YaoqingActivity;
import com.telrivel.peacantdoctor.store.agricultural.ui.AgriculturalMainActivity;
import com.telrivel.peacantdoctor.store.expert.ui.AddressEditctivity;
import com.telrivel.peacantdoctor.store.expert.ui.AddressManagerActivity;
import com.telrivel.peacantdoctor.store.expert.ui.StoreMainActivity;
import com.telrivel.peacantdoctor.user.SmsObserver;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.ui.BindPhone2Activity;
import com.telrivel.peacantdoctor.user.ui.BlockUserActivity;
import com.telrivel.peacantdoctor.user.ui.EditUserInfoActivity;
import com.telrivel.peacantdoctor.user.ui.ExpertCropActivity;
import com.telrivel.peacantdoctor.user.ui.FavoActivity;
import com.telrivel.peacantdoctor.user.ui.LoginActivity;
import com.telrivel.peacantdoctor.user.ui.LoginNewActivity;
import com.telrivel.peacantdoctor.user.ui.MyFriendActivity;
import com.telrivel.peacantdoctor.user.ui.NewUserInfoActivity;
import com.telrivel.peacantdoctor.user.ui.PhoneLoginActivity;
import com.telrivel.peacantdoctor.user.ui.Register1Activity;
import com.telrivel.peacantdoctor.user.ui.Register2Activity;
import com.telrivel.peacantdoctor.user.ui.ResetPassword1Activity;
import com.telrivel.peacantdoctor.user.ui.ResetPassword2Activity;
import com.telrivel.peacantdoctor.user.ui.SettingActivity;
import com.telrivel.peacantdoctor.user.ui.SmsLoginActivity;
import com.telrivel.peacantdoctor.user.ui.SpinVcodeActivity;
import com.telrivel.peacantdoctor.user.ui.SubmitExpertInfoActivity;
import com.telrivel.peacantdoctor.user.ui.SubmitUsernameActivity;
import com.telrivel.peacantdoctor.user.ui.SubmitVCodeActivity;
import com.telrivel.peacantdoctor.user.ui.UserAskReplyActivity;
import com.telrivel.peacantdoctor.user.ui.UserListActivity;
import com.telrivel.peacantdoctor.user.ui.UserPopularListActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * The user's own jobs through the app's screens against the API server stand-in: registering with
 * the SMS code, logging in with a wrong password or an SMS code, resetting the password, renaming
 * oneself, a new avatar, the region, following another user, reading the
 * messages, contacts, invite codes, binding a phone, search history, a delivery address's point, the
 * store tab and ask button of the special roles, and an admin's block.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest extends ServerTestBase {


    @Test
    public void registerTakesOnlyTheSmsCodeTheServerSent() throws Exception {
        String phone = "13900000011";
        // Registration opens from the password login screen's register button.
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        click(login.findViewById(R.id.register_button));
        Register1Activity first = Robolectric.buildActivity(Register1Activity.class, TestApp.waitForStarted(login, Register1Activity.class)).setup().get();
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
        // Backing out of the slider check sends no code, so no code entry shows.
        shadowOf(login).receiveResult(TestApp.waitForStarted(login, SpinVcodeActivity.class), 0, null);
        View screen = login.getWindow().getDecorView();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TestApp.shown(screen, R.id.tv_phone));
        click(login.findViewById(R.id.login_btn));
        // A passed check returns the screen's own intent with result 0.
        Intent slider = TestApp.waitForStarted(login, SpinVcodeActivity.class);
        shadowOf(login).receiveResult(slider, 0, slider);
        assertTrue(TestApp.showsText(TestApp.waitForShown(screen, R.id.tv_phone), "13800000004"));
        int[] boxes = {R.id.code_box_1, R.id.code_box_2, R.id.code_box_3, R.id.code_box_4};
        // A code's message in the phone's inbox fills the boxes in order.
        RoboCursor inbox = new RoboCursor();
        inbox.setColumnNames(List.of("body", "address", "person", "date"));
        inbox.setResults(new Object[][]{{"【示例应用】您的验证码为2468，十分钟内有效", "10690000", null, System.currentTimeMillis()}});
        shadowOf(login.getContentResolver()).setCursor(SmsObserver.SMS_URI, inbox);
        login.getContentResolver().notifyChange(SmsObserver.SMS_URI, null);
        EditText last = screen.findViewById(boxes[3]);
        waitFor(() -> last.getText().length() > 0);
        StringBuilder code = new StringBuilder();
        for (int box : boxes) {
            code.append(((EditText) screen.findViewById(box)).getText());
        }
        assertEquals("2468", code.toString());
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
    public void theMePageListsMySnippetsAndItsQuestionEntriesOpenTheirLists() throws Exception {
        TestApp.login("13800000003", "123456");
        int me = server.store().userByPhone("13800000003").optInt("id");
        for (int i = 0; i < 20; i++) { // more than the list's page of 15
            server.store().add("snippets", new JSONObject().put("uid", me).put("content", "常用回答" + i));
        }
        server.store().add("snippets", new JSONObject().put("uid", me).put("content", "注意通风降湿"));
        int stored = server.store().where("snippets", m -> m.optInt("uid") == me, null).size();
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
        TestApp.dragToNextPage(list, stored); // to the last rows
        list.scrollToPosition(0);
        layout(list);
        assertTrue(TestApp.showsText(list.findViewHolderForAdapterPosition(0).itemView, "注意通风降湿"));
        // Each question entry opens the list its word names.
        for (int entry : new int[]{R.id.user_ask_reply_questions, R.id.user_ask_reply_posts}) {
            click(mine.findViewById(entry));
            Activity opened = Robolectric.buildActivity(QuestionListActivity.class, TestApp.waitForStarted(mine, QuestionListActivity.class)).setup().get();
            assertTrue(TestApp.showsText(opened.findViewById(R.id.base_title_bar), ((TextView) mine.findViewById(entry)).getText().toString()));
        }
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
        // A pull brings the first page back in place of the rows shown, not after them.
        int rows = list.getAdapter().getItemCount();
        TestApp.pullToFirstPage(list, rows);
        assertEquals(rows, list.getAdapter().getItemCount());

        // 清空 empties the list, the welcome sent to all users too.
        click(messages.findViewById(R.id.nongys_titlebar).findViewById(R.id.rightBtn));
        click(TestApp.waitForShown(messages.getWindow().getDecorView(), R.id.lay_popup_confirm_btn));
        waitFor(() -> "清空成功!".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getItemCount() == 0);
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

    @Test
    public void resetPasswordTakesTheSmsCodeAndTheNewPasswordLogsIn() throws Exception {
        String phone = "13800000003";
        LoginActivity.loginSuccess = false;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The link has its full height once scrolled to on the default screen.
        TextView forgot = login.findViewById(R.id.forget_pwd_tv);
        shadowOf(Looper.getMainLooper()).idle();
        forgot.requestRectangleOnScreen(new Rect(0, 0, forgot.getWidth(), forgot.getHeight()), true);
        Rect shown = new Rect();
        assertTrue(forgot.getGlobalVisibleRect(shown) && shown.height() >= forgot.getLineHeight());
        click(forgot);
        ResetPassword1Activity first = Robolectric.buildActivity(ResetPassword1Activity.class,
                TestApp.waitForStarted(login, ResetPassword1Activity.class)).setup().get();
        ((EditText) first.findViewById(R.id.reset_password1_phone)).setText(phone);
        click(first.findViewById(R.id.reset_password_send_msgcode));
        waitFor(() -> server.store().codeFor(phone) != null);
        ((EditText) first.findViewById(R.id.reset_password_msgcode)).setText(server.store().codeFor(phone));
        click(first.findViewById(R.id.reset_password_submit));
        Intent next = TestApp.waitForStarted(first, ResetPassword2Activity.class);

        ResetPassword2Activity second = Robolectric.buildActivity(ResetPassword2Activity.class, next).setup().get();
        ((EditText) second.findViewById(R.id.reset_password_new)).setText("newpw1");
        click(second.findViewById(R.id.reset_password_submit));
        waitFor(second::isFinishing);
        assertEquals("重置成功！", String.valueOf(ShadowToast.getTextOfLatestToast()));
        UserManager.getInstance().writeUserInfo("");
        TestApp.login(phone, "newpw1");
        assertEquals("王农技", UserManager.getInstance().getUserModel().name);
    }

    @Test
    public void smsLoginTakesTheCodeTheServerSent() throws Exception {
        String phone = "13800000002";
        UserManager.getInstance().writeUserInfo("");
        LoginActivity.loginSuccess = false;
        LoginActivity password = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(password.findViewById(R.id.register_01_je));
        SmsLoginActivity login = Robolectric.buildActivity(SmsLoginActivity.class,
                TestApp.waitForStarted(password, SmsLoginActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.phone_input)).setText(phone);
        click(login.findViewById(R.id.send_code_button));
        waitFor(() -> server.store().codeFor(phone) != null);
        ((EditText) login.findViewById(R.id.code_input)).setText(server.store().codeFor(phone));
        click(login.findViewById(R.id.login_button));
        waitFor(login::isFinishing);
        assertEquals("李专家", UserManager.getInstance().getUserModel().name);
    }

    @Test
    public void theStoreTabOpensTheStoreOfTheUsersRole() throws Exception {
        PreferenceStore.getInstance().putBoolean("KEY_PrivacyPolicyYes", true);
        PDApplication.getInstance().onSplashFinished();
        Object[][] roles = {{"13800000006", StoreMainActivity.class}, {"13800000007", AgriculturalMainActivity.class}};
        for (Object[] role : roles) {
            TestApp.login((String) role[0], "123456");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            click(main.findViewById(R.id.tab_store));
            TestApp.waitForStarted(main, (Class<? extends Activity>) role[1]);
        }
    }

    @Test
    public void aProfileListsTheUsersAdoptedRepliesAndEachEntryOpensTheListItNames() throws Exception {
        TestApp.login("13800000001", "123456");
        int uid = server.store().userByPhone("13800000003").optInt("id");
        JSONObject reply = server.store().where("replies", r -> r.optInt("uid") == uid, null).get(0);
        JSONObject question = server.store().find("questions", reply.optInt("qid")).put("adopted", reply.optInt("id"));
        JSONObject asked = server.store().add("questions", new JSONObject().put("uid", uid).put("content", "桃树流胶怎么治")
                .put("sendtime", System.currentTimeMillis() / 1000 - 86400 * 30).put("adopted", reply.optInt("id"))); // an answer adopted on own question
        Activity profile = Robolectric.buildActivity(NewUserInfoActivity.class, new Intent().putExtra("BUNDLE_UID", uid)).setup().get();
        RecyclerView list = TestApp.findList(profile.getWindow().getDecorView());
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        layout(list);
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_main_page_fragment));
        Activity adopted = Robolectric.buildActivity(QuestionListActivity.class, TestApp.waitForStarted(profile, QuestionListActivity.class)).setup().get();
        RecyclerView replies = TestApp.findList(adopted.getWindow().getDecorView());
        waitFor(() -> replies.getAdapter().getItemCount() > 0);
        layout(replies);
        assertTrue(TestApp.showsText(replies.findViewHolderForAdapterPosition(0).itemView, question.optString("content").substring(0, 4)));
        question.remove("adopted");
        // 提问 and 采纳, each with its count, open the list their word names.
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        int[][] entries = {{R.id.uc_answer_entry, R.id.uc_question_count}, {R.id.uc_question_entry, R.id.uc_adopted_count}};
        String[] words = {"提问", "采纳"};
        for (int i = 0; i < 2; i++) {
            View entry = card.findViewById(entries[i][0]);
            assertTrue(TestApp.showsText(entry, words[i]) && entry.findViewById(entries[i][1]) != null);
            click(entry);
            Activity opened = Robolectric.buildActivity(QuestionListActivity.class, TestApp.waitForStarted(profile, QuestionListActivity.class)).setup().get();
            assertTrue(TestApp.showsText(opened.findViewById(R.id.base_title_bar), words[i]));
            RecyclerView rows = TestApp.findList(opened.getWindow().getDecorView());
            waitFor(() -> rows.getAdapter().getItemCount() > 0);
            if (i == 1) { // 采纳's count is the rows of its list
                assertEquals("" + rows.getAdapter().getItemCount(), ((TextView) entry.findViewById(entries[i][1])).getText().toString());
            }
        }
        server.store().table("questions").remove(asked);
    }

    @Test
    public void aBlockedUserCannotLogIn() throws Exception {
        TestApp.login("13800000008", "123456");
        int uid = server.store().userByPhone("13800000005").optInt("id");
        Activity profile = Robolectric.buildActivity(NewUserInfoActivity.class, new Intent().putExtra("BUNDLE_UID", uid)).setup().get();
        RecyclerView list = TestApp.findList(profile.getWindow().getDecorView());
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        layout(list);
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.block_7_days_btn));
        Intent next = TestApp.waitForStarted(profile, BlockUserActivity.class);

        BlockUserActivity block = Robolectric.buildActivity(BlockUserActivity.class, next).setup().get();
        ((EditText) block.findViewById(R.id.edit_reason)).setText("发广告");
        click(block.findViewById(R.id.rightBtn));
        waitFor(block::isFinishing);
        assertEquals("封禁成功！", String.valueOf(ShadowToast.getTextOfLatestToast()));

        UserManager.getInstance().writeUserInfo("");
        LoginActivity.loginSuccess = false;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phonephoneEditText)).setText("13800000005");
        ((EditText) login.findViewById(R.id.password_edittext)).setText("123456");
        click(login.findViewById(R.id.login_btn));
        waitFor(() -> "该账号已被封禁".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserManager.getInstance().isLoggedIn());
        server.store().user(uid).remove("blocked");
    }

    @Test
    public void aPaidServiceUserAsksASpecialExpertFromTheAskButton() throws Exception {
        PreferenceStore.getInstance().putBoolean("KEY_PrivacyPolicyYes", true);
        PDApplication.getInstance().onSplashFinished();
        TestApp.login("13800000005", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        click(main.findViewById(R.id.tab_quick));
        ViewGroup menu = main.findViewById(R.id.quickAskView);
        View hotline = null;
        for (int i = 1; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof TextView && "问特约专家".equals(((TextView) menu.getChildAt(i)).getText().toString())) {
                hotline = menu.getChildAt(i - 1);
            }
        }
        click(hotline);
        TestApp.waitForStarted(main, SpSubmitQuestionActivity.class);
    }

    @Test
    public void anAddressInTheKnownCityIsPlacedAtItsPoint() throws Exception {
        TestApp.login("13800000001", "123456");
        Intent create = new Intent().putExtra("title", "创建新地址");
        AddressEditctivity edit = Robolectric.buildActivity(AddressEditctivity.class, create).setup().get();
        ProvinceModel beijing = new ProvinceModel(new JSONObject("{name:'北京市',sub:[{name:'北京市',sub:[{name:'东城区',lat:39.93,lng:116.42}]}]}"));
        EventBus.getDefault().post(new DistrictEvent(beijing.cities.get(0).getDistricts().get(0)));
        ((EditText) edit.findViewById(R.id.id_address_addr)).setText("东长安街1号");
        click(edit.findViewById(R.id.id_address_location));
        LatLng point = TestApp.waitForStarted(edit, LbsSelectActivity.class).getParcelableExtra("BUNDLE_LATLNG");
        BDLocation setting = LocationClient.readSetting();
        assertEquals(setting.getLatitude(), point.latitude, 1e-6);
        assertEquals(setting.getLongitude(), point.longitude, 1e-6);
    }

    @Test
    public void anInviteCodeMakesTheInviteeShowAmongTheInvitersInvitees() throws Exception {
        JSONObject inviter = server.store().userByPhone("13800000001");
        TestApp.login("13800000004", "123456");
        SubmitVCodeActivity submit = Robolectric.buildActivity(SubmitVCodeActivity.class).setup().get();
        ((EditText) submit.findViewById(R.id.vcode)).setText("NY0");
        click(submit.findViewById(R.id.rightBtn));
        waitFor(() -> "邀请码不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(submit.isFinishing());
        ((EditText) submit.findViewById(R.id.vcode)).setText(inviter.optString("mycode"));
        click(submit.findViewById(R.id.rightBtn));
        waitFor(submit::isFinishing);

        Intent invitees = new Intent().putExtra("BUNDLE_UID", inviter.optInt("id")).putExtra("BUNDLE_TYPE", 2);
        Activity screen = Robolectric.buildActivity(UserListActivity.class, invitees).setup().get();
        RecyclerView list = TestApp.findList(screen.getWindow().getDecorView());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        assertTrue(TestApp.showsText(list.findViewHolderForAdapterPosition(0).itemView, "赵大姐"));
    }

    @Test
    public void aContactWhoIsAUserShowsAsOne() throws Exception {
        TestApp.login("13800000004", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(List.of(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER));
        contacts.setResults(new Object[][]{{"Li", "138 0000 0002"}, {"Wang", "13912345678"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contacts);
        int me = server.store().userByPhone("13800000004").optInt("id");
        int expert = server.store().userByPhone("13800000002").optInt("id");
        server.store().mark("followuser", me, expert, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tab_mine));
        shadowOf(Looper.getMainLooper()).idle();
        click(main.findViewById(R.id.iv_yaoqing));
        Activity invite = Robolectric.buildActivity(YaoqingActivity.class, TestApp.waitForStarted(main, YaoqingActivity.class)).setup().get();
        click(invite.findViewById(R.id.sms_invite));
        Activity screen = Robolectric.buildActivity(MyFriendActivity.class, TestApp.waitForStarted(invite, MyFriendActivity.class)).setup().get();
        RecyclerView list = TestApp.findList(screen.getWindow().getDecorView());
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        View user = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("农医生:李专家", ((TextView) user.findViewById(R.id.farmer)).getText().toString());
        // Both rows show at once.
        View other = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Wang", ((TextView) other.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, other.findViewById(R.id.relation).getVisibility());
        TextView follow = user.findViewById(R.id.action);
        click(follow);
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertTrue(server.store().marked("followuser", me, expert));
    }

    @Test
    public void aNewAvatarIsUploadedAndShownFromItsUrl() throws Exception {
        TestApp.login("13800000001", "123456");
        String before = UserManager.getInstance().getUserModel().getPortraitUrl();
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avatar.png");
        ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "png", picked);
        EditUserInfoActivity profile = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        click(profile.findViewById(R.id.row_avatar));
        Intent pick = TestApp.waitForStarted(profile, ImageSelectActivity.class);
        ArrayList<String> chosen = new ArrayList<>(List.of(picked.getPath()));
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("BUNDLE_IMAGEARRAY", chosen));
        waitFor(() -> !before.equals(UserManager.getInstance().getUserModel().getPortraitUrl()));

        // The avatar's new URL serves the picture the app uploaded.
        HttpURLConnection get = (HttpURLConnection) new URL(UserManager.getInstance().getUserModel().getPortraitUrl()).openConnection();
        byte[] uploaded = Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "image/avatar.png").toPath());
        assertArrayEquals(uploaded, get.getInputStream().readAllBytes());
    }

    @Test
    public void bindingARegisteredPhoneTakesItsPassword() throws Exception {
        TestApp.login("13800000001", "123456");
        Intent open = new Intent().putExtra("BUNDLE_PHONE", "13800000002").putExtra("BUNDLE_HAS_REG", true);
        BindPhone2Activity bind = Robolectric.buildActivity(BindPhone2Activity.class, open).setup().get();
        ((EditText) bind.findViewById(R.id.edit_password)).setText("123456");
        click(bind.findViewById(R.id.button_positive));
        waitFor(bind::isFinishing);
        assertEquals("李专家", UserManager.getInstance().getUserModel().name);
    }

    @Test
    public void theChosenRegionBecomesTheProfilesAddress() throws Exception {
        TestApp.login("13800000001", "123456");
        ActivityController<EditUserInfoActivity> profile = Robolectric.buildActivity(EditUserInfoActivity.class).setup();
        TextView address = profile.get().findViewById(R.id.text_address);
        assertEquals("山东潍坊寿光市", address.getText().toString());
        click(address);
        Intent next = TestApp.waitForStarted(profile.get(), SelectAddressActivity.class);
        SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class, next).setup().get();
        waitFor(() -> select.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        click(select.findViewById(R.id.rightBtn));
        waitFor(select::isFinishing);

        profile.pause().resume();
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertTrue(address.getText().toString().startsWith(AddressManager.getInstance().getProvinces().get(0).name));
    }

    @Test
    public void aSearchedWordShowsInTheSearchHistory() throws Exception {
        TestApp.login("13800000001", "123456");
        SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.input)).setText("黄瓜");
        click(search.findViewById(R.id.search));
        shadowOf(Looper.getMainLooper()).idle();

        SearchListActivity again = Robolectric.buildActivity(SearchListActivity.class).setup().get();
        ListView history = again.findViewById(R.id.lv_history);
        waitFor(() -> history.getAdapter().getCount() > 0);
        assertTrue(TestApp.showsText(history.getAdapter().getView(0, null, history), "黄瓜"));
    }

    @Test
    public void anExpertApplicationWithACropIsStored() throws Exception {
        TestApp.login("13800000003", "123456");
        SubmitExpertInfoActivity apply = Robolectric.buildActivity(SubmitExpertInfoActivity.class).setup().get();
        click(apply.findViewById(R.id.user_expert_submit_changecrop));
        ExpertCropActivity crops = Robolectric.buildActivity(ExpertCropActivity.class,
                TestApp.waitForStarted(apply, ExpertCropActivity.class)).setup().get();
        RecyclerView items = TestApp.findList(crops.findViewById(R.id.pull_right));
        waitFor(() -> items.getAdapter().getItemCount() > 1);
        String crop = ((TextView) items.getChildAt(0).findViewById(R.id.crop_item_view_name_view)).getText().toString();
        click(items.getChildAt(0).findViewById(R.id.add));
        // The added crop flies to its chip while the screen is drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            crops.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !crops.findViewById(R.id.anim_view).isShown();
        });
        assertTrue(TestApp.showsText(crops.findViewById(R.id.crop_container), crop));
        // The chip's close button takes the crop off, and its row offers it again.
        click(((ViewGroup) crops.findViewById(R.id.crop_container)).getChildAt(0).findViewById(R.id.close_view));
        assertFalse(TestApp.showsText(crops.findViewById(R.id.crop_container), crop));
        click(TestApp.waitForShown(items.getChildAt(0), R.id.add));
        assertTrue(items.getHeight() > crops.getWindow().getDecorView().getHeight() / 2);
        click(crops.findViewById(R.id.rightBtn));
        shadowOf(apply).receiveResult(new Intent(apply, ExpertCropActivity.class), shadowOf(crops).getResultCode(),
                shadowOf(crops).getResultIntent());
        click(apply.findViewById(R.id.rightBtn));
        final int me = UserManager.getInstance().getUserModel().userId;
        waitFor(() -> server.store().user(me).has("expertinfo"));
        assertEquals(crop, server.store().user(me).optJSONObject("expertinfo").optJSONArray("plants").optJSONObject(0).optString("name"));
    }

    @Test
    public void aQuickSecondTapOnTheEditorsOkKeepsTheTypedName() throws Exception {
        TestApp.login("13800000003", "123456");
        SubmitExpertInfoActivity apply = Robolectric.buildActivity(SubmitExpertInfoActivity.class).setup().get();
        click(apply.findViewById(R.id.user_expert_submit_name));
        BaseSubmitActivity edit = Robolectric.buildActivity(BaseSubmitActivity.class,
                TestApp.waitForStarted(apply, BaseSubmitActivity.class)).setup().get();
        ((EditText) edit.findViewById(R.id.text)).setText("李明");
        // The second tap comes before the page has closed.
        click(edit.findViewById(R.id.rightBtn));
        click(edit.findViewById(R.id.rightBtn));
        assertEquals("李明", ((TextView) apply.findViewById(R.id.user_expert_submit_name)).getText().toString());
    }

    @Test
    public void eachFavouritesTabListsItsFavourites() throws Exception {
        TestApp.login("13800000001", "123456");
        int me = server.store().userByPhone("13800000001").optInt("id");
        JSONObject question = server.store().table("questions").get(0);
        JSONObject article = server.store().table("articles").get(0);
        server.store().mark("favq", me, question.optInt("id"), true);
        server.store().mark("favoa", me, article.optInt("id"), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tab_mine));
        shadowOf(Looper.getMainLooper()).idle();
        click(main.findViewById(R.id.iv_favorites));
        FavoActivity favo = Robolectric.buildActivity(FavoActivity.class, TestApp.waitForStarted(main, FavoActivity.class)).setup().get();
        int[] tabs = {R.id.layout_tab1, R.id.layout_tab2, R.id.layout_tab3};
        String[] texts = {"", question.optString("content"), article.optString("title")};
        for (int i = 0; i < tabs.length; i++) {
            click(favo.findViewById(tabs[i]));
            String tag = ":" + i;
            String text = texts[i];
            waitFor(() -> {
                for (android.support.v4.app.Fragment page : favo.getSupportFragmentManager().getFragments()) {
                    RecyclerView list = page.getTag().endsWith(tag) ? TestApp.findList(page.getView()) : null;
                    RecyclerView.ViewHolder row = list == null ? null : list.findViewHolderForAdapterPosition(0);
                    if (row != null && row.itemView.isShown() && row.itemView.getHeight() > 0 && TestApp.showsText(row.itemView, text)) {
                        return true;
                    }
                }
                return false;
            });
        }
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
