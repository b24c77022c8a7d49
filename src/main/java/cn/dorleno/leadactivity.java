/*
 * Shows five swipeable intro pages and decides on each launch whether to skip them. saveData first
 * resets a launch counter when the app's versionName has not been seen, then either jumps straight
 * to GuideActivity or marks the next launch to skip; reaching the fifth page also leaves for
 * GuideActivity.
 */
package cn.dorleno;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import cn.dorleno.adapter.adaper;

import java.util.ArrayList;
import java.util.List;

public class leadactivity extends BaseActivity {
	private List<View> listview;
	String saveName ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be set before saveData, which uses it as the preferences file name.
		saveName = "savename";
		// saveData may start GuideActivity and call finish(), but onCreate still runs to its end
		// and builds the pages; finish only takes effect afterwards.
		saveData();
		allActivity.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lead_layout);
		Log.d("11111111111", "怎么还是我");
		ViewPager vp=(ViewPager)findViewById(R.id.viewpager1);

		LayoutInflater lif=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View lead1=lif.inflate(R.layout.lead1, null);
		View lead2=lif.inflate(R.layout.lead2, null);
		View lead3=lif.inflate(R.layout.lead3, null);
		View lead4=lif.inflate(R.layout.lead4, null);
		View lead5=lif.inflate(R.layout.lead5, null);
		listview=new ArrayList<View>();
		listview.add(lead1);
		listview.add(lead2);
		listview.add(lead3);
		listview.add(lead4);
		listview.add(lead5);
		adaper ad=new adaper(listview);
		vp.setAdapter(ad);
		vp.setOnPageChangeListener(pageChangeListener);
	}
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){
		public void onPageScrolled(int arg0,float arg1,int arg2){
			// Position 4 is the last of the five pages, so reaching it in either callback leaves
			// for GuideActivity, once: the callback that comes second finds the activity finishing.
			if(arg0==4 && !leadactivity.this.isFinishing()){
				Intent intent = new Intent();
				intent.setClass(leadactivity.this, GuideActivity.class);
				startActivity(intent);
				leadactivity.this.finish();
			}
		}
		public void onPageScrollStateChanged(int arg0){}
		@Override
		public void onPageSelected(int arg0) {
			if(arg0==4 && !leadactivity.this.isFinishing()){
				Intent intent = new Intent();
				intent.setClass(leadactivity.this, GuideActivity.class);
				startActivity(intent);
				leadactivity.this.finish();
			}
		}
	};
	public void saveData(){
		SharedPreferences settings = getSharedPreferences(saveName, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// b is the flag stored before this launch; the reset below changes only the editor, so the
		// branch at the end still uses this old value.
		Boolean b = settings.getBoolean("silentMOde", false);
		int i = settings.getInt("times", 0);
		try {  
			PackageInfo pkg = getPackageManager()  
					.getPackageInfo(getApplication().getPackageName(), 0);  
			String nowVersionId = pkg.versionName; // 当前版本id  
			// One "N" entry per versionName, kept in the separate "yyfpos" file, so the reset
			// happens once for each version name seen.
			String key = nowVersionId + "_first";  
			SharedPreferences mySharedPreferences;
			mySharedPreferences = getSharedPreferences("yyfpos", MODE_PRIVATE);
			SharedPreferences.Editor editor1 = mySharedPreferences.edit();
			String value = mySharedPreferences.getString(key, "");
			Log.i("eee", value);
			if (!"N".equals(value)) {  
				editor1.putString(key, "N");
				editor1.commit();
				editor.putBoolean("silentMOde", false);
				editor.putInt("times", 0);
				i = -1; // the i++ below then keeps times at 0
			}     

		} catch (Exception e) {  
			// If the package lookup fails, no reset happens and the counter just continues.
			e.printStackTrace();
		}

		i++;
		// Example: times 99 stored with silentMOde true gives i = 100, so times goes back to 0 and
		// silentMOde to false, and the next launch shows the pages and sets silentMOde true again.
		// With silentMOde false, as on a first install, the pages show and only the flag is saved.
		if (b) {
			editor.putInt("times", i);
			editor.commit();
			if(i == 100 ){
				i = 0;
				editor.putInt("times", i);
				editor.putBoolean("silentMOde", false);
				editor.commit();
			}
			Intent intent = new Intent(this,GuideActivity.class);
			startActivity(intent);
			finish();
		}else{
			editor.putBoolean("silentMOde", true);
			editor.commit();	
		}
	}
}
