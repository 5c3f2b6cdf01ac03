package com.zaldezo.patient.share.utils

import org.junit.Assert.assertEquals
import org.junit.Test

/** The unit rules the tracking screens convert with (weight, height, BMI inputs; BP and BG keep their values). */
class JioConvertUnitsTest {

    @Test
    fun weightAndHeightConvertBothWays() {
        assertEquals(45.3592, JioConvertUnits.convertWeightToMetricValue(100.0), 1e-9)
        assertEquals(100.0, JioConvertUnits.convertWeightToStandardValue(45.3592), 1e-9)
        assertEquals(177.8, JioConvertUnits.convertHeightToMetricValue(70.0), 1e-9)
        assertEquals(70.0, JioConvertUnits.convertHeightToStandardValue(177.8), 1e-9)
        assertEquals(72.0, JioConvertUnits.convertFeetToInches(6.0), 0.0)
        assertEquals(16.0934, JioConvertUnits.convertDistanceStepsToMetricValue(10.0), 1e-9)
    }

    @Test
    fun heightSplitsIntoFeetAndInchesOrMetresAndCentimetres() {
        // 70.6 in rounds to 71 in: 5 ft 11 in
        assertEquals(5L, JioConvertUnits.getFeet(70.6))
        assertEquals(11L, JioConvertUnits.getInches(70.6))
        // 70 in = 177.8 cm: 178 cm, 1 m and 78 cm past the metre
        assertEquals(178L, JioConvertUnits.getCm(70.0))
        assertEquals(1L, JioConvertUnits.getM(70.0))
        assertEquals(78L, JioConvertUnits.getMetricCmFromStandardHeight(70.0))
    }

    @Test
    fun bloodPressureAndGlucoseKeepTheirValues() {
        assertEquals(128.0, JioConvertUnits.convertBPToMetricValue(128.0), 0.0)
        assertEquals(128.0, JioConvertUnits.convertBPToStandardValue(128.0), 0.0)
        assertEquals(95.0, JioConvertUnits.convertBGToMetricValue(95.0), 0.0)
        assertEquals(95.0, JioConvertUnits.convertBGToStandardValue(95.0), 0.0)
    }
}
