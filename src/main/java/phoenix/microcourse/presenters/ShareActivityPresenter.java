/*
 * Measures text length for a post and sends a Weibo status in the background. The length counts
 * each character by whether URL encoding escapes it, and sending passes the content and token to
 * HttpHelper, whose result code the view receives.
 */
package phoenix.microcourse.presenters;

import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import phoenix.microcourse.helpers.HttpHelper;
import phoenix.microcourse.views.IShareActivity;

public class ShareActivityPresenter {

    IShareActivity _view;

    public ShareActivityPresenter(IShareActivity view){
        _view = view;
    }

    /**
     * Each character URL-encoded to 3 or more bytes, meaning escaped, counts 1, otherwise 0.5, and
     * the sum is truncated: "a中" gives 0.5 + 1 = 1.5, returned as 1.
     */
    public int textLength(String text){    //获取字符串的长度
        double count = 0;
        for (int i = 0; i < text.length(); i++) {
            String str = text.substring(i, i + 1);
            try {
                str = URLEncoder.encode(str, "utf-8");
                // Space encodes to "+" and counts 0.5; punctuation such as "," becomes "%2C" and
                // counts 1.
                if (str.getBytes().length >= 3)
                    count += 1;
                else
                    count += 0.5;
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
        }
        return (int) count;
    }

    public void sendWeiboWithContentAndToken(String content,String token){
        SendWeiboTask task = new SendWeiboTask();
        task.execute(content,token);
    }

    class SendWeiboTask extends AsyncTask<String,Integer,Integer>{
        @Override
        protected Integer doInBackground(String... params) {    //params[0]:发表内容，params[1]:token
            String content = params[0];
            String token = params[1];
            // The host comes from the weibo.host system property and defaults to the public Weibo
            // API.
            String url = System.getProperty("weibo.host", "https://api.weibo.com") + "/2/statuses/update.json";
            // The returned code reaches the view unchanged through onPostExecute.
            int result = new HttpHelper().weiboSend(url, token, content);
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            _view.weiboDidSend(result);
        }
    }
}
