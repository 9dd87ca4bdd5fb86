/*
 * Implementations only read the flags; since line i sits at i + 1, the last line's flag is at
 * index len.
 */
package oracle.sysman.emo.util.diff;

/**
 * Turns the changed-line flags of both objects into a linked change script. Each flag array holds
 * line i at index i + 1, with a false slot before the first and after the last line.
 */
interface ChangeBuilder {

	RecordChange change_builder(boolean[] changed0, int len0, boolean[] changed1, int len1);
}
