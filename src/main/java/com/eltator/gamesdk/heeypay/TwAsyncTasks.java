/*
 * GetHeepayIdTask calls payControl.heepayWechatUpload in the background with the first four order
 * parameters. Back on the main thread, it joins the returned token id, agent id, agent bill id and
 * the fixed pay type with commas, logs the result and passes it to HeepayPlugin.pay. For example,
 * t, a and b give "t,a,b,30".
 */
package com.eltator.gamesdk.heeypay;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.heepay.plugin.api.HeepayPlugin;
import com.bridezo.gamesdk.net.model.HeepayInfo;
import com.bridezo.gamesdk.widget.view.TwControlAllPay;

public class TwAsyncTasks {
	/**
	 * This is an inner, non-static class, so it needs an enclosing instance, as in new
	 * TwAsyncTasks().new GetHeepayIdTask(...).
	 */
	public class GetHeepayIdTask extends AsyncTask<Void, Void, HeepayInfo> {
		private final String _payType = "30";
		private String[] orderParams;
		private TwControlAllPay payControl;
		private Activity activity;
		public GetHeepayIdTask(Activity activity,String[] orderParams, TwControlAllPay payControl) {
            super();
            this.orderParams = orderParams;
            this.payControl = payControl;
            this.activity = activity;
        }
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected HeepayInfo doInBackground(Void... params) {
			// orderParams must hold at least four entries, or this index access throws.
			return payControl.heepayWechatUpload(orderParams[0],
					orderParams[1],
					orderParams[2],
					orderParams[3]);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(HeepayInfo result) {

			// A null result launches nothing and shows no error.
			if (result != null) {
				Log.i("GameSdk", result.getToken_id() + "," + result.getAgent_id()+ "," + result.getAgent_bill_id()+ "," + _payType);
				HeepayPlugin.pay(activity, result.getToken_id() + "," + result.getAgent_id()
						+ "," + result.getAgent_bill_id()
						+ "," + _payType);
			}
		}
	}
}
