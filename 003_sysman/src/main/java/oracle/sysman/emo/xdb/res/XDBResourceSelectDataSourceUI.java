package oracle.sysman.emo.xdb.res;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

public class XDBResourceSelectDataSourceUI extends SimpleTableUIDataSource {
    public XDBResourceSelectDataSourceUI(XDBResourceSelectDataSource twoDDataSource) {
        super(twoDDataSource);
        indexOfFirstVisibleRow = 0;
    }

    /**
     * The hidden form-value column is posted under the fixed name "XDBResource". Other columns use
     * their localized header.
     */
    public String getFormValueName(int columnIndex) {
        String name = "";
        XDBResourceSelectDataSource xdbDS = (XDBResourceSelectDataSource) twoDDataSource;
        if (xdbDS.isFormValueField(columnIndex)) {
            name = "XDBResource";
        } else {
            name = twoDDataSource.getColumnNames()[columnIndex];
        }
        return (name);
    }

    public Object getDataAt(int iRowIndex, int iColIndex) {
        //this is for hidden values
        XDBResourceSelectDataSource xdbDS = (XDBResourceSelectDataSource) twoDDataSource;
        // The hidden column has no cell of its own, so reads of it are redirected to the name, column 1.
        if (xdbDS.isFormValueField(iColIndex))
            iColIndex = 1; //to make sure we dont go beyond valid range ....
        return (super.getDataAt(iRowIndex, iColIndex));
    }
}
