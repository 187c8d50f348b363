package com.solridex.mint.utils;

import com.solridex.mint.R;

/**
 * The twelve signs of the horoscope, numbered 1 (白羊座) to 12 (双鱼座). The code is the sign
 * name the horoscope service takes and answers with (showapi_res_body.star).
 */
public class StarUtils {

    /**
     * CODES, NAMES and SMALL_ICONS are parallel arrays. Index i is sign number i + 1 in all three,
     * so entries move together.
     */
    private static final String[] CODES = {
            "baiyang", "jinniu", "shuangzi", "juxie", "shizi", "chunv",
            "tianping", "tianxie", "sheshou", "mojie", "shuiping", "shuangyu"
    };

    private static final String[] NAMES = {
            "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"
    };

    /**
     * Position, not resource name, ties each icon to its sign.
     */
    private static final int[] SMALL_ICONS = {
            R.drawable.ic_star_small_baiyang,
            R.drawable.ic_star_small_jinniu,
            R.drawable.ic_star_small_shuangzi,
            R.drawable.ic_star_small_juxie,
            R.drawable.ic_star_small_shizi,
            R.drawable.ic_star_small_chunv,
            R.drawable.ic_star_small_tianchen,
            R.drawable.ic_star_small_tianxie,
            R.drawable.ic_star_small_sheshou,
            R.drawable.ic_star_small_mojie,
            R.drawable.ic_star_small_shuipin,
            R.drawable.ic_star_small_shuangyu
    };

    /**
     * Code of sign number 1 to 12, e.g. 1 gives "baiyang".
     */
    public static String getStarCode(int number) {
        // A number outside 1 to 12 throws ArrayIndexOutOfBoundsException.
        return CODES[number - 1];
    }

    /**
     * Chinese name of a sign code, e.g. "baiyang" gives "白羊座"; an unknown code gives "".
     */
    public static String getStarName(String code) {
        int index = indexOf(code);
        return index < 0 ? "" : NAMES[index];
    }

    /**
     * Small icon of a sign code; an unknown code gets the first sign's icon.
     */
    public static int getStarSrcID(String code) {
        int index = indexOf(code);
        return SMALL_ICONS[index < 0 ? 0 : index];
    }

    private static int indexOf(String code) {
        for (int i = 0; i < CODES.length; i++) {
            // The comparison is called on the array entry, so a null code simply matches nothing
            // and gives -1.
            if (CODES[i].equals(code)) {
                return i;
            }
        }
        return -1;
    }
}
