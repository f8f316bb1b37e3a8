// Stand-in for the HTTP client library's request parameters, written from this app's calls
// (RequestHelper): b(key, value) adds a form parameter, a(key, value) a request header.
package com.kymjs.rxvolley.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class d {
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, String> headers = new LinkedHashMap<>();

    public void b(String key, String value) {
        params.put(key, value);
    }

    public void a(String key, String value) {
        headers.put(key, value);
    }
}
