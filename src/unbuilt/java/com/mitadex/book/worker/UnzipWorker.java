/*
 * Background work step that extracts the downloaded zip named after the input rawId into a folder
 * of that id under the unzip directory, then deletes the zip. rawId is copied into the output so
 * the result can be matched to its page. Any exception or out-of-memory error makes the work fail
 * with its message under "error".
 */
package com.mitadex.book.worker;

import android.content.Context;
import android.util.TimingLogger;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.coloring.app.util.FileUtils;

public class UnzipWorker extends Worker {
    public UnzipWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        TimingLogger logger = new TimingLogger("timing", "unzipWorker");
        Data.Builder output = new Data.Builder();
        try {
            String rawId = getInputData().getString("rawId");
            output.putString("rawId", rawId);
            // Plain concatenation adds no separator, so the directory string has to end with one
            // for the zip to be found.
            String zipFilePath = FileUtils.getDownloadDir(getApplicationContext()) + rawId + ".zip";

            FileUtils.unzip(zipFilePath, FileUtils.getUnzipDir(getApplicationContext()) + rawId);
            // Deletion runs only after unzip returns without throwing, so a failed extraction
            // leaves the archive in place.
            FileUtils.delete(zipFilePath);
            logger.addSplit("unzipFiles");
        } catch (Exception e) {
            output.putString("error", e.getMessage());
            return Result.failure(output.build());
        }
        catch (OutOfMemoryError e) {
            output.putString("error", e.getMessage());
            return Result.failure(output.build());
        } finally {
            // Timing is logged on success and on failure alike.
            logger.dumpToLog();
        }

        return Result.success(output.build());
    }
}
