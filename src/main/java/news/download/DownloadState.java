/*
 * Mutable download state of an ad's app, as its card shows it: a status code, progress as a
 * fraction from 0 to 1, the downloaded file and the label text. A new instance holds status 0,
 * progress 0 and a null file and text until something sets them.
 */
package news.download;

import java.io.File;

/**
 * 广告应用的下载状态：status 见 AdDownloadController，progress 为 0..1 的比例
 */
public class DownloadState {

    private int status;

    private float progress;

    private File file;

    private String text;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
