package com.lanvenor.icongrantor.grantor;

/**
 * Key of the icon profile list in the "icon_profile_list" preferences.
 */
public final class ProfileManager {
    public static final String profileListKey = "icon_profile_list";
}
