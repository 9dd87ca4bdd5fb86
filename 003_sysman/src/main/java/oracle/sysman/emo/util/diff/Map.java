/*
 * An immutable position record with a kind that can be set. The constructor leaves the mode at 0,
 * so all three kind tests return false until setMode is called. A mode other than 1, 2 or 3 also
 * leaves the record without a kind.
 */
package oracle.sysman.emo.util.diff;

/**
 * Position of one difference found by Diff: where it starts in each object (0-based line) and how
 * many lines it covers there, with its kind (mode 1 change, 2 delete, 3 insert).
 * Not java.util.Map.
 */
public class Map {

	private int iObject1LineStartAt;
	private int iObject1TotalLine;
	private int iObject2LineStartAt;
	private int iObject2TotalLine;
	private int iMode = 0;

	public Map(int iObject1LineStartAt, int iObject1TotalLine, int iObject2LineStartAt, int iObject2TotalLine){
		this.iObject1LineStartAt = iObject1LineStartAt;
		this.iObject1TotalLine = iObject1TotalLine;
		this.iObject2LineStartAt = iObject2LineStartAt;
		this.iObject2TotalLine = iObject2TotalLine;
	}

	public void setMode(int iMode){ this.iMode = iMode; }

	public boolean isChange(){ return iMode == 1; }
	public boolean isDelete(){ return iMode == 2; }
	public boolean isInsert(){ return iMode == 3; }

	public int getObject1LineStartAt(){ return iObject1LineStartAt; }
	public int getObject1TotalLine(){ return iObject1TotalLine; }
	public int getObject2LineStartAt(){ return iObject2LineStartAt; }
	public int getObject2TotalLine(){ return iObject2TotalLine; }
}//end Map class
