/*
 * Handles clicks on FollowSenceActivity's buttons. The next-scene button only finishes the
 * activity. Close and back set FindDiffActivity.keyFlag to 102 before finishing. The success
 * button normally sends message 100003 to the activity's handler. At level 5 in the "meinv" scene,
 * an unpaid user gets the pay dialog instead. btnMenu and any other view open SceneDiffActivity
 * with the brought-to-front flag.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.belvitec.ttfinddiff.R;
import com.belvitec.ttfinddiff.activity.FindDiffActivity;
import com.belvitec.ttfinddiff.activity.FollowSenceActivity;
import com.belvitec.ttfinddiff.activity.SceneDiffActivity;

public class FollowSenceClickListener implements View.OnClickListener {

    final FollowSenceActivity activity;

    public FollowSenceClickListener(FollowSenceActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView) {
        switch(paramView.getId()){
        case R.id.btnNextScene:
            activity.finish();
            break;
        case R.id.follow_success:
            // Only the combination of level 5, an unpaid user and the meinv scene is gated; every
            // other combination sends 100003.
            if(activity.iCurlevel == 5){//亲 您还不是付费磨完人 请充值
                if(!activity.app.getIsPaid()){
                    if(activity.sScene.equals("meinv")){
                        Log.i("fd", "i am on iCurlevle == 2");
                        activity.showBeforePayDialog();
                    }else{
                        activity.mHandler.sendEmptyMessage(100003);
                    }
                }else{
                    activity.mHandler.sendEmptyMessage(100003);
                }
                
            }else{
                activity.mHandler.sendEmptyMessage(100003);
            }
            break;
        case R.id.close_btn:
            FindDiffActivity.keyFlag = 102;
            activity.finish();
            break;
        case R.id.goback_btn:
            FindDiffActivity.keyFlag = 102;
            activity.finish();
            break;
        // btnMenu and the default branch build the same intent.
        case R.id.btnMenu: {
            Intent intent = new Intent(activity, SceneDiffActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            activity.startActivity(intent);
            break;
        }
        default: {
            Intent intent = new Intent(activity, SceneDiffActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            activity.startActivity(intent);
            break;
        }
        }

    }

}
