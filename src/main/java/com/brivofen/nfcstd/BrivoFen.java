package com.brivofen.nfcstd;

/**
 * Request codes under which the plugin's screens return their results.
 */
public class BrivoFen {
	/** Payment and query results (PayStartActivity). */
	public static final int reqCod = 1001;
	/** Card-number reader results (SwiperCardActivity). */
	public static final int cardNoCod = 1002;
}
