// Stand-in for mvvmhabit's view binding adapters (me.goldze.mvvmhabit.binding.viewadapter.view,
// not served): a click or long click on the view runs its BindingCommand.
package me.goldze.mvvmhabit.binding.viewadapter.view;

import android.os.SystemClock;
import android.view.View;

import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class ViewAdapter {
    /** With isThrottleFirst, a click within this time after the last one that ran is dropped. */
    public static final int CLICK_INTERVAL = 1000;

    public static void onClickCommand(View view, final BindingCommand clickCommand,
            final boolean isThrottleFirst) {
        if (clickCommand == null) {
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            private long last = -CLICK_INTERVAL;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (isThrottleFirst && now - last < CLICK_INTERVAL) {
                    return;
                }
                last = now;
                clickCommand.execute();
            }
        });
    }

    public static void onLongClickCommand(View view, final BindingCommand clickCommand) {
        if (clickCommand == null) {
            view.setOnLongClickListener(null);
            return;
        }
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clickCommand.execute();
                return true;
            }
        });
    }
}
