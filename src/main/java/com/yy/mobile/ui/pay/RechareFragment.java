/*
 * Runs a recharge screen where the user picks a payment way and an amount, then starts an order
 * through the pay core and reacts to its result events. Two grid adapters hold the selected way
 * and amount; their selections are restored from preferences when the views are built and saved
 * again on pause or after a successful payment. The recharge button leads to confirmRecharge,
 * which may first route through large-amount dialogs and which sets the paying flag until a result
 * or a dismissal clears it. Pay-core events arrive in onRecharge, onQueryMoneyBalance and
 * onWXPaySuccess, which open the follow-up step for each way and refresh the balance. User name,
 * avatar and balance come from user, auth and pay core callbacks.
 */
package com.yy.mobile.ui.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.ImageManager;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.firstrecharge.core.IFirstRechargeClient;
import com.yy.mobile.ui.firstrecharge.core.FirstRechargeController;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.shortcutRecharge.IShortCutPayClient;
import com.yy.mobile.ui.widget.NoScrollGridView;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogListeners;
import com.yy.mobile.util.StringHelper;
import com.yy.mobile.util.NumberHelper;
import com.yy.mobile.util.log.AppLog;
import com.yy.mobile.util.pref.CommonPref;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreFactory;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.pay.IPayClient;
import com.garvato.core.pay.IPayCore;
import com.garvato.core.pay.MoneyBalance;
import com.garvato.core.pay.RechargeProduct;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值页面
 */
public class RechareFragment extends BaseFragment {

    /**
     * Tag used for every recharge log line, so a whole payment attempt can be followed in the logs
     * by this one tag.
     */
    public static final String LOG_TAG = "yyRechargeCenter";

    /**
     * Preference keys. The way key holds an index into the way grid. The amount key holds either a
     * preset index or a raw custom amount; the custom flag key says which of the two it is.
     */
    public static final String PREF_RECHARGE_WAY = "pref_recharge_way";
    public static final String PREF_RECHARGE_AMOUNT = "pref_recharge_amount";
    public static final String PREF_RECHARGE_AMOUNT_CUSTOM = "pref_recharge_amount_custom";
    /**
     * 首次进入支付宝大额充值的提示
     */
    public static final String PREF_IS_ALIPAY_LARGE_AMOUNT_RECHARGE = "pref_is_alipay_large_amount_recharge";

    /**
     * Per-way amount caps. Custom amounts above ALIPAY_LIMIT on Alipay, or above
     * SMALL_AMOUNT_LIMIT on any way but WeiXin, go through a large-amount dialog. Above
     * UNIONPAY_LIMIT, UnionPay is disabled in the way grid. MAX_CUSTOM_AMOUNT is the ceiling
     * parseCustomAmount accepts.
     */
    private static final int ALIPAY_LIMIT = 2000;
    private static final int UNIONPAY_LIMIT = 2000;
    private static final int SMALL_AMOUNT_LIMIT = 2000;
    private static final int WEIXIN_LIMIT = 3000;
    private static final int MAX_CUSTOM_AMOUNT = 500000;

    /**
     * Package name used to look up the Alipay app through PackageManager and to get its launch
     * intent.
     */
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    /**
     * Must list the same amounts, in the same order, as the first five preset products in
     * getAmountItems. indexOfAmount maps an amount to a grid index through this array; for example
     * 50 gives index 2, which is the "50Y币" item.
     */
    private static int[] AMOUNT_PRESETS =
            {1, 10, 50, 100, 500};

    /* 支持的充值方式 */
    private List<RechargeWayItem> wayItems = new ArrayList<>();
    /* 支持的充值数量 */
    private List<RechargeAmountItem> amountItems = new ArrayList<>();
    /* 支持的短信充值数量 */
    private List<RechargeAmountItem> smsAmountItems = new ArrayList<>();

    /* 自定义的充值数量 */
    private RechargeAmountItem customAmountItem = new RechargeAmountItem(null);
    /* 充值方式按钮列表 */
    private NoScrollGridView wayGrid;
    /* 充值方式按钮对应的适配器 */
    private RechargeWayAdapter<RechargeWayItem> wayAdapter;
    /* 充值数量按钮列表 */
    private NoScrollGridView amountGrid;
    /* 充值数量按钮列表对应的适配器 */
    private RechargeAmountAdapter<RechargeAmountItem> amountAdapter;
    /* 充值按钮 */
    private Button rechargeButton;
    /* YY用户ID */
    private TextView nameText;
    /* 余额 */
    private TextView balanceText;
    /**
     * tipText and hintText are only looked up in initViews; no code here writes to them.
     */
    private TextView tipText;
    /* 充值提示语 */
    private TextView hintText;
    /* YY用户头像 */
    private CircleImageView avatarView;
    /**
     * Pay core taken in onCreateView; every order and balance query goes through it.
     */
    private IPayCore payCore;
    /**
     * When true, onCreateView starts a recharge at once through autoConfirmIfNeeded, which then
     * clears this flag.
     */
    private boolean autoRecharge;
    /**
     * Blocks a second confirmRecharge while an order is in progress. It is set after the progress
     * dialog is shown, and cleared when that dialog is dismissed, in onRecharge, or on kick-off.
     */
    private boolean paying = false;
    /**
     * Cached profile read at the end of onCreateView; loadAvatar uses it, so during initViews it
     * is still null.
     */
    private UserInfo userInfo;
    /**
     * Amount and name of the last confirmed order, kept so the success toast can name the product
     * after the result event arrives.
     */
    private double rechargeAmount = 0;
    private String productName = "";
    /**
     * WeChat API handle used to check whether the app is installed and to send the PayReq built
     * from the gateway response.
     */
    private IWXAPI wxApi = null;
    /**
     * Session id created once in onCreate and passed with every recharge call and to the shortcut
     * helper.
     */
    private String rechargeSession;
    /* 支付流程的xml控件*/

    private SimpleTitleBar titleBar;

    /**
     * Created only when shortcut pay is enabled in the environment, so it may be null; onDestroy
     * releases it only if present.
     */
    private ShortcutPayHelper shortcutHelper;
    /**
     * Present only when a MobileLiveCore exists; it drives the banner view and is refreshed on
     * recharge-effect events.
     */
    private FirstRechargeController firstRechargeHelper;

    /* 需要返回刷新 */
    private int returnRefresh;
    /**
     * Phone number entered for SMS recharge. The SMS branch of confirmRecharge refuses to start
     * while it is empty.
     */
    private String phoneNumber = "";
    /**
     * Starts true so the first onResume queries the balance. It is set true again after handing
     * off to the SMS app or the UnionPay web page, so returning to this screen refreshes the
     * balance once.
     */
    private boolean needQueryBalance = true;

    public RechareFragment() {

    }

    /**
     * Factory that puts both launch options in the arguments bundle, so onCreate can read them
     * back after the fragment is recreated.
     */
    public static RechareFragment newInstance(boolean autoRecharge, int returnRefresh) {
        RechareFragment f = new RechareFragment();
        Bundle args = new Bundle();
        args.putBoolean("extra_auto_recharge", autoRecharge);
        args.putInt("extra_return_refresh", returnRefresh);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments take precedence over saved state. This is why autoConfirmIfNeeded also clears
        // the flag inside the arguments bundle: otherwise a recreated fragment would recharge
        // again on its own.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            autoRecharge = getArguments().getBoolean("extra_auto_recharge", false);
            returnRefresh = getArguments().getInt("extra_return_refresh", 0);
        } else if (savedInstanceState != null) {
            autoRecharge = savedInstanceState.getBoolean("extra_auto_recharge", false);
            returnRefresh = savedInstanceState.getInt("extra_return_refresh", 0);
        }
        // A new recharge session is created on each onCreate and tied to RechargeActivity; all
        // orders from this fragment carry it.
        rechargeSession = RechargeSessionManager.getInstance().createSession(
                "recharge_session", RechargeActivity.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If inflation fails for any reason, the method logs it and returns null. None of the
        // cores, views, helpers or auto-recharge below are set up in that case.
        View view = null;

        try {
            view = inflater.inflate(R.layout.d5, null);
        }
        catch (InflateException inflateException) {
            AppLog.error(this, "onCreateView", inflateException);

            return view;
        }
        catch (OutOfMemoryError outOfMemoryError) {
            AppLog.error(this, "onCreateView", outOfMemoryError);

            return view;
        }
        catch (Exception exception) {
            AppLog.error(this, "onCreateView", exception);

            return view;
        }

        // The WeChat API must be created and registered before initViews and autoConfirmIfNeeded,
        // because an auto-recharge through WeiXin calls wxApi.isWXAppInstalled at once.
        payCore = CoreManager.getCore(IPayCore.class);
        wxApi = WXAPIFactory.createWXAPI(AppConfig.getInstance().getAppContext(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // Views and adapters have to exist before autoConfirmIfNeeded, because confirmRecharge
        // reads the selected way and amount from the adapters.
        initViews(view);
        autoConfirmIfNeeded();

        // The shortcut pay helper gets the hosting activity cast to BaseActivity, the root view
        // and the session id.
        if (BaseEnv.getInstance().isShortcutPayEnabled()) {
            shortcutHelper = new ShortcutPayHelper();
            shortcutHelper.init((BaseActivity) getActivity(),view,rechargeSession);
        }

        // The first-recharge banner is built into the view with id rm and starts loading its data
        // right away.
        if(CoreFactory.getCore(MobileLiveCore.class)!=null){
            firstRechargeHelper = CoreFactory.getCore(MobileLiveCore.class).createFirstRechargeController();
            ViewGroup bannerView = (ViewGroup) view.findViewById(R.id.rm);
            firstRechargeHelper.init(getActivity(),bannerView,0);
            firstRechargeHelper.requestData();
        }

        // Read after initViews, so the updateUserInfo call made during initViews ran while this
        // field was still null.
        userInfo = CoreFactory.getUserCore().getCachedUserInfo(CoreFactory.getAuthCore().getUserId());

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same keys onCreate reads back when there are no arguments.
        super.onSaveInstanceState(outState);
        outState.putBoolean("extra_auto_recharge", autoRecharge);
        outState.putInt("extra_return_refresh", returnRefresh);
    }

    private void setupPlaceholder(View rootView) {

    }

    @Override
    public void onResume() {
        // The 300 ms delay puts the balance query after the screen is shown. The flag makes the
        // query run only on the first resume, or after an external SMS or UnionPay step set it
        // again.
        super.onResume();
        AppLog.info(LOG_TAG, LOG_TAG +":come in yyRechargeCenter!");
        if (needQueryBalance) {
            queryBalanceDelay(300);
            needQueryBalance = false;
        }
        //是否展示大额充值支付宝的判断
        showAlipayLargeAmountDialog();
    }

    @Override
    public void onPause() {
        // Saves only the way. The amount is saved after a payment succeeds.
        super.onPause();
        saveRechargeWay();
    }

    @Override
    public void onDestroy() {
        // Helpers are released before super.onDestroy, and only when they were created in
        // onCreateView.
        if (shortcutHelper != null) {
            shortcutHelper.release();
        }
        if (returnRefresh == 1) {
        }
        if (firstRechargeHelper != null) {
            firstRechargeHelper.release();
        }
        super.onDestroy();
    }

    @CoreEvent(coreClientClass = IFirstRechargeClient.class)
    public void onRechargeEffect(String type) {
        // A recharge-effect event reloads the first-recharge banner, if one exists.
        if (firstRechargeHelper != null) {
            firstRechargeHelper.refresh();
        }

    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo0, boolean fromCache, CoreError e) {
        // Only error-free results for the logged-in user update the header. Results for other
        // users and failed requests are ignored.
        if (e == null && uid == CoreManager.getAuthCore().getUserId()) {
            updateUserInfo(userInfo0);
        }
    }

    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        // After login the balance is queried again after 300 ms, and the header shows the current
        // user, which may request details if that user is not yet known.
        queryBalanceDelay(300);
        updateUserInfo(CoreManager.getUserCore().getCurrentUserInfo());
    }

    private void initViews(View rootView) {

        // The embedded title view is hidden; this fragment shows no title bar of its own.
        View mTitleView = rootView.findViewById(R.id.rz);
        mTitleView.setVisibility(View.GONE);

        nameText = (TextView) rootView.findViewById(R.id.rq);
        balanceText = (TextView) rootView.findViewById(R.id.rr);
        tipText = (TextView) rootView.findViewById(R.id.rt);
        hintText = (TextView) rootView.findViewById(R.id.ru);

        avatarView = (CircleImageView) rootView.findViewById(R.id.ro);

        // Way adapter over the fixed list AliAppPay, WeiXin, UnionPay, in that order. Index 0 is
        // Alipay, which the large-amount paths switch to by index.
        wayAdapter = new RechargeWayAdapter<>(AppConfig.getInstance().getAppContext(), getWayItems());
        wayGrid = (NoScrollGridView) rootView.findViewById(R.id.rw);
        wayGrid.setSelector(R.drawable.kv);
        wayGrid.setAdapter(wayAdapter);
        wayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The previous way is captured so that cancelling the phone-number dialog can put
                // the selection back.
                final int previousWay = wayAdapter.getSelectedIndex();
                final RechargeWayItem way = wayAdapter.getItemAt(position);
                // Ways whose needsInput() is true are switched to immediately. The grid shows SMS
                // amounts with the first one selected, and then a phone-number dialog with an
                // input limit of 11 opens.
                if (way != null && way.needsInput()) {//短信充值
                    wayAdapter.setSelectedIndex(position);
                    wayAdapter.notifyDataSetChanged();
                    customAmountItem.setCustom(false);
                    refreshAmountList();
                    amountAdapter.setSelectedIndex(0);
                    getDialogManager().showInputDialog(getString(R.string.ag2), true, true, 11, new DialogListeners.InputListener() {
                        @Override
                        public void cancel() {
                            wayAdapter.setSelectedIndex(previousWay);
                            wayAdapter.notifyDataSetChanged();
                            refreshAmountList();
                            getDialogManager().dismissDialog();
                        }

                        @Override
                        public boolean confirm(String input) {
                            // A number is accepted when it has at least 11 characters and starts
                            // with '1'. For example "13800000000" passes and "2380000000" fails
                            // with a toast. True is returned whether or not the input was
                            // accepted.
                            if (input != null && input.length() >= 11 && input.charAt(0) == '1') {
                                phoneNumber = input;
                                wayAdapter.setSelectedIndex(position);
                                wayAdapter.notifyDataSetChanged();
                                customAmountItem.setCustom(false);
                                refreshAmountList();
                                getDialogManager().dismissDialog();
                                ServiceLocator.locate(StatisticCore.class).sendEventStatistic(ServiceLocator.locate(IAuthCore.class).getUserId(), "Pay", "Mode:" + way.getName());
                            } else {
                                toast(R.string.ag4);
                            }
                            return true;
                        }

                    });
                } else {//其他三方充值
                    // Other ways act only on a real change of selection. Picking the current way
                    // again does nothing and sends no statistic.
                    if (wayAdapter.getSelectedIndex() != position) {

                        RechargeAmountItem amountItem = amountAdapter.getSelectedItem();
                        wayAdapter.setSelectedIndex(position);

                        // The amount is read before refreshAmountList. If it is over
                        // UNIONPAY_LIMIT, for example a custom 3000, UnionPay is disabled in the
                        // way grid.
                        if (amountItem != null && amountItem.amount > UNIONPAY_LIMIT) {
                            wayAdapter.setPayTypeEnabled(IPayCore.PayType.UnionPay, false);
                        }

                        wayAdapter.notifyDataSetChanged();
                        refreshAmountList();

                        // 切换充值方式时，大额自定义金额暂不做处理
                        if (way != null && way.payType != IPayCore.PayType.WeiXin) {
                            if (way != null && way.payType != IPayCore.PayType.AliAppPay
                                    && amountItem != null && amountItem.custom
                                    && amountItem.amount > ALIPAY_LIMIT) {
                            }
                        } else if (way != null && way.payType != IPayCore.PayType.AliAppPay
                                && amountItem != null && amountItem.custom
                                && amountItem.amount > WEIXIN_LIMIT) {
                        }

                        // A statistic with the way name is sent, or a fixed text when the tapped
                        // item is null.
                        ServiceLocator.locate(StatisticCore.class).sendEventStatistic(ServiceLocator.locate(IAuthCore.class).getUserId(), "Pay", "Mode:" + (way == null ? "rechargeWay is null" : way.getName()));
                    }
                }
            }
        });

        // Amount adapter over the five presets plus the shared custom item at index 5.
        // refreshAmountList may later swap in the SMS list.
        amountAdapter = new RechargeAmountAdapter<>(getContext(), getAmountItems());
        amountGrid = (NoScrollGridView) rootView.findViewById(R.id.rv);
        amountGrid.setSelector(R.drawable.kv);
        amountGrid.setAdapter(amountAdapter);
        amountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The custom item is the one without a product. Tapping it requires a selected way
                // and opens the custom amount dialog. Tapping a preset re-enables UnionPay, since
                // every preset is at most 500 and so under UNIONPAY_LIMIT.
                RechargeAmountItem amountItem = amountAdapter.getItemAt(position);
                if (amountItem != null) {
                    if (amountItem.product == null) {
                        RechargeWayItem way = wayAdapter.getSelectedItem();
                        if (way == null) {
                            toast(R.string.aub);
                        } else {
                            showCustomAmountDialog();
                        }
                    } else {
                        if (wayAdapter != null) {
                            wayAdapter.setPayTypeEnabled(IPayCore.PayType.UnionPay, true);
                            wayAdapter.notifyDataSetChanged();
                        }
                        // Only a changed preset clears the custom flag, moves the selection and
                        // sends the amount statistic.
                        if (amountAdapter.getSelectedIndex() != position) {
                            customAmountItem.setCustom(false);
                            amountAdapter.setSelectedIndex(position);
                            amountAdapter.notifyDataSetChanged();
                            ServiceLocator.locate(StatisticCore.class).sendEventStatistic(ServiceLocator.locate(IAuthCore.class).getUserId(), "Pay", "Amount:" + amountItem.product.amount);
                        }
                    }
                }
            }
        });

        rechargeButton = (Button) rootView.findViewById(R.id.rx);
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A recharge starts only when checkNetToast returns true. The click statistic is
                // sent either way.
                if (checkNetToast()) {
                    confirmRecharge(true);
                }
                // Button-click statistic, sent even when the network check fails.
                ServiceLocator.locate(StatisticCore.class).sendEventStatistic(ServiceLocator.locate(IAuthCore.class).getUserId(), "51601", "0003");
            }
        });

        // Runs while the userInfo field is still null, so with no current user loadAvatar falls
        // back to the default avatar until the details response arrives.
        updateUserInfo(CoreManager.getUserCore().getCurrentUserInfo());
        // Selections are restored last, after both adapters and their listeners exist.
        restoreSelection();
    }

    /**
     * 延迟查询余额
     */
    private void queryBalanceDelay(long delay) {
        // The query runs on the fragment handler after the delay, and login is checked when it
        // runs, not when it was posted.
        AppLog.info(this, "queryBalanceDelay " + delay);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLogined()) {
                    AppLog.info(this, "queryBalance " + CoreManager.getAuthCore().getUserId());
                    // Currency balances are asked for type 10 only. Balance queries are enabled on
                    // the core, then the money balance is requested; its result comes back in
                    // onQueryMoneyBalance.
                    ArrayList<Integer> set = new ArrayList<Integer>();
                    set.add(10);
                    payCore.queryCurrencyBalances(CoreFactory.getAuthCore().getUserId(), set);
                    payCore.enableBalanceQuery(true);
                    payCore.queryMoneyBalance(CoreManager.getAuthCore().getUserId());
                } else {
                    AppLog.info(this, "skip queryBalance, is not login state");
                }
            }
        }, delay);
    }

    private void saveRechargeWay() {
        RechargeWayItem way = wayAdapter.getSelectedItem();
        // SMS is never saved as the preferred way, because it needs a phone number typed in each
        // session. The saved value is the grid index, not the pay type.
        if (way != null && way.payType != IPayCore.PayType.Sms) {
            CommonPref.instance().putInt(PREF_RECHARGE_WAY, wayAdapter.getSelectedIndex());
        }
    }

    private void saveRechargeAmount() {
        RechargeAmountItem amount = amountAdapter.getSelectedItem();
        if (amount != null) {
            // For items whose needsInput() is true, the raw amount is stored with the custom flag.
            // Otherwise the grid index is stored. restoreSelection reads the same key back in
            // either meaning, depending on the flag.
            if (amount.needsInput()) {
                CommonPref.instance().putBoolean(PREF_RECHARGE_AMOUNT_CUSTOM, true);
                CommonPref.instance().putInt(PREF_RECHARGE_AMOUNT, amount.amount);
            } else {
                CommonPref.instance().putBoolean(PREF_RECHARGE_AMOUNT_CUSTOM, false);
                CommonPref.instance().putInt(PREF_RECHARGE_AMOUNT, amountAdapter.getSelectedIndex());
            }
        }
    }

    private int indexOfAmount(int amount) {
        // Linear search over AMOUNT_PRESETS. It returns -1 when the amount is not a preset, for
        // example 200.
        for (int i = 0; i < AMOUNT_PRESETS.length; i++) {
            if (amount == AMOUNT_PRESETS[i]) {
                return i;
            }
        }
        return -1;
    }

    private void restoreSelection() {
        // With no saved value the way index defaults to 1, which is WeiXin in the order of
        // getWayItems.
        wayAdapter.setSelectedIndex(CommonPref.instance().getInt(PREF_RECHARGE_WAY, 1));
        // A flag from shortcut pay overrides the saved amount once. It is cleared right away, so
        // the next restore uses the normal preferences again.
        if (!CommonPref.instance().getBoolean("to_recharge_by_shortcut_pay", false)) {
            boolean custom = CommonPref.instance().getBoolean(PREF_RECHARGE_AMOUNT_CUSTOM, false);
            // With no saved value the amount index defaults to 1, the "10Y币" preset. A saved
            // custom amount is loaded into the custom item, and the last grid slot is selected.
            int selectedAmount = CommonPref.instance().getInt(PREF_RECHARGE_AMOUNT, 1);
            if (custom) {
                customAmountItem.setCustom(true);
                customAmountItem.setAmount(selectedAmount);
                amountAdapter.setSelectedIndex(getAmountItems().size() - 1);
            } else {
                amountAdapter.setSelectedIndex(selectedAmount);
            }
        } else {
            CommonPref.instance().putBoolean("to_recharge_by_shortcut_pay", false);
            // Shortcut amounts that match a preset select that preset. Any other value becomes the
            // custom amount; for example 200 selects index 5 with custom amount 200.
            final int amount = CommonPref.instance().getIntValue("to_recharge_by_shortcut_pay_amount");
            int index = indexOfAmount(amount);
            if (index >= 0) {
                amountAdapter.setSelectedIndex(index);
            } else {
                customAmountItem.setCustom(true);
                customAmountItem.setAmount(amount);
                amountAdapter.setSelectedIndex(getAmountItems().size() - 1);
            }
        }
    }

    private List<RechargeWayItem> getWayItems() {
        // Filled lazily on first call, then reused, so adapter indices stay fixed for the
        // fragment's life.
        if (wayItems.size() == 0) {
            wayItems.add(new RechargeWayItem(IPayCore.PayType.AliAppPay, "支付宝"));
            wayItems.add(new RechargeWayItem(IPayCore.PayType.WeiXin, "微信"));
            wayItems.add(new RechargeWayItem(IPayCore.PayType.UnionPay, "银联"));
        }
        return wayItems;
    }

    private List<RechargeAmountItem> getAmountItems() {
        // Five fixed products followed by the shared custom item. The custom item has to stay
        // last: setCustomAmount and restoreSelection select it by index 5 or by size minus one.
        if (amountItems.size() == 0) {
            amountItems.add(new RechargeAmountItem(new RechargeProduct("1Y币", "1")));
            amountItems.add(new RechargeAmountItem(new RechargeProduct("10Y币", "10")));
            amountItems.add(new RechargeAmountItem(new RechargeProduct("50Y币", "50")));
            amountItems.add(new RechargeAmountItem(new RechargeProduct("100Y币", "100")));
            amountItems.add(new RechargeAmountItem(new RechargeProduct("500Y币", "500")));
            amountItems.add(customAmountItem);
        }
        return amountItems;
    }

    private List<RechargeAmountItem> getSmsAmountItems() {
        // SMS products, each with a display name and a separate amount string. confirmRecharge
        // passes the amount string through Double.valueOf.
        if (smsAmountItems.size() == 0) {
            smsAmountItems.add(new RechargeAmountItem(new RechargeProduct("2.5 Y币", "5")));
            smsAmountItems.add(new RechargeAmountItem(new RechargeProduct("5 Y币", "10")));
            smsAmountItems.add(new RechargeAmountItem(new RechargeProduct("7.5 Y币", "15")));
            smsAmountItems.add(new RechargeAmountItem(new RechargeProduct("10 Y币", "20")));
            smsAmountItems.add(new RechargeAmountItem(new RechargeProduct("15 Y币", "30")));
        }
        return smsAmountItems;
    }

    private void updateUserInfo(UserInfo userInfo) {
        // With no user the method asks the user core for details, which come back through
        // onRequestDetailUserInfo, and loads whatever avatar the userInfo field allows for now. A
        // user other than the logged-in one is ignored.
        if (userInfo == null) {
            CoreManager.getUserCore().requestDetailUserInfo(CoreManager.getAuthCore().getUserId(), false);
            loadAvatar();
        } else if (userInfo.userId == CoreManager.getAuthCore().getUserId()) {
            // The name is shown as the nickname followed by the YY id in full-width brackets, for
            // example "nick（12345）".
            String yyid = "（" + userInfo.yyId + "）";
            nameText.setText(userInfo.nickName + yyid);
            // The plain icon URL is used only when the 100x100 URL is empty and the icon index is
            // 0. Otherwise the 100x100 URL is used. Both calls use the same placeholder drawable.
            if (userInfo.iconUrl_100_100.equals("") && userInfo.iconIndex == 0) {
                FaceHelperFactory.loadFaceImage(userInfo.iconUrl, userInfo.iconIndex,
                        FaceHelperFactory.FaceType.FriendFace, avatarView, ImageConfig.smallImageConfig(),
                        R.drawable.nq);
            } else {
                FaceHelperFactory.loadFaceImage(userInfo.iconUrl_100_100, userInfo.iconIndex,
                        FaceHelperFactory.FaceType.FriendFace, avatarView, ImageConfig.smallImageConfig(),
                        R.drawable.nq);
            }
        }
    }

    private void updateBalance(double balance) {
        // Negative balances are not shown. The text keeps two decimals, so 123.45 shows as
        // "123.45Y币".
        if (balance >= 0) {
            balanceText.setText(String.format("%.2fY币", balance));
        }
    }

    private void refreshAmountList() {
        // With no way selected the list is left as it is. SMS uses its own five amounts, and every
        // other way uses the preset list with the custom item.
        RechargeWayItem way = wayAdapter.getSelectedItem();
        if (way != null) {
            if (way.payType == IPayCore.PayType.Sms) {
                amountAdapter.setItems(getSmsAmountItems());
            } else {
                amountAdapter.setItems(getAmountItems());
            }
            amountAdapter.notifyDataSetChanged();
        }
    }

    private void confirmRecharge(boolean showLargeTwice) {
        // Re-entry guard: while an order is in progress a second press returns at once, with no
        // message.
        if (paying) {
            return;
        }

        if (!isLogined()) {
            showLoginDialog();
        } else {
            RechargeWayItem way = wayAdapter.getSelectedItem();
            if (way == null) {
                toast(R.string.aub);
            } else {
                RechargeAmountItem amount = amountAdapter.getSelectedItem();
                if (amount == null) {
                    toast(R.string.aua);
                } else {
                    // WeiXin needs the WeChat app installed. Without it the user gets a toast and
                    // no order is made.
                    if (way.payType == IPayCore.PayType.WeiXin && !wxApi.isWXAppInstalled()) {
                        toast("手机未安装微信");
                    } else {
                        long uid = CoreManager.getAuthCore().getUserId();
                        double pointAmount;
                        String productName;
                        // A custom amount uses the raw number and a formatted product name. A
                        // preset uses its product name and its amount string parsed as a double.
                        if (amount.custom) {
                            pointAmount = amount.amount;
                            productName = getString(R.string.m3, "" + pointAmount);
                            // 非微信的大额自定义金额先弹出确认框
                            if (way.payType != IPayCore.PayType.WeiXin && showLargeTwice
                                    && pointAmount > SMALL_AMOUNT_LIMIT) {
                                showLargeAmountDialog((int) pointAmount,
                                        way.payType == IPayCore.PayType.AliAppPay);
                                return;
                            }

                        } else {
                            productName = amount.product.name;
                            pointAmount = Double.valueOf(amount.product.amount);
                        }

                        AppLog.info(LOG_TAG, "confirmRecharge uid:" + uid + ", payType:" + way.payType + ", mProductName:" + productName + ", mRechargeAmount:" + pointAmount + ", mPhoneNumber:" + phoneNumber);

                        // Each pay type calls its own pay-core method. Results return through
                        // onRecharge. SMS without a phone number, and any pay type not listed,
                        // return before the progress dialog and before paying is set.
                        switch (way.payType) {
                            case AliAppPay:
                                AppLog.info(LOG_TAG, LOG_TAG + ":pay to WayGate time=" + System.currentTimeMillis()
                                        + " type=AliAppPay");
                                ServiceLocator.locate(StatisticCore.class).sendEventStatistic(ServiceLocator.locate(IAuthCore.class).getUserId(), "0702", "0002");
                                payCore.rechargeByAliApp(productName, pointAmount, IPayCore.PayUnit.CNY, rechargeSession, uid, "kuainan", getActivity());
                                break;
                            case UnionPay:
                                AppLog.info(LOG_TAG, LOG_TAG + ":pay to GateWay time=" + System.currentTimeMillis()
                                        + " type=UnionPay");
                                ServiceLocator.locate(StatisticCore.class).sendEventStatistic(ServiceLocator.locate(IAuthCore.class).getUserId(), "0702", "0003");
                                payCore.rechargeByUnionPay(productName, pointAmount, IPayCore.PayUnit.CNY, rechargeSession, uid, "kuainan");
                                break;
                            case AliaPay:
                                AppLog.info(LOG_TAG, LOG_TAG + ":pay to GateWay time=" + System.currentTimeMillis()
                                        + " type=AliaPay");
                                payCore.rechargeByAlipay(productName, pointAmount, IPayCore.PayUnit.CNY, rechargeSession, uid, "kuainan");
                                break;
                            case WeiXin://微信
                                AppLog.info(LOG_TAG, LOG_TAG + ":pay to GateWay time=" + System.currentTimeMillis()
                                        + " type=WeiXin");
                                payCore.rechargeByWeiXin(productName, pointAmount, IPayCore.PayUnit.CNY, rechargeSession,
                                        uid, "kuainan", getActivity());
                                break;
                            case Sms://短信
                                if (phoneNumber != null && phoneNumber.length() != 0) {
                                    payCore.rechargeBySms(productName, pointAmount, IPayCore.PayUnit.CNY, rechargeSession, uid, "kuainan", phoneNumber);
                                } else {
                                    toast(R.string.ag2);
                                    return;
                                }
                                break;
                            default:
                                return;
                        }
                        // The progress dialog cannot be dismissed by touching outside it. Its
                        // dismiss listener is the path that clears paying when onRecharge or
                        // kick-off closes it.
                        getDialogManager().setCanceledOnTouchOutside(false);

                        getDialogManager().showProgressDialog(AppConfig.getInstance().getAppContext(), getString(R.string.auy), false, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                paying = false;
                            }
                        });

                        // Amount and name are kept in fields because the local productName shadows
                        // the field; the success toast in onRecharge and onWXPaySuccess needs them
                        // later.
                        paying = true;
                        rechargeAmount = pointAmount;
                        this.productName = productName;
                        ServiceLocator.locate(StatisticCore.class).sendEventStatistic(ServiceLocator.locate(IAuthCore.class).getUserId(), "Pay", "PayConfirm");
                    }
                }
            }
        }
    }

    @CoreEvent(coreClientClass = IPayClient.class)
    public void onQueryMoneyBalance(int code, final MoneyBalance balance) {
        AppLog.info(this, "wwd onBalance code: " + code);
        // The balance amount is converted to a string, parsed as an int and divided by 100. For
        // example 12345 becomes 123.45.
        if (code == 0 && balance != null) {
            AppLog.info(this, "wwd balance:" + balance.amount);
            int balanceVal = NumberHelper.safeParseInt(String.valueOf(balance.amount));
            double balanceDouble = (double) balanceVal / 100.00;
            updateBalance(balanceDouble);
        }
    }

    @CoreEvent(coreClientClass = IPayClient.class)
    public void onRecharge(IPayCore.PayType payType, int code, String orderId, String requestUrl, String statusMsg) {
        AppLog.info(this, "yyRechargeCenter onRecharge payType:" + payType + ", code: " + code + ", orderId: " + orderId + ", payUrl: " + requestUrl + ", statusMsg: " + statusMsg);
        // The pay type is only logged; the shared handler decides by the currently selected way
        // instead.
        onRecharge(code, orderId, requestUrl, statusMsg);
    }

    @Override
    public void onKickOff(byte[] kickoffReason, int kickoffClientType) {
        super.onKickOff(kickoffReason, kickoffClientType);
        // On kick-off, an order in progress has its progress dialog closed and the paying flag
        // cleared, as long as the activity is still valid.
        if (checkActivityValid() && paying) {
            getDialogManager().dismissDialog();
            paying = false;
        }
    }

    public void onRecharge(final int code, final String orderId, final String requestUrl, final String statusMsg) {

        // Every result first closes the progress dialog and clears paying. The code then branches:
        // -2 means the gateway made the order and the next step depends on the selected way, -1
        // means failure, -3 means a network problem, and 1 means the third-party payment
        // succeeded.
        getDialogManager().dismissDialog();
        paying = false;
        RechargeWayItem way = wayAdapter.getSelectedItem();
        if (code == -2) {
            AppLog.info(LOG_TAG, LOG_TAG + ":gateWay return success!");
            if (way.payType == IPayCore.PayType.Sms) {
                // For SMS, requestUrl carries JSON with "content" and "des". If either is missing,
                // nothing more happens.
                if (!StringHelper.isNullOrEmpty(requestUrl)) {
                    final String content = parseSmsContent(requestUrl);
                    final String des = parseSmsDes(requestUrl);
                    if (StringHelper.isNullOrEmpty(content)
                            || StringHelper.isNullOrEmpty(des)) {
                        return;
                    }
                    final String uri = String.format("smsto:%s", des);
                    String msg = String.format(getString(R.string.apx),
                            phoneNumber,
                            content,
                            des);
                    // The confirm callback does nothing. The cancel callback opens the SMS app
                    // addressed to des with content as the body, and marks the balance for a
                    // refresh on return.
                    getDialogManager().showConfirmDialog(msg, getString(R.string.aoo), getString(R.string.a9a), false, new DialogListeners.OkCancelListener() {

                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                            Uri stu = Uri.parse(uri);
                            Intent intent = new Intent(Intent.ACTION_SENDTO, stu);
                            intent.putExtra("sms_body", content);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            getContext().startActivity(intent);
                            needQueryBalance = true;
                        }
                    });
                }
            } else if (way.payType == IPayCore.PayType.AliAppPay) {
                //支付宝
            } else if (way.payType == IPayCore.PayType.WeiXin) {//微信支付
                try {
                    // For WeiXin, requestUrl is the JSON of a prepay order. When it has no
                    // "retcode", a PayReq is built from its fields and sent to WeChat. A missing
                    // field or bad JSON is caught and only logged. Success arrives later through
                    // onWXPaySuccess.
                    JSONObject json = new JSONObject(requestUrl);
                    if (null != json && !json.has("retcode")) {
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData = "app data";

                        wxApi.sendReq(req);

                        AppLog.info(this, "winxinPay start success");
                    }
                } catch (Exception e) {
                    AppLog.info(this, "winxinPay start error");
                }
            } else {//银联
                // Any other way, UnionPay for example, starts order checking for the order id and
                // opens the returned URL in the pay web view, then marks the balance for a refresh
                // on return.
                UnionPayOrderChecker.getInstance().startCheck(orderId);
                Intent intent = new Intent(getActivity(), YYPayWebviewActivity.class);
                intent.putExtra("page_url", requestUrl);
                getContext().startActivity(intent);//打开银联网页
                needQueryBalance = true;
                AppLog.info(this, "union pay start success");
            }
        } else if (code == -1) {
            AppLog.info(LOG_TAG, LOG_TAG + ":gateWay return failure  code:" + code + " statusMsg:" + statusMsg);
            // Alipay failures show no dialog here. Other ways show statusMsg, with a known ticket
            // error swapped for a string resource.
            if (way.payType != IPayCore.PayType.AliAppPay) {
                showMessageDialog(statusMsg);
            }
        } else if (code == -3) {
            checkNetToast();
        } else if (code == 1) {
            AppLog.info(LOG_TAG, LOG_TAG + ":third pay success by alipay!");
            ServiceLocator.locate(StatisticCore.class).sendEventStatistic(ServiceLocator.locate(IAuthCore.class).getUserId(), "51601", "0006");
            queryBalanceDelay(300);
            // The success toast needs a positive amount from the last confirm and a non-empty
            // product name. The current amount selection is then saved for next time.
            if (rechargeAmount > 0 && !StringHelper.isNullOrEmpty(productName)) {
                toast(getString(R.string.aqg, productName));
            }
            saveRechargeAmount();
        }
    }

    @CoreEvent(coreClientClass = IShortCutPayClient.class)
    public void onWXPaySuccess(int code) {
        AppLog.info(this, "wwd PayCompleted Success by weixin");
        // WeiXin success does the same as code 1 in onRecharge: a statistic, saving the amount, a
        // delayed balance query and the toast.
        ServiceLocator.locate(StatisticCore.class).sendEventStatistic(ServiceLocator.locate(IAuthCore.class).getUserId(), "51601", "0006");
        saveRechargeAmount();
        /*再次查询余额*/
        queryBalanceDelay(300);
        if (rechargeAmount > 0 && !StringHelper.isNullOrEmpty(productName)) {
            toast(getString(R.string.aqg, productName));
        }
    }

    /**
     * @return 获取目前充值方式，如果没有，返回 null
     */
    private RechargeWayItem getSelectedWay() {
        return wayAdapter.getSelectedItem();
    }

    /**
     * Returns ALIPAY_LIMIT for Alipay, UNIONPAY_LIMIT for UnionPay, and 0 for any other way or
     * when no way is selected.
     */
    private int getWayLimit() {
        int rechargeWayLimit = 0;
        RechargeWayItem rechargeWay = getSelectedWay();
        if (rechargeWay != null) {
            if (rechargeWay.payType == IPayCore.PayType.AliAppPay) {
                rechargeWayLimit = ALIPAY_LIMIT;
            } else if (rechargeWay.payType == IPayCore.PayType.UnionPay) {
                rechargeWayLimit = UNIONPAY_LIMIT;
            }
        }
        return rechargeWayLimit;
    }

    /**
     * Returns 0 after a toast for any invalid input. For example " 250 " gives 250, "0" gives 0,
     * "600000" gives 0 with a toast naming the 500000 cap, and "abc" gives 0 through the caught
     * parse exception.
     */
    private int parseCustomAmount(String s) {
        if (s == null) {
            toast(R.string.auu);
            return 0;
        }

        s = s.trim();
        int a = 0;
        try {
            a = Integer.parseInt(s);
            if (a <= 0) {
                toast(R.string.auu);
                a = 0;
            }

            if (a > MAX_CUSTOM_AMOUNT) {
                toast(getString(R.string.aur, MAX_CUSTOM_AMOUNT));
                a = 0;
            }
        } catch (Exception e) {
            toast(R.string.auu);
        }
        return a;
    }

    /**
     * Returns null when the text is not JSON or has no "content" key. onRecharge treats null as
     * "do nothing".
     */
    private String parseSmsContent(String smsInfo) {
        String content = null;

        try {
            JSONObject json = new JSONObject(smsInfo);
            content = json.getString("content");
        } catch (JSONException e) {
            AppLog.error(this, "parseSmsContent error: %s", e);
        }

        return content;
    }

    /**
     * Same as parseSmsContent, for the "des" key that becomes the SMS recipient.
     */
    private String parseSmsDes(String smsInfo) {
        String des = null;

        try {
            JSONObject json = new JSONObject(smsInfo);
            des = json.getString("des");
        } catch (JSONException e) {
            AppLog.error(this, "parseSmsDes error: %s", e);
        }

        return des;
    }

    private void showMessageDialog(String errorMsg) {
        AppLog.debug(this, "showMessageDialog:" + errorMsg);
        // One known server message is swapped for a string resource; any other message, null
        // included, is shown as it is.
        if (errorMsg != null && errorMsg.equals("ticket verify error")) {
            errorMsg = getString(R.string.bj);
        }
        getDialogManager().showOkDialog(errorMsg, true, new DialogListeners.OkListener() {
            @Override
            public void onOk() {
                getDialogManager().dismissDialog();
            }
        });
    }

    /**
     * Index 5 is where getAmountItems puts the custom item, so this works only while the preset
     * list is shown.
     */
    private void setCustomAmount(int amount) {
        customAmountItem.setCustom(true);
        customAmountItem.setAmount(amount);
        amountAdapter.setSelectedIndex(5);
        amountAdapter.notifyDataSetChanged();
    }

    private void showCustomAmountDialog() {

        final RechargeWayItem rechargeWay = wayAdapter.getSelectedItem();

        //自定义金额系统入口
        if (rechargeWay != null && customAmountItem != null && rechargeWay.payType != IPayCore.PayType.Sms) {

            String uiMessage = getString(R.string.auw);
            getDialogManager().showInputDialog(uiMessage, true, true, 6, new DialogListeners.InputListener() {
                @Override
                public void cancel() {
                    getDialogManager().dismissDialog();
                }

                @Override
                public boolean confirm(String input) {
                    int amount = parseCustomAmount(input);
                    if (amount > 0) {
                        // WeiXin accepts any valid amount; the amount statistic is sent only when
                        // the amount is at most WEIXIN_LIMIT.
                        if (rechargeWay.payType == IPayCore.PayType.WeiXin) {
                            if (amount <= WEIXIN_LIMIT) {
                                setCustomAmount(amount);
                                getDialogManager().dismissDialog();
                                ServiceLocator.locate(StatisticCore.class).sendEventStatistic(ServiceLocator.locate(IAuthCore.class).getUserId(), "Pay", "Amount:" + amount);
                            } else {
                                setCustomAmount(amount);
                                getDialogManager().dismissDialog();
                            }
                        } else {
                            // Other ways accept up to ALIPAY_LIMIT directly. Above that, Alipay
                            // asks for confirmation in the large-amount dialog, while UnionPay
                            // takes the amount, shows its limit notice and moves the selection to
                            // index 0, Alipay.
                            if (amount <= ALIPAY_LIMIT) {
                                setCustomAmount(amount);
                                getDialogManager().dismissDialog();
                                ServiceLocator.locate(StatisticCore.class).sendEventStatistic(ServiceLocator.locate(IAuthCore.class).getUserId(), "Pay", "Amount:" + amount);
                            } else {
                                if (rechargeWay.payType == IPayCore.PayType.AliAppPay) {
                                    showLargeAmountDialog(amount, true);

                                } else if (rechargeWay.payType == IPayCore.PayType.UnionPay) {
                                    getDialogManager().dismissDialog();
                                    setCustomAmount(amount);
                                    showUnionPayLimitDialog();
                                    if (wayAdapter != null) {
                                        wayAdapter.setSelectedIndex(0);
                                        wayAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }

                        // After any valid amount, UnionPay is enabled only when the amount is at
                        // most UNIONPAY_LIMIT. For example 2500 disables it and 1500 enables it
                        // again.
                        if (amount > UNIONPAY_LIMIT) {
                            wayAdapter.setPayTypeEnabled(IPayCore.PayType.UnionPay, false);
                            wayAdapter.notifyDataSetChanged();
                        } else {
                            wayAdapter.setPayTypeEnabled(IPayCore.PayType.UnionPay, true);
                            wayAdapter.notifyDataSetChanged();
                        }
                    }
                    return true;
                }
            });
        }
    }

    //自定义金额输入框中 2000元限制警告弹窗
    private void showUnionPayLimitDialog() {
        // The message resource is formatted with UNIONPAY_LIMIT and shown as HTML in a titled
        // dialog that only has an OK button.
        String message = getString(R.string.as_, UNIONPAY_LIMIT);
        getDialogManager().showTitledOkDialog(
                "大额充值",
                Html.fromHtml(message),
                0,
                true,
                new DialogListeners.OkListener() {
                    @Override
                    public void onOk() {
                        getDialogManager().dismissDialog();
                    }
                }
        );
    }


    /**
     * In the Alipay variant, confirm stores the amount and closes the dialog without paying, while
     * cancel stores it and pays with showLargeTwice false. In the other variant, confirm reopens
     * the custom amount input, while cancel stores the amount, switches to way index 0 and pays.
     * Each choice, and each display, sends its own statistic.
     */
    private void showLargeAmountDialog(final int amount, final boolean alipay) {
        if (alipay) {
            String title = getString(R.string.agi);
            String message = getString(R.string.a8n, amount);
            String ok = "确认充值";
            String cancel = "取消";
            boolean cancelable = true;
            boolean canceledOnTouchOutside = true;
            getDialogManager().showTitleOkCancelDialog(title,
                    Html.fromHtml(message),
                    ok,
                    cancel, cancelable, canceledOnTouchOutside,
                    new DialogListeners.OkCancelListener() {
                        @Override
                        public void onConfirm() {
                            setCustomAmount(amount);
                            getDialogManager().dismissDialog();
                            ServiceLocator.locate(StatisticCore.class).sendEventStatistic(ServiceLocator.locate(IAuthCore.class).getUserId(), "0701", "03");
                        }

                        @Override
                        public void onCancel() {
                            getDialogManager().dismissDialog();
                            setCustomAmount(amount);
                            confirmRecharge(false);
                            ServiceLocator.locate(StatisticCore.class).sendEventStatistic(ServiceLocator.locate(IAuthCore.class).getUserId(), "0701", "02");
                        }
                    });
            ServiceLocator.locate(StatisticCore.class).sendEventStatistic(ServiceLocator.locate(IAuthCore.class).getUserId(), "0701", "01");
        } else {
            String title = getString(R.string.agi);
            String message = getString(R.string.as9, SMALL_AMOUNT_LIMIT, amount);
            String confirm = getString(R.string.at1);
            String cancel = getString(R.string.ahm);
            boolean cancelable = true;
            boolean canceledOnTouchOutside = true;
            getDialogManager().showTitleOkCancelDialog(title,
                    Html.fromHtml(message),
                    confirm, cancel, cancelable, canceledOnTouchOutside,
                    new DialogListeners.OkCancelListener() {
                        @Override
                        public void onConfirm() {
                            showCustomAmountDialog();
                            ServiceLocator.locate(StatisticCore.class).sendEventStatistic(ServiceLocator.locate(IAuthCore.class).getUserId(), "0701", "08");
                        }

                        @Override
                        public void onCancel() {
                            getDialogManager().dismissDialog();
                            setCustomAmount(amount);
                            wayAdapter.setSelectedIndex(0);
                            wayAdapter.notifyDataSetChanged();
                            confirmRecharge(false);
                            ServiceLocator.locate(StatisticCore.class).sendEventStatistic(ServiceLocator.locate(IAuthCore.class).getUserId(), "0701", "09");
                        }
                    });
            ServiceLocator.locate(StatisticCore.class).sendEventStatistic(ServiceLocator.locate(IAuthCore.class).getUserId(), "0701", "07");
        }

    }

    /**
     * Same layout as the non-Alipay large-amount dialog but formatted with WEIXIN_LIMIT. Cancel
     * switches to way index 0 and pays the entered amount with showLargeTwice false.
     */
    private void showWeixinLimitDialog(final int amount) {
        String title = getString(R.string.agi);
        String message = getString(R.string.atu, WEIXIN_LIMIT, amount);
        String confirm = getString(R.string.at1);
        String cancel = getString(R.string.ahm);
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;
        getDialogManager().showTitleOkCancelDialog(title,
                Html.fromHtml(message),
                confirm, cancel, cancelable, canceledOnTouchOutside,
                new DialogListeners.OkCancelListener() {
                    @Override
                    public void onConfirm() {
                        showCustomAmountDialog();
                    }

                    @Override
                    public void onCancel() {
                        getDialogManager().dismissDialog();
                        setCustomAmount(amount);
                        wayAdapter.setSelectedIndex(0);
                        wayAdapter.notifyDataSetChanged();
                        confirmRecharge(false);
                    }
                });
    }


    /**
     * Returns false when the activity is not valid or the package lookup throws
     * NameNotFoundException. Otherwise it returns true.
     */
    private boolean isAlipayInstalled() {
        if (!checkActivityValid()) {
            return false;
        }

        try {
            PackageInfo pi = getContext().getPackageManager().getPackageInfo(ALIPAY_PACKAGE, PackageManager.GET_META_DATA);
            if (pi != null) {
                return true;
            } else {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opening Alipay also sets the preference flag, so the next onResume shows the large-amount
     * Alipay prompt.
     */
    private void openAlipay() {
        Intent localIntent = getActivity().getPackageManager().getLaunchIntentForPackage(ALIPAY_PACKAGE);
        try {
            startActivity(localIntent);
        } catch (Exception e) {
            AppLog.warn(this, " open alipay error");
        }
        CommonPref.instance().putBoolean(PREF_IS_ALIPAY_LARGE_AMOUNT_RECHARGE, true);
    }

    private void autoConfirmIfNeeded() {
        // The flag is cleared both in the field and in the arguments bundle before paying, so the
        // recharge starts once per launch, even if the fragment is recreated.
        if (autoRecharge) {
            autoRecharge = false;
            if (getArguments() != null) {
                getArguments().putBoolean("extra_auto_recharge", false);
            }
            confirmRecharge(false);
        }
    }

    private void showAlipayLargeAmountDialog() {
        // 是否展示大额充值支付宝提示
        if (CommonPref.instance().getBoolean(PREF_IS_ALIPAY_LARGE_AMOUNT_RECHARGE, false)) {
            String message = getString(R.string.atv);
            getDialogManager().showOkCancelColorDialog(message, getString(R.string.abh), 0, getString(R.string.abg),
                    getResources().getColor(R.color.b1),
                    false,
                    new DialogListeners.OkCancelListener() {
                        @Override
                        public void onConfirm() {
                            CommonPref.instance().putBoolean(PREF_IS_ALIPAY_LARGE_AMOUNT_RECHARGE, false);
                            ServiceLocator.locate(StatisticCore.class).sendEventStatistic(ServiceLocator.locate(IAuthCore.class).getUserId(), "0701", "06");
                        }

                        @Override
                        public void onCancel() {
                            confirmRecharge(false);
                            CommonPref.instance().putBoolean(PREF_IS_ALIPAY_LARGE_AMOUNT_RECHARGE, false);
                            ServiceLocator.locate(StatisticCore.class).sendEventStatistic(ServiceLocator.locate(IAuthCore.class).getUserId(), "0701", "05");
                        }
                    });
            ServiceLocator.locate(StatisticCore.class).sendEventStatistic(ServiceLocator.locate(IAuthCore.class).getUserId(), "0701", "04");
        }
    }


    private void loadAvatar() {
        // A null profile, or icon index 10001 or 32767, loads the default drawable. Any other
        // profile loads the result of getIconLabel.
        if (userInfo == null
                || userInfo.iconIndex == 10001
                || userInfo.iconIndex == 32767) {
            ImageManager.instance().loadImageResource(R.drawable.um, avatarView, ImageConfig.defaultImageConfig());
        } else {
            AppLog.debug(this, "anchor icon url=%s", getIconLabel(userInfo.iconUrl_100_100, userInfo.iconIndex));
            ImageManager.instance().loadImage(getIconLabel(userInfo.iconUrl_100_100, userInfo.iconIndex), avatarView, ImageConfig.defaultImageConfig(), R.drawable.um);
        }
    }

    private String getIconLabel(String iconUrl, int iconIndex) {
        String iconPath = "";
        // A positive icon index other than 999 is formatted into a string resource. Otherwise the
        // URL passed in is returned, which may be empty.
        if (iconIndex != 999 && iconIndex > 0) {
            iconPath = getResources().getString(R.string.b_, iconIndex);
        } else {
            iconPath = iconUrl;
        }
        return iconPath;
    }
}
