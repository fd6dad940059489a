/*
 * Maps a click to a scene package download. button3 fetches the third scene, button4 the fourth,
 * and any other view the second. Each URL is PACK_URL plus the scene name plus ".zip", and the
 * scene name is also passed as the second argument.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.belvitec.ttfinddiff.R;
import com.belvitec.ttfinddiff.activity.SceneDiffActivity;
import com.belvitec.ttfinddiff.common.Constant;

public class SceneDiffClickListener implements View.OnClickListener {

    final SceneDiffActivity activity;

    public SceneDiffClickListener(SceneDiffActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View paramView) {
        Log.i("fd", ">>scene.onclick..paramView="+paramView.getId()+", R.id.button4="+R.id.button4+", R.id.progressBar3="+R.id.progressBar3+", R.id.textView3="+R.id.textView3);
        if(paramView.getId()==R.id.button3){
            activity.downFile(Constant.PACK_URL + Constant.THIRD_SCENE + ".zip", Constant.THIRD_SCENE);
        }
        if(paramView.getId()==R.id.button4){
            activity.downFile(Constant.PACK_URL + Constant.FOURTH_SCENE + ".zip", Constant.FOURTH_SCENE);
        }
        // The fallback matches every id except button3 and button4, so attaching this listener to
        // any other view starts the second scene download.
        if(paramView.getId()!=R.id.button4&&paramView.getId()!=R.id.button3){
            activity.downFile(Constant.PACK_URL + Constant.SECOND_SCENE + ".zip", Constant.SECOND_SCENE);
        }

    }

}
