package unnamed;

import android.view.View;

import com.belvitec.ttfinddiff.activity.FollowSenceActivity;

public class FollowSenceCancelListener implements View.OnClickListener {

    final FollowSenceActivity activity;

    public FollowSenceCancelListener(FollowSenceActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView) {
        activity.localDialog.cancel();
        activity.CosumeUserPoint();

    }

}
