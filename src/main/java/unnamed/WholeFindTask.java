/*
 * Timer task that turns the remaining time into score after every difference in a picture is
 * found; MSG_WHOLE_FIND schedules it every 20 ms. While the left time exceeds 2, each run
 * subtracts 2 × fDensity and sends MSG_ADD_SCORE, which adds 51 points. When the time is spent, it
 * empties the bar with 1019, saves any new best for the current scene, and clears both images'
 * marks. It then cancels its own timer and sends 105 if every picture is done, otherwise 104.
 */
package unnamed;

import android.util.Log;

import com.belvitec.ttfinddiff.YQFindDiffApp;
import com.belvitec.ttfinddiff.activity.FindDiffActivity;
import com.belvitec.ttfinddiff.common.Constant;

import java.util.TimerTask;

class WholeFindTask extends TimerTask {

	final FindDiffHandler handler;
	WholeFindTask(FindDiffHandler handler){
		this.handler=handler;
	}

	@Override
	public void run() {
		FindDiffActivity activity = handler.activity;
		// Example with left time 10 and fDensity 1.5: the runs leave 8.5, 7, 5.5, 4, 2.5 and 1.
		// That gives six MSG_ADD_SCORE messages (306 points) before the final branch runs.
		if (activity.ivLeftImage.getLeftTime() > (2f)) 
		{
			float f = activity.ivLeftImage.getLeftTime() - 2f * YQFindDiffApp.fDensity;
			
			Log.i("fd","i am messag wholefind "+f);
			activity.ivLeftImage.setLeftTime(f);
			activity.mHandler.sendEmptyMessage(Constant.MSG_ADD_SCORE);
		} 
		else
		{
			activity.mHandler.sendEmptyMessage(1019);
			// 更新最高分值
			if (activity.iScore > activity.app.getHighestScore1()
					&& activity.scene.equals("meinv")) {
				activity.app.saveHighestScore1(activity.iScore);
				int i = activity.app.getHighestScore1()+ activity.app.getHighestScore2()+ activity.app.getHighestScore3()+ activity.app.getHighestScore4();
				activity.app.saveHighestScore(i);
				activity.app.saveNeedSubmit(true);
			}
			if (activity.iScore > activity.app.getHighestScore2()
					&& activity.scene.equals("tiyu")) {
				activity.app.saveHighestScore2(activity.iScore);
				int i = activity.app.getHighestScore1()+ activity.app.getHighestScore2()+ activity.app.getHighestScore3()+ activity.app.getHighestScore4();
				activity.app.saveHighestScore(i);
				activity.app.saveNeedSubmit(true);
			}
			if (activity.iScore > activity.app.getHighestScore3()
					&& activity.scene.equals("jianzhu")) {
				activity.app.saveHighestScore3(activity.iScore);
				int i = activity.app.getHighestScore1()+ activity.app.getHighestScore2()+ activity.app.getHighestScore3()+ activity.app.getHighestScore4();
				activity.app.saveHighestScore(i);
				activity.app.saveNeedSubmit(true);
			}
			if (activity.iScore > activity.app.getHighestScore4()
					&& activity.scene.equals("qiche")) {
				activity.app.saveHighestScore4(activity.iScore);
				int i = activity.app.getHighestScore1()+ activity.app.getHighestScore2()+ activity.app.getHighestScore3()+ activity.app.getHighestScore4();
				activity.app.saveHighestScore(i);
				activity.app.saveNeedSubmit(true);
			}
			// 清除图片上的标记
			activity.ivLeftImage.clearPointAttr();
			activity.ivRightImage.clearPointAttr();

			// Cancelling timerAddScore stops further runs, so the final branch executes once.
			activity.timerAddScore.cancel();
			// Compares the count of entries in tempLevle with totalPic to decide whether the game
			// is complete; on completion keyFlag is reset to 0.
			if (activity.tempLevle.size() == activity.totalPic) {// totalPic关完结
				activity.mHandler.sendEmptyMessage(105);
				FindDiffActivity.keyFlag = 0;
			} else {
				activity.mHandler.sendEmptyMessage(104);
			}
		}	
	}

}
