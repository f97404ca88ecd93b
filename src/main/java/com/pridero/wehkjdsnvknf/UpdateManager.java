/*
 * Checks a version endpoint for a newer build of this app, then downloads and launches the install
 * of the APK it names. checkVersion queues a Volley request, and its response fills the shared APK
 * fields and may open the notice dialog. Accepting the notice opens the progress dialog, which
 * starts a background thread that streams the file. That thread reports progress, completion or
 * failure through mHandler, which updates the bar, launches the installer, or shows the error
 * dialog.
 */
package com.pridero.wehkjdsnvknf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 更新管理
 */
public class UpdateManager {

    /**
     * Message codes that the download thread sends to mHandler.
     */
    static final int DOWN_UPDATE = 2;
    static final int DOWN_OVER = 3;
    static final int UPDATE_DOWNLOAD_ERROR = 4;

    Context mContext;
    /**
     * The URL, file name and size are set from the version response, and the directory path is set
     * in checkVersion, so checkVersion must run and get a response before any download.
     */
    String APKURL = "";
    String APK_FILE_NAME = "";
    int APK_FILE_SIZE = 0;
    String APK_FILE_PATH = "";
    int mPercentage = 0;
    /**
     * Volatile because the cancel button writes it on the UI thread while the download loop reads
     * it on its own thread.
     */
    volatile boolean mInterceptFlag = false;

    RequestQueue mRequestQueue;
    ProgressBar mProgress;
    Dialog mDownloadDialog;
    Dialog mNoticeDialog;
    Dialog mErrorDialog;
    Thread mDownLoadThread;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * 获取SD卡路径
     */
    public static String getSDCardPath() {
        // The trailing separator lets callers append a directory name directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 检查版本是否需要升级
     */
    public boolean checkVersion() {
        // Returns false only for the sentinel URL; true means a request was queued, not that an
        // update exists.
        boolean ret = true;
        if (Config.APP_CHECK_VERSION_URL.equals("NOT_CHECK_VERSION_URL")) {
            ret = false;
        } else {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(mContext);
            }
            String filedir = "appdownload";
            APK_FILE_PATH = getSDCardPath() + filedir;
            File file = new File(APK_FILE_PATH);
            if (!file.exists()) {
                // mkdir creates only the last directory level, and its result is not checked.
                file.mkdir();
            }
            // The package name is sent as a query parameter, e.g. the check URL followed by
            // "?package=com.example.app".
            String url = Config.APP_CHECK_VERSION_URL+"?package="+mContext.getPackageName();
            JsonObjectRequest jsonRequest = new JsonObjectRequest(url,
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject retval) {
                            if (retval.has("error_code")) {
                                try {
                                    int error_code = retval.getInt("error_code");
                                    // Only error_code 1 counts as an available update. A missing
                                    // or mistyped key throws a JSONException, which the empty
                                    // catch swallows, so no dialog appears.
                                    if (error_code == 1) {
                                        String new_v = retval.getString("version");
                                        int new_bv = retval.getInt("buildversion");
                                        APKURL = retval.getString("download_url");
                                        APK_FILE_SIZE = retval.getInt("file_size");
                                        APK_FILE_NAME = retval.getString("apk_name");
                                        String version = AppUtils.getVersionName(mContext);
                                        int buildversion = AppUtils.getVersionCode(mContext);
                                        // Any difference prompts an update, not only a newer one:
                                        // server 1.2/12 against installed 1.2/13 still shows the
                                        // notice.
                                        boolean isupdate = (!version.equals(new_v))
                                                || new_bv != buildversion;
                                        if (isupdate) {
                                            showNoticeDialog();
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    },
                    null);
            // 5000 ms timeout, one retry, backoff multiplier 1.0.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
            mRequestQueue.add(jsonRequest);
        }
        return ret;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so it
     * must be built on the UI thread for the dialog work here to run there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    // mProgress is assigned in showDownloadDialog before the download starts.
                    mProgress.setProgress(mPercentage);
                    break;
                case DOWN_OVER:
                    downloadCompleted(true);
                    break;
                case UPDATE_DOWNLOAD_ERROR:
                    downloadCompleted(false);
                    break;
                default:
                    break;
            }
        }
    };

    Runnable downApkRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(APKURL);
                conn = (HttpURLConnection) url
                        .openConnection();
                conn.setUseCaches(false);
                conn.connect();
                // The percentage uses the size reported by the server, not the HTTP content
                // length.
                int length = APK_FILE_SIZE;
                is = conn.getInputStream();
                File file = resolveApkFile();
                if (file.exists()) {
                    file.delete();
                }
                int count = 0;
                // A size of zero or less becomes 1, so the division below never divides by zero.
                if (length <= 0) {
                    length = 1;
                }
                fos = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                do {
                    int numread = is.read(buf);
                    // read returns -1 at end of stream; max keeps count from decreasing. Example:
                    // 51200 bytes of 102400 gives 50.
                    count += Math.max(numread, 0);
                    mPercentage = (int) (((float) count / length) * 100);
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // End of stream sends a final DOWN_UPDATE and then DOWN_OVER, which triggers
                    // installation.
                    if (numread <= 0) {
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!mInterceptFlag);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a rejected file name from resolveApkFile, dismisses the
                // progress dialog and shows the error dialog.
                mHandler.sendEmptyMessage(UPDATE_DOWNLOAD_ERROR);
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                }
                try {
                    if (is != null) is.close();
                } catch (IOException e) {
                }
                if (conn != null) conn.disconnect();
            }
        }
    };

    private File resolveApkFile() throws IOException {
        // Both paths are canonicalized and the target must lie inside the download directory.
        // Appending the separator also rejects a sibling such as "appdownload2"; a name like
        // "../x.apk" throws IOException.
        File base = new File(APK_FILE_PATH).getCanonicalFile();
        File target = new File(base, APK_FILE_NAME).getCanonicalFile();
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid apk file name: " + APK_FILE_NAME);
        }
        return new File(APK_FILE_PATH, APK_FILE_NAME);
    }

    void downloadApk() {
        // Clears any earlier cancel so it cannot stop this new download.
        mInterceptFlag = false;
        mDownLoadThread = new Thread(downApkRunnable);
        mDownLoadThread.start();
    }

    /**
     * Called on the Handler's thread; on failure the progress dialog is dismissed before the error
     * dialog opens.
     */
    void downloadCompleted(boolean ok) {
        if (ok) {
            installApk();
        } else {
            if(mDownloadDialog != null) {
                mDownloadDialog.dismiss();
            }
            showErrorDialog();
        }
    }

    void installApk() {
        File apkfile;
        try {
            // The name is checked again here; an invalid name or a missing file returns quietly
            // without launching anything.
            apkfile = resolveApkFile();
        } catch (IOException e) {
            return;
        }
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
        // The process ends right after the installer activity is started.
        System.exit(0);
    }

    void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.msg_update_title);
        builder.setMessage(R.string.msg_update_error);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        mErrorDialog = builder.create();
        mErrorDialog.show();
    }

    void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.msg_update_title);
        builder.setMessage(R.string.msg_update_content);
        // Accepting the notice opens the progress dialog, which begins the download.
        builder.setPositiveButton(R.string.msg_start_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        builder.setNegativeButton(R.string.msg_later_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        mNoticeDialog = builder.create();
        mNoticeDialog.show();
    }

    void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.msg_update_title);
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        // The layout must contain a ProgressBar with this id, or mProgress is null when the first
        // progress message arrives.
        View v = inflater.inflate(R.layout.apk_download_update_progress, null, false);
        mProgress = (ProgressBar) v.findViewById(R.id.update_download_progress_bar);
        builder.setView(v);
        builder.setNegativeButton(mContext.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                // Only stops the download loop; the partial file stays on disk and is deleted at
                // the start of the next download.
                mInterceptFlag = true;
            }
        });
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        // The download starts after the dialog and mProgress exist, so progress messages always
        // have a bar to update.
        downloadApk();
    }
}
