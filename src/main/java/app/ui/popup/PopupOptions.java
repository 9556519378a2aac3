/*
 * Mutable option holder; strings default to empty, selected to false.
 */
package app.ui.popup;

public class PopupOptions {

	public String title = "";
	public String summary = "";
	public String url = "";
	public boolean selected = false;
}
