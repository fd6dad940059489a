/*
 * Robolectric tests of the start menu: each test boots IndexActivity as the launcher would and
 * checks one behaviour through the app object, the dialogs and the activities it starts. launch()
 * builds the activity from the package's launch intent and drains the main looper, so work posted
 * during setup, such as the bonus dialog, has run. The daily-bonus test launches twice on the same
 * day and relies on the app keeping its last-bonus day between launches. The resource test walks
 * every nested class of R and compares each field with the id the runtime resolves.
 */
package com.belvitec.ttfinddiff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.belvitec.ttfinddiff.activity.IndexActivity;
import com.belvitec.ttfinddiff.activity.SceneDiffActivity;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private IndexActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		// Resolving the launch intent checks that the manifest makes IndexActivity the launcher
		// entry; any other entry fails the assert before anything is built.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(IndexActivity.class.getName(), intent.getComponent().getClassName());
		IndexActivity menu = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
		// setup() runs create, start and resume, but work posted to the paused main looper only
		// runs once it is idled.
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	@Test
	public void dailyBonusOncePerDay() {
		IndexActivity menu = launch();
		YQFindDiffApp app = (YQFindDiffApp) menu.getApplication();
		// Only the first launch of a day shows a dialog, so the latest dialog here is the bonus.
		Dialog bonus = ShadowDialog.getLatestDialog();
		assertTrue(bonus.isShowing());
		assertEquals(21, app.getHelpTimes());
		// Only the day of the month is compared.
		assertEquals(new Date().getDate(), app.getLastDay().getDate());
		bonus.findViewById(R.id.btnPositive).performClick();
		assertFalse(bonus.isShowing());

		// Clears the recorded dialogs; without this the second launch would still return the bonus
		// dialog from the first.
		ShadowDialog.reset();
		launch();
		// Same day, so no dialog is shown and the help count stays at 21.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(21, app.getHelpTimes());
	}

	@Test
	public void newGameOpensSceneListAndMoreOpensPage() {
		IndexActivity menu = launch();
		// Only the presence of an animation on the title is checked, not its kind.
		assertTrue(menu.findViewById(R.id.top).getAnimation() != null);
		menu.findViewById(R.id.btn_start).performClick();
		// getNextStartedActivity pops recorded intents in order, so the next call sees only the
		// intent from the 'more' button.
		assertEquals(SceneDiffActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.button3).performClick();
		Intent more = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals(Uri.parse(menu.getString(R.string.url_more_btn)), more.getData());
	}

	@Test
	public void everyResourceHasItsRJavaId() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// The simple name of each nested class of R is the resource type name that
				// getIdentifier expects.
				int id = app.getResources().getIdentifier(field.getName(), type.getSimpleName(), app.getPackageName());
				// getIdentifier returns 0 for names it cannot resolve, so those fields are skipped
				// rather than failed.
				if (id != 0) {
					assertEquals(type.getSimpleName() + "." + field.getName(), field.getInt(null), id);
					found++;
				}
			}
		}
		// Guards against a loop that checks nothing: at least 101 fields must have resolved and
		// matched.
		assertTrue(found > 100);
	}
}
