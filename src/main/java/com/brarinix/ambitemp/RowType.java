/*
 * Kinds of settings rows; SettingsAdapter disables Header rows so they cannot be clicked.
 */
package com.brarinix.ambitemp;

enum RowType {
    Header, Item, RadioBtn, CheckBox
}
