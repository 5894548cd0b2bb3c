// Stand-in for the freight platform location SDK's shipping note (com.hdgq.locationlib): a plain
// record, filled by Gson by field name.
package com.hdgq.locationlib.entity;

public class ShippingNoteInfo {
    private String shippingNoteNumber;
    private String serialNumber;
    private String startCountrySubdivisionCode;
    private String endCountrySubdivisionCode;
    private Double startLongitude;
    private Double startLatitude;
    private Double endLongitude;
    private Double endLatitude;
    private String startLocationText;
    private String endLocationText;
    private String vehicleNumber;
    private String driverName;
    private long interval;
    private long sendCount;
    private long alreadySendCount;

    public String getShippingNoteNumber() { return shippingNoteNumber; }
    public String getSerialNumber() { return serialNumber; }
    public String getStartCountrySubdivisionCode() { return startCountrySubdivisionCode; }
    public String getEndCountrySubdivisionCode() { return endCountrySubdivisionCode; }
    public Double getStartLongitude() { return startLongitude; }
    public Double getStartLatitude() { return startLatitude; }
    public Double getEndLongitude() { return endLongitude; }
    public Double getEndLatitude() { return endLatitude; }
    public String getStartLocationText() { return startLocationText; }
    public String getEndLocationText() { return endLocationText; }
    public String getVehicleNumber() { return vehicleNumber; }
    public String getDriverName() { return driverName; }
    public long getInterval() { return interval; }
    public long getSendCount() { return sendCount; }
    public long getAlreadySendCount() { return alreadySendCount; }
}
