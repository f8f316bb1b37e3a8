// Stand-in for the HTTP client library's progress listener, written from this app's calls
// (RequestHelper): a(transferredBytes, totalSize) on the main thread while the answer is read
// (totalSize is -1 when the server sends no length).
package com.kymjs.rxvolley.a;

public interface f {
    void a(long transferredBytes, long totalSize);
}
