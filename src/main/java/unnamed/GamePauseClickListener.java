/*
 * Any click on a view using this listener plays the button sound and closes the pause activity, so
 * every such button resumes the game the same way.
 */
package unnamed;

import android.view.View;

import com.belvitec.ttfinddiff.activity.GamePuseActivity;
import com.belvitec.ttfinddiff.common.Constant;
import com.belvitec.ttfinddiff.util.SoundManager;

public class GamePauseClickListener implements View.OnClickListener {

    final GamePuseActivity activity;
    public GamePauseClickListener(GamePuseActivity activity){
        this.activity = activity;
    }     
    @Override
    public void onClick(View v) {
        SoundManager.getInstance().playGameSound(Constant.SND_BTN);  
        activity.finish();
    }

}
