/*
 * Handles clicks on the index screen. Every click first plays the button sound. It then dispatches
 * by view id: start the scene list, cancel the activity's dialog, show the application's name
 * dialog for rankings, or open the "more" URL from the string resources in a viewer. Other ids
 * only play the sound.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.belvitec.ttfinddiff.R;
import com.belvitec.ttfinddiff.YQFindDiffApp;
import com.belvitec.ttfinddiff.activity.IndexActivity;
import com.belvitec.ttfinddiff.activity.SceneDiffActivity;
import com.belvitec.ttfinddiff.common.Constant;

public class IndexClickListener implements View.OnClickListener {

    final IndexActivity activity;
    /**
     * This field is reused by each click that launches an intent and keeps the last intent built.
     */
    Intent intent;
    public IndexClickListener(IndexActivity activity){
        this.activity = activity;
        intent = null;
    }
    @Override
    public void onClick(View v) {
        activity.mSoundMgr.playGameSound(Constant.SND_BTN);
        switch(v.getId()){
        case R.id.btn_start://开始游戏 
            Log.i("fd", "WelcomeAct.btn_start.. ");
            intent = new Intent(activity,SceneDiffActivity.class);
            activity.startActivity(intent); 
            break;
        case R.id.btnPositive: 
            Log.i("fd", "WelcomeAct.btnPositive.. ");
            // The dialog may not exist, so it is cancelled only when it is set.
            if(activity.dialog!=null){
                activity.dialog.cancel();
            }
            break;
        case R.id.button2://排行榜
            ((YQFindDiffApp) activity.getApplicationContext()).showNameDialog(activity);
            break;
        case R.id.button3://更多
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.url_more_btn)));
            activity.startActivity(intent);
            break;
        default:
            break;
        }

    }

}
