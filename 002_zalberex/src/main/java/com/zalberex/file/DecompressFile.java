/*
 * Unpacks .zip archives through ZipUtils, and .tgz archives in two stages. First the gzip layer is
 * streamed into a temporary tmp.tar beside the archive. Then the tar entries are written out and
 * tmp.tar is deleted. Tar output goes to the archive's folder when some entry name already
 * contains the archive's base name, and otherwise to a new folder with that name. Every caught
 * failure is logged and sets the error flag, which nothing clears, so isError reports whether any
 * step on this instance failed.
 */
package com.zalberex.file;

import com.zalberex.log.GSMLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.io.FilenameUtils;

public class DecompressFile {

	private int buffersize = 2048;
	
	private boolean error = false;
	
	public boolean isError() {
		return error;
	}
	
	/**
	 * 
	 * @param resourcesPath
	 */
	public void deCompressedFile(String resourcesPath) {
		try {
			// 处理.zip档案
			if ("zip".equals(FilenameUtils.getExtension(resourcesPath))) {
				ZipUtils.decompress(resourcesPath);
			}

			// 处理 .tgz档
			if (resourcesPath.indexOf("tgz") > 0) {
				File f = deCompressTGZFile(resourcesPath);
				
				// 检查目录
				String subDirName = FilenameUtils.removeExtension(new File(resourcesPath).getName());
				
				deCompressTARFile(f, subDirName);
			}
		} catch (Exception ex) {
			GSMLogger.print(new StringBuilder("[DecompressFile] ").append(ex.getMessage()).toString());
			error = true;
		}
	}

	/**
	 * 解压.tgz档案，并取得.tar档案
	 * 
	 * @param file
	 * @return
	 */
	private File deCompressTGZFile(String file) {
		return deCompressGZFile(new File(file));
	}

	/**
	 * 解压.gz档案 并转成.tar档案
	 * 
	 * @param file
	 * @return
	 */
	@SuppressWarnings("finally")
	private File deCompressGZFile(File file) {
		FileOutputStream out = null;
		GzipCompressorInputStream gzIn = null;
		BufferedInputStream in = null;
        try {
            FileInputStream fin = new FileInputStream(file);  
            in = new BufferedInputStream(fin);  
            // The name tmp.tar is fixed and the file sits in the archive's folder;
            // deCompressTARFile deletes it after extraction.
            File outFile = new File(file.getParent() + File.separator + "tmp.tar");  
            out = new FileOutputStream(outFile);  
            gzIn = new GzipCompressorInputStream(in);  
            final byte[] buffer = new byte[buffersize];  
            int n = 0;  
            while (-1 != (n = gzIn.read(buffer))) {  
                out.write(buffer, 0, n);  
            }  
            // The finally block still closes the streams before this return takes effect; on
            // failure the method returns null instead.
            return outFile;
        } catch (Exception ex) {  
			GSMLogger.print(new StringBuilder("[DecompressFile] ").append(ex.getMessage()).toString());
			error = true;
        } finally {
        	try {
        		if (out != null) {
        			out.close();
        		}
    			// in is closed directly only when gzIn was never created, since gzIn wraps it.
    			if (gzIn != null) {
    				gzIn.close();
    			} else if (in != null) {
    				in.close();
    			}
        	} catch (IOException e) {
    			GSMLogger.print(new StringBuilder("[DecompressFile] ").append(e.getMessage()).toString());
    			error = true;
        	}
		}
        
        return null;
	}

	/**
	 * 解压.tar档案并删除.tar档
	 * 
	 * @param file
	 */
	@SuppressWarnings("finally")
	private void deCompressTARFile(File file, String subDirName) {
		// Tar档路径
		String basePath = file.getParent() + File.separator;
		
		// 檢查解壓縮目錄是否和壓縮檔名一致
		TarArchiveInputStream is = null;
		try {
			// When no entry name contains subDirName, checkSubDirectory has already created that
			// folder, and the entries are redirected into it.
			if (!checkSubDirectory(file,subDirName )){
				basePath += subDirName + File.separator;
			}
			
			// 读取tar档中的档案
			is = new TarArchiveInputStream(new FileInputStream(file));

			TarArchiveEntry entry = null;
			while ((entry = is.getNextTarEntry()) != null) {
				// resolveEntry throws for paths that leave basePath. That exception is outside the
				// per-entry try, so it ends the whole extraction.
				File target = resolveEntry(basePath, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs(); // 创建子目录
					continue;
				}
				FileOutputStream os = null;
				// A failure while writing one file is logged, and the loop moves on to the next
				// entry.
				try {
					// 创建目录
					File f = target;
					if (!f.getParentFile().exists()) {
						f.getParentFile().mkdirs();
					}
					if (!f.exists()) {
						f.createNewFile();
					}

					// 输出档案内容
					os = new FileOutputStream(f);
					byte[] bs = new byte[buffersize];
					int len = -1;
					while (true) {
						if ((len = is.read(bs)) == -1)
							break;
						os.write(bs, 0, len);
					}
					os.flush();
				} catch (Exception e) {
					GSMLogger.print(new StringBuilder("[DecompressFile] ").append(e.getMessage()).toString());
					error = true;
				} finally {
					if (os != null) {
						os.close();
					}
				}
			}
		} catch (Exception e) {
			GSMLogger.print(new StringBuilder("[DecompressFile] ").append(e.getMessage()).toString());
			error = true;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				file.delete();
			}  catch (IOException e) {
				GSMLogger.print(new StringBuilder("[DecompressFile] ").append(e.getMessage()).toString());
				error = true;
			}			

		}
	}
	
	/**
	 * 取得tar档中档案的输出路径，路径须位于解压目录之下
	 * @param basePath
	 * @param name
	 * @return
	 * @throws IOException
	 */
	private static File resolveEntry(String basePath, String name) throws IOException {
		// Both sides are canonicalized, so ".." and links are resolved before comparing; e.g. base
		// /x with entry ../etc/p resolves to /etc/p and is rejected. Appending the separator stops
		// /x2 from passing as inside /x.
		String base = new File(basePath).getCanonicalPath();
		File target = new File(basePath + name);
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(base) && !targetPath.startsWith(base + File.separator)) {
			throw new IOException("Entry is outside of the target directory: " + name);
		}
		return target;
	}

	/**
	 * 確認目錄是否為子目錄
	 * @param srcFile
	 * @param subDirName
	 * @return
	 * @throws Exception
	 */
	private static boolean checkSubDirectory(File srcFile, String subDirName) throws Exception {
		// This makes a full pass over the tar. Any entry whose name contains subDirName anywhere,
		// e.g. backup/readme for backup, counts as the folder already existing.
		boolean hasSubDir = false;
		TarArchiveInputStream is = null;
		is = new TarArchiveInputStream(new FileInputStream(srcFile));
		
		TarArchiveEntry entry = null;
		try {
		while ((entry = is.getNextTarEntry()) != null) {
			if (entry.getName().contains(subDirName)) {
				hasSubDir = true;
			} 
		}
		} finally {
			is.close();
		}
		
		// 沒有父層目錄，則建立一個相同檔名做為父層目錄
		if (!hasSubDir) {
			File subDirPath = new File(srcFile.getParent() + File.separator + subDirName);
			subDirPath.mkdir();
		}
		
		return hasSubDir;
	}

	public static void main(String[] args) {
		 DecompressFile df = new DecompressFile();
		 df.deCompressedFile("D:\\testbios\\n\\7PPSH_R09.tgz");
	}

}
