/*
 * Loads an emoji catalogue from a bundled SQLite file and turns emoji codes into bitmap drawables.
 * getInstance copies the database into the app's database directory, compiles the code pattern and
 * creates the bitmap cache. getEmojiBean then reads the table into a static map from code to bean.
 * The static lookups rely on that state, so getInstance must run first and getEmojiBean must run
 * before any code is recognised.
 */
package com.raldelor.shiyi.module.chat.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

import com.raldelor.shiyi.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class EmojiDao {
    private static final String TAG = "EmojiDao";
    private static EmojiDao dao = null;
    private String path;
    private static Pattern mPattern;
    /**
     * Filled only by getEmojiBean and keyed by the emoji code, such as "[/中国]"; a later row with
     * the same code replaces the earlier entry.
     */
    private static final Map<String, EmojiBean> mText2Entry = new HashMap<>();

    /**
     * LruCache counts entries here because sizeOf is not overridden, so up to 1024 bitmaps are
     * kept whatever their byte size.
     */
    private static final int CACHE_MAX_SIZE = 1024;

    /**
     * 表情Bitmap的LRU缓存,移除时回收Bitmap
     */
    private static LruCache<String, Bitmap> mDrawableCache;

    public static EmojiDao getInstance() {
        if (dao == null) {
            synchronized (EmojiDao.class) {
                if (dao == null) {
                    dao = new EmojiDao();
                    mPattern = makePattern();
                    mDrawableCache = new LruCache<String, Bitmap>(CACHE_MAX_SIZE) {
                        @Override
                        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                            // Runs on eviction and on replacement by put; when the same bitmap is
                            // put again under its key, old and new are identical and it is not
                            // recycled.
                            if (oldValue != newValue) {
                                oldValue.recycle();
                            }
                        }
                    };
                }
            }
        }
        return dao;
    }

    /**
     * 根据对应的表情字符返回某一个Drawable
     *
     * @param context
     * @param emot    emotEntry实体
     * @return
     */
    public static final Drawable getDrawable(Context context, EmojiBean emot) {
        return getDrawable(context, emot.getText());
    }

    /**
     * 根据对应的表情字符返回某一个Drawable
     *
     * @param context
     * @param str     表情字符,比如"[/中国]" 这样
     * @return
     */
    public static final Drawable getDrawable(Context context, String str) {
        // Returns null when the code was never loaded or its bean has empty text; otherwise a
        // cache miss decodes the asset, which also stores it in the cache.
        EmojiBean emot = mText2Entry.get(str);
        if (emot != null && !TextUtils.isEmpty(emot.getText())) {
            Bitmap b;
            String assetPath = emot.getAssetPath();
            //查找缓存,没有则从assets中读取并放入缓存
            b = mDrawableCache.get(assetPath);
            if (b == null) {
                b = loadAssetBitmap(context, assetPath);
            }
            return new BitmapDrawable(context.getResources(), b);
        } else {
            return null;
        }
    }

    /**
     * 从assets加载bitmap
     *
     * @param context Context可以是activity,也可以是ApplicationContext对象
     * @param path    資源路径
     * @return
     */
    private static Bitmap loadAssetBitmap(Context context, String path) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            Resources resources = context.getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Treating the asset as authored at 240 dpi makes the decoder scale it to the screen
            // density, for example 2x on a 480 dpi display or about 0.67x at 160 dpi.
            options.inDensity = 240;
            options.inScreenDensity = resources.getDisplayMetrics().densityDpi;
            options.inTargetDensity = resources.getDisplayMetrics().densityDpi;
            in = context.getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(in, new Rect(), options);

            //放入缓存
            if (bitmap != null) {
                mDrawableCache.put(path, bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 是否存在
     *
     * @param text 表情code文本
     * @return
     */
    public static boolean contains(String text) {
        return mText2Entry.containsKey(text);
    }

    public static Pattern getPattern() {
        return mPattern;
    }

    /**
     * 构造表情匹配的正则表达式
     *
     * @return Pattern
     */
    private static Pattern makePattern() {
        return Pattern.compile(patternOfDefault());
    }

    private EmojiDao() {
        try {
            // On failure path stays null, and getEmojiBean then returns an empty list instead of
            // opening a database.
            path = CopySqliteFileFromRawToDatabases("emoji.db");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 获取表情
    public List<EmojiBean> getEmojiBean() {
        List<EmojiBean> emojiBeans = new ArrayList<>();
        // Without a copied file there are no emoji.
        if (path == null) {
            return emojiBeans;
        }
        // Each call reopens the database and registers every row again, rebuilding the lookup map
        // used by getDrawable and contains.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.query("emoji", new String[]{"id", "name", "path"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                String path = "emoji/" + cursor.getString(2);
                EmojiBean emotEntry = new EmojiBean(id, name, path);
                mText2Entry.put(name, emotEntry);
                emojiBeans.add(emotEntry);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return emojiBeans;
    }

    /**
     * 将数据库从assets中拷贝到database目录下。
     *
     * @throws IOException
     */
    public static String CopySqliteFileFromRawToDatabases(String SqliteFileName) throws IOException {
        OutputStream myOutput = null;
        InputStream myInput = null;
        // The target is the app's standard database location for this file name; its parent folder
        // is created when absent.
        File dir = BaseApplication.Companion.getInstance().getDatabasePath(SqliteFileName).getParentFile();
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }

        File file = new File(dir, SqliteFileName);
        try {
            // FileOutputStream truncates the file, so each new instance overwrites it with the
            // bundled database.
            file.createNewFile();

            // The file is read as a classpath resource under "assets/" rather than through the
            // AssetManager.
            myInput = BaseApplication.Companion.getInstance().getClass().getClassLoader().getResourceAsStream("assets/" + SqliteFileName);
            myOutput = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Flush and close run in finally, so their IOException also reaches the caller.
            if (myOutput != null) {
                myOutput.flush();
                myOutput.close();
            }
            if (myInput != null) {
                myInput.close();
            }
        }
        // Reached only when the copy completed without error.
        return file.getPath();
    }

    /**
     * 默认的表情正则表达式
     *
     * @return String
     */
    private static String patternOfDefault() {
        // Matches "[/", then zero or more CJK ideographs in the range U+4E00 to U+9FA5, then "]",
        // as in "[/中国]"; it also matches "[/]".
        return "\\[\\/[\u4E00-\u9FA5]*\\]";
    }
}
