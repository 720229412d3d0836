/*
 * One district for a spinner, holding its id, its name (returned by toString for display) and the
 * talukas under it, so choosing a district hands over its talukas for the next spinner.
 */
package com.fennetia.model;

import java.util.ArrayList;

public class Model_Spinner_District {
    private String district_id;
    private String district_name;
    private ArrayList<Model_Spinner_Taluka> talukaList;

    public Model_Spinner_District(String district_id, String district_name, ArrayList<Model_Spinner_Taluka> talukaList) {
        this.district_id = district_id;
        this.district_name = district_name;
        // The list reference is kept as given, so later changes to that list show through
        // getTalukaList.
        this.talukaList = talukaList;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public ArrayList<Model_Spinner_Taluka> getTalukaList() {
        return talukaList;
    }

    @Override
    public String toString() {
        return district_name;
    }
}
