/*
 * Starts an Alipay payment and reports its outcome. alipay builds the order string, signs it with
 * the merchant RSA key, URL-encodes the signature and appends it, then runs the blocking
 * PayTask.pay on a new thread. The raw result string is posted back to the main looper, where
 * handleResult extracts resultStatus and calls exactly one listener method. Each call starts its
 * own thread, and all calls share the listener given to the constructor.
 */
package com.oblazo.xgll.common.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.oblazo.kernel.log.L;
import com.oblazo.xgll.common.XGLLConfig;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝支付：拼订单信息、RSA 签名，在后台线程调用支付宝 PayTask，
 * 在主线程按结果回调 AlipayListener（9000 成功，8000 结果确认中，其余失败）
 */
public class AlipayUtils {

	// 商户 PID、收款支付宝账号、商户私钥（PKCS8）
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";
	private static final String RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE_KEY";
	// 支付宝服务器异步通知地址
	private static final String NOTIFY_URL = XGLLConfig.WEB_ROOT + "alipay/notify.do";

	private AlipayListener mListener;
	/**
	 * Bound to the main looper, so results reach the listener on the main thread whichever thread
	 * called alipay.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public AlipayUtils(AlipayListener listener) {
		mListener = listener;
	}

	/**
	 * 发起支付
	 * @param paymentType 支付类型（"1" 商品购买）
	 * @param outTradeNo 商户订单号
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param totalFee 金额（元，两位小数）
	 */
	public void alipay(final Activity activity, String paymentType, String outTradeNo, String subject,
			String body, String totalFee) {
		String orderInfo = getOrderInfo(paymentType, outTradeNo, subject, body, totalFee);
		// The signature covers orderInfo exactly as built, and the string sent must match it
		// character for character, so nothing may change between signing and sending.
		String sign = sign(orderInfo);
		try {
			// Base64 output can contain +, / and =, so it is URL-encoded; a failed signing becomes
			// an empty sign value.
			sign = URLEncoder.encode(sign == null ? "" : sign, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				// pay blocks until the payment screen finishes, which is why it runs off the main
				// thread.
				final String result = payTask.pay(payInfo, true);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						handleResult(result);
					}
				});
			}
		}).start();
	}

	private void handleResult(String result) {
		// The result is logged even when no listener is set.
		L.i("支付宝返回----------------" + result);
		String resultStatus = getResultStatus(result);
		if (mListener == null) {
			return;
		}
		if (TextUtils.equals(resultStatus, "9000")) {
			mListener.alipayOk();
		} else if (TextUtils.equals(resultStatus, "8000")) {
			// 支付结果确认中，以服务端通知为准
			mListener.alipayContinue();
		} else {
			// Any other status counts as failure, including null when no resultStatus field was
			// found.
			mListener.alipayError();
		}
	}

	/**
	 * 取结果 "resultStatus={9000};memo={…};result={…}" 中的 resultStatus
	 */
	static String getResultStatus(String result) {
		if (result == null) {
			return null;
		}
		// E.g. "resultStatus={9000};memo={};result={...}" yields the item "resultStatus={9000}",
		// whose value "{9000}" is stripped to "9000"; a value without braces is returned
		// unchanged.
		for (String item : result.split(";")) {
			if (item.startsWith("resultStatus=")) {
				String value = item.substring("resultStatus=".length());
				if (value.startsWith("{") && value.endsWith("}")) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}

	private String getOrderInfo(String paymentType, String outTradeNo, String subject, String body,
			String totalFee) {
		StringBuilder sb = new StringBuilder();
		// Each value is wrapped in double quotes, and the fields are signed in the order appended
		// here.
		sb.append("partner=\"").append(PARTNER).append("\"");
		sb.append("&seller_id=\"").append(SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(outTradeNo).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(totalFee).append("\"");
		sb.append("&notify_url=\"").append(NOTIFY_URL).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"").append(paymentType).append("\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		return sb.toString();
	}

	/**
	 * 用商户私钥对订单信息 RSA 签名（SHA1WithRSA），私钥无效时返回 null
	 */
	private String sign(String content) {
		try {
			// The key string is Base64-decoded into a PKCS8 spec; a key that does not decode or
			// parse lands in the catch, and sign returns null.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
			PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");
			signature.initSign(privateKey);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 signature on one line.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			L.i("支付宝订单签名失败：" + e.getMessage());
		}
		return null;
	}

	/**
	 * 支付结果回调（在主线程）
	 */
	public interface AlipayListener {
		/** 支付成功 */
		void alipayOk();

		/** 支付失败或取消 */
		void alipayError();

		/** 支付结果确认中 */
		void alipayContinue();
	}
}
