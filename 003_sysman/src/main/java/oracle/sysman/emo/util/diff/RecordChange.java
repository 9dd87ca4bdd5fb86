/*
 * An immutable node of a singly linked change script that a ChangeBuilder builds. Its kind is
 * derived from the two counts instead of being stored.
 */
package oracle.sysman.emo.util.diff;

/**
 * One hunk of the change script, linked to the next one: lines deleted from the first object
 * starting at a 0-based line, and lines inserted from the second object starting at a 0-based line.
 */
public class RecordChange {

	private int iDeleteLineAt;		//first deleted line of object 1, or the count of object 1 lines before the insert
	private int iInsertLineAt;		//first inserted line of object 2, or the count of object 2 lines before the delete
	private int iTotalDeleted;
	private int iTotalInserted;
	/**
	 * Null ends the script.
	 */
	private RecordChange rcNext;

	RecordChange(int iDeleteLineAt, int iInsertLineAt, int iTotalDeleted, int iTotalInserted, RecordChange rcNext){
		this.iDeleteLineAt = iDeleteLineAt;
		this.iInsertLineAt = iInsertLineAt;
		this.iTotalDeleted = iTotalDeleted;
		this.iTotalInserted = iTotalInserted;
		this.rcNext = rcNext;
	}

	public int getDeleteLineAt(){ return iDeleteLineAt; }
	public int getTotalDeleted(){ return iTotalDeleted; }
	public int getInsertLineAt(){ return iInsertLineAt; }
	public int getTotalInserted(){ return iTotalInserted; }

	/**
	 * For example, deleting 2 lines and inserting 1 gives a change, 2 and 0 give a delete, and a
	 * hunk with both counts at zero is none of the three kinds.
	 */
	public boolean isChange(){ return iTotalDeleted > 0 && iTotalInserted > 0; }
	public boolean isDelete(){ return iTotalDeleted > 0 && iTotalInserted == 0; }
	public boolean isInsert(){ return iTotalDeleted == 0 && iTotalInserted > 0; }

	public RecordChange getNextRecordChange(){ return rcNext; }
}//end RecordChange class
