/*
 * Runs two background HTTP jobs with the loopj async client. sendRequest posts a user id, a
 * download id and a token to the address in ApiConstants.PARAM_LC_C, then tells resultListener on
 * success. downloadFile fetches a file, writes it into the folder MediaStorage maps to its
 * extension, and tells downloadListener. Progress goes to the ProgressBar given at construction,
 * or, if there is none, to a dialog created in onStart, so onProgress and onFinish rely on onStart
 * having run first. Both listeners must be set before a response arrives, because the callbacks
 * call them without a null check.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peldadex.papyrus.R;

import app.models.Download;
import app.models.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileDownloader {

    Context context;
    /**
     * progressBar decides where the download callbacks report progress. progressDialog is set only
     * when progressBar is null.
     */
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    DownloadCompleteListener downloadListener = null;
    ApiResultListener resultListener = null;

    public FileDownloader(Context context) {
        this.context = context;
    }

    public FileDownloader(Context context, ProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
    }

    public static FileDownloader create(Context context) {
        return new FileDownloader(context);
    }

    public static FileDownloader createWithProgressBar(Context context, ProgressBar progressBar) {
        return new FileDownloader(context, progressBar);
    }

    /**
     * A horizontal bar from 0 to 100, matching the percentage onProgress computes. Cancelling only
     * closes the dialog; nothing here stops the request.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.waiting_downloading_file));
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void setDownloadListener(DownloadCompleteListener listener) {
        this.downloadListener = listener;
    }

    public void setResultListener(ApiResultListener listener) {
        this.resultListener = listener;
    }

    public void sendRequest(Download d, User user, String t) {
        AsyncHttpClient client = new AsyncHttpClient();
        String apiUrl = ApiConstants.PARAM_LC_C;
        RequestParams requestParams = new RequestParams();
        // Sends the pair PARAM_LC_D and PARAM_LC_R, then the ids as decimal text under PARAM_UC_E
        // and PARAM_UC_F. Both user and d must be non-null.
        requestParams.put(ApiConstants.PARAM_LC_D, ApiConstants.PARAM_LC_R);
        requestParams.put(ApiConstants.PARAM_UC_E, "" + user.getId());
        requestParams.put(ApiConstants.PARAM_UC_F, "" + d.getId());
        requestParams.put("token", t);
        client.post(apiUrl, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // Success is the only outcome reported, and always as true. onFailure below calls
                // no listener.
                resultListener.onResult(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
            }
        });
    }

    public void downloadFile(String fileUrl) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The handler accepts only these content types. A response of any other type goes to
        // onFailure rather than onSuccess.
        String[] allowedContentTypes = new String[]{"application/pdf", "image/gif", "image/jpeg"};
        client.get(fileUrl, new BinaryHttpResponseHandler(allowedContentTypes) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                FileOutputStream fos = null;
                try {
                    // The URL's extension picks the target folder from MediaStorage's map: for
                    // example, pdf goes to the app root and jpg to its jpg folder.
                    String ext = util.io.file.path.PathUtils.getExtension(fileUrl);
                    File directory = new File(MediaStorage.getDirectoryMap().get(ext));
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    String fileName = util.io.file.path.PathUtils.getName(fileUrl);
                    File file = new File(MediaStorage.getDirectoryMap().get(ext), fileName);
                    // Rejects a name whose canonical path does not lie under the target folder,
                    // for example one that resolves into its parent. The IOException is caught
                    // below, so downloadListener is not called.
                    if (!file.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
                        throw new IOException("Invalid file name: " + fileName);
                    }
                    fos = new FileOutputStream(file);
                    fos.write(response);
                    fos.flush();
                    // Closed here so the file is complete before the listener runs. The second
                    // close in finally does nothing on an already closed stream and covers a throw
                    // from write.
                    fos.close();
                    downloadListener.onComplete(true);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Multiplies before dividing, in long arithmetic: 512 of 2048 bytes gives 51200 /
                // 2048 = 25.
                int progress = (int) (100 * bytesWritten / totalSize);
                if (progressBar != null)
                    progressBar.setProgress(progress);
                else
                    progressDialog.setProgress(progress);
            }

            @Override
            public void onStart() {
                super.onStart();

                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setIndeterminate(false);
                } else
                    showProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                if (progressBar != null) {
                    // INVISIBLE hides the bar but keeps its layout space. onFinish runs after both
                    // success and failure.
                    progressBar.setVisibility(View.INVISIBLE);
                } else
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Called by sendRequest only on success, and in this class always with true.
     */
    public interface ApiResultListener {
        void onResult(Boolean success);
    }

    /**
     * Called by downloadFile after the file is written, and in this class always with true.
     */
    public interface DownloadCompleteListener {
        void onComplete(Boolean success);
    }
}
