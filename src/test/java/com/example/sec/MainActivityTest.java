/*
 * Exercises MainActivity under Robolectric by clicking the start and disp views, sending volume
 * keys and tapping the info and back views. Real sleeps let the activity's counting thread run,
 * and draining the main looper then applies the updates it posted before the text views are read.
 * Lap rows are parsed from the list adapter into hundredths of a second, so splits and totals can
 * be compared numerically. After each test the counter is paused if it is still running.
 */
package com.example.sec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Groups 2 to 4 hold the split after "+" and groups 5 to 7 the running total, each as three
	 * number fields.
	 */
	private static final Pattern ROW = Pattern.compile("计时(\\d+) +\\+(\\d+):(\\d+):(\\d+) +(\\d+):(\\d+):(\\d+)");

	private MainActivity activity;
	private TextView start;
	private TextView disp;
	private ListView lv;

	@Before
	public void launch() {
		// setup() drives the activity through create, start and resume, so the layout is inflated
		// before the views are looked up.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		start = activity.findViewById(R.id.startid);
		disp = activity.findViewById(R.id.dispid);
		lv = activity.findViewById(R.id.lvid);
	}

	@After
	public void stopCounting() {
		// A start label of "暂停" means counting is on, so one click pauses it and leaves no running
		// counter after the test.
		if (text(R.id.startid).equals("暂停")) {
			start.performClick();
		}
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String shown() {
		return text(R.id.secid) + ":" + text(R.id.usecid);
	}

	/** Lets the counting thread run for ms, then shows what it sent. */
	private String tick(long ms) throws InterruptedException {
		Thread.sleep(ms);
		// Runs the messages the counting thread posted to the main looper, which is what updates
		// the shown time.
		shadowOf(Looper.getMainLooper()).idle();
		return shown();
	}

	/** Lap row i as {split, total} in hundredths of a second. */
	private int[] lap(int i) {
		String row = (String) lv.getAdapter().getItem(i);
		Matcher m = ROW.matcher(row);
		// The first group must equal i + 1, so rows are numbered from 1 in list order.
		assertTrue(row, m.matches() && m.group(1).equals("" + (i + 1)));
		int[] t = new int[2];
		for (int k = 0; k < 2; k++) {
			// Fields count 6000, 100 and 1 hundredths, so "+01:02:03" gives 6000 + 200 + 3 = 6203.
			t[k] = Integer.parseInt(m.group(2 + 3 * k)) * 6000 + Integer.parseInt(m.group(3 + 3 * k)) * 100
					+ Integer.parseInt(m.group(4 + 3 * k));
		}
		return t;
	}

	private long vibrated() {
		// The shadow reports the duration passed to the latest vibrate call, or 0 if none was
		// made.
		return shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds();
	}

	private boolean key(int code) {
		// The return value tells whether the activity consumed the key.
		return activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	@Test
	public void launchShowsTheStopwatchScreen() {
		assertTrue(activity.findViewById(R.id.backid) instanceof ImageButton);
		assertEquals("说明", text(R.id.infoid));
		assertEquals("00:00:00", shown());
		assertEquals("开始", text(R.id.startid));
		assertEquals("复位", text(R.id.dispid));
		assertNotNull(lv);
	}

	@Test
	public void startPausesAndResumes() throws Exception {
		start.performClick();
		assertEquals("暂停", text(R.id.startid));
		assertEquals("计数", text(R.id.dispid));
		assertEquals(Color.RED, ((ColorDrawable) start.getBackground()).getColor());
		String running = tick(1600);
		// After 1.6 s, both the middle and last fields must be nonzero.
		assertTrue(running, running.matches("0:[1-9]\\d*:[1-9]\\d*"));

		start.performClick();
		assertEquals("开始", text(R.id.startid));
		assertEquals("复位", text(R.id.dispid));
		String stopped = tick(100);
		// A paused display stays the same between two ticks.
		assertEquals(stopped, tick(200));

		start.performClick();
		assertNotEquals(stopped, tick(200));
	}

	@Test
	public void lapsShowSplitsAndStopAtTen() throws Exception {
		start.performClick();
		tick(300);
		disp.performClick();
		tick(300);
		disp.performClick();
		int[] first = lap(0);
		int[] second = lap(1);
		assertTrue(first[1] > 0 && second[0] > 0);
		// The first split starts at zero, so it matches its total within 2 hundredths.
		assertEquals(first[1], first[0], 2);
		// The second total is the sum of both splits, within the same tolerance.
		assertEquals(second[1], first[0] + second[0], 2);
		TextView shown = (TextView) lv.getAdapter().getView(1, null, lv);
		assertEquals(R.id.tvid, shown.getId());
		assertEquals(lv.getAdapter().getItem(1), shown.getText().toString());

		for (int i = 0; i < 9; i++) {
			disp.performClick();
		}
		// Two laps plus nine more clicks must still leave a valid tenth row.
		lap(9);
	}

	@Test
	public void resetWhilePausedClearsEverything() throws Exception {
		start.performClick();
		tick(200);
		disp.performClick();
		start.performClick();
		tick(50);
		// While paused, the disp view acts as reset, clearing the time and leaving an empty first
		// row.
		disp.performClick();
		assertEquals("00:00:00", shown());
		assertEquals("", lv.getAdapter().getItem(0));

		start.performClick();
		tick(100);
		disp.performClick();
		// After a reset, lap numbering starts again at 1.
		lap(0);
	}

	@Test
	public void volumeDownStartsAndPausesWithVibration() throws Exception {
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals("暂停", text(R.id.startid));
		assertEquals(100, vibrated());
		assertNotEquals("00:00:00", tick(200));

		assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals("开始", text(R.id.startid));
		assertEquals("复位", text(R.id.dispid));
		// Starting vibrates for 100 ms and pausing for 300 ms.
		assertEquals(300, vibrated());
		String stopped = tick(100);
		assertEquals(stopped, tick(200));
	}

	@Test
	public void volumeUpTakesLapsOnlyWhileRunning() throws Exception {
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_UP));
		// Volume up is consumed while stopped but records no lap and no vibration.
		assertEquals(0, vibrated());

		start.performClick();
		tick(200);
		for (int i = 0; i < 11; i++) {
			assertTrue(key(KeyEvent.KEYCODE_VOLUME_UP));
		}
		assertEquals(50, vibrated());
		lap(0);
		lap(9);
		// Keys other than the volume keys are left to the default handling.
		assertFalse(key(KeyEvent.KEYCODE_A));
	}

	@Test
	public void infoOpensTheInstructions() {
		activity.findViewById(R.id.infoid).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(shuoming.class.getName(), intent.getComponent().getClassName());
		shuoming info = Robolectric.buildActivity(shuoming.class, intent).setup().get();
		ViewGroup content = info.findViewById(android.R.id.content);
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("音量加键"));
	}

	@Test
	public void backClosesTheScreenAndStopsCounting() throws Exception {
		start.performClick();
		tick(100);
		activity.findViewById(R.id.backid).performClick();
		assertTrue(activity.isFinishing());
		String stopped = tick(100);
		// The time no longer changes once back has finished the activity.
		assertEquals(stopped, tick(200));
	}
}
