/*
 * Opens the settings screen from home, drives its preferences the way their dialogs would, and
 * checks the summaries, the stored values, home's prefValues slots and the pflg array handed to a
 * new canvas. A second test seeds stored values that do not parse and checks what the screen and
 * the home slots make of them.
 */
package mmmd.cmc.smplmker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen opened from the home screen, and its values reaching the canvases. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** What a list preference's dialog does when the user picks a value. */
    private static void pick(ListPreference list, String value) {
        // The change listener updates the summary and can veto; the value is stored only when it
        // returns true.
        if (list.getOnPreferenceChangeListener().onPreferenceChange(list, value)) {
            list.setValue(value);
        }
    }

    /** What a checkbox preference does when the user taps it. */
    private static void tap(CheckBoxPreference box) {
        // The listener is asked about the opposite of the current state, which is what the box
        // will show if it agrees.
        boolean value = !box.isChecked();
        if (box.getOnPreferenceChangeListener().onPreferenceChange(box, value)) {
            box.setChecked(value);
        }
    }

    @Test
    public void summariesShowTheValuesAndChangesReachTheCanvas() throws Exception {
        astart home = AppHost.home();
        home.findViewById(R.id.stng).performClick();
        Intent open = AppHost.started(home, MyPrefActivity.class);
        MyPrefActivity settings = Robolectric.buildActivity(MyPrefActivity.class, open).setup().get();

        assertEquals("描画速度 ： 20Fps", settings.drawFps.getSummary());
        assertEquals("Ｐｍｄモデルの影 : None", settings.shadowType.getSummary());
        assertEquals("リストのボーン数：\u3000S", settings.listButtonCount.getSummary());
        assertTrue(settings.useCamera.isChecked());
        assertEquals("カメラを使用する : On", settings.useCamera.getSummaryOn());
        assertFalse(settings.extendedVertexLimit.isChecked());

        pick(settings.drawFps, "40");
        pick(settings.shadowType, "3");
        tap(settings.useCamera);
        tap(settings.extendedVertexLimit);
        assertEquals("描画速度 ： 40Fps", settings.drawFps.getSummary());
        assertEquals("Ｐｍｄモデルの影 : Circle(LRfoot)", settings.shadowType.getSummary());
        assertEquals("カメラを使用する : Off", settings.useCamera.getSummary());
        // The stored string can be read only after the main looper has run.
        AppHost.idle();
        assertEquals("40", PreferenceManager.getDefaultSharedPreferences(settings).getString("fps", null));

        // Home's slots follow the changes: 2 holds the frame rate, 3 the shadow choice, 5 drops to
        // 0 with the camera off and 7 rises to 1 with the extended limit on.
        assertEquals(40, home.prefValues[2]);
        assertEquals(3, home.prefValues[3]);
        assertEquals(0, home.prefValues[5]);
        assertEquals(1, home.prefValues[7]);
        home.findViewById(R.id.newok).performClick();
        // The same array travels to the canvas as "pflg".
        int[] pflg = AppHost.started(home, mainactivity.class).getIntArrayExtra("pflg");
        assertEquals(40, pflg[2]);
        assertEquals(0, pflg[5]);
    }

    @Test
    public void storedValuesThatDoNotParseLeaveTheSummariesAndSlotsAlone() throws Exception {
        AppHost.freshInstall();
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit()
                .putString("fps", "fast").putString("sdw", "dark").putBoolean("blt", false).commit();
        MyPrefActivity settings = Robolectric.buildActivity(MyPrefActivity.class).setup().get();
        // "fast" leaves no summary at all, while "dark" leaves the shadow summary at its default
        // text.
        assertNull(settings.drawFps.getSummary());
        assertEquals("Ｐｍｄモデルの影 : None", settings.shadowType.getSummary());
        assertFalse(settings.hairPhysics.isChecked());

        astart home = AppHost.home();
        // A frame rate that does not parse leaves slot 2 at 0 rather than 20, and "blt" stored as
        // false puts 0 in slot 0, where a fresh install has 1.
        assertEquals(0, home.prefValues[2]);
        assertEquals(0, home.prefValues[0]);
        assertTrue(home.prefValues[5] == 1);
    }
}
