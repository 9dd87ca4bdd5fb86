/*
 * Turns per-line changed flags of two files into a linked list of RecordChange hunks. Each new
 * hunk is built onto the list found so far, so the last hunk in the files ends up at the head.
 */
package oracle.sysman.emo.util.diff;

/**
 * Builds the change script in reverse file order: the last hunk of the files heads the list, so
 * hunks can be applied from the bottom up without moving the line numbers of the ones still to do.
 */
class ReverseChange implements ChangeBuilder {

	public RecordChange change_builder(boolean[] changed0, int len0, boolean[] changed1, int len1){
		RecordChange script = null;
		int i0 = 0, i1 = 0;
		// Walk from the start, so each hunk found is put in front of the earlier ones.
		while(i0 < len0 || i1 < len1){
			if(changed0[1 + i0] || changed1[1 + i1]){
				int line0 = i0, line1 = i1;
				while(changed0[1 + i0]) ++i0;	//the slot after the last line is false
				while(changed1[1 + i1]) ++i1;
				script = new RecordChange(line0, line1, i0 - line0, i1 - line1, script);
			}
			// Step over the matching line after the hunk (both ends reach the length together).
			++i0; ++i1;
		}
		return script;
	}
}
