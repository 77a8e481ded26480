/*
 * Progress callback; the service turns the first two values into a percentage.
 */
package com.torleto.pt.download;

public interface DownloadProgressListener {

    void onDownload(long readByte, long contentByte, boolean done);
}
