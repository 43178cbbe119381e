/*
 * Extracts text from a string with a regular expression, compiling each pattern once and reusing
 * it from a shared concurrent cache keyed by the regex plus a case flag. The two-argument
 * extractGroup is the case-sensitive form of the three-argument one.
 */
package com.wellevia.push.utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式工具
 *
 */
public class RegexUtils {
    private static final ConcurrentHashMap<String, Pattern> patternCache = new ConcurrentHashMap<>();

    /**
     * 判断字符串是否为空
     *
     * @return 如果为空，返回true；如果str不为空，返回false
     */
    public static boolean isEmpty(String str) {
        // Only null and zero-length strings count as empty; a string of spaces does not.
        return null == str || 0 == str.length() || str.equals("");
    }

    /**
     * 从字符串中提取若干内容
     *
     * @param regex       正则表达式
     * @param data        需要取值的字符串
     * @param caseInsesus 正则是否忽略大小写
     * @return 使用正则，如果()有内容，取第一个()中的数据，无括号返回匹配的内容，失败直接返回空字符串
     */
    public static String extractGroup(String regex, String data, boolean caseInsesus) {
        if (isEmpty(data)) {
            return "";
        }

        // 忽略大小写的正则单独缓存
        String cacheKey = caseInsesus ? regex + "true" : regex;
        Pattern getFirstMatchPattern;
        if (patternCache.containsKey(cacheKey)) {
            getFirstMatchPattern = patternCache.get(cacheKey);
        } else {
            if (caseInsesus) {
                getFirstMatchPattern = Pattern.compile(regex,
                        Pattern.CASE_INSENSITIVE);
                patternCache.put(cacheKey, getFirstMatchPattern);
            } else {
                getFirstMatchPattern = Pattern.compile(regex);
                patternCache.put(cacheKey, getFirstMatchPattern);
            }
        }
        Matcher getFirstMatchMatcher = getFirstMatchPattern.matcher(data);
        // Only the first match is used. With a group, "id=(\d+)" on "a id=42 id=7" gives "42";
        // without one, "\d+" on "a12b" gives "12"; no match gives "". A group that does not take
        // part in the match, as with "(x)?y" on "y", yields null.
        if (getFirstMatchMatcher.find()) {
            String result = "";
            if (0 < getFirstMatchMatcher.groupCount()) {
                result = getFirstMatchMatcher.group(1);
            } else {
                result = getFirstMatchMatcher.group();
            }
            return result;
        } else {
            return "";
        }
    }

    /**
     * 从字符串数据中提取若干有用内容
     *
     * @param regex 正则表达式
     * @param data  数据
     * @return 使用正则，如果()有内容，取第一个()中的数据，无括号返回匹配的内容，失败直接返回空字符串
     */
    public static String extractGroup(String regex, String data) {
        return extractGroup(regex, data, false);
    }
}
