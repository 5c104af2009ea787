/*
 * Runs the app-update flow from an activity. Each check method sets isAutoCheck and
 * downloadRequested and then sends a request to the UpdateService obtained from ServiceLocator.
 * The service answers through onUpdateResult, which uses those two flags and isForceUpdate to
 * decide whether to show a toast, a dialog or a notification change. Confirming a dialog sets
 * downloadRequested and, after a short delay, sends a Download request; the status-bar
 * notification is handled by the UpdateNotification singleton. Results that arrive between
 * onPause/onStop and the next onStart/onResume are dropped, and a deferred install prompt is armed
 * by setIfNotify and fired by checkNotifyUpdate.
 */
package com.yy.mobile.ui.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.ServiceLocator;
import com.garvato.core.update.IUpdateClient;
import com.garvato.core.update.NewUpdateInfo;
import com.garvato.core.update.UpdateRequest;
import com.garvato.core.update.UpdateResult;
import com.garvato.core.update.UpdateService;
import com.garvato.core.update.UpdateStore;
import com.garvato.core.utils.IConnectivityCore;

public class UpdateActivity extends BaseActivity implements IUpdateClient {

	/**
	 * Dialog type codes for showUpdateDialog. Any other int falls to its default case, which shows
	 * the same cancellable retry dialog as DIALOG_DOWNLOAD_INDEX.
	 */
	private static final int DIALOG_UPDATE_INDEX = 0;
	private static final int DIALOG_CHECK_INDEX = 1;
	private static final int DIALOG_DOWNLOAD_INDEX = 2;
	public static final int DIALOG_FORCE_UPDATE_TYPE = 3;
	/**
	 * Becomes true once the user confirms a download in a dialog, and every check method resets
	 * it. Together with isAutoCheck it decides whether errors are shown: an automatic check that
	 * the user never acted on stays silent on Error, DownloadError and InstallError.
	 */
	private boolean downloadRequested = false;
	private boolean isAutoCheck = false;
	/**
	 * True after onPause or onStop and false after onStart or onResume. While it is true,
	 * onUpdateResult does nothing.
	 */
	private boolean isInBackground = false;
	private boolean notifyOnReturn = false;			//返回主界面时再提示
	private boolean ignoreNextNotify = false;		//忽略这次要提示的
	private DialogManager dialogManager;
	private String installMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogManager = getDialogManager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isInBackground = false;
	}

	@Override
	protected void onStart() {
		super.onStart(); 
		isInBackground = false;
	}

    @Override
	protected void onPause() {
		super.onPause(); 
		isInBackground = true;
		// Clearing ignoreNextNotify here means a suppression set through setIfNotify lasts only
		// until the activity next leaves the foreground.
		ignoreNextNotify = false;
	}

	@Override
	protected void onStop() {
		super.onStop(); 
		isInBackground = true;
	}
	
	/**
	 * 设置返回时是否弹安装提示
	 * @param notifyOnReturn - 返回时弹对话框
	 * @param ignoreNextNotify - 忽略下一次提示
	 */
	public void setIfNotify(boolean notifyOnReturn, boolean ignoreNextNotify){
		this.notifyOnReturn = notifyOnReturn;
		this.ignoreNextNotify = ignoreNextNotify;
	}
	
	/**
	 * 记录第一次启动应用的时间
	 */
	public void recordFirstStartTime() {
		// Saves a time only while the stored value is zero or negative, so repeated calls keep the
		// first recording.
		if(UpdateStore.getInstance().getFirstStartTime() <= 0) {
			UpdateStore.getInstance().saveFirstStartTime();
		}
	}
	
	/**
	 * 弹安装对话框
	 */
	public void checkNotifyUpdate() {
		// All three conditions must hold, and notifyOnReturn is cleared after firing, so one
		// setIfNotify(true, ...) yields at most one prompt. Example: after setIfNotify(true,
		// true), this does nothing until onPause clears ignoreNextNotify; a later call while in
		// the foreground sends SilentInstall.
		if(notifyOnReturn && !isInBackground && !ignoreNextNotify) {
			checkDownloadedApk();
			notifyOnReturn = false;
		}
	}


	/**
	 * Left empty; download progress is drawn by UpdateNotification's own onUpdateProgress.
	 */
	@Override
	public void onUpdateProgress(long current, long total) {
	}

	/**
	 * Automatic variant: it sends Check instead of ManualCheck and sets isAutoCheck, which
	 * silences the "updating" toast, the up-to-date dialog and any errors the user did not
	 * trigger.
	 */
	public void checkAutoUpdate() {
		Logger2.log("WSHAO", "checkAutoUpdate");
		isAutoCheck = true;
		downloadRequested = false;
		ServiceLocator.getService(UpdateService.class).sendRequest(UpdateRequest.Check, false);
	}

	public void checkUpdate() {
		Logger2.log("WSHAO", "checkUpdate");
		isAutoCheck = false;
		downloadRequested = false;
		ServiceLocator.getService(UpdateService.class).sendRequest(UpdateRequest.ManualCheck, false);
	}
	
	/**
	 * Same as checkUpdate, but it also stores true under "MAIN_UPDATE_ID" and passes true as the
	 * service's second argument.
	 */
	public void checkForceUpdate() {
		Logger2.log("WSHAO", "checkForceUpdate");
		isAutoCheck = false;
		downloadRequested = false;
		PrefHelper.getInstance().putBoolean("MAIN_UPDATE_ID",true);
		ServiceLocator.getService(UpdateService.class).sendRequest(UpdateRequest.ManualCheck, true);
	}

	/**
	 * 弹升级安装对话框
	 */
	public void checkDownloadedApk() {
		ServiceLocator.getService(UpdateService.class).sendRequest(UpdateRequest.SilentInstall, false);
	}
	
	@Override
	public void onUpdateResult(final UpdateResult result, boolean isForceUpdate) {
		// When the activity is in the background the whole switch is skipped, and the result is
		// not kept for later here.
		if (!isInBackground) {
			Logger2.log("WSHAO", "onUpdateResult:" + result + "  isForceUpdate:" + isForceUpdate);
			switch (result) {
			case Updating:
				// Updating shows a toast only for checks the user started.
				if (!isAutoCheck) {
					Toast.makeText(getApplicationContext(),getString(R.string.kk), Toast.LENGTH_SHORT).show();
				}
				break;
			case Error:
				// Error stays silent only for an automatic check with no confirmed download; a
				// manual check, or any check after a confirmation, shows the info dialog.
				if (isAutoCheck && !downloadRequested) {
					break;
				} else {
					showUpdateDialog(DIALOG_CHECK_INDEX, getString(R.string.kd),
							false);
				}
				break;

			case Recent:
				if (!isAutoCheck) {
					showUpdateDialog(DIALOG_CHECK_INDEX,
							getString(R.string.awb), false);
				}
				break;

			case NetworkError:
				// NetworkError shows a toast unless it came from an unattended automatic check. If
				// a download was confirmed, the notification text is also replaced with a
				// network-error message.
				if (!isAutoCheck || downloadRequested) {
					checkNetToast();
				}
				if (downloadRequested) {
					UpdateNotification.instance().setNotify(
							getContext().getString(
									com.lib_zxing.R.string.network_error));
				}
				break;

			case NeedDownload:
				NewUpdateInfo updateInfo = ServiceLocator.getService(
						UpdateService.class).getUpdateInfo();
				// A missing update info is replaced by an empty object with a fixed note, so the
				// dialog always has text.
				if (updateInfo == null) {
					updateInfo = new NewUpdateInfo();
					updateInfo.setNote("程序需要更新！");
				}
				Logger2.log("WSHAO", "updateInfo.getNote():"
						+ updateInfo.getNote());
				// A forced update gets the dialog whose cancel button ends the process; otherwise
				// the user gets the normal confirm dialog with a remind-later option.
				if (isForceUpdate) {
					Logger2.log("WSHAO", "showUpdateDialog--" + isForceUpdate);
					showUpdateDialog(DIALOG_FORCE_UPDATE_TYPE,
							updateInfo.getNote(), isForceUpdate);
				} else {
					showUpdateDialog(DIALOG_UPDATE_INDEX,
							updateInfo.getNote(), isForceUpdate);
				}
				break;

			case DownloadError:
				if (isAutoCheck && !downloadRequested) {
					break;
				} else {
					showUpdateDialog(DIALOG_DOWNLOAD_INDEX,
							getString(R.string.kd), false);
				}
				break;

			case DownloadSuccess:
				UpdateNotification.instance().cancel();
				break;

			case Ready:
				// If the user already confirmed, the notification is cleared and installation is
				// requested. Otherwise this method calls itself with NeedDownload and
				// isForceUpdate false, so the optional-update dialog appears first even when the
				// original call was forced.
				if (downloadRequested) {
					UpdateNotification.instance().cancel();
					ServiceLocator.getService(UpdateService.class).sendRequest(
							UpdateRequest.Install, false);
				} else {
					onUpdateResult(UpdateResult.NeedDownload, false);
				}
				break;

			case InstallError:
				if (isAutoCheck && !downloadRequested) {
					break;
				} else {
					showUpdateDialog(DIALOG_DOWNLOAD_INDEX,
							getString(R.string.s5), false);
				}
				break;

			// NeedInstall opens the install dialog whatever the flags are.
			case NeedInstall:
				showNeedInstallDialog();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The three confirm-style branches use the same listener shape. On confirm it sets
	 * downloadRequested, points the notification tap at MainActivity, posts a 0% notification and
	 * sends Download 200 ms later on the handler. On cancel it sends RemindLater.
	 */
	protected void showUpdateDialog(int type, String message, boolean isForceUpdate) {
		switch (type) {
		case DIALOG_UPDATE_INDEX:
			dialogManager.showConfirmDialog(message, getString(R.string.kh), getString(R.string.agj), false, new DialogManager.ConfirmListener() {
				
				@Override
				public void onConfirm() {
					downloadRequested = true;
	                UpdateNotification.instance().updateIntent();
                	UpdateNotification.instance().setNotify(getContext().getString(R.string.kj), "0%");
                	
                	getHandler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
		            		ServiceLocator.getService(UpdateService.class).sendRequest(UpdateRequest.Download, false);
						}
					}, 200);
				}
				
				@Override
				public void onCancel() {
					Logger2.log("WSHAO", "UpdateRequest.RemindLater");
            		ServiceLocator.getService(UpdateService.class).sendRequest(UpdateRequest.RemindLater, false);
				}
			});
			
            break;
            
		case DIALOG_CHECK_INDEX:
			// Plain info dialog; its dismiss listener has no effect.
			dialogManager.showInfoDialog(message, true, new DialogManager.DismissListener() {
				
				@Override
				public void onDismiss() {
				}
			});
			
            break;
            
		case DIALOG_DOWNLOAD_INDEX:
			dialogManager.showConfirmDialog(message, getString(R.string.kc), getString(R.string.agj), true, new DialogManager.ConfirmListener() {
				
				@Override
				public void onConfirm() {
					downloadRequested = true;
	                UpdateNotification.instance().updateIntent();
                	UpdateNotification.instance().setNotify(getContext().getString(R.string.kj), "0%");
                	
                	getHandler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
		            		ServiceLocator.getService(UpdateService.class).sendRequest(UpdateRequest.Download, false);
						}
					}, 200);
				}
				
				@Override
				public void onCancel() {
					Logger2.log("WSHAO", "UpdateRequest.RemindLater");
            		ServiceLocator.getService(UpdateService.class).sendRequest(UpdateRequest.RemindLater, false);
				}
			});

            break;
		case DIALOG_FORCE_UPDATE_TYPE:
			// Any dialog already on screen is dismissed and the manager is fetched again before
			// the force dialog is shown.
			if (dialogManager != null) {
				dialogManager.dismissDialog();
				dialogManager = getDialogManager();
			}
			if (dialogManager != null) {
				dialogManager.showForceDialog(true, message, getString(R.string.kh), getString(R.string.ki), false,
						new DialogManager.ConfirmListener() {
							@Override
							public void onConfirm() {
								// Force confirm differs from the normal path only by also opening
								// the non-cancellable tip dialog.
								downloadRequested = true;
								CreateUpdateTipDialog(getString(R.string.km));

								UpdateNotification.instance().updateIntent();
								UpdateNotification.instance().setNotify(getContext().getString(R.string.kj), "0%");

								getHandler().postDelayed(new Runnable() {

									@Override
									public void run() {
										ServiceLocator.getService(UpdateService.class)
												.sendRequest(UpdateRequest.Download, false);
									}
								}, 200);
							}

							@Override
							public void onCancel() {
								// Declining a forced update finishes this activity and then ends
								// the whole process with System.exit(0).
								Logger2.log("WSHAO", "UpdateRequest..quit");
								UpdateActivity.this.finish();
								System.exit(0);
							}
						});
			}

			break;
		default:
			dialogManager.showConfirmDialog(message, getString(R.string.kc), getString(R.string.agj), true, new DialogManager.ConfirmListener() {
				
				@Override
				public void onConfirm() {
					downloadRequested = true;
	                UpdateNotification.instance().updateIntent();
                	UpdateNotification.instance().setNotify(getContext().getString(R.string.kj), "0%");
                	
                	getHandler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
		            		ServiceLocator.getService(UpdateService.class).sendRequest(UpdateRequest.Download, false);
						}
					}, 200);
				}
				
				@Override
				public void onCancel() {
					Logger2.log("WSHAO", "UpdateRequest.RemindLater");
            		ServiceLocator.getService(UpdateService.class).sendRequest(UpdateRequest.RemindLater, false);
				}
			});
			break;
		}

	}
    
    /**
     * The message defaults to a string resource and is replaced by the update note when that note
     * is non-empty. Nothing is shown when dialogManager is null. Otherwise the dialog is built 100
     * ms later, after the current dialog is dismissed. Both buttons set install-delayed to true,
     * and only confirm also sends Install.
     */
    protected void showNeedInstallDialog() {
        installMessage = getString(R.string.kg);
        NewUpdateInfo updateInfo = ServiceLocator.getService(UpdateService.class).getUpdateInfo();
        if(updateInfo != null && !ValidUtils.isEmpty(updateInfo.getNote())){
        	installMessage = updateInfo.getNote();
        }
        
        if(dialogManager != null){
        	getHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
		        	dialogManager.dismissDialog();
		        	dialogManager = getDialogManager();
		        	dialogManager.showForceDialog(true,installMessage, getString(R.string.ag8), getString(R.string.a00), false, new DialogManager.ConfirmListener() {
						
						@Override
						public void onConfirm() {
			            	ServiceLocator.getService(UpdateService.class).setInstallDelayed(true);
			            	ServiceLocator.getService(UpdateService.class).sendRequest(UpdateRequest.Install, false);
						}
						
						@Override
						public void onCancel() {
		                	Logger2.log("WSHAO", "showNeedInstallDialog.onCancel()");
		                	ServiceLocator.getService(UpdateService.class).setInstallDelayed(true);
						}
					});
				}
			}, 100);
        }
    }

	/**
	 * Builds a titleless dialog that neither the back key nor an outside touch can close. show()
	 * runs before setContentView so the dialog's window exists before the layout replaces its
	 * content, and only then is tip written into the text view.
	 */
	public void CreateUpdateTipDialog(String tip) {
		Dialog dialog = new AlertDialog.Builder(getContext()).create();
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setContentView(R.layout.lt);

		((TextView) dialog.findViewById(R.id.g7)).setText(tip);
		dialog.show();

	}

	@Override
	public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState,
			IConnectivityCore.ConnectivityState currentState) {
		super.onConnectivityChange(previousState, currentState);
		
		Logger2.log(this, "onConnectivityChange previousState = " + previousState.name() + ", currentState = " + currentState.name());
		
		// Only a change from NetworkUnavailable to ConnectedViaWifi restarts a silent download,
		// and only when the stored update info records NETWORK_ERROR as its silent-download state.
		// Reconnecting over any other network type does nothing.
		if(previousState == IConnectivityCore.ConnectivityState.NetworkUnavailable && currentState == IConnectivityCore.ConnectivityState.ConnectedViaWifi){
			NewUpdateInfo updateInfo = ServiceLocator.getService(UpdateService.class).getUpdateInfo();
			if(updateInfo != null && updateInfo.silentDownloadState == NewUpdateInfo.SilentDownloadState.NETWORK_ERROR){
				ServiceLocator.getService(UpdateService.class).sendRequest(UpdateRequest.SilentDownload, false);
			}
		}
	}
}
