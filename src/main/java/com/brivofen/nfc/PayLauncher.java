/*
 * Builds intents for a card-reading and payment flow and starts them for a result from the
 * Activity or Fragment the launcher was made with. Card-number reads go to SwiperCardActivity
 * under request code BrivoFen.cardNoCod. Payments and queries go to PayStartActivity under
 * BrivoFen.reqCod and are told apart by the ispay and isGetCardNo extras. The mode and parames
 * extras carry the caller's flag and parameter text.
 */
package com.brivofen.nfc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.brivofen.nfc.ui.PayStartActivity;
import com.brivofen.nfc.ui.SwiperCardActivity;
import com.brivofen.nfcstd.BrivoFen;

public final class PayLauncher {
	Activity activity;
	Fragment fragment;
	boolean pending = false;

	public PayLauncher(Activity activity) {
		super();

		this.activity = activity;

	}

	public PayLauncher(Fragment fragment) {
		super();
		this.fragment = fragment;
	}

	public void startCardNoReader(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("ispay", false);
		bundle.putBoolean("isGetCardNo", true);
		intent.putExtras(bundle);
		intent.setClass(activity, SwiperCardActivity.class);
		// The result comes back under request code BrivoFen.cardNoCod.
		activity.startActivityForResult(intent,
				BrivoFen.cardNoCod);

	}


	public void startPay(String params,String cardNo,boolean paying) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("ispay", true);
		bundle.putBoolean("isGetCardNo", false);
		bundle.putBoolean("mode", paying);
		bundle.putString("parames", params);
		// The cardNo extra is left out when cardNo is null or empty, which is what
		// startPayWithoutCard relies on.
		if (!TextUtils.isEmpty(cardNo)){
			bundle.putString("cardNo", cardNo);
		}

		intent.putExtras(bundle);
		pending = false;
		// The fragment is used only when no activity was given, so the result comes back to the
		// fragment's onActivityResult.
		if (activity == null && fragment != null) {
			intent.setClass(fragment.getContext(), PayStartActivity.class);
			fragment.startActivityForResult(intent,
					BrivoFen.reqCod);
		} else {
			intent.setClass(activity, PayStartActivity.class);
			activity.startActivityForResult(intent,
					BrivoFen.reqCod);
		}
	}

	public void startPayWithoutCard(String params,boolean paying){
		startPay(params,null,paying);
	}

    public void startQuery(String params,boolean opr){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ispay", false);
        bundle.putBoolean("isGetCardNo", false);
        bundle.putBoolean("mode", opr);
        bundle.putString("parames", params);
        intent.putExtras(bundle);
        intent.setClass(activity, PayStartActivity.class);
        activity.startActivityForResult(intent,
                BrivoFen.reqCod);
    }

}
