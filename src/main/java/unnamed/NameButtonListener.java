/*
 * Click handler for the name dialog's buttons, told apart by each view's Integer tag. Tag 0 saves
 * the typed name when it differs from the current player, opens the ranking screen when iCkFlag is
 * 1 (passing gametag and whether the name changed), and closes the dialog. Tag 1 only closes the
 * dialog.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.belvitec.ttfinddiff.YQFindDiffApp;
import com.belvitec.ttfinddiff.activity.RankDiffActivity;

public class NameButtonListener implements View.OnClickListener {
		final YQFindDiffApp app;
		public NameButtonListener(YQFindDiffApp app){
			this.app=app;
		}
		@Override
		public void onClick(View view) {
			// Unboxes the tag, so every button wired to this listener must carry an Integer tag.
			int pos = (Integer) view.getTag();
			if(pos == 0)
			{
				String userName = app.etName.getText().toString();
				boolean changeFlag = false;
				if(!userName.equals(app.getCurPlayer()))
				{
					app.savePlayer(userName);
					
					changeFlag = true;
				}
				
				
				
				// A non-zero iCkFlag other than 1 still saves the name and closes the dialog
				// without opening a screen.
				if(app.iCkFlag != 0)
				{
					if(app.iCkFlag == 1)	// 打开排行榜
					{
						Intent rankDiffIntent = new Intent(app.context,RankDiffActivity.class);

						rankDiffIntent.putExtra("gametag", app.iGameTag);
						rankDiffIntent.putExtra("changename", changeFlag);
						app.context.startActivity(rankDiffIntent);
					}
					
				}
				
				// The dialog is dismissed only while it is showing.
				if(app.dialog != null && app.dialog.isShowing())
				{
					app.dialog.dismiss();
				}
			}
			
			if(pos == 1)
			{
				if(app.dialog != null && app.dialog.isShowing())
				{
					app.dialog.dismiss();
				}
			}
			
		}
		
	}
