/*
 * Carries one download's figures: total bytes, bytes so far, status, file and percent. Percent
 * holds only what setPercent stored and is not computed from the two byte counts, so a caller with
 * 50000 of 100000 bytes must set 0.5 itself.
 */
package news.download;

import java.io.File;

/**
 * 下载进度：percent 为已下载字节占总字节的比例
 */
public class DownloadProgress {

    private int totalSize;

    private int bytesSoFar;

    private float percent;

    private int status;

    private File file;

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void setBytesSoFar(int bytesSoFar) {
        this.bytesSoFar = bytesSoFar;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
