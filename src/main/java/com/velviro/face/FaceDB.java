/*
 * Keeps the registered face features in a map keyed by name and mirrors each entry as a name.data
 * file under path/face. loadFaces rebuilds the map from that directory, addFace writes the file
 * before it updates the map, and delete removes the entry from both. getFace reads only the map,
 * so a face saved by another FaceDB instance is seen here only after loadFaces runs.
 */
package com.velviro.face;

import android.content.Context;

import com.arcsoft.face.FaceFeature;
import com.velviro.common.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 本机注册的人脸特征库：每个用户（以用户 id 为名）一份特征，存为 path/face/用户id.data，
 * BaseApplication 启动时 loadFaces() 预先读入内存。
 */
public class FaceDB {

    private static final String TAG = "FaceDB";

    private File mDir;
    private Map<String, FaceFeature> mRegister = new HashMap<String, FaceFeature>();

    /**
     * The context is not kept; only the directory is derived from path.
     */
    public FaceDB(String path, Context context) {
        mDir = new File(path, "face");
    }

    /**
     * 读入已保存的全部人脸特征
     */
    public void loadFaces() {
        // Clearing first means that a file removed from disk also disappears from memory on the
        // next reload.
        mRegister.clear();
        File[] files = mDir.listFiles();
        // listFiles returns null when the directory is missing or cannot be read, for example
        // before the first addFace creates it; the map then stays empty.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(".data")) {
                try {
                    // The buffer is sized from the file length. The loop copes with read returning
                    // fewer bytes than asked for, and stops early at end of stream.
                    byte[] data = new byte[(int) file.length()];
                    FileInputStream in = new FileInputStream(file);
                    try {
                        int off = 0;
                        while (off < data.length) {
                            int n = in.read(data, off, data.length - off);
                            if (n < 0) {
                                break;
                            }
                            off += n;
                        }
                    } finally {
                        in.close();
                    }
                    // Strips the suffix, so a file named "42.data" is stored under the name "42".
                    String name = file.getName().substring(0, file.getName().length() - ".data".length());
                    mRegister.put(name, new FaceFeature(data));
                } catch (IOException e) {
                    LogUtils.d(TAG, "loadFaces: " + e.getMessage());
                }
            }
        }
    }

    /**
     * 保存（替换）name 的人脸特征
     */
    public boolean addFace(String name, FaceFeature face) {
        try {
            // The mkdirs result is not checked. If the directory cannot be made, the
            // FileOutputStream constructor throws and the method returns false.
            mDir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(mDir, name + ".data"));
            try {
                out.write(face.getFeatureData());
            } finally {
                out.close();
            }
            // The map is updated only after the write has succeeded, so a failed addFace leaves
            // memory unchanged.
            mRegister.put(name, face);
            return true;
        } catch (IOException e) {
            LogUtils.d(TAG, "addFace: " + e.getMessage());
            return false;
        }
    }

    /**
     * 删除 name 的人脸特征
     */
    public boolean delete(String name) {
        // The face leaves memory even if the file delete then fails. In that case the method
        // returns false, and the next loadFaces brings the face back from disk.
        mRegister.remove(name);
        return new File(mDir, name + ".data").delete();
    }

    /**
     * name 的人脸特征，没有注册时为 null
     */
    public FaceFeature getFace(String name) {
        return mRegister.get(name);
    }
}
