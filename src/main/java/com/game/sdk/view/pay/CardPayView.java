/*
 * Runs a voucher-and-coin payment panel. The player can offset an order with platform coins and
 * one voucher, then pay the rest by Alipay or WeChat. The constructor binds widgets and requests
 * pay info. onPayInfo stores the PayInfo and redraws balances, price and default pay way.
 * onCardsLoaded stores the cards into that PayInfo and builds the voucher rows. Every choice
 * writes into the shared OrderInfo payState, which updatePriceText reads to draw the amount due
 * and the deduction, and which the go-to-pay click hands to PaymentManager.startPayment.
 */
package com.game.sdk.view.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.CardBean;
import com.game.sdk.callback.CardUtil;
import com.game.sdk.callback.pay.CardCallback;
import com.game.sdk.callback.pay.CardRequest;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.floatview.FloatPayView;
import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.pay.OrderInfo;
import com.game.sdk.pay.PayApi;
import com.game.sdk.pay.PayCallback;
import com.game.sdk.pay.PayInfo;
import com.game.sdk.pay.PaymentManager;
import com.game.sdk.utils.CommonUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.RomUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*代金券支付*/
public class CardPayView implements View.OnClickListener, CardCallback, PayCallback {
    private View rootView;
    private Activity activity;
    private FloatPayView floatView;
    private PayInfo payInfo;
    /**
     * The order being edited: coin amount and count, voucher id, card and money, and pay way all
     * live here and are read back for display and payment.
     */
    private OrderInfo payState;
    private OnPaymentListener paymentListener;

    private TextView orderMoneyText;
    private TextView ptbBalanceText;
    private TextView canUseCardText;
    private TextView payMoneyText;
    private TextView paySetoffText;
    private ImageView ptbCheckImage;
    private ImageView wxCheckImage;
    private ImageView alipayCheckImage;
    private RelativeLayout closeButton;
    private LinearLayout cardDownLayout;
    private LinearLayout cardListLayout;
    private TextView gotoPayText;
    private RelativeLayout wxPayLayout;
    private RelativeLayout alipayLayout;
    private ImageView cardDownImage;
    private RelativeLayout customerServiceLayout;
    private LinearLayout unselectCardTagLayout;
    private TextView selectCardTagText;
    private RelativeLayout ptbLayout;

    /**
     * Holds the list read from payInfo; once buildCardItems runs on a non-empty list, index 0 is a
     * synthetic "no voucher" entry with id "-1".
     */
    private List<CardBean> cardList;
    /**
     * Maps each shown row's card id to its radio image so highlightCard can mark one row and clear
     * the rest; created lazily on the first row.
     */
    private Map<String, ImageView> cardImageMap;

    /**
     * initViews runs before requestPayInfo so the widgets already exist when onPayInfo updates
     * them.
     */
    public CardPayView(View rootView, Activity activity, FloatPayView floatView, OrderInfo payState) {
        this.rootView = rootView;
        this.activity = activity;
        this.floatView = floatView;
        this.payState = payState;
        initViews();
        requestPayInfo();
    }

    /**
     * The listener is handed to PaymentManager.startPayment on the go-to-pay click; if it was
     * never set, null is passed.
     */
    public void setPaymentListener(OnPaymentListener listener) {
        this.paymentListener = listener;
    }


    /**
     * Widgets are found by resource name through MResource. All seven clickable areas share this
     * object as listener and are told apart by id in onClick.
     */
    public void initViews() {
        closeButton = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "close_rel"));
        customerServiceLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "customerService"));
        orderMoneyText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "order_money"));
        ptbBalanceText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "ptb_balance"));
        canUseCardText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "canUsedCard"));
        cardDownLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "card_down"));
        payMoneyText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "pay_money"));
        paySetoffText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "pay_setoff"));
        ptbCheckImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "seleced_ptb"));
        alipayCheckImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "select_pay_status_alipay"));
        wxCheckImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "select_pay_status_wx"));
        cardListLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "card_list"));
        gotoPayText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "gotopay"));
        wxPayLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "select_pay_wx_rl"));
        alipayLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "select_pay_alipay_rl"));
        cardDownImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "card_down_img"));
        unselectCardTagLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "unselectCardTag"));
        selectCardTagText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "selectCardTag"));
        ptbLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "seleced_ptb_rel"));

        closeButton.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        cardDownLayout.setOnClickListener(this);
        ptbLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        gotoPayText.setOnClickListener(this);
    }

    private void selectPayWay(String way) {

        // Acts only when there is no order, no current pay way, or a different one, so reselecting
        // the same way does nothing. Any value other than "alipay" draws the WeChat state.
        if (payState == null || TextUtils.isEmpty(payState.getPayWay()) || !payState.getPayWay().equals(way)) {
            if (way.equals("alipay")) {
                alipayCheckImage.setVisibility(View.VISIBLE);
                wxCheckImage.setVisibility(View.GONE);
                alipayLayout.setBackgroundResource(MResource.getIdByName(activity, "drawable", "backgroud_payway_select"));
                wxPayLayout.setBackgroundResource(MResource.getIdByName(activity, "drawable", "backgroud_payway_defaul"));
            } else {
                wxCheckImage.setVisibility(View.VISIBLE);
                alipayCheckImage.setVisibility(View.GONE);
                alipayLayout.setBackgroundResource(MResource.getIdByName(activity, "drawable", "backgroud_payway_defaul"));
                wxPayLayout.setBackgroundResource(MResource.getIdByName(activity, "drawable", "backgroud_payway_select"));
            }
            if (payState != null) {
                payState.setPayWay(way);
            }
        }
    }

    /**
     * The deduction is ptbMoney plus cardMoney, rounded by calaulateProfit, and the due amount is
     * orderMoney minus it. For example, order 30, coins 10 and voucher 5 give a deduction of 15
     * and a due amount of 15. Without an order the deduction line still shows 0.
     */
    private void updatePriceText() {
        float setoff = 0;
        if (payState != null) {
            setoff = CommonUtil.calaulateProfit(payState.getPtbMoney() + payState.getCardMoney());
        }
        if (payMoneyText != null && payState != null) {
            payMoneyText.setText("待支付 ¥" + CommonUtil.calaulateProfit(payState.getOrderMoney() - setoff) + "元");
        }
        if (paySetoffText != null) {
            paySetoffText.setText("| 抵扣 ¥" + setoff);
        }
    }

    /**
     * Reads payInfo without a null check, so it is only safe after onPayInfo has stored a value.
     * Each call also resets the pay way to "weixin".
     */
    private void updateBalanceViews() {
        if (ptbBalanceText != null) {
            ptbBalanceText.setText("平台币余额：" + payInfo.getPtbBalance() + "平台币");
        }
        if (orderMoneyText != null && payState != null) {
            orderMoneyText.setText("¥" + payState.getOrderMoney());
        }
        updatePriceText();
        selectPayWay("weixin");
    }

    private void updateCardList() {
        // The list starts collapsed with a down arrow in both branches. The count text is set
        // before the synthetic "no voucher" row is inserted, so it shows only server cards.
        cardList = payInfo == null ? null : payInfo.getCardList();
        if (canUseCardText != null && cardList != null) {
            canUseCardText.setText(cardList.size() + "个可用");
        }
        if (cardList != null && cardList.size() > 0) {
            cardListLayout.setVisibility(View.GONE);
            cardDownImage.setImageResource(MResource.getIdByName(activity, "drawable", "sdk_img_down"));
            buildCardItems();
        } else {
            cardListLayout.setVisibility(View.GONE);
            cardDownImage.setImageResource(MResource.getIdByName(activity, "drawable", "sdk_img_down"));
        }
    }

    private void buildCardItems() {
        // Inserts the "no voucher" entry at the front of the list itself, then inflates at most
        // four rows. For example, six cards become seven entries, and only indices 0 to 3 get
        // rows, which is the synthetic one plus three real vouchers.
        if (cardList != null) {
            if (cardList.size() > 0) {
                CardBean card = new CardBean();
                card.setId("-1");
                card.setType("unUsed");
                card.setDesc("不使用代金券");
                cardList.add(0, card);
            }
            for (int i = 0; i < (cardList.size() > 4 ? 4 : cardList.size()); i++) {
                final CardBean card = cardList.get(i);
                if (card != null) {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(MResource.getIdByName(activity, "layout", "sdk_card_item"), null);
                    ImageView selectImage = (ImageView) view.findViewById(MResource.getIdByName(activity, "id", "seleced_UsedCard"));
                    TextView title = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "card_title"));
                    TextView time = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "card_time"));

                    // The synthetic row is recognised by both type "unUsed" and id "-1"; it shows
                    // its plain text and hides the expiry line.
                    if ("unUsed".equals(card.getType()) && "-1".equals(card.getId())) {
                        title.setText(card.getDesc());
                        time.setVisibility(View.GONE);
                    } else {
                        title.setText(formatCardDesc(card));
                        time.setText("有效期至：" + card.getEnd_time());
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Choosing "no voucher" clears the card from the order, then marks the
                            // "-1" row, redraws the price, collapses the list and refreshes the
                            // tag.
                            if ("unUsed".equals(card.getType()) && "-1".equals(card.getId())) {
                                resetCardSelection();
                                highlightCard(card.getId());
                                updatePriceText();
                                toggleCardList();
                                updateCardTag();
                            } else {
                                if (payState != null) {
                                    // Refuses a voucher when coins already cover the whole order.
                                    // For example, orderMoney 30 with ptbMoney 30 leaves 0, so
                                    // only the toast appears.
                                    if (payState.getOrderMoney() - payState.getPtbMoney() <= 0) {
                                        Toast.makeText(activity, "需要支付金额等于0,不能继续使用卡券", Toast.LENGTH_SHORT).show();
                                    } else {

                                        // applyCard must run before updatePriceText, because the
                                        // price reads the cardMoney it sets.
                                        applyCard(card);
                                        highlightCard(card.getId());
                                        updatePriceText();
                                        toggleCardList();
                                        updateCardTag();
                                    }
                                }
                            }
                        }
                    });
                    cardListLayout.addView(view);
                    if (cardImageMap == null) {
                        cardImageMap = new HashMap<String, ImageView>();
                    }
                    // Keyed by card id, so two rows with the same id keep only the later image in
                    // the map.
                    cardImageMap.put(card.getId(), selectImage);
                }
            }
        }
    }

    /**
     * Type "1" reads as a recharge voucher and type "3" as a discount shown as money times ten
     * (for example 0.8 becomes 8折). Any other type reads as a deduction voucher. A positive
     * threshold adds a minimum-spend note. A null card yields an empty string.
     */
    private String formatCardDesc(CardBean card) {
        String valueDesc = "";
        String thresholdDesc = "";

        if (card != null) {
            switch (card.getType()) {
                case "1":
                    valueDesc = card.getMoney() + "元充值券  ";
                    break;
                case "3":
                    valueDesc = CommonUtil.calaulateProfit(card.getMoney() * 10) + "折折扣券  ";
                    break;
                default:
                    valueDesc = card.getMoney() + "元抵用券  ";
                    break;
            }

            if (card.getThreshold() > 0) {
                thresholdDesc = "(满" + card.getThreshold() + "元可用)";
            } else {
                thresholdDesc = "(无金额限制)";
            }
        }
        return valueDesc + thresholdDesc;
    }

    /*重置选卡卡券*/
    private void resetCardSelection() {
        // Clears the voucher from the order. highlightCard("") then unselects every row whose id
        // is non-empty, and the tag falls back to the unselected layout. The price is not redrawn
        // here.
        if (payState != null) {
            payState.setCardId("");
            payState.setCardMoney(0);
            payState.setCard(null);
            highlightCard("");
            updateCardTag();
        }
    }

    /*调用并且应用卡券*/
    private void applyCard(CardBean card) {
        // With a null argument the card already stored in the order is reused. This lets a coin
        // change recompute the voucher amount against the new base. If no card is stored, nothing
        // changes.
        if (card == null && payState != null) {
            card = payState.getCard();
        }
        if (card != null && payState != null) {
            payState.setCardId(card.getId());
            payState.setCard(card);
            // The voucher works on what remains after coins. For a type "3" discount, cardMoney is
            // the base minus base times rate: base 50 at 0.8 gives setoff 40 and cardMoney 10.
            float money = payState.getOrderMoney() - payState.getPtbMoney();
            if (card.getType().equals("3")) {
                float setoff = money * card.getMoney();/*打折代金券点*/
                payState.setCardMoney(CommonUtil.calaulateProfit(money - setoff));
            } else {
                // For a face-value voucher, cardMoney is capped at the base. Base 20 with face 30
                // gives setoff -10, so cardMoney is 20. Base 50 with face 10 gives setoff 40, so
                // cardMoney is 10. The threshold is not checked here.
                float setoff = money - card.getMoney();/*代金券*/
                if (setoff <= 0) {
                    payState.setCardMoney(CommonUtil.calaulateProfit(money));
                } else {
                    payState.setCardMoney(CommonUtil.calaulateProfit(money - setoff));
                }
            }
        }
    }

    private void highlightCard(String cardId) {
        if (cardImageMap != null) {
            for (String key : cardImageMap.keySet()) {
                ImageView view = cardImageMap.get(key);
                // Compares each stored key with the given id, so at most the row with that exact
                // id gets the selected image.
                if (cardId.equals(key)) {
                    view.setImageResource(MResource.getIdByName(activity, "drawable", "img_radio_seleced"));
                } else {
                    view.setImageResource(MResource.getIdByName(activity, "drawable", "img_radio_unseleced"));
                }
            }
        }
    }

    private void toggleCardList() {
        // Flips the list between shown and hidden and switches the arrow to match.
        if (cardListLayout.getVisibility() == View.VISIBLE) {
            cardListLayout.setVisibility(View.GONE);
            cardDownImage.setImageResource(MResource.getIdByName(activity, "drawable", "sdk_img_down"));
        } else {
            cardListLayout.setVisibility(View.VISIBLE);
            cardDownImage.setImageResource(MResource.getIdByName(activity, "drawable", "sdk_img_up"));
        }
    }

    private void updateCardTag() {
        // With no card, only the "unselected" tag shows. A discount voucher shows money times ten
        // without the rounding formatCardDesc applies, and any other type shows a minus amount in
        // yuan.
        if (payState == null || payState.getCard() == null) {
            unselectCardTagLayout.setVisibility(View.VISIBLE);
            selectCardTagText.setVisibility(View.GONE);
        } else {
            unselectCardTagLayout.setVisibility(View.GONE);
            selectCardTagText.setVisibility(View.VISIBLE);
            CardBean card = payState.getCard();
            if (card.getType().equals("3")) {
                float discount = card.getMoney() * 10;
                selectCardTagText.setText(discount + "折");
            } else {
                selectCardTagText.setText("-" + card.getMoney() + "元");
            }
        }
    }

    /*选择平台币就应用平台币*/
    private void applyPtbDeduction() {
        // Works as a toggle. If coins are in use, it zeroes the coin money and count and shows the
        // full balance again. That branch reads payInfo unchecked, which holds because coins can
        // only be set by the last branch, and that branch needs payInfo.
        if (payState != null) {
            if (payState.getPtbCount() > 0) {
                ptbCheckImage.setImageResource(MResource.getIdByName(activity, "drawable", "img_radio_unseleced"));
                payState.setPtbMoney(0f);
                payState.setPtbCount(0);

                if (ptbBalanceText != null) {
                    ptbBalanceText.setText("平台币余额：" + payInfo.getPtbBalance() + "平台币");
                }
            } else if (payInfo == null || TextUtils.isEmpty(payInfo.getPtbBalance()) || payInfo.getPtbBalance().equals("0")) {
                /*没有平台币*/
            } else {
                ptbCheckImage.setImageResource(MResource.getIdByName(activity, "drawable", "img_radio_seleced"));

                float balance = 0f;
                float changeRate = 0f;
                if (payInfo != null && !TextUtils.isEmpty(payInfo.getPtbBalance())) {
                    // A balance string that is not a number makes Float.parseFloat throw
                    // NumberFormatException.
                    balance = Float.parseFloat(payInfo.getPtbBalance());
                }
                if (payInfo != null) {
                    changeRate = payInfo.getExchangeRate();
                }

                float money = payState.getOrderMoney();

                // Coins needed is orderMoney times the exchange rate, rounded. For example, order
                // 6 at rate 10 needs 60 coins. A balance of 100 covers it, so coin money is 6,
                // count is 60, any voucher is cleared and 40 remains on display.
                int useCount = Math.round(money * changeRate);
                if (balance >= useCount) {
                    /* 平台币大于订单金额 */
                    payState.setPtbMoney(money);
                    payState.setPtbCount(useCount);

                    /*重置卡券*/
                    resetCardSelection();

                    if (ptbBalanceText != null) {
                        ptbBalanceText.setText("平台币余额：" + (balance - useCount) + "平台币");
                    }
                } else {
                    // A short balance is spent in full. Balance 30 at rate 10 gives count 30 and
                    // coin money 3, and the voucher stays for onClick to recompute.
                    payState.setPtbCount((int) balance);
                    payState.setPtbMoney(CommonUtil.calaulateProfit(balance / changeRate));

                    if (ptbBalanceText != null) {
                        ptbBalanceText.setText("平台币余额：" + 0 + "平台币");
                    }
                }
            }
        }
    }


    /**
     * 获取支付信息（平台币汇率，账户平台币余额，客服QQ）
     */
    public void requestPayInfo() {
        // The request is tagged "payInfoConfig" and registers this object as PayCallback, so the
        // result comes back through onPayInfo.
        CardRequest request = new CardRequest(activity, this);
        request.setRequestType("payInfoConfig");
        request.setPayCallback(this);
        PayApi.fetchPayInfo(activity, "PayGameActivity", request);
    }


    /*获取可用代金券*/
    public void requestCards() {
        CardRequest request = new CardRequest(activity, this);
        // The request is tagged "payCard" and registers this object as CardCallback, so the result
        // comes back through onCardsLoaded.
        request.setRequestType("payCard");
        request.setCardCallback(this);
        // With no logged-in user, empty id and token are sent instead of failing here.
        String mem_id = YTAppService.userInfo == null ? "" : YTAppService.userInfo.mem_id;
        String token = YTAppService.userInfo == null ? "" : YTAppService.userInfo.user_token;
        // The order money is sent as its float text, for example "30.0", or 0 when there is no
        // order.
        float money = payState == null ? 0 : payState.getOrderMoney();
        CardUtil.getMyCardInfo(mem_id, token, YTAppService.appId, activity, "获取用户代金券", "0", "0", "1", money + "", request);
    }

    @Override
    public void onPayInfo(PayInfo payInfo) {
        /*平台币信息，汇率，平台币系统的客服QQ*/
        this.payInfo = payInfo;
        updateBalanceViews();
    }

    @Override
    public void onError(String errorMsg) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == closeButton.getId()) {
            FloatPayView.getInstance(activity).dismiss();
        }

        if (customerServiceLayout != null && v.getId() == customerServiceLayout.getId()) {
            // The chat link needs a QQ client, and it opens only when payInfo carries a service
            // number.
            if (!RomUtils.isQQInstall(activity)) {
                NetResponseHandler.showToast(activity, "请先安装QQ客户端", null);
                return;
            }
            if (payInfo != null && !TextUtils.isEmpty(payInfo.getServiceQq())) {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + payInfo.getServiceQq();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                NetResponseHandler.showToast(activity, "联系方式不存在不存在", null);
            }
        }
        if (v.getId() == cardDownLayout.getId()) {
            // The list can open only when cards exist, and that count includes the synthetic row.
            if (cardList != null && cardList.size() > 0) {
                toggleCardList();
            } else {
                NetResponseHandler.showToast(activity, "没有可用代金券", null);
            }
        }
        if (v.getId() == ptbLayout.getId()) {

            Logger.msg("选择平台币");
            // 判断是否可以使用平台币
            applyPtbDeduction();
            applyCard(null);
            updatePriceText();
        }

        if (v.getId() == alipayLayout.getId()) {
            Logger.msg("选择支付宝");
            selectPayWay("alipay");
        }
        if (v.getId() == wxPayLayout.getId()) {
            Logger.msg("选择微信");
            selectPayWay("weixin");
        }
        if (v.getId() == gotoPayText.getId()) {
            Logger.msg("去支付");
            // The order is passed as it stands, with its current pay way, coin and voucher fields.
            PaymentManager.startPayment(activity, payState, paymentListener);
        }
    }


    @Override
    public void onCardsLoaded(ArrayList<CardBean> cards) {
        if (payInfo != null) {
            payInfo.setCardList(cards);
        }
        updateCardList();
    }
}
