package unnamed;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.belvitec.ttfinddiff.R;
import com.belvitec.ttfinddiff.activity.IndexActivity;
import com.belvitec.ttfinddiff.activity.SceneDiffActivity;

public class IndexClickListener implements View.OnClickListener {

    final IndexActivity activity;
    Intent intent;
    public IndexClickListener(IndexActivity activity){
        this.activity = activity;
        intent = null;
    }
    @Override
    public void onClick(View v) {
        activity.mSoundMgr.playGameSound(0);
        switch(v.getId()){
        case R.id.btn_start://开始游戏 
            Log.i("fd", "WelcomeAct.btn_start.. ");
            intent = new Intent(activity,SceneDiffActivity.class);
            activity.startActivity(intent); 
            break;
        case R.id.btnPositive: 
            Log.i("fd", "WelcomeAct.btnPositive.. ");
            if(activity.dialog!=null){
                activity.dialog.cancel();
            }
            break;
        default:
            break;
        }

    }

}
