/*
 * Keeps the process-wide registry of plugins: configuration from PluginService becomes Plugin
 * entries in mPluginList, parseAction indexes them by action string, and loading turns selected
 * plugins into PluginRecords stored in mPluginRecords. Load requests pass through loadPlugins,
 * which serializes them with mLoading and a queue, then LoadThread pre-launches, launches and
 * post-launches records either inline or on a worker thread and hands completion to LoadHandler.
 * Activation, startAction and preparePlugin only act after mStatus reaches SetUpStatusFinished;
 * before that they report failures to statistics. A Class-keyed dependency map gives callers a
 * small shared lookup of registered objects.
 */
package com.yy.android.small.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yy.android.small.Small;
import com.yy.android.small.launcher.PluginLauncher;
import com.yy.android.small.pluginbase.IPluginManager;
import com.yy.android.small.util.OrderedMap;
import com.yy.android.small.util.ReflectAccelerator;
import com.yy.android.small.util.StatisticsUtils;
import com.yy.small.pluginmanager.PluginService;
import com.yy.small.pluginmanager.logging.Logger2;
import com.yy.small.pluginmanager.ConfigCallback;
import com.yy.small.pluginmanager.PluginEntry;
import com.yy.small.pluginmanager.PluginConfig;
import com.yy.small.statistics.StatisticsReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Enum singleton; every caller shares the single INSTANCE and therefore all of the mutable state
 * below.
 */
public enum PluginManager implements IPluginManager {
	INSTANCE;

	/**
	 * mStatus becomes SetUpStatusStarting in loadPlugins(listener, sync) and SetUpStatusFinished
	 * when a LoadThread completes, on either the sync or the async path.
	 */
	public enum SetUpStatus {
		SetUpStatusUnstart, SetUpStatusStarting, SetUpStatusFinished;
	}

	private static final String TAG = "PluginManager";
	private static final int MSG_COMPLETE = 1;
	private static final int LOADING_TIMEOUT_MINUTES = 5;

	/**
	 * Guarded by synchronizing on the map itself in query, register and unregister; keys are the
	 * Class objects given to register, not the runtime classes of the values.
	 */
	private final Map<Class, Object> mDependenciesMap = new HashMap<Class, Object>();
	private List<PluginLauncher> mPluginLaunchers = null;
	private String mVersion = "1.0.0";

	/**
	 * Plugin entries keyed by id, filled only by loadConfig; an id already present keeps its first
	 * Plugin object.
	 */
	private OrderedMap<String, Plugin> mPluginList = new OrderedMap<String, Plugin>();
	/**
	 * Maps action string to (plugin id to Plugin); stays null until parseAction first runs.
	 */
	private Map<String, Map<String, Plugin>> mPluginActions;
	/**
	 * Records of plugins that finished loading, keyed by id; new records are merged in at the end
	 * of loadPluginsInner.
	 */
	private OrderedMap<String, PluginRecord> mPluginRecords = new OrderedMap<String, PluginRecord>();
	private IPluginManager.onRnPluginLoadedListener mRnPluginLoadedListener = null;

	// 异步加载队列
	private boolean mLoading;
	/**
	 * Async load requests that arrived while a load was running; the lock on this queue also
	 * guards mLoading.
	 */
	private final Queue<AsyncLoadRequest> mAsyncLoadRequestQueue = new LinkedList<AsyncLoadRequest>();
	/**
	 * Ids whose activation failure ends activePlugin early with PluginActiveFailed; null means no
	 * plugin counts as core.
	 */
	private List<String> mCorePluginList = null;
	private SetUpStatus mStatus = SetUpStatus.SetUpStatusUnstart;

	private boolean mIsDebugPackage;
	private String mBaseSdkBuildVersion;

	/**
	 * Set once built-in plugins have been handled in this process; both setup and LoadThread.run
	 * check it before installing.
	 */
	private static boolean sHasSetUp = false;

	@Override
	public <T> T query(Class<T> clazz) {
		if (clazz == null) {
			throw new NullPointerException("clazz is null");
		}

		synchronized (mDependenciesMap) {
			T obj = (T) mDependenciesMap.get(clazz);
			if(obj == null) {
				obj = null;
			}
			return obj;
		}
	}

	@Override
	public <T> void register(Class<T> clazz, T obj) {
		if (clazz == null) {
			throw new NullPointerException("clazz is null");
		}

		if (obj == null) {
			throw new NullPointerException("obj is null");
		}

		// Example: registering an ArrayList under List.class passes this check, while registering
		// it under String.class throws.
		if (!clazz.isAssignableFrom(obj.getClass())) {
			throw new IllegalArgumentException(String.format("obj (Type: %s) is not an instance of %s", obj.getClass(), clazz));
		}

		synchronized (mDependenciesMap) {
			// A second register for the same Class replaces the earlier object.
			mDependenciesMap.put(clazz, obj);
		}
	}

	@Override
	public <T> void unregister(Class<T> clazz) {
		if (clazz == null) {
			throw new NullPointerException("clazz is null");
		}

		synchronized (mDependenciesMap) {
			mDependenciesMap.remove(clazz);
		}
	}

	@Override
	public String getLibraryPath(String id) {
		// Returns null when the id has no loaded record.
		if (mPluginRecords != null) {
			PluginRecord record = mPluginRecords.get(id);
			if (record != null) {
				return record.getLibraryPath();
			}
		}

		return null;
	}

	public void activeSinglePlugin(PluginRecord record) {
		activeSinglePlugin(record, 0);
	}

	/**
	 * Returns whether the record ends up enabled; the code argument is not read here.
	 */
	public boolean activeSinglePlugin(PluginRecord record, int code) {
		boolean result;
		if (mStatus != SetUpStatus.SetUpStatusFinished) {
			Logger2.warn(TAG, "activePlugin but setup not finished");
			String key = "LOAD_PLUGIN_FAILURE" + record.packageName();
			// A failure reason stored earlier under "LOAD_PLUGIN_FAILURE" plus the package name is
			// reported in preference to the generic setup_not_finish reason.
			if (StatisticsReporter.hasFailureReason(key)) {
				Pair<String, String> pair = StatisticsReporter.getFailureReason(key);
				StatisticsUtils.report("LOAD_PLUGIN_FAILURE", record, pair.first, pair.second);
			} else {
				StatisticsUtils.report("LOAD_PLUGIN_FAILURE", record, "setup_not_finish", "");
			}
			result = false;
		} else {
			// An already enabled record counts as success without reporting statistics again.
			if (record.isEnable()) {
				result = true;
			} else {
				// Only launched records are activated; any other status leaves the record
				// disabled, so the result below is false.
				if (record.launchStatus() == PluginRecord.PluginStatus.PluginStatusLaunched) {
					record.activePlugin(PluginManager.INSTANCE);
				}

				String suffix;
				if (record.isEnable()) {
					// Records with component type 1 are announced to the RN listener with the
					// directory that holds their apk.
					if (record.plugin().matchComType(1)) {
						if (mRnPluginLoadedListener != null) {
							mRnPluginLoadedListener.onRnPluginLoad(record.id(), record.apkFile().getParentFile().getPath());
						}
					}

					suffix = "success";
					result = true;
				} else {
					suffix = "failed";
					result = false;
				}

				Logger2.info(TAG, "plugin active [id:%s] %s [package:%s] [version:%s]", record.id(), suffix, record.packageName(),
						record.version());
				String key = "LOAD_PLUGIN_FAILURE" + record.packageName();
				// A stored failure reason for this package is reported even when activation has
				// just enabled the record; LOAD_PLUGIN_SUCCESS is reported only when no reason is
				// stored.
				if (StatisticsReporter.hasFailureReason(key)) {
					Pair<String, String> pair = StatisticsReporter.getFailureReason(key);
					StatisticsUtils.report("LOAD_PLUGIN_FAILURE", record, pair.first, pair.second);
				} else {
					StatisticsUtils.report("LOAD_PLUGIN_SUCCESS", record);
				}
			}
		}

		return result;
	}

	public void activePlugin(Collection<PluginRecord> plugins) {
		activePlugin(plugins, null);
	}

	private boolean isCorePlugin(Plugin plugin) {
		// With no core list every plugin is treated as non-core, so activation failures never stop
		// the loop.
		return mCorePluginList != null ? mCorePluginList.contains(plugin.id()) : false;
	}

	/**
	 * When setup is finished and a listener is given, it receives exactly one result, Failed or
	 * Success; before setup finishes the listener is never called.
	 */
	public void activePlugin(Collection<PluginRecord> records, final Small.OnActivePluginListener listener) {
		boolean hasCoreCompleted = true;

		if (mStatus == SetUpStatus.SetUpStatusFinished) {
			for (PluginRecord record : records) {
				// Failures of non-core plugins are ignored; the first core failure stops the loop,
				// so later records are not activated in this call.
				if (!activeSinglePlugin(record, 0) && isCorePlugin(record.plugin())) {
					Logger2.warn(TAG, "active core plugin failed %s", record.packageName());
					hasCoreCompleted = false;
					if (listener != null) {
						StatisticsReporter.reportFailure("ACTIVE_CORE_PLUGIN_FAILURE", "active core plugin failed");
						listener.onActiveComplete(Small.ActivePluginResult.PluginActiveFailed);
					}

					break;
				}
			}

			if (hasCoreCompleted && listener != null) {
				listener.onActiveComplete(Small.ActivePluginResult.PluginActiveSuccess);
			}
		} else {
			Logger2.warn(TAG, "activePlugin but setup not finished");
			// Every record gets its own failure report, using a stored reason when one exists.
			for (PluginRecord record : records) {
				String key = "LOAD_PLUGIN_FAILURE" + record.packageName();
				if (StatisticsReporter.hasFailureReason(key)) {
					Pair<String, String> pair = StatisticsReporter.getFailureReason(key);
					StatisticsUtils.report("LOAD_PLUGIN_FAILURE", record, pair.first, pair.second);
				} else {
					StatisticsUtils.report("LOAD_PLUGIN_FAILURE", record, "setup_not_finish", "");
				}
			}
		}
	}

	public void activePlugin() {
		activePlugin(mPluginRecords.getList());
	}

	public void activePlugin(Small.OnActivePluginListener listener) {
		activePlugin(mPluginRecords.getList(), listener);
	}

	public void setCorePluginList(List<String> pluginList) {
		mCorePluginList = pluginList;
	}

	@Override
	public void startAction(Intent intent, Activity act) {
		startAction(intent, act, null);
	}

	@Override
	public void startAction(final Intent intent, final Activity act, final ViewGroup view) {
		Logger2.info(TAG, "startAction [action:%s]", intent.getAction());

		// The attempt is counted before any checks, so each failure report below pairs with this
		// start entry.
		StatisticsUtils.startAction(intent.getAction(), mPluginList.getList());

		if (mStatus != SetUpStatus.SetUpStatusFinished) {
			Logger2.warn(TAG, "startAction but setup not finished");
			StatisticsUtils.startActionFailure(intent.getAction(), mPluginList.getList(), "setup_not_finish");
			return;
		}

		List<Plugin> pendingPlugins = new ArrayList<Plugin>();

		if (intent == null || intent.getAction() == null || intent.getAction().isEmpty()) {
			Logger2.warn(TAG, "startAction but action is null");
			StatisticsUtils.startActionFailure(intent.getAction(), mPluginList.getList(), "action_null");
			return;
		}

		Map<String, Plugin> plugins = mPluginActions.get(intent.getAction());
		if (plugins == null || plugins.isEmpty()) {
			Logger2.error(TAG, "startAction [%s] but no plugin match!!!", intent.getAction());
			StatisticsUtils.startActionFailure(intent.getAction(), mPluginList.getList(), "plugin_no_match");
		} else {
			// The "action_plugin_filter" extra limits the dispatch to the single plugin whose id
			// equals its value.
			String whitelistPluginId = intent.getStringExtra("action_plugin_filter");
			boolean filter = whitelistPluginId != null && !whitelistPluginId.isEmpty();

			if (filter) {
				Logger2.info(TAG, "start specified plugin action [id:%s]", whitelistPluginId);
			}

			PluginAction.ActionCallback callback = new PluginAction.ActionCallback() {
				@Override
				public void onActionFinish(boolean success) {
					if (!success) {
						StatisticsUtils.startActionFailure(intent.getAction(), mPluginList.getList(), "pending_plugin_exec_failed");
					} else {
						StatisticsUtils.startActionSuccess(intent.getAction(), mPluginList.getList());
					}
				}
			};

			for (Plugin plugin : plugins.values()) {
				if (filter && !whitelistPluginId.equals(plugin.id())) {
					continue;
				}

				PluginRecord record = mPluginRecords.get(plugin.id());
				if (record == null) {
					// No record yet: a plugin with launch mode 0 is not loaded on demand here,
					// while any other mode is queued for a deferred load.
					if (plugin.mLaunchMode == 0) {
						Logger2.info(TAG, "startAction failed: plugin unlaunch when app start %s", plugin.packageName());
						continue;
					} else {
						pendingPlugins.add(plugin);
					}
				} else {
					// Records in neither the launched nor the unlaunched state are skipped without
					// a statistics report.
					if (record.launchStatus() == PluginRecord.PluginStatus.PluginStatusLaunched) {
						if (record.isEnable()) {
							if (!record.execPlugin(intent, act, view)) {
								StatisticsUtils.startActionFailure(intent.getAction(), mPluginList.getList(), "plugin_exec_failed");
							} else {
								StatisticsUtils.startActionSuccess(intent.getAction(), mPluginList.getList());
							}
						} else {
							StatisticsUtils.startActionFailure(intent.getAction(), mPluginList.getList(), "plugin_disable");
							Logger2.info(TAG, "startAction failed: plugin_disable %s", record.packageName());
						}
					} else if (record.launchStatus() == PluginRecord.PluginStatus.PluginStatusUnlaunch) {
						if (plugin.mLaunchMode == 0) {
							Logger2.info(TAG, "startAction failed: plugin unlaunch when app start %s", plugin.packageName());
						} else {
							pendingPlugins.add(plugin);
						}
					}
				}
			}

			// Weak references keep the deferred load from holding the activity and view alive; if
			// they are collected meanwhile, the repeated call receives null for them.
			if (!pendingPlugins.isEmpty()) {
				final WeakReference<Activity> weakActivity = new WeakReference<Activity>(act);
				final WeakReference<ViewGroup> weakView = new WeakReference<ViewGroup>(view);

				// Non-sync, so the request is queued when another load is running rather than
				// failing.
				loadPlugins(pendingPlugins, new Small.OnCompleteListener() {
					@Override
					public void onComplete() {
						// Activates every record, not only the pending ones, so that the second
						// startAction pass finds the new records launched and enabled.
						activePlugin(mPluginRecords.getList(), new Small.OnActivePluginListener() {
							@Override
							public void onActiveComplete(Small.ActivePluginResult result) {
								Logger2.info(TAG, "startAction after active plugin [action:%s]", intent.getAction());

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										startAction(intent, weakActivity.get(), weakView.get());
									}
								});
							}
						});
					}

					@Override
					public void onFailed() {

					}
				}, false);
			}
		}
	}

	/**
	 * Runnables buffered by postUI until a load completes; onLoadComplete runs them and then drops
	 * the list.
	 */
	private static List<Runnable> mUIActions;
	private Handler mMainThreadHandler;
	private Context mApplicationContext;

	/**
	 * While no load handler with a listener exists, the runnable is buffered; otherwise
	 * Message.obtain(handler, runnable) makes the handler's looper run it directly instead of
	 * calling handleMessage.
	 */
	public void postUI(Runnable l) {
		if (mHandler == null || mHandler.mListener == null) {
			if (mUIActions == null) {
				mUIActions = new ArrayList<Runnable>();
			}

			mUIActions.add(l);
		} else {
			Message.obtain(mHandler, l).sendToTarget();
		}
	}

	/**
	 * Launchers must be registered before initLaunchers and setup, since those methods only call
	 * the launchers already in the list.
	 */
	public void registerLauncher(PluginLauncher launcher) {
		if (mPluginLaunchers == null) {
			mPluginLaunchers = new ArrayList<PluginLauncher>();
		}

		mPluginLaunchers.add(launcher);
	}

	/**
	 * Stores the application context and build settings used later by checkPluginCompatibility and
	 * its toast.
	 */
	public void initLaunchers(Application appContext, boolean isDebugPackage, String buildVersion) {
		mApplicationContext = appContext;
		mIsDebugPackage = isDebugPackage;
		mBaseSdkBuildVersion = buildVersion;
		if (mPluginLaunchers != null) {
			for (PluginLauncher l : mPluginLaunchers) {
				l.preSetUp(appContext);
			}
		}
	}

	/**
	 * Returns false only when first-run installation of built-in plugins fails, in which case the
	 * config is not loaded and actions are not parsed.
	 */
	public boolean setup(Context context) {
		Logger2.info(TAG, "setup");
		setupLaunchers(context);

		// 新安装的host且尚未完成内置插件安装
		if (Small.isNewHostApp() && !sHasSetUp) {
			Logger2.info(TAG, "new app install");
			//第一次安装，需要安装内置插件
			if (!PluginService.installBuiltinPlugins()) {
				StatisticsReporter.reportFailure("LOAD_BUILTIN_PLUGIN_FAILURE", "setup builtin failed");
				return false;
			}

			// Host version and flag are recorded only after a successful install, so a failed
			// install is retried by the next setup call.
			Small.setLaunchedHostVersionCode();
			sHasSetUp = true;
		}

		loadConfig();
		parseAction();
		return true;
	}

	/**
	 * Only adds entries for new ids, so a changed config entry for an existing id does not replace
	 * its Plugin object.
	 */
	private void loadConfig() {
		Logger2.info(TAG, "loadConfig");
		PluginConfig config = PluginService.getPluginConfig();
		if (config == null) {
			Logger2.warn(TAG, "loadConfig failed");
		} else {
			INSTANCE.mVersion = config.getVersion();

			// Below API level 16 the entry with id "10" is skipped; the same check appears in
			// loadPluginsInner.
			boolean support64bit = Build.VERSION.SDK_INT >= 16;

			for (PluginEntry entry : config.getPlugins()) {
				if (!support64bit && entry.id.equals("10")) {
					continue;
				}

				if (!mPluginList.contains(entry.id)) {
					Plugin plugin = new Plugin(entry.id, entry.packageName, entry.version, entry.path, entry.action, entry.launchMode);
					mPluginList.add(entry.id, plugin);
				}
			}
		}
	}

	/**
	 * Splits each plugin's action on commas and trims each part; for example "a, b" registers the
	 * plugin under both "a" and "b". Entries are only added, never removed.
	 */
	private void parseAction() {
		Logger2.info(TAG, "parseAction");
		if (mPluginActions == null) {
			mPluginActions = new HashMap<String, Map<String, Plugin>>();
		}

		for (Plugin plugin : mPluginList.getList()) {
			String action = plugin.getAction();
			Logger2.debug(TAG, "parsing action [%s]", action);
			if (action != null) {
				String[] actions = action.split(",");
				for (String a : actions) {
					a = a.trim();
					Map<String, Plugin> plugins = mPluginActions.get(a);
					if (plugins == null) {
						plugins = new HashMap<String, Plugin>();
						mPluginActions.put(a, plugins);
					}

					// The first Plugin stored for an id under an action is kept on later parses.
					if (!plugins.containsKey(plugin.id())) {
						plugins.put(plugin.id(), plugin);
					}
				}
			}
		}
	}

	public void setupLaunchers(Context context) {
		if (mPluginLaunchers != null) {
			for (PluginLauncher l : mPluginLaunchers) {
				l.setUp(context);
			}
		}
	}

	/**
	 * A null plugin list tells LoadThread to reload the config and load the boot-time plugin list.
	 */
	public void loadPlugins(Small.OnCompleteListener listener, boolean sync) {
		mStatus = SetUpStatus.SetUpStatusStarting;
		// ReflectAccelerator is initialised before the load starts, since the load thread launches
		// plugins right away.
		ReflectAccelerator.lazyInit(Small.getContext());
		loadPlugins(null, listener, sync);
		loadRnPlugins();
	}

	/**
	 * Checks run in order: unknown id, already enabled, being updated, launch mode 0, no config,
	 * no config entry; each early exit reports once to the listener. The version argument is not
	 * read.
	 */
	public void preparePlugin(final String id, String version, final Small.OnPrepareListener listener) {
		Logger2.info(TAG, "preparePlugin [id:%s]", id);
		final Plugin plugin = mPluginList.get(id);
		if (plugin == null) {
			Logger2.info(TAG, "no plugin match to prepare. [id:%s]", id);
			if (listener != null) {
				listener.onPrepare(Small.PrepareResType.PrepareResPluginNotExist);
			}

			return;
		}

		PluginRecord record = mPluginRecords.get(id);

		if (record != null && record.isEnable()) {
			Logger2.info(TAG, "plugin already prepared. [id:%s]", id);
			if (listener != null) {
				listener.onPrepare(Small.PrepareResType.PrepareResPluginSuccess);
			}

			return;
		}

		if (PluginService.isPluginInUpdate(id)) {
			Logger2.info(TAG, "plugin is inupdate. [id:%s]", id);
			if (listener != null) {
				listener.onPrepare(Small.PrepareResType.PrepareResPluginIsInUpdate);
			}

			return;
		}

		if (plugin.mLaunchMode == 0) {
			Logger2.info(TAG, "plugin prepared when launch. [id:%s]", id);
			if (listener != null) {
				listener.onPrepare(Small.PrepareResType.PrepareResPluginNotExist);
			}

			return;
		}

		PluginConfig config = PluginService.getPluginConfig();

		if (config == null) {
			Logger2.info(TAG, "plugin not exist. [id:%s]", id);
			if (listener != null) {
				listener.onPrepare(Small.PrepareResType.PrepareResPluginNotExist);
			}
			return;
		}

		PluginEntry entry = config.findPlugin(plugin.id());
		if (entry == null) {
			Logger2.info(TAG, "plugin not exist . [id:%s]", id);
			if (listener != null) {
				listener.onPrepare(Small.PrepareResType.PrepareResPluginNotExist);
			}
			return;
		}

		Logger2.info(TAG, "start load plugin [id:%s]", id);
		// After the load, the record is activated and the listener gets Success or Failed from
		// isEnable; a missing record yields PrepareResPluginNotExist.
		loadSinglePlugin(plugin, new Small.OnCompleteListener() {
			@Override
			public void onComplete() {
				Logger2.info(TAG, "start active plugin [id:%s]", plugin.id());
				PluginRecord record = mPluginRecords.get(plugin.id());
				if (record != null) {
					activeSinglePlugin(record);
					if (listener != null) {
						listener.onPrepare(record.isEnable() ? Small.PrepareResType.PrepareResPluginSuccess : Small.PrepareResType.PrepareResPluginFailed);
					}
				} else {
					if (listener != null) {
						listener.onPrepare(Small.PrepareResType.PrepareResPluginNotExist);
					}
				}
			}

			@Override
			public void onFailed() {

			}
		}, false);
	}

	/**
	 * On a successful update the new config is merged, actions are re-indexed and RN plugins are
	 * loaded; on failure nothing changes.
	 */
	public void checkUpdate() {
		PluginService.checkUpdate(new ConfigCallback() {
			@Override
			public void onFinish(boolean success) {
				if (success) {
					loadConfig();
					parseAction();
					loadRnPlugins();
				}
			}
		});
	}

	public void getServerConfig(int timeout, final Small.OnConfigureListener l) {
		PluginService.getServerConfig(timeout, new ConfigCallback() {
			@Override
			public void onFinish(boolean success) {
				// The listener is told only after parseAction, so actions from the new config are
				// already routable when it runs.
				if (success) {
					loadConfig();
					parseAction();
					if (l != null) {
						l.onConfigure(success);
					}
					loadRnPlugins();
				} else if (l != null) {
					l.onConfigure(false);
				}
			}
		});
	}

	public String configVersion() {
		return mVersion;
	}

	public List<Plugin> pluginList() {
		// 返回拷贝，防止被外部修改
		return new ArrayList<Plugin>(mPluginList.getList());
	}

	/**
	 * Maps each loaded record back to its Plugin by id, in the record map's order.
	 */
	public List<Plugin> getRunningPluginList() {
		List<Plugin> list = new ArrayList<Plugin>();
		for (PluginRecord record : mPluginRecords.getList()) {
			list.add(mPluginList.get(record.id()));
		}

		return list;
	}

	public Plugin findById(String id) {
		return mPluginList.get(id);
	}

	/**
	 * True only when the id has a non-null record, whether or not it is enabled.
	 */
	public boolean isPluginLoaded(String id) {
		if (mPluginRecords != null && mPluginRecords.contains(id)) {
			return mPluginRecords.get(id) != null;
		}

		return false;
	}

	public boolean isPluginActive(String id) {
		if (mPluginRecords != null && mPluginRecords.contains(id)) {
			PluginRecord record = mPluginRecords.get(id);
			if (record != null) {
				// Active means both launched and enabled.
				return record.launchStatus() == PluginRecord.PluginStatus.PluginStatusLaunched && record.isEnable();
			}
		}

		return false;
	}

	/**
	 * Returns the first plugin, in config order, whose package name equals name, or null.
	 */
	public Plugin findByName(String name) {
		for (Plugin plugin : mPluginList.getList()) {
			if (plugin != null && plugin.packageName().equals(name)) {
				return plugin;
			}
		}

		return null;
	}

	/**
	 * Plugins whose launch mode matches 0 are the ones loaded at boot when loadPlugins gets a null
	 * list.
	 */
	protected List<Plugin> getBootLoadPluginList() {
		List<Plugin> list = new ArrayList<Plugin>();
		for (Plugin plugin : mPluginList.getList()) {
			if (plugin.matchLaunchMode(0)) {
				list.add(plugin);
			}
		}

		return list;
	}

	/**
	 * A null plugin completes at once without starting a load.
	 */
	protected void loadSinglePlugin(Plugin plugin, Small.OnCompleteListener listener, boolean sync) {
		if (plugin == null) {
			if (listener != null) {
				listener.onComplete();
			}
		} else {
			ArrayList<Plugin> list = new ArrayList<Plugin>(1);
			list.add(plugin);
			loadPlugins(list, listener, sync);
		}
	}

	/**
	 * Only one load runs at a time: the first caller sets mLoading under the queue lock, later
	 * async callers are queued, and sync callers get onFailed because they cannot wait.
	 */
	protected void loadPlugins(List<Plugin> plugins, Small.OnCompleteListener callback, boolean sync) {
		// 如果有其他load正在进行，将当前load加入到Async队列中
		synchronized (mAsyncLoadRequestQueue) {
			if (mLoading) {
				if (!sync) {
					mAsyncLoadRequestQueue.add(new AsyncLoadRequest(plugins, callback));
					Logger2.info(TAG, "push AsyncLoadRequest %d", mAsyncLoadRequestQueue.size());
				} else {
					Logger2.error(TAG, "plugin is loading, can't load in sync mode");
					if (callback != null) {
						callback.onFailed();
					}
				}

				return;
			}

			mLoading = true;
		}

		loadPluginsCore(plugins, callback, sync);
	}

	/**
	 * The wrapper listener chains queued loads: on finishing, it pops the next request and starts
	 * it on the UI thread with mLoading still true, or clears mLoading when the queue is empty,
	 * then notifies the caller.
	 */
	protected void loadPluginsCore(List<Plugin> plugins, final Small.OnCompleteListener listener, final boolean sync) {
		final List<Plugin> shoudLoadPlugins = plugins;
		final Small.OnCompleteListener completeListener = new Small.OnCompleteListener() {
			@Override
			public void onComplete() {
				onFinish(true);
			}

			@Override
			public void onFailed() {
				onFinish(false);
			}

			public void onFinish(boolean success) {
				synchronized (mAsyncLoadRequestQueue) {
					if (!mAsyncLoadRequestQueue.isEmpty()) {
						final AsyncLoadRequest asyncLoadRequest = mAsyncLoadRequestQueue.remove();
						Logger2.info(TAG, "pop AsyncLoadRequest %d", mAsyncLoadRequestQueue.size());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadPluginsCore(asyncLoadRequest.plugins, asyncLoadRequest.listener, false);
							}
						});
					} else {
						Logger2.info(TAG, "finish loadPlugin: " + sync);
						mLoading = false;
					}

					// The caller's listener runs while the queue lock is held.
					if (listener != null) {
						if (success) {
							listener.onComplete();
						} else {
							listener.onFailed();
						}
					}
				}
			}
		};

		Context context = Small.getContext();
		// A non-null mThread marks a LoadThread still running; this request then starts no thread
		// and its listener is not called.
		if (mThread != null) {
			Logger2.warn("PluginConfig", "loadPlugins failed!!!");
		} else {
			mThread = new LoadThread(context, shoudLoadPlugins, sync);
			// Handler's no-argument constructor binds to the calling thread's Looper, so async
			// loads must start on a thread that has one.
			mHandler = new LoadHandler(completeListener);

			mThread.doStart();
		}
	}


	/**
	 * Compares each record's declared dependency build versions against the base SDK value and the
	 * loaded plugins' build versions. Example: dependedInfo {"baseSdk": "x"} with baseMd5 "y" is a
	 * mismatch; a key with no loaded match compares against null and also mismatches.
	 */
	public void checkPluginCompatibility(String baseMd5) {
		// 检测数据集合
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("baseSdk", baseMd5);

		// 将插件的构建版本号合并到map中
		for (PluginRecord record : mPluginRecords.getList()) {
			if (record.packageName() != null && record.buildVersion() != null) {
				map.put(record.packageName(), record.buildVersion());
			}
		}

		String toastInfo = " 插件： \n";
		String logInfo = "";
		boolean isMatch = true;

		for (PluginRecord record : mPluginRecords.getList()) {
			String addLog = " 插件： " + record.packageName() + " 可能运行不了，因为它：\n";
			if (record.dependedInfo() != null) {
				boolean isMatchSingle = true;
				for (Map.Entry<String, String> entry : record.dependedInfo().entrySet()) {
					String depMd5 = entry.getValue();
					String actualMd5 = map.get(entry.getKey());
					if (!depMd5.equals(actualMd5)) {
						isMatchSingle = false;
						isMatch = false;
						addLog += "依赖 " + entry.getKey() + " 的构建版本号为： " + depMd5 + "，现在的构建版本号为：" + actualMd5 + "\n";
					}
				}

				if (!isMatchSingle) {
					logInfo += addLog;
					toastInfo += record.packageName() + "\n";
				}
			}
		}

		if (!isMatch) {
			final String toastMsg = toastInfo + " 可能运行不了，请确认依赖的版本是否匹配 ";
			Log.w(TAG, logInfo);

			// Toasts must be shown on the main thread; the application context comes from
			// initLaunchers.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mApplicationContext, toastMsg, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Always posts, even on the main thread, so the runnable runs later; the handler is created
	 * lazily on the main looper.
	 */
	private void runOnUiThread(Runnable r) {
		if (mMainThreadHandler == null) {
			mMainThreadHandler = new Handler(Small.getContext().getMainLooper());
		}
		mMainThreadHandler.post(r);
	}

	/**
	 * An async load call saved while another load runs, replayed by loadPluginsCore's completion
	 * listener.
	 */
	private class AsyncLoadRequest {
		public final List<Plugin> plugins;
		public final Small.OnCompleteListener listener;

		public AsyncLoadRequest(List<Plugin> plugins, Small.OnCompleteListener listener) {
			this.plugins = plugins;
			this.listener = listener;
		}
	}

	/**
	 * doStart runs the load inline on the calling thread when sync, otherwise starts this thread.
	 */
	private class LoadThread extends Thread {
		List<Plugin> mShoudLoadPlugins;
		boolean mSyncLoad;
		Context mContext;

		public LoadThread(Context context, List<Plugin> plugins, boolean sync) {
			this.mContext = context;
			mShoudLoadPlugins = plugins;
			mSyncLoad = sync;
		}

		public void doStart() {
			if (mSyncLoad) {
				run();
			} else {
				start();
			}
		}

		public void run() {
			Logger2.info(TAG, "LoadThread run " + mSyncLoad);

			// 新安装的host且尚未完成内置插件安装
			if (Small.isNewHostApp() && !sHasSetUp) {
				Log.e("XXXXXXXXXXX", " - ");
				if (PluginService.installBuiltinPlugins()) {
					Small.setLaunchedHostVersionCode();
				} else {
					StatisticsReporter.reportFailure("LOAD_BUILTIN_PLUGIN_FAILURE", "setup builtin failed");
				}

				sHasSetUp = true;
			}

			// A null list means a full boot load: config is read first, then the launch-mode-0
			// plugins.
			if (mShoudLoadPlugins == null) {
				loadConfig();
				mShoudLoadPlugins = getBootLoadPluginList();
			}

			if (mShoudLoadPlugins != null && !mShoudLoadPlugins.isEmpty()) {
				loadPluginsInner(mShoudLoadPlugins);
			}

			// The sync path clears state and completes inline on this thread; the async path sends
			// MSG_COMPLETE to LoadHandler on its own looper.
			if (mSyncLoad) {
				mThread = null;
				mStatus = SetUpStatus.SetUpStatusFinished;
				// The handler is captured before mHandler is cleared, so postUI calls made during
				// completion are buffered rather than sent to it.
				LoadHandler handler = mHandler;
				mHandler = null;
				handler.onLoadComplete();
			} else {
				mHandler.obtainMessage(MSG_COMPLETE).sendToTarget();
			}
		}

		/**
		 * Works in phases across all new records: pre-launch, launch with the launchers, launcher
		 * postSetUp, post-launch, then publish to mPluginRecords. Ids already recorded are
		 * skipped.
		 */
		private void loadPluginsInner(List<Plugin> plugins) {
			// Retrieve the plug-ins needed to load
			OrderedMap<String, PluginRecord> records = new OrderedMap<String, PluginRecord>();

			boolean support64bit = Build.VERSION.SDK_INT >= 16;
			for (Plugin plugin : plugins) {
				if (!support64bit && plugin.id().equals("10")) {
					continue;
				}

				PluginRecord record = mPluginRecords.get(plugin.id());
				if (record == null) {
					record = new PluginRecord(plugin);
					records.add(plugin.id(), record);
					StatisticsUtils.report("LOAD_PLUGIN", record);

					// 1.1 预启动插件
					record.preLaunch();
				}
			}

			//  1.2 启动插件
			for (PluginRecord record : records.getList()) {
				long start = System.currentTimeMillis();
				record.launch(mPluginLaunchers);
				long end = System.currentTimeMillis();
				Logger2.info(TAG, " launch plugin %s : %d", record.packageName(), end - start);
			}

			// 1.3 构建插件结束
			for (PluginLauncher l : mPluginLaunchers) {
				l.postSetUp();
			}

			//  1.4 启动插件结束
			for (PluginRecord record : records.getList()) {
				record.postLaunch();
				Logger2.info(TAG, "plugin loaded [id:%s] [package:%s] [version:%s]", record.id(), record.packageName(), record.version());
			}

			// 1.5 将插件添加到mPluginRecords中
			INSTANCE.mPluginRecords.addAll(records);

			if (mIsDebugPackage) {
				checkPluginCompatibility(mBaseSdkBuildVersion);
			}
		}
	}

	/**
	 * Receives completion from an async LoadThread and finishes the load on the main thread.
	 */
	private class LoadHandler extends Handler {
		private Small.OnCompleteListener mListener;

		public LoadHandler(Small.OnCompleteListener listener) {
			mListener = listener;
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_COMPLETE:
					// Clearing mThread and mHandler first lets the next queued load create a new
					// thread and handler.
					mThread = null;
					mHandler = null;

					mStatus = SetUpStatus.SetUpStatusFinished;

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 这个方法一定要在UI线程被调用
							onLoadComplete();
						}
					});

					break;
			}
		}

		/**
		 * Runs the buffered UI actions, then the listener once; clearing it makes repeat calls do
		 * nothing.
		 */
		public void onLoadComplete() {
			if (mUIActions != null) {
				for (Runnable r : mUIActions) {
					r.run();
				}

				mUIActions = null;
			}

			if (mListener != null) {
				mListener.onComplete();
			}

			mListener = null;
		}
	}

	/**
	 * Non-null while a load is in progress; both are reset when it completes.
	 */
	private LoadThread mThread;
	private LoadHandler mHandler;

	@Override
	public void setRnPluginLoadedListener(IPluginManager.onRnPluginLoadedListener listener) {
		mRnPluginLoadedListener = listener;
	}

	@Override
	public Map<String, String> getRnPluginList() {
		Map<String, String> result = new HashMap<String, String>();
		for (PluginRecord record : mPluginRecords.getList()) {
			if (record.plugin().matchComType(1)) {
				result.put(record.id(), record.apkFile().getParentFile().getPath());
			}
		}

		return result;
	}

	/**
	 * On the UI thread, loads every configured component-type-1 plugin and then activates each one
	 * that has a record; ids already loaded are skipped by the load but still reach
	 * activeSinglePlugin.
	 */
	void loadRnPlugins() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final List<Plugin> rnPlugins = new ArrayList<Plugin>();
				for (Plugin plugin : mPluginList.getList()) {
					if (plugin.matchComType(1)) {
						rnPlugins.add(plugin);
					}
				}

				Logger2.info(TAG, "loadRnPlugins %d", rnPlugins.size());
				if (!rnPlugins.isEmpty()) {
					loadPlugins(rnPlugins, new Small.OnCompleteListener() {
						@Override
						public void onComplete() {
							for (Plugin plugin : rnPlugins) {
								PluginRecord record = mPluginRecords.get(plugin.id());
								if (record != null) {
									activeSinglePlugin(record);
								}
							}
						}

						@Override
						public void onFailed() {

						}
					}, false);
				}
			}
		});
	}
}
