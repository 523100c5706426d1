/*
 * Background work step that downloads a zip from the input downloadUrl into the download directory
 * as rawId.zip, using the shared HTTP client. On success it reports the elapsed time to analytics
 * and the event tracker and returns output holding only rawId. On failure it logs a fail event and
 * returns output with rawId plus, if an exception reached doWork, its message under "error".
 * downloadZipFile catches its own exceptions and returns false, so most failures arrive as a false
 * result rather than a throw.
 */
package com.mitadex.book.worker;

import android.content.Context;
import android.util.TimingLogger;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.coloring.app.analytics.Analytics;
import com.coloring.app.util.EventTracker;
import com.coloring.app.util.FileUtils;
import com.coloring.app.util.HttpClientProvider;
import com.coloring.app.util.LogUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.util.HashMap;

public class ZipDownloadWorker extends Worker {
    public ZipDownloadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        long downloadStartTime = System.currentTimeMillis();
        TimingLogger logger = new TimingLogger("timing", "downloadWorker");
        boolean success = false;
        String downloadUrl = getInputData().getString("downloadUrl");
        String rawId = getInputData().getString("rawId");
        String filePath = FileUtils.getDownloadDir(getApplicationContext());

        Data.Builder output = new Data.Builder();
        output.putString("rawId", rawId);
        try {
            success = downloadZipFile(downloadUrl, filePath, rawId + ".zip");
            logger.addSplit("downloadFile");
            if (success) {
                // Elapsed milliseconds since the start of doWork; for example, a start at 1000 and
                // a current time of 3500 give 2500.
                int downloadTime = (int) (System.currentTimeMillis() - downloadStartTime);
                Analytics.logEvent("download_category", "download_total_time", String.valueOf(downloadTime));
                // 10 is only the starting capacity; two entries are added.
                HashMap<String, Object> paramsMap = new HashMap<>(10);
                paramsMap.put("type", "download_done");
                paramsMap.put("dp", downloadTime);
                EventTracker.track(paramsMap);
            } else {
                Analytics.logEvent("download_category", "fail_download", rawId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            output.putString("error", e.getMessage());
        }

        logger.dumpToLog();

        // Success output is built fresh with only rawId, so an error recorded after a completed
        // download, for instance from the analytics calls, is not passed on.
        return success ? Result.success(buildOutputData(rawId)) : Result.failure(output.build());
    }

    public static boolean downloadZipFile(String targetFileUrl, String filePath, String savedFileName) {
        File downloadDir = new File(filePath);
        // If the folder cannot be created, opening the sink below throws and the method returns
        // false.
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }

        File file = new File(downloadDir, savedFileName);
        Request.Builder builder = new Request.Builder();
        builder.url(targetFileUrl);
        Request request = builder.build();
        OkHttpClient client = HttpClientProvider.getClient();
        BufferedSource sourceContent;
        // try-with-resources closes the response, and with it the body, on every path, including
        // the early returns.
        try (Response response = client.newCall(request).execute()) {
            // OkHttp counts only codes 200 to 299 as successful; any other status writes no file
            // and returns false.
            if (response.isSuccessful()) {
                sourceContent = response.body().source();
                // writeAll drains the whole body into the file; closing the sink before returning
                // true flushes its buffered bytes.
                try (BufferedSink destFile = Okio.buffer(Okio.sink(file))) {
                    destFile.writeAll(sourceContent);
                }
                return true;
            }
            else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            String errorMsg = "downloadFileWithOk fail:" + e.getMessage();
            LogUtils.log(5, "download", "download zip file fail", e);
            return false;
        }
    }

    /**
     * The single rawId entry uses the same key UnzipWorker reads from its input.
     */
    public final Data buildOutputData(String rawId) {
        Data.Builder output = new Data.Builder();
        output.putString("rawId", rawId);
        return output.build();
    }
}
