package com.yy.mobile.richtext;

/** {@link EmoticonItems} 的另一个名字 */
public class EmoticonHandler {

    public static String replaceEmoticons(String text, String replacement) {
        return EmoticonItems.replaceEmoticons(text, replacement);
    }
}
