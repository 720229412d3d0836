/*
 * A read-only record of one farmer: it has no constructor and no setters, so every value comes
 * from deserialisation, and each getter returns the parsed value or null. State, district, taluka
 * and category arrive as id–name pairs, while crop, product and irrigation arrive as ids only.
 * Acre stays text, as sent.
 */
package com.fennetia.model;

/**
 * One farmer as the server lists it; Gson fills the fields by name.
 */
public class FarmerDetails {
    /**
     * Unlike most fields this one has no fld_ prefix; renaming any field breaks its match with the
     * reply's key and leaves it null.
     */
    private String farmerId;
    private String fld_farmer_name;
    private String fld_mobile_no;
    private String fld_mobile_no2;
    private String fld_email;
    private String fld_address;
    private String village;
    private String state_id;
    private String state_name;
    private String dist_id;
    private String dist_name;
    private String taluka_id;
    private String taluka_name;
    private String fld_category_id;
    private String fld_category_name;
    private String crop_id;
    private String acre;
    private String product_id;
    private String irrigation_id;
    private String current_product_used;

    public String getFarmerId() {
        return farmerId;
    }

    public String getFld_farmer_name() {
        return fld_farmer_name;
    }

    public String getFld_mobile_no() {
        return fld_mobile_no;
    }

    public String getFld_mobile_no2() {
        return fld_mobile_no2;
    }

    public String getFld_email() {
        return fld_email;
    }

    public String getFld_address() {
        return fld_address;
    }

    public String getVillage() {
        return village;
    }

    public String getState_id() {
        return state_id;
    }

    public String getState_name() {
        return state_name;
    }

    public String getDist_id() {
        return dist_id;
    }

    public String getDist_name() {
        return dist_name;
    }

    public String getTaluka_id() {
        return taluka_id;
    }

    public String getTaluka_name() {
        return taluka_name;
    }

    public String getFld_category_id() {
        return fld_category_id;
    }

    public String getFld_category_name() {
        return fld_category_name;
    }

    public String getCrop_id() {
        return crop_id;
    }

    public String getAcre() {
        return acre;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getIrrigation_id() {
        return irrigation_id;
    }

    public String getCurrent_product_used() {
        return current_product_used;
    }

    /**
     * Lets a list or autocomplete that renders items with toString show the farmer's name.
     */
    @Override
    public String toString() {
        return fld_farmer_name;
    }
}
