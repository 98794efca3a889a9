/*
 * Drives the encoding-settings screen under Robolectric against the PlayerClient stub, whose
 * devices have channels 0 to 3 with fixed default settings. Each test opens the screen for a
 * channel, waits for the worker's reply, then picks rows and list items as a user would. Saves are
 * checked by reading the stub's channel directly, so a test sees what the device holds rather than
 * what the screen shows.
 */
package com.MeldeRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.Player.Core.PlayerClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.com.MeldeRix.R;

@RunWith(RobolectricTestRunner.class)
public class AcDevCodeTest {
	private static final String DEVICE = "cam-1";

	/**
	 * The application's own client, so the test reads and writes the same stub state the screen
	 * talks to.
	 */
	private static PlayerClient device() {
		return ((AppMain) RuntimeEnvironment.getApplication()).getPlayerclient();
	}

	/** Opens the screen as Android does, and lets its read reach it. */
	private static AcDevCode open(int channel) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcDevCode.class)
				.putExtra("deviceName", "Gate").putExtra("currentId", DEVICE).putExtra("iChNo", channel);
		AcDevCode screen = Robolectric.buildActivity(AcDevCode.class, intent).setup().get();
		awaitReply();
		return screen;
	}

	/** The request runs on a worker thread; its reply has reached the screen once the progress closes. */
	private static void awaitReply() throws InterruptedException {
		Dialog progress = ShadowDialog.getLatestDialog();
		// Polls at most 500 times 10 ms, about five seconds; idling the main looper runs the
		// worker's handler messages. On timeout it returns quietly, and the asserts after it fail.
		for (int i = 0; i < 500 && progress.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void pick(AcDevCode screen, int row, int item) {
		screen.findViewById(row).performClick();
		// item is the 0-based index in the latest list dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static String text(AcDevCode screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static JSONObject read(int channel) {
		String request = "{\"Operation\":2,\"Request_Type\":0,\"Value\":{\"Channel\":" + channel + "}}";
		// Reads straight from the stub, bypassing the screen.
		return JSON.parseObject(new String(device().CallCustomFunc(DEVICE, 66051, request.getBytes())));
	}

	@Test
	public void showsTheChannelsMainStream() throws Exception {
		AcDevCode screen = open(1);
		// Channel 1 shows as 2; the rest are the stub defaults: main resolution code 1, frame rate
		// 25, quality 1, audio off.
		assertEquals("2", text(screen, R.id.tv_ch));
		assertEquals("Main stream", text(screen, R.id.tv_stream));
		assertEquals("1080P", text(screen, R.id.tv_resolution));
		assertEquals("25", text(screen, R.id.tv_frame));
		assertEquals("Best", text(screen, R.id.tv_image_quality));
		assertEquals("Off", text(screen, R.id.tv_audio));
	}

	@Test
	public void savesBothStreamsEdits() throws Exception {
		AcDevCode screen = open(0);
		// Main list [1,2,3,16,17]: index 3 picks code 16, shown as 3M; frame item 19 gives 20 and
		// quality item 1 gives 2.
		pick(screen, R.id.layout_m_code_3, 3);
		pick(screen, R.id.layout_m_code_4, 19);
		pick(screen, R.id.layout_m_code_5, 1);
		pick(screen, R.id.layout_m_code_6, 1);
		assertEquals("3M", text(screen, R.id.tv_resolution));
		// Item 1 switches to the sub stream, whose defaults are resolution 6, shown as CIF, and
		// frame rate 15.
		pick(screen, R.id.layout_m_code_2, 1);
		assertEquals("CIF", text(screen, R.id.tv_resolution));
		assertEquals("15", text(screen, R.id.tv_frame));
		// Sub list [3,6,8]: index 2 picks code 8; frame item 9 gives 10 and quality item 4 gives
		// 5.
		pick(screen, R.id.layout_m_code_3, 2);
		pick(screen, R.id.layout_m_code_4, 9);
		pick(screen, R.id.layout_m_code_5, 4);
		pick(screen, R.id.layout_m_code_6, 1);
		screen.findViewById(R.id.menu_btn1).performClick();
		awaitReply();

		assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		JSONObject saved = read(0).getJSONObject("Value");
		assertEquals(16, saved.getIntValue("M_Video_Resolution"));
		assertEquals(20, saved.getIntValue("M_Video_FrameRate"));
		assertEquals(2, saved.getIntValue("M_Video_Quality"));
		assertEquals(true, saved.get("M_Audio_Enable"));
		assertEquals(8, saved.getIntValue("S_Video_Resolution"));
		assertEquals(10, saved.getIntValue("S_Video_FrameRate"));
		assertEquals(5, saved.getIntValue("S_Video_Quality"));
		assertEquals(true, saved.get("S_Audio_Enable"));
	}

	@Test
	public void closesOnAChannelTheDeviceLacks() throws Exception {
		// The stub has channels 0 to 3, so channel 7 gets Result 0 and the screen toasts and
		// closes.
		AcDevCode screen = open(7);
		assertEquals("Could not read the settings", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void clampsAnUnknownResolutionAndStaysOpenWhenRefused() throws Exception {
		// Stores code 25 with a main list that offers it; since 25 is listed, the stub accepts the
		// write and returns 1.
		String write = "{\"Operation\":2,\"Request_Type\":1,\"Value\":{\"Channel\":0,"
				+ "\"M_Resolution_List\":[1,25],\"M_Video_Resolution\":25}}";
		assertEquals(1, device().CallCustomFuncEx(DEVICE, 66051, write.getBytes()));
		AcDevCode screen = open(0);
		assertEquals("12M", text(screen, R.id.tv_resolution));
		pick(screen, R.id.layout_m_code_3, 1);
		assertEquals("12M", text(screen, R.id.tv_resolution));

		screen.findViewById(R.id.menu_btn1).performClick();
		awaitReply();
		assertEquals("Could not save the settings", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// A refused write stores nothing in the stub, so channel 0 still holds 25.
		assertEquals(25, read(0).getJSONObject("Value").getIntValue("M_Video_Resolution"));
	}

	@Test
	public void offersNoSubResolutionsWhenTheDeviceListsNone() throws Exception {
		AcDevCode screen = open(0);
		// devCodeInfo is reachable from this package; clearing the sub list after the read checks
		// that clicking the sub resolution row neither throws nor changes the shown CIF.
		screen.devCodeInfo.S_Resolution_List = null;
		pick(screen, R.id.layout_m_code_2, 1);
		screen.findViewById(R.id.layout_m_code_3).performClick();
		assertEquals("CIF", text(screen, R.id.tv_resolution));
	}
}
