/*
 * Holds one project file's bytes and decodes them into a Bitmap on first request, with a use count
 * that, on reaching zero, frees the bitmap and also the bytes unless they are to be kept.
 */
package com.tencent.qqgame.studio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;

public class ResFile extends Base {
    private static final String TAG = "ResFile";
    // 资源对应的fileID
    private final int fileID;
    private byte[] fileData;
    private Bitmap bmp;
    // 标示字节数据是否一直保留在内存中
    private boolean saveFileData = true;
    /**
     * Number of users counted by Project.handleFileRes; decUsedTime never takes it below zero.
     */
    private int usedTime;

    public ResFile(int fileID) {
        this.fileID = fileID;
    }

    public void addUsedTime() {
        usedTime++;
    }

    public void decUsedTime() {
        if (usedTime > 0 && --usedTime == 0) {
            if (!saveFileData) {
                fileData = null;
            }
            if (bmp != null) {
                bmp.recycle();
                bmp = null;
            }
        }
    }

    public byte[] getData() {
        return fileData;
    }

    public int getFileID() {
        return fileID;
    }

    public Bitmap getImage() {
        if (bmp == null && fileData != null) {
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // Prefers RGB_565, and a bitmap with unknown config and no alpha is copied to
                // RGB_565; any exception is swallowed, so a failed decode returns null.
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                opt.inDither = true;
                bmp = BitmapFactory.decodeByteArray(fileData, 0, fileData.length, opt);
                if (bmp.getConfig() == null && !bmp.hasAlpha()) {
                    // 配置未知且不含透明度时转为 RGB_565
                    bmp = bmp.copy(Bitmap.Config.RGB_565, false);
                }
                setSize(bmp.getWidth(), bmp.getHeight());
                // 不保留字节数据时，解码后释放
                if (!saveFileData) {
                    // With the bytes gone, isInited turns false once decUsedTime frees the bitmap,
                    // so the next initFileRes fetches them again.
                    fileData = null;
                }
            } catch (Exception e) {
            }
        }
        return bmp;
    }

    @Override
    public void inputStream(DataInputStream dis, int version) throws Exception {
        // Reads a length-prefixed byte array as described in Project.readArray.
        fileData = (byte[]) Project.readArray(dis, 0, Project.TYPE_BYTE);
    }

    public boolean isInited() {
        return fileData != null || bmp != null;
    }

    public void recycle() {
        fileData = null;
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            bmp = null;
        }
    }

    public void setFileData(byte[] bytes, boolean isSave) {
        fileData = bytes;
        saveFileData = isSave;
    }
}
