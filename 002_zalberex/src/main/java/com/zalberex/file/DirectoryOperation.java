/*
 * Creates directories with logging, and deletes single files or whole directory trees recursively.
 */
package com.zalberex.file;

import com.zalberex.log.GSMLogger;

import java.io.File;

public class DirectoryOperation {
	
	public void create(String path){
		File dir = new File(path);

        if (!dir.exists()) {
        	GSMLogger.print(new StringBuilder("[").append(this.getClass().getSimpleName()).append("]: Creating directory: ").append(path).toString());
            // The second message is logged only when mkdirs reports success; a failure is silent.
            if (dir.mkdirs())
        		GSMLogger.print(new StringBuilder("[").append(this.getClass().getSimpleName()).append("]: Directory: ").append(path).append(" created").toString());
        }
	}
	
	/**
	 * 
	 * @param srcPath
	 * @param deleteRootDirectoy true: 連根目錄一起刪除, false: 只刪目錄內的子檔
	 */
	public void delete(String srcPath, boolean deleteRootDirectoy) {
		File path = new File(srcPath);
		
		// 若不存在，即返回
		if (!path.exists()){
			return;
		}	

		// 直接刪除檔案
		if (path.isFile()) {
			path.delete();
			return;
		}

		File[] files = path.listFiles();
		for (int i = 0; i < files.length; i++) {
			// The flag is passed down unchanged, so with false every file is removed but the whole
			// subdirectory tree is kept, not just the root.
			delete(files[i].getAbsolutePath(), deleteRootDirectoy);
		}
		
		if (deleteRootDirectoy){
			path.delete();
		}
	}

}
