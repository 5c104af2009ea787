/*
 * Sends an app unbind request built in m_jsonData to the URL given to setRequstUrl on a background
 * thread, retrying until a non-empty response arrives. It then reports the result to PushReporter
 * and hands appID, account and a result code to PushService.unregPushAppRes. Callers set values
 * with setReportValue and set the URL before calling asyncSubmitFrom; the singleton keeps both
 * between runs. Each ReportTask makes up to four attempts through doSubmit, and is_runing keeps a
 * second task from starting while one is active.
 */
package com.yy.pushsvc.report;

import android.os.Message;

import com.push.duowan.mobile.httpservice.bpl;
import com.push.duowan.mobile.httpservice.bqf;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.util.PushLog;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class YYTokenUnBindHttp
{
    private static final YYTokenUnBindHttp instance = new YYTokenUnBindHttp();

    public static String tag = "YYTokenUnBindHttp";

    public static String releaseUnBindUrl = "https://short-push.pushvendor.example/push/UnRegPushApp";

    /**
     * The %s placeholder must be filled with a host, for example with String.format, before the
     * result is given to setRequstUrl.
     */
    public static String testUnBindUrl = "https://%s:4080/push/UnRegPushApp";

    private String m_url;

    private boolean is_runing = false;

    /**
     * Request body built by setReportValue. A successful run replaces it with the parsed server
     * response, so later submissions send the response's fields plus any keys set afterwards.
     */
    private JSONObject m_jsonData = new JSONObject();

    public static int REPORT_SUCCESS = 0;
    public static int REPORT_FAILED = 1;
    public static int REPORT_TIMEOUT = 2;

    public static YYTokenUnBindHttp getinstance()
    {
        return instance;
    }

    private YYTokenUnBindHttp()
    {
    }

    public void setReportValue(String key, Object value)
    {
        try
        {
            // put overwrites any earlier value for the key; a JSONException, such as for a
            // non-finite number, is only logged and the key is left unset.
            m_jsonData.put(key, value);
        }
        catch (JSONException e)
        {
        	 PushLog.inst().log("set json data exception " + e.getMessage());
        }
    }

    public void asyncSubmitFrom()
    {
        // is_runing is cleared when the task ends, so at most one task runs at a time. Calls made
        // while it runs do nothing.
        if (!is_runing)
        {
            Runnable asyncSubmitFrom = new ReportTask();
            new Thread(asyncSubmitFrom).start();
            is_runing = !is_runing;
        }
    }
    
    public void setRequstUrl(String url)
	{
		m_url = url;
	}

    private class ReportTask implements Runnable
    {
        private String reposeContent;

        public void run()
        {
            PushReporter.getInstance().newReportReturnCodeToMetrics("AppUnBindByHttpState", "appUnBindReqByHttpCnt");
            // --retrycnt > 0 allows four attempts (retrycnt 4, 3, 2, 1). Each failure is followed
            // by a sleep of 5000 + 500 * (5 - retrycnt) ms, which is 5500, 6000, 6500 and 7000 ms.
            // The last failure also sleeps, about 25 s in all.
            int retrycnt = 5;
            // The Message serves only to hold the outcome code between the loop and the reporting
            // below; it is not dispatched, and any failed attempt leaves REPORT_FAILED in it.
            Message msg = new Message();
            msg.what = REPORT_TIMEOUT;
            while (--retrycnt > 0)
            {
                if (doSubmit())
                {
                    msg.what = REPORT_SUCCESS;
                    msg.obj = reposeContent;
                    break;
                }
                try
                {
                    msg.what = REPORT_FAILED;
                    Thread.sleep(5000 + 500 * (5 - retrycnt));

                }
                catch (InterruptedException e)
                {
                    PushLog.inst().log(tag + ".run sleep exception " + e.getMessage());
                    // An interrupt while waiting ends the retries, and the outcome stays
                    // REPORT_FAILED.
                    break;
                }
            }
            try
            {
                // On success the response replaces the request data. A parse error or missing field
                // is caught below, and no result reaches PushService.
                if (msg.what == REPORT_SUCCESS)
                {
                    m_jsonData = new JSONObject(reposeContent);
                	 PushReporter.getInstance().newReportSucEvtToHiido(m_jsonData.getLong("account"), "AppUnBindResByHttpEventId", PushService.instance().getTokenID());
                     PushReporter.getInstance().newReportReturnCodeToMetrics("AppUnBindByHttpState", "appUnBindResByHttpSucCnt");
                     PushService.instance().unregPushAppRes(m_jsonData.getInt("appID"), m_jsonData.getString("account"), m_jsonData.getInt("resCode"));
                }
                else if (msg.what == REPORT_FAILED)
                {
                	// On failure, account and appID come from the request's own data, and resCode
                	// falls back to -1 unless the request held one.
                	PushReporter.getInstance().newReportFailEvtToHiido(m_jsonData.getLong("account"), "AppUnBindResByHttpEventId", String.valueOf(HttpStatus.SC_UNAUTHORIZED), null,PushService.instance().getTokenID());
                    PushReporter.getInstance().newReportReturnCodeToMetrics("AppUnBindByHttpState", "appUnBindsResByHttpFailCnt");
                    PushService.instance().unregPushAppRes(m_jsonData.getInt("appID"), m_jsonData.getString("account"), m_jsonData.optInt("resCode", -1));
                }
                else
                {
                	PushReporter.getInstance().newReportFailEvtToHiido(m_jsonData.getLong("account"), "AppUnBindResByHttpEventId", "0", null,PushService.instance().getTokenID());
                    PushReporter.getInstance().newReportReturnCodeToMetrics("AppUnBindByHttpState", "appUnBindResByHttpTimeoutCnt");
                    PushService.instance().unregPushAppRes(m_jsonData.getInt("appID"), m_jsonData.getString("account"), -1);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            is_runing = false;
        }

        private boolean doSubmit()
        {
            boolean result = false;
            InputStream inputStream;
            bpl.bpn client = null;
            try
            {
            	HttpParams httpparams = new BasicHttpParams();
		        HttpConnectionParams.setConnectionTimeout(httpparams, bqf.obb);
		        HttpConnectionParams.setSoTimeout(httpparams, bqf.obc);
		        
                client = bpl.nyx(httpparams);
                HttpProtocolParams.setUserAgent(client.getParams(), "Android ....");

                PushLog.inst().log(tag + ".doSubmit start to upload");
                HttpPost request = new HttpPost(m_url);
                request.setHeader("User-Agent", "Apache-HttpClient/android");
                request.setHeader("Accept", "*/*");
                request.setHeader("Cache-Control", "no-cache");
                request.setHeader("Keep-alive", "115");
                request.addHeader("content-type", "application/x-www-form-urlencoded");
                // The body is m_jsonData's JSON text in UTF-8, taken at send time, so values set
                // between retries go out with the next attempt.
                request.setEntity(new StringEntity(m_jsonData.toString(), HTTP.UTF_8));

                final HttpResponse response = client.nza(request);

                int httpstatus = response.getStatusLine().getStatusCode();
                // A status of 400 or higher is a failure and the body is not read. A lower status
                // succeeds only if bqf.obr returns a non-null, non-empty body.
                if (httpstatus >= HttpStatus.SC_BAD_REQUEST)
                {
                    PushLog.inst().log(tag + ".doSubmit postfrom data error " + httpstatus);
                }
                else
                {
                    final HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();
                    reposeContent = bqf.obr(inputStream);  
                    PushLog.inst().log(tag + ".doSubmit, mResult.content = " + reposeContent);
                    inputStream.close();
                    if (null != reposeContent && !reposeContent.isEmpty())
                    {
                        result = true;
                    }
                }
            }
            catch (final Exception e)
            {
                e.printStackTrace();
                PushLog.inst().log(tag + ".doSubmit, post failed " + e.toString());
            }
            finally
            {
                if (null != client)
                {
                    // The finally block shuts down the connection manager after each attempt,
                    // successful or not. client is null only when bpl.nyx threw before returning.
                    client.getConnectionManager().shutdown();
                }
            }

            return result;
        }
    }
    
    public void startBindMonitor()
    {
    }
}
