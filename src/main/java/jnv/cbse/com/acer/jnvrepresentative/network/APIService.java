package jnv.cbse.com.acer.jnvrepresentative.network;

import com.google.gson.JsonObject;

import java.util.List;

import jnv.cbse.com.acer.jnvrepresentative.model.DataInserted;
import jnv.cbse.com.acer.jnvrepresentative.model.getRcordModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The API server's calls: each posts a JSON object and answers a JSON list.
 */
public interface APIService {
    /**
     * The paths have no leading slash, so Retrofit resolves them against the whole base URL,
     * including its path. A base of ".../missing/" therefore posts to "/missing/LoginSETOTP".
     */
    @POST("LoginSETOTP")
    Call<List<DataInserted>> LoginSETOTP(@Body JsonObject body);

    @POST("MatchOTP")
    Call<List<DataInserted>> MatchOTP(@Body JsonObject body);

    @POST("getRecord1")
    Call<List<getRcordModel>> getRecord1(@Body JsonObject body);
}
