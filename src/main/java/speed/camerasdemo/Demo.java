/*
 * Asks a remote server for a date tied to this device and reports whether the current time has
 * reached it. postData sends the subscriber ID and a device ID, parses the reply as yyyy-MM-dd and
 * returns it as a Calendar; getDemo then passes that Calendar to matchDate. The request runs on
 * the calling thread and blocks until the reply arrives.
 */
package speed.camerasdemo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Demo {
	
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	Date date;
	DateFormat formatter;
	Context c;

	public Demo(Context context) {
		c = context;
	}
	
	/**
	 * On a network or protocol error, the returned Calendar keeps the moment it was created. That
	 * moment is earlier than the check in matchDate, so getDemo then returns true.
	 */
	public Calendar postData() {
		Calendar cal = Calendar.getInstance();
		TelephonyManager mTelephonyMgr;
	    mTelephonyMgr = (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
	    String imsi = mTelephonyMgr.getSubscriberId();
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://demo.example/check.php");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("imsi", imsi));
            String imei = gererateIMEI(mTelephonyMgr);
            nameValuePairs.add(new BasicNameValuePair("imei", imei));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String responseBody = httpclient.execute(httppost, responseHandler);
            try {
				// The reply body must be exactly a date in year-month-day form. The parsed Date is
				// midnight at the start of that day in the default time zone.
				date = format.parse(responseBody);
			} catch (ParseException e) {
				e.printStackTrace();
			}
            cal.setTime(date);
        } catch (ClientProtocolException e) {
            
        } catch (IOException e) {
            
        }
        return cal;
	}
	
	/**
	 * Returns the telephony device ID. When that ID is null, empty or all zeros, it builds a
	 * 15-character substitute instead: "35" followed by one digit per build property, each digit
	 * being that property's length modulo 10. For example, a BOARD value of 12 characters
	 * contributes the digit 2.
	 */
	public String gererateIMEI(TelephonyManager mTelephonyMgr) {
		String imei = mTelephonyMgr.getDeviceId();
		// Build a pseudo IMEI from device properties when no real one is available
		if (imei == null || imei.equals("000000000000000") || imei.equals("")) {
        	 imei = "35" +
        			 Build.BOARD.length()%10 +
        			 Build.BRAND.length()%10 +
        			 Build.CPU_ABI.length()%10 +
        			 Build.DEVICE.length()%10 +
        			 Build.DISPLAY.length()%10 +
        			 Build.HOST.length()%10 +
        			 Build.ID.length()%10 +
        			 Build.MANUFACTURER.length()%10 +
        			 Build.MODEL.length()%10 +
        			 Build.PRODUCT.length()%10 +
        			 Build.TAGS.length()%10 +
        			 Build.TYPE.length()%10 +
        			 Build.USER.length()%10 ;
        }		
		return imei;
	}
	
	/**
	 * Returns true when the current time is equal to or later than the given calendar, and false
	 * while that calendar still lies in the future.
	 */
	public boolean matchDate(Calendar Date) {
		Calendar rightNow = Calendar.getInstance();
		if (rightNow.compareTo(Date) >= 0) {	
			return true;
		} else {
			return false;		
		}
	}
	
	public boolean getDemo() {
		boolean bool = matchDate(postData());
		return bool;
	}
}
