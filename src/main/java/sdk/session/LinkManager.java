/*
 * Runs an Android SDK session. init stores configuration in the UsrInfo singleton and registers an
 * activity tracker. startInitTask then runs a looping InitTask on a ten-thread pool: it signs
 * requests, posts them to the current API host, parses the replies and notifies registered
 * OnActListener instances. When the first activity starts, the tracker registers a connectivity
 * receiver. When the started count falls to zero, it unregisters the receiver and calls onStop,
 * which cancels init, pay, feedback, speed and download work. Update downloads run on a separate
 * twenty-thread pool, keyed by package name. release shuts both pools down, so init must come
 * before startInitTask and nothing can be submitted after release.
 */
package sdk.session;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rendara.R;
import com.rendara.data.HttpResult;
import com.rendara.data.Params;
import com.rendara.data.PingHelper;
import com.rendara.data.REGCls;
import com.rendara.data.RequestSystem;
import com.rendara.data.RelativeAppHelper;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.interfaces.OnActListener;
import com.rendara.interfaces.OnSpeedListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.CYUtil;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.rendara.utils.VAL;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import okhttp3.ResponseBody;
import logger.TagLogger;
import login.LoginParser;
import login.RechargeParser;

public class LinkManager {
    /**
     * Set once by init. startInitTask throws IllegalArgumentException while this is false, and
     * init ignores every call made after it becomes true.
     */
    public boolean inited;
    /**
     * Handle of the submitted InitTask. A non-null value makes startInitTask without reset report
     * an existing task instead of starting another. Only stopInitTask sets it back to null.
     */
    public Future<?> initTaskFuture;
    /**
     * Tasks walk this raw list by index up to actListenerCount, not size(). Listeners must
     * therefore be added and removed through addActListener and delActListener, which keep the
     * counter in step with the list.
     */
    public ArrayList actListeners = new ArrayList<>();
    public ArrayList speedListeners = new ArrayList<>();
    /**
     * Mirrors the size of actListeners and speedListeners. It is read by InitTask, DownloadTask
     * and SpeedMonitor as their loop bound.
     */
    public int actListenerCount;
    public int speedListenerCount;
    /**
     * Shared by init, pay, feedback, ping, public-IP and speed tasks. Each InitTask pass also
     * submits two PingTasks to this same pool while the InitTask itself holds one of the ten
     * threads.
     */
    public ExecutorService taskExecutor = Executors.newFixedThreadPool(10);
    /**
     * Used only by downloadUpdate, so long APK downloads do not take threads from the session
     * tasks above.
     */
    public ExecutorService downloadExecutor = Executors.newFixedThreadPool(20);

    /**
     * Installed in init through registerActivityLifecycleCallbacks. It drives foreground and
     * background handling: it registers netReceiver and calls onStop.
     */
    public ActivityTracker activityCallbacks = new ActivityTracker(this);
    public NetChangeReceiver netReceiver = new NetChangeReceiver(this);
    /**
     * Both maps are keyed by UpdateApp package name. downloadUpdate puts and removes entries in
     * both together, so a package has either a task and its future or neither.
     */
    public ArrayMap<String, Future<DownloadTask>> updateFutures = new ArrayMap<>();
    public ArrayMap<String, DownloadTask> updateTasks = new ArrayMap<>();
    /**
     * netChangeFuture holds the latest PubIpTask started by the receiver. payFuture holds the
     * PayTask started by pay.
     */
    public Future<?> netChangeFuture, payFuture;
    public Future<?> speedTask;
    public PayTask payTask;
    public Context appContext;
    public FeedBackTask feedBackTask;
    public Future<?> feedBackFuture;

    /**
     * Tears the manager down for good. Download futures are cancelled with interruption before
     * their tasks are cleared, and both executors are stopped with shutdownNow, which interrupts
     * running workers. The collections and executors are left null, so add and remove listener
     * calls become no-ops. The manager is not meant to be used again afterwards.
     */
    public void release(Context context) {
        if(activityCallbacks != null) {
            activityCallbacks.release();
            activityCallbacks = null;
        }

        if(speedListeners != null) {
            speedListeners.clear();
            speedListeners = null;
        }

        // cancel(true) interrupts a running DownloadTask. Its own finally block then calls clear,
        // so the task drops its context and owner.
        if(updateFutures != null) {
            for(String pkg : updateFutures.keySet()) {
                Future<DownloadTask> f = updateFutures.get(pkg);
                if(f != null) {
                    f.cancel(true);
                }
            }

            updateFutures.clear();
            updateFutures = null;
        }

        // clear marks each task inactive and drops its references, whether or not its future had
        // already finished.
        if(updateTasks != null) {
            for(String pkg : updateTasks.keySet()) {
                DownloadTask task = updateTasks.get(pkg);
                if(task != null) {
                    task.clear();
                }
            }

            updateTasks.clear();
            updateTasks = null;
        }

        if(speedListeners != null) {
            speedListeners.clear();
            speedListeners = null;
        }

        if(taskExecutor != null) {
            taskExecutor.shutdownNow();
            taskExecutor = null;
        }

        if(downloadExecutor != null) {
            downloadExecutor.shutdownNow();
            downloadExecutor = null;
        }

        // These run after the executors are gone. They only cancel and null the stored futures,
        // which does not need a live pool.
        stopInitTask(true);
        stopUpdateSpeed();

        if(actListeners != null) {
            actListeners.clear();
            actListeners = null;
        }

        // Releases the singletons that init and the tasks configured, so a later process-wide init
        // starts from their released state.
        AppAdapter.Ins().release();
        OKHttpUtils.getIns().release();
        RelativeAppHelper.Ins().release();
    }

    /**
     * Ignores null and listeners already present (by equals). The counter therefore rises by one
     * only when the list grows. After release the list is null and the call does nothing.
     */
    public void addActListener(OnActListener listener) {
        if(listener != null && actListeners != null && !actListeners.contains(listener)) {
            actListeners.add(listener);
            actListenerCount++;
        }
    }

    /**
     * Mirrors addActListener: the counter falls only when an element was actually present and
     * removed.
     */
    public void delActListener(OnActListener listener) {
        if(listener != null && actListeners != null &&  actListeners.contains(listener)) {
            actListeners.remove(listener);
            actListenerCount--;
        }
    }

    /**
     * Same duplicate and null rules as the act listeners. SpeedMonitor reads speedListenerCount to
     * bound its loop.
     */
    public void addSpeedListener(OnSpeedListener listener) {
        if(listener != null && speedListeners != null && !speedListeners.contains(listener)) {
            speedListeners.add(listener);
            speedListenerCount++;
        }
    }

    public void delSpeedListener(OnSpeedListener listener) {
        if(listener != null && speedListeners != null && speedListeners.contains(listener)) {
            speedListeners.remove(listener);
            speedListenerCount--;
        }
    }

    /**
     * Starts a download for the app's package unless that package already has an active task.
     * Example: InitTask passes the same UpdateApp on every successful pass. While the first
     * DownloadTask runs, active is true and the call returns with no work. Once that run ends, its
     * finally calls clear, active becomes false, and the next pass replaces both map entries with
     * a fresh task.
     */
    public void downloadUpdate(Context context, UpdateApp app) {
        String pkg = app.getPackageName();
        DownloadTask task = null;
        Future<DownloadTask> future = null;
        // If the lookup throws, task stays null, and the package is handled as having no task.
        try {
            task = updateTasks.get(pkg);
        } catch (Exception ignore) {
        }
        boolean isActive = task != null && task.active;
        if (!isActive) {
            // A finished or failed task is cleared and its future cancelled before the new one is
            // submitted, so the maps never keep a stale pair for the package.
            if (task != null) {
                task.clear();
                updateTasks.remove(pkg);
            }
            future = updateFutures.get(pkg);
            if(future != null) {
                future.cancel(true);
                updateFutures.remove(pkg);
            }
            task = new DownloadTask(app, context, this);
            // The unchecked cast is needed because submit(Runnable) returns Future<?>. The
            // future's value is null when it completes.
            future = (Future<DownloadTask>) downloadExecutor.submit(task);
            updateTasks.put(pkg, task);
            updateFutures.put(pkg, future);
        }
    }

    /**
     * Synchronized so two pay calls cannot both start tasks. The earlier PayTask is cancelled
     * before the new one is stored.
     */
    public synchronized  void pay(Context context, String cardSn, String cardPwd) {
        stopPay();
        payTask = new PayTask(this, context, cardSn, cardPwd);
        payFuture = taskExecutor.submit(payTask);
    }

    /**
     * Cancels with interruption first, then clears the task. Clearing drops the context, owner and
     * card number and password held by the task.
     */
    public void stopPay() {
        if(payFuture != null) {
            payFuture.cancel(true);
            payFuture = null;
        }
        if(payTask != null) {
            payTask.clear();
            payTask = null;
        }
    }

    /**
     * Stores the application context, not the caller's, so the upload task does not keep an
     * activity alive while it retries.
     */
    public void feedBackLog(Context context) {
        stopFeedBack();
        feedBackTask = new FeedBackTask(this, context.getApplicationContext());
        feedBackFuture = taskExecutor.submit(feedBackTask);
    }

    /**
     * Clears the task before cancelling its future. A run already in progress then meets null
     * fields, and its own catch block handles the resulting failure.
     */
    public void stopFeedBack() {
        if(feedBackTask != null) {
            feedBackTask.clear();
            feedBackTask = null;
        }
        if(feedBackFuture != null) {
            feedBackFuture.cancel(true);
            feedBackFuture = null;
        }
    }

    /**
     * Uploads the log file that wLog writes. The FTP host comes from the AppAdapter string stored
     * under a resource key, with a fixed fallback host when that string is empty. Returns true
     * only when storeFile succeeds. A non-positive connect reply, a refused login or any exception
     * returns false. The finally block closes the stream, logs out and disconnects, each step
     * swallowing its own error, so a stream that never opened does not escape.
     */
    public static boolean uploadLog(Context context) {
        if(context == null) {
            return false;
        }
        FTPClient client = new FTPClient() ;
        InputStream input = null;
        try {
            String ftpHost = AppAdapter.Ins().getStr(context.getString(R.string.ftp_log_host));
            client.connect(TextUtils.isEmpty(ftpHost) ? "ftp.logs.example" : ftpHost);
            // The connect reply must be a 2xx completion code. Otherwise the method returns false,
            // and the finally block still runs.
            boolean isPositive = FTPReply.isPositiveCompletion(client.getReplyCode());
            if(!isPositive) {
                return false;
            }
            boolean loginned = client.login("upload", "<FTP_PASSWORD>");
            if(!loginned) {
                return false;
            }
            // Binary type keeps the bytes unchanged. In local passive mode the client opens the
            // data connection itself, which commonly works from behind NAT.
            client.setFileType(FTP.BINARY_FILE_TYPE);
            client.enterLocalPassiveMode();
            final String topRelPathDir = Utils.getRootPath(context);
            File file = new File(topRelPathDir, VAL.LOG_FILE_NAME);
            input = new FileInputStream(file);
            UsrInfo usrInfo = UsrInfo.Ins();
            // The remote name joins app id, SER_ID, the text from Utils.genGMT8_FullTime and the
            // local file name with hyphens. For example, app id 7, SER_ID u1, time T and file
            // log.txt give 7-u1-T-log.txt.
            String upFileName = String.format("%s-%s-%s-%s", usrInfo.getAppID(), usrInfo.getInfo("SER_ID"),
                    Utils.genGMT8_FullTime(), file.getName());
            return client.storeFile(upFileName, input);
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (Exception e2) {
            }
            try {
                client.logout();
            } catch (Exception e) {
            }
            try {
                client.disconnect();
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Builds the common signed request for method and posts its JSON to the current API host.
     * Returns the raw response text. Returns an empty string when genCommonREGClsForMethod finds a
     * credential missing.
     */
    public String getOthMethodVal(String method) {
        REGCls regCls = genCommonREGClsForMethod(method);
        if (regCls == null) {
            TagLogger.tag("a").debug("method=%s usrInfo data member null", method);
            return "";
        }
        String jsonStr = toJsonFor(method, regCls, false);
        TagLogger.tag("a").debug("method=%s regJson -> %s", method, jsonStr);
        String valStr = OKHttpUtils.getIns().getJsonUrlStr(
                HostUtil.Ins().getCurApiHost(), jsonStr);
        TagLogger.tag("a").debug("method=%s valStr -> %s", method, valStr);
        return valStr;
    }

    public final String toJsonFor(String method, REGCls regCls, boolean ignoreToken) {
        Gson gson = null;
        switch (method) {
            // For "1-1-2" with ignoreToken false, an empty SER_ID or SER_PS selects 1.1. Otherwise
            // the version is 1.2 when SER_TOKEN is empty and 1.3 when it is set. Passing
            // ignoreToken true skips the first check, so for example stored id "u1", empty
            // password and empty token give 1.2.
            case "1-1-2":
                if (!ignoreToken && (TextUtils.isEmpty(UsrInfo.Ins().getInfo("SER_ID"))
                        || TextUtils.isEmpty(UsrInfo.Ins().getInfo("SER_PS")))) {
                    gson = new GsonBuilder().setVersion(1.1).create();
                } else {
                    gson = new GsonBuilder().setVersion(
                            TextUtils.isEmpty(UsrInfo.Ins().getInfo("SER_TOKEN"))
                                    ? 1.2 : 1.3).create();
                }
                break;
            case "1-1-31":
                gson = new GsonBuilder().setVersion(1.6).create();
                break;
            case "1-1-6":
                gson = new GsonBuilder().setVersion(1.4).create();
                break;
            case "1-1-13":
            case "1-1-30":
                gson = new GsonBuilder().setVersion(1.5).create();
                break;
            // Every code not listed, including "1-1-3", serializes with version 1.3.
            default:
                gson = new GsonBuilder().setVersion(1.3).create();
        }
        String jsonStr = gson.toJson(regCls);
        return jsonStr;
    }

    /**
     * Returns null when the token has expired and ignoreToken is false, or when no header was
     * added. Header names come from string resources. Example: empty id, token "t" and ignoreToken
     * false give a map holding only the token header. With ignoreToken true, the x-api-key header
     * is added after CYUtil.genXak fills UsrInfo's value, so the map is non-null unless an
     * exception comes first.
     */
    public Map<String, String> reqInnerHeaders(Context context, boolean ignoreToken) {
        if (!ignoreToken && UsrInfo.Ins().tokenExpired()) {
            TagLogger.tag("a").warn("reqInnerHeaders tokenExpired");
            return null;
        }
        boolean allow = false;
        Map<String, String> headers = new ArrayMap<>();
        try {
            String id = UsrInfo.Ins().getInfo("SER_ID");
            String token = UsrInfo.Ins().getInfo("SER_TOKEN");
            if (!TextUtils.isEmpty(id)) {
                headers.put(context.getString(R.string.http_headers_userid), id);
                allow = true;
            }
            if (!TextUtils.isEmpty(token)) {
                headers.put(context.getString(R.string.http_headers_usertoken), token);
                allow = true;
            }
            if (ignoreToken) {
                CYUtil.genXak(UsrInfo.Ins());
                headers.put(context.getString(R.string.http_headers_xapikey),
                        UsrInfo.Ins().getXak());
                allow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e("a", "reqInnerHeaders err: " + e.getMessage());
        }
        return allow ? headers : null;
    }

    /**
     * Returns null unless SER_ID, SER_PS, REG_SN and SER_TOKEN are all non-empty. REG_SN fills
     * both sn and device_id. app_id is set only for method "1-1-31". The version comes from
     * appContext, so init must have run first.
     */
    public REGCls genCommonREGClsForMethod(String method) {
        REGCls regCls = new REGCls();
        UsrInfo usrInfo = UsrInfo.Ins();
        String id = usrInfo.getInfo("SER_ID");
        String ps = usrInfo.getInfo("SER_PS");
        String sn = usrInfo.getInfo("REG_SN");
        String token = usrInfo.getInfo("SER_TOKEN");
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(ps)
                || TextUtils.isEmpty(sn) || TextUtils.isEmpty(token)) {
            return null;
        }

        Params params = new Params();
        params.setClient_id(id);
        params.setPassword(ps);
        params.setSn(sn);
        params.setToken(token);
        params.setHardware(usrInfo.getInfo("APP_HARDWARE"));
        params.setVersion(String.valueOf(Utils.getSelfVerCode(appContext)));
        params.setDevice_id(sn);
        params.setEmail(usrInfo.genEmail(false));
        if (method.equals("1-1-31")) {
            params.setApp_id("104");
        }
        RequestSystem system = new RequestSystem();
        system.setFrom(usrInfo.getAppID());
        // Each request gets a new nonce from Utils.genNonceStr, while the protocol version stays
        // the fixed "V1".
        system.setVersion("V1");
        system.setNonce(Utils.genNonceStr());

        regCls.setMethod(method);
        regCls.setSystem(system);
        regCls.setParams(params);


        // genS returns the signature in slot 0 and the time in slot 1. They are written after
        // setSystem, so they land on the RequestSystem that is serialized.
        String[] sArr = CYUtil.genS(method);
        regCls.getSystem().setTime(sArr[1]);
        regCls.getSystem().setSign(sArr[0]);
        TagLogger.tag("a").debug("genCommonREGClsForMethod method=%s regCls -> %s", method,
                regCls);
        return regCls;
    }

    // 开始初始化任务，已有任务在运行时返回true

    public synchronized  boolean startInitTask(boolean ct, boolean reset) {
        // Delegates with empty id and password. InitTask hands these to UsrInfo.readUserInfo,
        // which decides what stored data to use.
        TagLogger.tag("a").debug("startInitTask forceStop=%b", reset);
        return startInitTask("", "", ct, reset);
    }

    /**
     * Returns true only when a future is already set and reset is false, and in that case does
     * nothing else. Otherwise it stops any current future and submits a new InitTask, unless
     * UsrInfo reports manual login. Both of those branches return false. Example: the first call
     * with reset false submits and returns false. A second call with reset false returns true
     * without new work.
     */
    public synchronized boolean startInitTask(String id, String ps,
                                          boolean ct, boolean reset) {
        boolean res = false;
        String.format("startInitTask regId=%s regPs=%s signUp=%b forceStop=%b", id, ps, ct, reset);
        if(!inited)  throw new IllegalArgumentException("must first call init method");
        if(initTaskFuture != null && !reset) {
            res = true;
        } else {
            stopInitTask(true);
            // In manual-login mode the previous task has already been stopped above, and no
            // replacement is started.
            if(UsrInfo.Ins().isManuallyLogin()) {
                res = false;
            } else {
                initTaskFuture = taskExecutor.submit(new InitTask(this, id, ps, ct));
                res = false;
            }
        }
        return res;
    }

    /**
     * Returns null for a null task, so callers such as startPing store a null future in that case.
     */
    public Future<?> submitTask(Runnable task) {
        Future<?> future = null;
        if(task != null) {
            future = taskExecutor.submit(task);
        }
        return future;
    }

    /**
     * cancel(true) interrupts the InitTask thread. A pending Thread.sleep then throws, the task's
     * catch block ends the loop, and its finally releases both pings.
     */
    public synchronized  void stopInitTask(boolean reset) {
        TagLogger.tag("a").debug("stopInitTask " + initTaskFuture);
        if(initTaskFuture != null) {
            initTaskFuture.cancel(true);
            initTaskFuture = null;
        }
    }

    /**
     * Only the first call has any effect. The application context is cast to Application for the
     * lifecycle callbacks, the network tools, AppAdapter and MLog, so the given context must
     * belong to an Application. The string arguments are stored in the UsrInfo singleton. operator
     * becomes the device type, token becomes the show-tips flag, and APP_HARDWARE starts empty.
     */
    public synchronized void init(Context context, String hosts,
                     String appId, String key, String tk, String cfn, String vKey,
                     String vPKey, String sAuto, String tag,
                     boolean token, int operator) {
        if(!inited) {
            appContext = context.getApplicationContext();

            ((Application)appContext).registerActivityLifecycleCallbacks(activityCallbacks);
            OKHttpUtils.getIns().initNetTools((Application) appContext);
            AppAdapter.Ins().init((Application) appContext);

            UsrInfo usrInfo = UsrInfo.Ins();
            usrInfo.setInnerHost(hosts);
            usrInfo.setDevType(operator);
            usrInfo.setAppID(appId);
            usrInfo.setAppKEY(key);
            usrInfo.setTransferKey(tk);
            usrInfo.setProviderStr(sAuto);
            usrInfo.setContentTAG(tag);
            usrInfo.setShowTips(token);
            usrInfo.setConfName(cfn);
            usrInfo.setVodKey(vKey);
            usrInfo.setVodApiPath(vPKey);
            usrInfo.putInfo("APP_HARDWARE", "");

            MLog.init((Application) appContext);
            // Set last, so an exception in the steps above leaves inited false and a later call
            // runs the whole sequence again.
            inited = true;
        }
    }

    /**
     * Appends a block of time, package, version and message lines to the log file that uploadLog
     * sends. When the file is already larger than VAL.LOG_LIMIT_SIZE, it is deleted and recreated
     * empty first. The file therefore restarts instead of growing without bound.
     */
    public static void wLog(Context context, String log) {
        if (context == null) {
            return;
        }
        File file = new File(Utils.getRootPath(context), VAL.LOG_FILE_NAME);
        if (file.length() > VAL.LOG_LIMIT_SIZE) {
            file.delete();
            try {
                file.createNewFile();
            } catch (Exception e) {
            }
        }
        String str = "";
        FileOutputStream out = null;
        StringBuilder sb = new StringBuilder();
        try {
            String pkg = context.getPackageName();
            sb.append("\n");
            sb.append("\ntime: ").append(Utils.genGMT8_FullTime());
            sb.append("\napp: ").append(pkg);
            sb.append("\nversion: ").append(Utils.getVerCode(context, pkg));
            sb.append("\nlog: ").append(log);
            str = sb.toString();
            // Opened in append mode, so each call adds one block after the previous ones.
            out = new FileOutputStream(file, true);
            byte[] bytes = str.getBytes();
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e("a", "wLog error");
        } finally {
            // The close sits in its own try so that a stream that never opened, and so is still
            // null, does not throw out of the finally block.
            try {
                out.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * These static helpers give the nested tasks access to the manager's context, listener count
     * and listener list.
     */
    public static String toJson2(LinkManager mgr, String method, REGCls regCls, boolean ignoreToken) {
        return mgr.toJsonFor(method, regCls, ignoreToken);
    }

    public static Context getContext(LinkManager mgr) {
        return mgr.appContext;
    }

    public static int getActCount(LinkManager mgr) {
        return mgr.getActListenerNum();
    }

    /**
     * Returns the live list field, not a copy, so callers see later additions and removals.
     */
    public static List getActList(LinkManager mgr) {
        return mgr.getActListeners();
    }

    /**
     * Returns null for an empty host without starting anything. Otherwise the helper is marked
     * running before the PingTask is submitted, and the future is stored on it. PingTask clears
     * running in its finally once the ping output has been recorded.
     */
    public static PingHelper startPing(LinkManager mgr, String host) {
        if(TextUtils.isEmpty(host)) {
            return null;
        }
        PingHelper helper = new PingHelper();
        helper.setRunning(true);
        helper.setHost(host);
        Future<?> f = mgr.submitTask(new PingTask(helper));
        helper.setTask(f);
        return helper;
    }

    /**
     * Keeps at most one monitor: the earlier SpeedMonitor is cancelled with interruption, which
     * ends its sleep loop, before the new one is submitted.
     */
    public void startUpdateSpeed() {
        stopUpdateSpeed();
        speedTask = submitTask(new SpeedMonitor(this));
    }

    /**
     * Called by the tracker when no started activity remains. Download futures are cancelled but
     * their entries stay in both maps. downloadUpdate checks a task's active flag, not its future,
     * before deciding whether to start a new one.
     */
    public void onStop(Context context) {
        stopFeedBack();
        stopInitTask(true);
        stopPay();
        stopUpdateSpeed();
        if(updateFutures != null && !updateFutures.isEmpty()) {
            Iterator<String> it = updateFutures.keySet().iterator();
            Future<DownloadTask> f;
            String k;
            while(it.hasNext()) {
                k = it.next();
                f = updateFutures.get(k);
                if(f != null) f.cancel(true);
            }
        }
    }

    public void stopUpdateSpeed() {
        if(speedTask != null) {
            speedTask.cancel(true);
            speedTask = null;
        }
    }

    /**
     * Listens for ConnectivityManager.CONNECTIVITY_ACTION. Called on the move to foreground with
     * the application context, so the registration is not tied to one activity.
     */
    private void regNetReceiver(Context context) {
        TagLogger.tag("a").debug("regReceiver");
        if (context != null && netReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(netReceiver, filter);
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * The tracker wraps this call in a try for that reason.
     */
    private void unRegNetReceiver(Context context) {
        MLog.d("a", "unRegReceiver");
        if (context != null) {
            context.unregisterReceiver(netReceiver);
        }
    }

    public int getActListenerNum() {
        return actListenerCount;
    }

    public List<OnActListener> getActListeners() {
        return actListeners;
    }

    /**
     * Tracks started activities to detect when the app moves to the foreground and to the
     * background. Foreground registers the connectivity receiver. Background unregisters it and
     * calls onStop on the owner.
     */
    public static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        public AtomicInteger startedCount;
        public LinkManager owner;
        /**
         * Lets this tracker remove the app_inited flag from AppAdapter only once, on the first
         * move to foreground. InitTask checks the same flag in its "1-1-3" branch: while the flag
         * is absent it clears the cached notice and image data and sets the flag again.
         */
        public boolean appInitedRemoved;
        /**
         * A copy-on-write list, so the contains checks and the add and remove calls from lifecycle
         * callbacks work on consistent snapshots without locking.
         */
        public CopyOnWriteArrayList<Activity> activities;
        public WeakReference<Activity> lastActivity;

        public ActivityTracker(LinkManager mgr) {
            this.owner = mgr;
            this.appInitedRemoved = false;
            this.lastActivity = null;
            this.startedCount = new AtomicInteger(0);
            new AtomicInteger(0);
            this.activities = new CopyOnWriteArrayList<>();
        }

        /**
         * After release, owner is null, so onActivityStarted skips receiver registration and
         * onActivityStopped skips onStop.
         */
        public void release() {
            this.activities.clear();
            this.owner = null;
        }


        /**
         * onActivityStarted adds an activity only when it is absent, so an activity that is
         * created and then started appears once.
         */
        @Override
        public final void onActivityCreated(
                Activity activity, Bundle savedInstanceState) {
            TagLogger.tag("a").debug("onActivityCreated " + activity);
            if (lastActivity != null) {
                lastActivity = new WeakReference<>(activity);
            }
            activities.add(activity);
        }

        /**
         * Removing the activity here makes a later stop callback for it return early without
         * changing startedCount.
         */
        @Override
        public final void onActivityDestroyed(Activity activity) {
            TagLogger.tag("a").debug("onActivityDestroyed " + activity);
            if (activities.contains(activity)) {
                activities.remove(activity);
            }
        }

        /**
         * A count of zero or less before the increment marks the move to foreground. Example: A
         * starts at count 0, so the receiver is registered and the count becomes 1. B then starts,
         * the count becomes 2, and nothing is registered.
         */
        @Override
        public final void onActivityStarted(Activity activity) {
            TagLogger.tag("a").debug("onActivityStarted " + activity);
            if(!activities.contains(activity)) {
                activities.add(activity);
            }
            if (startedCount.get() <= 0) {
                TagLogger.tag("a").debug("onActivityStarted is foreground");
                if (!appInitedRemoved) {
                    AppAdapter.Ins().remove(activity.getString(R.string.app_inited));
                    appInitedRemoved = true;
                }
                if(owner != null) {
                    owner.regNetReceiver(activity.getApplicationContext());
                }
            }
            startedCount.incrementAndGet();
        }

        /**
         * Stops from activities that are not listed return early and do not touch the count. When
         * the count reaches zero or less, the receiver is unregistered (errors, including a null
         * owner, are swallowed) and onStop cancels the background work.
         */
        @Override
        public final void onActivityStopped(Activity activity) {
            TagLogger.tag("a").debug("onActivityStopped " + activity);
            if (!activities.contains(activity)) {
                TagLogger.tag("a").debug("onActivityStopped activity err");
                return;
            }
            if (startedCount.decrementAndGet() <= 0) {
                TagLogger.tag("a").debug("onActivityStopped is background");
                try {
                    owner.unRegNetReceiver(activity.getApplicationContext());
                } catch (Exception e) {
                }
                if (owner != null) {
                    owner.onStop(activity);
                }
            }
        }

        /**
         * Resume, pause and save-state only log. Foreground detection relies on the start and stop
         * callbacks alone.
         */
        @Override
        public final void onActivityResumed(Activity activity) {
            TagLogger.tag("a").debug("onActivityResumed " + activity);
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            TagLogger.tag("a").debug("onActivityPaused " + activity);
        }
        @Override
        public final void onActivitySaveInstanceState(Activity activity,
                                                Bundle outState) {
            TagLogger.tag("a").debug("onActivitySaveInstanceState");
        }
    }

    /**
     * Restarts network-dependent work when connectivity broadcasts report a usable network. It is
     * registered and unregistered only by ActivityTracker.
     */
    public static final class NetChangeReceiver extends BroadcastReceiver {

        public LinkManager owner;

        public NetChangeReceiver(LinkManager mgr) {
            owner = mgr;
        }

        /**
         * Ignores broadcasts with no action or with an unavailable network. On an available
         * network, the previous public-IP lookup is cancelled and a new one submitted. Then
         * startInitTask(true, false) runs, which returns true without new work when an init future
         * is already set.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if(owner == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean avail = Utils.isNetAvailable(context);
                if (avail) {
                    if(owner.netChangeFuture != null) {
                        owner.netChangeFuture.cancel(true);
                        owner.netChangeFuture = null;
                    }
                    PubIpTask task = new PubIpTask(owner);
                    owner.netChangeFuture = owner.submitTask(task);
                    owner.startInitTask(true, false);
                }
            }
        }
    }

    /**
     * Runs the session loop. It first checks the stored registration data. It then sends signed
     * requests: method "1-1-2" first, then "1-1-3" after a good parse, with a sleep of the
     * parser's interval between "1-1-3" rounds. Each pass restarts both pings. A failed login
     * check ends the loop after the listeners are told and a log upload is started.
     */
    public static final class InitTask implements Runnable {

        public LinkManager owner;
        public String regId;
        public String regPs;
        /**
         * Recreated on every pass. Their captured output is logged by logQueues when a reply is
         * empty or an error.
         */
        public PingHelper apiPing, dnsPing;
        /**
         * signUp is passed as the ignoreToken flag of toJson2, and becomes true on state -8 in
         * auto-registration mode. looping is cleared only by releaseAll, in the finally block, so
         * the loop itself ends through return or an exception.
         */
        public boolean signUp, looping;
        /**
         * Makes onSuccess fire once per task, although "1-1-3" repeats. onInfo, onImg and onToken
         * fire on every successful round.
         */
        public boolean successNotified;

        public InitTask(LinkManager owner, String id, String ps, boolean ct) {
            this.owner = owner;
            this.regId = id;
            this.regPs = ps;
            this.signUp = ct;
            this.looping = true;
        }

        @Override
        public final void run() {
            try {
                Objects.toString(Thread.currentThread());

                // HostUtil is given the inner host list before the user data is read, because
                // every pass asks HostUtil for the current API host.
                HostUtil.Ins().init(LinkManager.getContext(owner), UsrInfo.Ins().getInnerHost());
                UsrInfo.Ins().readUserInfo(LinkManager.getContext(owner), regId, regPs, signUp);
                // Without valid registration data, the task sets state -5, builds the error tips
                // with fixed placeholders and calls onFailed on every listener. The return then
                // still runs the finally block, which releases the pings.
                if (!UsrInfo.Ins().regInfoIsOK()) {
                    UsrInfo.Ins().setState(-5);
                    UsrInfo.Ins().setMsgStr("");
                    UsrInfo.Ins().setErrTipsHead(
                            LinkManager.getContext(owner).getString(R.string.login_info_err_tips));
                    UsrInfo.Ins().setErrTips(
                            LinkManager.getContext(owner).getString(R.string.no_act_tips, "XXX",
                                    String.valueOf(-5), UsrInfo.Ins().getMsgStr(),
                                    String.valueOf(-5),
                                    UsrInfo.Ins().getInfo("APP_HARDWARE")));
                    for (int i = 0; i < LinkManager.getActCount(owner); i++) {
                        OnActListener l = (OnActListener) LinkManager.getActList(owner).get(i);
                        if (l != null) {
                            l.onFailed();
                        }
                    }
                    return;
                }
                // params, system and regCls are built once and reused. Each pass rewrites only the
                // credential, signature, nonce, token and method fields.
                Params params = new Params();
                params.setDevice_id(UsrInfo.Ins().getInfo("REG_ID"));
                params.setSn(UsrInfo.Ins().getInfo("REG_SN"));
                params.setVersion(String.valueOf(Utils.getSelfVerCode(LinkManager.getContext(owner))));
                params.setHardware(UsrInfo.Ins().getInfo("APP_HARDWARE"));
                params.setEmail(UsrInfo.Ins().genEmail(false));

                RequestSystem system = new RequestSystem();
                system.setFrom(UsrInfo.Ins().getAppID());
                system.setVersion("V1");

                REGCls regCls = new REGCls();
                regCls.setSystem(system);
                regCls.setParams(params);

                // Budget of host switches after empty or error replies. It is reset to the full
                // host count after any usable reply, and after a failure that no longer retries.
                int apiHostCount = HostUtil.Ins().getApiHostNum();
                boolean tokenExpired = UsrInfo.Ins().tokenExpired();
                // When the token is still valid and both cached replies exist, the first "1-1-2"
                // pass uses SER_DATA_LOGIN and the first later pass uses SER_DATA_HEART instead of
                // the network. Using the cached heartbeat clears the flag, so the third pass goes
                // to the network. The cached result carries code Integer.MAX_VALUE, which is above
                // 602, so an unusable cached reply skips the host-switch retry.
                boolean hasLocalData = (!tokenExpired && !TextUtils.isEmpty(
                        UsrInfo.Ins().getInfo("SER_DATA_LOGIN"))
                        && !TextUtils.isEmpty(UsrInfo.Ins().getInfo("SER_DATA_HEART")));
                LoginParser parser = new LoginParser(LinkManager.getContext(owner));
                String method = "1-1-2";
                boolean curTokenExpired = false, igoreTokenExpired = false;
                do {
                    curTokenExpired = UsrInfo.Ins().tokenExpired();
                    String.format("curTokenExpired=%b igoreTokenExpired=%b", curTokenExpired,
                            igoreTokenExpired);
                    // An expired token sends the loop back to "1-1-2". The ignore flag is set true
                    // only right after a successful "1-1-2", so the first "1-1-3" is sent even
                    // when tokenExpired still reports true.
                    if(curTokenExpired && !igoreTokenExpired) {
                        igoreTokenExpired = false;
                        TagLogger.tag("a").debug("token expired, login again");
                        method = "1-1-2";
                    }
                    // A new signature, time and nonce are generated on every pass. Credentials are
                    // read from UsrInfo again because parser.fillUserInfo may have changed them on
                    // the previous pass.
                    String[] sArr = CYUtil.genS(method);

                    params.setClient_id(UsrInfo.Ins().getInfo("SER_ID"));
                    params.setPassword(UsrInfo.Ins().getInfo("SER_PS"));
                    params.setRpassword(UsrInfo.Ins().getInfo("REG_PS"));
                    system.setTime(sArr[1]);
                    system.setSign(sArr[0]);
                    system.setNonce(Utils.genNonceStr());
                    params.setToken(UsrInfo.Ins().getInfo("SER_TOKEN"));
                    regCls.setMethod(method);

                    String jsonStr = LinkManager.toJson2(owner, method, regCls, signUp);
                    // The previous pass's pings are released before new ones start, so a pass
                    // never holds more than one API ping and one DNS ping.
                    releasePings();
                    String host = HostUtil.Ins().getCurApiHost();
                    TagLogger.tag("a").debug("apiHost=%s", host);
                    apiPing = LinkManager.startPing(owner, host);
                    String dnsHost = AppAdapter.Ins().getStr(LinkManager.getContext(owner).getString(R.string.ping_dns_host));
                    dnsPing = LinkManager.startPing(owner, TextUtils.isEmpty(dnsHost) ? "8.8.8.8" : dnsHost);
                    HttpResult hr = null;
                    String valStr = "";
                    int errCode = 0;

                    if (hasLocalData) {
                        hr = new HttpResult();
                        hr.setCode(Integer.MAX_VALUE);
                        if (method.equals("1-1-2")) {
                            hr.setResult(UsrInfo.Ins().getInfo("SER_DATA_LOGIN"));
                        } else {
                            hr.setResult(UsrInfo.Ins().getInfo("SER_DATA_HEART"));
                            hasLocalData = false;
                        }
                        valStr = hr.getResult();
                    } else {
                        // Retries the same host while the body is empty. tries reaches 1, 2, 3 and
                        // then 4, and 4 breaks, so at most four requests are made before the reply
                        // is judged below.
                        int tries = 0;
                        do {
                            hr = OKHttpUtils.getIns().getJsonUrlStrNew(host, jsonStr);
                            valStr = hr.getResult();
                            if (TextUtils.isEmpty(valStr)) {
                                tries++;
                                if (tries > 3) break;
                            } else break;
                        } while (true);
                    }

                    errCode = hr.getCode();
                    String status =
                            String.format(Locale.getDefault(),"ipaddr=%s %s\nhost=%s\nmethod=%s\ncode:%d\nerr:%s",
                                    UsrInfo.Ins().getInfo("NET_IP"),
                                    UsrInfo.Ins().getInfo("NET_ADDR"),
                                    host, method, errCode, hr.getErrMsg());

                    MLog.dWithLog("a", status);

                    // An empty reply, or one Utils.jsonIsErr rejects, takes this branch. The sleep
                    // is INIT_TASK_SLEEP minus the time spent logging ping output, floored at
                    // zero: 1200 ms of logging gives 5800 ms. With 3 hosts the budget goes 2, 1,
                    // 0, so three consecutive failures switch host. The fourth failure gives -1,
                    // resets the budget and falls through to parsing the reply.
                    if(TextUtils.isEmpty(valStr) || Utils.jsonIsErr(valStr)) {
                        long t1 = System.currentTimeMillis();
                        logQueues();
                        long t2 = System.currentTimeMillis();
                        long endSleepT = (t2 - t1);
                        TagLogger.tag("a").debug("endSleepT = %d", endSleepT);
                        apiHostCount--;
                        // Codes above 602, which include the cached-data code, are not retried on
                        // another host. They fall through to parsing at once.
                        if(apiHostCount >= 0 && errCode <= 602) {
                            long ms_s = Math.max((INIT_TASK_SLEEP - endSleepT), 0);
                            MLog.eWithLog("a", "server data empty, sleep " + ms_s);
                            Thread.sleep(ms_s);
                            HostUtil.Ins().switchNextApiHost();
                            igoreTokenExpired = false;
                            continue;
                        } else {
                            MLog.eWithLog("a", "server data empty, timeout, needn't retry");
                            apiHostCount = HostUtil.Ins().getApiHostNum();
                        }
                    } else {
                        apiHostCount = HostUtil.Ins().getApiHostNum();
                    }
                    switch (method) {
                        case "1-1-2":
                            // The parsed reply is written into UsrInfo, and isLoginOK below reads
                            // the result from there.
                            parser.parse(valStr, method);
                            parser.fillUserInfo(UsrInfo.Ins());
                            // If the parse left SER_TOKEN empty while the parser reports its token
                            // usable, "1-1-2" is sent again at once with no sleep.
                            if(TextUtils.isEmpty(UsrInfo.Ins().getInfo("SER_TOKEN")) && parser.isTokenUsable()) {
                                MLog.eWithLog("a", "login failure, login again");
                                igoreTokenExpired = false;
                                continue;
                            }
                            UsrInfo.Ins().isLoginOK();
                            boolean loginIsOK = UsrInfo.Ins().isLoginOK();
                            // On success, when HostUtil reports getApiHostsNoDataApi, the current
                            // host is pinned for the API and saved under cache_spec_api_hosts. The
                            // next pass sends "1-1-3" and skips the expired-token fallback.
                            if(loginIsOK) {
                                if (HostUtil.Ins().getApiHostsNoDataApi()) {
                                    HostUtil.Ins().setHostForCurApi(host);
                                    AppAdapter.Ins().saveStr(
                                            LinkManager.getContext(owner).getString(R.string.cache_spec_api_hosts), host);
                                }
                                method = "1-1-3";
                                igoreTokenExpired = true;
                            } else {
                                // PingTask records 100 when the ping output gave no loss figure as
                                // well as for total loss. Either case adds the bad-network message
                                // to the tips.
                                if (dnsPing != null && dnsPing.getLossPkgNum() == 100) {
                                    UsrInfo.Ins().setMsgStr(LinkManager.getContext(owner).getString(R.string.net_bad));
                                }
                                String headStr = null;
                                int state = UsrInfo.Ins().getState();
                                // State -8 in auto-registration mode switches signUp on and
                                // retries "1-1-2" at once without notifying anyone. Every other
                                // state picks a tips header, with unknown states getting the
                                // generic one, and falls through to onFailed.
                                switch (state) {
                                    case -9:
                                        headStr = LinkManager.getContext(owner).getString(R.string.login_duplicate_err_tips);
                                        break;
                                    case -8:
                                        if (UsrInfo.Ins().isAutoRegMode()) {
                                            signUp = true;
                                            igoreTokenExpired = false;
                                            continue;
                                        } else {
                                            headStr = LinkManager.getContext(owner).getString(R.string.login_exists_err_tips);
                                        }
                                        break;
                                    case -6:
                                        headStr = LinkManager.getContext(owner).getString(R.string.login_ser_err_tips);
                                        break;
                                    case -5:
                                        headStr = LinkManager.getContext(owner).getString(R.string.login_info_err_tips);
                                        break;
                                    case -3:
                                        headStr = LinkManager.getContext(owner).getString(R.string.login_expire_err_tips);
                                        break;
                                    default:
                                        headStr = LinkManager.getContext(owner).getString(R.string.login_oth_err_tips);
                                        break;
                                }
                                UsrInfo.Ins().setErrTipsHead(headStr);
                                // The tips text is filled with SER_ID, the parser's code, the
                                // message, the HTTP code and the hardware value, in the order the
                                // no_act_tips resource expects.
                                UsrInfo.Ins().setErrTips(LinkManager.getContext(owner).getString(R.string.no_act_tips, UsrInfo.Ins().getInfo("SER_ID"),
                                        String.valueOf(parser.getCode()), UsrInfo.Ins().getMsgStr(),
                                        String.valueOf(errCode),
                                        UsrInfo.Ins().getInfo("APP_HARDWARE")));
                                for (int i = 0; i < LinkManager.getActCount(owner); i++) {
                                    OnActListener l = (OnActListener) LinkManager.getActList(owner).get(i);
                                    if (l != null) {
                                        l.onFailed();
                                    }
                                }
                                // After this break, isLoginOK is still false, so the check after
                                // the switch starts the feedback upload and ends the task.
                                igoreTokenExpired = false;
                            }
                            break;
                        case "1-1-3":
                            // While the app_inited flag is absent, which ActivityTracker causes on
                            // its first foreground, the cached notice text, notice duration and
                            // image URLs are removed once and the flag is saved as true.
                            String notice = LinkManager.getContext(owner).getString(R.string.app_inited);
                            AppAdapter adapter = AppAdapter.Ins();
                            if (!adapter.getB(notice)) {
                                adapter.remove(LinkManager.getContext(owner).getString(R.string.notice_text));
                                adapter.remove(LinkManager.getContext(owner).getString(R.string.notice_duration));
                                adapter.remove(LinkManager.getContext(owner).getString(R.string.cache_img_urls));
                                adapter.saveB(notice, true);
                            }
                            parser.parse(valStr, method);
                            parser.fillUserInfo(UsrInfo.Ins());
                            UsrInfo.Ins().isLoginOK();
                            boolean heartIsOK = UsrInfo.Ins().isLoginOK();
                            // Listeners get onSuccess only on the first good round. onInfo and
                            // onImg fire only when the parser reports a change. onToken fires
                            // every round.
                            if (heartIsOK) {
                                if (HostUtil.Ins().getApiHostsNoDataApi()) {
                                    HostUtil.Ins().setHostForCurApi(host);
                                    adapter.saveStr(
                                            LinkManager.getContext(owner).getString(R.string.cache_spec_api_hosts), host);
                                }
                                for (int i = 0; i < LinkManager.getActCount(owner); i++) {
                                    OnActListener l = (OnActListener) LinkManager.getActList(owner).get(i);
                                    if (l != null) {
                                        if (!successNotified) {
                                            l.onSuccess();
                                        }
                                        if (parser.isNoticeChanged()) {
                                            l.onInfo(parser.getNoticeText(),
                                                    parser.getNoticeDuration());
                                        }
                                        if (parser.isImgChanged()) {
                                            l.onImg(adapter.getSysImgUrls(LinkManager.getContext(owner)));
                                        }
                                        l.onToken();
                                    }
                                }
                                successNotified = true;
                            }
                            // A usable-token report or a failed login check returns to "1-1-2" at
                            // once. The continue skips the sleep, the login-failure handling and
                            // the update downloads below.
                            if (parser.isTokenUsable() || !UsrInfo.Ins().isLoginOK()) {
                                TagLogger.tag("a").debug("stop heart, login again");
                                method = "1-1-2";
                                igoreTokenExpired = false;
                                continue;
                            }
                            // The data host is aligned with the API host that just answered. The
                            // next round waits the interval the parser returned, in milliseconds.
                            // An interrupt from stopInitTask ends that sleep and the task.
                            HostUtil.Ins().syncApiAndDataHost(HostUtil.Ins().getCurApiHost());
                            long timeDiff = parser.getTimeDiff();
                            TagLogger.tag("a").debug("next heart sleep %d", timeDiff);
                            Thread.sleep(timeDiff);
                            igoreTokenExpired = false;
                            break;
                        default:
                            igoreTokenExpired = false;
                            break;
                    }
                    // Any pass that leaves the login check failing starts the log upload, tells
                    // each listener through onFeedBackLogNotify and cancels this task's own
                    // future. The return then runs the finally block.
                    if(!UsrInfo.Ins().isLoginOK()) {
                        owner.feedBackLog(LinkManager.getContext(owner));
                        String tips = LinkManager.getContext(owner).getString(R.string.feedback_start_tips);
                        for (int i = 0; i < LinkManager.getActCount(owner); i++) {
                            OnActListener l = (OnActListener) LinkManager.getActList(owner).get(i);
                            if (l != null) {
                                l.onFeedBackLogNotify(tips);
                            }
                        }
                        owner.stopInitTask(true);
                        return;
                    } else {
                        // Each update entry goes to downloadUpdate, which skips packages that
                        // still have an active download. Repeated successful passes therefore do
                        // not duplicate downloads.
                        List<UpdateApp> listUAA = parser.getUpdateList();
                        int listUAASize = (listUAA == null) ? 0 : listUAA.size();
                        TagLogger.tag("a").debug("updateAppNum=%d", listUAASize);
                        for (int i = 0; i < listUAASize; i++) {
                            UpdateApp app = listUAA.get(i);
                            owner.downloadUpdate(LinkManager.getContext(owner), app);
                        }
                    }
                } while (looping);
                Thread.sleep(1);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseAll();
            }
        }

        /**
         * Writes each ping's captured output to the log. A null ping, before the first pings start
         * or after a release, is skipped through its catch.
         */
        public final void logQueues() {
            try {
                String s = apiPing.getQueue();
                if(!TextUtils.isEmpty(s)) {
                    MLog.dWithLog("a", String.format("%s", s));
                }
            } catch (Exception e) {}

            try {
                String s = dnsPing.getQueue();
                if(!TextUtils.isEmpty(s)) {
                    MLog.dWithLog("a", String.format("%s", s));
                }
            } catch (Exception e) {}
        }

        /**
         * Stops the loop flag, releases both pings and drops the owner, so a finished task no
         * longer references the manager.
         */
        public final void releaseAll() {
            looping = false;
            try {
                apiPing.release();
            } catch (Exception e) {}
            try {
                dnsPing.release();
            } catch (Exception e) {}
            dnsPing = null;
            apiPing = null;

            owner = null;
        }

        /**
         * Each release is guarded separately, so a null or failing API ping does not stop the DNS
         * ping from being released.
         */
        public final void releasePings() {
            try {
                apiPing.release();
            } catch (Exception ignore) {}
            try {
                dnsPing.release();
            } catch (Exception ignore) {}
            dnsPing = null;
            apiPing = null;
        }
    }

    public static final class PingTask implements Runnable {

        public PingHelper helper;

        public PingTask(PingHelper helper) {
            this.helper = helper;
        }

        @Override
        public final void run() {
            Process proc = null;
            BufferedReader reader = null;
            String endString = "";
            try {
                String host = helper.getHost();
                int i, n = 0;
                if (host.startsWith("http://")) {
                    n = 7;
                } else if (host.startsWith("https://")) {
                    n = 8;
                }
                char[] chars = host.toCharArray();
                int length = chars.length;
                StringBuilder sb = new StringBuilder();
                for (i = n; i < length; i++) {
                    if (chars[i] == ':' || chars[i] == '/') {
                        break;
                    }
                    sb.append(chars[i]);
                }
                host = sb.toString();
                sb.setLength(0);
                host = host.trim();
                endString = host;

                MLog.d("a", "PingHostTask " + host);
                if (!TextUtils.isEmpty(host)) {
                    ArrayList<String> valList = new ArrayList<>();
                    // Runtime.exec(String) splits the command on whitespace, newlines included, so
                    // the process receives exactly the arguments ping, -c, 4 and the host.
                    String cmd = String.format("\nping -c 4 %s\n", host);
                    proc = Runtime.getRuntime().exec(cmd);
                    // waitFor returns when the process exits, and the whole output is read after
                    // that.
                    proc.waitFor();
                    reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                    String line;
                    sb.append("\n");
                    sb.append(cmd);

                    while ((line = reader.readLine()) != null) {
                        MLog.d("a", "PingHostTask result: " + line);
                        sb.append("\t");
                        sb.append(line);
                        sb.append("\n");
                        valList.add(line);
                    }

                    endString = sb.toString();
                    if (TextUtils.isEmpty(endString)) {
                        endString = "ping null";
                    }
                    sb.setLength(0);
                    // Scans lines from last to first. For each line containing "packet loss", it
                    // splits on commas and collects the digits before '%' in the part naming the
                    // loss. Example: "4 packets transmitted, 3 received, 25% packet loss, time
                    // 3004ms" gives the part " 25% packet loss" and the value 25.
                    for (i = (valList.size() - 1); i >= 0; i--) {
                        line = valList.get(i);
                        if (!TextUtils.isEmpty(line)) {
                            if (line.contains("packet loss")) {
                                String[] parts = line.split(",");
                                for (String part : parts) {
                                    if (part.contains("packet loss")) {
                                        char[] sub = part.toCharArray();
                                        int len = sub.length;
                                        for (n = 0; n < len; n++) {
                                            char ch = sub[n];
                                            if (ch == '%') {
                                                break;
                                            }
                                            if (ch >= '0' && ch <= '9') {
                                                sb.append(ch);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // No digits, or digits that do not parse, count as 100, the same value as
                    // total loss.
                    int lossPkgCount;
                    if (sb.length() > 0) {
                        try {
                            lossPkgCount = Integer.parseInt(sb.toString());
                        } catch (Exception e) {
                            lossPkgCount = 100;
                        }
                    } else {
                        lossPkgCount = 100;
                    }
                    helper.setLossPkgNum(lossPkgCount);
                    MLog.d("a", "lossPkgNum = " + lossPkgCount);
                    Thread.sleep(1);
                } else {
                    endString = "ping null";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Always runs: it destroys the process, closes the reader, stores the host name or
                // the output (or "ping null") as the queue and clears running. This happens even
                // after an exception, so callers never wait on a running flag left set.
                if (proc != null) {
                    try {
                        proc.destroy();
                    } catch (Exception e) {
                    }
                }
                try {
                    reader.close();
                } catch (Exception e) {
                }
                if(helper != null) {
                    try {
                        helper.setQueue(endString);
                    } catch (Exception e) {
                    }
                    helper.setRunning(false);
                }
                helper = null;
            }
        }
    }

    /**
     * Downloads one update APK into the SDK root directory and calls onUpdate on each listener
     * once the file on disk holds a package at least as new as the advertised version.
     */
    public static final class DownloadTask implements Runnable {
        public Context context;
        /**
         * True from construction until clear. downloadUpdate reads it to decide whether the
         * package's download is still in progress.
         */
        public boolean active;
        public UpdateApp app;
        public LinkManager owner;

        public DownloadTask(UpdateApp app, Context context, LinkManager mgr) {
            this.app = app;
            this.context = context;
            this.owner = mgr;
            this.active = true;
        }

        public final void clear() {
            this.context = null;
            this.active = false;
            this.app = null;
            this.owner = null;
        }

        @Override
        public final void run() {
            InputStream input = null;
            ResponseBody responseBody = null;
            OutputStream output = null;
            try {
                String.format("DownloadUpdateTask %s", app);
                String url = app.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    if (!url.startsWith("http")) {
                        // A relative URL is joined to the current data host. Both "apk/a.apk" and
                        // "/apk/a.apk" become the host followed by "/apk/a.apk".
                        url = String.format(url.startsWith("/") ? "%s%s" : "%s/%s",
                                HostUtil.Ins().getCurDataHost(), url);
                    }
                    String.format("DownloadUpdateTask url %s", url);
                    // The file name keeps its leading '/' and has all whitespace removed: ".../My
                    // App.apk" gives "/MyApp.apk". It is joined to the root path with
                    // File.separator.
                    String filePath = url.substring(url.lastIndexOf("/")).replaceAll("\\s", "");
                    final String downloadPath = Utils.getRootPath(context) + File.separator
                            + filePath;
                    File outputFile = new File(downloadPath);
                    // Happy path: pass 1 finds no file, downloads it and raises tries to 1. Pass 2
                    // finds the file, its versionCode is at least app.getVersion(), onUpdate fires
                    // and the loop breaks. A file that does not parse, or is older, is deleted and
                    // downloaded again until tries exceeds 3.
                    int tries = 0;
                    do {
                        // a finished download is verified on the next pass before it is reported
                        try {
                            if (outputFile.exists()) {
                                outputFile.getAbsolutePath();
                                PackageInfo pkgInfo = Utils.getDiskApkPackageInfo(context,
                                        downloadPath);
                                int locApkVer = (pkgInfo != null) ? pkgInfo.versionCode : 0;
                                int parseApkVer = app.getVersion();
                                if (pkgInfo != null) {
                                    if (locApkVer >= parseApkVer) {
                                        for (int i = 0; i < owner.actListenerCount; i++) {
                                            OnActListener l = (OnActListener) owner.actListeners.get(i);
                                            if (l != null) {
                                                l.onUpdate(outputFile, app.getTips());
                                            }
                                        }
                                        break;
                                    }
                                }
                                outputFile.delete();
                            }

                            // A 500 KB buffer copies the response body to the file chunk by chunk.
                            byte[] bytes = new byte[1024 * 500];
                            // A null body is fetched again while tries++ stays below 3. This
                            // shares the counter with the outer loop, so fetch retries also
                            // shorten the number of passes left.
                            do {
                                responseBody = OKHttpUtils.getIns().pUrl(url).body();
                            } while (responseBody == null && tries++ < 3);
                            // If every fetch returned null, this throws. The inner catch logs it,
                            // and the closes in the finally block each swallow their own null.
                            input = responseBody.byteStream();
                            output = new FileOutputStream(outputFile);
                            int count;
                            while ((count = input.read(bytes)) > 0) {
                                output.write(bytes, 0, count);
                            }
                            output.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                            e.getMessage();
                        } finally {
                            try {
                                output.close();
                            } catch (Exception e) {
                            }
                            try {
                                input.close();
                            } catch (Exception e) {
                            }
                            try {
                                responseBody.close();
                            } catch (Exception e) {
                            }
                        }
                        tries++;
                        if (tries > 3) {
                            Thread.sleep(1);
                            break;
                        }
                    } while (true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // clear in the finally block marks the task inactive on every exit path, which
                // lets downloadUpdate start a new download for this package later.
                clear();
            }
        }
    }

    /**
     * Looks up public IP information and stores slot 0 as NET_IP, slot 1 as NET_ADDR and slot 2 as
     * NET_INFO in UsrInfo. InitTask writes NET_IP and NET_ADDR into its status log. Afterwards
     * every listener gets onPubIpAddOver, even when the lookup returned null.
     */
    public static final class PubIpTask implements Runnable {
        public LinkManager owner;

        public PubIpTask(LinkManager mgr) {
            this.owner = mgr;
        }

        @Override
        public final void run() {

            try {
                String[] pubIPInfo = Utils.getPubIPInfo();
                if(pubIPInfo != null) {
                    UsrInfo.Ins().putInfo("NET_INFO", pubIPInfo[2]);
                    UsrInfo.Ins().putInfo("NET_IP", pubIPInfo[0]);
                    UsrInfo.Ins().putInfo("NET_ADDR", pubIPInfo[1]);
                }

                for (int i = 0; i < owner.getActListenerNum(); i++) {
                    OnActListener l = owner.getActListeners().get(i);
                    l.onPubIpAddOver();
                }
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                owner = null;
            }
        }
    }

    /**
     * Sends one "1-1-6" request carrying the card number and password, together with the stored
     * credentials. The request is signed like the others and serialized by toJsonFor with version
     * 1.4. Listeners then get onPay with the outcome.
     */
    public static final class PayTask implements Runnable {
        public Context context;
        public String cardSn, cardPwd;
        public LinkManager owner;

        public PayTask(LinkManager mgr, Context ctx, String sn, String pwd) {
            this.context = ctx;
            this.cardSn = sn;
            this.cardPwd = pwd;
            this.owner = mgr;
        }

        public final void clear() {
            context = null;
            owner = null;
            cardSn = cardPwd = null;
        }

        @Override
        public final void run() {
            try {
                UsrInfo usrInfo = UsrInfo.Ins();
                REGCls regCls = new REGCls();

                Params params = new Params();
                params.setClient_id(usrInfo.getInfo("SER_ID"));
                params.setPassword(usrInfo.getInfo("SER_PS"));
                params.setSn(usrInfo.getInfo("REG_SN"));
                params.setToken(usrInfo.getInfo("SER_TOKEN"));
                params.setCard_sn(cardSn);
                params.setCard_pwd(cardPwd);
                params.setDevice_id(usrInfo.getInfo("REG_ID"));
                params.setHardware(usrInfo.getInfo("APP_HARDWARE"));
                params.setEmail(usrInfo.genEmail(false));
                params.setVersion(String.valueOf(Utils.getSelfVerCode(owner.appContext)));


                RequestSystem system = new RequestSystem();
                system.setFrom(usrInfo.getAppID());
                system.setVersion("V1");

                regCls.setMethod("1-1-6");
                regCls.setSystem(system);
                regCls.setParams(params);

                String[] sArr = CYUtil.genS("1-1-6");
                regCls.getSystem().setTime(sArr[1]);
                regCls.getSystem().setSign(sArr[0]);

                boolean success = true;
                String valStr = "";
                String jsonStr = owner.toJsonFor("1-1-6", regCls, false);
                int tries = 0;

                // The host is read once, so all attempts go to the same host. As in InitTask,
                // tries goes 1 to 4 on empty replies, which allows at most four requests.
                String host = HostUtil.Ins().getCurApiHost();
                do {
                    valStr = OKHttpUtils.getIns().getJsonUrlStr(host, jsonStr);
                    if (TextUtils.isEmpty(valStr)) {
                        tries++;
                        if (tries > 3) {
                            break;
                        }
                    } else {
                        break;
                    }
                } while (true);

                RechargeParser rp = new RechargeParser();
                rp.parse(valStr);
                String status = context.getString(R.string.pay_success);
                // Success needs rp.msg to equal the fixed literal exactly. Otherwise status holds
                // the host, the request JSON and the raw reply, separated by newlines, and success
                // is false.
                if (TextUtils.isEmpty(rp.msg) || !rp.msg.equals("成功")) {
                    status = String.format("%s\n%s\n%s",
                            host, jsonStr, valStr);
                    success = false;
                }
                for (int i = 0; i < owner.getActListenerNum(); i++) {
                    OnActListener l = owner.getActListeners().get(i);
                    if (l != null) {
                        l.onPay(success, status);
                    }
                }
                rp.msg = null;
                rp.rechargeDays = null;
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Uploads the log through uploadLog, retrying on failure, and then reports the outcome text to
     * each listener through onFeedBackLogNotify.
     */
    public static final class FeedBackTask implements Runnable {

        public Context context;
        public LinkManager owner;
        public FeedBackTask(LinkManager mgr, Context ctx) {
            this.owner = mgr;
            this.context = ctx;
        }

        public final void clear() {
            context = null;
            owner = null;
        }

        @Override
        public final void run() {
            boolean uploadOK = false;
            // tries starts at 3 and falls to 2, 1 and 0 after failed uploads. A fourth failure
            // sees tries at 0 and stops, so at most four uploads run, with no pause between them.
            int tries = 3;
            try {
                do {
                    uploadOK = LinkManager.uploadLog(context);
                    if(uploadOK) break;
                    else {
                        if(tries <= 0) break;
                        tries--;
                    }
                } while (true);

                // The text is the feedback label followed by the ok or bad resource string, then
                // four newlines.
                String tips = String.format("%s %s\n\n\n\n",
                        context.getString(R.string.feedback),
                        uploadOK ?
                                context.getString(R.string.feedback_ok) : context.getString(R.string.feedback_bad));
                for(int i = 0; i < owner.getActListenerNum(); i++) {
                    OnActListener l = owner.getActListeners().get(i);
                    if(l != null) {
                        l.onFeedBackLogNotify(tips);
                    }
                }
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Samples the device's total received bytes every VAL.REFRESH_SPEED_DURATION milliseconds and
     * sends each speed listener a text rate. The loop has no exit condition of its own and ends
     * when stopUpdateSpeed interrupts its sleep.
     */
    public static final class SpeedMonitor implements Runnable {

        public LinkManager owner;
        public boolean running;

        public SpeedMonitor(LinkManager mgr) {
            this.owner = mgr;
        }

        public final void clear() {
            owner = null;
            running = false;
        }

        @Override
        public final void run() {
            try {
                long lastRxBytes = 0;
                long curRxBytes = 0;
                long lastTimeStamp = 0;
                long curTimeStamp = 0;
                long timeDiff = 0;
                StringBuilder sb = new StringBuilder();
                DecimalFormat format = new DecimalFormat("#.##");
                running = true;
                while (running) {
                    // The first sample starts from zero bytes and a zero timestamp, so timeDiff is
                    // the whole epoch time in milliseconds and the first rate typically prints as
                    // 0KB/S.
                    curRxBytes = TrafficStats.getTotalRxBytes();
                    curTimeStamp = System.currentTimeMillis();
                    long differ = curRxBytes - lastRxBytes;
                    // With no new bytes, sb keeps its previous text, and the listeners receive the
                    // last rate again.
                    if(differ != 0) {
                        timeDiff = curTimeStamp - lastTimeStamp;
                        if(timeDiff != 0) {
                            sb.setLength(0);
                            // Integer math gives bytes per millisecond times 1000, divided by
                            // 1024. For 51,200 bytes in 1000 ms: 51 × 1000 / 1024 = 49, so
                            // "49KB/S". For 2,048,000 bytes in 1000 ms: 2000, which is at least
                            // 1000, and 2000 / 1024.0 formats as "1.95MB/S".
                            long s = (differ  / timeDiff) * 1000 / 1024;
                            if(s >= 1000) {
                                sb.append(format.format(s / 1024.0));
                                sb.append("MB/S");
                            } else {
                                sb.append(s);
                                sb.append("KB/S");
                            }
                        }
                    }
                    for (int i = 0; i < owner.speedListenerCount; i++) {
                        OnSpeedListener l = (OnSpeedListener) owner.speedListeners.get(i);
                        if (l != null) {
                            l.onSpeed(sb.toString());
                        }
                    }
                    lastRxBytes = curRxBytes;
                    lastTimeStamp = curTimeStamp;
                    Thread.sleep(VAL.REFRESH_SPEED_DURATION);
                }
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Wait in milliseconds between a failed InitTask request and the retry on the next API host,
     * reduced by the time spent logging ping output.
     */
    private static final long INIT_TASK_SLEEP = 7000;
}
