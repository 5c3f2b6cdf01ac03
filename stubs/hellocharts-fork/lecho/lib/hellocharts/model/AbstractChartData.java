// Stand-in for the modified hellocharts fork (lecho.lib.hellocharts) the app was built against (not served); a plain stand-in.
package lecho.lib.hellocharts.model;

/** What every chart's data shares: the axes around it. */
public abstract class AbstractChartData {
    private Axis axisXTop;
    private Axis axisXBottom;
    private Axis axisYLeft;
    private Axis axisYRight;

    public Axis getAxisXTop() {
        return axisXTop;
    }

    public void setAxisXTop(Axis axisXTop) {
        this.axisXTop = axisXTop;
    }

    public Axis getAxisXBottom() {
        return axisXBottom;
    }

    public void setAxisXBottom(Axis axisXBottom) {
        this.axisXBottom = axisXBottom;
    }

    public Axis getAxisYLeft() {
        return axisYLeft;
    }

    public void setAxisYLeft(Axis axisYLeft) {
        this.axisYLeft = axisYLeft;
    }

    public Axis getAxisYRight() {
        return axisYRight;
    }

    public void setAxisYRight(Axis axisYRight) {
        this.axisYRight = axisYRight;
    }
}
