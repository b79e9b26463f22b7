/*
 * Converts text one char at a time. Each Chinese character is replaced by its first pinyin reading
 * in the output format set up at the start. Characters with no reading, such as letters, digits
 * and punctuation, are copied as they are. A null input throws NullPointerException.
 */
package com.dranorex.finwork.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into lower-case toneless pinyin for sorting; other characters pass through.
 */
public class PinyinUtils {

    public static String getPingYin(String chinese) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // Writes ü as the letter v, e.g. 绿 becomes "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            String[] pinyin = null;
            try {
                // Returns null for characters with no Chinese reading, and several readings for
                // characters with more than one pronunciation.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            if (pinyin != null && pinyin.length > 0) {
                // For a character with several readings only the first is used, so the result may
                // not match the reading in context.
                sb.append(pinyin[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
