// Stand-in for the modified hellocharts fork (lecho.lib.hellocharts) the app was built against (not served); a plain stand-in.
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/** Columns of a column chart; bars grow from the base value. */
public class ColumnChartData extends AbstractChartData {
    private List<Column> columns = new ArrayList<>();
    private float baseValue = 0f;
    private float fillRatio = 0.75f;

    public ColumnChartData() {
    }

    public ColumnChartData(List<Column> columns) {
        setColumns(columns);
    }

    public List<Column> getColumns() {
        return columns;
    }

    public ColumnChartData setColumns(List<Column> columns) {
        this.columns = columns != null ? columns : new ArrayList<Column>();
        return this;
    }

    public float getBaseValue() {
        return baseValue;
    }

    public ColumnChartData setBaseValue(float baseValue) {
        this.baseValue = baseValue;
        return this;
    }

    /** Share of the space between two columns that a column's bars take. */
    public float getFillRatio() {
        return fillRatio;
    }

    public ColumnChartData setFillRatio(float fillRatio) {
        this.fillRatio = fillRatio;
        return this;
    }
}
