/*
 * Runs the activity's submit method on a separate thread so the submission does not block the
 * calling thread.
 */
package unnamed;

import com.belvitec.ttfinddiff.activity.RankDiffActivity;

public class RankSubmitThread extends Thread{

    final RankDiffActivity activity;

    public RankSubmitThread(RankDiffActivity activity){
        this.activity = activity;
    }
    @Override
    public void run(){            
        activity.submit();
    }

}
