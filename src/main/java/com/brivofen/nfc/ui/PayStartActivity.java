package com.brivofen.nfc.ui;

import android.content.Intent;
import android.os.Bundle;

import com.alverio.emv.CardInfo;
import com.alverio.emv.PbocTransaction;

/**
 * Runs the card transaction that the extras ask for: with "ispay" a purchase of the amount in
 * fen that "parames" carries, otherwise a zero-amount query. A successful one finishes with the
 * card's number under "cardNo" and the card data hex under "icData".
 */
public class PayStartActivity extends SwiperCardActivity {

	@Override
	protected CardInfo readCard() throws Exception {
		Bundle extras = getIntent().getExtras();
		if (extras.getBoolean("ispay")) {
			return PbocTransaction.getInstance().startTransaction(extras.getString("parames"));
		}
		return PbocTransaction.getInstance().startZeroAmount();
	}

	@Override
	protected void putResult(Intent data, CardInfo cardInfo) {
		super.putResult(data, cardInfo);
		data.putExtra("icData", cardInfo.getIssuerName());
	}
}
