/*
 * Extracts each entry of a zip file under folderPath, creating that folder and any parent
 * directories as needed. An entry whose destination already exists is left as it is and not
 * overwritten. Entries that would land outside the folder are skipped.
 */
package com.belvitec.ttfinddiff.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UpZipUtil {
	public static void upZipFile(File zipFile, String folderPath)
			throws IOException {

		File desDir = new File(folderPath);
		if (!desDir.exists()) {
			desDir.mkdirs();
		}
		// The trailing separator stops a sibling such as pack2 from passing the prefix test for
		// pack.
		String desDirPath = desDir.getCanonicalPath() + File.separator;
		ZipFile zf = new ZipFile(zipFile);
		for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
			ZipEntry entry = ((ZipEntry) entries.nextElement());
			InputStream in = zf.getInputStream(entry);
			String str = folderPath + File.separator + entry.getName();
			File desFile = new File(str);
			// 跳过解压到目标目录之外的条目
			if (!desFile.getCanonicalPath().startsWith(desDirPath)) {
				in.close();
				continue;
			}
			FileOutputStream out = null;
			if (!desFile.exists()) {
				File fileParentDir = desFile.getParentFile();
				if (!fileParentDir.exists()) {
					fileParentDir.mkdirs();
				}
				if (entry.isDirectory()) {
					desFile.mkdir();
				} else {
					desFile.createNewFile();
					out = new FileOutputStream(desFile);
					byte buffer[] = new byte[1024];
					int realLength;
					// Copies the entry in 1024-byte chunks until the end of its stream.
					while ((realLength = in.read(buffer)) > 0) {
						out.write(buffer, 0, realLength);
					}
				}
			}
			in.close();
			if (out != null) {
				out.close();
			}
		}
		zf.close();
	}
}
