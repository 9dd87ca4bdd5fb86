package oracle.sysman.db.util.rec;

public class TablespacesDS extends oracle.sysman.emo.util.rec.ftb.SortableDataSource { public java.util.ArrayList getAllItems(){return null;} public int getRowCount(){return 0;} public int getColumnCount(){return 0;} public Object getDataAt(int r,int c){return null;} }
