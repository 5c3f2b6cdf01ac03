/*
 * Parses hand-written JSON answers with the app's default Gson and checks the models it produces.
 * The tests cover the success or failure envelope, a typed list of recent locations, a directions
 * route whose polyline is decoded into points, and campaign params whose concrete class depends on
 * the campaign's action field. Each test goes through gson.fromJson and then asserts on fields, so
 * a renamed serialized name or a changed type mapping breaks the matching test. Robolectric runs
 * with a plain Application, so Android classes load without the app's own Application start-up.
 */
package com.zaldezo.patient.mvvm.model

import android.app.Application
import com.google.maps.android.PolyUtil
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.SerializationUtils
import com.zaldezo.patient.mvvm.model.google.direction.Directions
import com.zaldezo.patient.mvvm.model.marketing.MarketingCampaignDetailResponse
import com.zaldezo.patient.mvvm.model.params.BookServiceParams
import com.zaldezo.patient.mvvm.model.params.CareChatParams
import com.zaldezo.patient.mvvm.model.params.ExternalLinkParams
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.share.entity.response.LocationRecentListResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Server answers read with the app's Gson (the one its Retrofit converters use) into the models
 * the screens read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiModelsJsonTest {

    /**
     * Every fromJson below relies on this instance's field naming and any custom type handling it
     * carries, such as the params mapping in the last test.
     */
    private val gson = SerializationUtils.getDefaultGson()

    @Test
    fun failedEnvelopeThrowsTheServerErrorAndASuccessfulOnePassesThrough() {
        val failed = gson.fromJson(
            """{"success":false,"errorCode":401,"message":"Your session has expired","errorMessage":""}""",
            ResultResponse::class.java
        )
        // A success=false envelope makes throwIfFailed throw ErrorResponse. The numeric errorCode
        // 401 maps to ERR_ACCESS_INVALID, and the message field, not the empty errorMessage,
        // becomes the exception text.
        val error = assertThrows(ErrorResponse::class.java) { failed.throwIfFailed() }
        assertEquals(ErrorCode.ERR_ACCESS_INVALID, error.errorCode)
        assertEquals("Your session has expired", error.message)

        val ok = gson.fromJson("""{"success":true,"message":""}""", ResultResponse::class.java)
        // On success the very same instance comes back, not a new one, so calls can be chained on
        // the envelope.
        assertSame(ok, ok.throwIfFailed())
    }

    @Test
    fun recentLocationsArriveAsTypedRowsInData() {
        val response = gson.fromJson(
            """{"success":true,"data":[
                {"locationID":12,"locationName":"12 Le Loi, District 1","latitude":10.7769,"longitude":106.7009,"note":"Gate B"},
                {"locationID":13,"locationName":"Landmark 81","latitude":10.7949,"longitude":106.7219}
            ]}""",
            LocationRecentListResponse::class.java
        )
        // The second row has no note key and reads back null. Coordinates are compared with zero
        // tolerance because the JSON literals parse to exactly those doubles.
        val first = response.data[0]
        assertEquals(2, response.data.size)
        assertEquals("12 Le Loi, District 1", first.locationName)
        assertEquals(10.7769, first.latitude, 0.0)
        assertEquals(106.7009, first.longitude, 0.0)
        assertEquals("Gate B", first.note)
        assertEquals(null, response.data[1].note)
    }

    @Test
    fun directionsRouteDecodesToTheDrawnPoints() {
        // shape of the Google Directions answer; the polyline is Google's documented example
        val directions = gson.fromJson(
            """{"status":"OK","routes":[{"summary":"QL1A",
                "overview_polyline":{"points":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"},"legs":[]}]}""",
            Directions::class.java
        )
        // The encoded points string is passed unchanged to PolyUtil.decode. The route yields three
        // points, and the first and last are checked with 1e-5 tolerance.
        val points = PolyUtil.decode(directions.routes[0].overviewPolyline.points)
        assertEquals(3, points.size)
        assertEquals(38.5, points[0].latitude, 1e-5)
        assertEquals(-120.2, points[0].longitude, 1e-5)
        assertEquals(43.252, points[2].latitude, 1e-5)
        assertEquals(-126.453, points[2].longitude, 1e-5)
    }

    @Test
    fun marketingCampaignParamsArriveAsTheTypeOfItsAction() {
        // Local helper: wraps the given action and raw params object in a campaign JSON, parses it
        // and returns campaign.params. As the assertions show, this holds a different class per
        // action.
        fun params(action: String, params: String) = gson.fromJson(
            """{"message":null,"campaign":{"campaignID":11,"action":"$action","params":$params}}""",
            MarketingCampaignDetailResponse::class.java
        ).campaign!!.params
        // BOOK_HV and BOOK_TELEMED both give BookServiceParams, and fields missing from the JSON
        // come back null. Comparing against freshly built objects only passes if these param
        // classes compare by value.
        assertEquals(BookServiceParams(7, null, "SUMMER", null), params("BOOK_HV", """{"serviceCountryID":7,"promotionCode":"SUMMER"}"""))
        assertEquals(BookServiceParams(8, null, null, null), params("BOOK_TELEMED", """{"serviceCountryID":8}"""))
        assertEquals(CareChatParams("DOCTOR"), params("CARE_CHAT", """{"type":"DOCTOR"}"""))
        assertEquals(ExternalLinkParams("https://www.zaldezo.example/a"), params("EXTERNAL_LINK", """{"link":"https://www.zaldezo.example/a"}"""))
    }
}
