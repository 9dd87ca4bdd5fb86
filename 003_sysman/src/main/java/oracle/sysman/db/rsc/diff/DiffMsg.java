/*
 * Supplies the English error messages of the line diff, which are looked up by key through
 * ResourceBundle.
 */
package oracle.sysman.db.rsc.diff;

import java.util.ListResourceBundle;

/**
 * Messages of the line diff (oracle.sysman.emo.util.diff). Keys ending in FILE1 or FILE2 are
 * followed by the file's path where the caller knows it.
 */
public class DiffMsg extends ListResourceBundle {

	/**
	 * Every text ends in a space or in a colon and space, so that a path or detail placed after it
	 * stays separated; keep that ending when editing a text.
	 */
	private static final Object[][] contents = {
		{"NULL_POINTER_OBJECT1", "The first object to compare is missing. "},
		{"NULL_POINTER_OBJECT2", "The second object to compare is missing. "},
		{"NOT_FOUND_FILE1", "The first file was not found: "},
		{"NOT_FOUND_FILE2", "The second file was not found: "},
		{"CANNOT_READ_FILE1", "The first file cannot be read: "},
		{"CANNOT_READ_FILE2", "The second file cannot be read: "},
		{"EXCEPTION", "An error occurred while reading a file. "},
	};

	protected Object[][] getContents(){ return contents; }
}
