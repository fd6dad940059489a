/*
 * Caches downloaded bitmaps as PNG files. Each file is named by the MD5 hex of its URL plus
 * ".cache", in a directory built from the external storage root followed by the context's
 * cache-dir path. The constructor stores that path in the static cacheDir and trims the directory
 * at once. getBitmap decodes a hit and stamps its modification time. trimCache sorts by that time
 * through FileTimeComparator, so the least recently read or written files are deleted first.
 * putBitmapIfSpace saves only when enough space is free, and saveBitmap never overwrites an
 * existing file.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;

public class BitmapDiskCache{
	/**
	 * Static, so every instance shares the path from the most recent context; getCachePath reads
	 * it, so the constructor must run before any lookup or save.
	 */
	private static String cacheDir="";
	/**
	 * Serves as the unit for two checks: getAvailableMb divides free bytes by it, and trimCache
	 * compares the cache total against ten times it.
	 */
	private int cacheLimit = 1024 * 1024;//1MB
	
	public BitmapDiskCache(Context context){		
		cacheDir=context.getCacheDir().toString();
		trimCache(getBasePath());	
	}
	
	/**
	 * 获取cache基本路径
	 */
	private String getBasePath(){
		return getCachePath();
	}
	
	/**
	 * 获取外部存储可用空间，单位M
	 */
	private int getAvailableMb(){
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Free bytes divided by cacheLimit and truncated; e.g. 5000 blocks × 4096 bytes =
		// 20,480,000, / 1,048,576 = 19.53, giving 19. Casting the block count to double first
		// keeps the product out of int arithmetic.
		return (int) ((double) stat.getAvailableBlocks() * stat.getBlockSize() / cacheLimit);
	}
	
	/**
	 * MD5生成函数
	 */
	public static String md5(String passwd) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		char[] charArray = passwd.toCharArray();

		byte[] byteArray = new byte[charArray.length];
		for (int i = 0; i < charArray.length; i++) {
			// Each char is narrowed to its low 8 bits before hashing.
			byteArray[i] = (byte) charArray[i];
		}

		byte[] md5Bytes = messageDigest.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = md5Bytes[i] & 0xff;
			// Pads bytes below 16 so each byte yields two hex digits, giving a 32-character
			// result; e.g. 0x0a becomes "0a", not "a".
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	/**
	 * 自动管理缓存空间
	 */
	private boolean  trimCache(String catchDir) {

		File[] cachefiles = new File(catchDir).listFiles();
		// A missing or unlistable directory counts as nothing to trim.
		if (cachefiles == null)
			return true;

		// 缓存超过10M或可用空间不足10M时，按修改时间删除最旧的文件
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			int totalSize = 0;
			for (int i = 0; i < cachefiles.length; i++) {
				File file = cachefiles[i];
				if(file.getName().contains(".cache")){
					// Only ".cache" entries are added to the total; other files in the directory
					// are ignored here.
					totalSize += file.length();  
				}
			}
			// Trims when the cached files exceed ten times cacheLimit (10 MB) or fewer than 10
			// units of free space remain.
			if ((totalSize > cacheLimit * 10) || (10) > getAvailableMb()) {
				// Deletes about 40% plus one of the listed entries; e.g. 12 entries gives 12 × 0.4
				// + 1 = 5.8, truncated to 5.
				int cleanCount = (int) (cachefiles.length * 0.4 + 1);
				// Ascending modification time puts the oldest entries first. Non-".cache" entries
				// among the first cleanCount still count toward it but are kept.
				Arrays.sort(cachefiles,
						new FileTimeComparator(this));
				// unused cache
				for (int i = 0; i < cleanCount; i++) {
					if(cachefiles[i].getName().contains(".cache")){
						cachefiles[i].delete();
					}
				}
			}
		} else {
			return false;
		}
		// Reports whether more than 10 units are free after trimming; the constructor ignores this
		// result.
		return getAvailableMb() > 10;
	}

	/**
	 * 取得文件名
	 */
	private String buildFileName(String bitmapUrl){		
		// The same URL always maps to the same file name, which is how getBitmap finds what
		// saveBitmap wrote.
		return md5(bitmapUrl)+".cache";
	}
	
	/**
	 * 从cache中获取bitmap
	 * 
	 * @param bitmapUrl
	 *            在线图片的URL
	 * @return 不存在时为null
	 */
	public Bitmap getBitmap(String bitmapUrl){
		// On a successful decode the file is touched, so trimming treats it as recent. A file that
		// exists but fails to decode is deleted, which lets a later saveBitmap write it again,
		// since saveBitmap skips existing files.
		String bitmapfile = getBasePath() + "/" + buildFileName(bitmapUrl);
		File bmpf = new File(bitmapfile);
		boolean isOK = bmpf.exists();
		try{
			if (isOK) {
				Bitmap bm = BitmapFactory.decodeFile(bitmapfile);
				if (bm != null) {
					touchFile(bitmapfile);
					return bm;
				}
				bmpf.delete();
			}
		}catch(OutOfMemoryError err){err.printStackTrace();}
		return null;
	}
	
	/**
	 * 返回缓存路径
	 */
	public String getCachePath(){
		File externalFile = Environment.getExternalStorageDirectory();
		// Rebuilds the external storage path from its parent and name, then appends cacheDir
		// beneath it.
		String sdpath = externalFile.getParent() + "/" + externalFile.getName();
		String catchpath = sdpath+"/"+cacheDir;
		return catchpath;
	}
	
	/**
	 * 把图片保存到cache，可用空间小于 10M，不保存
	 * 
	 * @param url
	 *            在线图片的URL
	 */
	public void putBitmapIfSpace(Bitmap bmp, String url){
		if (bmp != null) { // 如果图片为空，则不缓存
			// Requires at least 10 units of cacheLimit free before saving.
			if (10 <= getAvailableMb())
				saveBitmap(url, bmp);
		}
	}
	
	/**
	 * 保存图片到cache
	 */
	public void saveBitmap(String bitmapUrl, Bitmap bitmap){
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				String catchpath = getCachePath();
				File path = new File(catchpath);
				// mkdirs creates the whole directory chain on the first save.
				if (!path.exists()) {
					path.mkdirs();
				}
				
				String filename = buildFileName(bitmapUrl);
				String bitmapfile = catchpath + "/" + filename;
				File bitmapFile = new File(bitmapfile);
				// Existing entries are left as they are; to replace an image, its file must be
				// deleted first, as getBitmap does for undecodable files.
				if (!bitmapFile.exists()) {
					try {
						bitmapFile.createNewFile();

						FileOutputStream fos = 
							new FileOutputStream(bitmapFile);
						// PNG is lossless, so the quality value 100 has no effect on the output.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
						fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch(OutOfMemoryError err){
						err.printStackTrace();
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 更新文件访问时间
	 */
	public void touchFile(String path){
		File f = new File(path);
		// The new timestamp acts as an access stamp for trimCache's oldest-first deletion.
		f.setLastModified(System.currentTimeMillis());
	}
	

	
}
