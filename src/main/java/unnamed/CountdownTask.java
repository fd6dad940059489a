package unnamed;

import com.belvitec.ttfinddiff.activity.FindDiffActivity;

import java.util.TimerTask;

public class CountdownTask extends TimerTask {
	private boolean warned;
	final FindDiffActivity activity;
	public CountdownTask(FindDiffActivity parent){
		activity=parent;
	}
	
	@Override
	public void run() {
		if (activity.ivLeftImage.getLeftTime() > 0) {
			activity.mHandler.sendEmptyMessage(10004);
			if(activity.ivLeftImage.getLeftTime() <= 60&&!warned) {
				activity.mSoundMgr.playGameSound(7);
				warned = true;
			}	
		} else {
			activity.ivLeftImage.setLeftTime(0f);
			activity.mTimeTimer.cancel();
			if(activity.pointIsShow==false)
			{
				activity.mHandler.sendEmptyMessage(10003);
			}
		}
	}
}
