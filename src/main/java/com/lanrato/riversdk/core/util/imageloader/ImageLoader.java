package com.lanrato.riversdk.core.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.util.imageloader.bean.ImageSize;
import com.lanrato.riversdk.core.util.imageloader.bean.ViewBeanHolder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载: 网络图片(http/https)、资源图片(drawable://id)、本地文件, 按 ImageView 的大小采样解码,
 * 放入内存缓存, 在主线程设置到 ImageView
 */
public class ImageLoader {
    public static final String TAG = "ImageLoader";
    private static final String DRAWABLE_PREFIX = "drawable://";
    private static volatile ImageLoader instance;

    private final Context mContext;
    private final BaseCache mCache = new MemoryCache();
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ViewBeanHolder<?> holder = (ViewBeanHolder<?>) msg.obj;
            // ImageView 已被复用去显示别的图片时不再设置
            if (holder.path.equals(holder.view.getTag())) {
                ((ImageView) holder.view).setImageBitmap(holder.bitmap);
            }
        }
    };

    private ImageLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    public void load(final String path, ImageView imageView) {
        if (StringVerifyUtil.isEmpty(path) || imageView == null) {
            return;
        }
        imageView.setTag(path);
        Bitmap bitmap = mCache.get(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        final ImageSize imageSize = getImageSize(imageView);
        final ViewBeanHolder<ImageView> holder = new ViewBeanHolder<ImageView>();
        holder.view = imageView;
        holder.path = path;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = decode(path, imageSize);
                    if (bitmap == null) {
                        LogHelper.w(TAG, "load " + path + " is not an image");
                        return;
                    }
                    LogHelper.i(TAG, "loaded " + path + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
                    mCache.put(path, bitmap);
                    holder.bitmap = bitmap;
                    Message.obtain(mUIHandler, 0, holder).sendToTarget();
                } catch (Exception e) {
                    LogHelper.w(TAG, "load " + path + " failed: " + e);
                }
            }
        });
    }

    private Bitmap decode(String path, ImageSize imageSize) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path.startsWith(DRAWABLE_PREFIX)) {
            int resId = Integer.parseInt(path.substring(DRAWABLE_PREFIX.length()));
            BitmapFactory.decodeResource(mContext.getResources(), resId, options);
            options.inSampleSize = sampleSize(options, imageSize);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeResource(mContext.getResources(), resId, options);
        } else if (path.startsWith("http://") || path.startsWith("https://")) {
            byte[] data = download(path);
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = sampleSize(options, imageSize);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, imageSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    // 2 的幂次采样, 使解码后的图片不小于显示的大小
    private int sampleSize(BitmapFactory.Options options, ImageSize imageSize) {
        int sample = 1;
        while (options.outWidth / (sample * 2) >= imageSize.width && options.outHeight / (sample * 2) >= imageSize.height) {
            sample *= 2;
        }
        return sample;
    }

    // ImageView 显示的大小: 已布局的宽高, 否则布局参数的宽高, 否则屏幕宽高
    private ImageSize getImageSize(ImageView imageView) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        ImageSize imageSize = new ImageSize();
        imageSize.width = imageView.getWidth();
        if (imageSize.width <= 0) {
            imageSize.width = params != null && params.width > 0 ? params.width : metrics.widthPixels;
        }
        imageSize.height = imageView.getHeight();
        if (imageSize.height <= 0) {
            imageSize.height = params != null && params.height > 0 ? params.height : metrics.heightPixels;
        }
        return imageSize;
    }

    // 内存缓存: 最多占可用内存的 1/8
    private static class MemoryCache implements BaseCache {
        private final LruCache<String, Bitmap> mLruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };

        @Override
        public Bitmap get(String url) {
            return mLruCache.get(url);
        }

        @Override
        public void put(String url, Bitmap bitmap) {
            mLruCache.put(url, bitmap);
        }
    }
}
