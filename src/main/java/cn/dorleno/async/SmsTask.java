/*
 * Requests an SMS for one mobile number off the main thread: doInBackground signs the request with
 * an MD5 digest, posts it to the SMS URL and returns the raw response text, while the pre and post
 * hooks do nothing.
 */
package cn.dorleno.async;

import android.os.AsyncTask;

import cn.dorleno.http.HttpRequest;
import cn.dorleno.util.Constants;
import cn.dorleno.util.MD5Hash;

import java.util.HashMap;

public class SmsTask extends AsyncTask<String, Integer, String> {

	private String mobile;
	
	public SmsTask(String mobile){
		this.mobile = mobile;
	}
	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(String... params) {
		String responseStr = null;
		try {
			MD5Hash m = new MD5Hash();
			// Signed as agent ID, mobile, type and key joined with no separators; the "00" here
			// must match the smsType sent below.
			String signMsg = Constants.server_agent_id+mobile+"00"+Constants.server_md5key;
			String chkValue = m.getMD5ofStr(signMsg);
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("agentId", Constants.server_agent_id);
			map.put("loginId", mobile);
			map.put("smsType","00");
			map.put("smsCon","");
			map.put("chkValue", chkValue);
			String requestUrl = Constants.server_host+Constants.server_sendsms_url;

			responseStr = HttpRequest.getResponse(requestUrl, map);
			System.out.println("http:"+responseStr);

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception yields "999999", the same value InitTask treats as a network failure.
			responseStr = "999999";
		}
		return responseStr;
	}

	@Override
	protected void onPostExecute(final String resultMap) {

	
	}

}
