package com.beldetor.jingzhunfupin.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字拼音首字母: 按 GB2312 一级汉字 (按拼音排序) 的区位码范围查出首字母
 */
public class PinyinUtil {

    /** 一级汉字里每个首字母开始的区位码, 末项是一级汉字的结束 */
    private static final int[] SEC_POS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O',
            'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    /** 汉字的拼音首字母 (大写); 字母原样大写; 其余 (二级汉字、符号) 为 "#" */
    public static String getPinyin(char c) {
        if (c < 128) {
            return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        }
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            if (bytes.length == 2) {
                int secPos = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
                for (int i = 0; i < LETTERS.length; i++) {
                    if (secPos >= SEC_POS[i] && secPos < SEC_POS[i + 1]) {
                        return String.valueOf(LETTERS[i]);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            Logger.log(e.toString());
        }
        return "#";
    }
}
