/*
 * Shows a settings screen loaded from R.layout.pref and keeps each entry's summary text in step
 * with its stored value. onCreate looks up each preference by key and reads the current value from
 * the default SharedPreferences to set the first summary or checked state. It then attaches a
 * change listener that rewrites the summary from the new value. List values are stored as strings
 * and parsed to int; a value that matches no switch case leaves the summary as it was.
 */
package mmmd.cmc.smplmker;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class MyPrefActivity extends PreferenceActivity
{
	/**
	 * Fields let the anonymous listeners reach their preference; each is assigned in onCreate
	 * before its listener is registered.
	 */
	CheckBoxPreference hairPhysics;
	CheckBoxPreference fitPhysicsToBody;
	CheckBoxPreference resetAllBonesOnPose;
	CheckBoxPreference autoDrawInterval;
	ListPreference drawFps;
	ListPreference shadowType;
	CheckBoxPreference useCamera;
	CheckBoxPreference extendedVertexLimit;
	ListPreference listButtonCount;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.pref);
		// Read only for the initial display; the listeners use the new value handed to them
		// instead of rereading this.
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		drawFps = (ListPreference) this.findPreference("fps");
		// The default "20" applies when the key was never saved, so a fresh install shows the 20
		// Fps summary.
		String spfps = sp.getString("fps", "20");
		int fps = 0;
		try {
			// A string that does not parse leaves fps at 0, which matches none of 20, 30 or 40, so
			// the summary keeps the layout's text.
			fps = Integer.parseInt(spfps);
		} catch (NumberFormatException nfe) {
		}
		switch(fps) {
			case 20:
				drawFps.setSummary("描画速度 ： "+20+"Fps");
				break;
			case 30:
				drawFps.setSummary("描画速度 ： "+30+"Fps");
				break;
			case 40:
				drawFps.setSummary("描画速度 ： "+40+"Fps");
				break;
		}
		// The listener runs before the new value is saved; returning true lets the framework store
		// it, while false would reject the change.
		drawFps.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference pref, Object object) {
				String value = object.toString();
				int fps = 0;
				try {
					fps = Integer.parseInt(value);
				} catch (NumberFormatException nfe) {
				}
				switch(fps) {
				case 20:
					drawFps.setSummary("描画速度 ： "+20+"Fps");
					break;
				case 30:
					drawFps.setSummary("描画速度 ： "+30+"Fps");
					break;
				case 40:
					drawFps.setSummary("描画速度 ： "+40+"Fps");
					break;
		        }
				return true;
			}
		});
		
		shadowType = (ListPreference) this.findPreference("sdw");
		// The default "0" maps to the None summary on first run.
		String spshadow = sp.getString("sdw", "0");
		int shadow = 0;
		try {
			// Unlike fps, a failed parse leaves shadow at 0, which does match a case: a stored "x"
			// is shown as None.
			shadow = Integer.parseInt(spshadow);
		} catch (NumberFormatException nfe) {
		}
		switch(shadow) {
			case 0:
				shadowType.setSummary("Ｐｍｄモデルの影 : None");
				break;
			case 1:
				shadowType.setSummary("Ｐｍｄモデルの影 : Circle(Center)");
				break;
			case 2:
				shadowType.setSummary("Ｐｍｄモデルの影 : Cross (Center)");
				break;
			case 3:
				shadowType.setSummary("Ｐｍｄモデルの影 : Circle(LRfoot)");
				break;
			case 4:
				shadowType.setSummary("Ｐｍｄモデルの影 : Cross (LRfoot)");
				break;
		}
		shadowType.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference pref, Object object) {
				String value = object.toString();
				int shadow = 0;
				try {
					shadow = Integer.parseInt(value);
				} catch (NumberFormatException nfe) {
				}
				switch(shadow) {
					case 0:
						shadowType.setSummary("Ｐｍｄモデルの影 : None");
						break;
					case 1:
						shadowType.setSummary("Ｐｍｄモデルの影 : Circle(Center)");
						break;
					case 2:
						shadowType.setSummary("Ｐｍｄモデルの影 : Cross (Center)");
						break;
					case 3:
						shadowType.setSummary("Ｐｍｄモデルの影 : Circle(LRfoot)");
						break;
					case 4:
						shadowType.setSummary("Ｐｍｄモデルの影 : Cross (LRfoot)");
						break;
		        }
		        return true;
			}
		});

		hairPhysics = (CheckBoxPreference) this.findPreference("blt");
		// Mirrors the stored flag, default true, into the checkbox so its state matches what was
		// saved.
		if(sp.getBoolean("blt", true)) {
			hairPhysics.setChecked(true);
		} else {
			hairPhysics.setChecked(false);
		}
		// The framework shows the on or off text according to the checked state, so no summary is
		// picked by hand here.
		hairPhysics.setSummaryOn("髪等物理演算 : On");
		hairPhysics.setSummaryOff("髪等物理演算 : Off");
		hairPhysics.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference pref, Object object) {
				// CheckBoxPreference delivers its new state as a Boolean, so this cast unboxes it
				// directly.
				boolean b = (Boolean) object;
				if(b) {
					hairPhysics.setChecked(true);
					hairPhysics.setSummary("髪等物理演算 : On");
				} else {
					hairPhysics.setChecked(false);
					hairPhysics.setSummary("髪等物理演算 : Off");
				}
				return true;
			}
		});

		fitPhysicsToBody = (CheckBoxPreference) this.findPreference("fitpos");
		if(sp.getBoolean("fitpos", true)) {
			fitPhysicsToBody.setChecked(true);
		} else {
			fitPhysicsToBody.setChecked(false);
		}
		fitPhysicsToBody.setSummaryOn("物理部分をボディにフィット : On");
		fitPhysicsToBody.setSummaryOff("物理部分をボディにフィット : Off");
		fitPhysicsToBody.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference pref, Object object) {
				boolean b = (Boolean) object;
				if(b) {
					fitPhysicsToBody.setChecked(true);
					fitPhysicsToBody.setSummary("物理部分をボディにフィット : On");
				} else {
					fitPhysicsToBody.setChecked(false);
					fitPhysicsToBody.setSummary("物理部分をボディにフィット : Off");
				}
				return true;
			}
		});

		resetAllBonesOnPose = (CheckBoxPreference) this.findPreference("pres");
		if(sp.getBoolean("pres", true)) {
			resetAllBonesOnPose.setChecked(true);
		} else {
			resetAllBonesOnPose.setChecked(false);
		}
		resetAllBonesOnPose.setSummaryOn("ポーズ適用時全ボーン初期化: On");
		resetAllBonesOnPose.setSummaryOff("ポーズ適用時全ボーン初期化 : Off");
		resetAllBonesOnPose.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference pref, Object object) {
				boolean b = (Boolean) object;
				if(b) {
					resetAllBonesOnPose.setChecked(true);
					resetAllBonesOnPose.setSummary("ポーズ適用時全ボーン初期化 : On");
				} else {
					resetAllBonesOnPose.setChecked(false);
					resetAllBonesOnPose.setSummary("ポーズ適用時全ボーン初期化 : Off");
				}
				return true;
			}
		});

		autoDrawInterval = (CheckBoxPreference) this.findPreference("adns");
		// Only the text for the stored state is registered here; after toggling to the other
		// state, the setSummary text from the listener is what is displayed.
		if (sp.getBoolean("adns", true)) {
			autoDrawInterval.setChecked(true);
			autoDrawInterval.setSummaryOn("サイズで描画間隔自動設定 : Auto");
		} else {
			autoDrawInterval.setChecked(false);
			autoDrawInterval.setSummaryOff("サイズで描画間隔自動設定 : Manual");
		}
		autoDrawInterval.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference pref, Object object) {
				boolean b = (Boolean) object;
				if (b) {
					autoDrawInterval.setChecked(true);
					autoDrawInterval.setSummary("サイズで描画間隔自動設定 : Auto");
				} else {
					autoDrawInterval.setChecked(false);
					autoDrawInterval.setSummary("サイズで描画間隔自動設定 : Manual");
				}
				return true;
			}
		});

		useCamera = (CheckBoxPreference) this.findPreference("ucam");
		if(sp.getBoolean("ucam", true)) {
			useCamera.setChecked(true);
		} else {
			useCamera.setChecked(false);
		}
		useCamera.setSummaryOn("カメラを使用する : On");
		useCamera.setSummaryOff("カメラを使用する : Off");
		useCamera.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference pref, Object object) {
				boolean b = (Boolean) object;
				if (b) {
					useCamera.setChecked(true);
					useCamera.setSummary("カメラを使用する : On");
				} else {
					useCamera.setChecked(false);
					useCamera.setSummary("カメラを使用する : Off");
				}
				return true;
			}
		});

		extendedVertexLimit = (CheckBoxPreference) this.findPreference("pmxex");
		// Defaults to false, unlike the other checkboxes, so this option starts unchecked.
		if(sp.getBoolean("pmxex", false)) {
			extendedVertexLimit.setChecked(true);
		} else {
			extendedVertexLimit.setChecked(false);
		}
		extendedVertexLimit.setSummaryOn("65535頂点超過対応(重い) : On");
		extendedVertexLimit.setSummaryOff("65535頂点超過対応(重い) : Off");
		extendedVertexLimit.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference pref, Object object) {
				boolean b = (Boolean) object;
				if (b) {
					extendedVertexLimit.setChecked(true);
					extendedVertexLimit.setSummary("65535頂点超過対応(重い) : On");
				} else {
					extendedVertexLimit.setChecked(false);
					extendedVertexLimit.setSummary("65535頂点超過対応(重い) : Off");
				}
				return true;
			}
		});
	
		listButtonCount = (ListPreference) this.findPreference("fblst");
		// Values 0, 1 and 2 map to S, M and L; the default "0", or any string that fails to parse,
		// shows S.
		String spbuttons = sp.getString("fblst", "0");
		int buttons = 0;
		try {
			buttons = Integer.parseInt(spbuttons);
		} catch (NumberFormatException nfe) {
		}
		// For example, a stored "2" parses to 2 and gives the L summary; 3 matches no case and
		// leaves the summary unchanged.
		switch(buttons) {
			case 0:
				listButtonCount.setSummary("リストのボーン数：\u3000S");
				break;
			case 1:
				listButtonCount.setSummary("リストのボーン数：\u3000M");
				break;
			case 2:
				listButtonCount.setSummary("リストのボーン数：\u3000L");
				break;
		}
		listButtonCount.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference pref, Object object) {
				String value = object.toString();
				int buttons = 0;
				try {
					buttons = Integer.parseInt(value);
				} catch (NumberFormatException nfe) {
				}
				switch(buttons) {
					case 0:
						listButtonCount.setSummary("リストのボーン数：\u3000S");
						break;
					case 1:
						listButtonCount.setSummary("リストのボーン数：\u3000M");
						break;
					case 2:
						listButtonCount.setSummary("リストのボーン数：\u3000L");
						break;
		        }
				return true;
			}
		});
	}
	/**
	 * Adds nothing to the saved state; the preference values are already persisted by the
	 * framework.
	 */
	@Override
	protected void onSaveInstanceState(Bundle icicle)
	{
		super.onSaveInstanceState(icicle);
	}
}
