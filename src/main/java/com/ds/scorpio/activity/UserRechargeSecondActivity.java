/*
 * Lets the user pay a recharge order through either Alipay or WeChat Pay. A click stores payType
 * and calls PayAli or PayWeiXin. Each reads the pay and receive amounts from the intent extras "1"
 * and "2", signs the JSON body with dataDealWith and requests the PAY_ORDER endpoint. The WeChat
 * path turns the response's wxMap into a PayReq and hands it to the WeChat app. The Alipay path
 * copies aliMap into fields, then pay() builds, signs and submits the order string with PayTask on
 * a worker thread. The outcome comes back through mHandler on the main thread, which shows a toast
 * for the status and, on success, sets Constant.IS_PAY and closes the screen.
 */
package com.ds.scorpio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.bean.AliPay;
import com.ds.scorpio.bean.ProductWeiXinPay;
import com.ds.scorpio.net.GETParams;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.utils.GsonUtils;
import com.ds.scorpio.utils.PayResult;
import com.ds.scorpio.utils.SignUtil;
import com.ds.scorpio.utils.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserRechargeSecondActivity extends BaseActivity {

    private TextView tv_pay_zfb, tv_pay_weixin;
    /**
     * Value of Message.what for a PayTask result posted from the payment thread; SDK_CHECK_FLAG is
     * the other value mHandler accepts, and it only shows msg.obj in a toast.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * These four statics start empty and are filled from the PAY_ORDER response in PayAli; being
     * static, they are shared by every instance and keep their last values after the activity
     * finishes, and pay() stops with a warning dialog while PARTNER, RSA_PRIVATE or SELLER is
     * empty.
     */
    public static String PARTNER = ""; // 合作商户 ID
    public static String SELLER = ""; // 收款支付宝帐号
    public static String RSA_PRIVATE = ""; // 商户私钥
    public static String IT_B_PAY = ""; //该笔订单允许的最晚付款时间
    /**
     * Sent to the server as given: onClick sets "0" before the Alipay request and "1" before the
     * WeChat request.
     */
    String payType = "0";
    private String subject;// 商品名称
    private String body;// 商品详情
    private String total_fee;// 商品金额
    private String notifyUrl;//服务器异步通知页面路劲
    /**
     * Order number from the server; it stays null until a PayAli response arrives, and
     * getOrderInfo reads it through getOutTradeNo.
     */
    private String out_trade_no;

    @Override
    protected void initView() {
        setContentView(R.layout.item_user_recharge);
        tv_pay_zfb = (TextView) findViewById(R.id.tv_pay_zfb);
        tv_pay_weixin = (TextView) findViewById(R.id.tv_pay_weixin);
        // Both pay options route their clicks to this activity's onClick.
        tv_pay_zfb.setOnClickListener(this);
        tv_pay_weixin.setOnClickListener(this);
        initToolBar("充值");
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, then the switch picks the pay channel.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_pay_zfb:
                payType = "0";
                PayAli();
                break;
            case R.id.tv_pay_weixin:
                payType = "1";
                PayWeiXin();
                break;
        }
    }

    private void PayWeiXin() {

        Map<String, Object> map = new HashMap<>();
        map.put("userId", ServerApi.USER_ID);
        map.put("payType", payType);
        Intent intent = getIntent();
        // The extras arrive as strings and are parsed to double below, so "50" becomes 50.0; a
        // missing extra makes parseDouble throw NullPointerException, and non-numeric text makes
        // it throw NumberFormatException, both before any request is sent.
        String payMoney = intent.getStringExtra("1");
        String receiveMoney = intent.getStringExtra("2");
        map.put("payMoney", Double.parseDouble(payMoney));
        map.put("receiveMoney", Double.parseDouble(receiveMoney));

        String data = GsonUtils.toJson(map);
        // The server gets both the JSON text and its signature as GET parameters; the partner
        // value sent with them is the literal "1000001" rather than Constant.PARTNER.
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.PAY_ORDER, new GETParams()
                .put("partner", "1000001")
                .put("sign", sign)
                .put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {

                // The whole response is mapped to ProductWeiXinPay; a null result only produces
                // the order error toast below.
                ProductWeiXinPay weiXin = GsonUtils.fromJson(json.toString(), ProductWeiXinPay.class);
                /**
                 *检测是否安装微信，和检测微信的版本是否支持微信支付
                 */
                if (weiXin != null) {
                    // The app id is also kept in Constant.APP_ID, so code outside this activity
                    // can read it.
                    Constant.APP_ID = weiXin.getWxMap().getAppid();
                    IWXAPI api = WXAPIFactory.createWXAPI(UserRechargeSecondActivity.this, weiXin.getWxMap().getAppid());
                    PayReq req = new PayReq();
                    req.appId = weiXin.getWxMap().getAppid();
                    req.partnerId = weiXin.getWxMap().getPartnerid();
                    req.prepayId = weiXin.getWxMap().getPrepayid();
                    req.nonceStr = weiXin.getWxMap().getNoncestr();

                    req.timeStamp = weiXin.getWxMap().getTimestamp();
                    req.packageValue = weiXin.getWxMap().getPackageX();

                    req.sign = weiXin.getWxMap().getSign();
                    req.extData = "app data";// 自定义数据字段
                    // The app id is registered before the install and support checks; the request
                    // is sent only when WeChat is installed and supports the payment API, and
                    // otherwise the user just sees a toast.
                    api.registerApp(req.appId);
                    if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                        api.sendReq(req);
                    } else {
                        ToastUtils.showToast(UserRechargeSecondActivity.this, "抱歉，您尚未安装微信");
                    }
                } else {
                    ToastUtils.showToast(UserRechargeSecondActivity.this, "订单支付异常");
                }
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(UserRechargeSecondActivity.this, msg);
            }
        });

    }

    private void PayAli() {
        Map<String, Object> map = new HashMap<>();
        Intent intent = getIntent();
        String payMoney = intent.getStringExtra("1");
        String receiveMoney = intent.getStringExtra("2");
        map.put("userId", ServerApi.USER_ID);
        map.put("payType", payType);
        map.put("payMoney", Double.parseDouble(payMoney));
        map.put("receiveMoney", Double.parseDouble(receiveMoney));

        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.PAY_ORDER, new GETParams()
                .put("partner", "1000001")
                .put("sign", sign)
                .put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {

                // Every value pay() and getOrderInfo need is copied here, so pay() has to be
                // called after these assignments, which the next lines do.
                AliPay aliPay = GsonUtils.fromJson(json.toString(), AliPay.class);
                PARTNER = aliPay.getAliMap().getPartner();
                SELLER = aliPay.getAliMap().getSeller_id();
                RSA_PRIVATE = aliPay.getAliMap().getRsa_private();
                IT_B_PAY = aliPay.getAliMap().getIt_b_pay();
                subject = aliPay.getAliMap().getSubject();
                body = aliPay.getAliMap().getBody();
                out_trade_no = aliPay.getAliMap().getOut_trade_no();
                total_fee = aliPay.getAliMap().getTotal_fee();
                notifyUrl = aliPay.getAliMap().getNotifyUrl();
                pay();
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(UserRechargeSecondActivity.this, msg);
            }
        });
    }

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String subject, String body, String price) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";
        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";
        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";
        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";
        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=" + "\"" + IT_B_PAY + "\"";
        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";
        // Yields quoted key="value" pairs joined by "&", with values inserted as they are without
        // escaping; for example, subject "VIP" and price "0.01" give
        // …&subject="VIP"&body="…"&total_fee="0.01"…, and the order number comes from the
        // out_trade_no field rather than from a parameter.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 返回服务端下发的商户订单号
     */
    public String getOutTradeNo() {
        // Returns the order number the server sent, or null if no PayAli response has arrived yet.
        return out_trade_no;
    }

    public void pay() {
        // Guard: with no partner, key or seller the order cannot be signed, so a dialog is shown
        // and confirming it closes the activity.
        if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(RSA_PRIVATE)
                || TextUtils.isEmpty(SELLER)) {
            new AlertDialog.Builder(this)
                    .setTitle("警告")
                    .setMessage(
                            "需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialoginterface,
                                                    int i) {
                                    finish();
                                }
                            }).show();
            return;
        }
        // Builds the order string from the fields PayAli filled, then signs it with RSA_PRIVATE.
        String orderInfo = getOrderInfo(subject, body, total_fee);
        String sign = sign(orderInfo);
        try {
            /**
             * 仅需对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this branch is not reached in practice; if it
            // were, the sign would stay unencoded.
            e.printStackTrace();
        }

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();

        // payInfo is the order string followed by &sign="<url-encoded sign>"&sign_type="RSA".
        // PayTask.pay blocks until the user finishes in the Alipay flow, which is why it runs on a
        // new thread instead of the UI thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(UserRechargeSecondActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                // The result string is posted to mHandler because toasts and finish() must run on
                // the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // Appended last in payInfo, after the sign, to name the algorithm sign() uses.
        return "sign_type=\"RSA\"";
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public String sign(String content) {
        // Signs with the key the server returned; pay() checks that it is not empty before calling
        // this.
        return SignUtil.signPay(content, RSA_PRIVATE);
    }

    /**
     * Created while the activity is being built, so it is bound to the main thread's looper and
     * its callbacks can touch the UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw PayTask string; only its resultStatus decides which
                    // toast is shown.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(UserRechargeSecondActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // IS_PAY is set before the screen closes, so code elsewhere can find out
                        // that a recharge succeeded.
                        Constant.IS_PAY = true;
                        finish();
                        finish();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(UserRechargeSecondActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // Status "4000" gets the install-Alipay message; any status other than
                            // 9000, 8000 or 4000 is reported as a failure.
                            if (TextUtils.equals(resultStatus, "4000")) {
                                Toast.makeText(UserRechargeSecondActivity.this, "请先安装支付宝!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(UserRechargeSecondActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Displays whatever object came with the check message, joined to the label
                    // text.
                    Toast.makeText(UserRechargeSecondActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
}
