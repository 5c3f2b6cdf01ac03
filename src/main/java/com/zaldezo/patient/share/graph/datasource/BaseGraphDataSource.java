/*
 * Turns a list of records and a reporting period (week, month, three months or year) into
 * hellocharts building blocks: Y scale ranges, Y and X axes, per-bucket averages of points and
 * styled lines. Subclasses supply the viewport and the chart data, and they can call the protected
 * builders and static scale helpers here. getMaxDate and getMinDate give a time window for the
 * period. The averaging and X-axis builders take start and end dates together with a period, and
 * the Y-axis builder takes a ScaleRange from the scale helpers. The full-graph flag set in the
 * constructor turns on the axis and selected-label flags and stretches the max date to the end of
 * today.
 */
package com.zaldezo.patient.share.graph.datasource;

import android.graphics.Color;

import com.zaldezo.patient.ZaldeZoApplication;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

public abstract class BaseGraphDataSource<T>
{
	//region Constants
	public static final int defaultLineSize = 2;
	/**
	 * Hex colour parsed with Color.parseColor on every buildLine call; defaultLineSize above is
	 * the stroke width given to setStrokeWidth.
	 */
	public static final String defaultLineColor = "#7bd5cc";
	//endregion

	//region Members
	private List<T> mLisDataSource;
	/**
	 * Set only in the constructor; setListDataSource changes the list and period but not this
	 * flag, so a source stays full or compact for its whole life.
	 */
	private boolean mIsFullGraph;
	/**
	 * Selects the day count in getMinDate; the axis and averaging methods take their period as a
	 * parameter instead.
	 */
	private DataSourceType sourceType;
	/**
	 * Both flags mirror pIsFullGraph after construction: true for the full graph, false for the
	 * compact one.
	 */
	protected boolean hasAxes = false;
	protected boolean hasLabelForSelected = false;
	//endregion

	public BaseGraphDataSource(List<T> lisDataSource, DataSourceType sourceType, boolean pIsFullGraph)
	{
		mLisDataSource = lisDataSource;
		this.sourceType = sourceType;
		mIsFullGraph = pIsFullGraph;
		if (pIsFullGraph)
		{
			hasAxes = true;
			hasLabelForSelected = true;
		}
		else
		{
			hasAxes = false;
			hasLabelForSelected = false;
		}
	}

	/**
	 * Running total for one averaging bucket; buckets that no point lands in keep count 0 and are
	 * dropped before calculateAverage would return 0.
	 */
	private static class AverageData
	{
		public Date date = null;
		public float sum = 0.0f;
		public int count = 0;

		public float calculateAverage()
		{
			if (count == 0)
				return 0.0f;
			return sum / (float)count;
		}
	}

	/**
	 * Result of the scale functions; stepCount keeps its default of 1 when graphValueRange fills
	 * it, as that method sets only the two bounds.
	 */
	public static class ScaleRange
	{
		public float maximumValue = 0.0f;
		public float minimumValue = 0.0f;
		public int stepCount = 1;
	}

	//region Abstract Method
	public abstract Viewport chartViewPort();

	/**
	 * The generic return lets the caller's assignment fix the concrete chart data type that a
	 * subclass builds.
	 */
	public abstract <E extends AbstractChartData> E generateChartData();
	//endregion

	/**
	 * Calculates a rounded step size (1, 2, 5 or 10 times a power of ten)
	 * that splits the range into about 'targetSteps' steps.
	 */
	private static float calculateStepSize(float range, float targetSteps)
	{
		// get the magnitude of the step size
		final float stepPow = (float) Math.pow(10, (float) Math.floor(Math.log10(range / targetSteps)));

		// round the step size to 1 digit before the comma
		float leadingDigit = (int) ((range / targetSteps) / stepPow + 0.5);

		// round step size
		if (leadingDigit > 5)
		{
			// Worked example: range 37 over 5 steps gives 7.4, the power is 1 and the rounded
			// digit is 7, which becomes 10, so the step is 10; a digit of 1 stays 1.
			leadingDigit = 10;
		}
		else if (leadingDigit > 2)
		{
			leadingDigit = 5;
		}
		else if (leadingDigit > 1)
		{
			leadingDigit = 2;
		}

		// return the new step size
		return (leadingDigit * stepPow);
	}

	/**
	 * Calculates the step for 'desiredSteps' steps between minimum and maximum,
	 * rounded up to a multiple of the first preset step that is not smaller.
	 */
	private static float calculateStepWithMin(float minimum, float maximum, int desiredSteps)
	{
		// Presetting scale for UI, Y axis with step value
		float arrSstep[] = {1f, 2f, 5f, 10f, 15f, 20f, 25f, 30f, 50f, 75f, 100f, 150f, 200f, 250f, 300f, 500f};

		// Worked example: 60 to 140 with 5 steps gives pStep 16, the scan stops at 20, and the
		// result is 20 * ceil(0.8) = 20.
		float range = maximum - minimum;
		if (range == 0)
		{
			// Equal bounds give 0, which scaleRangeFromMaximum takes as the signal to keep the
			// input bounds unchanged.
			return 0;
		}
		float pStep = range / desiredSteps;
		int stepIndex = 0;
		// The scan stops at index 15, so a pStep above 500 uses 500 as the base: 1200 becomes 500
		// * ceil(2.4) = 1500.
		while(stepIndex < 15)
		{
			if( pStep <= arrSstep[stepIndex])
			{
				break;
			}
			stepIndex++;
		}
		return arrSstep[stepIndex] * (float)Math.ceil(pStep / arrSstep[stepIndex]);
	}

	/**
	 * Two modes: the pseudo mode pads the data by 5 on each side and counts fixed steps until the
	 * top is passed, so its stepCount varies; the other mode keeps five steps and moves the bounds
	 * onto multiples of the step.
	 */
	public static ScaleRange scaleRangeFromMaximum(float maximum, float minimum, boolean showOnePointForPseudo)
	{
		ScaleRange retVal = new ScaleRange();
		int desiredSteps = 5;

		if (showOnePointForPseudo)
		{
			float dataRange = maximum - minimum;

			// The padded bottom is floored and clamped at zero, and the later snapping stays at or
			// above that, so this mode never goes below 0.
			minimum = (float)Math.floor(minimum - 5);
			maximum = maximum + 5;

			if (minimum < 0.0f)
			{
				minimum = 0.0f;
			}

			float range = maximum - minimum;

			float step = 5.0f;
			// The step grows with the padded range; from 320 up it comes from calculateStepSize
			// applied to the unpadded data range.
			if (range < 40.0f) { step = 5.0f; }
			else if (range < 80.0f) { step = 10.0f; }
			else if (range < 160.0f) { step = 20.0f; }
			else if (range < 320.0f) { step = 50.0f; }
			else { step = calculateStepSize(dataRange, desiredSteps); }

			// Steps below 5 leave the minimum as it is; otherwise it snaps down to a multiple of
			// 5, to a multiple of 10 for steps up to 50, or else to a multiple of the step itself.
			if (step < 5.0f)
			{
				// Don't floor here.
			}
			else
			{
				if (step == 5.0f) { minimum = (float)(Math.floor(minimum / 5) * 5.0f); }
				else if (step <= 50.0f) { minimum = (float)(Math.floor(minimum / 10) * 10.0f); }
				else { minimum = (float)(Math.floor(minimum / step) * step); }
			}

			float final_maximum = minimum;
			int stepCount = 0;
			// Worked example: data 72 to 88 pads to 67 and 93, range 26 gives step 5, the minimum
			// snaps to 65, and the loop stops at 95 after 6 steps. Because of <=, a top that lies
			// exactly on a step still gets one more step above it.
			while (final_maximum <= maximum) {
				final_maximum += step;
				stepCount++;
			}

			retVal.minimumValue = minimum;
			retVal.maximumValue = minimum + (float)stepCount * step;
			retVal.stepCount = stepCount;		}
		else
		{
			float step = calculateStepWithMin(minimum, maximum, desiredSteps);

			// A zero step (equal bounds) skips the snapping, so the input minimum and maximum come
			// back unchanged with five steps.
			if (step != 0)
			{
				// Worked example: 60 to 140 gives step 20, stepMinimum 60 and stepMaximum 160,
				// which covers 140, so the scale is 60 to 160.
				float stepMinimum = (float)Math.floor(minimum / step) * step;
				if (stepMinimum < 0) {
					stepMinimum = 0.0f;
				}
				float stepMaximum = stepMinimum + (float)desiredSteps * step;

				// If the steps don't reach the maximum, recalculate the step for one step less.
				if (stepMaximum < maximum) {
					// Worked example: 59 to 141 gives step 20 and a scale of 40 to 140, which
					// falls short of 141; retrying with four steps gives pStep 20.5, step 25,
					// minimum 50 and maximum 50 + 5 * 25 = 175.
					step = calculateStepWithMin(minimum, maximum, desiredSteps - 1);

					minimum = (float)Math.floor(minimum / step) * step;
					if (minimum < 0) {
						minimum = 0.0f;
					}
					maximum = minimum + (float)desiredSteps * step;
				} else {
					maximum = stepMaximum;
					minimum = stepMinimum;
				}
			}

			retVal.maximumValue = maximum;
			retVal.minimumValue = minimum;
			// This mode always reports five steps, whichever branch set the bounds.
			retVal.stepCount = desiredSteps;
		}

		return retVal;
	}



	public static ScaleRange graphValueRange(double minimum, double maximum)
	{
		// The default padding is 10 percent of the span on each side.
		return graphValueRange(minimum, maximum, 0.1);
	}
	public static ScaleRange graphValueRange(double minimum, double maximum, double scalePercentage)
	{
		ScaleRange retVal = new ScaleRange();

		// Equal bounds become a span starting at 0 so that the padding is not zero: 80 and 80
		// become 0 to 80, padded to -8 and 88, and then the lower bound becomes 0.1 * 0 = 0.
		if (maximum == minimum)
		{
			minimum = 0.00;
		}

		double facis = (maximum - minimum);
		double step = facis * scalePercentage;
		// Worked example: 50 to 150 with 0.1 gives padding 10 and a range of 40 to 160; 5 to 150
		// pads down to -9.5, which the check below replaces with 0.5.
		double dep = minimum - step;
		double pos = maximum + step;

		// Keep the lower bound above zero by using a tenth of the minimum.
		if(dep<=0.0)
			dep = (0.1) * minimum;

		retVal.minimumValue = (float)dep;
		retVal.maximumValue = (float)pos;

		return retVal;

	}

	//region Build Axis
	protected Axis buildAxisYFromStartDate(final ScaleRange range)
	{
		// stepCount is doubled, so the axis gets 2 * stepCount + 1 values at half-step spacing.
		int stepCount = range.stepCount;
		float minimum = range.minimumValue;
		float maximum = range.maximumValue;

		Axis axisY = new Axis();
		List<AxisValue> mAxisValues = new ArrayList<>();

		DecimalFormat yValuesFormat = new DecimalFormat();
		// Labels show at most one decimal, rounded half up, so 72.25 reads as 72.3.
		yValuesFormat.setMaximumFractionDigits(1);
		yValuesFormat.setRoundingMode(RoundingMode.HALF_UP);

		// Worked example: 65 to 95 with 6 steps gives 13 values 2.5 apart; only the even indices
		// from 2 upward get text (70, 75 and so on up to 95), so the bottom value and the half
		// steps are bare ticks.
		for (int i = 0; i <= stepCount * 2; i++)
		{
			float mAxisY = minimum + ((float)(maximum - minimum) * (float)i / (float)(stepCount * 2));
			AxisValue yAxisValue = new AxisValue(mAxisY);

			// Show value at tick if Y is index 2, 4 etc.
			// index 0, 1, 3, 5 etc. is a tick (|) only. No value shown.
			if (i == 0 || (i % 2 == 1)) {
				// A single space keeps the tick while showing no text.
				yAxisValue.setLabel(" ");
			} else {
				yAxisValue.setLabel(yValuesFormat.format(mAxisY));
			}
			mAxisValues.add(yAxisValue);
		}

		// Manual values replace the library's own tick generation; grid lines are drawn inside the
		// chart in dark blue, taken from the application context resources.
		axisY.setAutoGenerated(false);
		axisY.setHasSeparationLine(false);
		axisY.setHasLines(true);
		axisY.setInside(true);
		axisY.setTextColor(ZaldeZoApplication.getContext().getResources().getColor(R.color.dark_blue));
		axisY.setLineColor(ZaldeZoApplication.getContext().getResources().getColor(R.color.dark_blue));
		axisY.setValues(mAxisValues);

		return axisY;
	}

	/**
	 * Build Axis X with date values, counting back from the end date.
	 */
	protected Axis buildAxisXFromStartDate(final Date startDate, final Date endDate, DataSourceType sourceType) {

		// The end date is cut to midnight, and weeks start on Monday for the week-of-year
		// arithmetic below.
		Calendar endDateCalendar = new GregorianCalendar();
		endDateCalendar.setTime(endDate);

		endDateCalendar.set(GregorianCalendar.MILLISECOND, 0);
		endDateCalendar.set(GregorianCalendar.SECOND, 0);
		endDateCalendar.set(GregorianCalendar.MINUTE, 0);
		endDateCalendar.set(GregorianCalendar.HOUR_OF_DAY, 0);

		endDateCalendar.setFirstDayOfWeek(Calendar.MONDAY);

		Axis axisX = new Axis();
		List<AxisValue> mXAxisValues = new ArrayList<>();

		// Each branch walks backwards from the end date, so the list runs newest first and each
		// AxisValue is built from the millisecond time of a midnight.
		int endDateDayOfYear = endDateCalendar.get(Calendar.DAY_OF_YEAR);

		switch (sourceType)
		{
			case DATA_SOURCE_TYPE_WEEK:
			{
				SimpleDateFormat formatter = new SimpleDateFormat( "EEE", Locale.getDefault() );

				// Seven daily labels, each with the short weekday name.
				for (int i = 0; i <= 6; i++)
				{
					// The calendar is lenient, so day-of-year 0 rolls over to the last day of the
					// previous year, and reading the field back keeps the walk correct across New
					// Year.
					endDateCalendar.set(GregorianCalendar.DAY_OF_YEAR, endDateDayOfYear);
					Date curDate = endDateCalendar.getTime();

					String strLabel = formatter.format(endDateCalendar.getTime());
					AxisValue label = new AxisValue(curDate.getTime());
					label.setLabel(strLabel);

					mXAxisValues.add(label);

					endDateDayOfYear = endDateCalendar.get(GregorianCalendar.DAY_OF_YEAR) -1;
				}
			}

			break;

			case DATA_SOURCE_TYPE_MONTH:
			{
				// Month labels follow the day/month order that JioDateUtils reports for the
				// device.
				String date_format = JioDateUtils.isDayBeforeMonth(ZaldeZoApplication.getContext()) ? "dd/MM" : "MM/dd";
				SimpleDateFormat formatter = new SimpleDateFormat( date_format, Locale.getDefault() );

				// Moves to the Monday of the end date's week; five labels follow, one per Monday,
				// each a week earlier than the last.
				endDateCalendar.set(GregorianCalendar.DAY_OF_WEEK, Calendar.MONDAY);
				int endDateWeekOfYear = endDateCalendar.get(GregorianCalendar.WEEK_OF_YEAR);

				for (int i = 0; i <= 4; i++)
				{

					endDateCalendar.set(GregorianCalendar.WEEK_OF_YEAR, endDateWeekOfYear);
					Date curDate = endDateCalendar.getTime();

					String strLabel = formatter.format(endDateCalendar.getTime());
					AxisValue label = new AxisValue(curDate.getTime());
					label.setLabel(strLabel);

					mXAxisValues.add(label);

					endDateWeekOfYear = endDateCalendar.get(GregorianCalendar.WEEK_OF_YEAR) -1;
				}
			}
			break;

			case DATA_SOURCE_TYPE_3_MONTH:
			{
				SimpleDateFormat formatter = new SimpleDateFormat( "MMM", Locale.getDefault() );

				// Months are labelled by their first day; four labels for this view.
				endDateCalendar.set(GregorianCalendar.DAY_OF_MONTH, 1);
				int endDateMonthOfYear = endDateCalendar.get(GregorianCalendar.MONTH);

				for (int i = 0; i <= 3; i++) {

					endDateCalendar.set(GregorianCalendar.MONTH, endDateMonthOfYear);
					Date curDate = endDateCalendar.getTime();

					String strLabel = formatter.format(endDateCalendar.getTime());
					AxisValue label = new AxisValue(curDate.getTime());
					label.setLabel(strLabel);

					mXAxisValues.add(label);

					endDateMonthOfYear = endDateCalendar.get(GregorianCalendar.MONTH) -1;

				}
			}
			break;
			case DATA_SOURCE_TYPE_YEAR:
			{
				SimpleDateFormat formatter = new SimpleDateFormat( "MMM", Locale.getDefault() );

				// Twelve first-of-month labels, stepping back one month at a time, with lenient
				// rollover into the previous year.
				endDateCalendar.set(GregorianCalendar.DAY_OF_MONTH, 1);
				int endDateMonthOfYear = endDateCalendar.get(GregorianCalendar.MONTH);

				for (int i = 0; i <= 11; i++)
				{
					endDateCalendar.set(GregorianCalendar.MONTH, endDateMonthOfYear);
					Date curDate = endDateCalendar.getTime();

					String strLabel = formatter.format(endDateCalendar.getTime());
					AxisValue label = new AxisValue(curDate.getTime());
					label.setLabel(strLabel);

					mXAxisValues.add(label);

					endDateMonthOfYear = endDateCalendar.get(GregorianCalendar.MONTH) -1;

				}
			}
			break;
		} // end switch

		axisX.setValues(mXAxisValues);
		axisX.setHasSeparationLine(false);
		axisX.setHasLines(false);

		return axisX;
	}


	/**
	 * Build Axis X with column index values, labelled by day counting back from the end date.
	 */
	protected Axis buildAxisXFromStartDate(final Date startDate, final Date endDate, DataSourceType sourceType, final int valueSize) {

		// Unlike the overload above, the values are column indexes rather than times: index
		// valueSize - 1 is the end date, and each lower index is one day earlier.
		Calendar endDateCalendar = new GregorianCalendar();
		endDateCalendar.setTime(endDate);

		endDateCalendar.set(GregorianCalendar.MILLISECOND, 0);
		endDateCalendar.set(GregorianCalendar.SECOND, 0);
		endDateCalendar.set(GregorianCalendar.MINUTE, 0);
		endDateCalendar.set(GregorianCalendar.HOUR_OF_DAY, 0);

		endDateCalendar.setFirstDayOfWeek(Calendar.MONDAY);

		Axis axisX = new Axis();
		List<AxisValue> mXAxisValues = new ArrayList<>();

		int endDateDayOfYear = endDateCalendar.get(Calendar.DAY_OF_YEAR);

		switch (sourceType)
		{
			case DATA_SOURCE_TYPE_WEEK:
			{
				SimpleDateFormat formatter = new SimpleDateFormat( "EEE", Locale.getDefault() );

				// Worked example: valueSize 7 ending on a Sunday labels index 6 "Sun" down to
				// index 0 "Mon".
				for (int i = valueSize - 1; i >= 0; i--) {
					endDateCalendar.set(GregorianCalendar.DAY_OF_YEAR, endDateDayOfYear);

					String strLabel = formatter.format(endDateCalendar.getTime());
					AxisValue label = new AxisValue(i);
					label.setLabel(strLabel);

					mXAxisValues.add(label);

					endDateDayOfYear = endDateCalendar.get(GregorianCalendar.DAY_OF_YEAR) -1;
				}

			}

			break;

			case DATA_SOURCE_TYPE_MONTH:
			{
				String date_format = JioDateUtils.isDayBeforeMonth(ZaldeZoApplication.getContext()) ? "dd/MM" : "MM/dd";
				SimpleDateFormat formatter = new SimpleDateFormat( date_format, Locale.getDefault() );

				endDateCalendar.set(GregorianCalendar.DAY_OF_WEEK, Calendar.MONDAY);
				int endDateWeekOfYear = endDateCalendar.get(GregorianCalendar.WEEK_OF_YEAR);

				for (int i = valueSize - 1; i >= 0; i--) {

					endDateCalendar.set(GregorianCalendar.DAY_OF_YEAR, endDateDayOfYear);

					AxisValue label = new AxisValue(i);

					String strLabel = " ";
					// Columns step back one day each; only Mondays carry a date label, and the
					// other columns get a space.
					if (endDateCalendar.get(GregorianCalendar.DAY_OF_WEEK) == Calendar.MONDAY) {
						strLabel = formatter.format(endDateCalendar.getTime());
					}

					label.setLabel(strLabel);

					mXAxisValues.add(label);

					endDateDayOfYear = endDateCalendar.get(GregorianCalendar.DAY_OF_YEAR) -1;

				}
			}
			break;

			case DATA_SOURCE_TYPE_3_MONTH:
			{
				SimpleDateFormat formatter = new SimpleDateFormat( "MMM", Locale.getDefault() );

				endDateCalendar.set(GregorianCalendar.DAY_OF_MONTH, 1);
				int endDateMonthOfYear = endDateCalendar.get(GregorianCalendar.MONTH);

				for (int i = valueSize - 1; i >= 0; i--) {

					// Each column is set from endDateDayOfYear, which was read before the
					// first-of-month reset, so the columns step back day by day from the end date
					// and only the first days of months show the month name.
					endDateCalendar.set(GregorianCalendar.DAY_OF_YEAR, endDateDayOfYear);

					AxisValue label = new AxisValue(i);

					String strLabel = " ";
					if (endDateCalendar.get(GregorianCalendar.DAY_OF_MONTH) == 1) {
						strLabel = formatter.format(endDateCalendar.getTime());
					}

					label.setLabel(strLabel);

					mXAxisValues.add(label);

					endDateDayOfYear = endDateCalendar.get(GregorianCalendar.DAY_OF_YEAR) -1;
				}
			}
			break;
			case DATA_SOURCE_TYPE_YEAR:
			{
				SimpleDateFormat formatter = new SimpleDateFormat( "MMM", Locale.getDefault() );

				endDateCalendar.set(GregorianCalendar.DAY_OF_MONTH, 1);
				int endDateMonthOfYear = endDateCalendar.get(GregorianCalendar.MONTH);

				for (int i = valueSize - 1; i >= 0; i--) {

					endDateCalendar.set(GregorianCalendar.DAY_OF_YEAR, endDateDayOfYear);

					AxisValue label = new AxisValue(i);

					String strLabel = " ";
					// Same daily walk as the three-month view, labelling only each month's first
					// day.
					if (endDateCalendar.get(GregorianCalendar.DAY_OF_MONTH) == 1) {
						strLabel = formatter.format(endDateCalendar.getTime());
					}

					label.setLabel(strLabel);

					mXAxisValues.add(label);

					endDateDayOfYear = endDateCalendar.get(GregorianCalendar.DAY_OF_YEAR) -1;
				}
			}
			break;
		} // end switch

		axisX.setValues(mXAxisValues);
		axisX.setHasSeparationLine(false);
		axisX.setHasLines(false);

		return axisX;
	}

	//endregion

	//region Average Data
	protected List<PointValue> calculateAverageData(List<PointValue> pPointValueList, Date startXDate, Date endXDate, DataSourceType sourceType)
	{
		// An empty input gives a new empty list, and a single point is returned on its own, both
		// without any bucketing.
		if (pPointValueList.size() == 0)
		{
			return new ArrayList<>();
		}
		else if (pPointValueList.size() == 1)
		{
			List<PointValue> mPointValues = new ArrayList<>();
			mPointValues.add(pPointValueList.get(0));
			return mPointValues;
		}


		int stepSize = 1;
		List<PointValue> mResult = new ArrayList<>();

		List<AverageData> mAverageData = new ArrayList<>();

		Date maxDate = endXDate;
		Date minDate = startXDate;

		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(maxDate);
		timelessDate(mCalendar);

		// Buckets are stepSize days wide: 1 for week, 2 for month, 3 for three months and 12 for
		// year; the first bucket time is noon or midnight, moved back 1 or 6 days for the longer
		// views.
		switch (sourceType)
		{
			case DATA_SOURCE_TYPE_WEEK:
			{
				stepSize = 1;
				mCalendar.set(Calendar.HOUR_OF_DAY, 12);
			}
			break;
			case DATA_SOURCE_TYPE_MONTH:
			{
				stepSize = 2;
				mCalendar.set(Calendar.HOUR_OF_DAY, 0);
			}
			break;
			case DATA_SOURCE_TYPE_3_MONTH:
			{
				stepSize = 3;

				mCalendar.set(Calendar.HOUR_OF_DAY, 12);
				mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) - 1);
			}
			break;
			case DATA_SOURCE_TYPE_YEAR:
			{
				stepSize = 12;
				mCalendar.set(Calendar.HOUR_OF_DAY, 0);
				mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) - 6);
			}
			break;
		}

		int startDayOfYear = mCalendar.get(Calendar.DAY_OF_YEAR);
		Date mCalendarDate = mCalendar.getTime();


		// Date.compareTo gives -1 only when the bucket date is before minDate, so buckets reach
		// back to and include the start date, newest first.
		while (mCalendarDate.compareTo(minDate) != -1)
		{
			AverageData mData = new AverageData();
			mData.date = mCalendarDate;
			mAverageData.add(mData);

			// The day-of-year is set rather than added, so the lenient calendar carries across the
			// year boundary, and it is read back on each pass.
			mCalendar.set(Calendar.DAY_OF_YEAR, startDayOfYear - stepSize);
			startDayOfYear = mCalendar.get(Calendar.DAY_OF_YEAR);
			mCalendarDate = mCalendar.getTime();
		}

		for (int i = 0; i < pPointValueList.size(); i++)
		{
			float yValue = pPointValueList.get(i).getY();

			Date curDate = new Date((long)pPointValueList.get(i).getX());
			// The index comes from whole days between the point's day and maxDate's day, not from
			// the bucket times: in the month view a point 5 days before maxDate goes to bucket 5 /
			// 2 = 2.
			long diffDate = getDateDiff(curDate, maxDate, TimeUnit.DAYS);

			int arrIndex = (int)diffDate / stepSize;
			// Points older than the last bucket are skipped.
			if (arrIndex >= mAverageData.size())
			{
				continue;
			}
			AverageData mData = mAverageData.get(arrIndex);
			mData.sum += yValue;
			mData.count += 1;
		}

		for (final AverageData data : mAverageData)
		{
			// Empty buckets give no point, so the result can hold fewer points than there are
			// buckets.
			if (data.count == 0)
				continue;

			float avgValue = data.calculateAverage();
			PointValue mPoint = new PointValue(data.date.getTime(), avgValue);
			mResult.add(mPoint);
		}

		// Set first point and last point data.
		PointValue firstPoint = mResult.get(0);
		// The outer result points take the X of the first and last input points and keep their
		// averaged Y; this needs at least one averaged point, since mResult.get(0) reads it.
		firstPoint.set(pPointValueList.get(0).getX(), firstPoint.getY());
		PointValue lastPoint = mResult.get(mResult.size() - 1);
		lastPoint.set(pPointValueList.get(pPointValueList.size() - 1).getX(), lastPoint.getY());


		return mResult;
	}

	/**
	 * Daily form of calculateAverageData with one noon bucket per day; it has no shortcut for
	 * empty or single-point lists, so the input must put at least one point inside the window.
	 */
	protected List<PointValue> calculateAverageDataByDay(List<PointValue> pPointValueList, Date startXDate, Date endXDate)
	{
		int stepSize = 1;
		List<PointValue> mResult = new ArrayList<>();

		List<AverageData> mAverageData = new ArrayList<>();

		Date maxDate = endXDate;
		Date minDate = startXDate;

		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(maxDate);
		timelessDate(mCalendar);

		mCalendar.set(Calendar.HOUR_OF_DAY, 12);

		int startDayOfYear = mCalendar.get(Calendar.DAY_OF_YEAR);
		Date mCalendarDate = mCalendar.getTime();


		while (mCalendarDate.compareTo(minDate) != -1)
		{
			AverageData mData = new AverageData();
			mData.date = mCalendarDate;
			mAverageData.add(mData);

			mCalendar.set(Calendar.DAY_OF_YEAR, startDayOfYear - stepSize);
			startDayOfYear = mCalendar.get(Calendar.DAY_OF_YEAR);
			mCalendarDate = mCalendar.getTime();
		}

		for (int i = 0; i < pPointValueList.size(); i++)
		{
			float yValue = pPointValueList.get(i).getY();

			Date curDate = new Date((long)pPointValueList.get(i).getX());
			long diffDate = getDateDiff(curDate, maxDate, TimeUnit.DAYS);

			int arrIndex = (int)diffDate / stepSize;
			if (arrIndex >= mAverageData.size())
			{
				continue;
			}
			AverageData mData = mAverageData.get(arrIndex);
			mData.sum += yValue;
			mData.count += 1;
		}

		for (final AverageData data : mAverageData)
		{
			if (data.count == 0)
				continue;

			float avgValue = data.calculateAverage();
			PointValue mPoint = new PointValue(data.date.getTime(), avgValue);
			mResult.add(mPoint);
		}

		// Set first point and last point data.
		PointValue firstPoint = mResult.get(0);
		firstPoint.set(pPointValueList.get(0).getX(), firstPoint.getY());
		PointValue lastPoint = mResult.get(mResult.size() - 1);
		lastPoint.set(pPointValueList.get(pPointValueList.size() - 1).getX(), lastPoint.getY());


		return mResult;
	}
	//endregion

	//region Build Line
	/**
	 * Build Line for CURVE line.
	 */
	protected Line buildLineCur(List<PointValue> pPointValueList)
	{
		// Curved, filled line with no point markers.
		return buildLine(pPointValueList, true, false, true, true);
	}

	protected Line buildLinePoint(List<PointValue> pPointValueList)
	{
		// Point markers only, with no connecting line, straight and unfilled.
		return buildLine(pPointValueList, false, true, false, false);
	}

	protected Line buildLine(List<PointValue> pPointValueList, boolean pHasLine, boolean pHasPoint, boolean pIsCubic, boolean pIsFilled)
	{
		Line mLine = new Line(pPointValueList);
		mLine.setStrokeWidth(defaultLineSize);
		mLine.setColor(Color.parseColor(defaultLineColor));
		mLine.setCubic(pIsCubic);
		mLine.setFilled(pIsFilled);
		mLine.setHasLines(pHasLine);
		mLine.setHasPoints(pHasPoint);
		// Markers use radius 4, and filled areas use area transparency 50.
		if (pHasPoint)
		{
			mLine.setPointRadius(4);
		}
		if (pIsFilled)
		{
			mLine.setAreaTransparency(50);
		}

		return mLine;
	}
	//endregion

	//region Helper Methods
	protected Date getMaxDate()
	{
		// Compact graphs use the current instant; full graphs extend to 23:59:59 today, so later
		// readings from today stay inside the window.
		Date curDate = new Date();

		if (isIsFullGraph())
		{
			Calendar curCalendar = new GregorianCalendar();
			curCalendar.setTime(curDate);

			curCalendar.set(GregorianCalendar.MILLISECOND, 0);
			curCalendar.set(GregorianCalendar.SECOND, 59);
			curCalendar.set(GregorianCalendar.MINUTE, 59);
			curCalendar.set(GregorianCalendar.HOUR_OF_DAY, 23);

			curDate = curCalendar.getTime();
		}

		return curDate;
	}

	protected Date getMinDate(final Date maxDate)
	{
		long minDateNumDay = 0;

		switch (sourceType)
		{
			case DATA_SOURCE_TYPE_WEEK:
			{
				minDateNumDay = 8;
			}
			break;
			case DATA_SOURCE_TYPE_MONTH:
			{
				minDateNumDay = 31;

			}
			break;
			case DATA_SOURCE_TYPE_3_MONTH:
			{
				minDateNumDay = 91;
			}
			break;
			case DATA_SOURCE_TYPE_YEAR:
			{
				minDateNumDay = 366;
			}
			break;
		}

		// minDateNumDay is a long, so the product stays a long: 366 days is 31,622,400,000 ms,
		// beyond the int range. The subtraction uses exact 24-hour days.
		Date result = new Date(maxDate.getTime() - (minDateNumDay * 24 * 60 * 60 * 1000));

		return  result;
	}


	public void setListDataSource(List<T> lisDataSource, DataSourceType sourceType)
	{
		// Replaces the list and period; the full-graph and axis flags stay as constructed.
		this.mLisDataSource = lisDataSource;
		this.sourceType = sourceType;
	}

	public List<T> getLisDataSource() {
		return mLisDataSource;
	}

	public DataSourceType getSourceType()
	{
		return sourceType;
	}

	private void timelessDate(Calendar pCal)
	{
		pCal.set(Calendar.MILLISECOND, 0);
		pCal.set(Calendar.SECOND, 0);
		pCal.set(Calendar.MINUTE, 0);
		pCal.set(Calendar.HOUR_OF_DAY, 0);
	}

	private long getDateDiff(Date minDate, Date maxDate, TimeUnit timeUnit)
	{
		// Both dates are cut to midnight before subtracting, and TimeUnit.convert truncates any
		// leftover part of a day; the result is positive when minDate is the earlier day.
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(minDate);
		timelessDate(mCalendar);
		Calendar curCalendar = Calendar.getInstance();
		curCalendar.setTime(maxDate);
		timelessDate(curCalendar);

		Date timelessMin = mCalendar.getTime();
		Date timelessMax = curCalendar.getTime();

		long diffInMillies = timelessMax.getTime() - timelessMin.getTime();
		return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
	}



	public boolean isIsFullGraph() {
		return mIsFullGraph;
	}

	/**
	 * Period of a data source; each switch in this class handles these four values.
	 */
	public enum DataSourceType
	{
		DATA_SOURCE_TYPE_WEEK,
		DATA_SOURCE_TYPE_MONTH,
		DATA_SOURCE_TYPE_3_MONTH,
		DATA_SOURCE_TYPE_YEAR
	}
	//endregion
}
