package com.norradex.inforino.core.database;

import android.util.Pair;

import com.norradex.inforino.core.Core;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@Entity
public class DeliveryPolygon {
    @Id
    @Expose
    @SerializedName(value = "id")
    private Long id;
    @Expose
    @SerializedName(value = "address_id")
    private Long addressId;
    @Expose
    @SerializedName(value = "zone_order")
    private Long zoneOrder;
    @Expose
    @SerializedName(value = "delivery_price")
    private Float deliveryPrice;
    @Expose
    @SerializedName(value = "minimum_cart")
    private Float minimumCart;
    @Expose
    @SerializedName(value = "free_delivery")
    private Float freeDelivery;
    @Expose
    @SerializedName(value = "color")
    private String color;
    @Expose
    @SerializedName(value = "vertices")
    private String vertices;
    @Expose
    @SerializedName(value = "terms")
    private String terms;
    @Expose
    @SerializedName(value = "price_levels")
    private String priceLevels;

    private transient List<LatLng> polygonVertices;
    private transient List<Pair<Double, Double>> priceLevelMap;

    public List<LatLng> getPolygonVertices() {
        if (polygonVertices != null)
            return polygonVertices;
        Double[][][] coordinates = Core.getInstance().getGson().fromJson(vertices, Double[][][].class);
        polygonVertices = new ArrayList<>();
        for(Double c[]:coordinates[0]){
            polygonVertices.add(new LatLng(c[0], c[1]));
        }
        return polygonVertices;
    }

    public List<Pair<Double, Double>> getPriceLevelMap() {
        if (priceLevelMap != null)
            return priceLevelMap;
        priceLevelMap = new ArrayList<>();
        JsonObject jsonObject = Core.getInstance().getGson().fromJson(priceLevels, JsonObject.class);
        if (jsonObject == null)
            return null;
        for (Map.Entry<String, JsonElement> entry :
                jsonObject.entrySet()) {
            priceLevelMap.add(new Pair<>(Double.parseDouble(entry.getKey()), Double.parseDouble(entry.getValue().getAsString())));
        }
        Collections.sort(priceLevelMap, new Comparator<Pair<Double, Double>>() {
            @Override
            public int compare(Pair<Double, Double> t1, Pair<Double, Double> t2) {
                return Double.compare(t1.first, t2.first);
            }
        });
        return priceLevelMap;
    }

    @Generated(hash = 259675789)
    public DeliveryPolygon(Long id, Long addressId, Long zoneOrder, Float deliveryPrice,
            Float minimumCart, Float freeDelivery, String color, String vertices, String terms,
            String priceLevels) {
        this.id = id;
        this.addressId = addressId;
        this.zoneOrder = zoneOrder;
        this.deliveryPrice = deliveryPrice;
        this.minimumCart = minimumCart;
        this.freeDelivery = freeDelivery;
        this.color = color;
        this.vertices = vertices;
        this.terms = terms;
        this.priceLevels = priceLevels;
    }

    @Generated(hash = 1415795532)
    public DeliveryPolygon() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAddressId() {
        return this.addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public Long getZoneOrder() {
        return this.zoneOrder;
    }

    public void setZoneOrder(Long zoneOrder) {
        this.zoneOrder = zoneOrder;
    }

    public Float getDeliveryPrice() {
        return this.deliveryPrice;
    }

    public Float getDeliveryPrice(double orderTotalPrice) {
        if (getPriceLevelMap() == null || getPriceLevelMap().size() == 0) {
            return getDeliveryPrice();
        }
        float deliveryPrice = getDeliveryPrice();

        for (Pair<Double, Double> levelItem :
                getPriceLevelMap()) {
            if (orderTotalPrice < levelItem.first)
                continue;
            deliveryPrice = levelItem.second.floatValue();
        }

        return deliveryPrice;
    }

    public void setDeliveryPrice(Float deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public Float getMinimumCart() {
        return this.minimumCart;
    }

    public void setMinimumCart(Float minimumCart) {
        this.minimumCart = minimumCart;
    }

    public Float getFreeDelivery() {
        return this.freeDelivery;
    }

    public void setFreeDelivery(Float freeDelivery) {
        this.freeDelivery = freeDelivery;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getVertices() {
        return this.vertices;
    }

    public void setVertices(String vertices) {
        this.vertices = vertices;
    }

    public String getTerms() {
        return this.terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getPriceLevels() {
        return this.priceLevels;
    }

    public void setPriceLevels(String priceLevels) {
        this.priceLevels = priceLevels;
    }

    
}
