/*
 * Abstract base activity that runs a pay, login and registration flow through a set of dialogs,
 * each kept in its own field that is null when that dialog is not shown. Dialog results come back
 * through one shared MOnPayResultListener into onPayResult, which picks an actCls call by the
 * sending dialog's class. Session callbacks that may arrive off the main thread go through
 * AbsActListener to the create*Handler methods, which move the work onto the main thread before
 * touching dialogs. scanConfig fetches an update list on a computation thread and can start a
 * download. execExDestroy disposes that scan and cuts the listener's back-reference, so later
 * dialog callbacks do nothing.
 */
package com.dream.paylogin.acts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.dream.paylogin.R;
import com.dream.paylogin.dialogs.PayDevTransferDialog;
import com.dream.paylogin.dialogs.PayDevTransferKeyDialog;
import com.dream.paylogin.dialogs.PayExpireTipsDialog;
import com.dream.paylogin.dialogs.PayInfoPasswordDialog;
import com.dream.paylogin.dialogs.PayInputCardDialog;
import com.dream.paylogin.dialogs.PayLoginErrTipsDialog;
import com.dream.paylogin.dialogs.PayLoginOpDialog;
import com.dream.paylogin.dialogs.PayLoginSelDialog;
import com.dream.paylogin.dialogs.PayRegOpDialog;
import com.dream.paylogin.dialogs.PayRegSelDialog;
import com.dream.paylogin.dialogs.PayRegTipsDialog;
import com.dream.paylogin.dialogs.UpdateDialog;
import com.dream.paylogin.interfaces.LoaderActivity;
import com.dream.paylogin.interfaces.OnPayResultListener;
import com.dream.paylogin.utils.MsgUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.HostUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.NetType;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import sdk.session.LinkManager;

import java.io.File;
import java.util.Objects;

public abstract class PayLoginActPage extends LoaderActivity{
    private static final String TAG = "PayLoginActPage";
    /**
     * Request code for the QR-code login activity started in showPayLoginQRCodeDialog.
     */
    private static final int REQUEST_CODE_QR_CODE = Integer.MAX_VALUE;
    /**
     * Each dialog field is non-null only while its show* method's instance is live; hide*
     * dismisses and nulls it, and other methods test these fields to tell which flow is active.
     */
    public PayRegOpDialog payRegOpDialog;
    public PayLoginOpDialog payLoginOpDialog;
    public PayRegTipsDialog payRegTipsDialog;
    public PayInputCardDialog payInputCardDialog;
    public PayRegSelDialog payRegSelDialog;
    public PayLoginSelDialog payLoginSelDialog;
    public PayDevTransferDialog payDevTransferDialog;
    public PayLoginErrTipsDialog payLoginErrTipsDialog;
    public PayExpireTipsDialog payExpireTipsDialog;
    public PayDevTransferKeyDialog payDevTransferKeyDialog;
    public PayInfoPasswordDialog payInfoPasswordDialog;
    /**
     * Session link that performs pay and init tasks and supplies request headers; execExDestroy
     * sets it to null.
     */
    public LinkManager actCls;
    private UpdateDialog updateDialog;
    /**
     * Built by the private showActDialog and nulled again by its dismiss listener or
     * hideActDialog.
     */
    private Dialog actDialog;
    /**
     * Subscription of the scanConfig background task, disposed in execExDestroy.
     */
    private Disposable scanConfDisposable;
    /**
     * One listener shared by every dialog that registers through regListener; it holds a
     * back-reference to this activity until released.
     */
    private MOnPayResultListener onPayResultListener = new MOnPayResultListener(this);

    /**
     * 登录反馈提示
     */
    public void createLoginResultHandler(boolean ok){
        // Observable.empty() completes at once, and observeOn moves that completion to the main
        // thread, so the action body runs there whatever thread the caller was on. If both
        // operation dialogs are open, the registration one wins; with neither open, nothing
        // happens.
        Observable.empty().observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
            @Override
            public void run() {
                if(payRegOpDialog != null){
                    onPayMessage(PayRegOpDialog.class,getString(ok ? R.string.pay_registering_ok : R.string.pay_registering_err));
                }else if(payLoginOpDialog != null){
                    onPayMessage(PayLoginOpDialog.class,getString(ok ? R.string.pay_login_ok : R.string.pay_login_err));
                }
            }
        }).subscribe();
    }

    /**
     * On success closes every dialog and, if the user is not yet logged in, restarts the init
     * task; on failure the path depends on whether the registration dialog is open.
     */
    public void createPayResultHandler(boolean result){
        Observable.empty().observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
            @Override
            public void run() {
                if(result){
                    MsgUtils.showToastNormalCenter(PayLoginActPage.this,  getString(R.string.pay_success));
                    hidePayAllDialog();
                    // A payment can happen before login succeeds, in which case login is retried
                    // right after payment.
                    if(!UsrInfo.Ins().isLoginOK() && actCls != null){
                        actCls.startInitTask(true,true);
                    }
                }else{
                    // Without a registration dialog the failure is treated as a bad card number or
                    // password, and the card input is reset so it can be typed again.
                    if(payRegOpDialog == null){
                        MsgUtils.showToastNormalCenter(PayLoginActPage.this,  getString(R.string.pay_num_and_ps_no_right));
                        if(payInputCardDialog != null){
                            payInputCardDialog.reset();
                        }
                    }else{
                        // With a registration dialog open, all dialogs close and the expiry tips
                        // dialog is shown, flagged by whether the error was an expiry.
                        hidePayAllDialog();
                        showPayExpireTipsDialog(UsrInfo.Ins().isExpireErr());
                    }
                }
            }
        }).subscribe();
    }

    /**
     * Marshals an update notice onto the main thread before showing the update dialog.
     */
    public void createUpdateHandler(final File apkF,final String providerStr,final String des){
        Observable.empty().observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
            @Override
            public void run() {
                showUpdateDialog(apkF,providerStr,des);
            }
        }).subscribe();
    }

    @Override
    public void execExDestroy() {
        // Parent teardown runs first; the link is then dropped so later pay or init calls guarded
        // by null checks become no-ops.
        super.execExDestroy();
        actCls = null;
        if(scanConfDisposable != null){
            scanConfDisposable.dispose();
            scanConfDisposable = null;
        }
        // Releasing the listener stops dialogs that outlive the activity from calling back into
        // it.
        if(onPayResultListener != null){
            onPayResultListener.release();
            onPayResultListener = null;
        }
    }

    /**
     * 隐藏 dialog
     */
    public void hidePayAllDialog(){
        hidePayExpireTipsDialog();
        hidePayInputCardDialog();
        hidePayLoginErrTipsDialog();
        hidePayLoginOpDialog();
        hidePayLoginSelDialog();
        hidePayRegOpDialog();
        hidePayRegSelDialog();
        hidePayRegTipsDialog();
        hidePayDevTransferDialog();
        hidePayInfoPasswordDialog();
    }

    /**
     * Every hide* method follows this pattern: dismiss, then null the field so show* can rebuild
     * it and null checks elsewhere see it as gone.
     */
    public void hidePayDevTransferDialog(){
        if(payDevTransferDialog != null){
            payDevTransferDialog.dismiss();
            payDevTransferDialog = null;
        }
    }

    public void hidePayDevTransferKeyDialog(){
        if(payDevTransferKeyDialog != null){
            payDevTransferKeyDialog.dismiss();
            payDevTransferKeyDialog = null;
        }
    }

    /**
     * 提示充值
     */
    public void hidePayExpireTipsDialog(){
        if(payExpireTipsDialog != null){
            payExpireTipsDialog.dismiss();
            payExpireTipsDialog = null;
        }
    }

    public void hidePayInfoPasswordDialog(){
        if(payInfoPasswordDialog != null){
            payInfoPasswordDialog.dismiss();
            payInfoPasswordDialog = null;
        }
    }

    /**
     * 支付卡输入
     */
    public void hidePayInputCardDialog(){
        if(payInputCardDialog != null){
            payInputCardDialog.dismiss();
            payInputCardDialog = null;
        }
    }

    public void hidePayLoginErrTipsDialog(){
        if(payLoginErrTipsDialog != null){
            payLoginErrTipsDialog.dismiss();
            payLoginErrTipsDialog = null;
        }
    }

    public void hidePayLoginOpDialog(){
        if(payLoginOpDialog != null){
            payLoginOpDialog.dismiss();
            payLoginOpDialog = null;
        }
    }

    public void hidePayLoginSelDialog(){
        if(payLoginSelDialog != null){
            payLoginSelDialog.dismiss();
            payLoginSelDialog = null;
        }
    }

    public void hidePayRegOpDialog(){
        if(payRegOpDialog != null){
            payRegOpDialog.dismiss();
            payRegOpDialog = null;
        }
    }

    public void hidePayRegSelDialog(){
        if(payRegSelDialog != null){
            payRegSelDialog.dismiss();
            payRegSelDialog = null;
        }
    }

    public void hidePayRegTipsDialog(){
        if(payRegTipsDialog != null){
            payRegTipsDialog.dismiss();
            payRegTipsDialog = null;
        }
    }

    /**
     * Unlike the pay dialogs, the update dialog is closed only here and when showUpdateDialog
     * replaces it.
     */
    public void hideUpdateDialog(){
            if(updateDialog != null){
                updateDialog.dismiss();
                updateDialog = null;
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The loader is created only after the parent activity setup finishes.
        super.onCreate(savedInstanceState);
        createLoader();
    }

    /**
     * Empty hook; subclasses override it to show messages from createLoginResultHandler and from
     * dialogs via MOnPayResultListener.onMessage.
     */
    public void onPayMessage(Class<?> cls,String msg){

    }

    /**
     * Dispatches on the dialog class that sent the result. Auto-registration mode is cleared first
     * and set again only for PayRegSelDialog, so any other result leaves it off. For example,
     * PayLoginOpDialog calls startInitTask(id, ps, true, true) and PayRegOpDialog the same call
     * with false as the third argument; a class that matches no branch only clears the mode.
     */
    public void onPayResult(Class<?> cls, String id, String ps){
        Objects.toString(cls);
        UsrInfo.Ins().setAutoRegMode(false);
        if(cls.equals(PayInputCardDialog.class)){
            if(actCls != null){
                actCls.pay(PayLoginActPage.this,id,ps);
            }
        }else if(cls.equals(PayLoginOpDialog.class)){
            if(actCls != null){
                actCls.startInitTask(id,ps,true,true);
            }
        }else if(cls.equals(PayRegOpDialog.class)){
            if(actCls != null){
                actCls.startInitTask(id,ps,false,true);
            }
        }else if(cls.equals(PayRegSelDialog.class)){
            // Mode is set before the init task starts so that task sees auto-registration on.
            UsrInfo.Ins().setAutoRegMode(true);
            hidePayRegSelDialog();
            hidePayRegTipsDialog();
            if(actCls != null){
                actCls.startInitTask(false,true);
            }
        }else if(cls.equals(PayDevTransferKeyDialog.class)){
            // The key-transfer result closes the selection and tips dialogs along with itself
            // before restarting init.
            hidePayLoginSelDialog();
            hidePayRegTipsDialog();
            hidePayDevTransferKeyDialog();
            if(actCls != null){
                actCls.startInitTask(true,true);
            }
        }
    }

    /**
     * 在后台检查更新
     */
    public void scanConfig(LinkManager cls) {
        ObservableOnSubscribe<Object> source = new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                // Without a link nothing is fetched and the emitter is left without completing.
                if (cls == null) return;
                try {
                    HostUtil hostUtil = HostUtil.Ins();
                    OKHttpUtils okHttpUtils = OKHttpUtils.getIns();
                    // The second name is read only when the first yields no usable JSON array.
                    final String[] confNames = new String[]{"update.json","update.json.bak"};
                    JsonArray confArr = null;
                    for(int i = 0;i < confNames.length;i++){
                        String updateJson = null;
                        int cnt = 0;
                        // 失败时切换数据服务器重试
                        while(cnt <= 3){
                            if(cnt > 0){
                                hostUtil.switchNextDataHost();
                            }
                            // URL is the current data host, a fixed static path, the app ID, then
                            // the config name; headers come from the link.
                            updateJson = okHttpUtils.getUrlStr(String.format("%s/static/ug2ydw78/%s/%s",hostUtil.getCurDataHost(),UsrInfo.Ins().getAppID(),confNames[i]),cls.reqInnerHeaders(PayLoginActPage.this,false));
                            if(!TextUtils.isEmpty(updateJson)){
                                break;
                            }
                            cnt++;
                        }
                        // After four empty replies updateJson is empty or null here, and the loop
                        // moves on if no array is parsed.
                        confArr = JsonHelper.getAsArray(updateJson);
                        if(confArr != null){
                            break;
                        }
                    }

                    if(confArr == null){
                        return;
                    }
                    // Installed version code of this package, compared against each matching
                    // entry.
                    String pkgName = getPackageName();
                    final int curVerCode = Utils.getVerCode(PayLoginActPage.this, pkgName);
                    int len = confArr.size();
                    for (int i = 0; i < len; i++) {
                        JsonObject itemObj = confArr.get(i).getAsJsonObject();
                        String url = JsonHelper.getAsString(itemObj, "url");
                        String version = JsonHelper.getAsString(itemObj, "version");
                        String packageName = JsonHelper.getAsString(itemObj, "package_name");
                        // Only an entry with a non-empty url and the same package name as this app
                        // counts.
                        if (!TextUtils.isEmpty(url) && pkgName.equals(packageName)) {
                            // A non-numeric or missing version throws here and ends the scan
                            // through the catch below.
                            int verCode = Integer.parseInt(version);
                            if (verCode > curVerCode) {
                                UpdateApp updateApp = new UpdateApp();
                                updateApp.setPackageName(packageName.trim());
                                updateApp.setUrl(url.trim());
                                updateApp.setVersion(verCode);
                                cls.downloadUpdate(PayLoginActPage.this, updateApp);
                            }
                            // The scan stops at the first entry for this package, whether or not
                            // it is newer.
                            break;
                        }
                    }
                } catch (Exception ex) {
                }
            }
        };
        Observable<Object> observable = Observable.create(source);
        Scheduler scheduler = Schedulers.computation();
        // subscribeOn puts the network work on a computation thread; subscribe without handlers
        // just starts it.
        scanConfDisposable = observable.subscribeOn(scheduler).observeOn(scheduler).subscribe();
    }

    /**
     *  处理回调结果
     */
    public void showActDialog(){
        UsrInfo.Ins().getState();
        int code = UsrInfo.Ins().getState();
        switch (code){
            case -3:{
                hidePayRegTipsDialog();
                hidePayRegSelDialog();
                showActDialog(UsrInfo.Ins().getErrTips());
            }
            break;
            case -5:{
                // User name is the Wi-Fi MAC without colons, e.g. AA:BB:CC:DD:EE:FF becomes
                // AABBCCDDEEFF, sent with a fixed password and false as the third argument, as
                // PayRegOpDialog does.
                String usr = NetType.WIFI.getMac(this);
                usr = usr.replaceAll(":","");
                actCls.startInitTask(usr,"PASSWORD_PLACEHOLDER",false,true);
            }
            break;
            case -8:{
                String usr = NetType.WIFI.getMac(this);
                usr = usr.replaceAll(":","");
                // Same MAC-based name as -5, but with true as the third argument, as
                // PayLoginOpDialog does.
                actCls.startInitTask(usr,"PASSWORD_PLACEHOLDER",true,true);
            }
            break;
            case -9:{
                // Only one operation dialog is reset, with login checked before registration,
                // before the server error tips are shown.
                if(payLoginOpDialog != null){
                    payLoginOpDialog.reset();
                }else if(payRegOpDialog != null){
                    payRegOpDialog.reset();
                }
                showPayLoginErrTipsDialog(UsrInfo.Ins().getErrTips());
            }
            break;
            default:
                showDefaultActDialog();
                break;
        }
    }

    /**
     * Not stored in a field, so hidePayAllDialog cannot close it; only its cancel button dismisses
     * it. The message is the error head and error text on two lines.
     */
    public void showDefaultActDialog(){
        new AlertDialog.Builder(this,android.R.style.Theme_Dialog)
                .setCancelable(false)
                .setTitle(com.dream.paylogin.R.string.tips)
                .setMessage(UsrInfo.Ins().getErrTipsHead() + "\n" + UsrInfo.Ins().getErrTips())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dismissDialog(dialog, which))
                .create().show();
    }

    /**
     * Each show* method hides any existing instance first so one instance per type exists, and
     * where present regListener wires the shared result listener.
     */
    public void showPayDevTransferDialog(){
        hidePayDevTransferDialog();
        payDevTransferDialog = PayDevTransferDialog.show(PayLoginActPage.this);
        payDevTransferDialog.regListener(onPayResultListener);
    }

    public void showPayDevTransferKeyDialog(){
        hidePayDevTransferKeyDialog();
        payDevTransferKeyDialog = PayDevTransferKeyDialog.show(PayLoginActPage.this);
        payDevTransferKeyDialog.regListener(onPayResultListener);
    }

    public void showPayExpireTipsDialog(boolean isExpired){
        hidePayExpireTipsDialog();
        // Gets the link itself and registers no result listener, so its results do not reach
        // onPayResult through this class.
        payExpireTipsDialog = PayExpireTipsDialog.show(PayLoginActPage.this,actCls,isExpired);
    }

    public void showPayInfoPasswordDialog(){
        hidePayInfoPasswordDialog();
        payInfoPasswordDialog = PayInfoPasswordDialog.show(PayLoginActPage.this);
    }

    public void showPayInputCardDialog(){
        hidePayInputCardDialog();
        payInputCardDialog = PayInputCardDialog.show(PayLoginActPage.this);
        payInputCardDialog.regListener(onPayResultListener);
    }

    //显示服务器错误
    public void showPayLoginErrTipsDialog(String errTips){
        hidePayLoginErrTipsDialog();
        payLoginErrTipsDialog = PayLoginErrTipsDialog.show(PayLoginActPage.this,errTips);
    }

    public void showPayLoginOpDialog(){
        hidePayLoginOpDialog();
        payLoginOpDialog = PayLoginOpDialog.show(PayLoginActPage.this);
        payLoginOpDialog.regListener(onPayResultListener);
    }

    //选择登录方式
    public void showPayLoginSelDialog(){
        hidePayLoginSelDialog();
        payLoginSelDialog = PayLoginSelDialog.show(PayLoginActPage.this);
    }

    public void showPayLoginQRCodeDialog(){
        startActivityForResult(new Intent(this,PayLoginQRCodeActPage.class), REQUEST_CODE_QR_CODE);
    }

    public void showPayRegOpDialog(){
        hidePayRegOpDialog();
        payRegOpDialog = PayRegOpDialog.show(PayLoginActPage.this);
        payRegOpDialog.regListener(onPayResultListener);
    }

    public void showPayRegSelDialog(){
        hidePayRegSelDialog();
        payRegSelDialog = PayRegSelDialog.show(PayLoginActPage.this);
        payRegSelDialog.regListener(onPayResultListener);
    }

    public void showPayRegTipsDialog(){
        hidePayRegTipsDialog();
        // Told whether this device supports auto-registration.
        payRegTipsDialog = PayRegTipsDialog.show(PayLoginActPage.this, UsrInfo.Ins().isSupportAutoReg(getApplicationContext()));
    }

    public void showUpdateDialog(File apkF,String providerStr,String des){
        hideUpdateDialog();
        Resources res = getResources();
        // Built directly rather than through a static show helper, and cannot be cancelled by back
        // or outside touch.
        updateDialog = new UpdateDialog(this,R.style.updatewindow);
        updateDialog.setCancelable(false);
        updateDialog.setApkF(apkF);
        updateDialog.setProviderStr(providerStr);
        updateDialog.setDes(des);
        updateDialog.show();
        Window window = updateDialog.getWindow();
        // Size comes from dimension resources and is applied to the window after show().
        window.setLayout(res.getDimensionPixelSize(R.dimen.update_dialog_width),res.getDimensionPixelSize(R.dimen.update_dialog_height));
    }

    private void showActDialog(String tips){
        hideActDialog();
        // Button label is chosen from the state at creation time: pay for state -3, change user
        // otherwise.
        String pos = UsrInfo.Ins().getState() == -3 ?
                getApplicationContext().getResources().getString(com.dream.paylogin.R.string.pay_kind) :
                getApplicationContext().getResources().getString(com.dream.paylogin.R.string.change_usr);
        actDialog = new AlertDialog.Builder(this,android.R.style.Theme_Dialog)
                .setCancelable(false)
                .setTitle(getApplicationContext().getResources().getString(com.dream.paylogin.R.string.tips))
                .setMessage(tips)
                .setPositiveButton(pos, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // State is read again at click time, so the action follows the state when
                        // the button is pressed, not when the dialog was built.
                        if(UsrInfo.Ins().getState() == -3){
                            showPayInputCardDialog();
                        }else{
                            showDefaultActDialog();
                        }
                    }
                })
                .setNegativeButton(getApplicationContext().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideActDialog();
                    }
                })
                .create();
        // Nulling on dismiss keeps the field accurate however the dialog closes.
        actDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                actDialog = null;
            }
        });
        actDialog.show();
    }

    private void hideActDialog(){
        if(actDialog != null){
            actDialog.dismiss();
            actDialog = null;
        }
    }

    /**
     * Static helper used as the cancel action of the default dialog; it simply dismisses the given
     * dialog.
     */
    public static void dismissDialog(final DialogInterface dialog, int id){
        dismissDialogImpl(dialog,id);
    }

    private static void dismissDialogImpl(final DialogInterface dialog, int id){
        dialog.dismiss();
    }

    /**
     * Forwards session callbacks to the host's create*Handler methods; after release they are
     * ignored. Each callback reads hostCls once into a local so a release between check and use
     * cannot cause a null call.
     */
    public static class AbsActListener extends OnSimpleActListener {
        private PayLoginActPage hostCls;

        public AbsActListener(PayLoginActPage cls){
            this.hostCls = cls;
        }

        @Override
        public void onFailed() {
            super.onFailed();
            PayLoginActPage cls = hostCls;
            if(cls != null){
                // A failure is reported as success only when the state is -3, e.g. state -3 shows
                // the OK message, any other state the error message.
                cls.createLoginResultHandler(UsrInfo.Ins().getState() == -3);
            }
        }

        @Override
        public void onPay(boolean finish, String msg) {
            super.onPay(finish, msg);
            PayLoginActPage cls = hostCls;
            if(cls != null){
                // The finish flag becomes the pay result, picking the success or failure branch of
                // createPayResultHandler.
                cls.createPayResultHandler(finish);
            }
        }

        @Override
        public void onSuccess() {
            super.onSuccess();
            PayLoginActPage cls = hostCls;
            if(cls != null){
                cls.createLoginResultHandler(true);
            }
        }

        @Override
        public void onUpdate(final File f, final String des) {
            super.onUpdate(f, des);
            PayLoginActPage cls = hostCls;
            if(cls != null){
                // Provider string is read from UsrInfo at callback time and passed along with the
                // file and description.
                cls.createUpdateHandler(f,UsrInfo.Ins().getProviderStr(),des);
            }
        }

        public void release(){
            hostCls = null;
        }
    }

    /**
     * Bridge from dialogs to the activity; hostCls is public and null after release, which turns
     * both callbacks into no-ops.
     */
    public static class MOnPayResultListener implements OnPayResultListener {
        public PayLoginActPage hostCls;

        public MOnPayResultListener(PayLoginActPage cls){
            this.hostCls = cls;
        }

        @Override
        public void onMessage(Class<?> cls, String msg) {
            PayLoginActPage tc = hostCls;
            if(tc != null){
                tc.onPayMessage(cls,msg);
            }
        }

        @Override
        public void onResult(Class<?> cls, String id, String ps) {
            PayLoginActPage tc = hostCls;
            if(tc != null){
                tc.onPayResult(cls,id,ps);
            }
        }

        public void release(){
            hostCls = null;
        }
    }
}
