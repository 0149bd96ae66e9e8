/*
 * Reads and writes app settings in the private "device_info_bb" shared preferences through one
 * editor created in the constructor. Each setter commits synchronously. When a key is absent, the
 * getters fall back to defaults: "1" for the ad settings, "" for root info and false for the
 * flags.
 */
package ralrinex.deviceinfo.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
	private final SharedPreferences prefs;
	private final SharedPreferences.Editor editor;

	private final String searchKey = "searched_string";
	private final String menuKey = "current_selected_menu";

	private final String firstTimeKey = "is_first_time";
	private final String rootInfoKey = "root_info";

	public PrefsStore(Context context) {
		prefs = context.getSharedPreferences("device_info_bb", Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.commit();
	}

	public String getAdBanner() {
		// This class never writes "ad_banner" or "ad_full"; it only reads them.
		return prefs.getString("ad_banner", "1");
	}

	public void setRootInfo(String message) {
		editor.putString(rootInfoKey, message);
		editor.commit();
	}

	public String getRootInfo() {
		return prefs.getString(rootInfoKey, "");
	}

	/**
	 * Set the flag for user rated the app
	 * @param status true if user rated, else false
	 */
	public void setRated(boolean status) {
		editor.putBoolean("is_rated", status);
		editor.commit();
	}

	public String getAdFull() {
		return prefs.getString("ad_full", "1");
	}

	public void setPremium(boolean b) {
		// PurchaseManager sets this to true, and isPremium reads the same key, so the two
		// spellings must stay identical.
		editor.putBoolean("isPremiumUserPref", b);
		editor.commit();
	}

	/**
	 * Returns true if the user already rated the app,
	 * else false.
	 */
	public boolean isRated() {
		return prefs.getBoolean("is_rated", false);
	}

	public boolean isPremium() {
		return prefs.getBoolean("isPremiumUserPref", false);
	}

}
