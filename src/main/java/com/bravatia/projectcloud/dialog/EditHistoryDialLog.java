/*
 * Declares an empty class with no fields or methods beyond the implicit constructor.
 */
package com.bravatia.projectcloud.dialog;

public class EditHistoryDialLog {
}
