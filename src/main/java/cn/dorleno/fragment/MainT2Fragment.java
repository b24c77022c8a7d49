/*
 * Builds the merchant services screen and refreshes the merchant's card count and balances in the
 * background. onCreateView inflates the layout, then init reads merId from the "dorleno"
 * preferences, starts InitTask with it and registers this fragment as click listener on each tile,
 * and initBanner fills the two image banners. onClick maps the tapped view's ID to a page, mostly
 * a URL opened in WebViewActivity, some built from the agent ID and merId. InitTask runs a card
 * query then a balance query and saves the results on success, or prompts a new login on "008".
 */
package cn.dorleno.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dorleno.LoginActivity;
import cn.dorleno.MainActivity;
import cn.dorleno.PushMessageActivity;
import cn.dorleno.R;
import cn.dorleno.WebViewActivity;
import cn.dorleno.WebViewMoretwoActivity;
import cn.dorleno.http.HttpRequest;
import cn.dorleno.util.Constants;
import cn.dorleno.view.ImageCycleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
 * 商家服务
 *
 */
@SuppressLint("CommitPrefEdits")
public class MainT2Fragment extends Fragment implements View.OnClickListener{

	/**
	 * Set in onCreateView by casting getActivity(), so the fragment must be hosted by MainActivity
	 * or creation throws ClassCastException; it is the context for every intent and for the login
	 * dialog.
	 */
	private MainActivity mainActivity;
	
	private View crowdfunding; // 众筹
	private View mobileRecharge; // 手机充值
	private View expressQuery; // 快递查询
	private View utilityBill; // 生活缴费
	private View jdShopping; // 京东购物
	private View travelBooking; // 携程旅行
	
	private View oneYuanShop; // 一元夺宝
	private View zeroYuanShop; // 零元购物
	private View etcRecharge; // etc充值
	private View gasRecharge; // 加油站充值
	private View cityService; // 城市服务
	private View creditQuery; // 征信查询
	private View message;
	private View loanService; // 贷款服务
	private View financeService; // 理财购买
	/**
	 * Read once in init and not refreshed, so a merId saved later is picked up only when the view
	 * is created again; an absent key gives "", which is then sent as the query's merId and put
	 * into the URLs.
	 */
	private String merId;
	private ImageCycleView mAdView;
	private ImageCycleView msAdView;
	private ArrayList<Integer> mImageIds = null;// 广告栏数据
	private ArrayList<Integer> msImageIds = null;// 商家服务广告栏数据
	private ArrayList<String> mImageTitle = null;// 广告栏数据
	/**
	 * Scratch field overwritten by each click that builds a URL; nothing else in the class reads
	 * it.
	 */
	private String url;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_t2_layout, container, false);
		
		mainActivity = (MainActivity)getActivity();
		
		// init runs before initBanner but neither depends on the other; InitTask only writes
		// preferences, so its result never touches these views.
		init(view);
		initBanner(view);
		return view;
	}
	
	private void init(View view) {
		
		merId = getActivity().getSharedPreferences("dorleno", Context.MODE_PRIVATE).getString("merId", "");
		// The task runs while the rest of setup continues, and each new creation of the view
		// starts another query.
		new InitTask().execute(merId);
		
		// Each ID looked up here must also appear as a case in onClick, or the tap does nothing;
		// an ID missing from the layout makes findViewById return null and the setOnClickListener
		// call throw.
		message = view.findViewById(R.id.icon_message2);
		message.setOnClickListener(this);
		
		crowdfunding = view.findViewById(R.id.main_t2_1);
		crowdfunding.setOnClickListener(this);
		
		mobileRecharge = view.findViewById(R.id.main_t2_2);
		mobileRecharge.setOnClickListener(this);
		
		expressQuery = view.findViewById(R.id.main_t2_3);
		expressQuery.setOnClickListener(this);
		
		utilityBill = view.findViewById(R.id.main_t2_4);
		utilityBill.setOnClickListener(this);
		
		jdShopping = view.findViewById(R.id.main_t2_5);
		jdShopping.setOnClickListener(this);
		
		oneYuanShop = view.findViewById(R.id.main_t2_6);
		oneYuanShop.setOnClickListener(this);
		
		zeroYuanShop = view.findViewById(R.id.main_t2_7);
		zeroYuanShop.setOnClickListener(this);
		
		etcRecharge = view.findViewById(R.id.main_t2_8);
		etcRecharge.setOnClickListener(this);
		
		gasRecharge = view.findViewById(R.id.main_t2_9);
		gasRecharge.setOnClickListener(this);
		
		cityService = view.findViewById(R.id.main_t2_10);
		cityService.setOnClickListener(this);
		
		creditQuery = view.findViewById(R.id.main_t2_11);
		creditQuery.setOnClickListener(this);
		
		travelBooking = view.findViewById(R.id.main_t2_12);
		travelBooking.setOnClickListener(this);
		
		loanService = view.findViewById(R.id.m2_dkfw);
		loanService.setOnClickListener(this);
		
		financeService = view.findViewById(R.id.m2_lcgm);
		financeService.setOnClickListener(this);
	}
	
	private void initBanner(View view) {
		mImageIds = new ArrayList<Integer>();
		mImageIds.add(R.drawable.banner7);
		mImageIds.add(R.drawable.banner8);
		mImageIds.add(R.drawable.banner9);

		msImageIds = new ArrayList<Integer>();
		msImageIds.add(R.drawable.banner4);
		msImageIds.add(R.drawable.banner5);
		msImageIds.add(R.drawable.banner6);

		// Both banners take three images each and share this title list, so all three lists must
		// keep three entries aligned by index.
		mImageTitle = new ArrayList<String>();

		mImageTitle.add("广州");
		mImageTitle.add("北京");
		mImageTitle.add("深圳");

		mAdView = (ImageCycleView) view.findViewById(R.id.ad_view);
		msAdView = (ImageCycleView) view.findViewById(R.id.ad_views);
		msAdView.setImageResources(msImageIds, mImageTitle, mAdCycleViewListener, 1);
		mAdView.setImageResources(mImageIds, mImageTitle, mAdCycleViewListener, 1);
	}
	
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		
		// Ignores position and imageView: any image in either banner opens the same page titled
		// share to earn.
		@Override
		public void onImageClick(int position, View imageView) {
			Intent i = new Intent(mainActivity, WebViewMoretwoActivity.class);
			i.putExtra("url", "http://www.meihua.com/index.php?m=Wap&c=view&a=index&tid=186402&eqrcode=1&from=singlemessage&isappinstalled=0");
			i.putExtra("title", "分享赚钱");
			startActivity(i);
			
		}
	};
	
	/**
	 * Dispatches on the view ID; a switch on R.id values needs them to be compile-time constants.
	 * Any exception, such as no activity resolving an intent, is caught and only printed.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			
			case R.id.icon_message2:
				// i is declared in this first case and stays in scope, though unassigned, in later
				// cases, which is why each later case assigns it before use; moving this case
				// means moving the declaration too.
				Intent i = new Intent(mainActivity, PushMessageActivity.class);
				startActivity(i);
				break;
	
			case R.id.main_t2_11:
				i = new Intent(mainActivity, WebViewActivity.class);
				i.putExtra("url", "http://www.kuaicha.info/");
				i.putExtra("title", "征信查询");
				startActivity(i);
				break;
			case R.id.m2_dkfw:
				i = new Intent(mainActivity, WebViewActivity.class);
				i.putExtra("url", "https://jkentry.weshare.com.cn/regisiter.html?c=5700");
				i.putExtra("title", "贷款");
				startActivity(i);
				
				break;
			case R.id.m2_lcgm:
				i = new Intent(mainActivity, WebViewActivity.class);
				// With merId "M1" the URL is server_host + server_extSysLogin_url + "?agentId=" +
				// agent ID + "&merId=M1&extSysId=0000"; merId is not URL-encoded. The phone
				// recharge case below differs only in extSysId "0001".
				url = Constants.server_host + Constants.server_extSysLogin_url + "?agentId="+Constants.server_agent_id+"&merId="+merId + "&extSysId=0000";
				i.putExtra("url",url);
				i.putExtra("title", "我要理财");
				startActivity(i);
				
				break;
			case R.id.main_t2_2:
				i = new Intent(mainActivity, WebViewActivity.class);
				url = Constants.server_host + Constants.server_extSysLogin_url + "?agentId="+Constants.server_agent_id+"&merId="+merId + "&extSysId=0001";
				i.putExtra("url",url);
				i.putExtra("title", "手机充值");
				startActivity(i);
				break;
			case R.id.main_t2_4:
				
				i = new Intent(mainActivity, WebViewActivity.class);
				i.putExtra("url", "https://www.shfft.com/");
				i.putExtra("title", "生活缴费");
				startActivity(i);
				break;
			case R.id.main_t2_3:
				i = new Intent(mainActivity, WebViewActivity.class);
				i.putExtra("url", "http://www.kuaidi100.com/");
				i.putExtra("title", "快递查询");
				startActivity(i);
				break;
			case R.id.main_t2_5:
				i = new Intent(mainActivity, WebViewActivity.class);
				i.putExtra("url", "http://www.jd.com");
				i.putExtra("title", "京东购物");
				startActivity(i);
				break;
			case R.id.main_t2_12:
				i = new Intent(mainActivity, WebViewActivity.class);
				i.putExtra("url", "http://www.ctrip.com");
				i.putExtra("title", "携程旅行");
				startActivity(i);
				break;
			case R.id.main_t2_10:
				i = new Intent(mainActivity, WebViewActivity.class);
				i.putExtra("url", "http://gh.wy.guahao.com");
				i.putExtra("title", "城市服务");
				startActivity(i);
				break;
			case R.id.main_t2_1:
				i = new Intent(mainActivity, WebViewActivity.class);
				// Loads a bundled asset whose name ends in the agent ID, so agent ID "X" gives
				// zongchouX.html; each agent ID needs its own copy of each of the five assets used
				// here.
				i.putExtra("url", "file:///android_asset/zongchou"+Constants.server_agent_id+".html");
				i.putExtra("title", "众筹");
				startActivity(i);
				break;
			case R.id.main_t2_6:
				i = new Intent(mainActivity, WebViewActivity.class);
				i.putExtra("url", "file:///android_asset/buy"+Constants.server_agent_id+".html");
				i.putExtra("title", "一元夺宝");
				startActivity(i);
				break;
			case R.id.main_t2_7:
				i = new Intent(mainActivity, WebViewActivity.class);
				i.putExtra("url", "file:///android_asset/zero"+Constants.server_agent_id+".html");
				i.putExtra("title", "零元购物");
				startActivity(i);
				break;
			case R.id.main_t2_8:
				i = new Intent(mainActivity, WebViewActivity.class);
				i.putExtra("url", "file:///android_asset/etc"+Constants.server_agent_id+".html");
				i.putExtra("title", "ETC充值");
				startActivity(i);
				break;
			case R.id.main_t2_9:
				i = new Intent(mainActivity, WebViewActivity.class);
				i.putExtra("url", "file:///android_asset/money"+Constants.server_agent_id+".html");
				i.putExtra("title", "加油站充值");
				startActivity(i);
				break;
				
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 查询商户结算卡数量及账户余额
	 */
	class InitTask extends AsyncTask<String, Integer, HashMap<String,String>> {

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Runs two requests in sequence for the merId in params[0]: the card query, then the
		 * balance query. Each failure is recorded as codes in the returned map rather than thrown,
		 * so onPostExecute always receives a non-null map.
		 */
		@Override
		protected HashMap<String,String> doInBackground(String... params) {

			HashMap<String,String> returnMap = new HashMap<String,String>();
			String responseStr = null;
			try {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("merId", params[0]);				
				String requestUrl = Constants.server_host+Constants.server_queryMerLiqCard_url;
				
				responseStr = HttpRequest.getResponse(requestUrl, map);
				// A response of "999999" is treated as a network failure: it becomes code "999"
				// and the balance query is skipped.
				if("999999".equals(responseStr)){
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", "网络异常");
					return returnMap;
				}
				JSONTokener jsonParser = new JSONTokener(responseStr);  
				// A response that is not a JSON object makes the parse or this cast throw, landing
				// in the catch below with code "998".
				JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
				String respCode = jsonObj.getString("respCode");
				String respDesc = jsonObj.getString("respDesc");
				returnMap.put("respCode", respCode);
				returnMap.put("respDesc", respDesc);
				
				// Any code but "000" ends the task here, so the balance query runs only after a
				// successful card query.
				if(!respCode.equals("000")){
					return returnMap;
				}
				// getString throws if totalNum is absent, turning a successful reply into code
				// "998".
				returnMap.put("totalNum", jsonObj.getString("totalNum"));
				
			} catch (Exception e) {
				e.printStackTrace();
				returnMap.put("respCode", "998");
				returnMap.put("respDesc", "系统异常");
				return returnMap;
			}
				
			// The balance query overwrites respCode and respDesc, so the final code is its own
			// while totalNum stays. Example: card query "000" with totalNum "2", then balance
			// "008": the map holds respCode "008" and totalNum "2", so the login prompt shows and
			// nothing is saved.
			try {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("merId", params[0]);	
				// The account type PAY0 is the prefix of the three balance keys put below and
				// saved in onPostExecute.
				map.put("acctType", "PAY0");
				responseStr = HttpRequest.getResponse(Constants.server_host+Constants.server_queryMerBal_url, map);				
				if("999999".equals(responseStr)){
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", "网络异常");
				}else{
					JSONTokener jsonParser = new JSONTokener(responseStr);  
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					String respCode = jsonObj.getString("respCode");
					String respDesc = jsonObj.getString("respDesc");
					returnMap.put("respCode", respCode);
					returnMap.put("respDesc", respDesc);
					if(respCode.equals("000")){
						returnMap.put("PAY0_acctBal", jsonObj.getString("acctBal"));
						returnMap.put("PAY0_frzBal", jsonObj.getString("frzBal"));
						returnMap.put("PAY0_avlBal", jsonObj.getString("avlBal"));
					}
				}
				
			} catch (Exception e) {
				// Here totalNum from the first query stays in the map but the code becomes "998",
				// so onPostExecute saves nothing.
				e.printStackTrace();
				returnMap.put("respCode", "998");
				returnMap.put("respDesc", "系统异常");
			}
			return returnMap;
		}

		@Override
		protected void onPostExecute(final HashMap<String,String> resultMap) {
			String respCode = resultMap.get("respCode");
			// Only "008" and "000" are handled; "998", "999" and any other code are dropped with
			// no message to the user.
			if("008".equals(respCode)){// 登录失效
				AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
				builder.setTitle("登录");
				builder.setMessage("登录失效，请重新登录!！");
				builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface progressDialog, int which) {
						// Starts LoginActivity without finishing MainActivity.
						Intent i = new Intent(mainActivity, LoginActivity.class);
						mainActivity.startActivity(i);
						
					}
				});
				builder.show();
			}else if("000".equals(respCode)){
				SharedPreferences mySharedPreferences=mainActivity.getSharedPreferences("dorleno", Context.MODE_PRIVATE); 
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				// Written to the same "dorleno" file that init reads merId from.
				editor.putString("totalNum", resultMap.get("totalNum"));
				editor.putString("totalRebateAmt", resultMap.get("totalRebateAmt"));
				// The three PAY0_ values are present whenever this branch runs, since respCode can
				// only end as "000" when the balance query returned "000".
				editor.putString("PAY0_acctBal", resultMap.get("PAY0_acctBal"));
				editor.putString("PAY0_frzBal", resultMap.get("PAY0_frzBal"));
				editor.putString("PAY0_avlBal", resultMap.get("PAY0_avlBal"));
				// commit writes synchronously on the main thread; its boolean result is ignored.
				editor.commit();
			}
		}
	}
}
