/*
 * Loads avatar images by file name, using the last path segment of the URL. If that file is
 * already in the local image folder, it is decoded on the calling thread, downsampled if asked,
 * and returned. Otherwise loadImage returns null at once and queues a download on a five-thread
 * pool. The worker decodes the stream and saves it to the folder, so the next call finds the
 * cached file. It then posts JPEG bytes to a Handler, which decodes them with the same sampling
 * and passes the result to the callback.
 */
package com.nortaza.vcms.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadUserAvatar {

    private ExecutorService threadPools = null;
    private static final int MAX_THREAD_NUM = 5;
    private FileUtil fileUtil;
    private int screenWidth = 0;
    private BitmapCache bitmapCache = new BitmapCache();

    public LoadUserAvatar(Context context, String local_image_path) {
        fileUtil = new FileUtil(context, local_image_path);
        threadPools = Executors.newFixedThreadPool(MAX_THREAD_NUM);
        // The width is read once at construction, so a later rotation does not change the sampling
        // threshold.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public Bitmap loadImage(final ImageView imageView, final String imageUrl, final int scale, final ImageDownloadedCallBack imageDownloadedCallBack) {
        Bitmap bitmap = null;
        if (CommonUtil.isNullOrEmpty(imageUrl)) {
            return null;
        }
        // The text after the last slash names the cache file, so two URLs that end in the same
        // name share one file.
        final String filename = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
        final String filepath = fileUtil.getAbsolutePath() + filename;
        if (fileUtil.isBitmapExists(filename)) {
            CommonUtil.log("image exists in file:" + filename);
            BitmapFactory.Options options = new BitmapFactory.Options();
            int inSampleSize = 1;
            // Sampling aims for about screenWidth/scale pixels of width. For example, with
            // screenWidth 1080 and scale 2 the limit is 540, and a 1600-wide image gets
            // round(1600*2/1080) = 3. A scale of 0 or below decodes at full size.
            if (scale > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filepath, options);
                if (options.outWidth > screenWidth / scale) {
                    inSampleSize = (int) Math.round(options.outWidth * (double) scale / screenWidth);
                }
            }
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filepath, options);
        } else if (!CommonUtil.isNullOrEmpty(imageUrl)) {
            // 在这个地方启动一个线程
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 111 marks a finished download. When the callback is null the bytes are
                    // ignored, but the file has already been saved.
                    if (msg.what == 111) {
                        if (imageDownloadedCallBack != null) {
                            byte[] bitmap_min_bytes = (byte[]) msg.obj;
                            if (bitmap_min_bytes != null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                int inSampleSize = 1;
                                if (scale > 0) {
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeByteArray(bitmap_min_bytes, 0, bitmap_min_bytes.length, options);
                                    if (options.outWidth > screenWidth / scale) {
                                        inSampleSize = (int) Math.round(options.outWidth * (double) scale / screenWidth);
                                    }
                                }
                                options.inSampleSize = inSampleSize;
                                options.inJustDecodeBounds = false;
                                Bitmap bitmap_min = BitmapFactory.decodeByteArray(bitmap_min_bytes, 0, bitmap_min_bytes.length, options);
                                imageDownloadedCallBack.onImageDownloaded(imageView, bitmap_min);
                            }
                        }
                    }
                }
            };

            Thread thread = new Thread() {

                @Override
                public void run() {
                    InputStream is = HTTPService.getInstance().getStream(imageUrl);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 1;
                    Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        CommonUtil.log(e);
                    }
                    if (bitmap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The bitmap is encoded to JPEG at quality 100 before recycle, because the
                        // bytes stay valid after recycle while the bitmap does not.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        fileUtil.saveBitmap(filename, bitmap);
                        Message message = new Message();
                        message.what = 111;
                        message.obj = baos.toByteArray();
                        handler.sendMessage(message);
                        bitmap.recycle();
                    }

                }
            };
            // The pool runs the Thread object only as a Runnable and never starts it as its own
            // thread.
            threadPools.execute(thread);
        }

        // The result is null on the download path or when decoding fails; a downloaded image
        // reaches the caller only through the callback.
        return bitmap;
    }

    public interface ImageDownloadedCallBack {
        public void onImageDownloaded(ImageView imageView, Bitmap bitmap);
    }
    
}
