/*
 * Serializes a map of event key/value strings into a little-endian binary record and POSTs it as
 * the single form field extra_msgs to a fixed statistics URL. The one static method builds the
 * bytes in a fixed 8192-byte buffer and wraps them as a form entity. It sends the entity with a
 * fresh DefaultHttpClient and returns true only when the server answers HTTP 200. Any other status
 * or caught exception is logged and yields false.
 */
package com.yy.pushsvc.report;

import android.content.Context;

import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ReportToServerByHttp {
	
	public static boolean report(Context context, Map<String, String> events) {
		
		HttpPost postReq = new HttpPost("http://pushlog.pushvendor.example/statistics");;
		
		// little-endian: entry count, then length-prefixed key and value bytes per entry
		ByteBuffer bb = ByteBuffer.allocate(8192);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		// For one entry "a" to "bc" the record is 11 bytes: count 1 (4 bytes), key length 1 (2
		// bytes), 'a', value length 2 (2 bytes), 'b', 'c'.
		bb.putInt(events.size());
		for (Map.Entry<String, String> entry : events.entrySet()) {
			// A null or empty key is written as a zero length with no bytes following, and the
			// value below is handled the same way.
			if (entry.getKey() == null || entry.getKey().length() == 0) {
				bb.putShort((short)0);
			} else {
				// getBytes() uses the platform default charset, so the length prefix counts bytes,
				// not characters.
				byte[] keyBytes = entry.getKey().getBytes();
				bb.putShort((short)keyBytes.length);
				bb.put(keyBytes);
			}
			if (entry.getValue() == null || entry.getValue().length() == 0) {
				bb.putShort((short)0);
			} else {
				byte[] valueBytes = entry.getValue().getBytes();
				bb.putShort((short)valueBytes.length);
				bb.put(valueBytes);
			}
		}
		
		// position() equals the number of bytes written, so rewinding to 0 and reading that many
		// copies just the encoded record and not the unused rest of the buffer.
		byte[] extraMsgs = new byte[bb.position()];
		bb.position(0);
		bb.get(extraMsgs);
		
		// ISO-8859-1 turns each byte into one char and back, so the field is percent-encoded byte for byte.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("extra_msgs", (extraMsgs == null ? "null" : new String(extraMsgs, Charset.forName(HTTP.ISO_8859_1)))));
		DefaultHttpClient httpDefaultClient = null;
		try {
			postReq.setEntity(new UrlEncodedFormEntity(params, HTTP.ISO_8859_1));
			httpDefaultClient=new DefaultHttpClient();		
			HttpResponse httpResponse = httpDefaultClient.execute(postReq);
			int httpCode = httpResponse.getStatusLine().getStatusCode();
			// Success depends on the status code alone; the response body is only logged.
			if ( httpCode == HttpStatus.SC_OK ){
				String jsonString = EntityUtils.toString(httpResponse.getEntity());
				PushLog.inst().log("HttpHelper.startHttp " + jsonString);
				return true;
			} else {
				PushLog.inst().log("HttpHelper.startHttp failed, rescode=" + httpCode);
			}				
		}catch(ClientProtocolException ex){
			PushLog.inst().log("HttpHelper.startHttp ClientProtocolException: " + StringUtil.exception2String(ex));			
		}catch(UnsupportedEncodingException ex){
			PushLog.inst().log("HttpHelper.startHttp UnsupportedEncodingException: " + StringUtil.exception2String(ex));
		}catch(IOException ex){
			PushLog.inst().log("HttpHelper.startHttp IOException: " + StringUtil.exception2String(ex));
		}catch(Exception ex){
			PushLog.inst().log("HttpHelper.startHttp Exception: " + StringUtil.exception2String(ex));
		}finally{
			// client is still null if building the entity threw, so only a client that was created
			// gets shut down, which releases its connections on both the success and failure
			// paths.
			if (httpDefaultClient != null) {
				httpDefaultClient.getConnectionManager().shutdown();
			}
		}
		return false ;
	}
}
