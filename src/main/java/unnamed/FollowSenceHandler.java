/*
 * Handles messages for FollowSenceActivity. Code 100003 sets FindDiffActivity.keyFlag to 100 and
 * finishes the activity. Any other code saves the app as paid and then finishes.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.belvitec.ttfinddiff.activity.FindDiffActivity;
import com.belvitec.ttfinddiff.activity.FollowSenceActivity;

public class FollowSenceHandler extends Handler{

    final FollowSenceActivity activity;

    public FollowSenceHandler(FollowSenceActivity activity){
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what){
        // The default arm is written first but still catches only codes other than 100003.
        default:
            activity.app.saveIsPaid(true);  
            activity.finish();
            break;
            
        case 100003:
            FindDiffActivity.keyFlag = 100;
            activity.finish();
            break;
        
        }
    }

}
