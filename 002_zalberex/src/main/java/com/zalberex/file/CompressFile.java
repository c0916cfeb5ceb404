/*
 * Zips a file or a whole directory tree into one archive, named after the source plus ".zip" and
 * written in the target directory. compressedFile opens the output stream and hands it to
 * createCompressedFile, which walks directories recursively and adds one entry per regular file.
 * Failures at either level are logged and returned as false rather than thrown.
 */
package com.zalberex.file;

import com.zalberex.log.GSMLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompressFile {

	public boolean compressedFile(String resourcesPath, String targetPath) throws Exception {
		try {
			// 被压缩的文件
			File resourcesFile = new File(resourcesPath);
			File targetFile = new File(targetPath);

			// 如果目标路仅不存在，則建立
			if (!targetFile.exists()) {
				targetFile.mkdirs();
			}

			// 定义压缩文件名称
			String targetName = new StringBuilder(resourcesFile.getName()).append(".zip").toString();

			// 定义输出流
			FileOutputStream outputStream = new FileOutputStream(new StringBuilder(targetPath).append("/").append(targetName).toString());
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(outputStream));

			// 执行压缩方法
			boolean compressed = createCompressedFile(out, resourcesFile, "");

			out.close();
			return compressed;
		} catch (Exception e) {
			GSMLogger.print(new StringBuilder("Compressed file (").append(resourcesPath).append(") failed: ").append(e).toString());
		}

		return false;
	}

	private boolean createCompressedFile(ZipOutputStream out, File file, String dir) throws Exception {
		try {
			// 目录
			if (file.isDirectory()) {
				// 取得目录底下的所有档案
				File[] files = file.listFiles();

				// 检查目录名称 是否为空
				dir = dir.length() == 0 ? "" : new StringBuilder(dir).append("/").toString();

				// 递归处理目录底下的档案
				for (int i = 0; i < files.length; i++) {
					if (!createCompressedFile(out, files[i], new StringBuilder(dir).append(files[i].getName()).toString())) {
						return false;
					}
				}

			} else {
				// 档案
				FileInputStream fis = new FileInputStream(file);

				// 建立 ZipEntry 物件 , 并指定它的档名
				out.putNextEntry(new ZipEntry(dir.length() == 0 ? file.getName() : dir));

				// 将档案的资料经 ZipOutputStream 物件写到压缩档
				int j = 0;
				byte[] buffer = new byte[1024];
				while ((j = fis.read(buffer)) > 0) {
					out.write(buffer, 0, j);
				}

				fis.close();

			}

			return true;

		} catch (Exception e) {
			GSMLogger.print(new StringBuilder("Compressed file (").append(file.getName()).append(") failed: ").append(e).toString());
		}

		return false;
	}

}
