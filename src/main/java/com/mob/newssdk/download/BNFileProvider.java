package com.mob.newssdk.download;

import android.support.v4.content.FileProvider;

/**
 * A separate subclass can be declared in the manifest under its own authority alongside other
 * FileProvider entries.
 */
public class BNFileProvider extends FileProvider {

    // 空实现的 FileProvider 子类
}
