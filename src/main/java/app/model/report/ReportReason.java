package app.model.report;

import menu.MenuItem;

/**
 * A reason offered in the report menu: its title is the row shown, its id is sent with the
 * report.
 */
public class ReportReason extends MenuItem {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
