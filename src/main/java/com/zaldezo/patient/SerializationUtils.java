package com.zaldezo.patient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.zaldezo.patient.JioConstants.NavigationRequest;
import com.zaldezo.patient.mvvm.model.marketing.MarketingCampaign;
import com.zaldezo.patient.mvvm.model.params.BookServiceParams;
import com.zaldezo.patient.mvvm.model.params.CareChatParams;
import com.zaldezo.patient.mvvm.model.params.ExternalLinkParams;

/**
 * The one Gson set-up the app reads and writes JSON with: the server calls (Retrofit 1 and 2),
 * stored preferences and the models' toString.
 */
public final class SerializationUtils {

    private static Gson defaultGson;

    private SerializationUtils() {
    }

    /**
     * Built once and shared (Gson is thread-safe). Lenient, so a loosely formed server answer still
     * parses; nulls are left out of what it writes.
     */
    public static synchronized Gson getDefaultGson() {
        if (defaultGson == null) {
            defaultGson = new GsonBuilder()
                    .setLenient()
                    // A marketing campaign's params are read as the type of its action, the type
                    // MarketingDialogFragment checks for.
                    .registerTypeAdapter(MarketingCampaign.class, (JsonDeserializer<MarketingCampaign>) (json, type, context) -> {
                        MarketingCampaign campaign = new Gson().fromJson(json, type);
                        NavigationRequest action = campaign.getAction();
                        Class<?> paramsType = action == NavigationRequest.BOOK_HV || action == NavigationRequest.BOOK_TELEMED ? BookServiceParams.class
                                : action == NavigationRequest.CARE_CHAT ? CareChatParams.class
                                : action == NavigationRequest.EXTERNAL_LINK ? ExternalLinkParams.class : null;
                        if (paramsType != null) campaign.setParams(context.deserialize(json.getAsJsonObject().get("params"), paramsType));
                        return campaign;
                    })
                    .create();
        }
        return defaultGson;
    }
}
