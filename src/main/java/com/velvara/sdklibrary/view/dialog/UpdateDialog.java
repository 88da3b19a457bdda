/*
 * Offers an app update described by fullBean: it shows the version, size and notes, downloads the
 * package through DownloadService, checks the finished file's MD5 on a worker thread and then
 * launches the system installer. Progress comes back as ACTION_UPDATE broadcasts to
 * updateReceiver, which is registered in onCreate and unregistered in onStop. The worker reports
 * to handler, which runs on the thread that called onCreate. isDownloaded, isDownloading and
 * isShowing are shared across these paths and decide whether a confirm tap starts, pauses or
 * resumes a download, or verifies an existing file. When fullBean's type is 2, cancel and back
 * both end the process.
 */
package com.velvara.sdklibrary.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvara.sdklibrary.download.info.FileInfo;
import com.velvara.sdklibrary.download.service.DownloadService;
import com.velvara.sdklibrary.http.response.InitResponse;
import com.velvara.sdklibrary.util2.DeviceUtils;
import com.velvara.sdklibrary.util2.Md5Utils;
import com.velvara.sdklibrary.util2.PreferenceUtils;
import com.velvara.sdklibrary.util2.ResourceUtils;

import java.io.File;

public class UpdateDialog extends Dialog implements View.OnClickListener{
    private Handler handler;    //主线程消息处理器
    private FileInfo downloadInfo;
    private View contentView;
    private Context context;

    private InitResponse.DataBean.UpdateBean.FullBean fullBean;
    private String downloadDir;
    private String fileName;

    private String filePath;    //全路径
    private String downloadFolder;//下载apk文件夹

    /**
     * Set true in onCreate and false in onStop. The worker thread and handler check it, so results
     * that arrive after the dialog stops are neither shown nor acted on.
     */
    private boolean isShowing;   //弹窗状态
    /**
     * Starts from isApkDownloaded in onCreate and is cleared by handler when verification fails,
     * so the next confirm tap downloads again instead of checking.
     */
    private boolean isDownloaded = false;   //下载状态
    /**
     * Flipped by every startDownload call, so it decides whether the next call sends a start or a
     * pause action.
     */
    private boolean isDownloading = false;

    private CancelListener cancelListener;

    private ProgressBar progressBar;
    private TextView confirmButton,cancelButton;
    private TextView progressText,versionText,sizeText,stateText,contentText;


    public UpdateDialog(@NonNull Context context, InitResponse.DataBean.UpdateBean.FullBean fullBean, String dir,String fileName, CancelListener cl) {
        // The theme is looked up by name, so the host app's resources must contain a MyDialogStyle
        // style.
        super(context, ResourceUtils.getResourceId(context, "style", "MyDialogStyle"));
        this.context = context;
        this.fullBean = fullBean;
        this.downloadDir = dir;
        this.fileName = fileName;
        // dir and fileName are joined with no separator, so dir must end with one. installApk
        // opens this path, while the integrity check reads downloadFolder plus
        // "ZalvaLia<version>.apk", so both must name the same file.
        this.filePath = dir + fileName;
        this.cancelListener = cl;
        // A slash is appended so a file name can be joined directly, giving
        // folder/ZalvaLia<version>.apk.
        this.downloadFolder = DeviceUtils.getDownloadDir(context, "/ZALVALIA/downloads/") + "/";

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isDownloaded is computed in initHandlerAndReceiver, which must run before initViews
        // reads it for the state label and the progress bar.
        isShowing = true;
        contentView = LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout", getLayoutName()), null, false);
        initHandlerAndReceiver();
        initViews();
        bindListeners();
        setContentView(contentView);
    }

    protected String getLayoutName(){
        return "dialog_update";
    }

    protected void initHandlerAndReceiver() {
        setCanceledOnTouchOutside(false);
        isDownloaded = isApkDownloaded();
        // Created without a Looper, so it handles messages on the thread running onCreate. The
        // integrity worker sends 0 for a failed or impossible check and 1 for a match.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        //生成md5失败、检验失败
                        if (isShowing){
                            progressText.setText("文件出错，请重新下载");
                            isDownloaded = false;
                        }
                        break;
                    case 1:
                        if (isShowing){
                            progressText.setText("文件校验成功");
                            installApk(context,filePath);
                        }
                        break;
                }
                // Runs for both outcomes and re-enables the two buttons that checkFileIntegrity
                // disabled.
                cancelButton.setEnabled(true);
                confirmButton.setEnabled(true);
                super.handleMessage(msg);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE");
        // Receives download progress from DownloadService until onStop unregisters it.
        context.registerReceiver(updateReceiver,filter);
    }

    protected void initViews(){
        progressBar = findView("progressBar");
        progressText = findView("tvw_download_progress");
        versionText = findView("tvw_update_version");
        sizeText = findView("tvw_update_size");
        stateText = findView("tvw_update_state");
        contentText = findView("tvw_content");
        cancelButton = findView("tvw_cancel");
        confirmButton = findView("tvw_confirm");

        // For type 2 the cancel button gets the exit label, and onClick ends the whole process
        // when it is tapped.
        cancelButton.setText(fullBean.getType() == 2?"退出":"暂不更新");
        contentText.setText(fullBean.getDescription());
        stateText.setText(isDownloaded?"已下载":"未下载");
        versionText.setText("版本:" + fullBean.getSdk_version());
        sizeText.setText("大小:"+fullBean.getPackage_size());
        progressBar.setProgress(isDownloaded?100:0);
    }

    protected void bindListeners(){
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtils.getResourceId(context, "id", "tvw_cancel")){
            // Type 2 ends the process here. Otherwise the dialog closes and the optional
            // cancelListener is told.
            if (fullBean.getType() == 2){
                System.exit(0);
            }else{
                dismiss();
                if (cancelListener!=null){
                    cancelListener.onCancel();
                }
            }
        }else if(view.getId() == ResourceUtils.getResourceId(context, "id", "tvw_confirm")){
            // If nothing is downloaded yet, the download starts at once on Wi-Fi, or after a
            // confirmation prompt on other networks. If the file is already downloaded, its MD5 is
            // verified before installing.
            if (!isDownloaded){
                if (DeviceUtils.isWifiConnected(context)){
                    //上述方法判断在wifi环境下为true,否则为false
                    startDownload(context, Integer.parseInt(fullBean.getPackage_version()), fullBean.getDownload(), fullBean.getSdk_version());
                }else{
                    //非wifi下弹出确认对话框
                    AlertDialog dialog = new AlertDialog.Builder(context).setTitle("下载提示")
                            .setMessage("您当前网络环境并不是WiFi环境，下载会产生流量费用，确认下载么？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startDownload(context, Integer.parseInt(fullBean.getPackage_version()), fullBean.getDownload(), fullBean.getSdk_version());
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    dialog.show();
                }
            }else{
                //如果已下载文件，再次判断文件是否损坏,若已损坏则重新下载
                checkFileIntegrity(context,filePath);
            }
        }
    }

    //判断当前包是否已经下载
    private boolean isApkDownloaded() {
        // The name depends only on the version, so a file left by an earlier run of the same
        // version counts as downloaded. For example, version 2.1 looks for ZalvaLia2.1.apk in
        // downloadFolder.
        String fileName = "ZalvaLia" + fullBean.getSdk_version() + ".apk";
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        File apkFile = new File(downloadFolder + fileName);
        return apkFile.exists() && !TextUtils.isEmpty(fileName);
    }

    protected  <T extends View> T findView(String id) {
        return contentView.findViewById(ResourceUtils.getResourceId(getContext(), "id", id));
    }

    private void checkFileIntegrity(final Context context, final String filePath){
        final String fileName = "ZalvaLia"+fullBean.getSdk_version()+".apk";
        progressText.setText("正在检测文件完整性");
        cancelButton.setEnabled(false);
        confirmButton.setEnabled(false);
        // The MD5 is computed off the main thread, and the buttons stay disabled until handler
        // receives the result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A missing expected MD5 is reported as a failure, which clears isDownloaded so
                // the next tap downloads again.
                if (fullBean!=null && !TextUtils.isEmpty(fullBean.getPackage_md5()) ){
                    File filecheck = new File(downloadFolder + fileName);
                    String MD5 = Md5Utils.fileMd5(filecheck);
                    if (TextUtils.equals(MD5, (fullBean.getPackage_md5()))){//md5值相同
                        if (isShowing){
                            handler.sendEmptyMessage(1);
                        }
                    }else{//md5值不同,文件损坏
                        if (isShowing){
                            handler.sendEmptyMessage(0);
                        }
                    }
                }else{
                    if (isShowing){
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }).start();
    }

    private void installApk(Context context, String fileName){
        // Resets this version's cancel counter to 0 once an install is launched.
        PreferenceUtils.putPreference(context, "cancelTimes" + fullBean.getSdk_version(), 0);
        //通过Intent安装APK文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24 the installer gets a content URI from FileProvider. Its authority is the
        // package name plus .velvaRa and must match a provider declared for the app. Older
        // versions use a file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            File apkfile = new File(fileName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".velvaRa", apkfile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
        }
        // NEW_TASK is needed because the context passed in may not be an Activity. The API 24 path
        // already set it, and adding it again has no further effect.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if(fullBean.getType() == 2){
            System.exit(0);
        }else{
            super.onBackPressed();
        }
    }

    private void startDownload(Context context,int packageVersion,String url, String version){
        // A new FileInfo with both numeric progress fields at zero is built on every call. For
        // example, version 3.0 gives the name ZalvaLia3.0.
        String fileName = "ZalvaLia"+version;
        downloadInfo = new FileInfo(packageVersion,version,url,fileName,0L,0L);
        Intent intent = new Intent(context, DownloadService.class);
        // The action is chosen before the flag flips: the first call starts, the second pauses,
        // the third sends start again, and the button label follows.
        intent.setAction(isDownloading?"ACTION_PAUSE":"ACTION_START");
        intent.putExtra("fileinfo", downloadInfo);
        context.startService(intent);
        isDownloading = !isDownloading;
        confirmButton.setText(isDownloading?"暂停下载":"继续下载");
    }

    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_UPDATE".equals(intent.getAction())) {
                // finished is a percentage and is 0 when the extra is absent. The check starts
                // only at 100 and only if the expected apk exists; 100 with no file just updates
                // the bar.
                int finished = intent.getIntExtra("finished",0);
                progressBar.setProgress(finished);
                progressText.setText("正在升级（" + finished + "%）");
                if (finished == 100 && isApkDownloaded()){
                    isDownloading = false;
                    checkFileIntegrity(UpdateDialog.this.context,filePath);
                }
            }
        }

    };

    @Override
    protected void onStop() {
        // Cleared first so the worker thread and handler stop acting. The receiver registered in
        // onCreate is released here.
        isShowing = false;
        super.onStop();
        if (updateReceiver != null) {
            context.unregisterReceiver(updateReceiver);
        }
    }

    /**
     * Called after a cancel tap dismisses the dialog, when the type is not 2.
     */
    public interface CancelListener{
        void onCancel();
    }
}
