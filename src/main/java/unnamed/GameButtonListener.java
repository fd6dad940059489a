/*
 * Click handler for the game screen's buttons. Pause sets keyFlag to 101 and opens the pause
 * activity. Music toggles the background sound and its icon along with the saved music flag. Any
 * other view id counts as the help button: it spends one help to reveal a point when helps remain.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.belvitec.ttfinddiff.R;
import com.belvitec.ttfinddiff.activity.FindDiffActivity;
import com.belvitec.ttfinddiff.activity.GamePuseActivity;
import com.belvitec.ttfinddiff.common.Constant;

public class GameButtonListener implements View.OnClickListener {

	final FindDiffActivity activity;
	public GameButtonListener(FindDiffActivity parent){
		activity=parent;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.btnPause:				// 点击暂停键
				activity.mSoundMgr.playGameSound(Constant.SND_BTN);
				FindDiffActivity.keyFlag=101;
				
				Intent intent0 = new Intent(activity,
						GamePuseActivity.class);
				activity.startActivity(intent0);
				
				break;
				
			case R.id.btnMusic:				// 音乐开关
				activity.mSoundMgr.playGameSound(Constant.SND_BTN);
				
				if(activity.app.getMusicFlag())
				{
					activity.mSoundMgr.pauseBgSound();
					activity.btnMusic.setBackgroundResource(R.drawable.btn_music_off);
					activity.app.setMusicFlag(false);
				}
				else{
					activity.btnMusic.setBackgroundResource(R.drawable.btn_music_on);
					activity.app.setMusicFlag(true);
					activity.mSoundMgr.playBgSound();
				}
				
				break;
				
			default:
				int i=activity.app.getHelpTimes();
				// Help requires a saved count above zero and fewer than five entries in the left
				// image's point_arr; otherwise the click is only logged.
				if(i>0&&activity.ivLeftImage.point_arr.size()<5){
					activity.ivLeftImage.showHelpPoint();
					activity.tvHelpTimes.setVisibility(View.VISIBLE);
					activity.app.saveHelpTimes(i - 1);
					// Shows the locally decremented value instead of rereading the saved count.
					i = i-1;
					activity.tvHelpTimes.setText(i + "");
				}
				else{
					Log.i("fd", "btnHelp.i = " + i
							+ ",MainActivity.this.bPayShow="
							+ FindDiffActivity.bPayShow);
					
				}
				
				break;
		}
	}

}
