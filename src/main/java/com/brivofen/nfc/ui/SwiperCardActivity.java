package com.brivofen.nfc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.alverio.emv.CardInfo;
import com.alverio.emv.PbocTransaction;

/**
 * Card-number reader: reads the tapped card with a zero-amount transaction and finishes with the
 * card's number under "cardNo", or RESULT_CANCELED with the reason under "msg".
 */
public class SwiperCardActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView hint = new TextView(this);
		hint.setText("请将银行卡靠近手机");
		setContentView(hint);
		new ReadCardTask().execute();
	}

	/** Runs off the main thread. */
	protected CardInfo readCard() throws Exception {
		return PbocTransaction.getInstance().startZeroAmount();
	}

	/** Extras of a successful read; the card number comes without the F that pads an odd digit count. */
	protected void putResult(Intent data, CardInfo cardInfo) {
		String cardNo = cardInfo.getCardNumber();
		if (cardNo != null && cardNo.endsWith("F")) {
			cardNo = cardNo.substring(0, cardNo.length() - 1);
		}
		data.putExtra("cardNo", cardNo);
	}

	class ReadCardTask extends AsyncTask<Void, Integer, Intent> {
		private int resultCode = RESULT_OK;

		@Override
		protected Intent doInBackground(Void... params) {
			Intent data = new Intent();
			try {
				putResult(data, readCard());
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = RESULT_CANCELED;
				data.putExtra("msg", e.getMessage());
			}
			return data;
		}

		@Override
		protected void onPostExecute(Intent data) {
			setResult(resultCode, data);
			finish();
		}
	}
}
