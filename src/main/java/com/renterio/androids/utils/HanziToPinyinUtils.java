/*
 * Splits text into Latin, pinyin and unknown tokens using ICU transliterators built once in the
 * singleton's constructor. get walks the input one char at a time and classifies each through
 * tokenize. Each Han character becomes its own token. Runs of non-Han characters of the same type
 * are gathered in a StringBuilder. addToken flushes a run on whitespace, on a type change or at
 * the end.
 */
package com.renterio.androids.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * 汉字转拼音（参照 Android 联系人 HanziToPinyin，转换用系统 ICU 的 Han-Latin 规则）
 * <p>
 * get("张三abc") 得到 [PINYIN 张→ZHANG, PINYIN 三→SAN, LATIN abc]：
 * 每个汉字一个 PINYIN 记号（拼音大写），连续的拉丁字符合为一个 LATIN 记号，
 * 无法转换的字符为 UNKNOWN，空白只作分隔。
 */
public class HanziToPinyinUtils {

	private static final String TAG = "HanziToPinyinUtils";
	private static HanziToPinyinUtils hanziToPinyinUtils;

	private Transliterator pinyinTransliterator;
	private Transliterator asciiTransliterator;

	public static class Token {
		/** 拉丁字符（含可转为 ASCII 的扩展拉丁字母） */
		public static final int LATIN = 1;
		/** 汉字，target 为拼音 */
		public static final int PINYIN = 2;
		/** 其它无法转换的字符，target 与 source 相同 */
		public static final int UNKNOWN = 3;

		public Token() {
		}

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}

		/** 类型：LATIN、PINYIN、UNKNOWN */
		public int type;
		/** 原文 */
		public String source;
		/** 转换结果 */
		public String target;
	}

	private HanziToPinyinUtils() {
		try {
			// Any-Upper makes every converted syllable upper case, and the [A-Z] test in tokenize
			// relies on that.
			pinyinTransliterator = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
			asciiTransliterator = Transliterator.getInstance("Latin-Ascii");
		} catch (Throwable e) {
			// 系统没有转换数据（Android 7.0 以下没有 android.icu）时不做转换
			LogUtils.logE(TAG, "Han-Latin transliterator is missing: " + e.getMessage());
			pinyinTransliterator = null;
			asciiTransliterator = null;
		}
	}

	public static synchronized HanziToPinyinUtils getInstance() {
		if (hanziToPinyinUtils == null) {
			hanziToPinyinUtils = new HanziToPinyinUtils();
		}
		return hanziToPinyinUtils;
	}

	/**
	 * 分解为记号；不支持转换或输入为空时返回空列表
	 */
	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		// Because of this check, tokenize never runs with a null pinyinTransliterator.
		if (pinyinTransliterator == null || input == null || input.length() == 0) {
			return tokens;
		}
		StringBuilder sb = new StringBuilder();
		int tokenType = Token.LATIN;
		Token token = new Token();
		for (int i = 0; i < input.length(); i++) {
			char character = input.charAt(i);
			// Whitespace only flushes the pending run; it never appears in any token.
			if (Character.isSpaceChar(character) || Character.isWhitespace(character)) {
				if (sb.length() > 0) addToken(sb, tokens, tokenType);
			} else {
				tokenize(character, token);
				if (token.type == Token.PINYIN) {
					if (sb.length() > 0) addToken(sb, tokens, tokenType);
					tokens.add(token);
					// A fresh Token is needed only after one is stored in the list. For other
					// types the same object is reused, because its target has already been copied
					// into sb.
					token = new Token();
				} else {
					// For example, in "a★b" the a is LATIN and ★ is UNKNOWN, so the type change
					// flushes "a" first; b then flushes ★, giving [LATIN a, UNKNOWN ★, LATIN b].
					if (tokenType != token.type && sb.length() > 0) addToken(sb, tokens, tokenType);
					sb.append(token.target);
				}
				tokenType = token.type;
			}
		}
		if (sb.length() > 0) addToken(sb, tokens, tokenType);
		return tokens;
	}

	private void tokenize(char character, Token token) {
		token.source = Character.toString(character);
		// ASCII
		if (character < 128) {
			token.type = Token.LATIN;
			token.target = token.source;
			return;
		}
		// 扩展拉丁字母转为 ASCII
		if (character < 0x250 || (0x1e00 <= character && character < 0x1eff)) {
			token.type = Token.LATIN;
			token.target = asciiTransliterator == null ? token.source : asciiTransliterator.transliterate(token.source);
			return;
		}
		token.type = Token.PINYIN;
		token.target = pinyinTransliterator.transliterate(token.source);
		// 没有转出字母（如全角标点、表情）的也不算拼音
		if (token.target == null || token.source.equals(token.target) || !token.target.matches(".*[A-Z].*")) {
			token.type = Token.UNKNOWN;
			token.target = token.source;
		}
	}

	private void addToken(StringBuilder sb, ArrayList<Token> tokens, int tokenType) {
		String str = sb.toString();
		// Run tokens use the same text as source and target, since each char was already converted
		// on its own.
		tokens.add(new Token(tokenType, str, str));
		sb.setLength(0);
	}
}
