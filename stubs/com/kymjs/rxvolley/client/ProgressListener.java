// Stand-in for the HTTP client library's progress listener, written from this app's calls
// (RequestHelper): onProgress(transferredBytes, totalSize) on the main thread while the answer is
// read (totalSize is -1 when the server sends no length).
package com.kymjs.rxvolley.client;

public interface ProgressListener {
    void onProgress(long transferredBytes, long totalSize);
}
