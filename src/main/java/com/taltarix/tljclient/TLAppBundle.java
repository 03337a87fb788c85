/*
 * Holds the English user-interface strings as key–value pairs that the client's dialogs and status
 * bar fetch with getString, for example "spot_col" for the spotlight dialog titles and
 * "err_spot_greater_min_number" when a minimum exceeds its maximum. Lookup is by exact key, so a
 * key's spelling here must match the spelling its callers use. For example, the dialogs ask for
 * "button_cancle" and "spot_text_ingnore" exactly as written.
 */
package com.taltarix.tljclient;

import java.util.ListResourceBundle;

public class TLAppBundle extends ListResourceBundle
{
    /**
     * ListResourceBundle calls this to build its lookup table; asking for a key that is absent
     * from the array makes getString throw MissingResourceException.
     */
    public Object[][] getContents() {
        return contents;
    }
    /**
     * Each row is a key followed by its text. Several values do more than label things. The length
     * of "spot_clearprevious" sets the width of the Max field in SpotlightNumber: 31 characters
     * give 26 columns. The "spot_text_type" text is both the text dialog's label and its
     * empty-input message. Since lookup goes through a key table, keys must stay unique, or only
     * one of the repeated values would be kept. Two keys may still share a text, as
     * "err_spot_enter_number" and "err_invalid_number" do.
     */
    static final Object[][] contents = {

        {"default_help_URL", "http://www.samplesoft.example/help/tlw110-applet.html"},
        {"logo_URL",         "http://www.samplesoft.example"},

        // status bar text
        {"status_ready",              "Ready"},
        {"status_logo_button",        "Visit http://www.samplesoft.example"},
        {"status_clearfocus_button",  "Clear All Focuses"},
        {"status_restore_button",     "Restore Row Order"},
        {"status_clearspot_button",   "Clear All Spotlights"},
        {"status_tools_button",       "Tools"},
        {"status_help_button",        "Help"},
        {"status_setspot_button",     "Spotlight Column"},
        {"status_loaddata",           "Loading record"},
        {"status_col",                "Col:"},
        {"status_row",                "Row:"},
        {"status_group",              "Group:"},

        // tools dialog
        {"tools_focustop_checkbox",    "Focus Top"},
        {"tools_focusbottom_checkbox", "Focus Bottom"},
        {"tools_focusquart_checkbox",  "Focus Quartiles"},

        // Common Dialog Buttons
        {"apply_button", "Apply"},

        {"spot_col",             "Column"},
        {"spot_cell",            "cell"},
        {"spot_row",             "whole row"},
        {"spot_clearprevious",   "Clear previously set spotlights"},
        {"spot_applyto",         "Apply to:"},

        {"button_ok",     "OK"},
        {"button_cancle", "Cancel"},

        // Spotlight dialogs
        {"spot_title", "Choose Spotlight Dialog"},

        {"spot_choose_column", "Choose Column"},

        // Spotlight Text
        {"spot_anyPart", "any part of the string"},
        {"spot_prefix",  "prefix of the string"},
        {"spot_suffix",  "suffix of the string"},
        {"spot_exact",   "exact string"},

        // Spotlight Date
        {"spot_date",         "Spotlight Date"},
        {"spot_date_min",     " Beginning Date"},
        {"spot_date_max",     " Ending Date"},
        {"spot_date_exclude", " Exclude dates in range"},

        // Spotlight Category
        {"spot_category",       "Spotlight Category"},
        {"spot_cat_select",     "Please select Categories"},
        {"spot_cat_exclude",    "Exclude these categories"},

        // Spotlight Number
        {"spot_number",         "Spotlight Number"},
        {"spot_num_min",        "Min"},
        {"spot_num_max",        "Max"},
        {"spot_num_exclude",    "Exclude numbers in range"},

        // Spotlight Text
        {"spot_text",           "Spotlight Text"},
        {"spot_text_exclude",   "Exclude matching strings"},
        {"spot_text_ingnore",   "Ignore case"},
        {"spot_text_match",     "Match"},
        {"spot_text_type",      "Please type in a substring"},

        {"message_box_title",                    "Table Lens"},

        {"err_spot_enter_number",                "Please enter a number"},
        {"err_spot_category_no_select",          "Please choose at least one category from the list"},
        {"err_spot_greater_min_number",          "The minimum number must be less than or equal to the maximum number"},
        {"err_spot_enter_date",                  "Please enter a date"},
        {"err_spot_greater_min_date",            "The ending date must be older than or equivalent to the beginning date"},
        {"err_corrupt_license",                  "Invalid or missing License file, please contact Samplesoft Corp."},
        {"err_negative_input",                   "The number entered for \"Focus Top\" and \"Focus Bottom\" must be greater than zero"},
        {"err_n_too_big",                        "The number entered for \"Focus Top\" and \"Focus Bottom\" must be smaller than the total number of rows"},
        {"err_invalid_number",                   "Please enter a number"},

        {"tooltip_column_header_help",           "\n   Click to sort\n   Drag to change position\n   Drag to left edge to group"},
        {"tooltip_promoted_header_help",         "\n   Click to sort\n   Drag right to un-group"},
    };
}
