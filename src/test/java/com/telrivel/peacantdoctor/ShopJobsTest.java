package com.telrivel.peacantdoctor;

import static com.telrivel.peacantdoctor.TestApp.click;
import static com.telrivel.peacantdoctor.TestApp.showsText;
import static com.telrivel.peacantdoctor.TestApp.waitFor;
import static com.telrivel.peacantdoctor.TestApp.waitForShown;
import static com.telrivel.peacantdoctor.TestApp.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telrivel.peacantdoctor.eshop.ui.EntityBuyActivity;
import com.telrivel.peacantdoctor.eshop.ui.LogisticsActivity;
import com.telrivel.peacantdoctor.eshop.ui.LuckDrawActivity;
import com.telrivel.peacantdoctor.eshop.ui.MineShopActivity;
import com.telrivel.peacantdoctor.eshop.ui.NewShopActivity;
import com.telrivel.peacantdoctor.eshop.ui.ScoreHelpDetailActivity;
import com.telrivel.peacantdoctor.eshop.ui.ScoreListDetailActivity;
import com.telrivel.peacantdoctor.eshop.ui.SelfitemActivity;
import com.telrivel.peacantdoctor.eshop.ui.ShopDetailInfoActivity;
import com.telrivel.peacantdoctor.eshop.ui.ShopLoginDayActivity;
import com.telrivel.peacantdoctor.base.baidumap.LbsSelectActivity;
import com.telrivel.peacantdoctor.main.ui.MainActivity;
import com.telrivel.peacantdoctor.shop.ui.AddGoodActivity;
import com.telrivel.peacantdoctor.shop.ui.KillShopActivity;
import com.telrivel.peacantdoctor.shop.ui.ShopCmtListActivity;
import com.telrivel.peacantdoctor.shop.ui.ShopDetailActivity;
import com.telrivel.peacantdoctor.shop.ui.ShopDetailEditActivity;
import com.telrivel.peacantdoctor.shop.ui.ShopInfoCreateActivity;
import com.telrivel.peacantdoctor.shop.ui.ShopInfoEditActivity;
import com.telrivel.peacantdoctor.shop.ui.ShopNearByLbsActivity;
import com.telrivel.peacantdoctor.shop.ui.SubmitShopCmtActivity;
import com.telrivel.peacantdoctor.shop.ui.SubmitShopPromotionActivity;
import com.telrivel.peacantdoctor.store.expert.ui.PayCenterActivity;
import com.telrivel.peacantdoctor.user.ui.SignDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * The farm-shop map and the points mall against the API server stand-in: shops near the location
 * setting, a shop's goods and comments, the mall's goods, the daily sign-in, and buying with gold or
 * money.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends ServerTestBase {


    @Test
    public void nearbyShopsListTheNearestToTheLocationFirst() throws Exception {
        System.setProperty("peacantdoctor.location", "36.88,118.79,山东省,潍坊市,寿光市,文圣街");
        try {
            ShopNearByLbsActivity nearby = Robolectric.buildActivity(ShopNearByLbsActivity.class).setup().get();
            RecyclerView list = TestApp.findList(nearby.findViewById(R.id.refreshLayout));
            waitFor(() -> list.getAdapter().getItemCount() == server.store().table("shops").size());
            assertTrue(showsText(row(list, 0), "寿光绿丰农资店") && showsText(row(list, 0), "就在你身边"));
            assertTrue(showsText(row(list, 1), "保定丰收种子站"));
        } finally {
            System.clearProperty("peacantdoctor.location");
        }
    }

    @Test
    public void shopDetailShowsItsGoodsAndACommentPostedOnIt() throws Exception {
        TestApp.login("13800000003", "123456");
        int sid = server.store().where("shops", s -> s.optString("name").equals("寿光绿丰农资店"), null).get(0).optInt("id");
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class,
                new Intent().putExtra("sid", sid)).setup().get();
        AdapterView<?> goods = detail.findViewById(R.id.shop_plants_grid);
        waitFor(() -> goods.getAdapter().getCount() == 1);
        assertTrue(showsText(goods.getAdapter().getView(0, null, goods), "多菌灵可湿性粉剂"));

        click(detail.findViewById(R.id.btn_write_cmt));
        SubmitShopCmtActivity write = Robolectric.buildActivity(SubmitShopCmtActivity.class,
                waitForStarted(detail, SubmitShopCmtActivity.class)).setup().get();
        String text = "吡虫啉买了两瓶，打完蚜虫少多了";
        ((RatingBar) write.findViewById(R.id.submit_shop_cmt_activity_rating_bar)).setRating(4);
        ((EditText) write.findViewById(R.id.content_input)).setText(text);
        click(write.findViewById(R.id.rightBtn));
        waitFor(write::isFinishing);
        // Four stars are sent doubled.
        assertEquals(8, server.store().where("shopcmts", m -> text.equals(m.optString("content")), null).get(0).optInt("rate"));

        // The comments open from the detail page, below its picture.
        click(detail.findViewById(R.id.shop_comment_title));
        ShopCmtListActivity comments = Robolectric.buildActivity(ShopCmtListActivity.class,
                waitForStarted(detail, ShopCmtListActivity.class)).setup().get();
        RecyclerView list = TestApp.findList(comments.findViewById(R.id.comment_refresh_layout));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(showsText(row(list, 0), text));
    }

    @Test
    public void mallListsGoodsAndTheDailySignInRaisesTheGoldShown() throws Exception {
        TestApp.login("13800000002", "123456");
        int before = server.store().userByPhone("13800000002").optInt("score");
        // The mall opens from the 发现 page of the main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tab_discover));
        shadowOf(Looper.getMainLooper()).idle();
        click(main.findViewById(R.id.eshop_entry));
        NewShopActivity mall = Robolectric.buildActivity(NewShopActivity.class,
                waitForStarted(main, NewShopActivity.class)).setup().get();
        RecyclerView list = TestApp.findList(mall.findViewById(R.id.shop_list_layout));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View header = row(list, 0);
        assertEquals("" + before, ((TextView) header.findViewById(R.id.pointsText)).getText().toString());
        // The first list is the lit tab's, 农资: no phone credit.
        assertTrue(showsText(header, "复合肥一袋") && showsText(header, "50金币") && !showsText(list, "十元话费"));
        // The 话费 tab lists the phone credit alone.
        click(((android.view.ViewGroup) header.findViewById(R.id.tabLayout)).getChildAt(1));
        waitFor(() -> list.getAdapter().getItemCount() == 1 && showsText(row(list, 0), "10.0元"));
        assertTrue(showsText(row(list, 0), "十元话费") && !showsText(row(list, 0), "复合肥一袋"));
        click(((android.view.ViewGroup) header.findViewById(R.id.bannerPager)).getChildAt(0)); // the banner, a web page
        waitForStarted(mall, com.telrivel.peacantdoctor.web.NongysWebViewActivity.class);

        click(header.findViewById(R.id.loginDayView));
        ShopLoginDayActivity signIn = Robolectric.buildActivity(ShopLoginDayActivity.class,
                waitForStarted(mall, ShopLoginDayActivity.class)).setup().get();
        TextView days = signIn.findViewById(R.id.text_sign_day);
        waitFor(() -> "1".equals(days.getText().toString()));

        click(header.findViewById(R.id.goldView));
        ScoreHelpDetailActivity gold = Robolectric.buildActivity(ScoreHelpDetailActivity.class,
                waitForStarted(mall, ScoreHelpDetailActivity.class)).setup().get();
        TextView score = gold.findViewById(R.id.tv_credit_total);
        waitFor(() -> ("" + (before + 5)).equals(score.getText().toString()));

        RecyclerView week = Robolectric.buildActivity(SignDetailActivity.class).setup().get().findViewById(R.id.recv_main);
        waitFor(() -> week.getAdapter().getItemCount() == 7);
        assertTrue(showsText(row(week, 0), "已领取") && showsText(row(week, 1), "点击领取"));
    }

    @Test
    public void aReportOnAShopIsKept() throws Exception {
        TestApp.login("13800000001", "123456");
        ShopCmtListActivity comments = Robolectric.buildActivity(ShopCmtListActivity.class,
                new Intent().putExtra("sid", shopId())).setup().get();
        click(comments.findViewById(R.id.rightBtn));
        KillShopActivity report = Robolectric.buildActivity(KillShopActivity.class,
                waitForStarted(comments, KillShopActivity.class)).setup().get();
        ((EditText) report.findViewById(R.id.feedback)).setText("卖的药没有登记证号");
        click(report.findViewById(R.id.rightBtn));
        waitFor(report::isFinishing);
        assertEquals("卖的药没有登记证号", server.store().table("accuses").get(0).optString("feedback"));
    }

    @Test
    public void aNewPromotionShowsOnTheShopsOwnPage() throws Exception {
        TestApp.login("13800000003", "123456");
        ShopDetailEditActivity mine = Robolectric.buildActivity(ShopDetailEditActivity.class).setup().get();
        View promotions = mine.findViewById(R.id.shop_promotion_list);
        waitFor(() -> showsText(promotions, "复合肥满十袋送一袋"));
        // As the page's menu opens it, for the shop's id.
        SubmitShopPromotionActivity add = Robolectric.buildActivity(SubmitShopPromotionActivity.class,
                new Intent().putExtra("sid", shopId())).setup().get();
        ((EditText) add.findViewById(R.id.input_title)).setText("种子买二送一");
        ((EditText) add.findViewById(R.id.input_description)).setText("本周有效");
        click(add.findViewById(R.id.rightBtn));
        waitFor(add::isFinishing);
        waitFor(() -> showsText(promotions, "种子买二送一"));
    }

    @Test
    public void aLuckDrawWinsACardThatIsListedAmongTheItems() throws Exception {
        draw("13800000004", "补签卡");
        SelfitemActivity items = Robolectric.buildActivity(SelfitemActivity.class).setup().get();
        RecyclerView list = TestApp.findList(items.findViewById(R.id.Selfitem_refreshLayout));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(showsText(row(list, 0), "补签卡"));
    }

    @Test
    public void aPhonePrizeTakesThePhoneItIsSentTo() throws Exception {
        ShopDetailInfoActivity page = draw("13800000001", "五元话费");
        click(page.findViewById(R.id.action));
        LuckDrawActivity won = Robolectric.buildActivity(LuckDrawActivity.class,
                waitForStarted(page, LuckDrawActivity.class)).setup().get();
        RecyclerView list = TestApp.findList(won.findViewById(R.id.list_layout));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        ((EditText) row(list, 0).findViewById(R.id.count_input)).setText("13900000001");
        click(won.findViewById(R.id.tv_submit));
        MineShopActivity mine = Robolectric.buildActivity(MineShopActivity.class,
                waitForStarted(won, MineShopActivity.class)).setup().get();
        RecyclerView orders = TestApp.findList(mine.getWindow().getDecorView());
        waitFor(() -> orders.getAdapter().getItemCount() > 0);
        assertTrue(showsText(row(orders, 0), "五元话费") && showsText(row(orders, 0), "待发货"));
    }

    /**
     * Logs in with the gold for one draw (other tests spend the user's gold), draws once on the
     * luck-draw goods' page, its prize table narrowed to the one prize (null: none), and waits for
     * the result.
     */
    private static ShopDetailInfoActivity draw(String phone, String prize) throws Exception {
        TestApp.login(phone, "123456");
        JSONObject goods = server.store().where("mallgoods", g -> g.optInt("type") == 4, null).get(0);
        server.store().userByPhone(phone).put("score", goods.optInt("gold"));
        JSONArray prizes = goods.optJSONArray("prizes");
        for (int i = 0; i < prizes.length(); i++) {
            prizes.optJSONObject(i).put("weight", prizes.optJSONObject(i).optString("title").equals(prize) ? 1 : 0);
        }
        ShopDetailInfoActivity page = Robolectric.buildActivity(ShopDetailInfoActivity.class,
                new Intent().putExtra("BUNDLE_SID", goods.optInt("id"))).setup().get();
        TextView price = page.findViewById(R.id.tips_price);
        waitFor(() -> "立即购买".equals(price.getText().toString()));
        click(page.findViewById(R.id.button_buy));
        // The popup takes taps once its opening animation has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(page.findViewById(R.id.draw));
        waitFor(() -> showsText(page.findViewById(android.R.id.content), prize == null ? "很遗憾,没中奖!" : prize + "*1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return page;
    }

    private static int shopId() {
        return server.store().where("shops", s -> s.optString("name").equals("寿光绿丰农资店"), null).get(0).optInt("id");
    }

    @Test
    public void goldGoodsOpenTheUsersItemsAndARefusalKeepsTheBuyScreen() throws Exception {
        TestApp.login("13800000001", "123456");
        EntityBuyActivity buy = orderScreen("吡虫啉一瓶");
        assertTrue(showsText(buy.findViewById(android.R.id.content), "文家街道张家村"));
        click(buy.findViewById(R.id.wx_btn));
        waitForStarted(buy, MineShopActivity.class);

        EntityBuyActivity tooDear = orderScreen("复合肥一袋");
        int toasts = ShadowToast.shownToastCount();
        click(tooDear.findViewById(R.id.wx_btn));
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertNull(shadowOf(tooDear).getNextStartedActivity());
        assertFalse(tooDear.isFinishing());
    }

    @Test
    public void goodsPricedInMoneyMakeAnOrderAndOpenThePayCenter() throws Exception {
        TestApp.login("13800000004", "123456");
        EntityBuyActivity buy = orderScreen("十元话费");
        assertTrue(showsText(buy.findViewById(android.R.id.content), "10.0元"));
        click(buy.findViewById(R.id.wx_btn));
        waitForStarted(buy, PayCenterActivity.class);
        assertEquals(1, orders("十元话费").size());
    }

    @Test
    public void aMailedGoldOrderShowsInMyOrdersWithItsLogistics() throws Exception {
        TestApp.login("13800000001", "123456");
        EntityBuyActivity buy = orderScreen("吡虫啉一瓶");
        click(buy.findViewById(R.id.wx_btn));
        MineShopActivity mine = Robolectric.buildActivity(MineShopActivity.class,
                waitForStarted(buy, MineShopActivity.class)).setup().get();
        TextView action = (TextView) waitForShown(mine.getWindow().getDecorView(), R.id.actionButton);
        assertEquals("查看物流", action.getText().toString());
        assertTrue(showsText(mine.findViewById(R.id.productInfo), "吡虫啉一瓶"));
        click(action);
        waitForStarted(mine, LogisticsActivity.class);
    }

    @Test
    public void theGoldHistoryShowsEachChange() throws Exception {
        TestApp.login("13800000004", "123456");
        JSONObject me = server.store().userByPhone("13800000004");
        server.store().add("scorelog", new JSONObject().put("uid", me.optInt("id")).put("score", 5)
                .put("title", "每日签到").put("create_time", System.currentTimeMillis() / 1000));
        ScoreListDetailActivity history = Robolectric.buildActivity(ScoreListDetailActivity.class).setup().get();
        TextView change = (TextView) waitForShown(history.getWindow().getDecorView(), R.id.text_score_change);
        assertEquals("+5", change.getText().toString());
        // A pull brings the first page back under the gold header, and the header goes back up.
        RecyclerView list = TestApp.findList(history.getWindow().getDecorView());
        TestApp.pullToFirstPage(list, list.getAdapter().getItemCount() + 1);
    }

    @Test
    public void theShopFormsAreaPickerSetsTheArea() throws Exception {
        TestApp.login("13800000005", "123456"); // who has no shop yet
        ShopInfoCreateActivity create = Robolectric.buildActivity(ShopInfoCreateActivity.class).setup().get();
        View screen = create.getWindow().getDecorView();
        TextView area = create.findViewById(R.id.shop_area_text);
        click(area);
        View picker = waitForShown(screen, R.id.city_title_bar);
        View loading = ((View) picker.getParent()).findViewById(R.id.loading);
        waitFor(() -> !loading.isShown());
        click(picker.findViewById(R.id.rightBtn));
        waitFor(() -> area.getText().length() > 0);

        // The shop made with it opens its edit form with that area.
        ((EditText) create.findViewById(R.id.shop_name_edit)).setText("陈师傅农资店");
        ((EditText) create.findViewById(R.id.shop_address_edit)).setText("建设路1号");
        click(create.findViewById(R.id.shop_locate_text));
        Intent map = waitForStarted(create, LbsSelectActivity.class);
        shadowOf(create).receiveResult(map, 7, new Intent().putExtra("BUNDLE_LAT", 34.75).putExtra("BUNDLE_LNG", 113.62));
        click(create.findViewById(R.id.base_title_bar).findViewById(R.id.rightBtn));
        waitForStarted(create, ShopDetailEditActivity.class);
        ShopInfoEditActivity edit = Robolectric.buildActivity(ShopInfoEditActivity.class).setup().get();
        TextView shown = edit.findViewById(R.id.city_text);
        waitFor(() -> shown.getText().toString().equals(area.getText().toString()));
    }

    @Test
    public void aLuckDrawSpinsAndTellsItsResult() throws Exception {
        // A draw that wins nothing says so, and its spun button is gone.
        ShopDetailInfoActivity page = draw("13800000002", null);
        assertFalse(page.findViewById(R.id.draw).isShown());
    }

    @Test
    public void theShopOwnersMenuOpensTheShopEditor() throws Exception {
        TestApp.login("13800000003", "123456");
        ShopDetailEditActivity mine = Robolectric.buildActivity(ShopDetailEditActivity.class).setup().get();
        AdapterView<?> goods = mine.findViewById(R.id.shop_goods_list);
        waitFor(() -> goods.getAdapter().getCount() > 0);
        click(mine.findViewById(R.id.titleMenuBtn));
        click(waitForShown(mine.getWindow().getDecorView(), R.id.shop_info_edit_button));
        waitForStarted(mine, ShopInfoEditActivity.class);
        // A shop without the reward is offered it.
        click(mine.findViewById(R.id.titleMenuBtn));
        click(waitForShown(mine.getWindow().getDecorView(), R.id.shop_inactive_state));
        Intent reward = waitForStarted(mine, com.telrivel.peacantdoctor.web.NongysWebViewActivity.class);
        assertEquals("http://www.agriapp.example/shop/reward", reward.getStringExtra("BUNDLE_COMMON_WEBVIEW_URL"));

        // Adding goods: a typed registration number suggests the goods it names.
        click(mine.findViewById(R.id.titleMenuBtn));
        click(waitForShown(mine.getWindow().getDecorView(), R.id.add_good_button));
        AddGoodActivity add = Robolectric.buildActivity(AddGoodActivity.class, waitForStarted(mine, AddGoodActivity.class)).setup().get();
        AutoCompleteTextView input = add.findViewById(R.id.input_good);
        input.setText("PD2006");
        waitFor(() -> input.getAdapter().getCount() == 1);
        assertTrue(showsText(input.getAdapter().getView(0, null, (ViewGroup) add.findViewById(android.R.id.content)), "吡虫啉"));
    }

    @Test
    public void aMakeUpSignInWithoutACardIsRefusedInItsDialog() throws Exception {
        TestApp.login("13800000004", "123456");
        // A card won in another draw would be used instead.
        for (JSONObject card : server.store().where("mallitems", m -> m.optInt("type") == 3, null)) {
            card.put("status", 1);
        }
        ShopLoginDayActivity day = Robolectric.buildActivity(ShopLoginDayActivity.class).setup().get();
        TextView days = day.findViewById(R.id.text_sign_day);
        waitFor(() -> days.getText().length() > 0);
        click(day.findViewById(R.id.button_signIn));
        View screen = day.getWindow().getDecorView();
        assertEquals("去购买", ((TextView) waitForShown(screen, R.id.btn_confirm)).getText().toString());
        click(TestApp.shown(screen, R.id.lay_popup_confirm_btn));
        waitFor(() -> "暂时不能购买补签卡".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** From the goods' page through the buy sheet to the order screen it opens. */
    private static EntityBuyActivity orderScreen(String title) throws Exception {
        int id = server.store().where("mallgoods", g -> title.equals(g.optString("title")), null).get(0).optInt("id");
        ShopDetailInfoActivity page = Robolectric.buildActivity(ShopDetailInfoActivity.class,
                new Intent().putExtra("BUNDLE_SID", id)).setup().get();
        TextView price = page.findViewById(R.id.tips_price);
        waitFor(() -> "立即购买".equals(price.getText().toString()));
        click(page.findViewById(R.id.button_buy));
        shadowOf(Looper.getMainLooper()).idle();
        click(page.findViewById(R.id.btn_buy));
        return Robolectric.buildActivity(EntityBuyActivity.class, waitForStarted(page, EntityBuyActivity.class)).setup().get();
    }

    private static List<JSONObject> orders(String title) {
        return server.store().where("mallorders", o -> title.equals(o.optJSONObject("goods").optString("title")), null);
    }

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
