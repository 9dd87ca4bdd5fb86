/*
 * Prepares one side of a line comparison. The constructor codes the lines through a table shared
 * with the other side. discard_confusing_lines then marks the lines the other side lacks and keeps
 * the rest, and shift_boundaries finally moves the changed runs to their resting places. Both
 * profiles must use the same table, and the second must start coding at the first's getEquiv_max
 * so that codes never clash. Discarding needs both sides coded first, because it counts by code
 * only up to this side's equiv_max, which must cover the other side's codes.
 */
package oracle.sysman.emo.util.diff;

import java.util.Hashtable;

/**
 * The lines of one compared object as Diff needs them: each line hashed to an equivalence code
 * (equal lines of both objects share a code through one table), the lines left for the comparison
 * after discarding those that cannot match, and the flags of the lines found changed.
 */
class Profile {

	int buffered_lines;			//number of lines of the object
	int[] equivs;				//equivalence code of each line
	int[] undiscarded;			//codes of the lines kept for the comparison
	int[] realindexes;			//line index of each kept line
	int nondiscarded_lines;		//number of kept lines
	boolean[] changed_flag;		//line i changed at index i + 1; index 0 and buffered_lines + 1 stay false
	private int equiv_max;		//next free equivalence code

	/**
	 * Codes new lines from equiv_max on and records them in hashObject; lines already in the table
	 * get their code from it. With bIgnoreSpace, lines differing only in white space are equal.
	 */
	Profile(String[] data, Hashtable hashObject, int equiv_max, boolean bIgnoreSpace){
		this.equiv_max = equiv_max;
		buffered_lines = data.length;
		equivs = new int[buffered_lines];
		changed_flag = new boolean[buffered_lines + 2];
		for(int i=0; i<buffered_lines; i++){
			// Every run of white space is removed, so "a b" and "ab" also share a code.
			String key = bIgnoreSpace ? data[i].replaceAll("\\s+", "") : data[i];
			Integer code = (Integer)hashObject.get(key);
			if(code == null){
				// A new code is taken only for a line text the shared table has not seen, so equal
				// texts on either side share one code.
				code = Integer.valueOf(this.equiv_max++);
				hashObject.put(key, code);
			}
			equivs[i] = code.intValue();
		}
	}

	int getEquiv_max(){ return equiv_max; }
	void setEquiv_max(int equiv_max){ this.equiv_max = equiv_max; }

	/**
	 * A line whose code never occurs in the other object cannot be part of a common subsequence:
	 * it is marked changed now and left out of the comparison. The rest are kept in order.
	 */
	void discard_confusing_lines(Profile other){
		int[] count = new int[equiv_max];
		for(int i=0; i<other.buffered_lines; i++)
			count[other.equivs[i]]++;
		undiscarded = new int[buffered_lines];
		realindexes = new int[buffered_lines];
		int j = 0;
		for(int i=0; i<buffered_lines; i++){
			// For example, a line whose text the other side lacks gets count 0, is flagged at 1 +
			// i and never reaches undiscarded.
			if(count[equivs[i]] == 0)
				changed_flag[1 + i] = true;
			else{
				undiscarded[j] = equivs[i];
				realindexes[j++] = i;
			}
		}
		// Only the first j slots of undiscarded and realindexes are filled; the later slots are
		// not used.
		nondiscarded_lines = j;
	}

	/**
	 * A run of changed lines can slide up or down while the line it takes in equals the line it
	 * gives up. Each run is slid as far up as it goes (joining runs it meets), then down; of the
	 * places passed on the way down it stays at the lowest one that faces changed lines of the other
	 * object, so a delete and an insert there read as one change, or else at the lowest place.
	 */
	void shift_boundaries(Profile other){
		final boolean[] changed = changed_flag;
		final int n = buffered_lines;
		// otherGap[u]: the other object has changed lines right after its u-th unchanged line.
		boolean[] otherGap = new boolean[other.buffered_lines + 1];
		int u = 0;
		for(int k=0; k<other.buffered_lines; k++){
			// Changes before the other side's first unchanged line mark u = 0; for example, the
			// flags unchanged, changed, unchanged set otherGap[1].
			if(other.changed_flag[1 + k]) otherGap[u] = true;
			else u++;
		}
		int i = 0;
		u = 0;	//unchanged lines of this object before line i
		while(true){
			while(i < n && !changed[1 + i]){ i++; u++; }
			if(i >= n) break;
			// start and end bound the run [start, end) in line numbers, while changed[] is indexed
			// by line + 1.
			int start = i, end = i;
			while(end < n && changed[1 + end]) end++;
			int length, lowAligned;
			do{
				length = end - start;
				// Slide up, taking in any run met above.
				while(start > 0 && equivs[start - 1] == equivs[end - 1]){
					// The run moves up one line only when the line above equals its last line, so
					// the text read across both sides stays the same.
					changed[start] = true;		//line start - 1
					changed[end] = false;		//line end - 1
					// u counts the unchanged lines before the run, so it drops by one each time
					// the run moves up.
					start--; end--; u--;
					while(start > 0 && changed[start]) start--;
				}
				// Slide down, taking in any run met below.
				lowAligned = otherGap[u] ? end : -1;
				// lowAligned keeps the last end that faced a change of the other side, and -1 when
				// none did.
				while(end < n && equivs[end] == equivs[start]){
					changed[1 + end] = true;
					changed[1 + start] = false;
					start++; end++; u++;
					while(end < n && changed[1 + end]) end++;
					if(otherGap[u]) lowAligned = end;
				}
			}while(end - start != length);	//a run was joined: the places passed may not hold, go again
			// Back up to the lowest place facing a change of the other object.
			if(lowAligned >= 0){
				// Each step back moves the run up one line, undoing the slide down until end
				// equals lowAligned.
				while(end > lowAligned){
					start--; end--; u--;
					changed[1 + start] = true;
					changed[1 + end] = false;
				}
			}
			// Scanning resumes after the run, since the lines below it have not been slid yet.
			i = end;
		}
	}
}//end Profile class
