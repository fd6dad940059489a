/*
 * Calls the activity's showRanking when the ranking message arrives, so background work can
 * trigger the UI update on the handler's thread; other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.belvitec.ttfinddiff.activity.RankDiffActivity;

public class RankDiffHandler extends Handler{

    final RankDiffActivity activity;

    public RankDiffHandler(RankDiffActivity activity){
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == RankDiffActivity.MSG_SHOW_RANKING) {
            activity.showRanking();
        }
    }

}
