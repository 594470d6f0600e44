package com.telrivel.peacantdoctor;

import static com.telrivel.peacantdoctor.TestApp.click;
import static com.telrivel.peacantdoctor.TestApp.waitFor;
import static com.telrivel.peacantdoctor.TestApp.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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

import com.telrivel.peacantdoctor.base.widget.PDViewPager;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.select.event.DistrictEvent;
import com.telrivel.peacantdoctor.base.widget.select.model.ProvinceModel;
import com.telrivel.peacantdoctor.store.agricultural.ui.AgriculturalDetailActivity;
import com.telrivel.peacantdoctor.store.agricultural.ui.AgriculturalMainActivity;
import com.telrivel.peacantdoctor.store.agricultural.ui.StoreDetailActivity;
import com.telrivel.peacantdoctor.store.agricultural.ui.AgriculturalManagerActivity;
import com.telrivel.peacantdoctor.store.agricultural.ui.EditProductActivity;
import com.telrivel.peacantdoctor.store.expert.model.CashInfoModel;
import com.telrivel.peacantdoctor.store.expert.model.OrdersModel;
import com.telrivel.peacantdoctor.store.expert.ui.*;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.ui.ResetPassword1Activity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The expert shop against the API server stand-in: search, cart, checkout and paying (which the
 * billing stand-in never lets succeed), delivery addresses, and the wallet's cash-out.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest extends ServerTestBase {


    @Test
    public void searchListsTheServersMatchingGoods() throws Exception {
        chooseAddress();
        StoreMainActivity store = Robolectric.buildActivity(StoreMainActivity.class).setup().get();
        click(store.findViewById(R.id.search_input));
        StoreSearchActivity search = Robolectric.buildActivity(StoreSearchActivity.class, waitForStarted(store, StoreSearchActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.searchInput)).setText("叶面");
        click(search.findViewById(R.id.productButton));
        Activity found = Robolectric.buildActivity(ProductSearchListActivity.class, waitForStarted(search, ProductSearchListActivity.class)).setup().get();
        RecyclerView list = rows(found.getWindow().getDecorView(), 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(TestApp.showsText(row(list, 0), "硫酸镁叶面肥"));
    }

    @Test
    public void aProductAddedToTheCartShowsInTheCart() throws Exception {
        chooseAddress();
        server.store().table("cart").clear();
        JSONObject goods = goods("硫酸镁叶面肥");
        Intent open = new Intent().putExtra("BUNDLE_PID", goods.optInt("id"));
        final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, open).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.test_title)).getText().toString().equals("硫酸镁叶面肥"));
        click(detail.findViewById(R.id.bt_product_add));
        shadowOf(Looper.getMainLooper()).idle();
        click(detail.findViewById(R.id.buy_button));
        Intent next = waitForStarted(detail, StoreCartActivity.class);
        List<JSONObject> added = server.store().where("cart", r -> r.optInt("uid") == me() && r.optInt("gid") == goods.optInt("id"), null);
        assertEquals(1, added.size());
        assertEquals(1, added.get(0).optInt("amount")); // the count untouched

        StoreCartActivity cart = Robolectric.buildActivity(StoreCartActivity.class, next).setup().get();
        View line = row(rows(cart.getWindow().getDecorView(), 1), 0);
        assertTrue(TestApp.showsText(line, "硫酸镁叶面肥") && !TestApp.showsText(line, "失效"));
    }

    @Test
    public void theGoodsShopButtonOpensTheShopsPageWithItsGoodsByTab() throws Exception {
        TestApp.login("13800000001", "123456");
        for (JSONObject g : server.store().table("goods")) {
            g.put("published", 1); // all back on the shelf, whatever the manager's test took off
        }
        Intent open = new Intent().putExtra("BUNDLE_PID", goods("硫酸镁叶面肥").optInt("id"));
        final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, open).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.test_title)).getText().toString().equals("硫酸镁叶面肥"));
        click(detail.findViewById(R.id.dl_bottom));
        StoreDetailActivity shop = Robolectric.buildActivity(StoreDetailActivity.class, waitForStarted(detail, StoreDetailActivity.class)).setup().get();
        rows(shop.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0").getView(), 4); // 推荐: all its goods
        assertEquals("大兴惠农合约农资店", ((TextView) shop.findViewById(R.id.text)).getText().toString());
        click(shop.findViewById(R.id.tab_text_1)); // 农药
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pests = rows(shop.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1").getView(), 2);
        assertEquals(2, pests.getAdapter().getItemCount());
        assertTrue(TestApp.showsText(row(pests, 0), "多菌灵可湿性粉剂") || TestApp.showsText(row(pests, 0), "吡虫啉"));
        click(shop.findViewById(R.id.tab_text_2)); // 肥料, then back to 推荐: its goods still show
        shadowOf(Looper.getMainLooper()).idle();
        click(shop.findViewById(R.id.tab_text_0));
        shadowOf(Looper.getMainLooper()).idle();
        rows(shop.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0").getView(), 4);
    }

    @Test
    public void aCheckedOutOrderStaysUnpaidAfterPayingWithAlipay() throws Exception {
        chooseAddress();
        JSONObject goods = goods("复合肥 15-15-15");
        server.store().table("cart").clear();
        server.store().add("cart", new JSONObject().put("uid", me()).put("gid", goods.optInt("id")).put("amount", 2));
        StoreCartActivity cart = Robolectric.buildActivity(StoreCartActivity.class).setup().get();
        rows(cart.getWindow().getDecorView(), 1);
        click(cart.findViewById(R.id.fragment_choose_select_all));
        click(cart.findViewById(R.id.fragment_cart_check_out));
        PreOrderListActivity pre = Robolectric.buildActivity(PreOrderListActivity.class, waitForStarted(cart, PreOrderListActivity.class)).setup().get();
        String feeShown = ((TextView) pre.findViewById(R.id.store_address_tel_textview)).getText().toString();
        click(pre.findViewById(R.id.submit_button));
        Intent toPay = waitForStarted(pre, PayOrderListActivity.class);
        List<JSONObject> made = server.store().where("orders", r -> r.optInt("uid") == me()
                && r.optJSONArray("lines").optJSONObject(0).optJSONObject("goods").optInt("id") == goods.optInt("id"), null);
        assertEquals(1, made.size());
        assertEquals(feeShown, "含运费" + made.get(0).optDouble("fee") + "元"); // charged the fee the screen showed

        PayOrderListActivity order = Robolectric.buildActivity(PayOrderListActivity.class, toPay).setup().get();
        click(order.findViewById(R.id.pay_button));
        PayCenterActivity center = Robolectric.buildActivity(PayCenterActivity.class, waitForStarted(order, PayCenterActivity.class)).setup().get();
        while (shadowOf(center).getNextStartedActivity() != null) {
            // screens started before paying
        }
        click(center.findViewById(R.id.pay_alipay));
        waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(center).getNextStartedActivity());
        assertEquals(0, made.get(0).optInt("state"));

        // The order's own screen still offers to pay it.
        final OrderDetailActivity shown = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("id", made.get(0).optInt("id"))).setup().get();
        waitFor(() -> ((TextView) shown.findViewById(R.id.tv_order_details)).getText().toString().endsWith("NO" + made.get(0).optInt("id")));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.tv_order_detail_pay).getVisibility());
        // or to cancel it
        click(shown.findViewById(R.id.tv_order_detail_cancel));
        click(shown.findViewById(R.id.lay_popup_confirm_btn));
        waitFor(() -> made.get(0).optInt("state") == 11);
    }

    @Test
    public void anAddedAddressIsListedAndBecomesTheDefault() throws Exception {
        TestApp.login("13800000001", "123456");
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        int before = rows(manager.getWindow().getDecorView(), 1).getAdapter().getItemCount();
        click(manager.findViewById(R.id.addr_add_btn));
        AddressEditctivity edit = Robolectric.buildActivity(AddressEditctivity.class, waitForStarted(manager, AddressEditctivity.class)).setup().get();
        // The district picker's answer, then the map screen's chosen point.
        ProvinceModel province = new ProvinceModel(new JSONObject("{name:'山东省',sub:[{name:'潍坊市',sub:[{name:'青州市',lat:36.69,lng:118.48}]}]}"));
        EventBus.getDefault().post(new DistrictEvent(province.cities.get(0).getDistricts().get(0)));
        ((EditText) edit.findViewById(R.id.id_address_addr)).setText("王府街道东关村");
        click(edit.findViewById(R.id.id_address_location));
        Intent map = waitForStarted(edit, com.telrivel.peacantdoctor.base.baidumap.LbsSelectActivity.class);
        shadowOf(edit).receiveResult(map, 7, new Intent().putExtra("BUNDLE_LAT", 36.69).putExtra("BUNDLE_LNG", 118.48));
        ((EditText) edit.findViewById(R.id.id_address_contact)).setText("陈师傅");
        ((EditText) edit.findViewById(R.id.id_address_tel)).setText("13900000009");
        click(edit.findViewById(R.id.rightBtn));

        RecyclerView list = rows(manager.getWindow().getDecorView(), before + 1);
        JSONObject added = server.store().where("addresses", a -> "陈师傅".equals(a.optString("contact")), null).get(0);
        assertEquals("青州市", added.optString("district"));
        assertTrue(TestApp.showsText(row(list, 0), "陈师傅"));

        click(manager.findViewById(R.id.rightBtn)); // 管理
        click(row(list, 0).findViewById(R.id.text_set_default));
        click(manager.findViewById(R.id.rightBtn)); // 提交
        waitFor(() -> added.optInt("isdef") == 1);
        assertEquals(1, server.store().where("addresses", a -> a.optInt("uid") == me() && a.optInt("isdef") == 1, null).size());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.image_select).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.image_select).getVisibility());
    }

    @Test
    public void anotherAddressReloadsTheGoodsAndAPullWithoutOneAsksForNone() throws Exception {
        chooseAddress();
        StoreMainActivity store = Robolectric.buildActivity(StoreMainActivity.class).setup().get();
        RecyclerView goods = rows(store.findViewById(R.id.store_product_list), 2); // 肥料, the first category
        int before = goods.getAdapter().getItemCount();
        JSONObject more = new JSONObject(goods("硫酸镁叶面肥").toString()).put("name", "尿素");
        more.remove("id");
        server.store().add("goods", more);
        server.store().add("addresses", new JSONObject().put("uid", me()).put("contact", "李婶").put("tel", "13800000001")
                .put("province", "山东").put("city", "潍坊").put("district", "青州市").put("addr", "东关村"));
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        View first = row(rows(manager.getWindow().getDecorView(), 2), 0);
        assertTrue(TestApp.showsText(first, "李婶"));
        click(first);
        waitFor(() -> goods.getAdapter().getItemCount() == before + 1); // the same category, asked again
        server.store().remove("goods", more.optInt("id"));

        manager = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        RecyclerView list = rows(manager.getWindow().getDecorView(), 2);
        click(manager.findViewById(R.id.rightBtn)); // 管理
        click(row(list, 0).findViewById(R.id.text_delete));
        click(manager.findViewById(R.id.lay_popup_confirm_btn));
        waitFor(() -> "添加收货地址".equals(((TextView) store.findViewById(R.id.address_view)).getText().toString()));
        View layout = (View) goods.getParent();
        TestApp.stroke(layout, 10, 400); // a pull far past the header asks for no goods without an address
        TestApp.passTime(layout);
    }

    @Test
    public void expressDeliveryAddsItsFeeToTheOrder() throws Exception {
        PreOrderListActivity pre = preOrder("吡虫啉");
        click(row(rows(pre.getWindow().getDecorView(), 1), 0).findViewById(R.id.delivery_view));
        DeliveryWayActivity way = Robolectric.buildActivity(DeliveryWayActivity.class, waitForStarted(pre, DeliveryWayActivity.class)).setup().get();
        click(way.findViewById(R.id.choiceexpress));
        click(way.findViewById(R.id.rightBtn));
        waitFor(way::isFinishing);
        String fee = ((TextView) row(rows(pre.getWindow().getDecorView(), 1), 0).findViewById(R.id.freight_view)).getText().toString();
        assertNotEquals("含运费0.0元", fee);
        // The order's total line follows the delivery change.
        assertEquals(fee, ((TextView) pre.findViewById(R.id.store_address_tel_textview)).getText().toString());
        assertEquals(((TextView) row(rows(pre.getWindow().getDecorView(), 1), 0).findViewById(R.id.total_view)).getText().toString(),
                ((TextView) pre.findViewById(R.id.total_price_textview)).getText().toString());
        click(pre.findViewById(R.id.submit_button));
        waitForStarted(pre, PayOrderListActivity.class);

        OrderDetailActivity shown = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("id", lastOrder().optInt("id"))).setup().get();
        waitFor(() -> ((TextView) shown.findViewById(R.id.tv_delivery_type)).getText().toString().equals("送货上门"));
        assertEquals("  (" + fee + ")", ((TextView) shown.findViewById(R.id.tv_order_details_freight)).getText().toString());
    }

    @Test
    public void theShopManagerShipsAPaidOrderOfItsShop() throws Exception {
        PreOrderListActivity pre = preOrder("多菌灵可湿性粉剂");
        click(pre.findViewById(R.id.submit_button));
        waitForStarted(pre, PayOrderListActivity.class);
        lastOrder().put("state", 1); // paid, which only a test may mark

        TestApp.login("13800000007", "123456");
        AgriculturalMainActivity shop = Robolectric.buildActivity(AgriculturalMainActivity.class).setup().get();
        RecyclerView toShip = rows(shop.findViewById(R.id.shop_order_delivery), 1);
        View card = row(toShip, 0);
        assertTrue(TestApp.showsText(card, "多菌灵可湿性粉剂") && TestApp.showsText(card, "待发货"));
        // Shipped from the order's own screen.
        click(card.findViewById(R.id.content_item));
        AgriculturalDetailActivity detail = Robolectric.buildActivity(AgriculturalDetailActivity.class,
                waitForStarted(shop, AgriculturalDetailActivity.class)).setup().get();
        TextView status = detail.findViewById(R.id.order_status);
        waitFor(() -> status.getText().toString().equals("待卖家发货"));
        click(detail.findViewById(R.id.btn_ship));
        click(detail.findViewById(R.id.lay_popup_confirm_btn));
        waitFor(() -> status.getText().toString().equals("等待买家确认收货"));
        assertEquals(2, lastOrder().optInt("state"));
        waitFor(() -> TestApp.showsText(row(toShip, 0), "等待买家确认收货"));

        // The shop page shows the manager's shop.
        click(shop.findViewById(R.id.tx_tab_third));
        View mine = shop.findViewById(R.id.have_shop_layout);
        waitFor(() -> TestApp.showsText(mine, "联系人：吴老板"));
        assertTrue(TestApp.showsText(mine, "电话：01061234567") && TestApp.showsText(mine, "提货地址：北京市大兴区黄村镇兴华大街12号"));
    }

    @Test
    public void aReceivedOrderLineIsReturnedAndTheShopAgrees() throws Exception {
        PreOrderListActivity pre = preOrder("硫酸镁叶面肥");
        click(pre.findViewById(R.id.submit_button));
        waitForStarted(pre, PayOrderListActivity.class);
        lastOrder().put("state", 2); // paid and shipped, which only a test may mark

        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("id", lastOrder().optInt("id"))).setup().get();
        TextView action = detail.findViewById(R.id.tv_order_detail_payNow);
        waitFor(() -> action.getText().toString().equals("确认收货"));
        click(action);
        click(detail.findViewById(R.id.lay_popup_confirm_btn));
        waitFor(() -> action.getText().toString().equals("退货"));
        click(action);
        ReturnOrdersListActivity lines = Robolectric.buildActivity(ReturnOrdersListActivity.class, waitForStarted(detail, ReturnOrdersListActivity.class)).setup().get();
        click(row(rows(lines.getWindow().getDecorView(), 1), 0).findViewById(R.id.button_single));
        CancelOrdersActivity reason = Robolectric.buildActivity(CancelOrdersActivity.class, waitForStarted(lines, CancelOrdersActivity.class)).setup().get();
        ((EditText) reason.findViewById(R.id.reson_edit)).setText("叶子打了发黄");
        click(reason.findViewById(R.id.rightBtn));
        CancelDetailActivity applied = Robolectric.buildActivity(CancelDetailActivity.class, waitForStarted(reason, CancelDetailActivity.class)).setup().get();
        assertTrue(TestApp.showsText(row(rows(applied.getWindow().getDecorView(), 1), 0), "退货申请中"));

        TestApp.login("13800000007", "123456");
        AgriculturalMainActivity shop = Robolectric.buildActivity(AgriculturalMainActivity.class).setup().get();
        click(((android.widget.TabHost) shop.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(2));
        RecyclerView[] returns = new RecyclerView[1];
        waitFor(() -> (returns[0] = TestApp.findList(shop.findViewById(R.id.shop_order_delivery))).getAdapter().getItemCount() > 0);
        assertTrue(TestApp.showsText(row(returns[0], 0), "买家申请退货"));
        click(row(returns[0], 0).findViewById(R.id.actionButton));
        click(shop.findViewById(R.id.lay_popup_confirm_btn));
        waitFor(() -> TestApp.showsText(row(returns[0], 0), "退货交易进行中"));
    }

    @Test
    public void aSignedOutUsersReturnDetailsShowTheServersMessage() throws Exception {
        UserManager.getInstance().logout();
        JSONObject line = server.store().add("returns", new JSONObject().put("uid", me()).put("oid", 1));
        Intent open = new Intent().putExtra("id", 1).putExtra("pathurl", "http://td.store.example:8088/customer/order/returndetail");
        Robolectric.buildActivity(CancelDetailActivity.class, open).setup();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())); // the reply has no list
        server.store().remove("returns", line.optInt("id"));
    }

    @Test
    public void aShopsPriceChangeIsListedUnderPriceApplications() throws Exception {
        TestApp.login("13800000007", "123456");
        EditProductActivity edit = Robolectric.buildActivity(EditProductActivity.class,
                new Intent().putExtra("BUNDLE_ID", goods("吡虫啉").optInt("id"))).setup().get();
        EditText price = edit.findViewById(R.id.price_edit);
        waitFor(() -> price.getText().toString().equals("12.5"));
        price.setText("11.8");
        click(edit.findViewById(R.id.rightBtn));
        waitFor(edit::isFinishing);

        AgriculturalMainActivity shop = Robolectric.buildActivity(AgriculturalMainActivity.class).setup().get();
        RecyclerView applied = rows(shop.findViewById(R.id.refresh_layout_approve), 1);
        assertTrue(TestApp.showsText(row(applied, 0), "吡虫啉") && TestApp.showsText(row(applied, 0), "11.8"));
    }

    @Test
    public void theShopManagerTakesAllItsGoodsOffTheShelfAtOnceAndEachTabShowsItsPage() throws Exception {
        TestApp.login("13800000007", "123456");
        server.store().table("goods").get(0).put("published", 0); // one of the shop's goods is off the shelf already
        // The goods page lists the goods on the shelf; 批量管理 opens them for batch work.
        AgriculturalMainActivity shop = Robolectric.buildActivity(AgriculturalMainActivity.class).setup().get();
        assertTrue(TestApp.showsText(row(rows(shop.findViewById(R.id.pd_viewPager), 1), 0), "多菌灵可湿性粉剂"));
        click(shop.findViewById(R.id.ll_agricultural_entry));
        AgriculturalManagerActivity manager = Robolectric.buildActivity(AgriculturalManagerActivity.class,
                waitForStarted(shop, AgriculturalManagerActivity.class)).setup().get();
        int count = rows(manager.getWindow().getDecorView(), 2).getAdapter().getItemCount();
        click(manager.findViewById(R.id.rightBtn)); // 全选
        click(manager.findViewById(R.id.submit_layout));
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // 已下架 shows the off-shelf page and lights its title; its 批量管理 (TAG 1) holds them and the one that was off before.
        PDViewPager pages = shop.findViewById(R.id.pd_viewPager);
        click(shop.findViewById(R.id.ll_tab_second));
        assertEquals(2, pages.getCurrentItem());
        assertEquals(shop.getResources().getColor(R.color.color_green_33), ((TextView) shop.findViewById(R.id.tv_second_tab)).getCurrentTextColor());
        click(shop.findViewById(R.id.ll_agricultural_entry));
        AgriculturalManagerActivity off = Robolectric.buildActivity(AgriculturalManagerActivity.class,
                waitForStarted(shop, AgriculturalManagerActivity.class)).setup().get();
        assertEquals(count + 1, rows(off.getWindow().getDecorView(), count + 1).getAdapter().getItemCount());
        assertEquals(count + 1, rows(pages.findViewFromObject(2), count + 1).getAdapter().getItemCount());
        // 价格审核 shows the price applications and lights its title.
        click(shop.findViewById(R.id.ll_tab_third));
        assertEquals(1, pages.getCurrentItem());
        assertEquals(shop.getResources().getColor(R.color.color_green_33), ((TextView) shop.findViewById(R.id.tv_third_tab)).getCurrentTextColor());
        assertTrue(pages.findViewFromObject(1).findViewById(R.id.refresh_layout_approve) != null);
    }

    @Test
    public void theUnpaidOrdersAppendTheirNextPageAtTheListsEnd() throws Exception {
        PreOrderListActivity pre = preOrder("吡虫啉");
        click(pre.findViewById(R.id.submit_button));
        waitForStarted(pre, PayOrderListActivity.class);
        // More unpaid orders than the list's page of 15: older copies of the one just made.
        for (int i = 1; i <= 15; i++) {
            JSONObject copy = new JSONObject(lastOrder().toString()).put("ctime", lastOrder().optLong("ctime") - 86400L * i).put("copy", i);
            copy.remove("id");
            server.store().add("orders", copy);
        }
        try {
            int all = server.store().where("orders", r -> r.optInt("uid") == me() && r.optInt("state") == 0, null).size();
            OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
            RecyclerView list = rows(orders.getWindow().getDecorView(), 15);
            // The finger takes the list to its end: the next page is appended and the list stays.
            TestApp.dragToNextPage(list, all);
            assertEquals(list.getAdapter().getItemCount(), ((BaseRefreshAdapter<OrdersModel>) list.getAdapter()).getItems().stream().mapToInt(o -> o.id).distinct().count());
            // A pull brings the first page back, and its header goes back up.
            TestApp.pullToFirstPage(list, 15);
        } finally {
            server.store().table("orders").removeIf(r -> r.optInt("copy") > 0);
        }
    }

    /** The order screen for one of the goods, checked out from the cart. */
    private static PreOrderListActivity preOrder(String name) throws Exception {
        chooseAddress();
        server.store().table("cart").clear();
        server.store().add("cart", new JSONObject().put("uid", me()).put("gid", goods(name).optInt("id")).put("amount", 1));
        StoreCartActivity cart = Robolectric.buildActivity(StoreCartActivity.class).setup().get();
        rows(cart.getWindow().getDecorView(), 1);
        click(cart.findViewById(R.id.fragment_choose_select_all));
        click(cart.findViewById(R.id.fragment_cart_check_out));
        return Robolectric.buildActivity(PreOrderListActivity.class, waitForStarted(cart, PreOrderListActivity.class)).setup().get();
    }

    private static JSONObject lastOrder() {
        return server.store().where("orders", r -> r.optInt("uid") == me(), null).get(0);
    }

    @Test
    public void theWalletShowsItsBalanceAndARefusedCashOutStays() throws Exception {
        TestApp.login("13800000001", "123456");
        StoreMainActivity store = Robolectric.buildActivity(StoreMainActivity.class).setup().get();
        waitFor(() -> ((TextView) store.findViewById(R.id.txt_cash_money_num)).length() > 0);

        // The cash-out screens, as the wallet hands them its balance once the password is taken.
        CashInfoModel cash = new CashInfoModel();
        cash.balance = "0.00";
        cash.account = "13800000001";
        cash.password = "123456";
        CashDetalActivity detail = Robolectric.buildActivity(CashDetalActivity.class, new Intent().putExtra("BUNDLE_CASHMODEL", cash)).setup().get();
        EditText amount = detail.findViewById(R.id.amount_edit);
        amount.setText("50");
        assertEquals("0.00", amount.getText().toString());
        click(detail.findViewById(R.id.alipay_btn));
        CashToAlipayActivity alipay = Robolectric.buildActivity(CashToAlipayActivity.class, waitForStarted(detail, CashToAlipayActivity.class)).setup().get();
        ((EditText) alipay.findViewById(R.id.alipayinput)).setText("13800000001");
        ((EditText) alipay.findViewById(R.id.realname)).setText("张大叔");
        int toasts = ShadowToast.shownToastCount();
        click(alipay.findViewById(R.id.apply));
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertNull(shadowOf(alipay).getNextStartedActivity());
        assertFalse(alipay.isFinishing());
    }

    @Test
    public void cashOutWithoutAPayPasswordOffersToSetOne() throws Exception {
        TestApp.login("13800000001", "123456");
        StoreMainActivity store = Robolectric.buildActivity(StoreMainActivity.class).setup().get();
        click(store.findViewById(R.id.tab_third));
        waitFor(() -> ((TextView) store.findViewById(R.id.txt_cash_money_num)).length() > 0);
        // The wallet answers that no pay password is set yet: 提现 leads to setting one.
        click(store.findViewById(R.id.btn_withdraw));
        assertTrue(TestApp.showsText(store.getWindow().getDecorView(), "请先设置您的提现密码"));
        click(TestApp.waitForShown(store.getWindow().getDecorView(), R.id.lay_popup_confirm_btn));
        waitForStarted(store, ResetPassword1Activity.class);
    }

    /** Picks the farmer's first delivery address on the address screen, as the shop asks first. */
    private static void chooseAddress() throws Exception {
        TestApp.login("13800000001", "123456");
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        click(row(rows(manager.getWindow().getDecorView(), 1), 0));
        assertTrue(manager.isFinishing());
    }

    /** The screen's list once it holds at least n rows. */
    private static RecyclerView rows(View screen, final int n) throws Exception {
        final RecyclerView list = TestApp.findList(screen);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= n);
        return list;
    }

    /** Row i of the list as shown now. */
    private static View row(RecyclerView list, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(i);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static JSONObject goods(String name) {
        return server.store().where("goods", g -> name.equals(g.optString("name")), null).get(0);
    }

    private static int me() {
        return server.store().userByPhone("13800000001").optInt("id");
    }
}
