/*
 * Carries one parsed source entry: source is fixed at construction, while adId and weight are
 * public and may be changed later.
 */
package com.cmcm.ad.data.dataProviderCoordinator.juhe.request.model;

/**
 * One ad source of a position in the host's position config: the network ("tt", "cm", ...), its
 * code id for the position and its weight.
 */
public class BaseAdRequestParam {
    public String adId;
    /**
     * Boxed, so it holds null if a caller passes null; AdRequestParamManager always passes a plain
     * int.
     */
    public Integer weight;
    private final String source;

    public BaseAdRequestParam(String source, String adId, Integer weight) {
        this.source = source;
        this.adId = adId;
        this.weight = weight;
    }

    public String getSource() {
        return source;
    }
}
