/*
 * Builds the SDK panel's tab bar from a tab list fetched from the server and shows each tab's page
 * in the panel's SdkMainWebView. The constructor finds the views, wires the close controls and
 * requests the tabs with itself as listener. onTabsLoaded then builds one item per tab, selects
 * index 0 and loads its URL with game and device parameters appended. Tab clicks restyle every
 * item and load that tab's URL. The close controls stay inert until 700 ms after the tab reply
 * arrives; after that they dismiss the float panel and destroy the web view.
 */
package com.game.sdk.view.main;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.TabInfo;
import com.game.sdk.callback.ImageLoadCallback;
import com.game.sdk.callback.orther.TabDataCallback;
import com.game.sdk.domain.ImageTask;
import com.game.sdk.domain.SdkNetData;
import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.main.BottomTabListener;
import com.game.sdk.utils.BitmapUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PublicUtil;
import com.game.sdk.utils.RomUtils;

import java.util.ArrayList;

public class TabBarController implements OnClickListener, BottomTabListener {

    private View rootView;
    private Activity activity;

    private ImageView rightImage;
    private RelativeLayout rightLayout;
    private LinearLayout tabContainer;

    /**
     * Gate for the close controls; only enableAfterDelay sets it, so it stays false until a tab
     * reply has arrived and the delay has passed.
     */
    private boolean loaded = false;
    /**
     * Bound to the looper of the thread that constructs the controller, which is where the delayed
     * flag update runs.
     */
    private Handler handler = new Handler();

    private FloatMainView floatManager;
    private SdkMainWebView webView;

    /**
     * Parallel to tabList: slot i holds the icon and label built for tabList.get(i).
     */
    private ImageView[] tabImages;
    private TextView[] tabTexts;
    private ArrayList<TabInfo> tabList;

    public TabBarController(View rootView, Activity activity,
                            FloatMainView floatViewManager) {
        this.rootView = rootView;
        this.activity = activity;
        this.floatManager = floatViewManager;
        findViews();
        requestTabs();
    }

    private void findViews() {
        tabContainer = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "tab_lin"));
        rightImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "right_img"));
        rightLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "right_rel"));
        webView = (SdkMainWebView) rootView.findViewById(MResource.getIdByName(activity, "id", "mainWebView"));
        rightImage.setOnClickListener(this);
        rightLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The icon and its surrounding layout share one close action, and taps made before loaded
        // is true are ignored.
        if (v.getId() == rightImage.getId() || v.getId() == rightLayout.getId()) {

            Logger.msg("" + loaded);

            if (loaded == true) {

                // Hides the keyboard, then dismisses the float panel and destroys the web view; a
                // destroyed WebView must not be loaded again.
                PublicUtil.hideSoftInput(activity, rightImage);

                floatManager.dismiss();

                // 销毁webview
                YTSDKManager.destroyWebView(webView);
            }
        }
    }

    private void enableAfterDelay(long ms) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        }, ms);
    }

    /**
     * The callback holds this controller as listener, and onTabsLoaded is where the flow
     * continues.
     */
    private void requestTabs() {
        TabDataCallback callback = new TabDataCallback();
        callback.setTag("bottomTag");
        callback.setListener(this);
        SdkNetData.indexBottomTab(activity, callback);
    }

    @Override
    public void onTabsLoaded(final ArrayList<TabInfo> tabList) {
        // The delay starts even for a null list, so the close controls become usable whether or
        // not any tab is built. Tab 0 is loaded to match the item that buildTabs marks as
        // selected.
        enableAfterDelay(700L);
        if (tabList != null) {
            this.tabList = tabList;
            buildTabs(tabList);
            // 首选加载第0个互联网链接
            loadTabUrl(tabList, 0);
        }
    }

    private void buildTabs(final ArrayList<TabInfo> tabs) {
        tabImages = new ImageView[tabs.size()];
        tabTexts = new TextView[tabs.size()];

        for (int i = 0; i < tabs.size(); i++) {
            final TabInfo tab = tabs.get(i);
            View itemView;
            LayoutParams itemParam;
            // Width 0 with weight 1 in portrait, and height 0 with weight 1 in landscape, give
            // each item an equal share of the bar along its axis; four tabs take a quarter each.
            if (YTSDKManager.getInstance(activity).getScreenView() == Configuration.ORIENTATION_PORTRAIT) {
                itemView = LayoutInflater.from(activity).inflate(
                        MResource.getIdByName(activity, "layout", "sdk_main_tablayout_portrait"), null);
                itemParam = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            } else {
                itemView = LayoutInflater.from(activity).inflate(
                        MResource.getIdByName(activity, "layout", "sdk_main_tablayout_landscape"), null);
                itemParam = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
            }

            final RelativeLayout tabRel = (RelativeLayout) itemView.findViewById(MResource.getIdByName(activity, "id",
                    "rl_tab"));
            final ImageView tabImage = (ImageView) itemView.findViewById(MResource
                    .getIdByName(activity, "id", "im_img"));
            final TextView tabText = (TextView) itemView.findViewById(MResource.getIdByName(activity, "id", "tv_info"));

            tabText.setText(tab.getName());
            tabText.setTag(tab.getName());

            // Item 0 starts with its selected icon and colour, the rest with the plain ones.
            // Concatenating with "" passes the text "null" rather than null when a URL is missing.
            if (i == 0) {
                loadTabIcon(activity, "" + tab.getSelectedIconUrl(), tabImage);
                tabText.setTextColor(activity.getResources().getColor(MResource.getIdByName(activity, "color", "color3737")));
            } else {
                loadTabIcon(activity, "" + tab.getIconUrl(), tabImage);
                tabText.setTextColor(activity.getResources().getColor(MResource.getIdByName(activity, "color", "color9494")));
            }

            tabImages[i] = tabImage;
            tabTexts[i] = tabText;

            // Per-item copy of the loop index captured by the click listener, so each item selects
            // and loads its own position.
            final int index = i;
            tabRel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateTabSelection(index);
                    // 加载互联网Url
                    loadTabUrl(tabs, index);
                }
            });
            tabContainer.addView(itemView, itemParam);
        }
    }

    private void loadTabUrl(ArrayList<TabInfo> tabList, int index) {
        Logger.msg("" + index);
        // A null list, an out-of-range index, a null entry or a missing web view leaves the page
        // unchanged.
        if (tabList != null && index >= 0 && tabList.size() > index) {
            TabInfo tabInfo = tabList.get(index);
            if (tabInfo != null && webView != null) {
                webView.setVisibility(View.VISIBLE);

                String vcodeString = "versioncode=" + YTAppService.versionCode + "|||" + YTAppService.version;
                String deviceId = RomUtils.getDeviceId("uuid");
                String imei = RomUtils.getDeviceId("imei");
                String agentgame = YTAppService.agentGame;
                int screenView = YTSDKManager.getInstance(activity).getScreenView();
                // Example: gameId 7, versionCode 12, version 1.2, agentGame a1 and screenView 1
                // give
                // ?gameId=7&versioncode=12|||1.2&deviceId=<uuid>|||<imei>&agentgame=a1&screenView=1.
                // Values are not URL-encoded, and because the string opens with ?, the tab URL is
                // expected to carry no query of its own.
                String params = "?gameId=" + YTAppService.gameId + "&"
                        + vcodeString + "&" + "deviceId=" + deviceId + "|||"
                        + imei + "&agentgame=" + agentgame + "&" + "screenView=" + screenView;

                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(tabInfo.getUrl()).append(params);

                webView.setUrl(urlBuilder.toString());
            }
        }
    }

    /**
     * Runs only from click listeners created by buildTabs, so tabImages and tabTexts already
     * exist; every item's icon is reloaded on each click.
     */
    private void updateTabSelection(int selectedIndex) {
        for (int i = 0; i < tabImages.length; i++) {
            TabInfo tabInfo = tabList.get(i);
            ImageView tabImageView = tabImages[i];
            TextView tabTextView = tabTexts[i];
            // Selection is decided by view identity: only the item whose ImageView is the one at
            // selectedIndex gets the selected icon and colour.
            if (tabImageView == tabImages[selectedIndex]) {
                loadTabIcon(activity, "" + tabInfo.getSelectedIconUrl(), tabImageView);
                tabTextView.setTextColor(activity.getResources().getColor(MResource.getIdByName(activity, "color",
                        "color3737")));
            } else {
                loadTabIcon(activity, "" + tabInfo.getIconUrl(), tabImageView);
                tabTextView.setTextColor(activity.getResources().getColor(MResource.getIdByName(activity, "color",
                        "color9494")));
            }
        }
    }

    /**
     * 加载底部tab图标
     *
     * @param activity
     * @param iconUrl 图标地址
     * @param imageView
     */
    private void loadTabIcon(final Activity activity, String iconUrl, final ImageView imageView) {

        // Loads asynchronously. The view changes only when the callback delivers a bitmap that
        // converts to a drawable, so a failed load keeps the previous icon.
        ImageTask.loadImage(activity, iconUrl, new ImageLoadCallback() {

            @Override
            public void loadStart() {
            }

            @Override
            public void loadFinish(Bitmap bitmap) {
                if (activity != null && bitmap != null) {
                    BitmapDrawable bitmapDrawable = BitmapUtil.bitmapTOdrawab(activity.getApplicationContext(), bitmap);
                    if (imageView != null && bitmapDrawable != null) {
                        imageView.setScaleType(ScaleType.FIT_XY);
                        imageView.setImageDrawable(bitmapDrawable);
                    }
                }
            }
        });
    }
}
