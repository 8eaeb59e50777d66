/*
 * Tests local notifications: NotificationHelper stores each push JSON in shared preferences under
 * its id and sets an RTC_WAKEUP alarm that broadcasts to NotificationAlarmReceiver. That receiver
 * posts the notification and drops the stored entry, while NotificationAlarmBootReceiver re-arms
 * every stored entry after a boot or, for other broadcasts, only when fifteen minutes have passed
 * since its last run. NotificationHelper.persistentJsonObject and
 * NotificationAlarmBootReceiver.s_lastSetAlarmTime are static and shared across tests, so both are
 * reset around each test.
 */
package com.yh.syjl.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.yh.syjl.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * A trigger time in epoch milliseconds well after the simulated clock's start, so alarms stay
     * pending.
     */
    private static final long TIME = 1_900_000_000_000L;
    private static final String BOOT = "android.intent.action.BOOT_COMPLETED";

    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // A value of -1 marks the boot receiver as never having armed alarms.
        NotificationAlarmBootReceiver.s_lastSetAlarmTime = -1;
    }

    @After
    public void tearDown() {
        NotificationAlarmBootReceiver.s_lastSetAlarmTime = -1;
        // Clearing the cached object prevents entries from one test leaking into the next through
        // static state.
        NotificationHelper.persistentJsonObject = new JSONObject();
    }

    private static String push(int id, long time) {
        return "{\"id\":" + id + ",\"title\":\"Title " + id + "\",\"text\":\"Text " + id + "\",\"time\":" + time + "}";
    }

    private JSONObject stored() {
        // Rereads preferences into the static cache, so a test that first clears the cache sees
        // only what was persisted.
        NotificationHelper.readPersistentJsonObject(app);
        return NotificationHelper.persistentJsonObject;
    }

    private Intent alarmIntent(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /** Drops every alarm (as a reboot does), delivers the broadcast and gives how many it armed. */
    private int armedBy(String action) {
        // Cancelling by each alarm's PendingIntent empties the schedule, so the count afterwards
        // counts only what the broadcast armed.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        }
        new NotificationAlarmBootReceiver().onReceive(app, new Intent(action));
        return alarms.getScheduledAlarms().size();
    }

    @Test
    public void gameCallSetsAlarmAndStoresJson() throws Exception {
        NotificationHelper.setLocalNotification(app, push(1, TIME - 5), false);
        // Same id with a later time: the second call replaces the first, leaving one alarm at TIME
        // rather than two.
        NotificationHelper.setLocalNotification(app, push(1, TIME), false);

        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).type);
        assertEquals(TIME, scheduled.get(0).triggerAtTime);
        assertTrue(shadowOf(scheduled.get(0).operation).isBroadcast());
        Intent intent = alarmIntent(scheduled.get(0));
        assertEquals(NotificationAlarmReceiver.class.getName(), intent.getComponent().getClassName());
        // The alarm carries the exact JSON text under "push.json", which the alarm receiver later
        // reads.
        assertEquals(push(1, TIME), intent.getStringExtra("push.json"));

        // Dropping the cache forces stored() to read preferences, showing the entry was persisted
        // under the key "1".
        NotificationHelper.persistentJsonObject = new JSONObject();
        assertEquals(push(1, TIME), stored().getString("1"));
        assertEquals(1, stored().length());
    }

    @Test
    public void alarmBroadcastPostsNotificationAndDropsIt() throws Exception {
        NotificationHelper.setLocalNotification(app, push(2, TIME), false);
        NotificationHelper.setLocalNotification(app, push(3, TIME), false);

        // Delivers the broadcast the pending alarm would send; the test expects it to be the one
        // for id 2.
        new NotificationAlarmReceiver().onReceive(app, alarmIntent(alarms.getNextScheduledAlarm()));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted with the push id as its notification id.
        Notification posted = shadowOf(manager).getNotification(2);
        assertEquals("Title 2", String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Text 2", String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The channel the notification names must have been created on the manager.
        assertEquals(posted.getChannelId(), manager.getNotificationChannel(posted.getChannelId()).getId());
        assertEquals(android.R.drawable.sym_def_app_icon, posted.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, shadowOf(manager).size());
        assertFalse(stored().has("2"));
        // Only the delivered entry leaves storage; the other remains for later re-arming.
        assertTrue(stored().has("3"));
    }

    @Test
    public void bootArmsEveryStoredNotification() {
        NotificationHelper.setLocalNotification(app, push(4, TIME), false);
        NotificationHelper.setLocalNotification(app, push(5, TIME + 1000), false);
        // Clearing the cache means the boot receiver must rebuild its entries from preferences.
        NotificationHelper.persistentJsonObject = new JSONObject();

        assertEquals(2, armedBy(BOOT));
        Set<String> armed = new HashSet<>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            armed.add(alarmIntent(alarm).getStringExtra("push.json"));
        }
        assertEquals(new HashSet<>(Arrays.asList(push(4, TIME), push(5, TIME + 1000))), armed);
        // Re-arming keeps both entries in storage.
        assertEquals(2, stored().length());
    }

    @Test
    public void nonBootBroadcastArmsOnlyAfterFifteenMinutes() {
        String other = "android.intent.action.TIME_SET";
        NotificationHelper.setLocalNotification(app, push(6, TIME), false);
        // The boot broadcast arms the stored entry and gives the non-boot checks below a last-run
        // time to measure from.
        assertEquals(1, armedBy(BOOT));

        assertEquals(0, armedBy(other));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(15).minusMillis(1));
        // One millisecond short of fifteen minutes still arms nothing; at exactly fifteen minutes
        // the entry is armed.
        assertEquals(0, armedBy(other));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertEquals(1, armedBy(other));

        NotificationAlarmBootReceiver.s_lastSetAlarmTime = -1;
        // With no recorded last run, a non-boot broadcast arms nothing, while QUICKBOOT_POWERON is
        // handled like a boot.
        assertEquals(0, armedBy(other));
        assertEquals(1, armedBy("android.intent.action.QUICKBOOT_POWERON"));
    }

    @Test
    public void storedValueThatIsNotJsonIsSkipped() throws Exception {
        JSONObject set = new JSONObject().put("7", "{not json").put("8", push(8, TIME)).put("9", push(9, TIME));
        // Writes the stored set directly so one value is malformed; commit writes synchronously,
        // so the receiver sees it at once.
        app.getSharedPreferences(NotificationHelper.PREFS, Context.MODE_PRIVATE).edit()
                .putString(NotificationHelper.PREFS_KEY, set.toString()).commit();

        // The malformed entry for id 7 is skipped and the other two are still armed.
        assertEquals(2, armedBy(BOOT));
    }
}
