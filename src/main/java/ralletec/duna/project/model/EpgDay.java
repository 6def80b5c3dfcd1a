/*
 * Value object for one day of the day strip. The title, date and index sit in final fields, and
 * only the selected flag changes, so a day can be marked as the chosen one.
 */
package ralletec.duna.project.model;

import java.util.Date;

/**
 * One entry of the day strip. The position is the entry's index in the strip, so the strip can be
 * scrolled to it and its neighbours found without a search.
 */
public class EpgDay {

    private final String title;
    private final Date date;
    private final int position;
    private boolean selected;

    public EpgDay(String title, Date date, int position, boolean selected) {
        this.title = title;
        this.date = date;
        this.position = position;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Nothing here clears the flag on the other days, so keeping only one day selected is up to
     * the caller.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
