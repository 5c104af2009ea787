/*
 * Coordinates the collection and upload of log files requested by a server-side log service, and
 * keeps unfinished uploads across sessions. Protocol responses for the log service id arrive in
 * onReceive. It raises alert events for non-zero results and re-broadcasts each response as an
 * ILogUploadClient event, which this class also handles to turn collect notifications and status
 * results into upload requests. Uploads run through a priority queue: startUpload executes a
 * request directly only when the queue is empty, and each upload response advances the queue from
 * its head. Pending upload records in uploadInfos are written to a local file store by
 * cancelUpload, and read back and restarted by resumeUpload or by a login with a new user id. Two
 * HTTP calls sit beside this: one fetches a switch configuration JSON, and one posts a log URL
 * whose outcome is shown as a toast.
 */
package com.garvato.core.logupload;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.data.LogFileStore;
import com.yy.mobile.file.data.LogFileStoreImpl;
import com.yy.mobile.file.data.FileGetRequest;
import com.yy.mobile.file.data.FilePutRequest;
import com.yy.mobile.file.data.FilePutResult;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.file.FileErrorListener;
import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.MultipartDataPacker;
import com.yy.mobile.http.HttpRequestManager;
import com.yy.mobile.http.DataPacker;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ImageLoadSuccessListener;
import com.yy.mobile.util.asynctask.ThreadPool;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.MainThreadHandler;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.alertmonitor.AlertEvent;
import com.garvato.core.alertmonitor.FuncAlertEvent;
import com.garvato.core.alertmonitor.ProtocolAlertEvent;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.EntTimeoutError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.EntRequestOptions;
import com.garvato.core.ent.protos.EntProtocol;
import com.garvato.core.CoreManager2;
import com.garvato.core.AppConstants;
import com.garvato.core.shenqu.alertmonitor.ShenquAlertManager;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;
import com.garvato.core.utils.RequestParamsFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as a core client in the constructor, so its CoreEvent methods receive ent, auth,
 * connectivity and its own ILogUploadClient events.
 */
public class LogUploadCoreImpl extends AbstractBaseCore implements ILogUploadCore, IConnectivityClient {
    private static final String TAG = LogUploadCoreImpl.class.getSimpleName();

    public static final int MAX_RETRIES = 3;
    private static final String ENABLED_FLAG = "1";
    private static final String NEW_LOG_TYPE = "newlog";
    public static final boolean LOG_UPLOAD_ENABLED = true;

    /**
     * Static, so it is shared by every instance; onConnectivityChange sets it to 1, and nothing in
     * this class sets it back.
     */
    public static int networkChangedFlag = 0;

    /**
     * Holds the last JSON object parsed from the switch-flag response; it stays null until
     * requestLogSwitchFlag succeeds and is replaced on each later success.
     */
    protected JSONObject requestOtherInfo;
    /**
     * Starts at 0, so the first getSequenceNumber call returns 1; each started upload takes one
     * value.
     */
    protected AtomicInteger sequenceCounter = new AtomicInteger();
    /**
     * Upload records still to be finished; filled from the file store and from cancelled requests,
     * trimmed by responseListener, and written whole by saveCurrentLogUploadInfo. It is also the
     * duplicate check that stops a notify or status result from starting an upload already
     * recorded here.
     */
    protected List<UploadBS2Info> uploadInfos = new ArrayList();
    /**
     * Every element is an UploadBS2RequestImpl created by startUpload, which processUploadQueue
     * and cancelUpload rely on when they cast. The 32 is only the initial capacity of a
     * PriorityBlockingQueue, which grows as needed; without a comparator, its order comes from the
     * requests' natural ordering.
     */
    protected final PriorityBlockingQueue<IUploadBS2Request> uploadRequestQueue = new PriorityBlockingQueue(32);
    /**
     * The same store is read by getUploadRequestListInfo and written by saveCurrentLogUploadInfo,
     * so both sides depend on this folder and name staying the same.
     */
    protected LogFileStore logFileStore = new LogFileStoreImpl("yygamgo" + File.separator + "fd", "LocalLogUploadInfo");
    /**
     * Main-looper handler, given to each upload request and used by showToast to get toasts onto
     * the main thread.
     */
    protected Handler handler;
    protected ShenquAlertManager alertManager;

    private long userId;

    /**
     * Registering as a client is what makes the CoreEvent methods receive events; registering the
     * protocols lets responses arrive as the typed classes that onReceive casts to.
     */
    public LogUploadCoreImpl() {
        CoreManager.addClient(this);

        LogUploadProtocols.registerAll();

        handler = new MainThreadHandler(Looper.getMainLooper());
        alertManager = new ShenquAlertManager();
    }

    // 接收到entservice的响应
    @CoreEvent(coreClientClass = IEntClient.class)
    public void onReceive(final EntProtocol resp) {
        // Only responses for the log service id are handled; anything else is ignored. Each branch
        // casts by uri, then notifies clients by a method-name string, so those names must match
        // the ILogUploadClient handlers, including the ones in this class.
        if (resp.getSid().equals(LogUploadProtocols.Service.SERVICE_ID)) {
            Uint32 uri = resp.getUri();
            if (uri.equals(LogUploadProtocols.CollectNotify.URI_NOTIFY)) {
                LogUploadProtocols.CollectNotify rsp = (LogUploadProtocols.CollectNotify) resp;
                Logger2.debug(TAG, "jdoe-onReceive:PMobLogCollectNotify: rsp = " + rsp.toString());
                // Loops back into onLogCollectNotify below, which acks the session and may start
                // an upload; the notify carries no result code, so it never raises an alert.
                notifyClients(ILogUploadClient.class, "onLogCollectNotify", rsp.extendInfo);
            } else if (uri.equals(LogUploadProtocols.CollectStatusRsp.URI_STATUS_RSP)) {
                LogUploadProtocols.CollectStatusRsp rsp = (LogUploadProtocols.CollectStatusRsp) resp;
                Logger2.debug(TAG, "jdoe-onReceive:PMobLogCollectStatusRsp: rsp = " + rsp.toString());
                // Raises a result-abnormal alert only when the result is non-zero, and does so
                // before clients see the result.
                addProtocolAbnormalAlertEventIfAbnormal(rsp.getSid().intValue(), rsp.getUri().intValue(), rsp.result.intValue(), null);
                notifyClients(ILogUploadClient.class, "onLogCollectStatusResult",
                        rsp.result.intValue(),
                        rsp.status,
                        rsp.extendInfo);
            } else if (uri.equals(LogUploadProtocols.CollectUploadRsp.URI_UPLOAD_RSP)) {
                LogUploadProtocols.CollectUploadRsp rsp = (LogUploadProtocols.CollectUploadRsp) resp;
                Logger2.debug(TAG, "jdoe-onReceive:PMobLogCollectUploadRsp: rsp = " + rsp.toString());
                addProtocolAbnormalAlertEventIfAbnormal(rsp.getSid().intValue(), rsp.getUri().intValue(), rsp.result.intValue(), null);
                notifyClients(ILogUploadClient.class, "onLogCollectUploadResult",
                        rsp.result.intValue(),
                        rsp.extendInfo);
            } else if (uri.equals(LogUploadProtocols.CollectNotifyAckRsp.URI_NOTIFY_ACK_RSP)) {
                LogUploadProtocols.CollectNotifyAckRsp rsp = (LogUploadProtocols.CollectNotifyAckRsp) resp;
                Logger2.debug(TAG, "jdoe-onReceive:PMobLogCollectNotifyAckRsp: rsp = " + rsp.toString());
                addProtocolAbnormalAlertEventIfAbnormal(rsp.getSid().intValue(), rsp.getUri().intValue(), rsp.result.intValue(), null);
                notifyClients(ILogUploadClient.class, "onLogCollectNotifyAckResult",
                        rsp.result.intValue(),
                        rsp.extendInfo);
            }
        }
    }

    @CoreEvent(coreClientClass = IEntClient.class)
    public void onError(final EntProtocol resp, final EntError error) {
        // Only timeouts of the three requests this class sends raise an alert; other error types
        // and other uris are ignored, and nothing is retried here.
        if (resp.getSid().equals(LogUploadProtocols.Service.SERVICE_ID)) {
            Uint32 uri = resp.getUri();
            if (uri.equals(LogUploadProtocols.CollectStatusReq.URI_STATUS_REQ)) {
                addProtocolEntTimeoutAlertEvent(resp.getSid().intValue(), resp.getUri().intValue(), error, null);
            } else if (uri.equals(LogUploadProtocols.CollectUploadReq.URI_UPLOAD_REQ)) {
                addProtocolEntTimeoutAlertEvent(resp.getSid().intValue(), resp.getUri().intValue(), error, null);
            } else if (uri.equals(LogUploadProtocols.CollectNotifyAckReq.URI_NOTIFY_ACK_REQ)) {
                addProtocolEntTimeoutAlertEvent(resp.getSid().intValue(), resp.getUri().intValue(), error, null);
            }
        }
    }

    @Override
    public void doPMobLogCollectStatusReq() {
        // Sent with no fields set; the answer comes back as CollectStatusRsp and reaches
        // onLogCollectStatusResult, which starts uploads for the listed ranges.
        LogUploadProtocols.CollectStatusReq req = new LogUploadProtocols.CollectStatusReq();

        // The same options are used by all three requests in this class.
        EntRequestOptions options = new EntRequestOptions(5 * 1000, 2, 0.5f);
        CoreManager2.getInstance().sendRequest(req, options);
    }

    @Override
    public void doPMobLogCollectUploadReq(String sessionId, String url, String status) {
        Logger2.debug(TAG, "jdoe-doPMobLogCollectUploadReq sessionid = " + sessionId + " url = " + url + " status = " + status);

        LogUploadProtocols.CollectUploadReq req = new LogUploadProtocols.CollectUploadReq();
        // Blank arguments are left out of the request, so the service sees only the fields
        // actually given; for example, a blank url with sessionId "s1" and status "2" sends only
        // those two extras.
        if (!ValidUtils.isBlank(url)) {
            req.url = url;
        }
        if (!ValidUtils.isBlank(sessionId)) {
            req.extras.put("sessionid", sessionId);
        }
        if (!ValidUtils.isBlank(status)) {
            req.extras.put("status", status);
        }
        Logger2.debug(TAG, "jdoe-doPMobLogCollectUploadReq req = " + req);

        EntRequestOptions options = new EntRequestOptions(5 * 1000, 2, 0.5f);
        CoreManager2.getInstance().sendRequest(req, options);
    }

    @Override
    public void doPMobLogCollectNotifyAckReq(String sessionId) {
        LogUploadProtocols.CollectNotifyAckReq req = new LogUploadProtocols.CollectNotifyAckReq();
        // Set as given, even if blank; onLogCollectNotify calls this only with a non-blank id.
        req.sessionId = sessionId;

        EntRequestOptions options = new EntRequestOptions(5 * 1000, 2, 0.5f);
        CoreManager2.getInstance().sendRequest(req, options);
    }

    @Override
    public void addFuncAlertEvent(AlertEvent.AlertEventErrorType type, int code, String desc) {
        Logger2.info(TAG, "jdoe-addFuncAlertEvent code=" + code + ", desc=" + desc);

        // desc gets a fixed prefix and the code is stored as a string extra, so code 5 becomes the
        // extra "5".
        FuncAlertEvent alertEvent = new FuncAlertEvent(FuncAlertEvent.UgcFunction.UPLOAD_LOG, type);
        String description = "Upload video error message:" + desc;
        alertEvent.putExtra("code", String.valueOf(code));
        alertEvent.setDescription(description);
        alertManager.addEvent(alertEvent);
    }

    @Override
    public void requestLogSwitchFlag() {
        ImageLoadSuccessListener<String> requestCallback = new ImageLoadSuccessListener<String>() {
            @Override
            public void onSuccess(final String response) {
                // Replaces requestOtherInfo and notifies clients only when the body parses as a
                // JSON object; on malformed JSON, the previous value is kept and only a log line
                // is written.
                handleSwitchResponse(response);
            }

            public void handleSwitchResponse(final String response) {
                Logger2.info(TAG, "jdoe-requestLogSwitchFlag get response=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    requestOtherInfo = jsonObject;
                    notifyClients(ILogUploadClient.class, "onRequestOtherInfoNotify", requestOtherInfo);
                } catch (JSONException e) {
                    String desc = "jdoe-requestLogSwitchFlag parse json error:" + e;
                    Logger2.info(TAG, desc);
                }
            }
        };

        ErrorCallback errorCallback = new ErrorCallback() {

            @Override
            public void onError(RequestError error) {
                // Errors are only logged; requestOtherInfo keeps its value and nothing retries.
                String desc = "jdoe-requestLogSwitchFlag error:" + error + ",responseData=" + error.responseData;
                Logger2.info(TAG, desc);
            }

        };

        String url = AppConstants.LOG_SWITCH_URL;
        HttpRequestManager.getInstance().sendRequest(
                url,
                RequestParamsFactory.createParams(),
                requestCallback,
                errorCallback);
    }

    @Override
    public JSONObject getRequestOtherInfo() {
        return requestOtherInfo;
    }

    @Override
    public void startUpload(UploadRequestInfo requestInfo) {
        // Null input is ignored. A request executes at once only when the queue is empty;
        // otherwise it waits until processUploadQueue reaches it after an earlier upload responds.
        if (ValidUtils.isNull(requestInfo)) {
            Logger2.info(TAG, "jdoe-startUpload requestInfo is null");
            return;
        }

        Logger2.info(TAG, "jdoe-startUpload requestInfo = " + requestInfo + " mCurrentUploadRequestQueue.size()= " + uploadRequestQueue.size());

        UploadBS2RequestImpl request = new UploadBS2RequestImpl(this.handler);
        // Feedback uploads get HIGH priority; other requests keep the request's default.
        if (requestInfo.mIsFeedBack) {
            request.setPriority(IUploadBS2Request.Priority.HIGH);
        }

        // The retries value receives a fresh number from the sequence counter on every start, so
        // no two starts share one.
        request.setRetries(this.getSequenceNumber());
        request.setRequestInfo(requestInfo);
        // The shared listener removes the answered record from uploadInfos and then advances the
        // queue.
        request.setListener(responseListener);

        // The check comes before the offer, so the first request is both executed and added. It
        // stays in the queue, where processUploadQueue later takes it once its recorded state is 9
        // or -6.
        if (this.uploadRequestQueue.isEmpty()) {
            request.execute();
        }

        // Skips adding when an equal request is already queued, with equality decided by the
        // request class itself.
        if (!this.uploadRequestQueue.contains(request)) {
            this.uploadRequestQueue.offer(request);
        }
        Logger2.info(TAG, "jdoe-startUpload mCurrentUploadRequestQueue.size()= " + uploadRequestQueue.size());
    }

    /**
     * An atomic increment, so concurrent callers still get distinct values.
     */
    public int getSequenceNumber() {
        return this.sequenceCounter.incrementAndGet();
    }


    @Override
    public void cancelUpload() {
        Logger2.info(TAG, "jdoe-cancelUpload mCurrentUploadRequestQueue size = " + uploadRequestQueue.size());
        // Requests are cancelled but left in the queue. Only records of persisted, non-feedback
        // requests are kept, each at most once, so a record already loaded from the file is not
        // duplicated.
        if (!uploadRequestQueue.isEmpty()) {
            for (IUploadBS2Request request : uploadRequestQueue) {
                if (request != null) {
                    request.cancel();
                    UploadBS2Info uploadInfo = ((UploadBS2RequestImpl) request).holder.info;
                    Logger2.debug(TAG, "jdoe-cancelUpload() requestInfo = " + uploadInfo);
                    if (uploadInfo != null
                            && ((UploadBS2RequestImpl) request).holder != null
                            && ((UploadBS2RequestImpl) request).holder.requestInfo != null
                            && ((UploadBS2RequestImpl) request).holder.requestInfo.mIsPersisted
                            && !uploadInfo.isFeedBack
                            && !uploadInfos.contains(uploadInfo)) { // feedback requestInfo is not persist
                        uploadInfos.add(uploadInfo);
                    }
                }
            }
        }

        // Runs even when the queue is empty, so the file is rewritten with the current
        // uploadInfos, which may be an empty list.
        saveCurrentLogUploadInfo();
    }

    @Override
    public void resumeUpload() {
        // The restart is built from the stored file plus uploadInfos, not from the cancelled queue
        // entries.
        getUploadRequestListInfo();
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState) {
        Logger2.debug(TAG, "jdoe-LogUploadCoreImpl onConnectivityChange previousState=" + previousState + ",currentState=" + currentState);
        // Any change to a state other than NetworkUnavailable sets the flag; a change to
        // unavailable, or a repeated state, leaves it as it was.
        if (previousState != currentState) {
            if (currentState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
                networkChangedFlag = 1;
            }
        }

    }

    @CoreEvent(coreClientClass = IEntClient.class)
    public void onSvcConnectChange(IEntClient.SvcConnectState state) {
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long userId) {
        // userId starts at 0, so the first login with a non-zero id, and every switch to another
        // id, reloads stored uploads and asks the service for pending collections; a repeat login
        // with the same id does nothing.
        if (userId != this.userId) {
            this.userId = userId;
            Logger2.info(TAG, "jdoe-onLoginSucceed, LogUploadCoreImpl userId = " + userId);
            getUploadRequestListInfo();
            doPMobLogCollectStatusReq();
        }

    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
    }

    public void addProtocolEntTimeoutAlertEvent(int maxType, int minType, EntError error, String desc) {
        // Only EntTimeoutError is recorded, as a not-acknowledged alert for the given service and
        // uri.
        if (error instanceof EntTimeoutError) {
            Logger2.info(TAG, "jdoe-LogUploadCoreImpl addProtocolEntTimeoutAlertEvent maxType=" + maxType + ", minType=" + minType + ",error=" + error + ",desc=" + desc);
            ProtocolAlertEvent alertEvent = new ProtocolAlertEvent(maxType, minType, AlertEvent.AlertEventErrorType.PROTOCOL_NOT_ACK);
            alertEvent.setDescription(desc);
            alertManager.addEvent(alertEvent);
        }
    }

    /**
     * Any result other than 0 is recorded with the description "result:<n>,<desc>", so result 3
     * with a null desc gives "result:3,null".
     */
    public void addProtocolAbnormalAlertEventIfAbnormal(int maxType, int minType, int result, String desc) {
        if (result != 0) {//0 - 请求正常
            Logger2.info(TAG, "jdoe-LogUploadCoreImpl addProtocolAbnormalAlertEventIfAbnormal maxType=" + maxType + ", minType=" + minType + ",result=" + result + ",desc=" + desc);
            ProtocolAlertEvent alertEvent = new ProtocolAlertEvent(maxType, minType, AlertEvent.AlertEventErrorType.PROTOCOL_RESULT_ABNORMAL);
            alertEvent.setDescription("result:" + String.valueOf(result) + "," + desc);
            alertManager.addEvent(alertEvent);
        }
    }

    @CoreEvent(coreClientClass = ILogUploadClient.class)
    public void onLogCollectNotify(final Map<String, String> extendInfo) {
        Logger2.debug(TAG, "jdoe-onLogCollectNotify extendInfo = " + extendInfo);
        String sessionid = "";
        // The ack is sent before the start/end check, so a session is acknowledged even when its
        // payload is then rejected.
        if (extendInfo.containsKey("sessionid") && !ValidUtils.isBlank(extendInfo.get("sessionid"))) {
            sessionid = extendInfo.get("sessionid");
            doPMobLogCollectNotifyAckReq(sessionid);
        }

        // Both start and end keys must be present; their values are not checked for blank.
        if (extendInfo.isEmpty() || !extendInfo.containsKey("start") || !extendInfo.containsKey("end")) {
            Logger2.error(TAG, "jdoe-onLogCollectNotify extendInfo format wrong");
            return;
        }

        String start = extendInfo.get("start");
        String end = extendInfo.get("end");

        // Without a session id nothing is uploaded, even when start and end are valid.
        if (ValidUtils.isBlank(sessionid)) {
            Logger2.error(TAG, "jdoe-onLogCollectNotify formatTimeOutPut wrong");
        } else {
            Map<String, String> requestTime = new HashMap();
            requestTime.put("start", start);
            requestTime.put("end", end);
            requestTime.put("sessionid", sessionid);

            // This record is built only for the duplicate check against uploadInfos; the upload
            // itself gets an UploadRequestInfo carrying start, end and the session id.
            UploadBS2Info newInfo = new UploadBS2Info(start, end);
            if (!uploadInfos.contains(newInfo)) {
                UploadRequestInfo requestInfo = new UploadRequestInfo(start, end, sessionid);
                startUpload(requestInfo);
            }
        }
    }

    @CoreEvent(coreClientClass = ILogUploadClient.class)
    void onLogCollectNotifyAckResult(int rspCode, Map<String, String> extendInfo) {
        Logger2.debug(TAG, "jdoe-onLogCollectNotifyAckResult result = " + rspCode + " extendInfo = " + extendInfo);
    }

    @CoreEvent(coreClientClass = ILogUploadClient.class)
    public void onLogCollectUploadResult(int rspCode, Map<String, String> extendInfo) {
        Logger2.debug(TAG, "jdoe-onLogCollectUploadResult result = " + rspCode);
    }

    @CoreEvent(coreClientClass = ILogUploadClient.class)
    public void onLogCollectStatusResult(int rspCode, List<Map<String, String>> content, Map<String, String> extendInfo) {
        Logger2.debug(TAG, "jdoe-onLogCollectStatusResult result = " + rspCode + " content = " + content + " extendInfo = " + extendInfo);
        // Only a zero result with a non-empty list starts uploads. Each non-empty entry starts
        // one, missing keys give null values, and entries matching a record in uploadInfos are
        // skipped.
        if (rspCode == 0 && !ValidUtils.isEmpty(content)) {
            for (Map<String, String> info : content) {
                if (!info.isEmpty()) {
                    String start = info.get("start");
                    String end = info.get("end");
                    String sessionid = info.get("sessionid");

                    UploadBS2Info newInfo = new UploadBS2Info(start, end);
                    if (!uploadInfos.contains(newInfo)) {
                        UploadRequestInfo requestInfo = new UploadRequestInfo(start, end, sessionid);
                        startUpload(requestInfo);
                    }
                }
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener exists before any
     * upload can start.
     */
    protected UploadResponseListener responseListener = new UploadResponseListener() {

        @Override
        public void onResponse(UploadResponse response) {
            // Removes the record of the upload that answered, whatever its outcome, so it is
            // neither saved nor restarted again.
            if (!ValidUtils.isEmpty(uploadInfos)) {
                uploadInfos.remove(response.info);
            }

            handleUploadResponse(response);
        }
    };


    public void saveCurrentLogUploadInfo() {
        try {
            // The whole list is serialized to JSON and encoded with the platform default charset,
            // matching the default-charset decode in getUploadRequestListInfo. The write is
            // submitted asynchronously; its result and errors are only logged, and failures while
            // building the request are caught here.
            FileRequest<FilePutResult> request = new FilePutRequest(
                    getContext(), logFileStore, JsonUtils.toJson(uploadInfos).getBytes());

            request.setResponseListener(new FileResponseListener<FilePutResult>() {
                @Override
                public void onResponse(FilePutResult response) {
                    handlePutResult(response);
                }

                public void handlePutResult(final FilePutResult response) {
                    Logger2.info(TAG, "jdoe-saveCurrentLogUploadInfo File data put %s", response);
                }
            });

            request.setErrorListener(new FileErrorListener() {
                @Override
                public void onError(final FileRequestException e) {
                    Logger2.error(TAG, "jdoe-saveCurrentLogUploadInfo File data put error." + e);
                }
            });

            FileRequestManager.getInstance().submit(request);
        } catch (Throwable e) {
            Logger2.error(TAG, "jdoe-saveCurrentLogUploadInfo File not found exception occurs, e = " + e);
        }
    }


    public void getUploadRequestListInfo() {
        try {
            FileRequest<byte[]> request = new FileGetRequest(getContext(), logFileStore);
            request.setResponseListener(new FileResponseListener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    handleGetResult(response);
                }

                public void handleGetResult(final byte[] response) {
                    String content = new String(response);
                    Logger2.verbose(TAG, "jdoe-getUploadRequestListInfo File data get %s", content);

                    // Records not already in uploadInfos are added; duplicates are dropped from
                    // the parsed list only. A parse failure is logged and does not stop the
                    // restart step below.
                    try {
                        List<UploadBS2Info> infos = (List) JsonUtils.parseJsonList(content, UploadBS2Info.class);
                        if (!ValidUtils.isEmpty(infos)) {
                            Iterator<UploadBS2Info> it = infos.iterator();
                            while(it.hasNext()){
                                UploadBS2Info info = it.next();
                                if (!uploadInfos.contains(info)) {
                                    Logger2.debug(TAG, "jdoe-getUploadRequestListInfo requestInfo = " + info);
                                    uploadInfos.add(info);
                                } else {
                                    it.remove();
                                }
                            }
                        }

                    } catch (Throwable e) {
                        Logger2.error(TAG, "jdoe-getUploadLogPathInfo FileGetRequest JsonParser.parseJsonList Exception ");
                    }

                    // Every record in uploadInfos is restarted, not only the ones just read, so a
                    // record already present is passed to startUpload again with all its stored
                    // fields copied into a new UploadRequestInfo.
                    if (!ValidUtils.isEmpty(uploadInfos)) {
                        for (UploadBS2Info info : uploadInfos) {
                            if (info != null) {
                                UploadRequestInfo requestInfo = new UploadRequestInfo(info.uploadFilePath
                                        , info.uploadid
                                        , info.host
                                        , info.zone
                                        , info.uploadChunkIp
                                        , info.uploadSessionid
                                        , info.uploadStartTime
                                        , info.uploadEndTime
                                        , info.isFeedBack
                                        , info.feedbackMsg
                                        , info.contactInfo
                                        , info.appId
                                        , info.uploadCost
                                        , info.uploadTimes
                                        , info.compressTime
                                        , info.uploadSumSize
                                        , info.uploadCurrentTime);
                                startUpload(requestInfo);
                            }
                        }
                    }
                }
            });

            request.setErrorListener(new FileErrorListener() {
                @Override
                public void onError(final FileRequestException e) {
                    Logger2.info(TAG, "jdoe-getUploadLogPathInfo File data get error." + e);
                }
            });

            FileRequestManager.getInstance().submit(request);
        } catch (Throwable e) {
            Logger2.debug(TAG, "jdoe-getUploadLogPathInfo FileGetRequest-Exception");
        }
    }

    /**
     * The response itself is not inspected here; the recorded state of the queue head decides what
     * happens next.
     */
    private void handleUploadResponse(UploadResponse response) {
        Logger2.info(TAG, "jdoe-uploadResponseHandle mCurrentUploadRequestQueue.size() = " + uploadRequestQueue.size());

        processUploadQueue();
    }

    private void processUploadQueue() {
        Logger2.info(TAG, "jdoe-uploadResponseQueue mCurrentUploadRequestQueue.size() = " + uploadRequestQueue.size());

        boolean isEmpty = this.uploadRequestQueue.isEmpty();
        try {
            if (!isEmpty) {
                // Peek keeps the head in the queue while it runs, so startUpload sees a non-empty
                // queue and does not execute a second request alongside it. A head in state 9 or
                // -6 is taken and the next head is examined recursively; any other state, or no
                // record, executes the head. For example, with A in state 9 ahead of B in state 0,
                // A is taken and B is executed. take declares InterruptedException, hence the
                // catch.
                IUploadBS2Request request = this.uploadRequestQueue.peek();
                if (request != null) {
                    UploadBS2Info info = ((UploadBS2RequestImpl) request).holder.info;
                    // finished (9) or failed with -6: drop the head and move on
                    if (!ValidUtils.isNull(info) && (9 == info.uploadState
                            || -6 == info.uploadState)) {
                        this.uploadRequestQueue.take();
                        processUploadQueue();
                    } else {
                        request.execute();
                    }
                }
                Logger2.info(TAG, "jdoe-uploadResponseHandle mCurrentUploadRequestQueue.size() = " + uploadRequestQueue.size());
            }

        } catch (InterruptedException ie) {
            Logger2.error(TAG, "jdoe-uploadResponseResult InterruptedException e = " + ie);
        }
    }

    /**
     * The toast text is fixed; the detail only reaches the log. The toast is shown on the main thread.
     */
    private void showUploadUrlError(String error) {
        showToast("上传返回URL失败");

        Logger2.error(this, "onReceiveUpLoadUrl Error = " + error);
    }

    private void showToast(final String text) {
        // Posting to the main-thread handler lets pool threads and HTTP callbacks call this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    @CoreEvent(coreClientClass = ILogUploadClient.class)
    public void onReceiveUpLoadUrl( String url) {

        // An empty url or "-1" means the file upload failed; this toast is made directly on the
        // calling thread rather than through showToast, and no request is sent.
        if(StringUtils.isEmpty(url) || url.equals("-1")){
            Toast.makeText(getContext(), "上传文件失败", Toast.LENGTH_LONG).show();
            return;
        }

        ImageLoadSuccessListener<String> requestCallback = new ImageLoadSuccessListener<String>() {
            @Override
            public void onSuccess(final String response) {
                handleUploadUrlResponse(response);
            }

            public void handleUploadUrlResponse(final String response) {
                // Parsing runs on a pool thread with no delay instead of inside the callback; its toasts go to the main thread.
                ThreadPool.getDefault().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement responseObj = jsonParser.parse(response);
                            JsonObject result = responseObj.getAsJsonObject();

                            // A body that is not an object, or one with no result field, throws;
                            // the catch then shows the same error toast.
                            if (result.get("result").getAsInt() == 0) {
                                showToast("上传文件成功");
                            } else {
                                showUploadUrlError("onReceiveUpLoadUrl onResponse failed");
                            }
                        } catch (Throwable th) {
                            showUploadUrlError(th.toString());
                        }
                    }
                }, 0L);
            }
        };

        ErrorCallback errorCallback = new ErrorCallback() {

            @Override
            public void onError(RequestError error) {
                showUploadUrlError(error.toString());
            }

        };

        // The log url is sent as a multipart form field named "url" to the fixed upload endpoint.
        String upload_url = AppConstants.LOG_UPLOAD_URL;
        DataPacker dataPacker = new MultipartDataPacker();
        dataPacker.addParam("url", url);
        Logger2.info(this,url);

        HttpRequestManager.getInstance().sendRequest(
                upload_url,
                dataPacker,
                requestCallback,
                errorCallback);
    }

}
