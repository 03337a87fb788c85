/*
 * Supplies the United States English strings for the Table Lens client as key/value pairs read
 * through Java's ResourceBundle lookup. ResourceBundle tries this class first for the en_US locale
 * and then falls back to the plain English bundle, which holds the same keys and values. The keys
 * cover the status and tools panels, the spotlight dialog and its date, category, number and text
 * panels, the message box title, the error messages and the header tool tips.
 */
package com.taltarix.tljclient;

import java.util.ListResourceBundle;

/*
 * The TLAppBundle class represents a resource bundle for the
 * Table Lens Java Applet.
 *
 * The default English strings used for the Table Lens are represented
 * below.
 *
 */
public class TLAppBundle_en_US extends ListResourceBundle {

    /**
     * ListResourceBundle calls this to build its lookup table from the {key, value} rows. Every
     * value is a String, so getString can read any entry.
     */
    public Object[][] getContents() {
	return contents;
    }

    /**
     * Each row is a two-element {key, value} pair. A null key or value makes the bundle fail when
     * it loads, and a repeated key keeps only one value. Leading spaces, such as the one in the
     * spot_date_min value, are part of the displayed text. The two tooltip values start with a
     * newline and span several indented lines, so whatever shows them must handle line breaks.
     */
    static final Object[][] contents = {
	// URL locations
	{"default_help_URL", "http://www.vendor.example/help/tlw110-applet.html"},
        {"logo_URL", "http://www.vendor.example"},

	// Status panel
	{"status_ready", "Ready"},
	{"status_logo_button", "Visit http://www.vendor.example"},
	{"status_clearfocus_button", "Clear All Focuses"},
	{"status_restore_button", "Restore Row Order"},
	{"status_clearspot_button", "Clear All Spotlights"},
	{"status_tools_button", "Tools"},
	{"status_help_button", "Help"},
	{"status_setspot_button", "Spotlight Column"},
	{"status_loaddata", "Loading record"},
	{"status_col", "Col:"},
	{"status_row", "Row:"},
	{"status_group", "Group:"},

	// Tools panel
	{"tools_focustop_checkbox", "Focus Top"},
	{"tools_focusbottom_checkbox", "Focus Bottom"},
	{"tools_focusquart_checkbox", "Focus Quartiles"},
	{"apply_button", "Apply"},

	// Spotlight dialog
	{"spot_title", "Choose Spotlight Dialog"},
	{"spot_choose_column", "Choose Column"},
	{"spot_col", "Column"},
	{"spot_cell", "cell"},
	{"spot_row", "whole row"},
	{"spot_clearprevious", "Clear previously set spotlights"},
	{"spot_applyto", "Apply to:"},
	{"button_ok", "OK"},
	{"button_cancle", "Cancel"},
	{"spot_anyPart", "any part of the string"},
	{"spot_prefix", "prefix of the string"},
	{"spot_suffix", "suffix of the string"},
	{"spot_exact", "exact string"},

	// "Date" panel
	{"spot_date", "Spotlight Date"},
	{"spot_date_min", " Beginning Date"},
	{"spot_date_max", " Ending Date"},
	{"spot_date_exclude", " Exclude dates in range"},

	// "Category" panel
	{"spot_category", "Spotlight Category"},
	{"spot_cat_select", "Please select Categories"},
	{"spot_cat_exclude", "Exclude these categories"},

	// "Number" panel
	{"spot_number", "Spotlight Number"},
	{"spot_num_min", "Min"},
	{"spot_num_max", "Max"},
	{"spot_num_exclude", "Exclude numbers in range"},

	// "Text" panel
	{"spot_text", "Spotlight Text"},
	{"spot_text_exclude", "Exclude matching strings"},
	{"spot_text_ingnore", "Ignore case"},
	{"spot_text_match", "Match"},
	{"spot_text_type", "Please type in a substring"},

	// Table Lens dialog
	{"message_box_title", "Table Lens"},

	// Error messages
	{"err_spot_enter_number", "Please enter a number"},
	{"err_spot_category_no_select", "Please choose at least one category from the list"},
	{"err_spot_greater_min_number", "The minimum number must be less than or equal to the maximum number"},
	{"err_spot_enter_date", "Please enter a date"},
	{"err_spot_greater_min_date", "The ending date must be older than or equivalent to the beginning date"},
	{"err_corrupt_license", "Invalid or missing License file, please contact Example Vendor Corp."},
	{"err_negative_input", "The number entered for \"Focus Top\" and \"Focus Bottom\" must be greater than zero"},
	{"err_n_too_big", "The number entered for \"Focus Top\" and \"Focus Bottom\" must be smaller than the total number of rows"},
	{"err_invalid_number", "Please enter a number"},

	// Tool tips
	{"tooltip_column_header_help", "\n   Click to sort\n   Drag to change position\n   Drag to left edge to group"},
	{"tooltip_promoted_header_help", "\n   Click to sort\n   Drag right to un-group"},
    };
}
