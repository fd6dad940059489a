/*
 * Main-thread handler for the find-difference screen; it turns message codes from timer tasks and
 * other senders into UI, score and saved-progress changes on the activity it holds. A found
 * difference adds score, raises the current scene's best and the summed best, and lights a marker.
 * MSG_WHOLE_FIND starts a WholeFindTask, which drains the remaining time into points through
 * MSG_ADD_SCORE and then sends 1019 followed by 104 or 105. MSG_TIMING shrinks the clock, and the
 * game-over, 104 and 105 codes open FollowSenceActivity with a state code. The static keyFlag
 * records the current state for other code to read.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belvitec.ttfinddiff.R;
import com.belvitec.ttfinddiff.YQFindDiffApp;
import com.belvitec.ttfinddiff.activity.FindDiffActivity;
import com.belvitec.ttfinddiff.activity.FollowSenceActivity;
import com.belvitec.ttfinddiff.common.Constant;

import java.util.Timer;

public class FindDiffHandler extends Handler {

	final FindDiffActivity activity;
	public FindDiffHandler(FindDiffActivity parent){
		activity=parent;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		int i = 0;
		float f = 0;

		// Level-reached message where arg1 selects the level to unlock. Any arg1 other than 3, 4
		// or 1111 unlocks level 2, and 1111 grants five helps instead.
		if (msg.what == 1001) 			// 达到新的关卡
		{
			switch (msg.arg1) 
			{
			case 3:
				activity.app.saveCurLevle(3, true);
				break;
			case 4:
				activity.app.saveCurLevle(4, true);
				break;
			case 1111:	// 获得5次助手机会
				// Reads the count, adds five, saves it, then shows the saved value; e.g. 2 helps
				// become 7.
				i = activity.app.getHelpTimes();
				i += 5;
				
				activity.app.saveHelpTimes(i);
				
				activity.tvHelpTimes.setText(activity.app.getHelpTimes() + "");
				
				break;
			default:
				activity.app.saveCurLevle(2, true);
				break;
			}
		}
		
		// The same five-help grant, when sent as its own message code.
		if(msg.what == 1111)	// 获得5次助手机会
		{
			i = activity.app.getHelpTimes();
			i += 5;
			
			activity.app.saveHelpTimes(i);
			
			activity.tvHelpTimes.setText(activity.app.getHelpTimes() + "");
		}
		
		if (msg.what == Constant.MSG_SET_PIC_WH) {
			activity.setPicWidthAndHeight();
		}  
		else if (msg.what == Constant.MSG_REFRESH_UI) 
		{
			Log.i("fd","i am MSG_REFRESH_UI 10000");
			activity.mSoundMgr.playGameSound(Constant.SND_RIGHT);

			// arg1 names the found point and is refreshed on both images so their marks stay in
			// step; arg2 is the number of points to add.
			activity.ivLeftImage.refreshChecked(msg.arg1);

			activity.ivRightImage.refreshChecked(msg.arg1);

			activity.iScore = activity.iScore + msg.arg2;
			Log.i("fd", "MainActivity.this.iScore=" + activity.iScore);
			activity.tvScore.setText(activity.iScore + "");

			// Only the best for the current scene is raised. After any raise, the sum of the four
			// bests is saved and a submit is flagged; e.g. bests 120, 90, 0 and 40 give 250.
			if (activity.iScore > activity.app.getHighestScore1() && activity.scene.equals("meinv")) {
				activity.app.saveHighestScore1(activity.iScore);
				i = activity.app.getHighestScore1() + activity.app.getHighestScore2()+ activity.app.getHighestScore3() +activity.app.getHighestScore4();
				activity.app.saveHighestScore(i);
				activity.app.saveNeedSubmit(true);
			}
			if (activity.iScore > activity.app.getHighestScore2() && activity.scene.equals("tiyu")) {
				activity.app.saveHighestScore2(activity.iScore);
				i = activity.app.getHighestScore1() + activity.app.getHighestScore2()+ activity.app.getHighestScore3() +activity.app.getHighestScore4();
				activity.app.saveHighestScore(i);
				activity.app.saveNeedSubmit(true);
			}
			if (activity.iScore > activity.app.getHighestScore3() && activity.scene.equals("jianzhu")) {
				activity.app.saveHighestScore3(activity.iScore);
				i = activity.app.getHighestScore1() + activity.app.getHighestScore2()+ activity.app.getHighestScore3() +activity.app.getHighestScore4();
				activity.app.saveHighestScore(i);
				activity.app.saveNeedSubmit(true);
			}
			if (activity.iScore > activity.app.getHighestScore4() && activity.scene.equals("qiche")) {
				activity.app.saveHighestScore4(activity.iScore);
				i = activity.app.getHighestScore1() + activity.app.getHighestScore2()+ activity.app.getHighestScore3() +activity.app.getHighestScore4();
				activity.app.saveHighestScore(i);
				activity.app.saveNeedSubmit(true);
			}
			
			// hasFound counts the differences found in this picture. Counts 1 to 5 light the
			// matching marker, and higher counts change nothing.
			activity.hasFound=activity.hasFound+1;
			switch (activity.hasFound) {
			case 1:
				activity.ivFound1.setImageResource(R.drawable.iv_find1);
				break;
			case 2:
				activity.ivFound2.setImageResource(R.drawable.iv_find1);
				break;
			case 3:
				activity.ivFound3.setImageResource(R.drawable.iv_find1);
				break;
			case 4:
				activity.ivFound4.setImageResource(R.drawable.iv_find1);
				break;
			case 5:
				activity.ivFound5.setImageResource(R.drawable.iv_find1);
				break;

			default:
				break;
			}
		} 
		else if (msg.what == Constant.MSG_WHOLE_FIND) 
		{
			// Locks pause and help while the bonus runs, and stops the countdown so CountdownTask
			// no longer ticks.
			activity.btnPause.setClickable(false);
			activity.btnHelp.setClickable(false);
			Log.i("fd", "i am in MainActivity MSG_WHOLE_FIND");
			activity.mTimeTimer.cancel();
			// 设置标识位
			FindDiffActivity.keyFlag = 100;
			activity.timerAddScore = new Timer();
			// WholeFindTask runs immediately and then every 20 ms until the left time is 2 or
			// less.
			activity.timerAddScore.scheduleAtFixedRate(new WholeFindTask(this), 0,
					20);
		} 
		else if (msg.what == Constant.MSG_TIMING) 
		{
			// Each tick removes 0.1 × fDensity from the left time and shows it truncated on the
			// bar; e.g. 300 with fDensity 1.5 becomes 299.85, shown as 299.
			f = activity.ivLeftImage.getLeftTime() - 0.1f * YQFindDiffApp.fDensity;
			
			activity.game_pb.setProgress((int) f);
			
			activity.ivLeftImage.setLeftTime(f);
		}
		else if (msg.what == Constant.MSG_GAME_OVER)
		{
			// 设置标识位
			FindDiffActivity.keyFlag=103;
			activity.game_pb.setProgress(0);
			// Reveals the unfound points and sets pointIsShow, which stops CountdownTask from
			// posting MSG_GAME_OVER_ACTION when time ends.
			activity.ivLeftImage.showLeftPoints();
			activity.pointIsShow = true;
			
			// 禁用暂停按钮
			activity.btnPause.setClickable(false);	
		} else if (msg.what == Constant.MSG_GAME_OVER_ACTION)
		{
			// 设置标识位
			FindDiffActivity.keyFlag=102;
			
			Intent scdIntent = new Intent(activity,
					FollowSenceActivity.class);
			scdIntent.putExtra("istate", 10003);
			// The next screen opens only while bIsActOn is set; otherwise this message only
			// changes keyFlag.
			if (activity.bIsActOn) {
				activity.startActivity(scdIntent);
			}
		}else if(msg.what==Constant.MSG_ADD_SCORE){
			// Each bonus tick adds 51 points and shows the reduced time on the bar.
			activity.iScore = activity.iScore + 51;
			activity.tvScore.setText(activity.iScore + "");
			activity.game_pb.setProgress((int) activity.ivLeftImage.getLeftTime());
		}
		else if(msg.what==1019){
				// WholeFindTask sends 1019 when draining ends, which empties the bar.
				activity.game_pb.setProgress(0);
		}
		else if (msg.what == 104)
		{
			// Picture finished with more still to play; the follow screen receives the level,
			// scene and score, with the score as a string.
			activity.iFlag = 106;
			Intent scdIntent = new Intent(activity, FollowSenceActivity.class);
			scdIntent.putExtra("istate", 106);
			scdIntent.putExtra("icurlevel", activity.iCurLevle);
			scdIntent.putExtra("scene", activity.scene);
			scdIntent.putExtra("score", activity.iScore + "");
			if (activity.bIsActOn) {
				activity.startActivity(scdIntent);
			}
		}
		
		// All pictures finished. The best-score text is set only when the score reaches the
		// scene's saved best. The next scene is unlocked: "meinv" unlocks 2, "tiyu" 3, "jianzhu"
		// 4, and "qiche" none.
		if (msg.what == 105) // 通关
		{
			activity.iFlag = 107;
			
			String sScore = "";
			
			YQFindDiffApp app=(YQFindDiffApp) activity.getApplicationContext();
			Intent intent = activity.getIntent();
			// The scene is read here from the launching intent's "scene" extra, not from
			// activity.scene as in the score updates.
			if (intent.getStringExtra("scene").equals("meinv")) {
				if (app.getHighestScore1() <= activity.iScore) {
					sScore = activity.getString(R.string.highest)
							+ app.getHighestScore1();
				}
				if (!app.getCurLevle(2)) {
					app.saveCurLevle(2, true);
				}
			}
			if (intent.getStringExtra("scene").equals("tiyu")) {
				if (app.getHighestScore2() <= activity.iScore) {
					sScore = activity.getString(R.string.highest)
							+ app.getHighestScore2();
				}
				if (!app.getCurLevle(3)) {
					app.saveCurLevle(3, true);
				}
			}
			if (intent.getStringExtra("scene").equals("jianzhu")) {
				if (app.getHighestScore3() <= activity.iScore) {
					sScore = activity.getString(R.string.highest)
							+ app.getHighestScore3();
				}
				if (!app.getCurLevle(4)) {
					app.saveCurLevle(4, true);
				}
			}
			if (intent.getStringExtra("scene").equals("qiche")) {
				if (app.getHighestScore4() <= activity.iScore) {
					sScore = activity.getString(R.string.highest)
							+ app.getHighestScore4();
				}
			}
			
			Intent imIntent2 = new Intent(activity, FollowSenceActivity.class);
			
			imIntent2.putExtra("istate", 107);
			imIntent2.putExtra("score", sScore);
			
			if (activity.bIsActOn) {
				activity.startActivity(imIntent2);
			}
		}
	}

}
