package com.telrivel.peacantdoctor.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Decodes a query string ("a=1&b=2&a=3") into name -> values; a repeated name keeps every value
 * in order.
 */
public class QueryParser {

    public static void parse(Map<String, String[]> out, String query, String encoding)
            throws UnsupportedEncodingException {
        if (query == null || query.length() == 0) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, encoding);
            String value = eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), encoding) : "";
            String[] old = out.get(name);
            if (old == null) {
                out.put(name, new String[]{value});
            } else {
                String[] values = new String[old.length + 1];
                System.arraycopy(old, 0, values, 0, old.length);
                values[old.length] = value;
                out.put(name, values);
            }
        }
    }
}
