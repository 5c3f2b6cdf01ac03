/*
 * Models a server result holding one FormatedText, an id paired with display text, reached through
 * getData.
 */
package com.zaldezo.patient.nonUS.entity.models;

import com.zaldezo.base.entity.response.ResultResponse;

public class GetFormatedTextByKeyResponse extends ResultResponse {
    private FormatedText data;

    public FormatedText getData() {
        return data;
    }

    public void setData(FormatedText data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each FormatedText keeps a reference to its enclosing response.
     * data stays null when the result carries no text.
     */
    public class FormatedText {
        private int formattedTextID;
        private String displayText;

        public int getFormattedTextID() {
            return formattedTextID;
        }

        public void setFormattedTextID(int formattedTextID) {
            this.formattedTextID = formattedTextID;
        }

        public String getDisplayText() {
            return displayText;
        }

        public void setDisplayText(String displayText) {
            this.displayText = displayText;
        }
    }
}
