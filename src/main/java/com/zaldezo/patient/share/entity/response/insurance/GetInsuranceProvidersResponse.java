/*
 * Carries a ResultResponse extended with a language value and a list of insurance provider
 * entries, each holding a name, an appreviatedName and an integer providerID. The class only
 * stores and returns these values and does no checking.
 */
package com.zaldezo.patient.share.entity.response.insurance;

import com.zaldezo.base.entity.response.ResultResponse;

import java.util.List;

public class GetInsuranceProvidersResponse extends ResultResponse {
    private String language;
    /**
     * Null until set; the setter keeps the given list reference, so later changes to that list
     * show through the getter.
     */
    private List<ItemInsuranceProvider> insuranceProviders;

    public List<ItemInsuranceProvider> getInsuranceProviders() {
        return insuranceProviders;
    }

    public void setInsuranceProviders(List<ItemInsuranceProvider> insuranceProviders) {
        this.insuranceProviders = insuranceProviders;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Inner, non-static class, so building one directly in Java needs an enclosing instance, as in
     * response.new ItemInsuranceProvider().
     */
    public class ItemInsuranceProvider {
        private String appreviatedName;
        private String name;
        private int providerID;

        public String getAppreviatedName() {
            return appreviatedName;
        }

        public void setAppreviatedName(String appreviatedName) {
            this.appreviatedName = appreviatedName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getProviderID() {
            return providerID;
        }

        public void setProviderID(int providerID) {
            this.providerID = providerID;
        }
    }
}
