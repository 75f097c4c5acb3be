/*
 * Sorts crops by a pinyin key. toComparatorData copies the list and sorts the copy with a
 * comparator that turns each sortName into lowercase, toneless pinyin through pinyin4j, then
 * compares those keys as plain strings. The output format is set once in the private constructor
 * and shared through the singleton.
 */
package com.daldania.yinong.pinyincomparator;

import com.daldania.yinong.bean.CropBean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 按拼音排序作物（用 sortName，即作物名）
 */
public class PinyinComparatorUtil {

	private static PinyinComparatorUtil instance = null;

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private PinyinComparatorUtil() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// ü is written as v, e.g. lü becomes lv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized PinyinComparatorUtil getInstance() {
		if (instance == null) {
			instance = new PinyinComparatorUtil();
		}
		return instance;
	}

	/**
	 * 返回按拼音排好序的新列表，原列表不变
	 */
	public ArrayList<CropBean> toComparatorData(ArrayList<CropBean> data) {
		ArrayList<CropBean> sorted = new ArrayList<CropBean>(data);
		Collections.sort(sorted, new Comparator<CropBean>() {
			@Override
			public int compare(CropBean lhs, CropBean rhs) {
				// Keys are rebuilt on every comparison, about n log n conversions for n crops; a
				// null sortName throws NullPointerException.
				return toPinyin(lhs.getSortName()).compareTo(toPinyin(rhs.getSortName()));
			}
		});
		return sorted;
	}

	/**
	 * 汉字换成拼音（多音字取第一个读音，每个字后加空格分开），其它字符转小写保留
	 */
	private String toPinyin(String name) {
		StringBuilder builder = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				// The trailing space makes a shorter syllable sort first, e.g. "an " before "ang "
				// because a space comes before g.
				builder.append(pinyins[0]).append(' ');
			} else {
				// Characters with no pinyin are appended lowercased with no space, so "Abc"
				// becomes the key "abc".
				builder.append(Character.toLowerCase(c));
			}
		}
		return builder.toString();
	}
}
