/*
 * Extracts six theme colours from a bitmap with the AndroidX Palette library and substitutes a
 * default colour for any swatch the library cannot find. Each six-colour array is cached by key.
 * One representative colour per extraction is also appended to a list that callers read by
 * position. The primaryColor, generated and sampleCount fields are plain holders that callers set
 * and read. A single shared instance is created lazily with double-checked locking.
 */
package app.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.palette.graphics.Palette;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 颜色提取缓存
 */
public class PaletteCache {


    /**
     * Volatile, so a thread that skips the lock in getInstance sees a fully constructed object.
     */
    public static volatile PaletteCache instance;

    public boolean generated = false;

    public int primaryColor;
    public int defaultColor;
    /**
     * Only stored and returned here; starts at 3.
     */
    public int sampleCount = 3;
    /**
     * Keyed by buildCacheKey. Each value is a six-entry array in the slot order used by
     * extractPalette.
     */
    public HashMap<String, int[]> colorCache;
    /**
     * Gets one entry per extractPalette call, so a position reflects the order of extraction.
     */
    public List<Integer> swatchColors;

    public PaletteCache(Context context) {
        colorCache = new HashMap<>();
        swatchColors = new ArrayList<>();
        // Fallback for missing swatches and for positions past the end of swatchColors.
        defaultColor = Color.parseColor("#475793");
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static PaletteCache getInstance(Context context) {
        if (instance == null) {
            synchronized (PaletteCache.class) {
                if (instance == null) {
                    instance = new PaletteCache(context);
                }
            }
        }
        return instance;
    }

    public void putColors(String key, int[] cache) {
        // First write wins, so a later array for the same key is ignored.
        if (!colorCache.containsKey(key)) {
            colorCache.put(key, cache);
        }
    }

    /**
     * 获取某Bitmap的颜色组，可能为空
     */
    public int[] getColors(String key) {
        // Returns null for a key that has not been extracted yet.
        return colorCache.get(key);
    }


    public int getPrimaryColor() {
        return primaryColor;
    }


    public int getSampleCount() {
        return sampleCount;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    /**
     * 生成缓存key
     */
    public String buildCacheKey(String path, int width, int height) {
        // Concatenates with no separator, so ("a/b", 12, 3) gives "a/b123". extractPalette always
        // uses 0 and 0, giving path + "00".
        return path + width + height;
    }

    /**
     * 获取指定位置的样本色，越界时返回默认色
     */
    public int getSwatchColorAt(int position) {
        // Any position at or past the list size yields defaultColor instead of an element.
        if (position < swatchColors.size()) {
            return swatchColors.get(position);
        } else {
            return defaultColor;
        }

    }

    /**
     * 获取指定位置的样本色，越界时返回默认色
     */
    public int getThemeColorAt(int position) {
        // Same lookup and fallback as getSwatchColorAt.
        if (position < swatchColors.size()) {
            return swatchColors.get(position);
        } else {
            return defaultColor;
        }
    }

    public boolean isGenerated() {
        return generated;
    }

    public boolean extractPalette(String path, Bitmap bitmap) {
        // Generates synchronously on the calling thread.
        Palette palette = Palette.from(bitmap).generate();
        Palette.Swatch mutedSwatch = palette.getMutedSwatch();
        Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
        Palette.Swatch darkMutedSwatch = palette.getDarkMutedSwatch();
        Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
        Palette.Swatch lightMutedSwatch = palette.getLightMutedSwatch();
        Palette.Swatch lightVibrantSwatch = palette.getLightVibrantSwatch();

        // Slot order: 0 muted, 1 vibrant, 2 dark muted, 3 dark vibrant, 4 light muted, 5 light
        // vibrant.
        int[] swatchColors = new int[6];
        if (mutedSwatch == null) {
            swatchColors[0] = defaultColor;
        } else {
            swatchColors[0] = mutedSwatch.getRgb();
        }
        if (vibrantSwatch == null) {
            swatchColors[1] = defaultColor;
        } else {
            swatchColors[1] = vibrantSwatch.getRgb();
        }
        if (darkMutedSwatch == null) {
            swatchColors[2] = defaultColor;
        } else {
            swatchColors[2] = darkMutedSwatch.getRgb();
        }
        if (darkVibrantSwatch == null) {
            swatchColors[3] = defaultColor;
        } else {
            swatchColors[3] = darkVibrantSwatch.getRgb();
        }
        if (lightMutedSwatch == null) {
            swatchColors[4] = defaultColor;
        } else {
            swatchColors[4] = lightMutedSwatch.getRgb();
        }
        if (lightVibrantSwatch == null) {
            swatchColors[5] = defaultColor;
        } else {
            swatchColors[5] = lightVibrantSwatch.getRgb();
        }
        // Appends the dark muted colour when found, otherwise slot 0. Slot 0 is itself
        // defaultColor when no muted swatch exists either.
        if (darkMutedSwatch != null) {
            this.swatchColors.add(swatchColors[2]);
        } else {
            this.swatchColors.add(swatchColors[0]);
        }
        // Always returns true. A repeated path keeps its first cached array, but the list still
        // grows by one.
        putColors(buildCacheKey(path, 0, 0), swatchColors);
        return true;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setGenerated(boolean generated) {
        this.generated = generated;
    }
}
