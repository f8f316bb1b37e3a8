// Stand-in for the HTTP client library's request callback, written from this app's calls
// (RequestHelper). Called on the main thread: a(byte[]) then a(String) with the body on success,
// a(errorNo, msg) on failure (errorNo is the HTTP status, or -1 when no answer came).
package com.kymjs.rxvolley.a;

public abstract class c_2 {
    public abstract void a(String t);

    public abstract void a(byte[] bytes);

    public abstract void a(int errorNo, String msg);
}
