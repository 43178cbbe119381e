/*
 * Builds a signing string for an okhttp Request from its method, path, selected query parameters
 * and selected headers. The public a(Request) joins those lines, passes them through p.a and then
 * p.b, and puts "sha1" and c_3 in front. The two private a overloads format the parameter and
 * header lines and record each name they emit into the public sets a and b. The query keys, header
 * names and header map are filled on the first call and reused afterwards. The static a(Set)
 * renders a key set in sorted order, joined by ";".
 */
package com.wellevia.qcloud.a.a;

import android.text.TextUtils;

import com.one.networksdk.utils.Logger;
import com.wellevia.okhttp3.Request;

import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class c {
    /**
     * Header names to include; seeded from the first request's header names and not refreshed
     * while non-empty.
     */
    private Set<String> e = new HashSet<String>();
    /**
     * Query keys to include; seeded once from c.b of the first request URL.
     */
    private Set<String> d_3 = new HashSet<String>();
    /**
     * Collects each lowercased header name that was written into the signing string.
     */
    public Set<String> b = new HashSet<String>();
    /**
     * Collects each lowercased query key that was written into the signing string.
     */
    public Set<String> a = new HashSet<String>();
    /**
     * Goes on the line after "sha1" in the output of a(Request); it is never assigned in this
     * class.
     */
    public String c_3;
    /**
     * Header multimap saved by the first call; later calls use it instead of the current request's
     * headers.
     */
    private Map<String, List<String>> f;

    /**
     * Keys pass through c.a, are lowercased and sorted with String.compareTo, then are matched to
     * the URL's query map through a lowercase-to-original lookup. Each value adds one "key=value"
     * pair joined by '&', and an empty value leaves "key=" with nothing after it. Keys with no
     * matching parameter are skipped and are not added to outSignKeys.
     */
    private String a(URL url, Set<String> keys, Set<String> outSignKeys) {
        StringBuilder p = new StringBuilder();
        List<String> encodedKeys = new LinkedList<>();
        for (String key : keys) {
            encodedKeys.add(com.wellevia.qcloud.a.f.c.a(key).toLowerCase());
        }

        Collections.sort(encodedKeys, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        Map<String, List<String>> qps = com.wellevia.qcloud.a.f.c.a(url);
        Set<String> keyset = qps.keySet();
        Map<String, String> lowerLeyMap = new HashMap<>();
        for (String raw : keyset) {
            lowerLeyMap.put(raw.toLowerCase(), raw);
        }
        boolean appendFlag = false;
        for (String key : encodedKeys) {
            List<String> values = qps.get(lowerLeyMap.get(key));

            if (values != null) {
                for (String v : values) {
                    if (!appendFlag) {
                        appendFlag = true;
                    } else {
                        p.append('&');
                    }
                    outSignKeys.add(key.toLowerCase());

                    p.append(key.toLowerCase());
                    p.append('=');
                    if (!TextUtils.isEmpty(v))
                        p.append(com.wellevia.qcloud.a.f.c.a(v));
                }
            }
        }
        return p.toString();
    }

    /**
     * Same scheme as the URL overload, applied to a header multimap.
     */
    private String a(Map<String, List<String>> headers, Set<String> keys,
            Set<String> outSignKeys) {
        StringBuilder p = new StringBuilder();
        List<String> va = new LinkedList<>();
        for (String key : keys) {
            va.add(com.wellevia.qcloud.a.f.c.a(key).toLowerCase());
        }

        Collections.sort(va, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        Set<String> keyset = headers.keySet();
        Map<String, String> lowerLeyMap = new HashMap<>();
        for (String raw : keyset) {
            lowerLeyMap.put(raw.toLowerCase(), raw);
        }
        boolean appendFlag = false;
        for (String key : va) {
            List<String> values = headers.get(lowerLeyMap.get(key));

            if (values != null) {
                for (String v : values) {
                    if (!appendFlag) {
                        appendFlag = true;
                    } else {
                        p.append('&');
                    }
                    outSignKeys.add(key.toLowerCase());

                    p.append(key.toLowerCase());
                    p.append('=');
                    if (!TextUtils.isEmpty(v))
                        p.append(com.wellevia.qcloud.a.f.c.a(v));
                }
            }
        }
        return p.toString();
    }

    /**
     * Null gives "". Otherwise the TreeSet orders the keys naturally, and a ";" is added before a
     * key whenever d.a returns false for the text built so far.
     */
    public static String a(Set<String> keys) {
        if (keys == null) {
            return "";
        }
        Set<String> s = new TreeSet<String>(keys);
        StringBuilder b = new StringBuilder();
        for (String k : s) {
            if (com.wellevia.qcloud.a.f.d.a((CharSequence) b.toString()) == false) {
                b.append(";");
            }
            b.append(k);
        }
        return b.toString();
    }

    /**
     * Returns null for a null request. The output has four "\n"-ended lines: the lowercased
     * method, c.b of the path, the query pairs and the header pairs. That block is passed through
     * p.a then p.b and becomes the last line, after "sha1" and c_3.
     */
    public <T> String a(Request request) {
        if (request == null) {
            return null;
        }
        List<String> names = new LinkedList<>(request.headers().names());
        // remove unused header names
        names.remove("User-Agent");
        // "User-Agent" is removed from the names before e is seeded; once e is non-empty, later
        // requests' names are not added.
        if (e.size() <= 0) {
            for (String key : names) {
                e.add(key);
            }
        }
        // remove unused header names
        if (e.contains("api_service_name")) {
            e.remove("api_service_name");
        }
        if (d_3.size() <= 0) {
            Map<String, List<String>> qps = com.wellevia.qcloud.a.f.c.b(request.url().url());
            d_3.addAll(qps.keySet());
        }
        StringBuilder sb = new StringBuilder(request.method().toLowerCase()).append("\n")
                .append(com.wellevia.qcloud.a.f.c.b(request.url().url().getPath())).append("\n").append(
                        a(request.url().url(), d_3, a))
                .append("\n");
        // Once f is set, later requests are signed with the first request's header values.
        Map<String, List<String>> headers =
                f != null ? f : request.headers().toMultimap();
        f = headers;
        String headersParam = "";
        if (headers != null) {
            headersParam = a(headers, e, b);
        }
        Logger.d("headerString=" + headersParam);
        sb.append(headersParam).append("\n");

        StringBuilder newSb = new StringBuilder("sha1").append("\n")
                .append(c_3).append("\n")
                .append(p.b(p.a((sb.toString()))))
                .append("\n");
        return newSb.toString();
    }
}
