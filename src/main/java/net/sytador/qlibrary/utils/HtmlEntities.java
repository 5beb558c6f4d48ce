/*
 * Replaces HTML character references in a string with the characters they stand for. decode scans
 * from left to right and, at each '&', looks for a ';' close enough to form a reference.
 * toCodePoint then gives its value from the named table or from a decimal or hex number, and the
 * original text is kept whenever it gives none.
 */
package net.sytador.qlibrary.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * HTML 엔티티("&amp;", "&apos;", "&#39;", "&#x27;" ...)를 문자로 바꾼다.
 */
public class HtmlEntities {
    /**
     * Maps entity names to Unicode code points, with case-sensitive keys; it is filled once in the
     * static block and only read afterwards.
     */
    private static final Map<String, Integer> ENTITIES = new HashMap<String, Integer>();

    static {
        ENTITIES.put("amp", 38);
        ENTITIES.put("lt", 60);
        ENTITIES.put("gt", 62);
        ENTITIES.put("quot", 34);
        ENTITIES.put("apos", 39);
        ENTITIES.put("nbsp", 160);
        ENTITIES.put("iexcl", 161);
        ENTITIES.put("cent", 162);
        ENTITIES.put("pound", 163);
        ENTITIES.put("curren", 164);
        ENTITIES.put("yen", 165);
        ENTITIES.put("brvbar", 166);
        ENTITIES.put("sect", 167);
        ENTITIES.put("uml", 168);
        ENTITIES.put("copy", 169);
        ENTITIES.put("ordf", 170);
        ENTITIES.put("laquo", 171);
        ENTITIES.put("not", 172);
        ENTITIES.put("shy", 173);
        ENTITIES.put("reg", 174);
        ENTITIES.put("macr", 175);
        ENTITIES.put("deg", 176);
        ENTITIES.put("plusmn", 177);
        ENTITIES.put("sup2", 178);
        ENTITIES.put("sup3", 179);
        ENTITIES.put("acute", 180);
        ENTITIES.put("micro", 181);
        ENTITIES.put("para", 182);
        ENTITIES.put("middot", 183);
        ENTITIES.put("cedil", 184);
        ENTITIES.put("sup1", 185);
        ENTITIES.put("ordm", 186);
        ENTITIES.put("raquo", 187);
        ENTITIES.put("frac14", 188);
        ENTITIES.put("frac12", 189);
        ENTITIES.put("frac34", 190);
        ENTITIES.put("iquest", 191);
        ENTITIES.put("times", 215);
        ENTITIES.put("divide", 247);
        ENTITIES.put("ndash", 8211);
        ENTITIES.put("mdash", 8212);
        ENTITIES.put("lsquo", 8216);
        ENTITIES.put("rsquo", 8217);
        ENTITIES.put("sbquo", 8218);
        ENTITIES.put("ldquo", 8220);
        ENTITIES.put("rdquo", 8221);
        ENTITIES.put("bdquo", 8222);
        ENTITIES.put("dagger", 8224);
        ENTITIES.put("bull", 8226);
        ENTITIES.put("hellip", 8230);
        ENTITIES.put("prime", 8242);
        ENTITIES.put("lsaquo", 8249);
        ENTITIES.put("rsaquo", 8250);
        ENTITIES.put("euro", 8364);
        ENTITIES.put("trade", 8482);
        ENTITIES.put("larr", 8592);
        ENTITIES.put("uarr", 8593);
        ENTITIES.put("rarr", 8594);
        ENTITIES.put("darr", 8595);
    }

    private HtmlEntities() {
    }

    public static String decode(String text) {
        // Null and text without any '&' are returned unchanged, with no copy made.
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }

        StringBuilder sb = new StringBuilder(text.length());
        int length = text.length();
        int i = 0;
        while (i < length) {
            char c = text.charAt(i);
            // Only an '&' starts a search, and it looks for the nearest ';' after it.
            int end = c == '&' ? text.indexOf(';', i + 1) : -1;
            // A reference needs 1 to 9 characters between '&' and ';': "&amp;" has end - i = 4 and
            // is decoded, while "&;" or a name of 10 or more characters is copied literally.
            if (end > i + 1 && end - i <= 10) {
                String entity = text.substring(i + 1, end);
                int codePoint = toCodePoint(entity);
                if (codePoint >= 0) {
                    sb.appendCodePoint(codePoint);
                    // Scanning resumes after the ';', so output is never decoded twice: "&amp;lt;"
                    // becomes "&lt;".
                    i = end + 1;
                    continue;
                }
            }
            // Text that is not a known reference is copied here one character at a time, so
            // "&foo;" stays unchanged.
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static int toCodePoint(String entity) {
        // entity is never empty here because decode requires end > i + 1.
        if (entity.charAt(0) == '#') {
            try {
                int codePoint;
                if (entity.length() > 1 && (entity.charAt(1) == 'x' || entity.charAt(1) == 'X')) {
                    // "#x27" parses "27" in base 16 to 39, while "#x" alone leaves an empty
                    // string, which throws and gives -1.
                    codePoint = Integer.parseInt(entity.substring(2), 16);
                } else {
                    codePoint = Integer.parseInt(entity.substring(1));
                }
                // Negative values or values above U+10FFFF give -1, so the reference stays as
                // written.
                return Character.isValidCodePoint(codePoint) ? codePoint : -1;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        Integer codePoint = ENTITIES.get(entity);
        return codePoint != null ? codePoint : -1;
    }
}
