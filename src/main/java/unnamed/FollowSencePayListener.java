/*
 * Click listener for the pay dialog's button; it closes the activity's dialog and then tries to
 * spend coins.
 */
package unnamed;

import android.view.View;

import com.belvitec.ttfinddiff.activity.FollowSenceActivity;

public class FollowSencePayListener implements View.OnClickListener {

    final FollowSenceActivity activity;

    public FollowSencePayListener(FollowSenceActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView) {
        // localDialog must have been set by showBeforePayDialog before any click.
        activity.localDialog.cancel();
        activity.CosumeUserPoint();

    }

}
