/*
 * Callback that hands the tapped EpgDay to whoever handles a change of day.
 */
package ralletec.duna.project.listener;

import ralletec.duna.project.model.EpgDay;

/**
 * A day of the day strip was tapped.
 */
public interface DaysListener {
    void onDayClicked(EpgDay day);
}
