package com.zenvivel.weather.ui.main;

/**
 * Maps the drawer rows, in the order of R.array.navigation_items, to the host's screens.
 */
final class NavigationItemClickListener implements NavigationAdapter.OnItemClickListener {
    final NavigationFragment fragment;

    NavigationItemClickListener(NavigationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(int position) {
        switch (position) {
            case 0:
                fragment.listener.onAddLocationClick();
                break;
            case 1:
                fragment.listener.onLocationClick();
                break;
            case 2:
                fragment.listener.onSettingClick();
                break;
            case 3:
                fragment.listener.onFeedbackClick();
                break;
            case 4:
                fragment.listener.onAboutClick();
                break;
        }
    }
}
