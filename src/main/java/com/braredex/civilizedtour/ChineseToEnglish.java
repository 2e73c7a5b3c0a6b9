/*
 * Turns a string into pinyin one character at a time through pinyin4j, using one output format set
 * in the constructor. getPinYin and getPinYinHeadChar both go through convert and differ only in
 * whether each syllable is kept whole or cut to its first letter.
 */
package com.braredex.civilizedtour;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：小写、无声调、无分隔，其他字符原样保留
 */
public class ChineseToEnglish {

	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public ChineseToEnglish() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so a syllable stays plain ASCII letters.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/** 全拼，如 北京 -> beijing */
	public String getPinYin(String src) {
		return convert(src, false);
	}

	/** 每个字的拼音首字母，如 北京 -> bj */
	public String getPinYinHeadChar(String str) {
		return convert(str, true);
	}

	private String convert(String src, boolean headChar) {
		StringBuilder sb = new StringBuilder();
		for (char c : src.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// Characters with no reading, such as Latin letters, digits and punctuation, come back
			// null and are copied unchanged, so "北京2" becomes "beijing2".
			if (pinyin == null || pinyin.length == 0) {
				sb.append(c);
			} else if (headChar) {
				// Only the first reading of a character with several is used.
				sb.append(pinyin[0].charAt(0));
			} else {
				sb.append(pinyin[0]);
			}
		}
		return sb.toString();
	}
}
