/*
 * Passes a tapped option's position, with the dialog's option type, to the host listener and then
 * dismisses the dialog. Once onDestroy has cleared the listener, a tap does nothing and the dialog
 * is not dismissed.
 */
package com.zenvivel.weather.ui.other;

import android.view.View;
import android.widget.AdapterView;

final class OptionItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final OptionDialogFragment owner;

    OptionItemClickListener(OptionDialogFragment optionDialogFragment) {
        owner = optionDialogFragment;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.listener != null) {
            owner.listener.onOptionClicked(owner.optionType, position);
            owner.dismiss();
        }
    }
}
