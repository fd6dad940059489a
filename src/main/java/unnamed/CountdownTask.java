/*
 * Timer task for the game countdown. While time remains, it asks the activity's handler to tick
 * the clock with MSG_TIMING, and it plays the time-up sound once when the left time reaches 60 or
 * less. When time runs out, it zeros the time and cancels the timer, then posts
 * MSG_GAME_OVER_ACTION unless the remaining points are already shown.
 */
package unnamed;

import com.belvitec.ttfinddiff.activity.FindDiffActivity;
import com.belvitec.ttfinddiff.common.Constant;

import java.util.TimerTask;

public class CountdownTask extends TimerTask {
	/**
	 * Makes sure the time-up sound plays only on the first run at or below 60.
	 */
	private boolean warned;
	final FindDiffActivity activity;
	public CountdownTask(FindDiffActivity parent){
		activity=parent;
	}
	
	@Override
	public void run() {
		if (activity.ivLeftImage.getLeftTime() > 0) {
			activity.mHandler.sendEmptyMessage(Constant.MSG_TIMING);
			if(activity.ivLeftImage.getLeftTime() <= 60&&!warned) {
				activity.mSoundMgr.playGameSound(Constant.SND_TIMEUP);
				warned = true;
			}	
		} else {
			activity.ivLeftImage.setLeftTime(0f);
			activity.mTimeTimer.cancel();
			if(activity.pointIsShow==false)
			{
				activity.mHandler.sendEmptyMessage(Constant.MSG_GAME_OVER_ACTION);
			}
		}
	}
}
