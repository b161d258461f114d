/*
 * Creates crop, icon and enclosure folders under the app's external files directory when external
 * storage is mounted, and hands out File objects for new images and attachments. createImageFile
 * instead uses a per-day folder under the external cache directory.
 */
package com.zendelia.rxk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileStorage {
	/**
	 * 图片存储路径
	 */
	private File cropDir;
	/**
	 * 头像存储路径
	 */
	private File iconDir;
	/**
	 * 文件存储路径
	 */
	private File enclosureDir;
	private Context context;

	public FileStorage(Context context) {
		this.context = context;
		// If storage is not mounted the folders stay null, and new File(null, name) then gives a
		// bare relative path.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdCardDir = context.getExternalFilesDir("yoc/scrm");

			cropDir = new File(sdCardDir, "/crop");
			if (!cropDir.exists()) {
				cropDir.mkdirs();
			}
			iconDir = new File(sdCardDir, "/icon");
			if (!iconDir.exists()) {
				iconDir.mkdirs();
			}
			enclosureDir = new File(sdCardDir, "/enclosure");
			if (!enclosureDir.exists()) {
				enclosureDir.mkdirs();
			}
		}
	}

	public File getEnclosureFile(String name) {
		return new File(enclosureDir, name);
	}

	//在裁剪目录下新建一个文件，用于保存压缩后的副本
	public File createSDCardFile() {
		// Named by the current millisecond, so two calls in the same millisecond return the same
		// path; the file itself is not created.
		return new File(cropDir, System.currentTimeMillis() + ".jpg");
	}

	//创建存储图片的文件
	public File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd").format(new Date());
		File dir = new File(context.getExternalCacheDir().getPath()+"/"+timeStamp);
		if (!dir.exists()) {
			dir.mkdir();
		}
		String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd" + "_HHmmss").format(new Date()) + "_";
		// createTempFile adds a unique part between prefix and suffix and creates the empty file
		// on disk, so repeated calls do not collide.
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",  /* suffix */
				dir      /* directory */
		);
		return image;
	}


}
