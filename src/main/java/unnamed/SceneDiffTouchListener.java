/*
 * Handles touches on the four scene tiles ib_black1 to ib_black4 of SceneDiffActivity. On press it
 * shows the matching scene_black highlight image and stores it in activity.selectView. On cancel,
 * outside or release it hides that image and clears selectView. On release it also opens
 * FindDiffActivity with a "scene" extra: meinv, tiyu, jianzhu or qiche for tiles 1 to 4.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.belvitec.ttfinddiff.R;
import com.belvitec.ttfinddiff.activity.FindDiffActivity;
import com.belvitec.ttfinddiff.activity.SceneDiffActivity;

public class SceneDiffTouchListener implements View.OnTouchListener {

    final SceneDiffActivity activity;

    public SceneDiffTouchListener(SceneDiffActivity activity){
        this.activity = activity;
    }
    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        Log.i("fd", ">>Seince.ontouch>>"+paramMotionEvent.getAction());
        if(MotionEvent.ACTION_DOWN==paramMotionEvent.getAction()){
            Log.i("fd", ">>Seince.ontouch>>ACTION_DOWN");
            // Starting from scene_black1 means a view other than the four tiles still highlights
            // the first image.
            ImageView localImageView=activity.scene_black1;
            if(paramView==activity.ib_black1)
            { localImageView=activity. scene_black1;
               Log.i("fd", "  touch 1>>");
            }
            if(paramView==activity.ib_black2)
            { localImageView=activity. scene_black2;
              Log.i("fd", "touch 2>>");
            }
            if(paramView==activity.ib_black3)
            { localImageView=activity. scene_black3;
              Log.i("fd", "touch 3>>");
            }
            if(paramView==activity.ib_black4){
                localImageView=activity.scene_black4; 
                Log.i("fd", "touch 4>>");
            }
            // the touched scene shows its highlight image
            if (localImageView != null) {
               activity.selectView = localImageView;
               localImageView.setVisibility(View.VISIBLE);
            }
            
       }
        // Cancel and outside both clear the highlight without opening a scene; selectView is
        // nulled so a later release does not hide it twice.
        if((MotionEvent.ACTION_CANCEL==paramMotionEvent.getAction())||MotionEvent.ACTION_OUTSIDE==paramMotionEvent.getAction()){
            Log.i("fd", ">>Seince.ontouch>>ACTION_CANCEL");
             if (activity.selectView != null)
              {
                activity.selectView.setVisibility(View.GONE);
                activity.selectView = null;
             
              } 
       }  
        // Release opens the scene for whichever tile received the event, with no check of where
        // the finger lifted.
        if(MotionEvent.ACTION_UP==paramMotionEvent.getAction()){
            Log.i("fd", ">>Seince.ontouch>>ACTION_UP.parmview="+paramView+",button4="+R.id.button4);
                if (activity.selectView != null)
                {
                    activity.selectView.setVisibility(View.GONE);
                    activity.selectView = null;
                }  
               if(paramView==activity.ib_black1){
                  Intent intent = new Intent(activity, FindDiffActivity.class);
                   intent.putExtra("scene", "meinv");
                   activity.startActivity(intent);
               }
               if(paramView==activity.ib_black2){
                   Intent intent = new Intent(activity, FindDiffActivity.class);
                    intent.putExtra("scene", "tiyu");
                    activity.startActivity(intent);
                }
               if(paramView==activity.ib_black3){
                   Intent intent = new Intent(activity, FindDiffActivity.class);
                    intent.putExtra("scene", "jianzhu");
                    activity.startActivity(intent);
                }
               if(paramView==activity.ib_black4){
                   Intent intent = new Intent(activity, FindDiffActivity.class);
                    intent.putExtra("scene", "qiche");
                    activity.startActivity(intent);
                }
        }
        
        // Returning false leaves the event unconsumed, so the view's own onTouchEvent still
        // processes it.
        return false;
      }

}
