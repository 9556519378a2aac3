/*
 * An ItemView that also reports its content insets on all four sides.
 */
package ui.pager;

public interface ContentPadding extends ItemView {
	
	int getContentLeft();
	
	int getContentRight();
	
	int getContentTop();
	
	int getContentBottom();
}
