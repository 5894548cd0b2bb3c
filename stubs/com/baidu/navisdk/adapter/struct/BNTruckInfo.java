// Stand-in for the navigation SDK's truck description: sizes in mm, weights in kg, codes for
// plate colour, power and truck type. A field never set stays null.
package com.baidu.navisdk.adapter.struct;

public class BNTruckInfo {
    public final String plate;
    public final Integer axlesNumber;
    public final Float length;
    public final Float height;
    public final Float width;
    public final Float weight;
    public final Float loadWeight;
    public final Integer plateType;
    public final Integer powerType;
    public final Integer truckType;
    public final String oilCost;

    private BNTruckInfo(Builder b) {
        plate = b.plate;
        axlesNumber = b.axlesNumber;
        length = b.length;
        height = b.height;
        width = b.width;
        weight = b.weight;
        loadWeight = b.loadWeight;
        plateType = b.plateType;
        powerType = b.powerType;
        truckType = b.truckType;
        oilCost = b.oilCost;
    }

    public static class Builder {
        private String plate;
        private Integer axlesNumber;
        private Float length;
        private Float height;
        private Float width;
        private Float weight;
        private Float loadWeight;
        private Integer plateType;
        private Integer powerType;
        private Integer truckType;
        private String oilCost;

        public Builder plate(String v) {
            plate = v;
            return this;
        }

        public Builder axlesNumber(int v) {
            axlesNumber = v;
            return this;
        }

        public Builder length(float v) {
            length = v;
            return this;
        }

        public Builder height(float v) {
            height = v;
            return this;
        }

        public Builder width(float v) {
            width = v;
            return this;
        }

        public Builder weight(float v) {
            weight = v;
            return this;
        }

        public Builder loadWeight(float v) {
            loadWeight = v;
            return this;
        }

        public Builder plateType(int v) {
            plateType = v;
            return this;
        }

        public Builder powerType(int v) {
            powerType = v;
            return this;
        }

        public Builder truckType(int v) {
            truckType = v;
            return this;
        }

        public Builder oilCost(String v) {
            oilCost = v;
            return this;
        }

        public BNTruckInfo build() {
            return new BNTruckInfo(this);
        }
    }
}
