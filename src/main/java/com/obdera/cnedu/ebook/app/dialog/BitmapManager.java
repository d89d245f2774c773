/*
 * Keeps avatar bitmaps in a disk cache and turns them into circular images. One eagerly created
 * instance serves every caller. Each cache operation goes through getBitmapFile, which maps a url
 * to a file in the Universal Image Loader cache directory named by its MD5 generator, so
 * saveBitmap, loadBitmap and deleteBitmap reach the same file for the same url. toRoundedCorner
 * works only on bitmaps in memory and never reads or writes the cache.
 */
package com.obdera.cnedu.ebook.app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * @Description: 头像图片的获取
 *
 */
public final class BitmapManager {
    public static String TAG = "BitmapManager";
    private int maxWidth = 100;
    private int maxHeight = 100;

    private static final BitmapManager INSTANCE = new BitmapManager();

    public static synchronized BitmapManager getInstance() {
        return INSTANCE;
    }

    private BitmapManager() {
    }

    /**
     * 保存Bitmap
     * 
     * @param url
     * @param bp
     * @param context
     */
    public void saveBitmap(String url, Bitmap bp, Context context) {
        // A null bitmap is ignored, so no file is created or overwritten. A failure to open the
        // file is printed and swallowed, so the caller gets no signal that nothing was saved.
        if (null != bp) {
            FileOutputStream out = null;
            try {
                File mFile = getBitmapFile(url, context);
                out = new FileOutputStream(mFile);
                bp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * 删除bitmap
     * 
     * @param url
     * @param context
     */
    public void deleteBitmap(String url, Context context) {
        try {
            File mFile = getBitmapFile(url, context);
            if (null != mFile && mFile.exists()) {
                mFile.delete();
                mFile.deleteOnExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取Bitmap
     * 
     * @param url
     * @param context
     * @return
     */
    public Bitmap loadBitmap(String url, Context context) {
        File bf = getBitmapFile(url, context);
        // Returns null when no file is cached for the url, and also when BitmapFactory.decodeFile
        // cannot decode the file that is there.
        if (bf.exists()) {
            return BitmapFactory.decodeFile(bf.toString());
        } else {
            return null;
        }
    }

    /**
     * 同 loadBitmap
     */
    public Bitmap getCachedBitmap(String url, Context context) {
        return loadBitmap(url, context);
    }

    /**
     * 同 toRoundedCorner
     */
    public Bitmap processBitmap(Bitmap bitmap) {
        return toRoundedCorner(bitmap);
    }

    /**
     * 获取BitmapFile
     * 
     * @param url
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
	public File getBitmapFile(String url, Context context) {
        // 图片名称判定为空时，存为默认名称
        if (TextUtils.isEmpty(url)) {
            url = "default.jpg";
        }
        // Because the file name is the MD5-based name of the url, urls of any length or with
        // slashes map to one flat file, and null and empty urls share the name derived from
        // default.jpg.
        return new File(com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context), new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator().generate(url));
    }

    /**
     * 创建圆角的bitmap
     * 
     * @param bitmap
     * @return
     */
    public Bitmap toRoundedCorner(Bitmap bitmap) {
        // Crops the source to a square and masks it to a circle, with the smaller dimension as the
        // side. A wider image is cropped evenly on left and right, while a taller image keeps its
        // top square from y = 0. Example: 200x100 gives radius 50 and source rect (50,0,150,100)
        // drawn into a 100x100 bitmap, which is a full circle; 100x200 gives source rect
        // (0,0,100,100).
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float topLeft, topRight, left, right, bottom;
        if (width <= height) {
            topLeft = width / 2;
            topRight = width;
            left = 0;
            right = width;
            bottom = width;
            height = width;
        } else {
            topLeft = height / 2;
            topRight = width - (width - height) / 2;
            left = (width - height) / 2;
            right = topRight;
            bottom = height;
            width = height;
        }
        Bitmap roundCornerBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundCornerBitmap);
        final Paint paint = new Paint();
        final Rect rect = new Rect((int) left, (int) 0, (int) right, (int) bottom);
        final Rect rectBitmap = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rectBitmap);
        paint.setAntiAlias(true);
        // The new bitmap starts fully transparent, so pixels outside the rounded shape stay
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rectF, (float) topLeft, (float) topLeft, paint);
        // SRC_IN keeps bitmap pixels only where the white shape already has alpha, so the shape
        // must be drawn before this mode is set and before the bitmap is drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rectBitmap, paint);
        return roundCornerBitmap;
    }
}
