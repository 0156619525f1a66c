/*
 * Runs a payment in three stages across threads. startPay checks its input and stores the activity
 * and PayInfo in the singleton. A worker HandlerThread then gets the pay data from the plugin or
 * the server through fetchPayResponse. Last, a main-looper handler shows and dismisses the
 * progress dialog, and either hands the result to AppUtil.doPay or shows a failure message. The
 * paying flag links the stages: startPay sets it before queuing the server request, and the main
 * handler clears it on success or failure. Direct-pay plugins skip the worker stage entirely.
 */
package com.obvadex.union.inner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obvadex.union.api.PayInfo;
import com.obvadex.union.link.AbsSdkPlugin;
import com.obvadex.union.save.AppPrefs;
import com.obvadex.union.task.PayTask;
import com.obvadex.union.utils.AppUtil;
import com.obvadex.union.utils.LogUtil;
import com.obvadex.union.utils.MessageUtil;
import com.obvadex.union.utils.ResId;

/**
 * @note 支付辅助类，用来统一管理支付逻辑。
 */
public class PayHelper {

	/**
	 * Created lazily under the class lock in getInstance; its worker thread starts once and serves
	 * every later payment.
	 */
	private static PayHelper instance;

	/**
	 * Written by startPay and read by the worker and the main handler; activity is cleared after
	 * each result, while payInfo is kept and backs getOrderId.
	 */
	private Activity activity;
	private PayInfo payInfo;
	/**
	 * True from the moment a server request is queued until the main handler processes PAY_SUCCESS
	 * or PAY_FAILED.
	 */
	private boolean paying;
	/**
	 * A new dialog is created for each accepted startPay, shown on PAY_START and dropped on
	 * PAY_PROGRESS_END.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Bound to the main looper, so dialog and message calls run on the main thread whichever
	 * thread posted the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Object obj;
			switch (msg.what) {
			case PAY_START:
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			case PAY_SUCCESS:
				// Success needs both stored references and a result that is either an order-id
				// string (direct pay) or a PayResponse; anything else shows the failure text with
				// "(internal error)" instead of paying.
				if (activity != null && payInfo != null && msg.obj != null
						&& (msg.obj instanceof String || msg.obj instanceof AbsSdkPlugin.PayResponse)) {
					if (msg.obj instanceof String) {
						String data = (String) msg.obj;
						payInfo.setServerPayData(data);
						LogUtil.log("--eg_serverPayData=" + payInfo.getServerPayData());
					} else if (msg.obj instanceof AbsSdkPlugin.PayResponse) {
						AbsSdkPlugin.PayResponse payResp = (AbsSdkPlugin.PayResponse) msg.obj;
						// The response's pay data, order id, ext and flag message are copied onto
						// the stored PayInfo before doPay reads it.
						payInfo.setServerPayData(payResp.getPayData());
						payInfo.setServerOrderId(payResp.getOrderId());
						payInfo.setServerExt(payResp.getExt());
						payInfo.setFlagMsg(payResp.getFlagMsg());
						LogUtil.log("--serverPayData=" + payInfo.getServerPayData());
					}
					AppUtil.doPay(activity, payInfo);
				} else {
					MessageUtil.show(SdkHolder.getContext().getString(ResId.string.eg_msg_pay_failed) + "(internal error)");
				}
				// Cleared in both branches so that the next startPay passes the paying check.
				activity = null;
				paying = false;
				break;
			case PAY_FAILED:
				String payFailedMsg = SdkHolder.getContext().getString(ResId.string.eg_msg_pay_failed);
				// A null result fails this instanceof test and keeps the resource text; a response
				// with a non-empty message replaces it.
				if (msg.obj instanceof AbsSdkPlugin.PayResponse) {
					AbsSdkPlugin.PayResponse payResp = (AbsSdkPlugin.PayResponse) msg.obj;
					if (!TextUtils.isEmpty(payResp.getRespMsg())) {
						payFailedMsg = payResp.getRespMsg();
					}
				}
				MessageUtil.show(payFailedMsg);
				activity = null;
				paying = false;
				break;
			case PAY_PROGRESS_END:
				// Dismissed only if it is showing; the field is then nulled, since startPay
				// creates a new dialog for each payment.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 维护一个独立的线程用于支付请求。
	 */
	private HandlerThread handlerThread;
	private PayTaskHandler taskHandler;

	/**
	 * Codes for the main handler; PAY_REQUEST_SERVER is the only code the worker handler acts on.
	 */
	private static final int PAY_START = 16;
	private static final int PAY_SUCCESS = 17;
	private static final int PAY_FAILED = 18;
	private static final int PAY_PROGRESS_END = 19;
	private static final int PAY_REQUEST_SERVER = 32;

	private PayHelper() {
		// The thread must be started before getLooper, which supplies the looper for
		// PayTaskHandler.
		handlerThread = new HandlerThread("PayHelper:" + getClass().getSimpleName());
		handlerThread.start();
		taskHandler = new PayTaskHandler(handlerThread.getLooper());
	}

	public static synchronized PayHelper getInstance() {
		if (instance == null) {
			instance = new PayHelper();
		}
		return instance;
	}

	/**
	 * Runs on the worker thread and may block on the plugin call and the server request; it reads
	 * the PayInfo stored by startPay.
	 */
	private AbsSdkPlugin.PayResponse fetchPayResponse() {
		AbsSdkPlugin.PayResponse payResp;

		// first, ask the plugin, then fall back to the easygame server if it
		// gives no successful response.
		// note: ask the plugin if and only if a non-null plugin is provided.
		AbsSdkPlugin plugin = SdkHolder.getSdkPlugin();
		// extJson stays empty when there is no plugin, and the server then receives it empty.
		String extJson = "";
		if (plugin != null) {
			extJson = plugin.getPayInfoJson(payInfo);
			payResp = plugin.requestPayData(payInfo);
			// A plugin response counts only when it is non-null and successful; otherwise the
			// server is asked, and any extJson the plugin gave is still sent along.
			if (payResp != null && payResp.isSuccess()) {
				return payResp;
			}
		}

		String token = SdkHolder.getToken();
		long userId = SdkHolder.getUserId();
		int realPrice = payInfo.getPrice();
		String priceUnit = payInfo.getPriceUnitDesc();
		String orderId = payInfo.getOrderId();
		String serverId = payInfo.getServerId();
		String roleId = payInfo.getRoleId();
		String roleName = payInfo.getRoleName();
		String productId = payInfo.getProductId();
		String productName = payInfo.getProductName();
		String ext1 = payInfo.getExt1();
		String ext2 = payInfo.getExt2();
		String serverName = payInfo.getServerName();
		Context context = SdkHolder.getContext();
		int simId = AppPrefs.getInstance().getSimId();
		// Whether two payment apps, named by package, are installed is sent as a 1 or 0 flag, and
		// so is the target-SDK check.
		int supportAlipay = AppUtil.isAppInstalled(context, "com.eg.android.AlipayGphone") ? 1 : 0;
		int supportWxPay = AppUtil.isAppInstalled(context, "com.tencent.mm") ? 1 : 0;
		int targetSdk = AppUtil.isHighTargetSdk() ? 1 : 0;
		// The server response is returned as it is, null or failed included; the worker decides
		// success from it.
		payResp = new PayTask().pay(token, userId, realPrice, priceUnit, orderId, serverId, roleId, roleName, productId,
				productName, serverName, ext1, ext2, extJson, simId, supportAlipay, supportWxPay, targetSdk);
		return payResp;
	}

	private class PayTaskHandler extends Handler {
		PayTaskHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PAY_REQUEST_SERVER:
				if (payInfo != null) {
					// All three messages go to the same main looper in this order, so the dialog
					// is shown, then dismissed, and only then is the result handled.
					handler.sendEmptyMessage(PAY_START);
					AbsSdkPlugin.PayResponse payResp = fetchPayResponse();
					handler.sendEmptyMessage(PAY_PROGRESS_END);
					if (payResp != null && payResp.isSuccess()) {
						handler.obtainMessage(PAY_SUCCESS, payResp).sendToTarget();
					} else {
						handler.obtainMessage(PAY_FAILED, payResp).sendToTarget();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Synchronized, so two callers cannot both pass the paying check before one of them sets the
	 * flag.
	 */
	public synchronized void startPay(Activity activity, PayInfo payInfo) {
		if (activity == null) {
			MessageUtil.show("activity is null.");
			return;
		}
		if (payInfo == null) {
			MessageUtil.show("payInfo is null.");
			return;
		}
		if (TextUtils.isEmpty(payInfo.getOrderId())) {
			MessageUtil.show(activity.getString(ResId.string.eg_msg_order_id_empty));
			return;
		}
		// Only one server request may be in flight, and a refused payment touches none of its
		// state. paying is cleared by the main handler when the result arrives.
		if (paying) {
			MessageUtil.show(activity.getString(ResId.string.eg_msg_pay_req_server));
			return;
		}
		LogUtil.log("--payInfo=" + payInfo.toString());
		this.activity = activity;
		this.payInfo = payInfo;
		SdkHolder.setActivity(activity);

		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(this.activity.getString(ResId.string.eg_msg_pay_req_server));

		int versionCode = SdkHolder.getVersionCode(SdkHolder.getContext());
		// For a version code below 111 the price is multiplied by 100 before any request, so 6
		// becomes 600; this changes the caller's own PayInfo object.
		if (versionCode < 111) {
			int price = payInfo.getPrice();
			this.payInfo.setPrice(price * 100);
		}

		// Direct pay never sets paying and skips the server request; only the order id goes to the
		// main handler.
		if (AppUtil.isDirectPay(SdkHolder.getSdkPlugin())) {
			// The main handler then stores this order id as the server pay data and calls doPay
			// with it.
			handler.obtainMessage(PAY_SUCCESS, this.payInfo.getOrderId()).sendToTarget();
		} else {
			paying = true;
			taskHandler.sendEmptyMessage(PAY_REQUEST_SERVER);
		}
	}

	/**
	 * Returns the order id of the last PayInfo that passed startPay's checks, or an empty string
	 * if none has.
	 */
	public synchronized String getOrderId() {
		if (payInfo != null) {
			return payInfo.getOrderId();
		}
		return "";
	}
}
