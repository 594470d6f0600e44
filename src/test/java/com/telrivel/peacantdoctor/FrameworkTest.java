package com.telrivel.peacantdoctor;

import static com.telrivel.peacantdoctor.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telrivel.peacantdoctor.article.ui.ArticleDetailActivity;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.PushActivity;
import com.telrivel.peacantdoctor.base.ui.WelcomeActivity;
import com.telrivel.peacantdoctor.main.ui.MainActivity;
import com.telrivel.peacantdoctor.order.request.CartAddRequest;
import com.telrivel.peacantdoctor.question.ui.QuestionDetailListActivity;
import com.telrivel.peacantdoctor.shop.request.ScoreRequest;
import com.telrivel.peacantdoctor.shop.ui.ShopDetailActivity;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.EntranceRequest;
import com.telrivel.peacantdoctor.user.ui.LoginNewActivity;
import com.telrivel.peacantdoctor.user.ui.NewUserInfoActivity;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The framework rules the jobs rest on: deep links and push taps, the request pipeline (errNo 100,
 * server errors, the session id), the web view screen and leaving the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest extends ServerTestBase {

    private static Intent link(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("nongys://nongys/" + path + "?id=7"))
                .setClass(RuntimeEnvironment.getApplication(), PushActivity.class);
    }

    @Test
    public void deepLinksOpenTheirScreenWithTheId() {
        PDApplication.getInstance().onSplashFinished();
        Object[][] routes = {{"q", QuestionDetailListActivity.class, "BUNDLE_QID"}, {"s", ShopDetailActivity.class, "sid"},
                {"u", NewUserInfoActivity.class, "BUNDLE_UID"}, {"a", ArticleDetailActivity.class, "id"}};
        for (Object[] route : routes) {
            PushActivity push = Robolectric.buildActivity(PushActivity.class, link((String) route[0])).create().get();
            Intent next = shadowOf(push).getNextStartedActivity();
            assertEquals(((Class<?>) route[1]).getName(), next.getComponent().getClassName());
            assertEquals(7, next.getIntExtra((String) route[2], 0));
            assertTrue(push.isFinishing());
        }
    }

    @Test
    public void deepLinkBeforeSplashGoesThroughWelcome() throws Exception {
        PDApplication.getInstance().exitApp();
        Intent welcome = shadowOf(Robolectric.buildActivity(PushActivity.class, link("q")).create().get()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        // The splash opens the main screen, and the link's screen on top of it.
        final Map<String, Intent> started = new HashMap<>();
        waitFor(() -> {
            for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
                started.put(next.getComponent().getClassName(), next);
            }
            return started.size() == 2;
        });
        assertTrue(started.containsKey(MainActivity.class.getName()));
        assertEquals(7, started.get(QuestionDetailListActivity.class.getName()).getIntExtra("BUNDLE_QID", 0));
    }

    @Test
    public void pushIntentForAnotherPackageIsDropped() {
        PDApplication.getInstance().onSplashFinished();
        ComponentName other = new ComponentName("com.example.other", "com.example.other.StealActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(other);
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class)
                .putExtra("BUNDLE_PUSH_INTENT", new Intent().setComponent(other));
        PushActivity push = Robolectric.buildActivity(PushActivity.class, tap).create().get();
        assertNull(shadowOf(push).getNextStartedActivity());
        assertTrue(push.isFinishing());
    }

    @Test
    public void errNo100OpensTheLoginScreen() throws Exception {
        UserManager.getInstance().setToken("");
        UserManager.getInstance().setNongySid("");
        PDApplication.getInstance().getNetwork().request(new ScoreRequest(), new ApiResponse());
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LoginNewActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("请先登录", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void serverErrorShowsTheErrorToast() throws Exception {
        TestApp.login("13800000001", "123456");
        // Goods ids the server cannot read make its cart route fail with HTTP 500.
        CartAddRequest add = new CartAddRequest();
        add.addParam("ids", "一件");
        PDApplication.getInstance().getNetwork().request(add, new ApiResponse());
        waitFor(() -> "服务端异常".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void answerHeaderSetsTheSessionId() throws Exception {
        UserManager.getInstance().setNongySid("");
        PDApplication.getInstance().getNetwork().request(new EntranceRequest(), new ApiResponse());
        waitFor(() -> UserManager.getInstance().getNongySid().startsWith("sid"));
    }

    @Test
    public void webViewScreenLoadsThePageAndFollowsAppLinks() throws Exception {
        String url = "http://www.app.example/h5/user/terms";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NongysWebViewActivity.class)
                .putExtra("BUNDLE_COMMON_WEBVIEW_URL", url).putExtra("BUNDLE_COMMON_WEBVIEW_TITLE", "用户协议");
        NongysWebViewActivity screen = Robolectric.buildActivity(NongysWebViewActivity.class, open).setup().get();
        WebView page = (WebView) ((ViewGroup) screen.findViewById(R.id.webContainer)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertTrue(TestApp.showsText(screen.getWindow().getDecorView(), "用户协议"));

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "nongys://nongys/u?id=3"));
        Intent user = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewUserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(3, user.getIntExtra("BUNDLE_UID", 0));
    }

    @Test
    public void doubleBackOnMainScreenExits() throws Exception {
        PreferenceStore.getInstance().putBoolean("KEY_PrivacyPolicyYes", true);
        PDApplication.getInstance().onSplashFinished();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出！", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.isFinishing());
        assertTrue(PDApplication.getInstance().isInitialized());

        assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, back));
        assertTrue(main.isFinishing());
        assertFalse(PDApplication.getInstance().isInitialized());
    }
}
