package com.fennetia.utils;

import com.fennetia.model.FarmerDetails;
import com.fennetia.model.GlobalRetroResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit calls to the server under Class_Global.Base_Url.
 */
public interface RetrofitAPI {

    /**
     * Farmers whose name starts with farmerName, and of user_id when that is given.
     */
    @FormUrlEncoded
    @POST("get_farmer_list")
    Call<GlobalRetroResponse<FarmerDetails>> getFarmerList(@FieldMap HashMap<String, String> params);
}
