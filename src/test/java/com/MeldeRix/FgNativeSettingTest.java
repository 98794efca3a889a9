/*
 * Starts the launcher under Robolectric and exercises the settings page it adds to the content
 * frame. Each test begins with the alarm options file deleted, so options read as all off unless
 * the test writes them first. Toggles that change alarm pushes act on a worker thread, so those
 * checks poll the stub's clientPush flag while idling the main looper; the other settings are
 * checked right after the click.
 */
package com.MeldeRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.MeldeRix.entity.AlertOption;
import com.MeldeRix.entity.UserInfo;
import com.MeldeRix.fragment.FgNativeSetting;
import com.MeldeRix.utils.SharedPrefsUtil;
import com.MeldeRix.utils.Utils;
import com.Player.Core.PlayerClient;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.com.MeldeRix.R;

@RunWith(RobolectricTestRunner.class)
public class FgNativeSettingTest {
	private final AppMain app = (AppMain) RuntimeEnvironment.getApplication();
	private String settingPath;
	private View page;

	@Before
	public void removeSettings() throws Exception {
		// SETTING_PATH is private static, so reflection reads it; with the file deleted,
		// readAlertOption returns all-off options.
		Field path = FgNativeSetting.class.getDeclaredField("SETTING_PATH");
		path.setAccessible(true);
		settingPath = (String) path.get(null);
		new File(settingPath).delete();
	}

	/** Starts the app at its launcher, which shows the settings page. */
	private FgNativeSetting open() {
		AcMain main = Robolectric.setupActivity(AcMain.class);
		// The page is the fragment AcMain added to content_frame; page keeps its root view for
		// later lookups.
		FgNativeSetting setting = (FgNativeSetting) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		page = setting.getView();
		return setting;
	}

	private boolean checked(int id) {
		return ((ToggleButton) page.findViewById(id)).isChecked();
	}

	/** Waits for what a worker thread of the page does, delivering its messages to the main thread. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// At most 500 polls of 10 ms; it returns quietly on timeout, so the asserts after it
		// report the failure.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void showsSavedOptions() {
		AlertOption options = new AlertOption();
		options.ckwurao = 1;
		Utils.writeAlertOption(options, settingPath);
		// Scale value 1 shows the scale toggle checked; no user is set here, and the alarm section
		// stays visible.
		SharedPrefsUtil.putValue(app, FgNativeSetting.SCREEN_SCALE, 1);
		open();
		assertTrue(checked(R.id.cbwurao));
		assertFalse(checked(R.id.cbvoice));
		assertTrue(checked(R.id.tg_scale_screen));
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_alarm_setting).getVisibility());
	}

	@Test
	public void togglesSaveAtOnce() throws Exception {
		open();
		PlayerClient client = app.getPlayerclient();
		// The first click turns do-not-disturb on, which turns pushes off and writes ckwurao 1;
		// the second click undoes both.
		page.findViewById(R.id.cbwurao).performClick();
		await(() -> !client.clientPush);
		assertFalse(client.clientPush);
		assertEquals(1, Utils.readAlertOption(settingPath).ckwurao);
		page.findViewById(R.id.cbwurao).performClick();
		await(() -> client.clientPush);
		assertTrue(client.clientPush);
		assertEquals(0, Utils.readAlertOption(settingPath).ckwurao);

		// The sound and scale toggles save during the click, so no wait is needed; the default -1
		// tells a missing key from a stored 0.
		page.findViewById(R.id.cbvoice).performClick();
		assertEquals(1, Utils.readAlertOption(settingPath).ckVioce);
		page.findViewById(R.id.tg_scale_screen).performClick();
		assertEquals(1, SharedPrefsUtil.getValue(app, FgNativeSetting.SCREEN_SCALE, -1));
		page.findViewById(R.id.tg_scale_screen).performClick();
		assertEquals(0, SharedPrefsUtil.getValue(app, FgNativeSetting.SCREEN_SCALE, -1));
	}

	@Test
	public void menuButtonShowsTheSideMenu() {
		FgNativeSetting setting = open();
		page.findViewById(R.id.back_btn).performClick();
		// The side menu is the SlidingMenu's first child, which showMenu makes visible.
		assertEquals(View.VISIBLE, setting.getSm().getChildAt(0).getVisibility());
	}

	@Test
	public void localModeHidesTheAlarmSection() {
		// Set before open() so the page is built in local mode.
		app.setUserInfo(new UserInfo(true));
		open();
		assertEquals(View.GONE, page.findViewById(R.id.layout_alarm_setting).getVisibility());
	}

	@Test
	public void ptzPickerSavesThePickedStep() {
		open();
		page.findViewById(R.id.layout_ptz).performClick();
		// Item 5 is 0-based, so step 6 is shown and saved under progresslength.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		assertEquals("6", ((TextView) page.findViewById(R.id.tv_ptz)).getText().toString());
		assertEquals(6, SharedPrefsUtil.getValue(app, "progresslength", 0));
	}

	@Test
	public void cancelAllAlarmsTurnsPushesOff() throws Exception {
		open();
		page.findViewById(R.id.layout_cancel_all_alarm).performClick();
		// Confirming starts the cancel; the wait ends once any toast appears.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Alarm pushes cancelled", ShadowToast.getTextOfLatestToast());
		assertFalse(app.getPlayerclient().clientPush);
	}
}
