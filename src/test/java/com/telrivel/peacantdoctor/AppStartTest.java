package com.telrivel.peacantdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.telrivel.peacantdoctor.article.ui.ArticleFragment;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.ui.WelcomeActivity;
import com.telrivel.peacantdoctor.main.ui.DiscoverFragment;
import com.telrivel.peacantdoctor.main.ui.MainActivity;
import com.telrivel.peacantdoctor.main.ui.MeFragment;
import com.telrivel.peacantdoctor.question.ui.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The app starts as Android starts it: the launcher entry of the manifest, under PDApplication,
 * runs the splash, which hands over to the main screen with its four pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherRunsSplashThenShowsMainPages() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PDApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(welcome).getNextStartedActivity();
        }
        assertNotNull("the splash never handed over", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(PDApplication.getInstance().isInitialized());
        assertTrue(welcome.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        assertTrue(contains(pages, MainFragment.class));
        for (Fragment page : pages) {
            if (page instanceof MainFragment) {
                // The question page holds the eight question tabs.
                ViewPager tabs = page.getView().findViewById(R.id.view_pager);
                assertEquals(8, tabs.getAdapter().getCount());
            }
        }
        assertTrue(contains(pages, ArticleFragment.class));
        assertTrue(contains(pages, DiscoverFragment.class));
        assertTrue(contains(pages, MeFragment.class));
    }

    private static boolean contains(List<Fragment> fragments, Class<?> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return true;
            }
        }
        return false;
    }
}
