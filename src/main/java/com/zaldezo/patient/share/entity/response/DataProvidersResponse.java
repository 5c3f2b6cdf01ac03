/*
 * Result envelope for the list of health data providers. The list has no default, so it is null
 * until set. Callers must check for null before iterating, unlike the allergy and condition
 * responses, whose lists start empty.
 */
package com.zaldezo.patient.share.entity.response;

import com.zaldezo.base.entity.response.ResultResponse;
import java.util.List;

/**
 * Answer of jio/getDataProviders: the health data providers (devices, apps) the user can link.
 */
public class DataProvidersResponse extends ResultResponse {

    /**
     * Null until set, since there is no initial value.
     */
    private List<DataProvider> dataProviders;

    public List<DataProvider> getDataProviders() {
        return dataProviders;
    }

    public void setDataProviders(List<DataProvider> dataProviders) {
        this.dataProviders = dataProviders;
    }

    /**
     * One provider and whether the user linked it.
     */
    public static class DataProvider {
        /**
         * The provider id is a String, not a number.
         */
        private String dataProviderID;
        private String name;
        private String imageURL;
        /**
         * Primitive boolean, so a provider whose flag was never set reads as not connected.
         */
        private boolean connected;

        public String getDataProviderID() {
            return dataProviderID;
        }

        public void setDataProviderID(String dataProviderID) {
            this.dataProviderID = dataProviderID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImageURL() {
            return imageURL;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }

        public boolean isConnected() {
            return connected;
        }

        public void setConnected(boolean connected) {
            this.connected = connected;
        }
    }
}
