/*
 * Runs SceneDiffActivity's purchase, download and unzip stages on the handler's thread. A purchase
 * message unlocks a level chosen by arg1. Refresh messages swap a scene's buy button for its
 * progress bar and label, and message 100 updates whichever labels are visible. Download-complete
 * messages start the matching unzip thread, which posts 105, 106 or 107 to the activity's handler.
 * This class answers those codes by unlocking level 2, 3 or 4 and hiding the progress views. Each
 * code is tested by its own if, so any code matching no test is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.belvitec.ttfinddiff.R;
import com.belvitec.ttfinddiff.activity.SceneDiffActivity;
import com.belvitec.ttfinddiff.common.Constant;

public class SceneDiffHandler extends Handler {
    final SceneDiffActivity activity;
    public SceneDiffHandler(SceneDiffActivity activity){
        this.activity = activity;
    }
    @Override
    public void handleMessage(final Message msg) {
        if(msg.what==SceneDiffActivity.MSG_BUY_SOMETHING){
            // arg1 3 unlocks level 3 and btnJianZhu, 4 unlocks level 4 and btnQiche. Each case
            // saves the level as true, makes the scene button clickable and removes the buy button
            // from the layout with GONE.
            switch(msg.arg1){
            case 3:
                activity.app.saveCurLevle(3,true);
                activity.btnJianZhu.setClickable(true);    
                activity.button3.setVisibility(View.GONE);
                break;
            
            case 4:
                activity.app.saveCurLevle(4,true);
                activity.btnQiche.setClickable(true);    
                activity.button4.setVisibility(View.GONE);
                break;
            // The default arm covers 2 and every unexpected value, so an arg1 of 0 also unlocks
            // level 2.
            default:
                activity.app.saveCurLevle(2,true);
                activity.btnTiyu.setClickable(true);
                activity.button2.setVisibility(View.GONE);
                break;
            }
        }
        
        
        // A failed download, or a failed unzip posted as MSG_DOWN_ERROR, only shows a toast; the
        // progress views stay as they are.
        if(msg.what==Constant.MSG_DOWN_ERROR){
            Toast.makeText(activity, activity.getString(R.string.interneterror), Toast.LENGTH_SHORT).show();
        }
        // INVISIBLE keeps the button's layout space while the progress bar and label become
        // visible. A label's visibility is what message 100 checks to decide which rows to update.
        if(msg.what==SceneDiffActivity.MSG_REFRESH_SECOND_UI){             
            activity.button2.setVisibility(View.INVISIBLE);    
            activity.progressBar2.setVisibility(View.VISIBLE);
            activity.textView2.setVisibility(View.VISIBLE);
        }
        if(msg.what==SceneDiffActivity.MSG_REFRESH_THIRD_UI){             
            activity.button3.setVisibility(View.INVISIBLE);    
            activity.progressBar3.setVisibility(View.VISIBLE);
            activity.textView3.setVisibility(View.VISIBLE);
        } 
        if(msg.what==SceneDiffActivity.MSG_REFRESH_FOUR_UI){             
            activity.button4.setVisibility(View.INVISIBLE);    
            activity.progressBar4.setVisibility(View.VISIBLE);
            activity.textView4.setVisibility(View.VISIBLE);
        }  
        // Unzipping runs on its own thread, so extraction does not block this handler's thread.
        if(msg.what==SceneDiffActivity.MSG_DOWN_SECOND_COMPLETE){// unzip zip file               
            new UnzipTiyuThread(this).start();
        }
        if(msg.what==SceneDiffActivity.MSG_DOWN_THIRD_COMPLETE){// unzip zip file               
            new UnzipJianzhuThread(this).start();
        }
        if(msg.what==SceneDiffActivity.MSG_DOWN_FOUR_COMPLETE){// unzip zip file               
            new UnzipQicheThread(this).start();
        }

        // arg1 is the amount done and arg2 the total. For example, arg1 300 and arg2 1200 set the
        // bar to 300 of 1200 and the label to the progress string plus nf's format of 0.25.
        if(msg.what==100){
            // Every row whose label is visible receives the same arg1 and arg2.
            if(activity.textView2.getVisibility()==View.VISIBLE){
                activity.progressBar2.setMax(msg.arg2);
                activity.progressBar2.setProgress(msg.arg1);
                activity.textView2.setText(activity.getString(R.string.progress)+ activity.nf.format((float) msg.arg1 / msg.arg2));
            }
          
            if(activity.textView3.getVisibility()==View.VISIBLE){
                activity.progressBar3.setMax(msg.arg2);
                activity.progressBar3.setProgress(msg.arg1);
                activity.textView3.setText(activity.getString(R.string.progress)+ activity.nf.format((float) msg.arg1 / msg.arg2));
            }

            if(activity.textView4.getVisibility()==View.VISIBLE){
                activity.progressBar4.setMax(msg.arg2);
                activity.progressBar4.setProgress(msg.arg1);
                activity.textView4.setText(activity.getString(R.string.progress)+ activity.nf.format((float) msg.arg1 / msg.arg2));
            }
          
        }
        // Sent after tiyu.zip is extracted. It unlocks level 2, cancels the activity's dialog only
        // if it exists and is showing, and hides the row's progress views.
        if(msg.what==105){
            activity.btnTiyu.setClickable(true);
            activity.app.saveCurLevle(2,true);
            if(activity.dialog!=null&&activity.dialog.isShowing()){
                activity.dialog.cancel();
            }
            
            activity.progressBar2.setVisibility(View.INVISIBLE);
            activity.textView2.setVisibility(View.INVISIBLE);
        }
        // Same steps as 105, for jianzhu.zip and level 3.
        if(msg.what==106){
            activity.btnJianZhu.setClickable(true);
            activity.app.saveCurLevle(3,true);
            if(activity.dialog!=null&&activity.dialog.isShowing()){
                activity.dialog.cancel();
            }
            
            activity.progressBar3.setVisibility(View.INVISIBLE);
            activity.textView3.setVisibility(View.INVISIBLE);
        }
        
        // Same steps as 105, for qiche.zip and level 4.
        if(msg.what==107){
            activity.btnQiche.setClickable(true);
            activity.app.saveCurLevle(4,true);
            if(activity.dialog!=null&&activity.dialog.isShowing()){
                activity.dialog.cancel();
            }
            
            activity.progressBar4.setVisibility(View.INVISIBLE);
            activity.textView4.setVisibility(View.INVISIBLE);
        }
        if(msg.what==SceneDiffActivity.MSG_REFRESH_SCREEN){
            // Screen index 0 to 3 fills the matching dot, empties the other three, and animates
            // only the matching title. Any other index leaves every dot and title unchanged.
            switch(activity.app.getCurScreen()){
            case 0:  
                activity.ivDian1.setBackgroundResource(R.drawable.point_full);
                activity.ivDian2.setBackgroundResource(R.drawable.point_null);     
                activity.ivDian3.setBackgroundResource(R.drawable.point_null);
                activity.ivDian4.setBackgroundResource(R.drawable.point_null);
                activity.ivTitle1.startAnimation(activity.titleAnim);
                activity.ivTitle2.clearAnimation(); 
                activity.ivTitle3.clearAnimation();
                activity.ivTitle4.clearAnimation();
                break;
            case 1:                           
                activity.ivDian1.setBackgroundResource(R.drawable.point_null);
                activity.ivDian2.setBackgroundResource(R.drawable.point_full);
                activity.ivDian3.setBackgroundResource(R.drawable.point_null);
                activity.ivDian4.setBackgroundResource(R.drawable.point_null);
                activity.ivTitle2.startAnimation(activity.titleAnim);
                activity.ivTitle1.clearAnimation();
                activity.ivTitle3.clearAnimation();
                activity.ivTitle4.clearAnimation();
                break;
            case 2:
                activity.ivDian1.setBackgroundResource(R.drawable.point_null);
                activity.ivDian2.setBackgroundResource(R.drawable.point_null);
                activity.ivDian3.setBackgroundResource(R.drawable.point_full);
                activity.ivDian4.setBackgroundResource(R.drawable.point_null);
                activity.ivTitle3.startAnimation(activity.titleAnim);
                activity.ivTitle2.clearAnimation();
                activity.ivTitle1.clearAnimation();
                activity.ivTitle4.clearAnimation();
                break;
            case 3:
                activity.ivDian1.setBackgroundResource(R.drawable.point_null);
                activity.ivDian2.setBackgroundResource(R.drawable.point_null);
                activity.ivDian3.setBackgroundResource(R.drawable.point_null);
                activity.ivDian4.setBackgroundResource(R.drawable.point_full);
                activity.ivTitle4.startAnimation(activity.titleAnim);
                activity.ivTitle2.clearAnimation();
                activity.ivTitle3.clearAnimation();
                activity.ivTitle1.clearAnimation();
                break;
            default:
                break;
            }
        }
        
        
        
    }
}
