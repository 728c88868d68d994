/*
 * Makes blocking HTTP calls with a new Apache client for each call. loadByGet fetches a URL and
 * returns its body as text. weiboSend posts a form with an access token and status text, and
 * reports 1 for success or -1 for failure. Neither method keeps state between calls, and each
 * shuts down its own client before it returns.
 */
package phoenix.microcourse.helpers;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
	
	@SuppressWarnings("resource")
	public String loadByGet(String urls) {
		// The body is built by joining lines, which drops the line breaks. On a protocol or I/O
		// error the method returns null instead of any partial text.
		String result = "";
		Log.e("url", urls);
		HttpGet httpGet = new HttpGet(urls);
		HttpClient httpClient = new DefaultHttpClient();
		InputStream inputStream = null;
		try {
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			inputStream = entity.getContent();
			// With no charset given, InputStreamReader decodes the body with the platform default
			// and ignores any charset the response declares.
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputStream));
			String line = "";
			while ((line = reader.readLine()) != null)
				result += line;
		} catch (ClientProtocolException e) {
			Log.e("GetActivity", "ClientProtocolException");
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			Log.e("GetActivity", "IOException");
			e.printStackTrace();
			return null;
		} finally {
			// If execute throws before getContent, inputStream is still null; the resulting
			// exception is caught here together with any error from close.
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Each call makes its own client, so it is shut down here with its connections.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	
	/**
	 * Returns 1 only when the status is 200. Any other status, or an encoding, protocol or I/O
	 * failure, leaves the result at -1.
	 */
	public int weiboSend(String url, String token, String content){
		int tag = -1;
		HttpPost httpRequest = new HttpPost(url);
		/*
		 * Post传送的变量用NameValuePair列表储存
		 */
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", token));
		params.add(new BasicNameValuePair("status", content));
		HttpClient httpclient = new DefaultHttpClient();
		try {
			// Form fields are encoded as UTF-8, so non-ASCII status text is sent intact.
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "utf-8");
			httpRequest.setEntity(httpentity);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// The body is read and discarded, which only consumes the response entity.
				EntityUtils.toString(httpResponse.getEntity());
				tag = 1;
			} 
		} catch (UnsupportedEncodingException e) {
			tag = -1;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			tag = -1;
			e.printStackTrace();
		} catch (IOException e) {
			tag = -1;
			e.printStackTrace();
		} finally {
			// Shutting the client down also releases a connection whose body was not read.
			httpclient.getConnectionManager().shutdown();
		}
		return tag;
	}
}
