/*
 * Orders files by ascending lastModified, so a sort puts the oldest first; trimCache uses this to
 * choose which cache files to delete. compare never reads the held cache reference.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

class FileTimeComparator implements Comparator<File> {
	final BitmapDiskCache cache;
	FileTimeComparator(BitmapDiskCache diskcache){
		this.cache=diskcache;
	}
		
		@Override
		public int compare(File f1,File f2){			
			int flag=0;
			if(f1.lastModified()>f2.lastModified()){
				flag=1;
			}else if(f1.lastModified()==f2.lastModified()){
				flag=0;
			}else{
				flag=-1;
			}
			return flag;
		}
	}
