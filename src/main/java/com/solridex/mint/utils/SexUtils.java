package com.solridex.mint.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sex labels of the pickers and the codes the server uses: 0 secret, 1 male, 2 female.
 */
public class SexUtils {

    /**
     * getSexCode and getSexString compare against these exact labels, so a changed label must
     * change in all three places.
     */
    private static final String[] SEX_ARRAY = {"男", "女", "保密"};

    /**
     * Labels shown by the sex pickers, in picker order.
     */
    public static List<String> getSexArray() {
        return new ArrayList<>(Arrays.asList(SEX_ARRAY));
    }

    /**
     * Code of a picker label; any other text counts as male (1), the register default.
     */
    public static int getSexCode(String sex) {
        if ("女".equals(sex)) {
            return 2;
        } else if ("保密".equals(sex)) {
            return 0;
        }
        return 1;
    }

    public static String getSexString(int code) {
        switch (code) {
            case 1:
                return "男";
            case 2:
                return "女";
            // Any code other than 1 or 2, including 0, shows 保密.
            default:
                return "保密";
        }
    }
}
