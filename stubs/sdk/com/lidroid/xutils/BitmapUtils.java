/*
 * Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members the app calls.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the loading image, reads the image (http(s) URL, cached on disk, or a local file path) on a
 * worker thread and sets it on the main thread; the failed image on error. A view that was given a
 * newer uri meanwhile keeps that one. Views that are not ImageViews get the image as background.
 */
public class BitmapUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "BitmapUtils");
        t.setDaemon(true);
        return t;
    });
    // the last uri asked for each view; touched on the main thread only
    private static final Map<View, String> PENDING = new WeakHashMap<View, String>();

    private final Context context;
    private final File cacheDir;
    private int loadingImage;
    private int failedImage;
    private int maxWidth;
    private int maxHeight;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private Animation animation;

    /**
     * A null path turns disk caching off here, whereas xUtils falls back to a default folder in
     * the app's cache directory.
     */
    public BitmapUtils(Context context, String diskCachePath) {
        this.context = context.getApplicationContext();
        this.cacheDir = diskCachePath == null ? null : new File(diskCachePath);
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        failedImage = resId;
        return this;
    }

    public BitmapUtils configDefaultBitmapMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    public BitmapUtils configDefaultImageLoadAnimation(Animation animation) {
        this.animation = animation;
        return this;
    }

    /**
     * Each call reads the image again from the disk cache or the network, because no decoded
     * bitmaps are kept in memory here. xUtils BitmapUtils serves repeat loads from an in-memory
     * cache.
     */
    public <T extends View> void display(final T container, final String uri) {
        PENDING.put(container, uri);
        if (uri == null || uri.length() == 0) {
            setResource(container, failedImage);
            return;
        }
        setResource(container, loadingImage);
        POOL.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode(read(uri));
            } catch (Exception e) {
                // shown as the failed image below
            }
            final Bitmap result = bitmap;
            MAIN.post(() -> {
                if (!uri.equals(PENDING.get(container))) return;
                PENDING.remove(container);
                if (result == null) {
                    setResource(container, failedImage);
                    return;
                }
                if (container instanceof ImageView) {
                    ((ImageView) container).setImageBitmap(result);
                } else {
                    container.setBackground(new BitmapDrawable(context.getResources(), result));
                }
                if (animation != null) container.startAnimation(animation);
            });
        });
    }

    private void setResource(View view, int resId) {
        if (resId == 0) return;
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else {
            view.setBackgroundResource(resId);
        }
    }

    private byte[] read(String uri) throws Exception {
        if (!uri.startsWith("http:") && !uri.startsWith("https:")) return readAll(new FileInputStream(uri));
        File cached = null;
        if (cacheDir != null && (cacheDir.isDirectory() || cacheDir.mkdirs())) {
            String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"))).toString(16);
            cached = new File(cacheDir, name);
            if (cached.isFile()) return readAll(new FileInputStream(cached));
        }
        byte[] data = readAll(new URL(uri).openStream());
        // Downloads are written to the cache directory with no size cap or eviction, whereas
        // xUtils bounds its disk cache by a configured size and evicts the least recently used
        // entries.
        if (cached != null) {
            try (FileOutputStream out = new FileOutputStream(cached)) {
                out.write(data);
            }
        }
        return data;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = is.read(b)) > 0; ) out.write(b, 0, n);
            return out.toByteArray();
        }
    }

    private Bitmap decode(byte[] data) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = bitmapConfig;
        if (maxWidth > 0 && maxHeight > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            opts.inSampleSize = 1;
            while (opts.outWidth / (opts.inSampleSize * 2) >= maxWidth
                    || opts.outHeight / (opts.inSampleSize * 2) >= maxHeight) {
                opts.inSampleSize *= 2;
            }
            opts.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }
}
