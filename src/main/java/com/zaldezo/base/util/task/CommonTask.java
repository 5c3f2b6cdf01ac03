/*
 * Uploads a bitmap in the background: it copies and center-crops the image, writes it to a file,
 * and sends that file with an HTTP PUT to the given URL. Each overload builds its own completion
 * source, runs the work on the Bolts background executor and returns the completion source's task,
 * which succeeds only on status 200 and otherwise fails with the response reason or the thrown
 * error.
 */
package com.zaldezo.base.util.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.bolts.Task;
import com.facebook.bolts.TaskCompletionSource;
import com.zaldezo.base.util.BitmapUtils;

import java.io.File;
import java.util.concurrent.Callable;

import retrofit.client.ApacheClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class CommonTask {

    /**
     * Same as the overload below with orientation fixed at 0; cropping and writing work on a
     * mutable copy of the caller's bitmap.
     */
    public static Task<Void> starUploadImageBackGround(final Context pContext, final String uploadURL, final Bitmap pBitmap, final int maxSize, final String fileName) {

        final TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
        // The task returned by callInBackground is discarded; the result reaches callers only
        // through the completion source, so every path below has to set it.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    Bitmap mutableBitmap = pBitmap.copy(pBitmap.getConfig(), true);
                    Bitmap cropBitmap = BitmapUtils.cropCenterBitmap(mutableBitmap, 0, maxSize);
                    File f = BitmapUtils.bitmapToFile(pContext, cropBitmap, fileName);
                    // Recycles the cropped bitmap once it has been written to the file, but only
                    // when the crop produced a new bitmap and the copy is still alive.
                    if (!cropBitmap.equals(mutableBitmap) && !mutableBitmap.isRecycled()) {
                        cropBitmap.recycle();
                    }
                    TypedFile typedFile = new TypedFile("", f);

                    Request request = new Request("PUT", uploadURL, null, typedFile);
                    ApacheClient client = new ApacheClient();
                    Response response = client.execute(request);
                    Log.e("ResponseCode", String.valueOf(response.getStatus()));
                    // Only exactly 200 counts as success; any other status, 201 or 204 included,
                    // completes the task with an error holding the response's reason phrase.
                    if (response.getStatus() == 200) {
                        taskCompletionSource.trySetResult(null);
                    } else {
                        taskCompletionSource.trySetError(new Exception(response.getReason()));
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    // Any failure while copying, cropping, writing or sending, Errors included, is
                    // wrapped and delivered to the task rather than thrown on the background
                    // thread.
                    taskCompletionSource.trySetError(new Exception(throwable));
                }
                return null;
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * Orientation is handed to the center crop unchanged.
     */
    public static Task<Void> starUploadImageBackGround(final Context pContext, final String uploadURL, final Bitmap pBitmap, final int orientation, final int maxSize, final String fileName) {

        final TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    Bitmap mutableBitmap = pBitmap.copy(pBitmap.getConfig(), true);
                    Bitmap cropBitmap = BitmapUtils.cropCenterBitmap(mutableBitmap, orientation, maxSize);
                    File f = BitmapUtils.bitmapToFile(pContext, cropBitmap, fileName);
                    if (!cropBitmap.equals(mutableBitmap) && !mutableBitmap.isRecycled()) {
                        cropBitmap.recycle();
                    }
                    TypedFile typedFile = new TypedFile("", f);

                    Request request = new Request("PUT", uploadURL, null, typedFile);
                    ApacheClient client = new ApacheClient();
                    Response response = client.execute(request);
                    Log.e("ResponseCode", String.valueOf(response.getStatus()));
                    if (response.getStatus() == 200) {
                        taskCompletionSource.trySetResult(null);
                    } else {
                        taskCompletionSource.trySetError(new Exception(response.getReason()));
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    taskCompletionSource.trySetError(new Exception(throwable));
                }
                return null;
            }
        });
        return taskCompletionSource.getTask();
    }
}
