/*
 * Holds one crop's id and name for a picker, where toString supplies the displayed name. It also
 * carries the acreage typed for that crop, kept as text exactly as it was entered.
 */
package com.fennetia.model;

public class CropDetails {
    private String fld_crop_id;
    private String fld_crop_name;
    /**
     * Acres typed for this crop in the picker; null until typed.
     */
    private String acer;

    public CropDetails(String fld_crop_id, String fld_crop_name) {
        this.fld_crop_id = fld_crop_id;
        this.fld_crop_name = fld_crop_name;
    }

    public String getFld_crop_id() {
        return fld_crop_id;
    }

    public String getFld_crop_name() {
        return fld_crop_name;
    }

    public String getAcer() {
        return acer;
    }

    public void setAcer(String acer) {
        this.acer = acer;
    }

    /**
     * An adapter that renders its items with toString shows the crop name here, not the id.
     */
    @Override
    public String toString() {
        return fld_crop_name;
    }
}
