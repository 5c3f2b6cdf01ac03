/*
 * Supplies place suggestions to an AutoCompleteTextView from the Google Places autocomplete API.
 * The filter from getFilter sends the typed text to Places, along with the country from app
 * preferences and the current location bias. publishResults then stores the predictions in
 * mResultList, which getCount, getItem and getView read to draw each row as primary and secondary
 * text. The text view's background drawable is swapped depending on whether the dropdown has rows
 * to show. setLocationBias affects later queries, while setBounds only updates the stored bounds.
 */
package com.zaldezo.patient.mvvm.ui

import android.content.Context
import android.graphics.Typeface
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.LocationBias
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.zaldezo.patient.R
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

import java.util.concurrent.TimeUnit

/**
 * Adapter for places to display suggested locations
 */
class PlaceAutocompleteTextViewAdapter(
    context: Context?,
    bounds: LatLngBounds?,
    private val mTextView: AutoCompleteTextView?,
    locationBias: LocationBias?,
) : ArrayAdapter<AutocompletePrediction>(
    context!!,
    R.layout.fragment_location_listview_autocomplete_text_location,
    R.id.tv_item_title
), Filterable {

    /**
     * List of the places from the autocomplete search
     */
    private var mResultList: ArrayList<AutocompletePrediction>? = null

    /**
     * Bounds given by the caller; they are stored but not added to the search request
     */
    private var mBounds: LatLngBounds? = bounds

    /**
     * [LocationBias] applied to the autocomplete search requests.
     */
    private var mLocationBias: LocationBias? = locationBias

    /**
     * Set the stored bounds
     */
    fun setBounds(bounds: LatLngBounds) {
        mBounds = bounds
    }

    /**
     * The request is built from mLocationBias each time filtering runs, so a new bias applies from
     * the next keystroke on; a query already sent keeps the bias it was built with.
     */
    fun setLocationBias(locationBias: LocationBias) {
        mLocationBias = locationBias
    }

    /**
     * Stays zero until the first publishResults with a positive count fills mResultList.
     */
    override fun getCount(): Int =
        mResultList?.size ?: 0


    override fun getItem(position: Int): AutocompletePrediction? {


        // The bounds check returns null instead of throwing for a position past the list, e.g.
        // position 5 when 5 predictions are stored; getView then leaves that row's texts unset.
        return if (mResultList != null && mResultList!!.size > position)
            mResultList!![position]
        else null

    }

    /**
     * Each row is inflated from the adapter layout and filled from getItem, with the title taking
     * the prediction's primary text and the description its secondary text.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        LayoutInflater.from(context)
            .inflate(R.layout.fragment_location_listview_autocomplete_text_location, parent, false).apply {
                val tvItemTitle = findViewById<TextView>(R.id.tv_item_title)
                val tvItemDescription = findViewById<TextView>(R.id.tv_item_description)
                getItem(position)?.apply {
                    // The Places API applies the given span to the parts of the text that match
                    // the query, so a normal-weight span gives matches no visible emphasis.
                    val style = STYLE_NORMAL
                    tvItemTitle.text = getPrimaryText(style)
                    tvItemDescription.text = getSecondaryText(style)
                }
            }


    override fun getFilter(): Filter {
        return object : Filter() {


            /**
             * Filter calls this on a worker thread, which is why blocking on Tasks.await is
             * possible here; a null or empty constraint skips the request and returns results with
             * count 0, which publishResults treats as no matches.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                if (!constraint.isNullOrEmpty()) {
                    // A new session token is made for every filtering run, so each typed query is
                    // its own session.
                    val token = AutocompleteSessionToken.newInstance()


                    val request = FindAutocompletePredictionsRequest.builder()
                        // Call either setLocationBias() OR setLocationRestriction().
                        .setLocationBias(mLocationBias)
                        .setCountry(JioAppPreferences.INSTANCE.countryOnDemand)
                        .setSessionToken(token)
                        .setQuery(constraint.toString())
                        .build()

                    val placesClient = Places.createClient(context)

                    val autocompletePredictions = placesClient.findAutocompletePredictions(request)


                    try {
                        // Waits at most 60 seconds; a timeout or a failed task throws, and the
                        // catch below handles both.
                        val response = Tasks.await(autocompletePredictions, 60, TimeUnit.SECONDS)
                        response?.let {

                            if (autocompletePredictions.isSuccessful) {
                                results.values = it.autocompletePredictions
                                results.count = it.autocompletePredictions.size
                            } else {

                                results.count = 0
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        // Any failure shows the connection-error toast and reports zero results,
                        // so publishResults resets the field to its no-results background.
                        e.printStackTrace()
                        Toast.makeText(
                            context,
                            context.getString(R.string.uber_connection_error),
                            Toast.LENGTH_SHORT
                        ).show()
                        results.count = 0
                    }
                }
                return results
            }

            /**
             * Runs on the main thread with what performFiltering returned; only a positive count
             * replaces mResultList, and the cast relies on values being the prediction list from
             * the Places response.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results != null && results.count > 0) {
                    mResultList = results.values as ArrayList<AutocompletePrediction>

                    if (mResultList!!.isEmpty()) mTextView?.setBackgroundResource(R.drawable.bg_autocomplete_white_conner_all)
                    else mTextView?.setBackgroundResource(R.drawable.bg_autocomplete_white_conner_top)
                    notifyDataSetChanged()
                } else {
                    // With no results, observers are told the data is invalid, and the field gets
                    // the same background as an empty list.
                    notifyDataSetInvalidated()
                    mTextView?.setBackgroundResource(R.drawable.bg_autocomplete_white_conner_all)

                }
            }


            /**
             * When a row is picked, AutoCompleteTextView puts this string into the field;
             * getFullText(null) returns the whole prediction text with no spans applied.
             */
            override fun convertResultToString(resultValue: Any): CharSequence {
                return when (resultValue) {
                    is AutocompletePrediction -> resultValue.getFullText(null)
                    else -> super.convertResultToString(resultValue)
                }
            }
        }
    }

    companion object {

        private val TAG = "PlaceAutocomplete"


        /**
         * One span instance is shared by every row that getView fills.
         */
        private val STYLE_NORMAL = StyleSpan(Typeface.NORMAL)
    }
}
