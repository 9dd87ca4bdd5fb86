/*
 * Scans the flags from the end backward and turns each run of changed lines into a hunk placed in
 * front of the list built so far.
 */
package oracle.sysman.emo.util.diff;

/**
 * Builds the change script in file order: the first hunk of the files heads the list.
 */
class ForwardChange implements ChangeBuilder {

	public RecordChange change_builder(boolean[] changed0, int len0, boolean[] changed1, int len1){
		RecordChange script = null;
		int i0 = len0, i1 = len1;
		// Walk from the ends toward the start, so each hunk found is put in front of the later ones.
		while(i0 > 0 || i1 > 0){
			if(changed0[i0] || changed1[i1]){
				int line0 = i0, line1 = i1;
				while(changed0[i0]) --i0;	//slot i0 holds line i0 - 1; slot 0 is false
				while(changed1[i1]) --i1;
				// i0 and i1 now index the slot before each run, which is the run's 0-based first
				// line; for example, slots 3 and 4 changed give start 2 and count 2.
				script = new RecordChange(i0, i1, line0 - i0, line1 - i1, script);
			}
			// Step over the matching line before the hunk (both ends reach 0 together).
			--i0; --i1;
		}
		return script;
	}
}
