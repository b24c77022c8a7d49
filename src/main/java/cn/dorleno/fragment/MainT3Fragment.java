/*
 * Shows the member tier screen: three tier tabs with their rate, profit-share and promotion text,
 * an upgrade button, an ad banner, and several ways to share a registration link. onCreateView
 * inflates the layout, then init wires every clickable view to this fragment's onClick, reads the
 * stored merchant fields from the "dorleno" preferences, highlights the tab that matches the
 * stored merType, and starts InitTask. InitTask builds the registration link, queries merchant
 * totals off the main thread, then sets shareUrl and writes the totals back to preferences.
 * onClick dispatches on view id: the tier tabs set intsj, which the upgrade button reads to pick
 * the payment amount. ShareSDK results come back through the PlatformActionListener methods, which
 * post a code to handler so a toast can be shown.
 */
package cn.dorleno.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorleno.LoginActivity;
import cn.dorleno.MerListActivity;
import cn.dorleno.R;
import cn.dorleno.ShouyiFxActivity;
import cn.dorleno.WebViewActivity;
import cn.dorleno.WebViewMoretwoActivity;
import cn.dorleno.http.HttpRequest;
import cn.dorleno.util.Constants;
import cn.dorleno.view.ImageCycleView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Lint and compiler warnings for the anonymous Handler, null-parent inflation, LEFT gravity,
 * deprecated getColor and unchecked calls are silenced for the whole class.
 */
@SuppressLint({ "HandlerLeak", "InflateParams", "RtlHardcoded" })
@SuppressWarnings({"deprecation","unchecked"})
public class MainT3Fragment extends Fragment implements View.OnClickListener,PlatformActionListener {
	
	 private ImageCycleView mAdView;
	 // Both lists are filled in initBanner and handed together to mAdView; the id list holds two
	 // drawables and the title list holds three strings.
	 private ArrayList<Integer> mImageIds = null;
	 private ArrayList<String> mImageTitle =null;
	 // Passed unchanged as the last argument of setImageResources; it stays 1 because nothing in
	 // this class reassigns it.
	 public int stype=1;
	 // Holds the tier tab last chosen: 1 for the first tab and 2 for the second. Choosing the
	 // third tab leaves the previous value, and it stays 0 if init matched neither "A" nor "B".
	 // The upgrade button reads it only when merType is "A".
	 private int intsj = 0;
	 // Both counts are read once in init and only shown in the toasts for m3_wdsh and main_t3_3.
	 String tgRecordSumLev1;
	 String tgRecordSumLev2;
	 private View m3_tv_syfx;
	 private TextView m3ds,m3th,m3xd;
	 private Activity mainActivity;
	 private View  view;
	 private View t3Layout;
	 View v1,v2,v3;  
	 // Created each time main_weixinfriend is clicked. The three views that dismiss it live inside
	 // its own layout, so they can only be clicked after it exists.
	 private Dialog Wxdialog;
	 private Button btnsj;  
	 private View share_wechat_layout,share_wxfriend_layout,share_record;
	 private View main_t3_3;
	 private View m3_wdsh;
	 private View m3rlsj;
	 private TextView m3fl,m3fr,m3tg;
	 protected ProgressDialog progressDialog;
	
	 private View viewShare1;
	 private View viewShare2;
	 private View viewShare3;
	 private View viewShare4;
	 // Reads the "dorleno" preference file; InitTask.onPostExecute fetches the same file again
	 // before it writes the totals.
	 private SharedPreferences  mySharedPreferences;
	 // shareUrl stays null until InitTask.onPostExecute runs, so a share made before then embeds
	 // no link; merType is compared with equals in onClick and relies on init having read it.
	 private String regUrl, shareUrl,merName,loginId,merId,merType;
	
	  // Every banner click opens the same fixed page; the position and imageView arguments are
	  // ignored.
	  private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
			 @Override
			    public void onImageClick(int position, View imageView) {
				      
				 Intent i = new Intent(mainActivity, WebViewMoretwoActivity.class);
				 i.putExtra("url","http://www.meihua.com/index.php?m=Wap&c=view&a=index&tid=186402&eqrcode=1&from=singlemessage&isappinstalled=0");
				 i.putExtra("title","分享赚钱");
				 startActivity(i);
			      }
			};
	
			@SuppressLint("ShowToast")
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Code 0 comes from onCancel and 1 from onComplete; any other value (onError
					// sends 2) falls through to the not-installed message.
					if(msg.what==0){
						Toast.makeText(mainActivity, "取消分享",Toast.LENGTH_SHORT).show();
					}else if(msg.what==1){
		                Toast.makeText(mainActivity, "分享成功",Toast.LENGTH_SHORT).show();	
		            } else {
		            	Toast.makeText(mainActivity, "您的手机未安装微信，请安装……",Toast.LENGTH_SHORT).show();	
		            }
				};
			};  
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept in t3Layout before initBanner runs, because initBanner looks up ad_view
		// through that field.
		t3Layout = inflater.inflate(R.layout.main_t3_layout, container, false);
		// init runs before mainActivity is assigned, so it calls getActivity() directly. The
		// InitTask it starts reads mainActivity only in onPostExecute, which runs on the main
		// thread after this method returns.
		init(t3Layout);
		initBanner();
		mainActivity = getActivity();
		// 初始化ShareSDK
        ShareSDK.initSDK(mainActivity);
		return t3Layout;
    }
    
    // All listeners are set to this fragment, so every click lands in one onClick switch.
    private void init(View t3Layout){
    	m3_tv_syfx = t3Layout.findViewById(R.id.m3_tv_syfx);
		m3_tv_syfx.setOnClickListener(this);
		
		m3ds = (TextView) t3Layout.findViewById(R.id.m3_tv_ds);
		m3ds.setOnClickListener(this);
		
		m3th = (TextView) t3Layout.findViewById(R.id.m3_tv_th);
		m3th.setOnClickListener(this);
		
		m3xd = (TextView) t3Layout.findViewById(R.id.m3_tv_xd);
		m3xd.setOnClickListener(this);
		
		v1 = t3Layout.findViewById(R.id.m3_tv_dsv);
		v2 = t3Layout.findViewById(R.id.m3_tv_thv);
		v3 = t3Layout.findViewById(R.id.m3_tv_xdv);
		
		m3fl = (TextView) t3Layout.findViewById(R.id.m3_tv_fl);
		m3fr = (TextView) t3Layout.findViewById(R.id.m3_tv_fr);
		m3tg = (TextView) t3Layout.findViewById(R.id.m3_tv_tg);
		
		btnsj = (Button) t3Layout.findViewById(R.id.m3_tv_sj);
		btnsj.setOnClickListener(this);
		
		m3rlsj = t3Layout.findViewById(R.id.m3rlsj);	
    	// Each missing key reads as an empty string, so later equals checks on these fields do not
    	// see null.
    	mySharedPreferences = getActivity().getSharedPreferences("dorleno", Context.MODE_PRIVATE);
    	Log.d("11111111111111myshare",""+mySharedPreferences);
		merName = mySharedPreferences.getString("merName", "");
		loginId = mySharedPreferences.getString("loginId", "");
		merId = mySharedPreferences.getString("merId", "");
		
		tgRecordSumLev1 = mySharedPreferences.getString("tgRecordSumLev1","");
		tgRecordSumLev2 = mySharedPreferences.getString("tgRecordSumLev2","");
		
		share_record = t3Layout.findViewById(R.id.main_share_record);
    	share_record.setOnClickListener(this);
    	viewShare1 = t3Layout.findViewById(R.id.main_weixinfriend);
		viewShare2 = t3Layout.findViewById(R.id.main_share_scanning);
		viewShare3 = t3Layout.findViewById(R.id.main_share_note);
		viewShare4 = t3Layout.findViewById(R.id.main_share_qq);
		viewShare1.setOnClickListener(this);
		viewShare2.setOnClickListener(this);
		viewShare3.setOnClickListener(this);
		viewShare4.setOnClickListener(this);
		
		m3_wdsh = t3Layout.findViewById(R.id.m3_wdsh);
    	m3_wdsh.setOnClickListener(this);
    	
    	main_t3_3 = t3Layout.findViewById(R.id.main_t3_3);
    	main_t3_3.setOnClickListener(this);
    	
		// The link embeds loginId, so it must be built after the preference reads. It is passed as
		// the third task argument; the local regUrl is a separate variable from the field of the
		// same name.
		String regUrl = Constants.server_host+Constants.server_doReg_url+"?agentId="+Constants.server_agent_id+"&mobile="+loginId;
		InitTask initTask = new InitTask();
		// The argument order must match doInBackground: args[0] merId, args[1] loginId, args[2]
		// the registration link.
		initTask.execute(new String[] {merId,loginId,regUrl});
		
		merName = mySharedPreferences.getString("merName", "");
		loginId = mySharedPreferences.getString("loginId", "");
		merType = mySharedPreferences.getString("merType","");
		Log.d("111111111",""+merType);
		// merType picks which tab starts highlighted. Any other value, including the empty
		// default, leaves the layout's own styling and keeps intsj at 0, and so does "C". The
		// upgrade button's enabled state is only changed later, by the tab clicks.
		if(merType.equals("A")){
			m3ds.setTextColor(getResources().getColor(R.color.all_page_bg));
			v1.setBackgroundColor(getResources().getColor(R.color.all_page_bg));
			m3th.setTextColor(getResources().getColor(R.color.gray));
			v2.setBackgroundColor(Color.TRANSPARENT);
			m3xd.setTextColor(getResources().getColor(R.color.gray));
			v3.setBackgroundColor(Color.TRANSPARENT);
			m3fl.setText("0.5%D+0秒到（当天到账）");
			m3fr.setText("北漂屌丝不享受分润");
			m3tg.setText("★ 推广0人升至此级");
			btnsj.setText("升级土豪");
			m3rlsj.setVisibility(View.VISIBLE);
			intsj = 1;
		} else if (merType.equals("B")) {
			m3ds.setTextColor(getResources().getColor(R.color.gray));
			v1.setBackgroundColor(Color.TRANSPARENT);
			m3th.setTextColor(getResources().getColor(R.color.all_page_bg));
			v2.setBackgroundColor(getResources().getColor(R.color.all_page_bg));
			m3xd.setTextColor(getResources().getColor(R.color.gray));
			v3.setBackgroundColor(Color.TRANSPARENT);
			m3fl.setText("0.46%D+0秒到（当天到账）");
			m3fr.setText("       0.04%(4/万)     ");
			m3tg.setText("★ 推广5人升至此级");
			btnsj.setText("升级兄弟");
			m3rlsj.setVisibility(View.VISIBLE);
			intsj = 2;
		} else if (merType.equals("C")) {	
			m3ds.setTextColor(getResources().getColor(R.color.gray));
			v1.setBackgroundColor(Color.TRANSPARENT);
			m3th.setTextColor(getResources().getColor(R.color.gray));
			v2.setBackgroundColor(Color.TRANSPARENT);
			m3xd.setTextColor(getResources().getColor(R.color.all_page_bg));
			v3.setBackgroundColor(getResources().getColor(R.color.all_page_bg));
			m3fl.setText("0.42%D+0秒到（当天到账）");
			m3fr.setText("       0.08%(8/万)     ");
			m3tg.setText("★ 推广15人升至此级");
			m3rlsj.setVisibility(View.GONE);	
		}
    }
    
    // The ids and titles are handed to ImageCycleView together with the click listener and stype.
    private void initBanner(){	
    	mImageIds = new ArrayList<Integer>();
		mImageIds.add(R.drawable.banner11);
		mImageIds.add(R.drawable.banner12);
		mImageTitle = new ArrayList<String>();
		mImageTitle.add("广州");
		mImageTitle.add("北京");
		mImageTitle.add("深圳");
		
		mAdView = (ImageCycleView) t3Layout.findViewById(R.id.ad_view);
	    mAdView.setImageResources(mImageIds, mImageTitle, mAdCycleViewListener,stype);
    }

	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		try {
			// shareStr is rebuilt on every click, so it picks up shareUrl once InitTask has set
			// it.
			final String appName = getString(R.string.app_name);
			final String shareStr = "来自" + merName + "的分享 "
					+ appName + "APP 下载注册地址" + shareUrl;
           switch (v.getId()) {
           //收益分享
			case R.id.m3_tv_syfx:
				 Intent i = new Intent(mainActivity, ShouyiFxActivity.class);	
				 startActivity(i);                
				break;
			//点击 屌丝	
			case R.id.m3_tv_ds:
				 m3ds.setTextColor(getResources().getColor(R.color.all_page_bg));
				 v1.setBackgroundColor(getResources().getColor(R.color.all_page_bg));
				 m3th.setTextColor(getResources().getColor(R.color.gray));
				 v2.setBackgroundColor(Color.TRANSPARENT);
				 m3xd.setTextColor(getResources().getColor(R.color.gray));
				 v3.setBackgroundColor(Color.TRANSPARENT);
				 m3fl.setText("0.5%D+0秒到（当天到账）");
				 m3fr.setText("北漂屌丝不享受分润");
				 m3tg.setText("★ 推广0人升至此级");
				 btnsj.setText("升级土豪");
				 m3rlsj.setVisibility(View.VISIBLE);
				 intsj = 1;
				 // The upgrade button is enabled only if the shown tier is above the stored one.
				 // On this first tab only "A" qualifies; any other type gets the disabled
				 // background.
				 if (merType.equals("A")) {
					 btnsj.setEnabled(true);
					 btnsj.setBackgroundResource(R.drawable.m3_shengji);
				 } else {
					 btnsj.setEnabled(false);
					 btnsj.setBackgroundResource(R.drawable.m3_shengjibkd);
				 }
				break;
			case R.id.m3_tv_th:
				 m3ds.setTextColor(getResources().getColor(R.color.gray));
				 v1.setBackgroundColor(Color.TRANSPARENT);
				 m3th.setTextColor(getResources().getColor(R.color.all_page_bg));
				 v2.setBackgroundColor(getResources().getColor(R.color.all_page_bg));
				 m3xd.setTextColor(getResources().getColor(R.color.gray));
				 v3.setBackgroundColor(Color.TRANSPARENT);
				 m3fl.setText("0.46%D+0秒到（当天到账）");
				 m3fr.setText("       0.04%(4/万)     ");
				 m3tg.setText("★ 推广5人升至此级");
				 btnsj.setText("升级兄弟");
				 m3rlsj.setVisibility(View.VISIBLE);
				 intsj = 2;
				 // On the second tab both "A" and "B" can still upgrade, so both keep the button
				 // enabled.
				 if (merType.equals("A") || merType.equals("B")) {
					 btnsj.setEnabled(true);
					 btnsj.setBackgroundResource(R.drawable.m3_shengji);
				 } else {
					 btnsj.setEnabled(false);
					 btnsj.setBackgroundResource(R.drawable.m3_shengjibkd);
				 }
				break;
			// The third tab hides the upgrade row and does not change intsj or the button state.
			case R.id.m3_tv_xd:
				 m3ds.setTextColor(getResources().getColor(R.color.gray));
				 v1.setBackgroundColor(Color.TRANSPARENT);
				 m3th.setTextColor(getResources().getColor(R.color.gray));
				 v2.setBackgroundColor(Color.TRANSPARENT);
				 m3xd.setTextColor(getResources().getColor(R.color.all_page_bg));
				 v3.setBackgroundColor(getResources().getColor(R.color.all_page_bg));
				 m3fl.setText("0.42%D+0秒到（当天到账）");
				 m3fr.setText("       0.08%(8/万)     ");
				 m3tg.setText("★ 推广15人升至此级");
				 m3rlsj.setVisibility(View.GONE);
				break;
			case R.id.m3_tv_sj:
				// Type "A" pays by the tab chosen: intsj 1 gives transAmt=100.00, and intsj 2
				// gives transAmt=188.00. For example, an "A" user taps the second tab (intsj
				// becomes 2) and then upgrade, which opens the 188.00 URL. If intsj is 0, nothing
				// opens.
				if (merType.equals("A")) {
					if (intsj == 1) {
						String url2 = Constants.server_host + Constants.new_createpay_url + "?upgradeRemark=bpqb100&gateId=counectwx&transAmt=100.00&merId=" + merId;
						Log.d("2222222url", url2);
						Intent intent2 = new Intent(getActivity(),
								WebViewActivity.class);
						intent2.putExtra("url", url2);
						intent2.putExtra("title", "会员升级");
						intent2.putExtra("back", "back");
						intent2.putExtra("money", "");
						startActivity(intent2);
					} else if (intsj == 2) {
						String url3 = Constants.server_host + Constants.new_createpay_url + "?upgradeRemark=bpqb188&gateId=counectwx&transAmt=188.00&merId=" + merId;
						Log.d("2222222url", url3);
						Intent intent3 = new Intent(getActivity(),
								WebViewActivity.class);
						intent3.putExtra("url", url3);
						intent3.putExtra("title", "会员升级");
						intent3.putExtra("back", "back");
						intent3.putExtra("money", "");
						startActivity(intent3);
					}
				} else if (merType.equals("B")) {
					String url2 = Constants.server_host + Constants.new_createpay_url + "?upgradeRemark=bpqb100&gateId=counectwx&transAmt=100.00&merId=" + merId;
					Log.d("2222222url", url2);
					Intent intent2 = new Intent(getActivity(),
							WebViewActivity.class);
					intent2.putExtra("url", url2);
					intent2.putExtra("title", "会员升级");
					intent2.putExtra("back", "back");
					intent2.putExtra("money", "");
					startActivity(intent2);
				} else if (merType.equals("C")) {
					
				}
				break;	
			case R.id.main_weixinfriend:
				// Inflating with a null parent means the dialog window supplies the layout params.
				// The inner views also report to this onClick, which is why the share cases below
				// exist in the same switch.
				view = LayoutInflater.from(mainActivity).inflate(
						R.layout.share, null);
				share_wechat_layout = view
						.findViewById(R.id.share_wechat_layout);
				share_wxfriend_layout = view
						.findViewById(R.id.share_wxfriend_layout);
				share_wechat_layout.setOnClickListener(this);
				share_wxfriend_layout.setOnClickListener(this);
				view.findViewById(R.id.txt_cancel).setOnClickListener(this);

				Wxdialog = new Dialog(mainActivity, R.style.ActionSheetDialogStyle);
				Wxdialog.setContentView(view);
				Window dialogWindow = Wxdialog.getWindow();
				// Bottom-left gravity with MATCH_PARENT width and zero offsets makes the dialog
				// span the full width at the bottom edge.
				dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
				lp.x = 0; // 新位置X坐标
				lp.y = 0; // 新位置Y坐标
				dialogWindow.setAttributes(lp);
				Wxdialog.show();
				break;
            //二维码扫描 
			case R.id.main_share_scanning:
				Intent i1 = new Intent(getActivity(),
						WebViewMoretwoActivity.class);
				// The QR page URL carries the agent id, merId and loginId as query parameters, and
				// the merchant name is used as the page title.
				String url = Constants.server_host+Constants.server_createtgqrcode_url+"?agentId="+Constants.server_agent_id+"&merId="+merId+"&loginId="+loginId;
				i1.putExtra("url",url);
				i1.putExtra("title",merName);
				getActivity().startActivity(i1);
				break;
			case R.id.main_share_note:
				sendSms(mainActivity, shareStr);
				break;
			case R.id.main_share_qq:
				initShareIntent(appName,shareStr);
				break;
			case R.id.main_share_record:
				Intent i2 = new Intent(mainActivity,
						MerListActivity.class);
				startActivity(i2);
				break;
			case R.id.m3_wdsh:
				Toast.makeText(getActivity(), "您的基础商户数为" + tgRecordSumLev1 + "人", Toast.LENGTH_SHORT).show();
				break;
			case R.id.main_t3_3:
				Toast.makeText(getActivity(), "您的衍生商户数为" + tgRecordSumLev2 + "人", Toast.LENGTH_SHORT).show();
				break;
			// 微信会话
			case R.id.share_wechat_layout:
				// The sheet is dismissed before sharing starts, so it is gone when the platform
				// screen opens.
				Wxdialog.dismiss();

				Platform.ShareParams spWechat = new Platform.ShareParams();
				spWechat.setShareType(Platform.SHARE_WEBPAGE);
				spWechat.setTitle("我是北漂会员" + merName + "，正在使用北漂钱包，特推荐您下载体验！");
				spWechat
						.setText("0.42秒到，最低可至0.3，无卡支付，全球领先，全民分享，无限裂变，无需成本，永赚分润。");
				spWechat.setUrl(shareUrl);
				spWechat.setImageData(BitmapFactory.decodeResource(
						getResources(), R.drawable.ic_launcher));

				// The result is reported through this fragment's onCancel, onComplete or onError,
				// which turn it into a handler message.
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				wechat.setPlatformActionListener(this);
				wechat.share(spWechat);
				break;
			// 微信朋友圈
			case R.id.share_wxfriend_layout:
				Wxdialog.dismiss();

				Platform.ShareParams spWxfriend = new Platform.ShareParams();
				spWxfriend.setShareType(Platform.SHARE_WEBPAGE);
				spWxfriend.setTitle("我是北漂会员，" + merName + "正在使用北漂钱包，特推荐您下载体验！");
				spWxfriend
						.setText("0.42秒到，最低可至0.3，无卡支付，全球领先，全民分享，无限裂变，无需成本，永赚分润。");
				spWxfriend.setUrl(shareUrl);
				spWxfriend.setImageData(BitmapFactory.decodeResource(
						getResources(), R.drawable.ic_launcher));

				Platform wxfriend = ShareSDK.getPlatform(WechatMoments.NAME);
				wxfriend.setPlatformActionListener(this);
				wxfriend.share(spWxfriend);
				break;
			case R.id.txt_cancel:
				Wxdialog.dismiss();
				break;
			default:
				break;
			}	
		}catch(Exception e){
			e.printStackTrace();
		}	
	}

	// An smsto: URI with no number opens a messaging app with the body filled in, and the user
	// picks the recipient. The activity is started from the given context.
	private void sendSms(Context context,String smsBody){
		  Intent sendIntent =new Intent(Intent.ACTION_SENDTO);
		 
		  sendIntent.setData(Uri.parse("smsto:"));
		  // 添加文本
		  sendIntent.putExtra("sms_body", smsBody);
		  context.startActivity(sendIntent);
	}
	
	// The chooser is titled with the app name and lists every app that accepts plain text.
	private void initShareIntent( String title,String shareStr) {
        Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, shareStr);
		startActivity(Intent.createChooser(intent, title));
	}
	
	// Each callback maps to one handler code: cancel 0, complete 1, error 2.
	@Override
	public void onCancel(Platform arg0, int arg1) {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		handler.sendEmptyMessage(2);
	}
	// Its result map always carries respCode and respDesc. It carries payUrl unless reading
	// args[2] failed, and the three totals only when respCode is "000".
	class InitTask extends AsyncTask<String, Integer, HashMap<String, String>>{

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected HashMap<String, String> doInBackground(String ...args) {
			HashMap<String, String> returnMap = new HashMap<String, String>();
			
			try {
				//注册二维码链接
				String payUrl = args[2];
				returnMap.put("payUrl", payUrl);
			} catch (Exception e) {
				e.printStackTrace();
				returnMap.put("respCode", "998");
				returnMap.put("respDesc", "系统异常");
				return returnMap;
			}
			
			
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("merId", args[0]);
				map.put("loginId", args[1]);
				String requestUrl = Constants.server_host + Constants.server_queryMerInfo_url;
				String responseStr = HttpRequest.getResponse(requestUrl, map);
				// The literal "999999" is compared as HttpRequest's failure reply and mapped to
				// code 999.
				if ("999999".equals(responseStr)) {
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", "网络异常");
				} else {
					JSONTokener jsonParser = new JSONTokener(responseStr);
					// If the reply is not a JSON object, this cast throws. The exception is caught
					// below as 998, and payUrl from the first step is kept.
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue(); 
					String respCode = jsonObj.getString("respCode");
					String respDesc = jsonObj.getString("respDesc");
					
					returnMap.put("respCode", respCode);
					returnMap.put("respDesc", respDesc);
					// The three totals are read only on "000". A missing key on that path throws,
					// which replaces respCode with 998 but leaves the server's respCode already
					// overwritten.
					if (respCode.equals("000")) {
						returnMap.put("tgBalSum", jsonObj.getString("tgBalSum"));
						returnMap.put("tgRecordSum", jsonObj.getString("tgRecordSum"));
						returnMap.put("tgSmSum", jsonObj.getString("tgSmSum"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				returnMap.put("respCode", "998");
				returnMap.put("respDesc", "系统异常");
			}
			return returnMap;
		}
		
		@Override
		protected void onPostExecute(HashMap<String, String> resultMap) {
			// The register link is made locally, so sharing has it whatever the query answered.
			shareUrl = resultMap.get("payUrl");
			String respCode = resultMap.get("respCode");
			// "008" opens a re-login dialog and "000" saves the totals; any other code, including
			// 998 and 999, changes nothing but shareUrl.
			if ("008".equals(respCode)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
				builder.setTitle("登录");
				builder.setMessage("登录失效，请重新登录!！");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 Intent i = new Intent(mainActivity, LoginActivity.class);
						 mainActivity.startActivity(i);
					}
				});
				builder.show();
			} else if ("000".equals(respCode)) {
				// commit writes synchronously on the main thread. The keys written here differ
				// from tgRecordSumLev1 and tgRecordSumLev2, which init reads.
				mySharedPreferences = mainActivity.getSharedPreferences("dorleno", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("tgBalSum", resultMap.get("tgBalSum"));
				editor.putString("tgRecordSum", resultMap.get("tgRecordSum"));
				editor.putString("tgSmSum", resultMap.get("tgSmSum"));
				editor.commit();
			}
		}
	}
	
}
