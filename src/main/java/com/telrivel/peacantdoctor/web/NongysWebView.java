package com.telrivel.peacantdoctor.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.telrivel.peacantdoctor.article.ui.ArticleDetailActivity;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.album.AlbumActivity;
import com.telrivel.peacantdoctor.base.baidumap.LocationInfo;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.webview.CommonWebView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.share.ShareContent;
import com.telrivel.peacantdoctor.share.ShareMenuPopupWindow;
import com.telrivel.peacantdoctor.shop.ui.ShopDetailActivity;
import com.telrivel.peacantdoctor.shop.ui.ShopDetailEditActivity;
import com.telrivel.peacantdoctor.shop.ui.ShopInfoEditActivity;
import com.telrivel.peacantdoctor.shop.ui.ShopNearByLbsActivity;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.event.ErrorEvent;
import com.telrivel.peacantdoctor.user.ui.NewUserInfoActivity;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.DeviceIdUtils;
import com.telrivel.peacantdoctor.utils.PermissionHelper;
import com.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NongysWebView extends CommonWebView {

    public NongysWebView(Context context, BaseActivity baseActivity) {
        super(context, baseActivity);
    }

    @Override
    protected String getBaseUrl() {
        return "nongys://";
    }

    /**
     * Always reports the call as handled: every branch returns true and unknown names fall to the
     * default case. Any Throwable, such as a missing parameter array or bad JSON, is printed and
     * swallowed before the final return true.
     */
    @Override
    protected boolean onJsCall(HashMap<String, String[]> params, String method) {
        try {
            Intent i = new Intent();
            String phone = "";
            String shopId = "";

            // Method names are mapped to numeric codes first, with -1 for unrecognised ones. Some
            // names carry a "nongys/" prefix and others do not, and each must match exactly.
            int jsEvent = -1;
            switch (method) {
                case "closeWebView":
                    jsEvent = 0;
                    break;
                case "gotoLoginPage":
                    jsEvent = 1;
                    break;
                case "gotoAlbum":
                    jsEvent = 2;
                    break;
                case "tel":
                    jsEvent = 3;
                    break;
                case "gotoShop":
                    jsEvent = 4;
                    break;
                case "nongys/gotoMyShop":
                    jsEvent = 5;
                    break;
                case "nongys/editShopInfo":
                    jsEvent = 6;
                    break;
                case "nongys/gotoScan":
                    jsEvent = 7;
                    break;
                case "gotoNearByShop4Goods":
                    jsEvent = 8;
                    break;
                case "share":
                    jsEvent = 9;
                    break;
                case "nongys/setShare":
                    jsEvent = 10;
                    break;
                case "nongys/u":
                    jsEvent = 11;
                    break;
                case "nongys/spinCode":
                    jsEvent = 12;
                    break;
                case "nongys/setTitle":
                    jsEvent = 13;
                    break;
            }
            switch (jsEvent) {
                case 0:
                    getBaseActivity().finish();
                    return true;
                case 1:
                    // Set before opening login, so NongysWebViewActivity syncs cookies and reloads
                    // the page when it resumes.
                    NongysWebViewActivity.needReloadOnResume = true;
                    UserManager.getInstance().openLogin();
                    return true;
                case 2:
                    // The thumbnail reuses the full-size link, and the album opens at the first
                    // picture. An absent or empty pics array opens nothing.
                    if (params.containsKey("pics")) {
                        String[] pics = params.get("pics");
                        if (pics.length > 0) {
                            List<String> urlList = Arrays.asList(pics);
                            ArrayList<PicModel> photoPics = new ArrayList<>();

                            for (int index = 0; index < urlList.size(); index++) {
                                PicModel photo = new PicModel();
                                photo.srcLink = urlList.get(index);
                                photo.thumbLink = photo.srcLink;
                                photoPics.add(photo);
                            }
                            i.setClass(getBaseActivity(), AlbumActivity.class);
                            i.putParcelableArrayListExtra("BUNDLE_PICS", photoPics);
                            i.putExtra("BUNDLE_POSITION", 0);
                            getBaseActivity().startActivity(i);
                        }
                    }
                    return true;
                case 3:
                    if (params.containsKey("no")) {
                        String[] no = params.get("no");
                        if (no.length > 0) {
                            phone = no[0];

                            try {
                                Analytics.onEvent("GOOD_DETAIL_CALL_PHONE");
                                // ACTION_DIAL only opens the dialer with the number filled in. A
                                // SecurityException brings a toast asking for phone permission and
                                // opens the app's permission settings.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getBaseActivity().startActivity(intent);
                            } catch (SecurityException e) {
                                ToastHelper toastHelper = ToastHelper.getInstance();
                                toastHelper.setText("请允许农医生APP电话权限");
                                toastHelper.show();
                                PermissionHelper.getInstance().openPermissionSettings(getBaseActivity());
                            }

                        }
                    }
                    return true;
                case 4:
                    if (params.containsKey("sid")) {
                        String[] sid = params.get("sid");
                        if (sid.length > 0) {
                            shopId = sid[0];
                            try {
                                Analytics.onEvent("GOOD_DETAIL_JUMP_SHOP");
                                i.setClass(getBaseActivity(), ShopDetailActivity.class);
                                // Integer.valueOf throws on a non-numeric sid such as "12a", and
                                // the catch returns without opening the shop.
                                i.putExtra("sid", Integer.valueOf(shopId));
                                getBaseActivity().startActivity(i);
                            } catch (Exception e) {
                                return true;
                            }
                        }
                    }
                    return true;
                case 5:
                    // Both shop editor screens open with no parameters.
                    i.setClass(getBaseActivity(), ShopDetailEditActivity.class);
                    getBaseActivity().startActivity(i);
                    return true;
                case 6:
                    i.setClass(getBaseActivity(), ShopInfoEditActivity.class);
                    getBaseActivity().startActivity(i);
                    return true;
                case 7:
                    Intent scanIntent = new Intent(getBaseActivity(), CaptureActivity.class);
                    // The host's activity tag travels to the scan screen. NongysWebViewActivity
                    // finishes when a StringWrapper carrying its tag is posted on EventBus.
                    scanIntent.putExtra("BUNDLE_BASEACTIVITY_TAG", getBaseActivity().getActivityTag());
                    getBaseActivity().startActivity(scanIntent);
                    return true;
                case 8:
                    // Both arrays are read at index 0 with no length check. An empty array or a
                    // non-numeric value lands in the catch, and nothing opens.
                    if (params.containsKey("gid") && params.containsKey("gtype")) {
                        String[] gid = params.get("gid");
                        String[] gtype = params.get("gtype");
                        try {
                            i.setClass(getBaseActivity(), ShopNearByLbsActivity.class);
                            i.putExtra("BUNDLE_NEARBY_TYPE", "TYPE_NEARBY4GOODS");
                            i.putExtra("BUNDLE_NEARBY_GID", Integer.valueOf(gid[0]));
                            i.putExtra("BUNDLE_NEARBY_GTYPE", Integer.valueOf(gtype[0]));
                            getBaseActivity().startActivity(i);
                        } catch (Exception e) {
                            return true;
                        }
                    }
                    return true;
                case 9:
                    // All four keys are required. h becomes both title and circle title, t the
                    // summary, p the image and url the link; if any key is missing, no menu
                    // appears.
                    if (params.containsKey("url") && params.containsKey("h") && params.containsKey("t") && params.containsKey("p")) {
                        String[] urlParams = params.get("url");
                        String[] hParams = params.get("h");
                        String[] tParams = params.get("t");
                        String[] pParams = params.get("p");
                        try {
                            ShareContent shareContent = new ShareContent();
                            shareContent.imageUrl = pParams[0];
                            shareContent.title = hParams[0];
                            shareContent.summary = tParams[0];
                            shareContent.circleTitle = hParams[0];
                            shareContent.setUrl(urlParams[0]);
                            ShareMenuPopupWindow shareMenuPopupWindow = new ShareMenuPopupWindow(getBaseActivity(), shareContent);
                            shareMenuPopupWindow.show();
                        } catch (Exception e) {
                            return true;
                        }
                    }
                    return true;
                case 10:
                    // Stores the same four values on the host instead of sharing now, and only
                    // when the host is a NongysWebViewActivity. An empty array here is caught only
                    // by the outer handler.
                    if (params.containsKey("url") && params.containsKey("h") && params.containsKey("t") && params.containsKey("p")) {
                        String[] urlParams = params.get("url");
                        String[] hParams = params.get("h");
                        String[] tParams = params.get("t");
                        String[] pParams = params.get("p");
                        if (getBaseActivity() instanceof NongysWebViewActivity) {
                            ((NongysWebViewActivity) getBaseActivity()).setShareParams(hParams[0], tParams[0], urlParams[0], pParams[0]);
                        }
                    }
                    return true;
                case 11:
                    if (params.containsKey("id")) {
                        String[] id = params.get("id");
                        if (id.length > 0) {
                            try {
                                i.setClass(getBaseActivity(), NewUserInfoActivity.class);
                                // The id is parsed as an integer for BUNDLE_UID, and a parse
                                // failure opens nothing.
                                i.putExtra("BUNDLE_UID", Integer.valueOf(id[0]));
                                getBaseActivity().startActivity(i);
                            } catch (Exception e) {
                                return true;
                            }
                        }
                    }
                    return true;
                case 12:
                    // The host finishes before the result is read. A missing r parameter or
                    // malformed JSON throws into the outer catch, so no ErrorEvent is posted.
                    getBaseActivity().finish();
                    String[] paramList = params.get("r");
                    JSONObject jsonObject = new JSONObject(paramList[0]);
                    // errNo and errmsg default to 0 and an empty string when absent, so
                    // {"errmsg":"x"} posts ErrorEvent(0, "x").
                    int errNo = 0;
                    String errMsg = "";
                    if (jsonObject.has("errNo")) {
                        errNo = jsonObject.getInt("errNo");
                    }
                    if (jsonObject.has("errmsg")) {
                        errMsg = jsonObject.getString("errmsg");
                    }
                    EventBus.getDefault().post(new ErrorEvent(errNo, errMsg));
                    return true;
                case 13:
                    if (params.containsKey("title")) {
                        String[] titles = params.get("title");
                        // show and showShare may be absent, giving null arrays. Each setting has
                        // its own try, so one bad value does not block the others.
                        String[] show = params.get("show");
                        String[] showShare = params.get("showShare");

                        try {
                            String titleName = titles[0];
                            getBaseActivity().getTitleBar().setTitle(titleName);
                        } catch (Exception e) {
                            // Fallbacks when a value is missing: an empty title, actions visible
                            // and the share button shown. A show value other than "true", case
                            // ignored, hides the actions.
                            getBaseActivity().getTitleBar().setTitle("");
                        }

                        try {
                            boolean showTitle = "true".equalsIgnoreCase(show[0]);
                            getBaseActivity().getTitleBar().setActionsVisible(showTitle);
                        } catch (Exception e) {
                            getBaseActivity().getTitleBar().setActionsVisible(true);
                        }

                        try {
                            boolean showShareBtn = "true".equalsIgnoreCase(showShare[0]);
                            if (showShareBtn) {
                                getBaseActivity().getTitleBar().showSubmitButton();
                            } else {
                                getBaseActivity().getTitleBar().hideSubmitButton();
                            }
                        } catch (Exception e) {
                            getBaseActivity().getTitleBar().showSubmitButton();
                        }
                    }
                    return true;
                default:
                    return true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return true;
    }

    @Override
    protected boolean onUrlOverride(WebView view, String url) {
        if (url.contains("jumpchrome=true")) {
            openInBrowser(url);
            return true;
        } else if ((getBaseActivity() instanceof ArticleDetailActivity) && ArticleDetailActivity.parseArticleId(url) > 0) {
            ArticleDetailActivity articleDetailActivity = (ArticleDetailActivity) getBaseActivity();
            articleDetailActivity.onUrlChanged(url);
            return true;
        } else {
            if (!TextUtils.isEmpty(url) && url.contains("nongys://nongys")) {
                DeepLinkRouter.handleSchemeUrl(url, getBaseActivity());
                return true;
            }
            return false;
        }
    }

    /**
     * jumpchrome links open in the browser, and article links open in ArticleDetailActivity when
     * the host is not one. In both cases the host then finishes. Other URLs, including article
     * links inside ArticleDetailActivity, load normally and return early, so the host stays open.
     */
    @Override
    public void loadUrl(String url) {
        if (url.contains("jumpchrome=true")) {
            openInBrowser(url);
        } else if (!(getBaseActivity() instanceof ArticleDetailActivity) && ArticleDetailActivity.parseArticleId(url) > 0) {
            openArticle(url);
        } else {
            super.loadUrl(url);
            return;
        }
        getBaseActivity().finish();
    }

    /**
     * Adds the login token, session id, device id, latitude, longitude, app version name and code,
     * system version, the platform "android" and the um id. The location and version code become
     * text through string concatenation.
     */
    @Override
    protected void onCookieMap(HashMap<String, String> params) {
        params.put("token", UserManager.getInstance().getToken());
        params.put("nongysid", UserManager.getInstance().getNongySid());
        params.put("aid", DeviceIdUtils.getDeviceId());
        params.put("lat", LocationInfo.getInstance().latitude + "");
        params.put("lon", LocationInfo.getInstance().longitude + "");
        params.put("ver", DensityUtils.getVersionName(PDApplication.getAppContext()));
        params.put("sys", DensityUtils.getSystemVersion());
        params.put("fr", "android");
        params.put("um", DensityUtils.getUmId());
        params.put("vc", DensityUtils.getVersionCode(PDApplication.getAppContext())
                + "");
    }

    private void openArticle(String url) {
        Intent i = new Intent();
        i.setClass(getBaseActivity(), ArticleDetailActivity.class);
        // Passes the article id parsed from the URL as "id". loadUrl only calls this when that id
        // is above zero.
        i.putExtra("id", ArticleDetailActivity.parseArticleId(url));
        getBaseActivity().startActivity(i);
    }

    private void openInBrowser(String url) {
        Intent intent = new Intent();
        // A plain ACTION_VIEW intent lets the system choose the app that handles the URL.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        getBaseActivity().startActivity(intent);
    }

}
