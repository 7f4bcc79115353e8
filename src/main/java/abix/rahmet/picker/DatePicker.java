package abix.rahmet.picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * The platform date picker that reports the shown date to a DateWatcher: once when the watcher
 * is set, then on every change.
 */
public class DatePicker extends android.widget.DatePicker {

    public interface DateWatcher {
        void onDateChanged(Calendar c);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDateChangedListener(final DateWatcher watcher) {
        init(getYear(), getMonth(), getDayOfMonth(), new OnDateChangedListener() {
            @Override
            public void onDateChanged(android.widget.DatePicker view, int year, int month, int day) {
                report(watcher, year, month, day);
            }
        });
        report(watcher, getYear(), getMonth(), getDayOfMonth());
    }

    private void report(DateWatcher watcher, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        watcher.onDateChanged(c);
    }
}
