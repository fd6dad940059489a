/*
 * Static logging wrapper that forwards to android.util.Log while enabled; it picks the Log method
 * from the message's level and the configured level. Only error and debug are public entry points,
 * and any exception during logging is swallowed.
 */
package unnamed;

import android.util.Log;

public class Logger{
	
	private static Boolean enabled = true;
	private static char level = 'v';
	public Logger(){
	
	}
	
	public static void error(String tag,String msg){
		log(tag,msg,'e');
	}

	private static void log(String tag,String msg,char level){
		try{
			if(enabled){
				// With the configured level 'v', every message level passes its check; a message
				// that matches no branch falls through to Log.v.
				if ('e' == level 
						&& ('e' == Logger.level 
								|| 'v' == Logger.level)) {
					Log.e(tag, msg);
				}else if('w' == level
									&& ('w' == Logger.level 
											|| 'v' == Logger.level)){
					Log.w(tag, msg);
				}else if('d' == level
						 			&& ('d' == Logger.level 
						 					|| 'v' == Logger.level)){
					Log.d(tag, msg);
				}else if('i' == level
						&& ('d' == Logger.level 
								|| 'v' == Logger.level)){
						Log.i(tag, msg);
				}else{
					Log.v(tag, msg);
				}
			}
		}catch(Exception e){

		}
	}

	public static void debug(String tag,String msg){
		log(tag,msg,'d');
	}
}
