/*
 * Maps emoji codes to bitmaps read from the app's assets, decoded off the main thread and kept in
 * a weak cache. loadEmoji returns a cached bitmap at once while its reference is still live.
 * Otherwise it builds an Observable that opens face/emoji_<index>.png on the io scheduler, decodes
 * it, stores a weak reference and wraps it with its name. The load runs only when the Observable
 * is subscribed.
 */
package com.jalledex.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bj58.android.common.UtilsToolsParam;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EmojiLoader
{
    public static class EmojiItem
    {
        public Bitmap bitmap;
        public String name;

        public EmojiItem(String name, Bitmap bitmap)
        {
            this.bitmap = bitmap;
            this.name = name;
        }
    }

    /**
     * Keys come from emojiNames and stay reachable through it, so entries persist, but the
     * WeakReference lets a bitmap be collected and a miss then reloads it. The map is synchronized
     * because puts happen on io threads.
     */
    private static Map<String, WeakReference<Bitmap>> cache = Collections.synchronizedMap(new WeakHashMap<String, WeakReference<Bitmap>>());
    /**
     * The position in this array is the asset index: entry i loads face/emoji_i.png, so the first
     * entry uses emoji_0.png.
     */
    private static String[] emojiNames = new String[]{"[:哈哈]",
            "[:偷笑]",
            "[:疑惑]",
            "[:擦汗]",
            "[:呕吐]",
            "[:挖鼻]",
            "[:敲打]",
            "[:傲慢]",
            "[:鄙视]",
            "[:发呆]",
            "[:害羞]",
            "[:鼻血]",
            "[:亲亲]",
            "[:鬼脸]",
            "[:大哭]",
            "[:噢耶]",
            "[:大笑]",
            "[:倒霉]",
            "[:生气]",
            "[:害怕]",
            "[:微笑]",
            "[:尴尬]",
            "[:耍酷]",
            "[:头晕]",
            "[:可怜]",
            "[:不屑]",
            "[:出糗]",
            "[:便便]",
            "[:玫瑰]",
            "[:阳光]",
            "[:汽车]",
            "删除"};

    public static String[] getEmojiNames()
    {
        return emojiNames;
    }

    public static Observable<EmojiItem> loadEmoji(final int index)
    {
        // index must lie in 0..emojiNames.length-1, or this throws ArrayIndexOutOfBoundsException
        // before any Observable exists.
        WeakReference<Bitmap> ref = cache.get(emojiNames[index]);
        if (ref != null)
        {
            Bitmap bitmap = ref.get();
            if (bitmap != null)
            {
                // A cache hit emits synchronously on the subscriber's thread with no io work.
                return Observable.just(new EmojiItem(emojiNames[index], bitmap));
            }
        }

        return loadEmojiBitmap(index)
                .map(new Func1<Bitmap, EmojiItem>()
                {
                    @Override
                    public EmojiItem call(Bitmap bitmap)
                    {
                        // A failed load gives a null bitmap here; its stored reference then reads
                        // null, so the next call reloads instead of hitting the cache.
                        cache.put(emojiNames[index], new WeakReference<>(bitmap));
                        return new EmojiItem(emojiNames[index], bitmap);
                    }
                });

    }

    private static Observable<Bitmap> loadEmojiBitmap(final int index)
    {
        return Observable
                .just(index)
                .map(new Func1<Integer, Bitmap>()
                {
                    @Override
                    public Bitmap call(Integer integer)
                    {
                        try
                        {
                            // For index 3 this opens "face/emoji_3.png".
                            InputStream inputStream = UtilsToolsParam.getParamContext().getAssets().open(String.format("face/emoji_%d.png", integer));
                            Bitmap bmp = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                            return bmp;
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        // An IOException, such as a missing asset, yields a null bitmap rather
                        // than an error for subscribers.
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io());
    }
}
