package com.garvato.core.update;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ErrorHandler;
import com.yy.mobile.http.NoConnectionError;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.TimeoutError;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONObject;

import java.io.File;

/**
 * Checks the update server of the environment for a newer version, downloads its package and
 * hands it to the installer. Answers go to {@link IUpdateClient}s.
 */
public class UpdateService {

    private static final String TAG = "UpdateService";

    private NewUpdateInfo updateInfo;
    private boolean downloading;
    private boolean installDelayed;

    public NewUpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setInstallDelayed(boolean installDelayed) {
        this.installDelayed = installDelayed;
    }

    /** force: the caller's check is for a required update. */
    public void sendRequest(UpdateRequest request, boolean force) {
        Logger2.info(TAG, "sendRequest " + request + " force " + force);
        switch (request) {
            case Check:
            case ManualCheck:
                if (downloading) {
                    notifyResult(UpdateResult.Updating, force);
                } else {
                    check(force);
                }
                break;
            case Download:
                download(false);
                break;
            case SilentDownload:
                download(true);
                break;
            case Install:
                install();
                break;
            case SilentInstall:
                if (apkFile() != null && apkFile().isFile() && !installDelayed) {
                    notifyResult(UpdateResult.NeedInstall, false);
                }
                break;
            case RemindLater:
            default:
                break;
        }
    }

    private void check(final boolean force) {
        Context context = CoreManager.getContext();
        RequestParams params = new RequestParams();
        params.putString("version", VersionUtil.getLocalVer(context).getVersionName());
        String url = "http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/update/check";
        RequestManager.getInstance().get(url, params, new ErrorHandler<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (!json.optBoolean("update")) {
                        notifyResult(UpdateResult.Recent, force);
                        return;
                    }
                    NewUpdateInfo info = new NewUpdateInfo();
                    info.version = json.optString("version");
                    info.url = json.optString("url");
                    info.force = json.optBoolean("force");
                    info.setNote(json.optString("note"));
                    updateInfo = info;
                    File apk = apkFile();
                    notifyResult(apk.isFile() ? UpdateResult.Ready : UpdateResult.NeedDownload, force || info.force);
                } catch (Exception e) {
                    Logger2.error(TAG, "bad update answer", e);
                    notifyResult(UpdateResult.Error, force);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(RequestError error) {
                notifyResult(isNetworkError(error) ? UpdateResult.NetworkError : UpdateResult.Error, force);
            }
        });
    }

    private void download(final boolean silent) {
        final NewUpdateInfo info = updateInfo;
        if (info == null || info.url == null || info.url.isEmpty()) {
            notifyResult(UpdateResult.Error, false);
            return;
        }
        if (downloading) {
            notifyResult(UpdateResult.Updating, false);
            return;
        }
        downloading = true;
        info.silentDownloadState = NewUpdateInfo.SilentDownloadState.DOWNLOADING;
        final File apk = apkFile();
        apk.getParentFile().mkdirs();
        if (!silent) {
            notifyResult(UpdateResult.Updating, false);
        }
        RequestManager.getInstance().addDownloadRequest(info.url, apk.getPath(), new ErrorHandler<String>() {
            @Override
            public void onResponse(String response) {
                downloading = false;
                info.silentDownloadState = NewUpdateInfo.SilentDownloadState.DONE;
                if (silent) {
                    notifyResult(UpdateResult.NeedInstall, info.force);
                } else {
                    notifyResult(UpdateResult.DownloadSuccess, info.force);
                    notifyResult(UpdateResult.Ready, info.force);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(RequestError error) {
                downloading = false;
                apk.delete();
                boolean network = isNetworkError(error);
                info.silentDownloadState = network ? NewUpdateInfo.SilentDownloadState.NETWORK_ERROR
                        : NewUpdateInfo.SilentDownloadState.NONE;
                if (!silent) {
                    notifyResult(network ? UpdateResult.NetworkError : UpdateResult.DownloadError, info.force);
                }
            }
        }, new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progress) {
                CoreManager.notifyClients(IUpdateClient.class, "onUpdateProgress", progress.getProgress(), progress.getTotal());
            }
        });
    }

    private void install() {
        File apk = apkFile();
        if (apk == null || !apk.isFile()) {
            notifyResult(UpdateResult.InstallError, false);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The installer reads the package from the app's cache through the app's file provider.
        Context context = CoreManager.getContext();
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.error(TAG, "install failed", e);
            notifyResult(UpdateResult.InstallError, false);
        }
    }

    /** The package of the offered version, under the app's cache. */
    private File apkFile() {
        String version = updateInfo == null ? "" : updateInfo.version;
        return new File(CoreManager.getContext().getCacheDir(), "update/" + version + ".apk");
    }

    private static boolean isNetworkError(RequestError error) {
        return error instanceof NoConnectionError || error instanceof TimeoutError;
    }

    private static void notifyResult(UpdateResult result, boolean force) {
        CoreManager.notifyClients(IUpdateClient.class, "onUpdateResult", result, force);
    }
}
