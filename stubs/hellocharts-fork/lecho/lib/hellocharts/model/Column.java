// Stand-in for the modified hellocharts fork (lecho.lib.hellocharts) the app was built against (not served); a plain stand-in.
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of subcolumn bars. The fork adds extra data (the app's record for the column) and the
 * fake flag for a placeholder column that shows nothing and is not touchable.
 */
public class Column {
    private List<SubcolumnValue> values = new ArrayList<>();
    private Object extraData;
    private boolean fakeColumn;

    public Column() {
    }

    public Column(List<SubcolumnValue> values) {
        setValues(values);
    }

    public List<SubcolumnValue> getValues() {
        return values;
    }

    public Column setValues(List<SubcolumnValue> values) {
        this.values = values != null ? values : new ArrayList<SubcolumnValue>();
        return this;
    }

    public Object getExtraData() {
        return extraData;
    }

    public Column setExtraData(Object extraData) {
        this.extraData = extraData;
        return this;
    }

    public boolean isFakeColumn() {
        return fakeColumn;
    }

    public Column setFakeColumn(boolean fakeColumn) {
        this.fakeColumn = fakeColumn;
        return this;
    }
}
