/*
 * downLoadApk shows a progress dialog and starts a worker thread that runs download. download
 * streams the response into the file and posts each percentage to the main thread through a
 * Handler. The result is posted back the same way, where the dialog is dismissed and either the
 * install dialog or a failure toast follows. Once the thread has started, the dialog is touched
 * only through posts to the main looper.
 */
package com.raldalia.haoligouapp.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * In-app update: downloads the APK into UpdateUtils.getApkFile(appName) while a progress dialog
 * shows the percentage, then asks whether to install it. From Android 7 the installer gets the
 * file through the FileProvider "<package>.fileprovider".
 */
public class AppInnerDownLoder {

    public static void downLoadApk(final Context context, final String downUrl, final String appName) {
        // The dialog cannot be cancelled, so the user waits until the worker posts its result.
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        // A maximum of 100 lets setProgress take the percentage from download as it is.
        pd.setMax(100);
        pd.setCancelable(false);
        pd.show();
        // The Handler is bound to the main looper, so posts from the worker run on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = UpdateUtils.getApkFile(appName);
                // The file is opened with FileOutputStream, so an earlier file of the same name is
                // overwritten.
                final boolean success = download(downUrl, apk, pd, handler);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        if (success) {
                            showInstallDialog(context, appName, apk);
                        } else {
                            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the worker thread; true when the whole body was written to apk.
     */
    private static boolean download(String downUrl, File apk, final ProgressDialog pd, Handler handler) {
        try {
            // execute() blocks until the response arrives, which is why download runs off the main
            // thread.
            Response response = new OkHttpClient().newCall(new Request.Builder().url(downUrl).build()).execute();
            try {
                // A status outside 2xx counts as failure, and the file is not opened.
                if (!response.isSuccessful()) {
                    return false;
                }
                // contentLength is -1 when the server sends no length; then no progress is posted
                // and the bar stays at 0.
                long total = response.body().contentLength();
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(apk);
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        if (total > 0) {
                            // done * 100 is computed in long, so large files do not overflow:
                            // 4,500,000 of 9,000,000 bytes gives 50.
                            final int percent = (int) (done * 100 / total);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    pd.setProgress(percent);
                                }
                            });
                        }
                    }
                } finally {
                    // The file stream is closed even when reading throws, before the response is
                    // closed in the outer finally.
                    out.close();
                }
                return true;
            } finally {
                // Closing the response releases the connection on every path, including the early
                // return of false.
                response.close();
            }
        } catch (Exception e) {
            // Any failure, whether network, I/O or a malformed URL, becomes false, which shows the
            // toast.
            e.printStackTrace();
            return false;
        }
    }

    private static void showInstallDialog(final Context context, String appName, final File apk) {
        new AlertDialog.Builder(context)
                .setTitle(appName)
                .setMessage("新版本已下载完成，是否安装？")
                .setNegativeButton("取消", null)
                .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        installApk(context, apk);
                    }
                })
                .show();
    }

    private static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets startActivity work when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
