package oracle.sysman.emo.util.diff;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/*
   DIFFERENCE RESULT - THIS IS WHAT WE GENERATE:

   The format of a change command is like 'RaS','RcS','RdS' where 'R' (the range of lines to change)
   and 'S' (the location in the second file to add the range of lines) are either a single number,
   or two numbers separated by a comma. Change commands always use ranges. The 'c' means to change
   the lines specified by 'R' in the first file to the lines specified by 'S' in the second file.
   For example, the command '4,5c8,10' means that lines 4 through 5 of the first file will be
   changed into lines 8 through 10 of the second file; the lines of the first file will be changed
   to match the lines of the second file.

   The 'd' in 'RdS' means to delete the lines specified by 'R', after which the first file will be
   changed to match the second file (which would include the lines of 'S' inserted after line 'S' of
   the first file). For example, '4,5d8' means to delete lines 4 through 5 and send the changed file
   to the position ('S') of line 8 in second file.

   The 'a' in 'RaS' means to append the lines specified by 'S' after the lines specified by 'R',
   after which the first file will be changed to match the second. For example, '4a8,10' means to
   append the lines 8 through 10 of the second file after line 4 of the first file (and before line
   5 of the first file). Note that 'RaS' and 'RdS' are the same except for their positions to match.

   After the 'RaS' or 'RdS' line is a list of the lines that have changed between the two files. Lines
   from the first file are preceded by a '< '. An additional '---\n' is added between the two files.
   Lines from the second file are preceded by a '> '. The total numbers of blank spaces is equal to
   the number of characters in '< ' or '> '.

   For example:
      5a5
      > fname=fname1
      6c6,7
      < xname=xname
      ---
      > xname=xname2
      > yname=yname
*/

public class Diff {

		//types
	public final static String TYPE_INSERT = "a";
	public final static String TYPE_CHANGE = "c";
	public final static String TYPE_DELETE = "d";
		//delimiter
	public final static String INDICATOR_FILE1 = "< ";
	public final static String INDICATOR_FILE2 = "> ";
	public final static String NEW_LINE = "\n";
	public final static String LINE_RANGE_SEPARATOR = ",";
	public final static String DIFF_SEPARATOR = "---" + NEW_LINE;

	/*
	** Private details:
	*/
	private ArrayList alErrorMessage = new ArrayList();
	private ArrayList alExtendedMsg = new ArrayList();
	private ArrayList alStatisticsChange = new ArrayList();
	private ArrayList alStatisticsDelete = new ArrayList();
	private ArrayList alStatisticsInsert = new ArrayList();
	private ArrayList alStatisticsMaster = new ArrayList();
	private String[] dataObject1 = null;
	private String[] dataObject2 = null;
	private int equiv_max = 1;
	private boolean bIgnoreSpace = false;
	private boolean heuristic = false;
	private boolean inhibit = false;
	private int[] xvec, yvec;			//vectors being compared
	private int[] fdiag;				//vector, indexed by diagonal, containing 1 + the X coord of the
										//point furthest along the given diagonal in the forward search of the edit matrix.
	private int[] bdiag;				//vector, indexed by diagonal, containing the X coord of the point
										//furthest along the given diagonal in the backward search of the edit matrix.
	private int fdiagoff, bdiagoff;		//offsets added to a diagonal number to index fdiag and bdiag
	private final Profile[] filevec = new Profile[2];	//vector of profile objects for the two files
	private int cost;
	/**
	 * Stays null until getDifference first runs without errors; getTotalStatistics uses that null
	 * to know the diff has not run yet.
	 */
	private StringBuffer sbResult = null; 	//result of the difference stored here for later process
	private ChangeBuilder forwardScript = new ForwardChange();
	private ChangeBuilder reverseScript = new ReverseChange();

	private Diff() { }

	/*
	** Compares the contents of the 2 files
	*/
	public Diff(File file1, File file2){
		this(file1, file2, false);
	}
	public Diff(File file1, File file2, boolean bIgnoreSpace){
		setIgnoreSpace(bIgnoreSpace);
		// Every key ends in FILE1 or FILE2, and main relies on that suffix to append the matching
		// path.
		if(file1 == null) alErrorMessage.add("NULL_POINTER_OBJECT1");
		else if(!file1.exists()) alErrorMessage.add("NOT_FOUND_FILE1");
		else if(!file1.canRead()) alErrorMessage.add("CANNOT_READ_FILE1");
		if(file2 == null) alErrorMessage.add("NULL_POINTER_OBJECT2");
		else if(!file2.exists()) alErrorMessage.add("NOT_FOUND_FILE2");
		else if(!file2.canRead()) alErrorMessage.add("CANNOT_READ_FILE2");
		// Both files are checked before either is read, so problems with both are collected
		// together.
		if(!hasError()){
			String[] fileObject1 = readFile(file1);	//read file1
			String[] fileObject2 = readFile(file2);	//read file2
			// readFile records an error and returns only the lines read before the failure; those
			// are not stored, so dataObject1/2 stay null.
			if(!hasError()) save(fileObject1, fileObject2);
		}
	}

	/*
	** Compares the 2 array data objects, line by line
	*/
	public Diff(String[] object1, String[] object2){
		this(object1, object2, false);
	}
	public Diff(String[] object1, String[] object2, boolean bIgnoreSpace){
		setIgnoreSpace(bIgnoreSpace);
		save(object1, object2);
	}
	/**
	 * Null arrays are stored as given and reported as errors, so getDifference throws instead of
	 * using them.
	 */
	private void save(String[] object1, String[] object2){
		dataObject1 = object1;
		dataObject2 = object2;
		if(object1 == null) alErrorMessage.add("NULL_POINTER_OBJECT1");
		if(object2 == null) alErrorMessage.add("NULL_POINTER_OBJECT2");
	}

	/*
	** Generates the compiled "difference" data, only once
	*/
	public String getDifference() throws DiffException {
		return getDifference(false);
	}
	public String getDifference(boolean bReverse) throws DiffException {
		// Computed at most once. Later calls return the cached text, so bReverse only matters on
		// the first call that succeeds.
		if(sbResult == null && !hasError()){
			sbResult = new StringBuffer();	//diff data will be stored here
			// One table shared by both profiles, so equal lines in the two inputs get the same
			// equivalence code.
			Hashtable hashObject = new Hashtable(dataObject1.length+dataObject2.length);
			filevec[0] = new Profile(dataObject1, hashObject, equiv_max, isIgnoreSpace());
			// file2's profile starts from the counter file1 left, and the final value is kept for
			// discard_confusing_lines.
			equiv_max = filevec[0].getEquiv_max();	//next of all "onefile" equal, to what is in hash
			filevec[1] = new Profile(dataObject2, hashObject, equiv_max, isIgnoreSpace());
			equiv_max = filevec[1].getEquiv_max();
			RecordChange rcDiff = computeDifference(bReverse);
			Map mapDiff;
			while(rcDiff != null){
				// Positions are 0-based; getRange adds one for the text.
				alStatisticsMaster.add(mapDiff = new Map(	rcDiff.getDeleteLineAt(), rcDiff.getTotalDeleted(),
															rcDiff.getInsertLineAt(), rcDiff.getTotalInserted()));
				if(rcDiff.isChange()){	//c - change
					// Mode codes: 1 change, 2 delete, 3 insert.
					mapDiff.setMode(1);
					sbResult.append(getRange(rcDiff.getDeleteLineAt(), rcDiff.getTotalDeleted())+TYPE_CHANGE+getRange(rcDiff.getInsertLineAt(), rcDiff.getTotalInserted())+NEW_LINE);
					buildDatalist(dataObject1, rcDiff.getDeleteLineAt(), rcDiff.getTotalDeleted(), INDICATOR_FILE1);
					sbResult.append(DIFF_SEPARATOR);
					buildDatalist(dataObject2, rcDiff.getInsertLineAt(), rcDiff.getTotalInserted(), INDICATOR_FILE2);
					alStatisticsChange.add(mapDiff);
				}else if(rcDiff.isDelete()){	//d - delete
					mapDiff.setMode(2);
					sbResult.append(getRange(rcDiff.getDeleteLineAt(), rcDiff.getTotalDeleted())+TYPE_DELETE+rcDiff.getInsertLineAt()+NEW_LINE);
					buildDatalist(dataObject1, rcDiff.getDeleteLineAt(), rcDiff.getTotalDeleted(), INDICATOR_FILE1);
					alStatisticsDelete.add(mapDiff);
				}else if(rcDiff.isInsert()){	//a - insert
					mapDiff.setMode(3);
					sbResult.append(rcDiff.getDeleteLineAt()+TYPE_INSERT+getRange(rcDiff.getInsertLineAt(), rcDiff.getTotalInserted())+NEW_LINE);
					buildDatalist(dataObject2, rcDiff.getInsertLineAt(), rcDiff.getTotalInserted(), INDICATOR_FILE2);
					alStatisticsInsert.add(mapDiff);
				}
				rcDiff = rcDiff.getNextRecordChange();
			}
		}
		// Constructor errors surface here on every call, since no result is built while errors
		// exist.
		if(hasError()) throw new DiffException(alErrorMessage,alExtendedMsg);
		return sbResult.toString();
	}

	public boolean isIgnoreSpace(){ return bIgnoreSpace; }
	public void setIgnoreSpace(boolean bIgnoreSpace){ this.bIgnoreSpace = bIgnoreSpace; }

	public int getTotalLineOnFile1(){ return dataObject1 != null ? dataObject1.length : 0; }
	public String[] getObject1(){ return dataObject1; }

	public int getTotalLineOnFile2(){ return dataObject2 != null ? dataObject2.length : 0; }
	public String[] getObject2(){ return dataObject2; }

	public int getTotalMasterDiff(){ return getTotalStatistics(alStatisticsMaster); }
	public Map[] getMasterDiffPosition(){ return getPosition(alStatisticsMaster); }

	public int getTotalChange(){ return getTotalStatistics(alStatisticsChange); }
	public Map[] getChangePosition(){ return getPosition(alStatisticsChange); }

	public int getTotalDelete(){ return getTotalStatistics(alStatisticsDelete); }
	public Map[] getDeletePosition(){ return getPosition(alStatisticsDelete); }

	public int getTotalInsert(){ return getTotalStatistics(alStatisticsInsert); }
	public Map[] getInsertPosition(){ return getPosition(alStatisticsInsert); }

	private int getTotalStatistics(ArrayList alStatistics){
		// Statistics run the diff on demand. Failures are swallowed, so an erroneous Diff reports
		// zero of everything and the keys stay in getErrorMessage.
		if(sbResult == null){	//generates the difference if not yet do it
			try{
				getDifference();
			}catch(DiffException ex){	//ignored on purpose
			}catch(Exception e){	//ignored on purpose
			}
		}
		return alStatistics.size();
	}
	private Map[] getPosition(ArrayList alStatistics){
		int size = getTotalStatistics(alStatistics);
		return (Map[])alStatistics.toArray(new Map[size]);
	}

	private void buildDatalist(Object[] dataObject, int iLineStartAt, int iNumberOfLine, String sFileIndicator){
		// Lines iLineStartAt to iLastRecord - 1, 0-based with the end excluded.
		int iLastRecord = iLineStartAt+iNumberOfLine;
		if(sbResult == null) sbResult = new StringBuffer();
		for(int i=iLineStartAt; i<iLastRecord; i++)
			sbResult.append(sFileIndicator+dataObject[i]+NEW_LINE);
	}
	/*
	** 1-based line range, e.g. "5,7" for lines 5 through 7, or just "5" for a single line
	*/
	private String getRange(int iLineStartAt, int iNumberOfLine){
		// A count of 0 or 1 gives only the start, e.g. start 4 gives '5'.
		return (iLineStartAt+1)+""+(iNumberOfLine > 1 ? (LINE_RANGE_SEPARATOR+(iLineStartAt+iNumberOfLine)) : "");
	}

	public boolean hasError(){ return alErrorMessage != null && !alErrorMessage.isEmpty(); }
	public ArrayList getErrorMessage(){ return alErrorMessage; }
	public boolean hasExtendedMessage(){ return alExtendedMsg != null && !alExtendedMsg.isEmpty(); }
	public ArrayList getExtendedMessage(){ return alExtendedMsg; }

	/*
	** Read the data object from a physical file
	*/
	private String[] readFile(File file){
		int count = 0;
		String lineRecord;
		ArrayList alData = new ArrayList();
		if(file != null && file.exists() && file.canRead()){
			BufferedReader bufferReader = null;
			try{
				FileReader fileReader = new FileReader(file);
				bufferReader = new BufferedReader(fileReader);
				// readLine drops line terminators, so a trailing newline adds no empty last line.
				while((lineRecord = bufferReader.readLine()) != null){
					alData.add(lineRecord); count++;
				}
			}catch(Exception e){
				alErrorMessage.add("EXCEPTION");
				alExtendedMsg.add(file.toString()+" - "+e.toString());
			}finally{
				if(bufferReader != null){
					try{
						bufferReader.close();
					}catch(Exception e){	//ignored on purpose
					}
				}
			}
		}
		return (String[])alData.toArray(new String[count]);
	}

	private int diag(int xoff, int xlim, int yoff, int ylim)
	{
		final int[] fd = fdiag;  // Local copies of the search vectors.
		final int[] bd = bdiag;
		final int[] xv = xvec;
		final int[] yv = yvec;
		// Diagonal d is x - y, so the box [xoff,xlim) x [yoff,ylim) spans diagonals xoff - ylim to
		// xlim - yoff.
		final int dmin = xoff - ylim, dmax = xlim - yoff;  // Ranges of diagonals in this case.
		final int fmid = xoff - yoff, bmid = xlim - ylim;  // Initial point on the diagonals that contain our starting points, for forward and backward searches.
		int fmin = fmid, fmax = fmid;             // Limits of diagonals/subdiagonals being searched.
		int bmin = bmid, bmax = bmid;             // Limits of diagonals/subdiagonals being searched.
		int c;
		// The fronts can only meet when the parity fits. Overlap is tested in the forward pass
		// when odd (cost 2c - 1) and in the backward pass when even (cost 2c).
		boolean odd = (fmid - bmid & 1) != 0;     // True if southeast corner is on an odd diagonal with respect to the beginning.

		// fd holds the furthest x reached per diagonal; the forward front starts at x = xoff on
		// the diagonal through (xoff, yoff).
		fd[fdiagoff + fmid] = xoff;		// Center (starting) elements ...
		bd[bdiagoff + bmid] = xlim;		// ... initialize for search.
		for (c = 1; ; c++) {    //look for solution.
			boolean big_snake = false;

			// Extend the top-down search by an edit step in each diagonal.
			if (fmin > dmin)
				fd[fdiagoff + --fmin - 1] = -1;
			else
				++fmin;
			// The band widens by one diagonal per side until it reaches dmin or dmax, then narrows
			// by one. With the step of 2 below, only diagonals of this step's parity are visited.
			// The -1 stored past the edge makes that neighbour lose at tlo >= thi.
			if (fmax < dmax)
				fd[fdiagoff + ++fmax + 1] = -1;
			else
				--fmax;
			for (int d = fmax; d >= fmin; d -= 2) {
				// Take the neighbour that got further: from d - 1 a step right (x + 1), from d + 1
				// a step down (same x).
				int x, y, oldx, tlo = fd[fdiagoff + d - 1], thi = fd[fdiagoff + d + 1];
				if (tlo >= thi)
					x = tlo + 1;
				else
					x = thi;
				oldx = x;
				y = x - d;
				// Follow the snake; equal codes mean identical lines.
				while (x < xlim && y < ylim && xv[x] == yv[y]) {
					++x; ++y;
				}
				// A run of more than 20 matches makes the heuristic below eligible.
				if (x - oldx > 20)
					big_snake = true;
				fd[fdiagoff + d] = x;
				// On a diagonal both fronts cover, a backward x at or below the forward x means
				// the paths overlap, and d holds the middle snake.
				if (odd && bmin <= d && d <= bmax && bd[bdiagoff + d] <= fd[fdiagoff + d]) {
					cost = 2 * c - 1;
					return d;
				}
			}

			// Similar extend the bottom-up search.
			if (bmin > dmin)
				bd[bdiagoff + --bmin - 1] = Integer.MAX_VALUE;
			else
				++bmin;
			// MAX_VALUE is the backward sentinel, because here the smaller x wins.
			if (bmax < dmax)
				bd[bdiagoff + ++bmax + 1] = Integer.MAX_VALUE;
			else
				--bmax;
			for (int d = bmax; d >= bmin; d -= 2) {
				int x, y, oldx, tlo = bd[bdiagoff + d - 1], thi = bd[bdiagoff + d + 1];
				// The backward search prefers the smaller x: from d - 1 keep x, from d + 1 step
				// left.
				if (tlo < thi)
					x = tlo;
				else
					x = thi - 1;
				oldx = x;
				y = x - d;
				// Compare the lines just before (x, y), walking toward the box origin.
				while (x > xoff && y > yoff && xv[x - 1] == yv[y - 1]) {
					--x;
					--y;
				}
				if (oldx - x > 20)
					big_snake = true;
				bd[bdiagoff + d] = x;
				// With even parity, overlap can only be seen after the backward step.
				if (!odd && fmin <= d && d <= fmax && bd[bdiagoff + d] <= fd[fdiagoff + d]) {
					cost = 2 * c;
					return d;
				}
			}

			// Heuristic: check occasionally for a diagonal that has made lots of progress compared with the edit distance.
			// Finish fast discarding and simplifying lengthy cutty regions.
			if (c > 200 && big_snake && heuristic) {
				int best = 0;
				int bestpos = -1;

				for (int d = fmax; d >= fmin; d -= 2) {
					int dd = d - fmid;
					if ((fd[fdiagoff + d] - xoff) * 2 - dd > 12 * (c + (dd > 0 ? dd : -dd))) {
						if (fd[fdiagoff + d] * 2 - dd > best && fd[fdiagoff + d] - xoff > 20 && fd[fdiagoff + d] - d - yoff > 20) {
							//We have a good enough best. Look for a diagonal that has made out a lot of progress, and is "sufficiently far" from the best just found.
							for (int k = 1; k <= 20; k++)
								if (xvec[fd[fdiagoff + d] - k] != yvec[fd[fdiagoff + d] - d - k])
									break;
								else if (k == 21) {
									best = fd[fdiagoff + d] * 2 - dd;
									bestpos = d;
								}
						}
					}
				}
				if (best > 0) {
					cost = 2 * c - 1;
					return bestpos;
				}
				best = 0;
				for (int d = bmax; d >= bmin; d -= 2) {
					int dd = d - bmid;
					// Accept only if progress exceeds 12 times the step count plus the distance
					// from bmid, and more than 20 lines remain in both files.
					if ((xlim - bd[bdiagoff + d]) * 2 + dd > 12 * (c + (dd > 0 ? dd : -dd))) {
						if ((xlim - bd[bdiagoff + d]) * 2 + dd > best && xlim - bd[bdiagoff + d] > 20 && ylim - (bd[bdiagoff + d] - d) > 20) {
							//We have a good enough best. Look for a diagonal that has made out a lot of progress, and that is "sufficiently far" from the best just found.
							int k;
							// The 20 lines starting at the reached point must match in both files.
							for (k = 0; k < 20; k++)
								if (xvec[bd[bdiagoff + d] + k] != yvec[bd[bdiagoff + d] - d + k])
									break;
							if (k == 20) {
								best = (xlim - bd[bdiagoff + d]) * 2 + dd;
								bestpos = d;
							}
						}
					}
				}
				if (best > 0) {
					cost = 2 * c - 1;
					return bestpos;
				}
			}
		}
	}
	/**
	 * Compares [xoff,xlim) of xvec with [yoff,ylim) of yvec and marks unmatched lines. realindexes
	 * maps an undiscarded position back to its line, and changed_flag is indexed one past that
	 * line.
	 */
	private void compareseq(int xoff, int xlim, int yoff, int ylim)
	{
		// Slide down the bottom initial diagonal.
		while (xoff < xlim && yoff < ylim && xvec[xoff] == yvec[yoff]) {
			++xoff; ++yoff;
		}
		// Slide up the top initial diagonal.
		while (xlim > xoff && ylim > yoff && xvec[xlim - 1] == yvec[ylim - 1]) {
			--xlim; --ylim;
		}
		// Handle simple cases.
		if (xoff == xlim)
			while (yoff < ylim)
				filevec[1].changed_flag[1 + filevec[1].realindexes[yoff++]] = true;
		else if (yoff == ylim)
			while (xoff < xlim)
				filevec[0].changed_flag[1 + filevec[0].realindexes[xoff++]] = true;
		else {
			// Find a point of correspondence in the middle of the files.
			int c, d = diag(xoff, xlim, yoff, ylim);
			// diag sets cost as a side effect, so it is read before the recursive calls overwrite
			// it.
			c = cost;
			int f = fdiag[fdiagoff + d];
			int b = bdiag[bdiagoff + d];
			if (c == 1)
				throw new IllegalArgumentException("Empty subsequence");
			// Use that point to split this problem into two subproblems.
			compareseq(xoff, b, yoff, b - d);
			compareseq(b, xlim, b - d, ylim);
		}
	}

	private void discard_confusing_lines()
	{
		// Both profiles need the counter covering both files before either discards lines.
		filevec[0].setEquiv_max(equiv_max);
		filevec[1].setEquiv_max(equiv_max);
		// Each file is judged against the other, so each call takes the opposite profile.
		filevec[0].discard_confusing_lines(filevec[1]);
		filevec[1].discard_confusing_lines(filevec[0]);
	}

	private void shift_boundaries()
	{
		if (inhibit)
			return;
		filevec[0].shift_boundaries(filevec[1]);
		filevec[1].shift_boundaries(filevec[0]);
	}

	//Run diff on the two files.
	final RecordChange computeDifference(boolean reverse){
		return compileDifference(reverse ? reverseScript : forwardScript);
	}
	RecordChange compileDifference(ChangeBuilder bld){
		discard_confusing_lines();
		// Now do the actual comparison.
		xvec = filevec[0].undiscarded;
		yvec = filevec[1].undiscarded;
		// Diagonals run from -N2 to N1 (the nondiscarded counts), plus a sentinel slot per side:
		// N1 + N2 + 3. With N1 = 3 and N2 = 2 that is 8 slots, and offset 3 maps d = -3 to 0 and d
		// = 4 to 7.
		int diags = filevec[0].nondiscarded_lines + filevec[1].nondiscarded_lines + 3;
		fdiag = new int[diags];
		fdiagoff = filevec[1].nondiscarded_lines + 1;
		bdiag = new int[diags];
		bdiagoff = filevec[1].nondiscarded_lines + 1;
		compareseq(0, filevec[0].nondiscarded_lines, 0, filevec[1].nondiscarded_lines);
		// Only changed_flag is needed from here on.
		fdiag = null;
		bdiag = null;
		// Runs after compareseq because it moves the boundaries compareseq marked.
		shift_boundaries();
		return bld.change_builder(filevec[0].changed_flag, filevec[0].buffered_lines, filevec[1].changed_flag, filevec[1].buffered_lines);
	}

	public static void main(String[] args) {
		String sFile1 = null;
		String sFile2 = null;
		String sNoSpace = "-is";
		String sUsage = "Usage: ["+sNoSpace+"  to ignore space] "+" file1 file2";
		boolean bNoSpace = false;
		System.out.println("Welcome to Oracle EM java Diff tester...");
		// Two or three arguments, and the -is flag may be in any position.
		if(args.length >= 2 && args.length <= 3){
			for(int i=0; i<args.length; i++){
				if(sNoSpace.equalsIgnoreCase(args[i])) bNoSpace = true;
				else if(sFile1 == null) sFile1 = args[i];
				else if(sFile2 == null) sFile2 = args[i];
			}
		}
		// With three arguments one must be the flag; a third file name is rejected.
		if(sFile1 != null && sFile2 != null && sFile1.trim().length() >= 1 && sFile2.trim().length() >= 1 && (args.length != 3 || bNoSpace)){
			ResourceBundle rbMsg;
			ArrayList msg;
			File file1 = new File(sFile1);
			File file2 = new File(sFile2);
			Diff diff = new Diff(file1, file2, bNoSpace);
			try{
				String s = diff.getDifference();
				System.out.println("Number of lines read from:   File 1 ("+file1.toString()+") = "+diff.getTotalLineOnFile1() +"   File 2 ("+file2.toString()+") = "+diff.getTotalLineOnFile2());
				System.out.println("Result Summary:   Total Change = "+diff.getTotalChange() +"   Total Delete = "+diff.getTotalDelete() +"   Total Insert = "+diff.getTotalInsert());
				System.out.println("");
				System.out.println(s);
			}
			catch(DiffException ex){
				rbMsg = ex.getResourceBundleMessage(Locale.getDefault());
				msg = ex.getErrorMessage();
				if(msg != null && !msg.isEmpty()){
					System.out.println("Error - detected the following "+msg.size()+" error message"+(msg.size() > 1 ? "s":"")+":");
					for(int i=0; i<msg.size(); i++){
						String sMsg;
						String s = rbMsg.getString(sMsg = (String)msg.get(i));
						// Keys containing FILE1 or FILE2 get the matching path appended.
						if(sMsg.indexOf("FILE1") > 0) s += file1.toString();
						else if(sMsg.indexOf("FILE2") > 0) s += file2.toString();
						System.out.println(s);
					}
					if(ex.hasExtendedMessage()){
						msg = ex.getExtendedMessage();
						System.out.println("Error - detected the following "+msg.size()+" extended message"+(msg.size() > 1 ? "s":"")+":");
						for(int i=0; i<msg.size(); i++) System.out.println(msg.get(i));
					}
				}
			}
			catch(Exception e){
				System.out.println(e.toString());
				e.printStackTrace();		//debug
			}
		}else{
			System.out.println(sUsage);
			String sMsg = args.length < 1 ? "no argument" : args.length+" improper argument"+(args.length > 1 ? "s":"");
			System.out.println("Error - received "+sMsg+", refer to the \"Usage\" for proper file data comparison.");
		}
		System.out.println("");
		// Exits with status 0 even after reporting errors.
		System.exit(0);
	}//end - method main
}//end Diff class
