package com.zaldezo.patient.mvvm.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.zaldezo.patient.R

object Utils {

    /**
     * Drops everything from the first "?", so "a/b?x=1" becomes "a/b". Null gives "", and a URL
     * starting with "?" also gives "".
     */
    fun getKeyOfURL(url: String?): String {
        if (url != null) {
            val index: Int = url.indexOf("?")
            if (index >= 0) {
                val substring = url.substring(0, index)
                return substring
            }
        }
        if (url == null) return ""
        return url
    }

    @JvmStatic
    fun dumpIntent(tag: String, i: Intent) {
        // Logs nothing when the intent has no extras. A null extra value is logged as "null".
        val bundle: Bundle? = i.extras
        if (bundle != null) {
            val keys: Set<String> = bundle.keySet()
            val it: Iterator<String> = keys.iterator()
            Log.d(tag, "Dumping Intent start")
            while (it.hasNext()) {
                val key: String = it.next()
                Log.d(tag, "[$key=" + bundle[key] + "]")
            }
            Log.d(tag, "Dumping Intent end")
        }
    }

    fun showCustomToast(context: Context, text: String) {
        val factory = LayoutInflater.from(context)
        // The null root means the root layout params in view_custom_toast are not applied.
        val view = factory.inflate(R.layout.view_custom_toast, null)
        val textView: TextView = view.findViewById(R.id.vct_tv)
        textView.setText(text)
        val toast = Toast(context)
        toast.setDuration(Toast.LENGTH_LONG)
        toast.setView(view)
        toast.show()
    }

    fun getAppVersionName(): String {
        return "4.7.5.9"
    }

}
